/*
 * Shows a full-screen popup with a message, an optional cancel button and a confirm button. The
 * window and its view are kept in static fields so Popuhind can dismiss the popup from anywhere.
 * Cancel dismisses it and sets the host window's alpha back to 1; confirm dismisses it and, for
 * type 3, finishes the activity that opened it. Each call replaces the static references, so
 * Popuhind reaches only the latest popup.
 */
package com.example.qiaofangbao.tool;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qiaofangbao.R;

public class PopuContent {
    private static final String TAG = "PopuContent";
    public static View popuView;
    public static PopupWindow popu_call;

    public static Activity currentActivity;

    public static void popu(final Activity activity, String msg,
                            boolean showCancel, final int type) {
        currentActivity = activity;
        // 提示信息的popu
        popuView = LayoutInflater.from(activity).inflate(R.layout.popu_shuerdp2, null);
        popu_call = new PopupWindow(popuView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch input ahead of the activity behind it.
        popu_call.setFocusable(true);
        popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popu_call.showAtLocation(popuView, Gravity.CENTER, 0, 0);
        popu_call.showAsDropDown(popuView, 0, 0);
        popu_call.setFocusable(true);
        popu_call.setOutsideTouchable(true);
        popuView.setFocusable(true);
        popuView.setFocusableInTouchMode(true);

        // Returns false, so the view consumes no key itself.
        popuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });


        // 提示信息与取消、确认按钮
        TextView dismiss = (TextView) popuView.findViewById(R.id.dismiss);
        TextView shuerbtn = (TextView) popuView.findViewById(R.id.shuerbtn);
        TextView ts_message = (TextView) popuView.findViewById(R.id.ts_message);
        ts_message.setText(msg);

        // showCancel only decides whether the cancel button is shown.
        if (showCancel) {
            dismiss.setVisibility(View.VISIBLE);
        } else {
            dismiss.setVisibility(View.GONE);
        }

        // 点击'shuerdp'界面取消按钮响应事件
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popu_call.dismiss();
                WindowManager.LayoutParams lp = activity.getWindow()
                        .getAttributes();
                lp.alpha = 1f;// 背景透明度
                activity.getWindow().setAttributes(lp);// 所有的东西设置完之后，要把LayoutParams给设置给当前窗口，
            }
        });
        // 关闭按钮的监听
        shuerbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popu_call.dismiss();
                // Only type 3 closes the host activity; any other type just dismisses the popup.
                if (type == 3) {//关闭
                    activity.finish();
                }

            }
        });

    }

    /**
     * Dismisses the last popup shown. Before any call to popu, popu_call is null and the
     * NullPointerException is caught, so an early call does nothing.
     */
    public static void Popuhind() {
        // 结束释放弹窗对象popu_call
        try {
            popu_call.dismiss();
        } catch (NullPointerException e) {
        }

    }
}
