/*
 * Shows a modal loading dialog with a message and closes it with a countdown timer after the given
 * time. showDialogForLoading builds the dialog, sets up the back key and cancel to stop the timer,
 * and starts a MyCount; hideDialogForLoading and MyCount.onFinish both close it. Near the end of
 * the countdown, the timer broadcasts one of two CaptureActivity intents, chosen by whether the
 * total was 30 seconds.
 */
package com.example.qiaofangbao.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qiaofangbao.R;
import com.joy.zx_qrcode.CaptureActivity;

/**
 * One loading dialog shared through static fields. Each show first hides the previous dialog and
 * cancels its timer.
 */
public class Loading {
    private static  final  String TAG = "Loading";
    /**
     * Timer of the dialog now showing; replaced on each show.
     */
    private static MyCount count;
    /**
     * Activity from the last show, which MyCount uses to send its broadcasts.
     */
    private static Context appContext;
    private static Dialog mLoadingDialog;
    
    @SuppressLint("InflateParams")
	public static void showDialogForLoading(Activity context, String msg,boolean cancelable,boolean btn,long times) {
    	appContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        TextView loadingText = (TextView) view.findViewById(R.id.id_tv_loading_dialog_text);
        loadingText.setText(msg);
        if(context ==null){
        	Log.d(TAG, "context==>null");
        }
        else{
        	 // A dialog still up from an earlier call goes first, with its timer.
        	 hideDialogForLoading();
        	 mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);
             mLoadingDialog.setCancelable(cancelable);
             mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                     , LinearLayout.LayoutParams.MATCH_PARENT));
            try{
            	if(!mLoadingDialog.isShowing()){
            		mLoadingDialog.show();
            	}
            }catch(NullPointerException e){
            	Log.d(TAG, "mLoadingDialog.isShowing:==//==>>空指针异常:--->"+e.getMessage());
            }catch (Exception e) {
            	Log.d(TAG, "mLoadingDialog.isShowing:==//==>>"+e.getMessage()+"<<==\\==异常");
			}
             
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
    			
    			@Override
    			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    				boolean pd = false;
    				// With btn true, back closes the dialog and is consumed; with btn false the
    				// key is passed on, so back cancels the dialog only when cancelable is true.
    				if(keyCode ==  KeyEvent.KEYCODE_BACK && btn){
					  Loading.hideDialogForLoading();
    					pd = true;
    				}
    				return pd;
    			}
    		});
            // Ticks every 1000 ms for times milliseconds, and onFinish then closes the dialog.
            count = new MyCount(times, 1000);
            // A cancelable dialog that the back key closes stops its own timer too.
            final MyCount dialogCount = count;
            mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogCount.cancel();
                }
            });
            count.start();
        }
       
       
    }

    public static void hideDialogForLoading() {

        // Acts only while a dialog is showing; cancel() also runs the cancel listener, which stops
        // the same timer.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
            count.cancel();
        }

    }
    
    static class MyCount extends CountDownTimer {
      	  
        public MyCount(long millisInFuture, long countDownInterval) {
        	super(millisInFuture, countDownInterval);
        	this.millisInFuture = millisInFuture;
        }   
        
        @Override
        public void onFinish() {
        	Loading.hideDialogForLoading();
        	count.cancel();
        }   
         long millisInFuture;
        
        @Override
        public void onTick(long millisUntilFinished) {
        	Log.d(TAG, "请等待("+millisUntilFinished / 1000+")秒...");
        	// Integer division: with 1999 to 1000 ms left, 1999 / 1000 = 1 < 2, so this fires on
        	// the tick near one second remaining.
        	if(millisUntilFinished / 1000<2){
        		 System.out.println("超时");
        		 // A total of exactly 30000 ms sends COUNTNUMER2; any other total sends
        		 // COUNTNUMER.
        		 if(millisInFuture == 1000*30){
            		 appContext.sendBroadcast(new Intent(CaptureActivity.COUNTNUMER2));
            	}
            	else{
            		appContext.sendBroadcast(new Intent(CaptureActivity.COUNTNUMER));
            	}
        	}
        }  
    }  
}
