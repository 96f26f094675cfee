/*
 * Lets an operator void an earlier payment through the USDK payment app. onCreate builds the
 * views, then sends message 5 so a password popup opens over the dimmed screen; cancelling or
 * dismissing it finishes the activity, and only input equal to application.Manager_PWD leaves the
 * screen usable. The grid keypad builds the reference number in lcode, and handler message 1
 * copies it into the input box, while the three mode buttons set Type. Confirm writes card type,
 * void transaction type and the entered number into the shared application.requestData, starts the
 * USDK activity for a result, and hands the reply on to FailActivity.
 */
package com.example.usdkpay.revokeui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;

/**
 * 撤销交易
 */
public class RevokeActivity extends Activity {
    private final static String TAG = "ConsumeActivity";
    private ImageView backbtn;
    private TextView selecet1, selecet2, selecet3;
    /**
     * Shows lcode as the keypad changes it; GetTypePay reads this box's text, not lcode, as
     * ORIG_TRACE_NO.
     */
    private EditText content_ed;
    private GridView setKey;
    private TextView shuerbtn;
    //交易参考号
    private String lcode = "";
    //支付模式 选择
    private int Type = 1;                 //1银行卡  2支付宝   3微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revoke);
        initview();
        initbtn();
        // Showing the popup is routed through the handler so it runs after onCreate returns,
        // because a PopupWindow needs the activity's window to be attached before it can be shown.
        handler.sendEmptyMessage(5);
    }

    private void initbtn() {
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selecet1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type = 1;
                IsSelecetOrNone(Type);
            }
        });
        selecet2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type = 2;
                IsSelecetOrNone(Type);
            }
        });
        selecet3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Type = 3;
                IsSelecetOrNone(Type);
            }
        });
        shuerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only bank-card mode requires a reference number; Alipay and WeChat modes go on
                // to GetTypePay even when lcode is empty.
                if (Type == 1) {
                    if (lcode == null || TextUtils.isEmpty(lcode)) {
                        application.T("请输入交易参考号");
                        return;
                    }
                }
                GetTypePay();
            }
        });
    }

    /**
     * Gives the chosen mode's button the mode_selecet2 background and the other two mode_selecet1;
     * a value other than 1, 2 or 3 leaves all three unchanged.
     */
    private void IsSelecetOrNone(int Type) {
        if (Type == 1) {
            selecet1.setBackgroundResource(R.drawable.mode_selecet2);
            selecet2.setBackgroundResource(R.drawable.mode_selecet1);
            selecet3.setBackgroundResource(R.drawable.mode_selecet1);
        } else if (Type == 2) {
            selecet1.setBackgroundResource(R.drawable.mode_selecet1);
            selecet2.setBackgroundResource(R.drawable.mode_selecet2);
            selecet3.setBackgroundResource(R.drawable.mode_selecet1);
        } else if (Type == 3) {
            selecet1.setBackgroundResource(R.drawable.mode_selecet1);
            selecet2.setBackgroundResource(R.drawable.mode_selecet1);
            selecet3.setBackgroundResource(R.drawable.mode_selecet2);
        }
    }

    private void initview() {
        backbtn = (ImageView) findViewById(R.id.backbtn);
        selecet1 = (TextView) findViewById(R.id.selecet1);
        selecet2 = (TextView) findViewById(R.id.selecet2);
        selecet3 = (TextView) findViewById(R.id.selecet3);
        content_ed = (EditText) findViewById(R.id.content_ed);
        setKey = (GridView) findViewById(R.id.setKey);
        shuerbtn = (TextView) findViewById(R.id.shuerbtn);
        SetAdapter();
    }

    /**
     * Maps keypad cells to edits of lcode: positions 0 to 8 append digits 1 to 9, position 9
     * (decimal point) is ignored, 10 appends 0 and 11 deletes the last character; every press then
     * sends message 1 to refresh the box.
     */
    private void SetAdapter() {
        ConsumeAdapter adpter = new ConsumeAdapter(this);
        setKey.setAdapter(adpter);
        setKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 9) {
                    Log.w(TAG, "小数点，不做处理:" + position);
                } else if (position == 10) {
                    Log.w(TAG, "0按钮:" + position);
                    // Appends only while lcode holds fewer than 8 characters, so the number never
                    // exceeds 8 digits.
                    if (lcode == null || lcode.length() < 8) {
                        lcode = lcode + "0";
                    }
                } else if (position == 11) {
                    Log.w(TAG, "删除按钮:" + position);
                    if (lcode == null || TextUtils.isEmpty(lcode)) {
                        Log.w(TAG, "交易参考号为空,不能删除");
                    } else {
                        // On an empty lcode the branch above only logs, so substring never
                        // receives a negative end index.
                        lcode = lcode.substring(0, lcode.length() - 1);
                    }
                } else {
                    Log.w(TAG, "positon:" + position);
                    if (lcode == null || lcode.length() < 8) {
                        // The digit is position + 1: pressing position 2 and then position 10
                        // turns "" into "3" and then "30".
                        lcode = lcode + (position + 1);
                    }
                }
                //更新key
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Message 5 opens the password popup after a 1 ms post; message 1 copies lcode into content_ed
     * in black text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                //手动延迟调用
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popu();
                    }
                }, 1);
            }
            if (msg.what == 1) {
                content_ed.setTextColor(Color.parseColor("#000000"));
                content_ed.setText(lcode);
            }
        }
    };

    private void GetTypePay() {
        if (Type == 1) {
            // Type 1, 2 and 3 map to the bank card, Alipay and WeChat card types; any other value
            // would leave whatever CARDTYPE requestData already held.
            application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
        } else if (Type == 2) {
            application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_ALP);
        } else if (Type == 3) {
            application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_WXP);
        }
        application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_VOID);
        // Sent exactly as displayed in the box, which message 1 keeps equal to lcode.
        application.requestData.putValue("ORIG_TRACE_NO", content_ed.getText().toString());// 原交易的流水号
        doTrans();
    }

    private void doTrans() {
        try {
            Intent intent = new Intent();
            // Targets the USDK app's main activity by explicit component; when that app is
            // missing, the launch throws, and the catch shows a toast asking the user to use the
            // POS terminal instead.
            intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
            Bundle bundle = new Bundle();
            // The whole shared request object travels as the serializable extra "REQUEST", so
            // every value set on it earlier is sent as well.
            bundle.putSerializable("REQUEST", application.requestData);
            intent.putExtras(bundle);
            startActivityForResult(intent, application.SEND_USDK_REQUEST);
        } catch (Exception e) {
            Log.e(TAG, "错误：" + e.getMessage());
            application.T("调起失败，请使用pos机操作");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == application.SEND_USDK_REQUEST) {
            // With no result intent, only the result code is logged and the activity stays open; a
            // missing "RESPONSE" extra gives a toast and also keeps it open.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras == null || extras.getSerializable("RESPONSE") == null) {
                    application.T("未返回数据");
                    return;
                }
                ResponseData respone = (ResponseData) extras.getSerializable("RESPONSE");
                Log.w(TAG, "交易结果：" + respone.getValue("REJCODE_CN"));
                Intent in = new Intent();
                in.setClass(RevokeActivity.this, FailActivity.class);
                in.putExtra("IsType", "4");
                // The values are turned into strings by appending "", so a missing response value
                // reaches FailActivity as the text "null".
                in.putExtra("resultCode", resultCode + "");
                Log.w(TAG, "返回标识：" + respone.getValue("REJCODE"));
                in.putExtra("REJCODE", respone.getValue("REJCODE") + "");
                in.putExtra("CARDNO", respone.getValue("CARDNO") + "");
                in.putExtra("AMOUNT", respone.getValue("AMOUNT") + "");
                Log.w(TAG, "卡号：" + application.HideCardNo(respone.getValue("CARDNO")) + "---金额:" + respone.getValue("AMOUNT"));
                in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
                startActivity(in);
                // Finishing here means Back from the result screen does not come back to this
                // form.
                finish();
            }
            Log.w(TAG, "调用返回：" + resultCode);
        }
    }

    /**
     * The popup and its root view are kept as fields so the button listeners inside popu can
     * dismiss them.
     */
    PopupWindow popu_call;
    View view3;

    private void popu() {
        view3 = LayoutInflater.from(this).inflate(R.layout.popu_shuerdp, null);
        popu_call = new PopupWindow(view3, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popu_call.setFocusable(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to half opacity while the popup is up; every path that closes the
        // popup sets alpha back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popu_call.showAtLocation(view3, Gravity.CENTER, 0, 0);
        popu_call.showAsDropDown(view3, 0, 0);
        // The back key or a touch outside closes the popup too: without the password that leaves
        // the screen, as the cancel button does. The right password takes this listener off first.
        popu_call.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                finish();
            }
        });
        popu_call.setFocusable(true);
        popu_call.setOutsideTouchable(true);
        view3.setFocusable(true);
        view3.setFocusableInTouchMode(true);
        view3.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets keys, including Back, go on to the popup, whose dismissal
                // then finishes the activity.
                return false;
            }
        });
        TextView dismiss = (TextView) view3.findViewById(R.id.dismiss);
        // These locals shadow the activity's fields of the same names and refer to the popup's own
        // button and password box.
        TextView shuerbtn = (TextView) view3.findViewById(R.id.shuerbtn);
        EditText content_ed = (EditText) view3.findViewById(R.id.content_ed);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener, which also restores the alpha and finishes
                // the activity.
                popu_call.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                finish();
            }
        });
        shuerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (content_ed.getText().toString().trim() == null || TextUtils.isEmpty(content_ed.getText().toString().trim())) {
                    application.T("请输入密码");
                } else {
                    if (application.Manager_PWD.equals(content_ed.getText().toString().trim())) {
                        // The listener is removed first so that this dismissal keeps the activity
                        // open.
                        popu_call.setOnDismissListener(null);
                        popu_call.dismiss();
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    } else {
                        application.T("密码错误");
                        // A wrong password clears the box and hides the keyboard, leaving the
                        // popup open for another try.
                        content_ed.setText("");
                        diskey();
                    }
                }
            }
        });
    }

    //隐藏键盘
    public void diskey() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught, and the keyboard is left as it is.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }
}
