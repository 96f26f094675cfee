/*
 * Lets the user key in a sale amount on a twelve-key grid and send it, with a payment type, to an
 * external payment app. Each key press edits the digit string price and posts message 1 to
 * handler, which rewrites those digits as yuan.cents text in content_ed. The confirm button
 * requires price above zero, writes the card type, the sale type and the shown amount into the
 * shared application.requestData, and starts the payment activity for a result. Selected fields of
 * that result go to FailActivity with IsType "1", and then this screen closes.
 */
package com.example.usdkpay.consume;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeAdapter;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.tools.MyGridView;

public class ConsumeActivity extends Activity {
	private static final String TAG = "ConsumeActivity";
	private MyGridView setKey;
	private EditText content_ed;
	ImageView back_btnd;
	/**
	 * Holds the digits as typed, read as cents by the handler, so "123" is shown as 1.23.
	 */
	private String price = "";
	private ImageView selecet1,selecet2,selecet3;
	private TextView shuerbtn;
	/**
	 * 1, 2 and 3 select bank card, Alipay and WeChat in GetTypePay; the launching intent can
	 * preset it through the "Type" extra.
	 */
	private int Type = 1;//调用的类型

	LinearLayout toplinearview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consume);
		toplinearview = (LinearLayout)findViewById(R.id.toplinearview);
		back_btnd = (ImageView)findViewById(R.id.back_btnd);
		Type = getIntent().getIntExtra("Type", 1);
		back_btnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		initview();
		initbtn();
		
		// Only the selector that matches the incoming Type is shown, so the payment type cannot be
		// switched on this screen; a Type outside 1–3 hides all three.
		selecet1.setVisibility(Type == 1? View.VISIBLE:View.GONE);
		selecet2.setVisibility(Type == 2? View.VISIBLE:View.GONE);
		selecet3.setVisibility(Type == 3? View.VISIBLE:View.GONE);
		IsSelecetOrNone(Type);
	}
	
	private void initview()
	{
		selecet1 = (ImageView)findViewById(R.id.selecet1);
		selecet2 = (ImageView)findViewById(R.id.selecet2);
		selecet3 = (ImageView)findViewById(R.id.selecet3);
		content_ed = (EditText)findViewById(R.id.content_ed);
		setKey = (MyGridView)findViewById(R.id.setKey);
		shuerbtn = (TextView)findViewById(R.id.shuerbtn);
		SetAdapter();
	}
	
	private void SetAdapter()
	{
		ConsumeAdapter adapter = new ConsumeAdapter(this);
		setKey.setAdapter(adapter);
		setKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Keys map by position: 0–8 append the digits 1–9 (position+1), 9 is the decimal
				// point and is ignored because price is kept in cents, 10 appends 0, and 11
				// deletes the last character.
				if(position == 9)//",",小数点，不做处理
				{
					Log.w(TAG, "小数点，不做处理:"+position);
				}else if(position == 10)//"0"
				{
					Log.w(TAG, "0按钮:"+position);
					// Both digit branches stop appending at 11 characters, so price never grows
					// past that length.
					if(price != null && price.length() >= 11)//限制长度
					{
						
					}else
					{
						price = price+"0";
					}
					
				}else if(position == 11)//"<--"
				{
					Log.w(TAG, "删除按钮:"+position);//主要是删除，小数点，数字
					if(price != null && !TextUtils.isEmpty(price))
					{
						price = price.substring(0, price.length()-1);
					}else
					{
						Log.w(TAG, "金额为空，不能删除");
					}
				}else//"1-9"
				{
					Log.w(TAG, "positon:"+position);
					if(price != null && price.length() >= 11)//限制输入长度
					{
						
					}else
					{
						price = price+(position+1);
					}
				}
				// The display is refreshed after every key, including ignored decimal-point
				// presses and deletes on an empty amount.
				handler.sendEmptyMessage(1);
			}
		});
	}
	
	/**
	 * 从GridView中得到的数值要进行处理单位位置
	 */
	Handler handler = new Handler()
	{
		// An empty price is reset to "0" here, so later keys append to that "0", and the result of
		// removedrop is what gets split. The last two characters become cents and the rest yuan:
		// "123" becomes "1.23", a single digit "5" becomes "0.05", and a value not above zero
		// shows "0.00". The text passes through application.Drop1 before it is shown.
		public void handleMessage(Message msg)
		{
			content_ed.setTextColor(Color.parseColor("#000000"));
			if(msg.what == 1)
			{
				String prid = "";
				if(price == null || TextUtils.isEmpty(price))
					price = "0";
				if(Double.valueOf(price) > 0)//如果大于0，那么要进行处理，补零，去零等的操作
				{
					//去除开头的零等操作
					price = application.removedrop(price);
					if(price.length() > 1)
					{
						String cents = price.substring(price.length()-2, price.length());
						String yuan = price.substring(0, price.length()-2);
						prid = yuan+"."+cents;
					}else
					{
						prid = "0.0"+price;
					}
				}else
				{
					prid = "0.00";
				}
				content_ed.setText(application.Drop1(prid));
			}
		}
	};
	
	private void initbtn()
	{
		selecet1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = 1;
				IsSelecetOrNone(1);
			}
		});
		selecet2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = 2;
				IsSelecetOrNone(2);
			}
		});
		selecet3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type = 3;
				IsSelecetOrNone(3);
			}
		});
		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check runs on the raw digit string, not on the formatted text; "0" or "00"
				// fail it and show the enter-amount toast.
				if(price != null && !TextUtils.isEmpty(price) && Double.valueOf(price) > 0)//金额大于0才能走下面流程
				{
					GetTypePay();
				}else
				{
					application.T("请输入金额");
				}
			}
		});
	}
	
	/**
	 * Writes into the static application.requestData, the same object ConsumeCaptureActivity fills
	 * before its own launch. AMOUNT is the formatted text from content_ed, not price. Types other
	 * than 1–3 add no CARDTYPE.
	 */
	private void GetTypePay()
	{
		if(Type == 1)//表示银联刷卡
		{
			application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		}else if(Type == 2)//表示支付宝
		{
			application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_ALP);
		}else if(Type == 3)//表示微信
		{
			application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_WXP);
		}
		application.requestData.putValue("TRANSTYPE",BaseData.TRANSTYPE_SALE); //交易类型
		application.requestData.putValue("AMOUNT", content_ed.getText().toString());//获取金额
		doTrans();
	}
	
	
	/**
	 * Function:传递参数，进入。USDK包
	 */
	private void doTrans() {
		// The payment app is addressed by explicit package and activity name. If it is not
		// installed, startActivityForResult throws, and the catch shows a toast asking the user to
		// use the POS machine. The reply arrives in onActivityResult under SEND_USDK_REQUEST.
		try {
			Intent intent = new Intent();
			// 调用UPAY应用
			intent.setComponent(new ComponentName("com.allinpay.usdk","com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", application.requestData);
			intent.putExtras(bundle);
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
		} catch (Exception e) {
			Log.e(TAG, "错误："+e.getMessage());
			application.T("调起失败，请使用pos机操作");
		}
	}
	
	
	/**
	 * Gives the chosen selector its highlighted drawable and the other two their plain ones;
	 * values outside 1–3 change nothing.
	 */
	private void IsSelecetOrNone(int IsStauts) //判断选中哪个选项卡
	{
		if(IsStauts == 1)
		{
			selecet1.setImageResource(R.drawable.btn_ylk_slt);
			selecet2.setImageResource(R.drawable.btn_zfb);
			selecet3.setImageResource(R.drawable.btn_weixin);
		}else if(IsStauts == 2)
		{
			selecet1.setImageResource(R.drawable.btn_ylk);
			selecet2.setImageResource(R.drawable.btn_zfb_slt);
			selecet3.setImageResource(R.drawable.btn_weixin);
		}else if(IsStauts == 3)
		{
			selecet1.setImageResource(R.drawable.btn_ylk);
			selecet2.setImageResource(R.drawable.btn_zfb);
			selecet3.setImageResource(R.drawable.btn_weixin_slt);
		}
	}
	
	/**
	 * （非 Javadoc）
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//SEND_USDK_REQUEST：为交易请求码
		if(requestCode == application.SEND_USDK_REQUEST)
		{
			// When data is null, nothing is shown, only the result code is logged, and the screen
			// stays open.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle == null||bundle.getSerializable("RESPONSE")==null)
				{
					application.T("未返回数据");
					return;
				}else
				{
					// Every response, approved or rejected, goes to FailActivity, and TRACE_NO is
					// passed on under the key TRACENO. This activity finishes afterwards, so Back
					// does not return to the keypad.
					ResponseData respone = (ResponseData)bundle.getSerializable("RESPONSE");
					Log.w(TAG, "交易结果："+respone.getValue("REJCODE_CN"));
					Intent in = new Intent();
					in.setClass(ConsumeActivity.this, FailActivity.class);
					in.putExtra("IsType", "1");
					in.putExtra("resultCode", ""+resultCode);
					Log.w(TAG, "返回标识："+respone.getValue("REJCODE"));
					in.putExtra("REJCODE", ""+respone.getValue("REJCODE"));
					in.putExtra("CARDNO", respone.getValue("CARDNO"));
					Log.w(TAG, "金额："+respone.getValue("AMOUNT"));
					in.putExtra("AMOUNT", respone.getValue("AMOUNT"));
					Log.w(TAG, "凭证号："+respone.getValue("TRACE_NO"));
					in.putExtra("TRACENO", respone.getValue("TRACE_NO"));
					in.putExtra("IsResult", respone.getValue("REJCODE_CN"));
					startActivity(in);
					finish();
				}
			}
			Log.w(TAG, "调用返回："+resultCode);
		}
	}
}
