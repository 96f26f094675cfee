/*
 * Lets the user type a voucher number on an on-screen number pad and sends a reprint of that
 * voucher to the external payment app. Key presses build the digit string in Lcode and, through
 * the handler, copy it into content_ed. The confirm button checks Lcode, then builds the request
 * from the text of content_ed, which doTrans launches. Right after launching, it broadcasts
 * application.actionprint so PrintActivity closes. The reply goes to FailActivity with the type
 * code 17, and then this screen closes too.
 */
package com.example.usdkpay.printui;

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
import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;

public class PrintCreatActivity extends Activity {
	private static final String TAG = "PrintCreatActivity";
	private EditText content_ed;
	private GridView setKey;
	private TextView shuerbtn;
	private ImageView backbtn;
	private String Lcode = "";
	private RequestData requestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptintcreate);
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
				PrintCreatActivity.this.finish();
			}
		});
		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty means no digit was pressed or every digit was deleted, so no request is
				// made.
				if ((Lcode == null || TextUtils.isEmpty(Lcode))) {
					application.T("请输入凭证号");
				} else {
					GetTypePay();
				}

			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 is the only one sent, once after every key press, so the field always
			// shows the current Lcode.
			if (msg.what == 2) {
				content_ed.setTextColor(Color.parseColor("#000000"));
				content_ed.setText(Lcode);
			}
		}
	};

	// 初始化数字键盘，用于输入凭证号
	private void SetAdapter() {
		ConsumeAdapter adapter = new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keys map by position: 0 to 8 add the digits 1 to 9, 9 is the decimal point and
				// is ignored, 10 adds 0, and 11 deletes the last digit.
				if (position == 9) {
					Log.w(TAG, "小数点，不做处理:" + position);
				} else if (position == 10) {
					Log.w(TAG, "0按钮:" + position);
					// The length is checked before appending, which caps the code at 13 digits: at
					// length 12 a press makes 13, and at 13 the press is dropped.
					if ((Lcode == null || Lcode.length() < 13)) {
						Lcode += "0";
					}
				} else if (position == 11) {
					Log.w(TAG, "删除按钮:" + position);
					if (Lcode == null || TextUtils.isEmpty(Lcode)) {
						Log.w(TAG, "参考号为空，不能删除");
					} else {
						// E.g. "123" becomes "12"; an empty code is caught above, so substring
						// never gets a negative end.
						Lcode = Lcode.substring(0, Lcode.length() - 1);
					}
				} else {
					Log.w(TAG, "positon:" + position);
					if ((Lcode == null || Lcode.length() < 13)) {
						// position + 1 turns the pad index into its digit, e.g. position 4 appends
						// "5".
						Lcode = Lcode + (position + 1);
					}
				}
				handler.sendEmptyMessage(2);
			}
		});

	}

	private void GetTypePay() {
		// A request of its own, so the voucher number does not stay on the shared requestData.
		requestData = new RequestData();
		requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_REPRINT);
		requestData
				.putValue("ORIG_TRACE_NO", content_ed.getText().toString());
		doTrans();
	}

	private void doTrans() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(
					"com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", requestData);
			intent.putExtras(bundle);
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
			// Sent only after startActivityForResult returns without throwing, so PrintActivity
			// stays open if the launch fails.
			sendBroadcast(new Intent(application.actionprint));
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
				in.setClass(PrintCreatActivity.this, FailActivity.class);
				// Fixed at 17 because this screen sends only one kind of request and keeps no
				// IsType field.
				in.putExtra("IsType", 17 + "");
				in.putExtra("resultCode", resultCode + "");
				Log.w(TAG,
						"卡号：" + application.HideCardNo(respone.getValue("CARDNO")) + "---金额:"
								+ respone.getValue("AMOUNT"));
				in.putExtra("REJCODE", respone.getValue("REJCODE"));
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				startActivity(in);
				finish();
			}
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}
}
