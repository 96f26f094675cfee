/*
 * Shows a grid of management tiles and hands the chosen operation to an external payment app, then
 * forwards its answer to FailActivity. A tile click stores a type code in IsType and writes a card
 * type and a transaction type into the shared application.requestData. doTrans then launches the
 * external activity for a result with that request. When the answer comes back, onActivityResult
 * passes IsType, the result code and the reject fields on and closes this screen, so IsType must
 * be set before doTrans runs.
 */
package com.example.usdkpay.managerui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.managerui.adapter.ManageruiAdapter;

public class ManagerActivity extends Activity {
	private static final String TAG = "ManagerActivity";
	GridView appointmentui_gridview;
	ImageView back_btnd;
	/**
	 * Type code sent on to FailActivity; a click sets it to 13, 14 or 16 before the request goes
	 * out.
	 */
	private int IsType = 13;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managerui);
		back_btnd = (ImageView) findViewById(R.id.back_btnd);
		back_btnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ManagerActivity.this.finish();
			}
		});
		initview();
		initBtn();
	}

	// 初始化布局
	private void initview() {
		appointmentui_gridview = (GridView) findViewById(R.id.appointmentui_gridview);
		ManageruiAdapter adapter = new ManageruiAdapter(this);
		appointmentui_gridview.setAdapter(adapter);
	}

	// 初始化控件--Button按钮
	private void initBtn() {
		appointmentui_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the adapter's image order; a position past 2 does nothing.
				if (position == 0) {
					IsType = 13;
					GetPay();
				} else if (position == 1) {
					IsType = 14;
					GetPay2();
				} else if (position == 2) {
					IsType = 16;
					GetPay3();
				}
			}

		});
	}

	private void GetPay() {
		// Only CARDTYPE and TRANSTYPE are written to the shared object; any other keys it already
		// holds are left as they are.
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_LOGON);
		doTrans();

	}

	private void GetPay2() {
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_SETTLE);
		doTrans();
	}

	private void GetPay3() {
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", "126");
		doTrans();
	}

	private void doTrans() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", application.requestData);
			intent.putExtras(bundle);
			// A launch failure, such as the external app not being installed, throws here and is
			// caught below, which passes a hint to operate on the POS device to application.T.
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
				// Without a RESPONSE extra nothing is forwarded and this screen stays open.
				if (extras == null || extras.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				ResponseData respone = (ResponseData) extras
						.getSerializable("RESPONSE");

				// 这里通过respone.getValue("键名")来获取返回字段，比如下面是获取交易返回码
				Log.w(TAG,
						"交易结果：" + respone.getValue("REJCODE_CN") + "--->:"
								+ "IsType" + IsType);
				Intent in = new Intent();
				in.setClass(ManagerActivity.this, FailActivity.class);
				// Numbers go as strings, e.g. IsType 14 becomes "14", so they must be read back as
				// String extras.
				in.putExtra("IsType", IsType + "");
				in.putExtra("resultCode", resultCode + "");
				in.putExtra("REJCODE", respone.getValue("REJCODE"));
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				startActivity(in);
				finish();
			}
			// Logged for every reply with this request code, including one with no data intent,
			// which opens nothing.
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}
}
