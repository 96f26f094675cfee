/*
 * Gates a screen behind a manager password popup, then collects an authorization number, a
 * transaction date and an amount through an on-screen digit grid, and hands them to an external
 * payment app as an auth-completion request. onCreate posts message 5, and the handler then shows
 * the password popup; closing that popup any way except with the right password finishes the
 * activity. Each grid tap appends to or trims one of three string buffers, chosen by ed_type, and
 * handler messages 1 to 3 copy that buffer into its EditText. The confirm button fills the shared
 * application.requestData and launches the payment app for a result. onActivityResult forwards the
 * reply to FailActivity.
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
import android.view.ViewGroup.LayoutParams;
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

public class TwoAppoIntmentuiActivity extends Activity {
	
	
	private static final String TAG = "TwoAppoIntmentuiActivity" ;
	ImageView backbtn ;
	PopupWindow popu_call;
	EditText content_ed;
	EditText content_ed2;
	EditText content_ed3;
	
	TextView btn_textview1;
	TextView btn_textview2;
	TextView btn_textview3;
	TextView shuerbtn;
	View view3;
	/**
	 * Picks which buffer the grid edits: Lcode, Ltime or price. The three label buttons set it and
	 * give the matching EditText the mode_selecet_ed background, while the other two get
	 * mode_selecet_ed2.
	 */
	int ed_type = 1;//1为授权号，2为交易时间，3为交易金额
	private GridView setKey;
	
	/**
	 * Amount held as digits only, counted in cents: the handler puts a point before the last two
	 * digits, so "12345" shows as 123.45. The grid caps it at 11 digits, which allows up to
	 * 999999999.99.
	 */
	private String price = "";
	/**
	 * The grid caps this at 13 digits; it is shown in content_ed.
	 */
	private String	Lcode = "";//参考号
	/**
	 * The grid caps this at 8 digits; it is shown in content_ed2.
	 */
	private String Ltime = "";//时间
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twoappointmentui);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		
		// The password popup is raised through the handler, so it appears each time this screen is
		// created.
		handler.sendEmptyMessage(5);
		
		initview();
		
		initbtn();
		
	}
	
	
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
		btn_textview1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_type = 1 ;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});
		btn_textview2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_type = 2 ;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed2);
			}
		});
		btn_textview3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_type = 3 ;
				content_ed.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed2.setBackgroundResource(R.drawable.mode_selecet_ed2);
				content_ed3.setBackgroundResource(R.drawable.mode_selecet_ed);
			}
		});
		// Fields are checked in the order authorization number, time, amount, and only the first
		// empty one gets a toast. The amount also needs price above zero, so a displayed 0.00 is
		// refused. GetTypePay runs only when every check passes.
		shuerbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content_ed.getText().toString()==null||TextUtils.isEmpty(content_ed.getText().toString())) {
					application.T("请输入授权号");
				}else if (content_ed2.getText().toString()==null||TextUtils.isEmpty(content_ed2.getText().toString())) {
					application.T("请输交易时间");
				}else if (content_ed3.getText().toString()==null||TextUtils.isEmpty(content_ed3.getText().toString())||TextUtils.isEmpty(price)||Double.valueOf(price)<=0) {
					application.T("请输交易金额");
				}else {
					GetTypePay();
				}
			}
		});
	
	}


	private void initbtn() {
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TwoAppoIntmentuiActivity.this.finish();
			}
		});
	}
	
	
	
	
	/**
	 * Every buffer uses the same key mapping. Positions 0 to 8 append the digits 1 to 9
	 * (position+1), position 9 is the decimal point and is ignored, 10 appends 0, and 11 removes
	 * the last character. Appends stop at the buffer's cap, and a delete on an empty buffer only
	 * logs. Each tap then sends the handler the message that refreshes that field.
	 */
	private void SetAdapter() {
		ConsumeAdapter adapter = new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ed_type == 1) {//授权号,交易时间,交易金额
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:"+position);
					}else if (position == 10) {
						Log.w(TAG, "0按钮:"+position);
						if (Lcode ==null||Lcode.length()<13) {
							Lcode += "0";
						}
					}else if (position == 11) {
						Log.w(TAG, "删除按钮:"+position);
						if (Lcode ==null||TextUtils.isEmpty(Lcode)) {
							Log.w(TAG, "参考号为空，不能删除");
						}else {
							Lcode = Lcode.substring(0, Lcode.length()-1);
						}
					}else {
						Log.w(TAG, "positon:"+position);
						if (Lcode ==null||Lcode.length()<13) {
							// Example: a tap on position 4 appends "5".
							Lcode += (position+1);
						}
					}
					handler.sendEmptyMessage(2);
				}else if (ed_type ==2) {
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:"+position);
					}else if (position == 10) {
						Log.w(TAG, "0按钮:"+position);
						if (Ltime ==null||Ltime.length()<8) {
							Ltime += "0";
						}
					}else if (position == 11) {
						Log.w(TAG, "删除按钮:"+position);
						if (Ltime ==null||TextUtils.isEmpty(Ltime)) {
							Log.w(TAG, "交易时间为空，不能删除");
						}else {
							Ltime = Ltime.substring(0, Ltime.length()-1);
						}
					}else {
						Log.w(TAG, "positon:"+position);
						if (Ltime ==null||Ltime.length()<8) {
							Ltime += (position+1);
						}
					}
					handler.sendEmptyMessage(3);
				}else if (ed_type ==3) {
					if (position == 9) {
						Log.w(TAG, "小数点，不做处理:"+position);
					}else if (position == 10) {
						Log.w(TAG, "0按钮:"+position);
						
						if (price ==null||price.length()<11) {
							price += "0";
						}
						
					}else if (position == 11) {
						Log.w(TAG, "删除按钮:"+position);
						if (price ==null||TextUtils.isEmpty(price)) {
							Log.w(TAG, "金额为空，不能删除");
						}else {
							price = price.substring(0, price.length()-1);
						}
					}else {
						Log.w(TAG, "positon:"+position);
						if (price ==null||price.length()<11) {
							price += (position+1);
						}
					}
					handler.sendEmptyMessage(1);
				}
				
			}

		});
	}
	
	
	
	/**
	 * The handler is built on the main thread together with the activity, so messages run on the
	 * UI thread and may touch views. The what values are handled independently: 5 shows the popup,
	 * 1 refreshes the amount, 2 Lcode and 3 Ltime.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what== 5) {//5为验证，管理密码
				// Posting rather than calling popu() directly puts it off until after onCreate has
				// returned. A PopupWindow needs its anchor's window token, which the activity
				// window supplies only once it is set up.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						popu();
					}
				}, 1);
			}
			
			
			if (msg.what == 1) {
				content_ed3.setTextColor(Color.parseColor("#000000"));
				String prid = "0.00";
				// An empty buffer is reset to "0" so that Double.valueOf below has a number to
				// parse. The buffer then keeps that "0", and later digits are appended after it.
				if (price ==null||TextUtils.isEmpty(price)) {
					price ="0";
				}
				if (Double.valueOf(price)>0) {
					// Worked: "7" has one digit and becomes 0.07; "350" splits into "3" and "50"
					// and becomes 3.50; a price of zero keeps the default 0.00.
					if (price.length()>1) {
						String cents = price.substring(price.length()-2, price.length());
						String yuan = price.substring(0, price.length()-2);
						 prid =  yuan+"."+cents;
					}else {
						prid ="0.0"+price;
					}
				}
				content_ed3.setText(application.Drop1(prid));
			}
			
			if (msg.what==2) {//参考号
				content_ed.setTextColor(Color.parseColor("#000000"));
				content_ed.setText(Lcode);
			}
			
			if (msg.what==3) {//交易时间
				content_ed2.setTextColor(Color.parseColor("#000000"));
				content_ed2.setText(Ltime);
			}
			
		}
	};
	
	
	
	/**
	 * AMOUNT takes the text content_ed3 displays, which went through application.Drop1, not the
	 * raw price digits. The other two values are also the EditText texts, not the Lcode and Ltime
	 * buffers.
	 */
	private void GetTypePay() {
		//设置公共部分
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD); 
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_AUTH_CM);

		//申请金额
		application.requestData.putValue("AMOUNT", content_ed3.getText().toString());
		
		//申请授权号
		application.requestData.putValue("ORIG_AUTH_NO", content_ed.getText().toString());
		
		//申请日期
		application.requestData.putValue("ORIG_DATE", content_ed2.getText().toString());
		
		doTrans();
	}
	
	//调起支付软件包
	private void doTrans() {
		try {
			Intent intent = new Intent();
			// This is an explicit component. If that app is not installed, startActivityForResult
			// throws ActivityNotFoundException, and the catch turns it into the toast.
			intent.setComponent(new ComponentName("com.allinpay.usdk", "com.allinpay.usdk.MainActivity"));

			Bundle bundle = new Bundle();
			//请求参数
			bundle.putSerializable("REQUEST", application.requestData);

			intent.putExtras(bundle);
			startActivityForResult(intent,application.SEND_USDK_REQUEST);
			// The broadcast on application.actionfinish goes out right after the launch; this
			// class registers no receiver for it.
			sendBroadcast(new Intent(application.actionfinish));
		} catch (Exception e) {
			Log.e(TAG, "错误："+e.getMessage());
			application.T("调起失败，请使用pos机操作");
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the reply to the payment request is handled here. With no data Intent just the
		// result code is logged; with data but no RESPONSE extra a toast is shown and the method
		// returns early.
		if (requestCode == application.SEND_USDK_REQUEST	) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if(extras == null||extras.getSerializable("RESPONSE")==null) {
					application.T("未返回数据");
					return;
				}

				//处理返回结果
				ResponseData respone = (ResponseData) extras.getSerializable("RESPONSE");

				Log.w(TAG, "交易结果："+respone.getValue("REJCODE_CN"));
				// Every returned response, approved or not, is routed to FailActivity. It gets
				// IsType "10", REJCODE, the raw resultCode and REJCODE_CN as IsResult, all as
				// strings, and then this screen finishes.
				Intent in = new Intent();
				in.setClass(this, FailActivity.class);
				in.putExtra("IsType", "10");
				Log.w(TAG, "返回标识："+respone.getValue("REJCODE"));
				in.putExtra("REJCODE", ""+respone.getValue("REJCODE"));
				Log.w(TAG, "卡号："+application.HideCardNo(respone.getValue("CARDNO"))+"---金额:"+respone.getValue("AMOUNT"));
				in.putExtra("resultCode", ""+resultCode);
				in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
				startActivity(in);
				finish();
			}
			Log.w(TAG, "调用返回："+resultCode);
		}
	}
	
	
	
	
	
	/***
	 * 检验密码
	 * 
	 */
	private void popu() {
		LayoutInflater inflater = LayoutInflater.from(this);
		view3 = inflater.inflate(R.layout.popu_shuerdp, null);
		
		popu_call = new PopupWindow(view3, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		popu_call.setFocusable(true);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();  
		lp.alpha = 0.5f;  
		this.getWindow().setAttributes(lp); 
		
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
		view3.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		
		TextView dismiss = (TextView) view3.findViewById(R.id.dismiss);
		// These locals come from the popup layout and shadow the activity's fields of the same
		// names; the fields still point to the form views.
		TextView shuerbtn = (TextView) view3.findViewById(R.id.shuerbtn);
		final EditText content_ed = (EditText) view3.findViewById(R.id.content_ed);
		
		
		
		dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popu_call.dismiss();
				WindowManager.LayoutParams lp = TwoAppoIntmentuiActivity.this.getWindow().getAttributes();  
				lp.alpha = 1;  
				TwoAppoIntmentuiActivity.this.getWindow().setAttributes(lp);
				finish();
			}
		});
		
		
		shuerbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content_ed.getText().toString().trim()==null||TextUtils.isEmpty(content_ed.getText().toString().trim())) {
					application.T("请输入密码");
				}else {
					if (application.Manager_PWD.equals(content_ed.getText().toString().trim())) {
						// Removing the listener first stops dismiss() from finishing the activity.
						// That is why alpha has to be restored here by hand.
						popu_call.setOnDismissListener(null);
						popu_call.dismiss();
						WindowManager.LayoutParams lp = TwoAppoIntmentuiActivity.this.getWindow().getAttributes();  
						lp.alpha = 1;  
						TwoAppoIntmentuiActivity.this.getWindow().setAttributes(lp);
					}else {
						application.T("密码错误");
						// A wrong entry clears the field and hides the keyboard so the user can
						// try again; the number of attempts is not limited.
						content_ed.setText("");
						diskey();
					}
				}
			}
		});	
	}
	
	/**关闭输入法**/
	public void diskey(){
		// getCurrentFocus() returns null when no view has focus, and the resulting
		// NullPointerException is swallowed, so the call then does nothing.
		try {
			((InputMethodManager) TwoAppoIntmentuiActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					TwoAppoIntmentuiActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {}
	}
	
}
