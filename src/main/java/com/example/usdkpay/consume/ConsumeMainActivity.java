/*
 * Shows a grid menu of payment entry points and closes itself when a broadcast tells it to.
 * Position 0 opens the keypad ConsumeActivity and position 1 opens CaptureActivitytwo; other
 * positions do nothing. The receiver listens for application.actionfinishConsumeMain, which
 * ConsumeCaptureActivity sends once it has launched the payment app.
 */
package com.example.usdkpay.consume;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;
import com.example.usdkpay.consume.adapter.ConsumeMainAdapter;
import com.joy.zx_qrcode.CaptureActivitytwo;

public class ConsumeMainActivity extends Activity {
	private static final String TAG = "ManagerActivity";
	GridView appointmentui_gridview;
	private ImageView backbtn;//返回按钮
	
	private int IsType = 13;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumemain);
		initview();
		initBtn();
	}
	
	private void initview()
	{
		appointmentui_gridview = (GridView)findViewById(R.id.appointmentui_gridview);
		backbtn = (ImageView)findViewById(R.id.backbtn);
		ConsumeMainAdapter adapter = new ConsumeMainAdapter(this);
		appointmentui_gridview.setAdapter(adapter);
	}
	
	private void initBtn()
	{
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		appointmentui_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(position == 0)
				{
					startActivity(new Intent(ConsumeMainActivity.this,ConsumeActivity.class));
				}else if(position == 1)
				{
					startActivity(new Intent(ConsumeMainActivity.this,CaptureActivitytwo.class));
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration happens on resume, but unregistration happens only in onDestroy. The
		// receiver therefore keeps listening while this menu sits in the back stack under the
		// screens it opened.
		IntentFilter intentFilter = new IntentFilter(application.actionfinishConsumeMain);
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing on this broadcast means that leaving the payment result screen does not
			// return to this menu.
			if(intent.getAction().equals(application.actionfinishConsumeMain))
			{
				Log.w(TAG, "关闭ConsumeMainAactivity");
				finish();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onResume, so the receiver does not outlive the activity.
		unregisterReceiver(mBroadcastReceiver);		
	}
}
