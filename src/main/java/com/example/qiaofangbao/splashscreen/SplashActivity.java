/*
 * Shows a full-screen splash image chosen by orientation. The image fades from half to full
 * opacity over two seconds, then the app moves on to MainActivity once the phone-state permission
 * check reports it granted. The check in redirectto, the permission callback and the return from
 * settings each lead to the same MainActivity launch with a fade. Request code 111 ties the check
 * to onRequestPermissionsResult, and SETTING_PERMISSION ties the settings screen to
 * onActivityResult.
 */
package com.example.qiaofangbao.splashscreen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.qiaofangbao.tool.Loading;
import com.example.usdkpay.application.application;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

	ImageView splash_image;
	public static final String PREFS_NAME = "MyPrefsFile";
	public static final String FIRST_RUN = "first";
	private boolean first;
	
	private static final int SETTING_PERMISSION = 1000;

	private static final String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 全屏
		super.onCreate(savedInstanceState);
		// Both window calls must come before setContentView, because the no-title feature can only
		// be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		View startView = View.inflate(this, R.layout.splash_activity, null);
		setContentView(startView);

		splash_image = (ImageView) findViewById(R.id.splash_image);

		MainActivity.isGetVersion = true;

		int currentOrientation = getResources().getConfiguration().orientation;
		
		if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
			splash_image.setBackgroundResource(R.drawable.hengping);

		} else {
			splash_image.setBackgroundResource(R.drawable.splashimage);
		}

		// Fades the whole inflated layout from 50% to full opacity over 2000 ms; the end of this
		// fade is what leaves the splash.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(2000);
		startView.setAnimation(aa);

		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectto();
			}
		});
	}

	/**
	 * Reads the first-run flag (true if never stored), resets WebViewActivity.FinishType to 0,
	 * then asks GetPermissionStatus about READ_PHONE_STATE under code 111; true starts
	 * MainActivity now, false hides any loading dialog and waits for the callbacks below.
	 */
	private void redirectto() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		first = settings.getBoolean(FIRST_RUN, true);
		WebViewActivity.FinishType = 0;
		
		boolean granted = application.GetPermissionStatus(this,new String[]{Manifest.permission.READ_PHONE_STATE},111);
		
		if (!granted) {
			Loading.hideDialogForLoading();
		}else {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish() keeps the splash off the back stack, and the transition call must follow
			// startActivity to apply the fade.
			finish();

			overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		
	}
	
	//动态权限回调函数
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(111 == requestCode){
			// Collects the permissions denied in this result; an empty list means everything asked
			// for was granted.
			List<String> listPermissions = new ArrayList<>();
			for(int i=0;i<grantResults.length;i++){
				if(grantResults[i] == PackageManager.PERMISSION_DENIED){
					listPermissions.add(permissions[i]);
				}
			}
			if(listPermissions.size()==0){
			
				if(111 == requestCode){
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();

					overridePendingTransition(R.anim.fade, R.anim.hold);
				}
			}else {
				for(int i=0;i<listPermissions.size();i++){
					if(grantResults[i]== PackageManager.PERMISSION_DENIED){
						// If the system will no longer show the request dialog, as after "don't
						// ask again", the user is sent to this app's details page in settings;
						// otherwise the denied permissions are asked for again under code 111.
						if(!ActivityCompat.shouldShowRequestPermissionRationale(this,listPermissions.get(i))){
	
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							if(requestCode == 111){
								startActivityForResult(intent, SETTING_PERMISSION);
							}
						}else {
							String[] lsPermissions = new String[listPermissions.size()];
							for(int j=0;j<listPermissions.size();j++){
								lsPermissions[j] = listPermissions.get(j);
							}
							application.GetPermissionStatus(this,lsPermissions,111);
						}
					}
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	//设置界面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the settings page usually gives RESULT_CANCELED; the permission is checked
		// again, and the splash stays open unless it is now granted.
		if(resultCode == RESULT_CANCELED && requestCode == SETTING_PERMISSION){
			
			boolean granted = application.GetPermissionStatus(this,new String[]{Manifest.permission.READ_PHONE_STATE},111);
			
			if(granted){
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();

				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		}
	}
}
