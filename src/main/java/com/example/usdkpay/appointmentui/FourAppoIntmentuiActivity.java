/*
 * Cancels a pre-authorization completion (TRANSTYPE_AUTH_CM_VOID) from an authorization number and
 * an amount typed on an in-screen number pad, behind a password popup. onCreate posts handler
 * message 5, which opens the popup; the right password (application.Manager_PWD) closes it and
 * leaves the form usable, and every other way out finishes the screen. Keypad taps edit the Lcode
 * or price buffer chosen by ed_type, and handler messages 1 and 2 redraw the fields. The confirm
 * button validates, fills the shared application.requestData and starts the external payment
 * activity for a result, then the result is forwarded to FailActivity.
 */
package com.example.usdkpay.appointmentui;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;

public class FourAppoIntmentuiActivity extends Activity {
	TextView btn_textview1;
	TextView btn_textview2;
	TextView btn_textview3, shuerbtn;
	ImageView backbtn;
	EditText content_ed, content_ed3;

	PopupWindow popu_call;

	private static final String TAG = "TwoAppoIntmentuiActivity";
	// num keyboard grid layout
	private GridView setKey;
	View view3;

	/**
	 * Only btn_textview1 and btn_textview3 change this value, to 1 and 3, and each also swaps the
	 * two fields' backgrounds to mark the active one.
	 */
	int ed_type = 1;// 1预授权号 2 交易时间 3交易金额
	/**
	 * Raw digit string with the last two digits read as the fractional part, capped at 11 digits;
	 * handler message 1 turns it into the displayed amount.
	 */
	private String price = "";
	/**
	 * Authorization number digits as typed, capped at 13 characters.
	 */
	private String Lcode = "";
	private String Ltime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourappointmentui);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		// The popup is opened from a queued message, so it runs after onCreate has returned rather
		// than inside it.
		handler.sendEmptyMessage(5);
		initview();
		initbtn();
	}

	private void initview() {
		content_ed3 = (EditText) findViewById(R.id.content_ed3);
		content_ed = (EditText) findViewById(R.id.content_ed);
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
				ed_type = 1;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});
		btn_textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_type = 3;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed);
			}
		});
		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The authorization field must be non-empty, and the amount needs both shown text
				// and a price buffer whose numeric value is above zero.
				if (content_ed.getText().toString() == null
						|| TextUtils.isEmpty(content_ed.getText().toString())) {
					application.T("请输入授权号");
				} else if (content_ed3.getText().toString() == null
						|| TextUtils
								.isEmpty(content_ed3.getText().toString())
						|| TextUtils.isEmpty(price) || Double.valueOf(price) <= 0) {
					application.T("请输交易金额");
				} else {
					GetTypePay();
				}
			}
		});
	}

	private void initbtn() {
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void SetAdapter() {
		ConsumeAdapter adapter = new ConsumeAdapter(
				FourAppoIntmentuiActivity.this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keypad positions: 9 is the decimal point and is ignored, 10 appends "0", 11
				// deletes the last character, and positions 0 to 8 append digits 1 to 9 as
				// position + 1; tapping position 4, for example, appends "5".
				if (ed_type == 1) {
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:" + position);
					} else if (position == 10) {
						Log.w(TAG, "0按钮:" + position);
						// Length caps stop appends at 13 characters, while delete on an empty
						// buffer only logs.
						if (Lcode == null || Lcode.length() < 13) {
							Lcode = Lcode + "0";
						}
					} else if (position == 11) {
						Log.w(TAG, "删除按钮:" + position);
						if (Lcode != null && !TextUtils.isEmpty(Lcode)) {
							Lcode = Lcode
									.substring(0, Lcode.length() - 1);
						} else {
							Log.w(TAG, "参考号为空，不能删除");
						}
					} else {
						Log.w(TAG, "positon:" + position);
						if (Lcode == null || Lcode.length() < 13) {
							// Java string concatenation turns the int position + 1 into its digit
							// text.
							Lcode = Lcode + (position + 1);
						}
					}
					handler.sendEmptyMessage(2);
				} else if (ed_type == 2) {
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:" + position);
					} else if (position == 10) {
						Log.w(TAG, "0按钮:" + position);
						if (Ltime == null || Ltime.length() < 8) {
							Ltime = Ltime + "0";
						}
					} else if (position == 11) {
						Log.w(TAG, "删除按钮:" + position);
						if (Ltime != null && !TextUtils.isEmpty(Ltime)) {
							Ltime = Ltime.substring(0, Ltime.length() - 1);
						} else {
							Log.w(TAG, "交易时间为空，不能删除");
						}
					} else {
						Log.w(TAG, "positon:" + position);
						if (Ltime == null || Ltime.length() < 8) {
							Ltime = Ltime + (position + 1);
						}
					}
					handler.sendEmptyMessage(3);
				} else if (ed_type == 3) {
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:" + position);
					} else if (position == 10) {
						Log.w(TAG, "0按钮:" + position);
						// With an 11-digit cap and two implied decimals, the largest amount is
						// 999999999.99.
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
							price = price + (position + 1);
						}
					}
					// Every keypad tap in amount mode re-renders the formatted amount through
					// message 1.
					handler.sendEmptyMessage(1);
				}
			}
		});
	}
	// 交易接口

	private void GetTypePay() {
		// The values go into the shared application.requestData object, which doTrans serializes;
		// AMOUNT takes the formatted text from content_ed3, not the raw price digits.
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_AUTH_CM_VOID);
		application.requestData.putValue("AMOUNT", content_ed3.getText().toString());
		application.requestData.putValue("ORIG_AUTH_NO", content_ed.getText().toString()); 
		doTrans();
	}

	private void doTrans() {
		try {
			Intent usdkIntent = new Intent();
			// 收单软件包
			ComponentName componentName = new ComponentName("com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity");
			usdkIntent.setComponent(componentName);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("REQUEST", application.requestData);
			usdkIntent.putExtras(mBundle);
			// SEND_USDK_REQUEST is the code onActivityResult checks to recognise this call's
			// result.
			startActivityForResult(usdkIntent, application.SEND_USDK_REQUEST);
			// 通知其它界面关闭

			Intent intent = new Intent(application.actionfinish);
			// Sent right after launching the transaction, this closes AppointmentuiActivity, which
			// registers for application.actionfinish.
			sendBroadcast(intent);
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
				// With no RESPONSE object the screen shows a message and stays open.
				if (extras == null || extras.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				ResponseData info = (ResponseData) extras
						.getSerializable("RESPONSE");
				Log.w(TAG, "交易结果：" + info.getValue("REJCODE_CN"));
				// Every response, approved or rejected, goes to FailActivity with IsType "12", the
				// result code as text, REJCODE and its description text, and this screen then
				// finishes.
				Intent failintent = new Intent();
				failintent.setClass(FourAppoIntmentuiActivity.this,
						FailActivity.class);
				failintent.putExtra("IsType", "12"); // usdk调起返回
				// 返回携带信息,状态和失败原因
				failintent.putExtra("resultCode", resultCode + "");
				Log.w(TAG, "返回标识：" + info.getValue("REJCODE"));
				// Concatenating with "" turns a null REJCODE into the text "null" instead of a
				// null extra.
				failintent.putExtra("REJCODE", info.getValue("REJCODE") + "");
				Log.w(TAG, "卡号：" + application.HideCardNo(info.getValue("CARDNO")) + "---金额:"
						+ info.getValue("AMOUNT"));
				failintent.putExtra("IsResult", info.getValue("REJCODE_CN"));
				startActivity(failintent);
				finish();
			}
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				// A 1 ms delay queues the popup behind the messages already waiting.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popu();
					}
				}, 1);
			}
			if (msg.what == 1) {
				content_ed3.setTextColor(Color.parseColor("#000000"));
				// An empty buffer becomes "0" so that Double.valueOf below has something to
				// parse.
				if (price == null || TextUtils.isEmpty(price)) {
					price = "0";
				}
				String price_data = "";
				// Examples: "12345" becomes "123.45", a single digit "5" becomes "0.05", and "0"
				// or "00" become "0.00"; the result then passes through application.Drop1 before
				// display.
				if (Double.valueOf(price) > 0) {
					if (price.length() > 1) {
						String cents = price.substring(price.length() - 2,
								price.length());
						String yuan = price.substring(0, price.length() - 2);
						price_data = yuan + "." + cents;
					} else {
						price_data = "0.0" + price;
					}
				} else {
					price_data = "0.00";
				}
				content_ed3.setText(application.Drop1(price_data));
			}
			// The authorization number is shown exactly as typed, with no formatting.
			if (msg.what == 2) {
				content_ed.setTextColor(Color.parseColor("#000000"));
				content_ed.setText(Lcode);
			}
		}
	};
	private void popu() {
		view3 = LayoutInflater.from(FourAppoIntmentuiActivity.this).inflate(
				R.layout.popu_shuerdp, null);
		popu_call = new PopupWindow(view3, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		popu_call.setFocusable(true);
		// 控制背景变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to half opacity while the popup shows, and each way of closing it
		// restores alpha 1.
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
		// With the popup focusable and outside touch enabled, a touch outside dismisses it, which
		// runs the dismiss listener and leaves the screen.
		popu_call.setOutsideTouchable(true);
		view3.setFocusable(true);
		view3.setFocusableInTouchMode(true);
		view3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves key events to default handling, so the back key still
				// dismisses the popup.
				return false;
			}
		});
		TextView dismiss = (TextView) view3.findViewById(R.id.dismiss);
		TextView shuerbtn = (TextView) view3.findViewById(R.id.shuerbtn);
		final EditText content_ed = (EditText) view3
				.findViewById(R.id.content_ed);
		// Cancel restores full brightness and closes the screen.
		dismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popu_call.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				finish();
			};
		});
		shuerbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (content_ed.getText().toString().trim() == null
						|| TextUtils.isEmpty(content_ed.getText().toString()
								.trim())) {
					application.T("请输入密码");
				} else {
					if (application.Manager_PWD
							.equals(content_ed.getText().toString().trim())) {
						// Once the listener is cleared, dismissing restores the form without
						// finishing the activity.
						popu_call.setOnDismissListener(null);
						popu_call.dismiss();
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					} else {
						application.T("密码错误");
						// A wrong password clears the field and hides the soft keyboard so the
						// message can be seen.
						content_ed.setText("");
						diskey();
					}
				}
			};
		});
	}

	/**
	 * Hides the soft keyboard of the focused view; when nothing has focus getCurrentFocus returns
	 * null, and the resulting NullPointerException is swallowed, so the call does nothing.
	 */
	public void diskey() {
		try {
			((InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		}
	}
}
