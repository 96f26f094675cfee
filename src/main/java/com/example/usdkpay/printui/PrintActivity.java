/*
 * Offers print tiles: the first and third send a reprint request to the external payment app, and
 * the middle one opens PrintCreatActivity to enter a voucher number. GetPay and GetPay2 each build
 * a fresh requestData, and doTrans launches it for a result. onActivityResult passes IsType, the
 * result code and the reject fields to FailActivity but leaves this screen open. A broadcast
 * receiver listening for application.actionprint closes the screen; PrintCreatActivity sends that
 * broadcast after starting its own request, so the user does not land back here.
 */
package com.example.usdkpay.printui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.printui.adapter.PrintuiAdapter;

public class PrintActivity extends Activity {
	private static final String TAG = "PrintActivity";

	GridView appointmentui_gridview;
	ImageView backbtn;
	/**
	 * Type code handed to FailActivity: 7 for the first tile and 18 for the third; the middle tile
	 * leaves it unchanged.
	 */
	int IsType = 7;
	/** This screen's own request, new for each tile, so no other screen's keys go with it. */
	private RequestData requestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printui);
		initview();
		initBtn();
	}

	// 初始化布局
	private void initview() {
		appointmentui_gridview = (GridView) findViewById(R.id.appointmentui_gridview);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		PrintuiAdapter adapter = new PrintuiAdapter(this);
		appointmentui_gridview.setAdapter(adapter);
	}

	private void initBtn() {
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PrintActivity.this.finish();
			}
		});
		appointmentui_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					IsType = 7;
					GetPay();
				} else if (position == 1) {
					// Voucher-number entry is a separate screen with its own request and type
					// code, so IsType is not touched here.
					startActivity(new Intent(PrintActivity.this,
							PrintCreatActivity.class));
				} else if (position == 2) {
					IsType = 18;
					GetPay2();
				}
			}

		});
	}

	private void GetPay() {
		requestData = new RequestData();
		requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_REPRINT);
		doTrans();

	}

	private void GetPay2() {
		requestData = new RequestData();
		requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_REPRINT_SETTLE);
		doTrans();
	}

	private void doTrans() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			// Always set at this point, since doTrans is called only from GetPay and GetPay2, and
			// each creates the request first.
			bundle.putSerializable("REQUEST", requestData);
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
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras == null || extras.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				ResponseData respone = (ResponseData) extras
						.getSerializable("RESPONSE");

				// 这里通过respone.getValue("键名")来获取返回字段，比如下面是获取交易返回码
				Log.w(TAG, "交易结果：" + respone.getValue("REJCODE_CN"));
				Intent in = new Intent();
				in.setClass(PrintActivity.this, FailActivity.class);
				in.putExtra("IsType", IsType + "");
				Log.w(TAG,
						"卡号：" + application.HideCardNo(respone.getValue("CARDNO")) + "---金额:"
								+ respone.getValue("AMOUNT"));
				in.putExtra("resultCode", resultCode + "");
				in.putExtra("REJCODE", respone.getValue("REJCODE"));
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				// Unlike the management screen there is no finish here; this screen closes through
				// the actionprint broadcast or the back button.
				startActivity(in);

			}
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter admits only this action, so the check just confirms it before closing.
			if (action.equals(application.actionprint)) {
				Log.w(TAG, "关闭PrintActivity");
				PrintActivity.this.finish();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(application.actionprint);
		// Because the receiver stays registered while this screen sits paused under
		// PrintCreatActivity, the broadcast sent from there closes it.
		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onResume; the receiver stays active until the activity is
		// destroyed.
		unregisterReceiver(mBroadcastReceiver);
	}

}
