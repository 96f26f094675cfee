/*
 * Shows the outcome of a payment-terminal transaction. The intent extras decide the title, the
 * colours, which detail panels appear, and how the card number and amount are shown. onCreate
 * binds the views first and then reads every extra into fields. It fills in the card and amount
 * texts, then calls IsYorN for the top-bar background and result colour, and OpenIsView for the
 * title, panels and result text. A result counts as success only when resultCode is "0" and
 * REJCODE is "00", apart from one case for type 13.
 */
package com.example.usdkpay.failui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;

/**
 * [消费成功失败的界面]
 */
public class FailActivity extends Activity {
	private static final String TAG="FailActivity";
	
	private TextView text_result,text_type,shuerbtn,cardnumber,AMOUNTnumber;
	private ImageView bg_topbar_image;

	private LinearLayout isnoned,isnoneds;
	private String IsType="1"; //1是消费，2是余额查询，3是退货，4是撤销,5预授权
	private String IsResult="";
	private String resultCode="";
	private String REJCODE="";
	private String CARDNO="";
	private String AMOUNT="";
	private String TRACENO="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fail);
		// initview must run before any view field is used, because until then every view field is
		// null; initbtn also depends on shuerbtn being bound.
		initview();
		initbtn();
		
		// getStringExtra returns null for a missing extra, so each field default (for example
		// IsType "1") is replaced by null whenever its extra is absent; every check below puts the
		// constant first, so a null simply fails to match.
		IsType=getIntent().getStringExtra("IsType");
		IsResult=getIntent().getStringExtra("IsResult");
		resultCode=getIntent().getStringExtra("resultCode");
		CARDNO=getIntent().getStringExtra("CARDNO");
		AMOUNT=getIntent().getStringExtra("AMOUNT");
		TRACENO=getIntent().getStringExtra("TRACENO");
		REJCODE=getIntent().getStringExtra("REJCODE");
		Log.e(TAG, "凭证号："+TRACENO);
		Log.e(TAG, "交易结果标识："+REJCODE);
		// The card number goes through HideCardNo, so the log shows the masked form.
		Log.e(TAG, "类型："+IsType+"<----->结果："+IsResult+"<----->返回码:"+resultCode+"<----->卡号:"+application.HideCardNo(CARDNO)+"<----->金额:"+AMOUNT);
		
		if(CARDNO==null || "".equals(CARDNO)){
			Log.e(TAG, "当前没有接收到卡号信息，类型不是消费或者消费下单失败");
		}else{ 
			// A card number of six characters or fewer leaves the cardnumber text as the layout
			// set it.
			if(CARDNO!=null && CARDNO.length()>6){
				 //卡号只显示前6位和后4位
				 cardnumber.setText(application.HideCardNo(CARDNO));
			}
			// Only these types show an amount; type 2 shows asterisks instead, and every other
			// type leaves the amount field as the layout set it.
			if("4".equals(IsType) || "1".equals(IsType) || "11".equals(IsType) || "9".equals(IsType) || "12".equals(IsType)
					|| "10".equals(IsType)|| "101".equals(IsType)){
				// The amount is passed through Drop2, divided by 100, and passed through Drop2
				// again before the yuan sign is prepended.
				if(AMOUNT!=null && !"".equals(AMOUNT)){
					//金额以分为单位，转换为元显示
					 AMOUNTnumber.setText("￥"+application.Drop2(""+(Double.valueOf(application.Drop2(AMOUNT))/100)));
				}
			}else if("2".equals(IsType)){
				//余额显示为*
				 AMOUNTnumber.setText("*****");
			}
		}	
			
		IsYorN();
		OpenIsView();
	}
	private void IsYorN(){
		// Success gets the tobars background and black text; failure gets the topbar background
		// and red (#FD5353) text.
		if("0".equals(resultCode) && "00".equals(REJCODE)){
			//成功了 定义成功界面背景和颜色
			bg_topbar_image.setBackgroundResource(R.drawable.tobars);
			text_result.setTextColor(Color.parseColor("#000000"));  
		}else{
			// A sign-in (type 13) with no REJCODE extra at all counts as success whatever
			// resultCode holds; a REJCODE of the text "null" does not match this test.
			if(REJCODE==null && "13".equals(IsType)){
				//成功了 定义成功界面背景和颜色
				bg_topbar_image.setBackgroundResource(R.drawable.tobars);
				text_result.setTextColor(Color.parseColor("#000000")); 
			}else{
				//失败了 定义失败界面背景和颜色
				bg_topbar_image.setBackgroundResource(R.drawable.topbar);
				text_result.setTextColor(Color.parseColor("#FD5353")); 
			}
		}
	}
	
	/**
	 *  根据结果 界面是否显示
	 */
	private void IsVisibleOrGone(){
		// This uses the same success test as IsYorN, so changing one without the other would let
		// the colours and the panels disagree.
		if("0".equals(resultCode) && "00".equals(REJCODE)){
			//显示界面
			isnoned.setVisibility(View.VISIBLE);
			isnoneds.setVisibility(View.VISIBLE);
		}else{
			//隐藏界面
			isnoned.setVisibility(View.GONE);
			isnoneds.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Types 3, 5 and 8 only set the title, and any unlisted type sets nothing but the result text,
	 * so their panels keep the visibility set in the layout.
	 */
	private void OpenIsView(){
		 Log.w("结果界面",""+IsType);
		 if("1".equals(IsType)){
			 //下单成功或失败
			 text_type.setText("下单支付");
			 IsVisibleOrGone();
		 }else if("2".equals(IsType)){
			 //余额查询展示
			 text_type.setText("余额查询");
			 IsVisibleOrGone();
		 }else if("3".equals(IsType)){
			 text_type.setText("退货");
		 }else if("4".equals(IsType)){
			 //撤销
			 text_type.setText("撤销");
			 IsVisibleOrGone();
		 }else if("5".equals(IsType)){
			 text_type.setText("预授权");
		 }else if("7".equals(IsType)){
			 text_type.setText("打印");
			 IsVisibleOrGone();
		 }else if("8".equals(IsType)){
			 text_type.setText("设置");
		 }else if("9".equals(IsType)){
			 //预授权成功
			 text_type.setText("预授权");
			 IsVisibleOrGone();
		 }else if("10".equals(IsType)){
			 //预授权完成通知
			 text_type.setText("预授权完全通知");
			 IsVisibleOrGone();
		 }else if("11".equals(IsType)){
			 //预授权撤销
			 text_type.setText("预授权撤销");
			 IsVisibleOrGone();
		 }else if("12".equals(IsType)){
			 //预授权完成撤销
			 text_type.setText("预授权完成撤销");
			 IsVisibleOrGone();
		 }else if("13".equals(IsType)){
			 //签到
			 text_type.setText("签到");
			 IsVisibleOrGone();
		 }else if("14".equals(IsType)){
			 //结算value=14
			 text_type.setText("结算");
			 IsVisibleOrGone();
		 }else if("15".equals(IsType)){
			 //交易查询value=15
			 text_type.setText("交易查询");
			 IsVisibleOrGone();
		 }else if("16".equals(IsType)){
			 //主密钥下载value=16
			 text_type.setText("主密钥下载");
			 IsVisibleOrGone();
		 }else if("17".equals(IsType)){
			 //重打印value=17
			 text_type.setText("重打印");
			 IsVisibleOrGone();
		 }else if("18".equals(IsType)){
			 //重打印结算单value=18
			 text_type.setText("重打结算单");
			 IsVisibleOrGone();
		 }else if("99".equals(IsType)){
			 //自定义打印
			 text_type.setText("自定义打印");
			 IsVisibleOrGone();
		 }else if("101".equals(IsType)){
			 text_type.setText("扫码下单支付");
			 IsVisibleOrGone();
		 }
		 
		// The result text is set for every type, including unlisted ones.
		text_result.setText(IsResult);
	}

	private void initbtn(){
		// The button only closes this screen and passes nothing back.
		shuerbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭  结束当前界面
				 finish();
			}
		});
	}

	private void initview(){
		text_result=(TextView) findViewById(R.id.text_result);
		text_type=(TextView) findViewById(R.id.text_type);
		shuerbtn=(TextView) findViewById(R.id.shuerbtn);
		bg_topbar_image=(ImageView) findViewById(R.id.bg_topbar_image);
		isnoned=(LinearLayout) findViewById(R.id.isnoned);
		isnoneds=(LinearLayout) findViewById(R.id.isnoneds);
		cardnumber=(TextView) findViewById(R.id.cardnumber);
		AMOUNTnumber=(TextView) findViewById(R.id.AMOUNTnumber);
	}

	
}
