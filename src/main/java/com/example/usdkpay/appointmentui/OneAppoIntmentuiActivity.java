/*
 * Collects an amount as a string of cent digits from an on-screen keypad, shows it as yuan with
 * two decimals, and starts a bank-card authorization in an external payment app. Each keypad tap
 * edits the shared field price and posts message 1 to the handler, which reformats price into
 * content_ed. The confirm button checks that price is positive, fills the shared
 * application.requestData, and launches the payment activity for a result. The response extras are
 * passed on to FailActivity, and this screen then finishes.
 */
package com.example.usdkpay.appointmentui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;

public class OneAppoIntmentuiActivity extends Activity {
	private static final String TAG = "OneAppoIntmentuiActivity";
	private EditText content_ed;
	private GridView setKey;
	private TextView shuerbtn;
	private ImageView backbtn;
	/**
	 * Whole amount in cents as plain digits. For example, "123" stands for 1.23, and empty means
	 * nothing has been entered yet.
	 */
	private String price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oneappointmentui);
		initview();
		initBtn();

	}

	private void initview() {
		content_ed = (EditText) findViewById(R.id.content_ed);
		setKey = (GridView) findViewById(R.id.setKey);
		shuerbtn = (TextView) findViewById(R.id.shuerbtn);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		SetAdapter();
	}

	private void initBtn() {
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shuerbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects an empty or zero amount. Once the handler has run on an empty price, the
				// value is "0", so this comparison catches it.
				if (price == null || TextUtils.isEmpty(price)
						|| Double.valueOf(price) <= 0) {
					application.T("请输入金额");
				} else {
					GetTypePay();
				}
			}
		});
	}

	// 为gridview赋值
	private void SetAdapter() {
		ConsumeAdapter adapter = new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 8 are digits 1 to 9, 9 is the decimal point, 10 is zero and 11 is
				// delete. The decimal key is ignored because price is already counted in cents.
				if (position == 9) {
					Log.w(TAG, "小数点，不做处理:" + position);
				} else if (position == 10) {
					Log.w(TAG, "0按钮:" + position);
					// Limits input to 11 digits, so a tap on a full amount changes nothing.
					if (price == null || price.length() < 11) {
						price = price + "0";
					}
				} else if (position == 11) {
					Log.w(TAG, "删除按钮:" + position);
					if (price != null && !TextUtils.isEmpty(price)) {
						price = price.substring(0, price.length() - 1);
					} else {
						Log.w(TAG, "金额为空，不能删除");
					}
				} else {
					Log.w(TAG, "positon:" + position);
					if (price == null || price.length() < 11) {
						// The digit is position plus one. For example, position 4 appends "5".
						price = price + (position + 1);
					}

				}
				// The display is refreshed after every tap, including ignored ones, so an empty
				// price is turned into "0".
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 将以分为单位的输入转换为金额显示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message resets the text colour, but only what == 1 rewrites the amount.
			content_ed.setTextColor(Color.parseColor("#000000"));
			if (msg.what == 1) {
				String AMOUNT = "";
				if (price == null || TextUtils.isEmpty(price)) {
					price = "0";
				}
				if (Double.valueOf(price) > 0) {
					// The last two digits become the cents. For example, "123" gives "1" and "23",
					// so the amount is "1.23". A single digit such as "5" gives "0.05".
					if (price.length() > 1) {
						String cents = price.substring(price.length() - 2,
								price.length());
						String yuan = price.substring(0, price.length() - 2);
						AMOUNT = yuan + "." + cents;
					} else {
						AMOUNT = "0.0" + price;
					}
				} else {
					AMOUNT = "0.00";
				}
				// The field shows the result of Drop1 on the amount, and GetTypePay later sends
				// that displayed text as AMOUNT.
				content_ed.setText(application.Drop1(AMOUNT));
			}
		}
	};

	// 跳转USDK
	private void GetTypePay() {
		// 传递参数赋值
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_AUTH);
		// The amount is taken from the display, not from price, so it arrives already formatted.
		// All three values must be set before doTrans serializes requestData.
		application.requestData
				.putValue("AMOUNT", content_ed.getText().toString());
		// 请求刷卡软件
		doTrans();
	}

	/*
	 * 跳转读卡软件，返回结果
	 */
	private void doTrans() {
		try {
			Intent intent = new Intent();
			// The payment app is addressed by explicit package and class. If it is not installed,
			// the start throws, and the catch below shows the fallback message.
			intent.setComponent(new ComponentName("com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", application.requestData);
			intent.putExtras(bundle);
			// The broadcast below is sent only when this call returns without throwing.
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
			// 调用成功，通知关闭其他页面
			sendBroadcast(new Intent(application.actionfinish));
		} catch (Exception e) {
			Log.e(TAG, "错误：" + e.getMessage());
			application.T("调起失败，请使用pos机操作");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == application.SEND_USDK_REQUEST) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// A response without a RESPONSE entry is reported and not forwarded.
				if (bundle == null || bundle.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				ResponseData respone = (ResponseData) bundle
						.getSerializable("RESPONSE");
				Log.w(TAG, "交易结果：" + respone.getValue("REJCODE_CN"));
				Intent in = new Intent();
				in.setClass(this, FailActivity.class);
				in.putExtra("IsType", "9");
				Log.w(TAG, "金额:" + respone.getValue("AMOUNT"));
				in.putExtra("CARDNO", respone.getValue("CARDNO"));
				in.putExtra("AMOUNT", respone.getValue("AMOUNT"));
				// resultCode is passed as text, and so is REJCODE below, which may read "null"
				// when the response has no such value.
				in.putExtra("resultCode", resultCode + "");
				Log.w(TAG, "返回标识：" + respone.getValue("REJCODE"));
				in.putExtra("REJCODE", respone.getValue("REJCODE") + "");
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				startActivity(in);
				// Closes the entry screen, so returning from the result screen does not show the
				// old amount.
				finish();
			}
			// Also reached when data is null, in which case the result code is only logged and
			// this screen stays open.
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}

}
