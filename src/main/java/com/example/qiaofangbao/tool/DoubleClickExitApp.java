/*
 * Handles the back key for an activity with a Cordova web view: while the web view has no history,
 * back finishes the activity and the key is consumed; otherwise onKeyDown returns false so the
 * caller handles it.
 */
package com.example.qiaofangbao.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import org.apache.cordova.CordovaWebView;

public class DoubleClickExitApp {

	private Activity mcontext;
	private Toast mExitToast;
	private Handler mHandler;
	private boolean isOnKeyBack;
	CordovaWebView cwv;

	public DoubleClickExitApp(Activity context, CordovaWebView cwv) {
		this.mcontext = context;
		this.mHandler = new Handler(Looper.getMainLooper());
		this.cwv = cwv;
	}

	/** MainViewActivity's form: no web view; it handles back itself. */
	public DoubleClickExitApp(Activity context) {
		this(context, null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!cwv.canGoBack()) {

				this.mcontext.finish();

				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the back flag and cancels the exit toast if one was made.
	 */
	private Runnable onBackExitRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBack = false;
			if (mExitToast != null) {
				mExitToast.cancel();
			}
		}
	};
}
