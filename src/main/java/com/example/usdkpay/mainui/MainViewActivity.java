/*
 * Main menu of the payment app. Its tap targets open the card-payment screen, the QR scanner, a
 * manager screen or a web page, or else build a request in the shared application.requestData and
 * hand it to the external com.allinpay.usdk app through doTrans. Before such a request, the grid
 * handler stores the kind of transaction in IsType. onActivityResult reads that field when the
 * reply arrives and forwards it, with the reply's codes and text, to FailActivity. The back key
 * needs two presses within two seconds to end the process, with a Timer resetting the flag between
 * them.
 */
package com.example.usdkpay.mainui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.allinpay.usdk.core.data.BaseData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.ConsumeActivity;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.mainui.adapter.MainViewAdapter;
import com.example.usdkpay.managerui.ManagerActivity;
import com.example.qiaofangbao.tool.DoubleClickExitApp;
import com.joy.zx_qrcode.CaptureActivitytwo;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	这里是接口调用的主界面
 */
public class MainViewActivity extends Activity {
	private static final String TAG="MainViewActivity";
	
	GridView main_gridview;
	ImageView opena,openb,bt_btn_fors;
	DoubleClickExitApp mDoubleClickExitApp;
	/**
	 * This value is sent to FailActivity as the result type: grid item 0 sets "2", items 3 and 5
	 * set "8".
	 */
	String IsType="2"; //1是消费，2是余额查询
	/**
	 * Only GetPrint reads this text, as PRINT_APPEND_TEXT in the print request.
	 */
	private String printAppendText =
			"用于哈勃望远镜上的涂料是宇宙中最黑的物质之一。它通过降低散射光线，以使哈勃望远镜能拍摄太阳系内外天体的最优质图片。\n"+
			"但是英国公司Surrey Nano Systems制造出了更黑的材料。\n"+
			"这种黑的惊人的材料被称为Vantablack，它黑到以至于目前甚至无法测量它到底有多黑。。。\n"+
			"该公司在YouTube上发布视频，比较了Vantablack和哈勃望远镜采用的黑色涂料Aeroglaze Z306。\n"+
			"跟Vantablack相比，Aeroglaze看上去甚至不像黑色材料。研究人员用同一束光照射两种材料，我们能看到哈勃黑色涂料的反光，但是却看不到Vantablack的反光";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainview);
		main_gridview=(GridView) findViewById(R.id.main_gridview);
		opena=(ImageView) findViewById(R.id.opena);
		openb=(ImageView) findViewById(R.id.openb);
		bt_btn_fors=(ImageView) findViewById(R.id.bt_btn_fors);
		bt_btn_fors.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//刷卡交易方式
		opena.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent inetnt=new Intent(MainViewActivity.this,ConsumeActivity.class);
				// Card payment and the grid's item 1 both open ConsumeActivity and differ only by
				// the integer Type extra, 1 here and 3 there.
				inetnt.putExtra("Type", 1);
				startActivity(inetnt);
			}
		});
		//扫码交易方式
		openb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取二维码值
				startActivity(new Intent(MainViewActivity.this,CaptureActivitytwo.class));
			}
		});
		//其他交易方式
		MainViewAdapter adapter=new MainViewAdapter(MainViewActivity.this);
		main_gridview.setAdapter(adapter);
		main_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of MainViewAdapter's items. Items 1, 2 and 4 leave
				// IsType unchanged because they do not go through doTrans.
				if(position==0){
					//余额查询
					IsType="2";
					GetPay();
				} else if(position==1){
					Intent inetnt=new Intent(MainViewActivity.this,ConsumeActivity.class);
					inetnt.putExtra("Type", 3);
					startActivity(inetnt);
				}else if(position==2){
					startActivity(new Intent(MainViewActivity.this,ManagerActivity.class));
				}else if(position==3){
					IsType="8";
					//调起设置
					GetSetting();
				}else if(position==4){
					Intent intent = new Intent(MainViewActivity.this,WebViewActivity.class);
					//0代表fragment跳进来 1 代表mainview进入
					WebViewActivity.FinishType = 1;
					startActivity(intent);
				}else if(position==5){
					IsType="8";
					//调起设置
					GetSetting();
				}
			}
		});
		mDoubleClickExitApp=new DoubleClickExitApp(this);
	}
	
	//余额查询
	private void GetPay(){
		// GetPay, GetSetting and GetPrint all write into the one shared request object and then
		// send it, so the keys they set must be in place before doTrans serialises it.
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_GET_BALANCE);
		doTrans();
	}
	
	//获取设置
	private void GetSetting(){
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_MANAGER);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_CONFIG_PARA);
		doTrans();
	}
	//打印
	private void GetPrint(){
		application.requestData.putValue("CARDTYPE", BaseData.CARDTYPE_BANKCARD);
		application.requestData.putValue("TRANSTYPE", BaseData.TRANSTYPE_PRINT_PAPER);
		//追加打印的文字
		application.requestData.putValue("PRINT_APPEND_TEXT",printAppendText);
		doTrans();
	}
	
	/**
	 * The explicit component targets the usdk app's MainActivity. If that app is missing,
	 * startActivityForResult throws ActivityNotFoundException, which is caught here and reported
	 * with a toast.
	 */
	private void doTrans() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.allinpay.usdk",
					"com.allinpay.usdk.MainActivity"));
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("REQUEST",
					application.requestData);
			intent.putExtras(mBundle);
			startActivityForResult(intent, application.SEND_USDK_REQUEST);
		} catch (Exception e) {
			Log.e(TAG,"错误："+e.getMessage());
			application.T("调起失败，请使用pos机操作");  
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 刷卡返回
		if (requestCode == application.SEND_USDK_REQUEST) {
			// If the usdk screen returns no intent, nothing reaches FailActivity; only the final
			// log line runs.
			if (data != null) {
				Bundle mBundle = data.getExtras();
				// A reply without RESPONSE, as on a cancelled payment, is treated like one with no extras.
				if (mBundle == null || mBundle.getSerializable("RESPONSE") == null) {
					application.T("未返回数据");
					return;
				}
				ResponseData respone = (ResponseData) mBundle
						.getSerializable("RESPONSE");

				Log.w(TAG, "交易结果："+respone.getValue("REJCODE_CN"));
				
				
				Intent in = new Intent();
				in.setClass(MainViewActivity.this, FailActivity.class);
				// IsType is read when the reply arrives, so it holds whatever the last grid tap
				// stored: 2 for a balance query, 8 for settings.
				in.putExtra("IsType", ""+IsType);
				// resultCode is the result code the usdk activity finished with, turned into a
				// string; FailActivity treats "0" as success.
				in.putExtra("resultCode", ""+resultCode); //返回码 其中0为正常，其他的为错误
				Log.w(TAG, "返回标识："+respone.getValue("REJCODE"));
				// The string concatenation turns a missing REJCODE into the text "null", so this
				// extra always arrives non-null.
				in.putExtra("REJCODE", ""+respone.getValue("REJCODE"));//交易结果标识
				 // Only a balance query forwards the card number; FailActivity then masks it and
				 // shows asterisks in place of the amount.
				 if("2".equals(IsType)){
					 //余额查询传递卡号
					 Log.e(TAG, "卡号"+application.HideCardNo(respone.getValue("CARDNO"))+"---金额:"+respone.getValue("AMOUNT"));
					 in.putExtra("CARDNO", respone.getValue("CARDNO"));//卡号
				 }
				in.putExtra("IsResult", respone.getValue("REJCODE_CN")); //返回信息
				startActivity(in);
			}
			Log.w(TAG, "调用返回："+resultCode);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// The first press sets isExit and arms a reset; a second press before the reset runs
			// ends the process.
			if(!isExit){
				isExit=true;
				Toast.makeText(MainViewActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
				// A TimerTask can be scheduled only once. hasTask is set when the task has run, so
				// each later first press gets a new task to disarm the exit.
				if(hasTask){
					task = new TimerTask() {
						public void run() {
							isExit = false;
						}
					};
				}
				// After 2000 ms the task clears isExit, so a second press more than two seconds
				// after the first only starts the cycle again.
				tExit.schedule(task, 2000);
			}else{
				isExit=false;
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer discards any pending reset task and stops the timer thread along
		// with the activity.
		tExit.cancel();
		super.onDestroy();
	}

	/**
	 * The key handler and the timer thread share tExit, isExit, hasTask and task. The initial task
	 * also sets hasTask when it runs, so onKeyDown replaces it before the next scheduling.
	 */
	Timer tExit = new Timer();     
    boolean isExit;     
    boolean hasTask;          
    TimerTask task = new TimerTask() {     
        public void run() {     
            isExit = false;     
            hasTask = true;     
        }     
    };     
	

}
