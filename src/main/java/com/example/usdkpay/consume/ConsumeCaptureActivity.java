/*
 * Shows payment details passed in through intent extras and lets the user pay that fixed amount
 * with a chosen method through the external payment app. The amount comes only from the "money"
 * extra. The other fields are prefilled display texts, and what is typed into them is never read
 * back. On confirm it fills application.requestData, starts the payment app for a result and
 * broadcasts actionfinishConsumeMain so ConsumeMainActivity closes. The result goes to
 * FailActivity with IsType "101", and then this screen finishes.
 */
package com.example.usdkpay.consume;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.failui.FailActivity;

public class ConsumeCaptureActivity extends Activity {
	private static final String TAG = "ConsumeCaptureActivity";
	ImageView back_btnd;
	private TextView selecet1,selecet2,selecet3;
	private TextView shuerbtn;
	/**
	 * Starts at 1 (bank card) and, unlike ConsumeActivity, is not read from the intent; all three
	 * selectors stay visible, so the user can switch.
	 */
	private int Type = 1;//调用的类型
	
	EditText corporatename,corporateid,storename,storeid,contractnumber,money,timedate,memo;//公司名称，公司ID，门店名称,门店ID,合同编号,金额,时间,备注
	
	/**
	 * The raw "money" extra, used both for display and unchanged as AMOUNT; it is null if the
	 * extra is absent.
	 */
	private String Money = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumecapture);
		back_btnd = (ImageView)findViewById(R.id.back_btnd);
		back_btnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initview();
		initbtn();
	}
	
	private void initview()
	{
		selecet1 = (TextView)findViewById(R.id.selecet1);
		selecet2 = (TextView)findViewById(R.id.selecet2);
		selecet3 = (TextView)findViewById(R.id.selecet3);
		shuerbtn = (TextView)findViewById(R.id.shuerbtn);
		corporatename = (EditText)findViewById(R.id.corporatename);
		corporateid = (EditText)findViewById(R.id.corporateid);
		storename = (EditText)findViewById(R.id.storename);
		storeid = (EditText)findViewById(R.id.storeid);
		contractnumber = (EditText)findViewById(R.id.contractnumber);
		money = (EditText)findViewById(R.id.money);
		timedate = (EditText)findViewById(R.id.timedate);
		memo = (EditText)findViewById(R.id.memo);
		
		// Each field is a label followed by its extra; because of string concatenation, a missing
		// extra shows as "null" after the label.
		Money = getIntent().getStringExtra("money");
		corporatename.setText("公司名称："+getIntent().getStringExtra("corporatename"));
		corporateid.setText("公司ID："+getIntent().getStringExtra("corporateid"));
		storename.setText("门店名称："+getIntent().getStringExtra("storename"));
		storeid.setText("门店ID："+getIntent().getStringExtra("storeid"));
		contractnumber.setText("合同编号："+getIntent().getStringExtra("contractnumber"));
		money.setText("金额：￥"+Money);
		timedate.setText("日期："+getIntent().getStringExtra("timedate"));
		memo.setText("备注："+getIntent().getStringExtra("memo"));
	}
	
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
				// Money must be non-empty and parse to a value above zero; "0" or "-5" show the
				// amount-error toast.
				if(Money != null && !TextUtils.isEmpty(Money) && !(Double.valueOf(Money) <= 0))//金额大于0才能走下面流程
				{
					GetTypePay();
				}else
				{
					application.T("金额错误");
				}
			}
		});
	}
	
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
		// The amount is sent as the extra's own text, whereas ConsumeActivity sends its formatted
		// display text.
		application.requestData.putValue("AMOUNT", Money);//获取金额
		doTrans();
	}
	
	
	/**
	 * Function:传递参数，进入。USDK包
	 */
	private void doTrans() {
		try {
			Intent intent = new Intent();
			// 调用UPAY应用
			intent.setComponent(new ComponentName("com.allinpay.usdk","com.allinpay.usdk.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putSerializable("REQUEST", application.requestData);
			intent.putExtras(bundle);
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
			// The broadcast comes after the launch, so if starting the payment app throws, the
			// catch runs instead and ConsumeMainActivity stays open.
			sendBroadcast(new Intent(application.actionfinishConsumeMain));
		} catch (Exception e) {
			Log.e(TAG, "错误："+e.getMessage());
			application.T("调起失败，请使用pos机操作");
		}
	}
	
	
	/**
	 * Sets backgrounds because the selectors here are TextViews; the mapping is otherwise the same
	 * as in ConsumeActivity.
	 */
	private void IsSelecetOrNone(int IsStauts) //判断选中哪个选项卡
	{
		if(IsStauts == 1)
		{
			selecet1.setBackgroundResource(R.drawable.btn_ylk_slt);
			selecet2.setBackgroundResource(R.drawable.btn_zfb);
			selecet3.setBackgroundResource(R.drawable.btn_weixin);
		}else if(IsStauts == 2)
		{
			selecet1.setBackgroundResource(R.drawable.btn_ylk);
			selecet2.setBackgroundResource(R.drawable.btn_zfb_slt);
			selecet3.setBackgroundResource(R.drawable.btn_weixin);
		}else if(IsStauts == 3)
		{
			selecet1.setBackgroundResource(R.drawable.btn_ylk);
			selecet2.setBackgroundResource(R.drawable.btn_zfb);
			selecet3.setBackgroundResource(R.drawable.btn_weixin_slt);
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
			// When data is null, only the result code is logged and the screen stays open.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle == null||bundle.getSerializable("RESPONSE")==null)
				{
					application.T("未返回数据");
					return;
				}else
				{
					ResponseData respone = (ResponseData)bundle.getSerializable("RESPONSE");
					Log.w(TAG, "交易结果："+respone.getValue("REJCODE_CN"));
					Intent in = new Intent();
					in.setClass(ConsumeCaptureActivity.this, FailActivity.class);
					// "101" tells FailActivity this result came from this screen rather than from
					// ConsumeActivity's "1"; the other fields are forwarded the same way.
					in.putExtra("IsType", "101");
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
