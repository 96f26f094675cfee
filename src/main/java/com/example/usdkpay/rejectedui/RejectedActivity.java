/*
 * Collects the details for a bank-card refund: original reference number, original transaction
 * date and amount. A manager password popup guards the screen. Digits come from an on-screen
 * keypad grid. ed_type chooses which of three string buffers a key press edits, and each edit
 * posts a handler message that copies that buffer into its EditText. The confirm button checks the
 * fields, fills the shared application.requestData and starts the payment app's activity for a
 * result. onActivityResult then passes the response codes to FailActivity and closes this screen.
 */
package com.example.usdkpay.rejectedui;

import android.app.Activity;
import android.content.ComponentName;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;

public class RejectedActivity extends Activity {

	private static final String TAG = "RejectedActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rejected);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		// Message 5 opens the password popup through a 1 ms post. It therefore runs after onCreate
		// returns, not while the views are still being set up.
		handler.sendEmptyMessage(5);
		initview();
		initbtn();
	}

	ImageView backbtn;

	private void initbtn() {
		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	EditText content_ed3;
	EditText content_ed;
	EditText content_ed2;

	TextView btn_textview1, btn_textview2, btn_textview3;
	TextView shuerbtn;

	/**
	 * Keypad grid fed by ConsumeAdapter; SetAdapter decides what each item position means.
	 */
	private GridView setKey;

	private void initview() {
		content_ed3 = (EditText) findViewById(R.id.content_ed3);
		content_ed = (EditText) findViewById(R.id.content_ed);
		content_ed2 = (EditText) findViewById(R.id.content_ed2);
		btn_textview1 = (TextView) findViewById(R.id.btn_textview1);
		btn_textview2 = (TextView) findViewById(R.id.btn_textview2);
		btn_textview3 = (TextView) findViewById(R.id.btn_textview3);
		shuerbtn = (TextView) findViewById(R.id.shuerbtn);
		setKey = (GridView) findViewById(R.id.setKey);
		SetAdapter();
		EdBtn();
	}

	private void EdBtn() {
		btn_textview1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends later keypad input to content_ed. The chosen field gets the
				// mode_selecet_ed background and the other two get mode_selecet_ed2; the other two
				// selectors mirror this.
				ed_type = 1;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);

			}

		});

		btn_textview2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ed_type = 2;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});

		btn_textview3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ed_type = 3;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed);
			}
		});

		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: reference, time, amount text, amount buffer. The first
				// failure shows its message and stops, so GetTypePay runs only when all pass.
				if (content_ed.getText().toString() == null || TextUtils.isEmpty(content_ed.getText().toString())) {
					application.T("请输入参考号");
				} else {
					if (content_ed2.getText().toString() == null || TextUtils.isEmpty(content_ed2.getText().toString())) {
						application.T("请输交易时间");
					} else if (content_ed3.getText().toString() == null || TextUtils.isEmpty(content_ed3.getText().toString())) {
						application.T("请输交易金额");
					} else if (TextUtils.isEmpty(price) || Double.valueOf(price) <= 0) {
						application.T("请输交易金额");
					} else {
						GetTypePay();
					}
				}
			}
		});

	}

	// 输入控制 ed_type 1,ed1参考号 2，ed2交易时间 3，ed3交易金额
	int ed_type = 1;
	// 交易金额
	private String price = "";
	// 参考号
	private String Lcode = "";
	// 交易时间
	private String Ltime = "";

	/**
	 * Keypad positions are mapped the same way for each target field. Position 9 is ignored.
	 * Position 10 appends "0" and position 11 removes the last character. Any other position p
	 * appends p+1, so positions 0..8 give digits 1..9; for example, position 4 appends "5".
	 */
	private void SetAdapter() {
		final ConsumeAdapter adapter = new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				if (ed_type == 1) {
					if (positon == 9) {
						Log.w(TAG, "小数点，不做处理:" + positon);
					} else if (positon == 10) {
						Log.w(TAG, "0按钮:" + positon);
						// The reference number is capped at 13 characters, and extra key presses
						// are dropped silently.
						if (Lcode == null || Lcode.length() < 13)
							Lcode = Lcode + "0";
					} else if (positon == 11) {
						Log.w(TAG, "删除按钮:" + positon);
						if (Lcode == null || TextUtils.isEmpty(Lcode)) {
							Log.w(TAG, "参考号为空，不能删除");
						} else {
							Lcode = Lcode.substring(0, Lcode.length() - 1);
						}
					} else {
						Log.w(TAG, "positon:" + positon);
						if (Lcode == null || Lcode.length() < 13)
							Lcode = Lcode + ("" + (positon + 1));
					}
					// Message 2 copies Lcode into content_ed. It is sent even when nothing
					// changed.
					handler.sendEmptyMessage(2);
				} else if (ed_type == 2) {
					if (positon == 9) {
						Log.w(TAG, "小数点，不做处理:" + positon);
					} else if (positon == 10) {
						Log.w(TAG, "0按钮:" + positon);
						// The transaction time is capped at 8 characters.
						if (Ltime == null || Ltime.length() < 8)
							Ltime = Ltime + "0";
					} else if (positon == 11) {
						Log.w(TAG, "删除按钮:" + positon);
						if (Ltime == null || TextUtils.isEmpty(Ltime)) {
							Log.w(TAG, "交易时间为空，不能删除");
						} else {
							Ltime = Ltime.substring(0, Ltime.length() - 1);
						}
					} else {
						Log.w(TAG, "positon:" + positon);
						if (Ltime == null || Ltime.length() < 8)
							Ltime = Ltime + ("" + (positon + 1));
					}
					handler.sendEmptyMessage(3);
				} else if (ed_type == 3) {
					if (positon == 9) {
						Log.w(TAG, "小数点，不做处理:" + positon);
					} else if (positon == 10) {
						Log.w(TAG, "0按钮:" + positon);
						// price holds the amount in cents as plain digits, capped at 11
						// characters.
						if (price == null || price.length() < 11)
							price = price + "0";
					} else if (positon == 11) {
						Log.w(TAG, "删除按钮:" + positon);
						if (price == null || TextUtils.isEmpty(price)) {
							Log.w(TAG, "金额为空，不能删除");
						} else {
							price = price.substring(0, price.length() - 1);
						}
					} else {
						Log.w(TAG, "positon:" + positon);
						if (price == null || price.length() < 11)
							price = price + ("" + (positon + 1));
					}
					// Message 1 formats price as yuan.cents and shows it in content_ed3.
					handler.sendEmptyMessage(1);
				}
			}
		});
	}

	PopupWindow popu_call;
	View view3;

	/**
	 * Builds a full-screen password popup and dims the activity window to alpha 0.5. Each way of
	 * closing it sets alpha back to 1.
	 */
	private void popu() {
		view3 = LayoutInflater.from(this).inflate(R.layout.popu_shuerdp, null);
		popu_call = new PopupWindow(view3, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popu_call.setFocusable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		popu_call.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 需要顶起输入法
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
		// Lets the popup's root view take focus so that key events reach it.
		view3.setFocusable(true);
		view3.setFocusableInTouchMode(true); // 让根布局能获取焦点，这样就能捕捉touch事件了
		// 让popWin的根布局可以获取焦点
		view3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key to the default handling, so the back key still
				// closes the popup and triggers the dismiss listener.
				return false;
			}
		});

		TextView dismiss = (TextView) view3.findViewById(R.id.dismiss);
		TextView shuerbtn = (TextView) view3.findViewById(R.id.shuerbtn);
		final EditText content_ed = (EditText) view3.findViewById(R.id.content_ed);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭popupwindow弹窗
				popu_call.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f; //设置透明度为不透明
				getWindow().setAttributes(lp);
				finish();
			}
		});

		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty trimmed entry only shows a message, and the popup stays open.
				if (content_ed.getText().toString().trim() == null || TextUtils.isEmpty(content_ed.getText().toString().trim())) {
					application.T("请输入密码");
				} else {
					// Compares the trimmed entry with application.Manager_PWD. On a match the
					// popup closes, the dimming is undone and this screen stays open for input.
					if (application.Manager_PWD.equals(content_ed.getText().toString().trim())) {
						popu_call.setOnDismissListener(null);
						popu_call.dismiss();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f; //设置透明度为不透明
						getWindow().setAttributes(lp);
					} else {
						application.T("密码错误");
						// On a wrong password the entry is cleared and the soft keyboard hidden,
						// and the popup stays open for another try.
						content_ed.setText("");
						diskey();
					}
				}
			}
		});
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the activity,
	 * where the view updates below must run. Each what value is tested separately.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popu();// 弹出密码弹框
					}
				}, 1);
			}

			if (msg.what == 1) {
				content_ed3.setTextColor(Color.parseColor("#000000")); // 输入字体颜色
				// An empty amount is replaced with "0" in price itself, not only in the text
				// shown, so the next digit follows that zero.
				if (price == null || TextUtils.isEmpty(price)) {
					price = "0";
				}
				// Worked examples: price "1234" gives prid 12.34, yuan "12" and cents "34", so mon
				// is "12.34". price "5" has length 1 and gives "0.05". price "0" gives prid 0 and
				// stays "0.00". The result passes through application.Drop1 before it is shown.
				double prid = Double.valueOf(price) / 100;
				String mon = "0.00";
				if (prid > 0) {
					if (price.length() > 1) {
						String cents = price.substring(price.length() - 2, price.length());
						String yuan = price.substring(0, price.length() - 2);
						mon = yuan + "." + cents;
					} else {
						mon = "0.0" + price;
					}
				} else {
					mon = "0.00";
				}
				content_ed3.setText(application.Drop1(mon));
			}
			if (msg.what == 2) {
				content_ed.setTextColor(Color.parseColor("#000000")); // 输入字体颜色
				content_ed.setText(Lcode);
			}
			if (msg.what == 3) {
				content_ed2.setTextColor(Color.parseColor("#000000")); // 输入字体颜色
				content_ed2.setText(Ltime);
			}
		}
	};

	/**
	 * Values are read from the EditTexts, not the buffers, so AMOUNT is the formatted text in
	 * content_ed3 rather than the cents in price. requestData is shared application state, and
	 * these keys overwrite any earlier values.
	 */
	private void GetTypePay() {
		// 卡类型：银行卡
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_REFUND);
		application.requestData.putValue("AMOUNT", content_ed3.getText().toString());
		// 退货原参考号
		application.requestData.putValue("ORIG_REF_NO", content_ed.getText().toString());
		// 原交易日期
		application.requestData.putValue("ORIG_DATE", content_ed2.getText().toString());

		doTrans();
	}

	private void doTrans() {
		try {
			Intent intent = new Intent();
			// Uses an explicit component in another package. If that app is missing, the start
			// call throws, and the catch logs the error and shows a message instead.
			intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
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
		// Only the request code used in doTrans is handled. When data is null, only the result
		// code is logged.
		if (requestCode == application.SEND_USDK_REQUEST) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras == null || extras.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					// Returns before the log line below, so a reply without RESPONSE is reported
					// only by the message.
					return;
				} else {
					Intent in;
					ResponseData respone = (ResponseData) extras.getSerializable("RESPONSE");
					Log.w(TAG, "交易结果：" + respone.getValue("REJCODE_CN"));
					in = new Intent();
					in.setClass(this, FailActivity.class);
					// Passes IsType "3" and the numeric resultCode as a string, with the raw and
					// readable reject codes, for FailActivity to display.
					in.putExtra("IsType", "3");
					in.putExtra("resultCode", resultCode + "");
					Log.w(TAG, "返回标识：" + respone.getValue("REJCODE"));
					in.putExtra("REJCODE", "" + respone.getValue("REJCODE"));
					in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
					startActivity(in);
					// Closes this screen, so going back from the result does not return to the
					// filled form.
					finish();
				}
			}
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}

	/**
	 * getCurrentFocus returns null when no view has focus. The resulting NullPointerException is
	 * swallowed and the keyboard is left as it is.
	 */
	public void diskey() {
		// 强制隐藏输入法
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException ex) {
		}
	}

}
