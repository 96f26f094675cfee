/*
 * Shows a grid menu of appointment operations and opens one of four screens depending on which
 * cell is tapped, while the back button simply finishes. A receiver registered in onResume listens
 * for the application.actionfinish broadcast and finishes this menu, so a screen further on
 * (FourAppoIntmentuiActivity sends it after starting a transaction) can close the menu behind it.
 */
package com.example.usdkpay.appointmentui;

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
import com.example.usdkpay.appointmentui.adapter.AppointmentuiAdapter;

public class AppointmentuiActivity extends Activity {
	GridView appointmentui_gridview;
	ImageView backbtn;

	private static final String TAG = "AppointmentuiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointmentui);
		initview();
		initBtn();
	}

	private void initview() {
		appointmentui_gridview = (GridView) findViewById(R.id.appointmentui_gridview);
		backbtn = (ImageView) findViewById(R.id.backbtn);
		// The adapter decides the cells' order, and the positions handled in the item click
		// listener below depend on that order.
		AppointmentuiAdapter adapter = new AppointmentuiAdapter(
				AppointmentuiActivity.this);
		appointmentui_gridview.setAdapter(adapter);
	}

	private void initBtn() {
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appointmentui_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 3 map in grid order to the four screens; any other position is
				// ignored, so extra cells from the adapter would do nothing.
				if (position == 0) {
					startActivity(new Intent(AppointmentuiActivity.this,
							OneAppoIntmentuiActivity.class));
				} else if (position == 1) {
					startActivity(new Intent(AppointmentuiActivity.this,
							TwoAppoIntmentuiActivity.class));
				} else if (position == 2) {
					startActivity(new Intent(AppointmentuiActivity.this,
							ThreeAppoIntmentuiActivity.class));
				} else if (position == 3) {
					startActivity(new Intent(AppointmentuiActivity.this,
							FourAppoIntmentuiActivity.class));
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 广播监听
		IntentFilter intentFilter = new IntentFilter(application.actionfinish);
		// Subscribing here lets the broadcast sent from FourAppoIntmentuiActivity.doTrans close
		// this menu.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the finish action triggers closing, matching the single action in the filter.
			if (intent.getAction().equals(application.actionfinish)) {
				Log.w(TAG, "关闭activity==>" + TAG);
				finish();
			}
		}
	};
}
