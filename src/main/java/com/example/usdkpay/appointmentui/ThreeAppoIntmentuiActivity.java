/*
 * Collects the authorization number, transaction time and amount for an authorization void, all
 * typed on an on-screen digit grid, but only after a manager password is entered in a popup that
 * is shown as the screen opens. Each key press edits one of three digit strings, chosen by
 * ed_type, then sends a handler message that redraws the matching field from that string. The
 * confirm button checks all three fields, fills the shared application.requestData and launches
 * the external USDK payment activity for a result. The result's reject codes and message are
 * passed on to FailActivity, and this screen then closes.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class ThreeAppoIntmentuiActivity extends Activity {
	private final static String TAG = "TwoAppoIntmentuiActivity";
	ImageView backbtn;
	
	EditText content_ed,content_ed2,content_ed3;
	int ed_type=1; //1 参考号 2 交易时间  3 金额
	TextView btn_textview1,btn_textview2,btn_textview3,shuerbtn;
	private GridView setKey;
	/**
	 * Amount digits in cents, without a decimal point; the handler formats them for display.
	 */
	private String price = "";
	/**
	 * Authorization number digits, capped at 13 by the keypad handler.
	 */
	private String Lcode = "";
	/**
	 * Transaction time digits, capped at 8 by the keypad handler.
	 */
	private String Ltime = "";
	PopupWindow popu_call;
	View view3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_threeappointmentui);
		backbtn=(ImageView) this.findViewById(R.id.backbtn);
		// Posting the popup through the handler makes it open after onCreate returns rather than
		// while the window is still being set up.
		handler.sendEmptyMessage(5);
		initview();
		initbtn();
	}
/**
 * Messages 1, 2 and 3 redraw the amount, authorization and time fields from price, Lcode and
 * Ltime; message 5 opens the password popup. Keypad clicks send these, so the fields always mirror
 * the strings.
 */
Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==5){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					popu();
				}
			}, 1);
		}
		if(msg.what==1){
			content_ed3.setTextColor(Color.parseColor("#000000"));
			// A fully deleted amount shows as 0.00 instead of failing in Double.valueOf.
			if(price==null||TextUtils.isEmpty(price)){
				price="0";
			}
			// 以分为单位的输入转换为带两位小数的金额
			String prid;
			// The last two digits become cents: "12345" gives "123.45", "007" gives "0.07", a
			// single digit "5" gives "0.05", and "0" or "000" gives "0.00".
			if(Double.valueOf(price)>0){
				if(price.length()>1){
						String cents = price.substring(price.length()-2, price.length());
						String yuan = price.substring(0, (price.length()-2));
						prid = yuan+"."+cents;
				}else{
					prid = "0.0"+price;
				}	
			}else{
				 prid = "0.00";
			}
			content_ed3.setText(application.Drop1(prid));
		}
		if(msg.what==2){
			content_ed.setTextColor(Color.parseColor("#000000"));
			content_ed.setText(Lcode);
		}
		if(msg.what==3){
			content_ed2.setTextColor(Color.parseColor("#000000"));
			content_ed2.setText(Ltime);
		}
	}
};
	private void initview() {
		content_ed3=(EditText) this.findViewById(R.id.content_ed3);
		content_ed = (EditText) this.findViewById(R.id.content_ed);
		content_ed2=(EditText) this.findViewById(R.id.content_ed2);
		btn_textview1=(TextView) this.findViewById(R.id.btn_textview1);
		btn_textview2=(TextView) this.findViewById(R.id. btn_textview2);
		btn_textview3=(TextView) this.findViewById(R.id.btn_textview3);
		shuerbtn=(TextView) this.findViewById(R.id.shuerbtn);
		//数字键盘
		setKey = (GridView) this.findViewById(R.id.setKey);
		SetAdapter();
		EdBtn();
	}
	//edittex切换选择
	private void EdBtn() {
		btn_textview1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ed_type decides which string the keypad edits; the swapped backgrounds mark the
				// active field.
				ed_type=1;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});
		btn_textview2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_type=2;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});
		
		btn_textview3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ed_type=3;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed);
				
			}
		});
		//输入完毕数字
		shuerbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order (authorization, time, amount), and only the first missing
				// field is reported.
				if(content_ed.getText().toString()!=null&&!TextUtils.isEmpty(content_ed.getText().toString())){
					if(content_ed2.getText().toString()!=null&&!TextUtils.isEmpty(content_ed2.getText().toString())){
						// The amount also needs price above zero, so a field showing 0.00 is
						// rejected like an empty one.
						if(content_ed3.getText().toString()!=null&&!TextUtils.isEmpty(content_ed3.getText().toString())&&!TextUtils.isEmpty(price)&&!(Double.valueOf(price) <= 0 )){
							GetTypePay();
						}else{
							application.T("请输交易金额");
						}
					}else{
						application.T("请输交易时间");
					}
				}else{
					application.T("请输入授权号");
				}
			}
		});
		
	}
	//返回按钮
	private void initbtn() {
		backbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThreeAppoIntmentuiActivity.this.finish();
			}
		});
		
	}
	private void SetAdapter() {
		ConsumeAdapter adapter=new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions 0 to 8 append digits position+1 (1 to 9), 9 is ignored, 10
				// appends 0 and 11 deletes the last digit. The same mapping repeats for each of
				// the three fields.
				if(ed_type==1){
				if (position == 9) {
					Log.w(TAG, "小数点，不做处理:" + position);
				} else if (position == 10) {
					Log.w(TAG, "0按钮:" + position);
					// Digits beyond the 13th are silently dropped; the field is still redrawn.
					if (Lcode == null || Lcode.length() <13) {
						Lcode = Lcode + 0;
					}
				} else if (position == 11) {
					Log.w(TAG, "删除按钮:" + position);
					if (Lcode == null || TextUtils.isEmpty(Lcode)) {
						Log.w(TAG, "参考号为空，不能删除");
					}else{
						Lcode = Lcode
								.substring(0, Lcode.length() - 1);
					}
				} else {
					Log.w(TAG, "positon:" + position);
					if (Lcode == null || Lcode.length() <13) {
						Lcode = Lcode + (position+1);
					}
				}
					handler.sendEmptyMessage(2);
				
			}else if(ed_type==2){
				if (position == 9) {
					Log.w(TAG, "小数点，不做处理:" + position);
				} else if (position == 10) {
					Log.w(TAG, "0按钮:" + position);
					// Time accepts at most 8 digits.
					if (Ltime == null || Ltime.length() <8) {
						Ltime = Ltime + 0;
					}
				} else if (position == 11) {
					Log.w(TAG, "删除按钮:" + position);
					if (Ltime == null || TextUtils.isEmpty(Ltime)) {
						Log.w(TAG, "交易时间为空，不能删除");
					}else{
						Ltime = Ltime
								.substring(0, Ltime.length() - 1);
					}
				} else {
					Log.w(TAG, "positon:" + position);
					if (Ltime == null || Ltime.length() <8) {
						Ltime = Ltime + (position+1);
					}
				}
					handler.sendEmptyMessage(3);

			}else if(ed_type==3){
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:" + position);
					} else if (position == 10) {
						Log.w(TAG, "0按钮:" + position);
						// An 11-digit cap in cents allows at most 999999999.99.
						if (price == null || price.length() <11) {
							price = price + 0;
						}
					} else if (position == 11) {
						Log.w(TAG, "删除按钮:" + position);
						if (price == null || TextUtils.isEmpty(price)) {
							Log.w(TAG, "金额为空，不能删除");
						}else{
							price = price
									.substring(0, price.length() - 1);
						}
					} else {
						Log.w(TAG, "positon:" + position);
						if (price == null || price.length() <11) {
							price = price + (position+1);
						}
					}
						// The redraw is sent even for the ignored decimal key, so the display
						// stays the same.
						handler.sendEmptyMessage(1);
			}
			}
		});
	}
	

	/**
	 * 开始交易
	 */
	private void GetTypePay() {

		// 卡类型
		application.requestData.putValue("CARDTYPE",
				BaseData.CARDTYPE_BANKCARD);
		// 交易类型
		application.requestData.putValue("TRANSTYPE",
				BaseData.TRANSTYPE_AUTH_VOID);
		// 交易金额
		application.requestData.putValue("AMOUNT", content_ed3.getText().toString());
		//原授权号
		application.requestData.putValue("ORIG_AUTH_NO", content_ed.getText().toString());
		//原交易时间
		application.requestData.putValue("ORIG_DATE", content_ed2.getText().toString());
		// All five values go into the shared application.requestData, which doTrans serializes
		// whole. The amount is taken from the displayed text, so it is the formatted,
		// Drop1-processed string rather than the raw cent digits.
		doTrans();
	}
	private void doTrans() {
		try {
			Intent intent = new Intent();
			// An explicit component targets the USDK app's MainActivity; if that app is missing,
			// startActivityForResult throws ActivityNotFoundException and the catch below shows a
			// message.
			intent.setComponent(new ComponentName("com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));

			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", application.requestData);
			intent.putExtras(bundle);
			// Request code application.SEND_USDK_REQUEST is the only one onActivityResult handles.
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
			// 结束当前的activity
			Intent in = new Intent(application.actionfinish);
			// The finish broadcast is sent only after the launch succeeds; this activity itself
			// stays open to receive the result.
			ThreeAppoIntmentuiActivity.this.sendBroadcast(in);
		} catch (Exception e) {
			Log.e(TAG, "错误：" + e.getMessage());
			application.T("调起失败，请使用pos机操作");
		}
	}
	/**
	 * 返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null data intent skips straight to logging the result code.
		if (requestCode == application.SEND_USDK_REQUEST) {
			if (data != null) {
				Bundle extras = data.getExtras();
				// Without a RESPONSE object no result screen is shown and this activity remains
				// open.
				if (extras == null || extras.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				// 返回指定的数据
				ResponseData respone = (ResponseData) extras
						.getSerializable("RESPONSE");
				
				Log.w(TAG, "交易结果：" + respone.getValue("REJCODE_CN"));
				Intent in = new Intent();
				in.setClass(ThreeAppoIntmentuiActivity.this, FailActivity.class);
				// Type "11" is passed to FailActivity with the raw resultCode and the reject code
				// and message from the response.
				in.putExtra("IsType", "11");
				in.putExtra("resultCode", resultCode+"");
				Log.w(TAG, "返回标识：" + respone.getValue("REJCODE"));
				in.putExtra("REJCODE", respone.getValue("REJCODE")+"");
				// The card number is logged only through application.HideCardNo.
				Log.w(TAG, "卡号："+application.HideCardNo(respone.getValue("CARDNO")) +"---金额:"+respone.getValue("AMOUNT"));
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				startActivity(in);
				// Closing here means going back from the result screen does not return to this
				// form.
				finish();
			}
			Log.w(TAG, "调用返回：" + resultCode);
		}
	}
	/**
	 * 密码验证弹窗
	 */
	private void popu() {
		view3 = LayoutInflater.from(this).inflate(R.layout.popu_shuerdp, null);
		// A full-screen, focusable popup; dimming the window to half alpha marks the form as
		// blocked until the password is accepted.
		popu_call = new PopupWindow(view3, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		popu_call.setFocusable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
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
		// Returning false leaves every key event unhandled, so the back key still reaches the
		// popup's own handling.
		view3.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		//取消按钮
		TextView  dismiss=(TextView) view3.findViewById(R.id.dismiss);
		//确定按钮
		TextView shuerbtn=(TextView) view3.findViewById(R.id.shuerbtn);
		//密码
		EditText content_ed=(EditText) view3.findViewById(R.id.content_ed);
		//取消按钮
		dismiss.setOnClickListener(new OnClickListener() {
				
		@Override
			public void onClick(View v) {
			//关闭弹窗并结束页面
				popu_call.dismiss();
				// dismiss() already runs the dismiss listener, which restores alpha and finishes
				// too; these lines repeat that work.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				ThreeAppoIntmentuiActivity.this.finish();
			}
		});
		shuerbtn.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// The input is trimmed before both the emptiness check and the comparison with
				// application.Manager_PWD.
				if(content_ed.getText().toString().trim()!=null&&!TextUtils.isEmpty(content_ed.getText().toString().trim())){
					if(application.Manager_PWD.equals(content_ed.getText().toString().trim())){
						popu_call.setOnDismissListener(null);
						popu_call.dismiss();
						// With the listener removed, the alpha must be restored here by hand, and
						// the form stays open for entry.
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}else{
						application.T("密码错误");
						// A wrong password clears the field and hides the soft keyboard, keeping
						// the popup open for another try.
						content_ed.setText("");
						diskey();
					}
				}else{
					application.T("请输入密码");
				}
			}
		});
	}
	/**
	 * Hides the soft keyboard for whichever view has focus; when no view is focused,
	 * getCurrentFocus returns null, and the resulting NullPointerException is caught and ignored.
	 */
	public void diskey(){
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ThreeAppoIntmentuiActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (NullPointerException e){
			
		}
		
	}
}
