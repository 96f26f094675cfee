/*
 * An activity that hosts a WebView showing the address from the intent's "URL" extra, or
 * application.url. Every navigation goes through shouldOverrideUrlLoading. Sign-in links open
 * SignCheckActivity, tel: links open the phone app, and all other links are reloaded after
 * SetUrlDeviceId rewrites them and sets zoom. The activity shares its static SeekBar and Titleview
 * with OpenFileWebChromeClienttwo, which writes progress and titles into them. onActivityResult
 * answers that client's stored file callbacks. The page can call openApp.open("0") to reach the QR
 * scanner through a CAMERA permission check. onRequestPermissionsResult finishes the scanner or
 * sign-check launch once permissions are granted.
 */
package com.example.qiaofangbao;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.example.openPhone.OpenFileWebChromeClienttwo;
import com.example.openPhone.map.SignCheckActivity;
import com.example.qiaofangbao.tool.ACache;
import com.example.qiaofangbao.tool.CRequest;
import com.example.qiaofangbao.tool.Utils;
import com.example.usdkpay.application.application;
import com.joy.zx_qrcode.CaptureActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class WebViewActivity extends Activity {
	private static final String TAG = "WebViewActivity";
	public static int FinishType = 0;//加载类型
	/**
	 * Static so the chrome client can set progress. In expression position, the name SeekBar
	 * resolves to this field rather than to the widget class.
	 */
	public static SeekBar SeekBar;
	public static ACache aCache;
	/**
	 * Filled in onCreate from application.GetDeviceId. SetUrlDeviceId appends it to URLs and the
	 * sign-check intent carries it.
	 */
	public static String openId = "";
	private String url_H5;//H5地址
    public static TextView Titleview;//标题
    ImageView backview,moreview;//返回
    View view;//统一布局IDview
    PopupWindow morePopu;//更多弹窗
    WebView webview;
    /**
     * Set when an inspection sign-in is launched; onResume reloads the page once and clears it.
     */
    boolean IsReloade = false;
    /**
     * Created during construction on the main thread; used to move JavaScript interface calls,
     * which arrive on a WebView background thread, back onto the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Built at construction with this activity. The same instance is installed as the chrome
     * client and read in onActivityResult, so results reach the callbacks it stored.
     */
    public OpenFileWebChromeClienttwo mOpenFileWebChromeClient
    = new OpenFileWebChromeClienttwo(WebViewActivity.this);



 	public static final String ua = "Mozilla/5.0 (Linux; Android 4.3; Nexus 7 Build/JSS15Q) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2307.2 Safari/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199778899090988878";
	/**
	 * Filled by reflection only on devices below Honeycomb.
	 */
	ZoomButtonsController zoom_controll;
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webviewactivity);
		//设置自定义标题
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_xml);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// The back, title and more views are looked up in this custom action bar view, not in the
		// content layout.
		View va = actionBar.getCustomView();
		//控件实例化
		backview = (ImageView) va.findViewById(R.id.back_iamge);
		Titleview = (TextView) va.findViewById(R.id.Titleview);
    	moreview = (ImageView) va.findViewById(R.id.moreview);
		//初始化账户缓存组件
		aCache = ACache.get(this);
		//本机识别码
    	openId = application.GetDeviceId(this);
 		//H5传过来的地址
		url_H5 = this.getIntent().getStringExtra("URL");
 		//加载进度条
		SeekBar = (SeekBar) findViewById(R.id.SeekBar);
		// Disabled so the user cannot drag the bar; it only displays progress from the chrome
		// client.
		SeekBar.setEnabled(false);
		//H5加载控件
		webview = (WebView) findViewById(R.id.WebView);
		//不允许WebView控件手势缩放
		webview.getSettings().setSupportZoom(false);
		//设置本地化数据，并支持缓存操作。
		webview.getSettings().setDatabaseEnabled(true);     
		//指定缓存数据存放路径。
		String dir = getApplicationContext().getDir("database",                   		  
			  Context.MODE_PRIVATE).getPath();  
		//设置地理位置。
		webview.getSettings().setGeolocationEnabled(true);
		//设置地理位置缓存文件路径。 
		webview.getSettings().setGeolocationDatabasePath(dir); 
		//启用本地数据缓冲
		webview.getSettings().setDomStorageEnabled(true);	  
		//启用Webview访问本地文件。
	    webview.getSettings().setAllowFileAccess(true);
	    //关闭网络图片禁用
	    webview.getSettings().setBlockNetworkImage(false);
	    //重新设置UA
		webview.getSettings().setUserAgentString(ua);
		//判断当前系统版本，来决定是否打开缩放WebView放大缩小功能
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Built-in zoom handles pinch gestures while the on-screen buttons stay hidden;
            // SetZoom later switches zoom on or off per URL.
            webview.getSettings().setBuiltInZoomControls(true);//设置显示缩放按钮
            webview.getSettings().setDisplayZoomControls(false);//隐藏缩放按钮
        } else {
        	// setDisplayZoomControls is unavailable before Honeycomb, so the zoom controller is
        	// fetched by reflection instead.
        	getControlls();
        }
		//设置JavaScript可用
		webview.getSettings().setJavaScriptEnabled(true);
		//加载判断
		if(application.url.startsWith("tel:")){
			// When application.url is tel:, only the dialer opens and the WebView loads nothing.
			Intent intent = new Intent("android.intent.action.DIAL",
                    Uri.parse(application.url));
            startActivity(intent);
		}else{
			// The intent's URL extra wins when application.IsNotNull accepts it; either way the
			// address passes through SetUrlDeviceId first.
			webview.loadUrl(SetUrlDeviceId(application.IsNotNull(url_H5) ?url_H5: application.url));
		}
		//链接加载监听重载
		WebViewClient wvc = new WebViewClient() {
			// Always returns true, so the WebView never navigates by itself; each link is either
			// reloaded through loadUrl after rewriting or handed to another activity.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//判断跳转签到还是正常跳转
				if(url.endsWith("signCheck.htm")||url.indexOf("signInspection") > 0){
					Log.v("TAG--->url", url);
                    Intent intent = new Intent(WebViewActivity.this,SignCheckActivity.class);
                    //设备识别码
                    intent.putExtra("DeviceId", openId);
                    //点检条件判断
                    if(url.indexOf("signInspection") > 0){
                    	intent.putExtra("Type", "signInspection");
                    	// The link's query parameters are parsed so that its id can go to
                    	// SignCheckActivity as inspectionrecordId.
                    	Map<String, String> getparmet = CRequest.URLRequest(url);
                    	intent.putExtra("inspectionrecordId", getparmet.get("id"));
                    	IsReloade = true;
                    }
                    startActivity(intent);
                    WebViewActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);
				}else{
				    //当前加载的地址
					String urlp = SetUrlDeviceId(url);
					System.out.println("加载路径："+urlp);
					//判断跳转打电话还是正常跳转
				    if(urlp.startsWith("tel:")){
                        // A tel: link met while browsing opens with ACTION_VIEW, while the
                        // start-up tel: case uses the dial action.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(urlp));
                        startActivity(intent);
                    }else{
                    	webview.loadUrl(urlp);
                    }
				}
				return true;
			}
			
		};
		//启动监听
		webview.setWebViewClient(wvc);

		//加载JS注入注解监听
		webview.addJavascriptInterface(new OpenApp(), "openApp");
		// Installs the client whose progress and title callbacks drive SeekBar and Titleview.
		webview.setWebChromeClient(mOpenFileWebChromeClient);
		//返回接口监听
		backview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		
		SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Fires when the chrome client sets progress; at 100 the bar hides and the title
				// is refreshed from the WebView.
				if(progress >= 100){
					Titleview.setText(webview.getTitle());
					SeekBar.setVisibility(View.GONE);
					Log.d(TAG,"加载完成");
				}else{
					Log.d(TAG,"加载中.." + progress);
					SeekBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		//初始化弹窗
		WebViewActivity.this.InitPopuWindow();
		//更多按钮监听
		moreview.setOnClickListener(new OnClickListener() {
			
			// morePopu is created by InitPopuWindow earlier in onCreate, so it exists before this
			// button can be tapped.
			@Override
			public void onClick(View v) {
				//判断更多弹窗的显示  隐藏
				if(morePopu.isShowing()){
					morePopu.dismiss();
				}else{
					//显示在控件下面
					morePopu.showAsDropDown(moreview, 0, 0);
				}
			}
		});
	}
		  /**
		   * Calls WebView.getZoomButtonsController by reflection; on any failure the trace is
		   * printed and zoom_controll stays null.
		   */
		  private void getControlls() {   
			  try {   
			   Class<?> webview = Class.forName("android.webkit.WebView");   
			   Method method = webview.getMethod("getZoomButtonsController");   
			   zoom_controll = (ZoomButtonsController) method.invoke(WebViewActivity.this.webview);   
			  } catch (Exception e) {   
			   e.printStackTrace();   
			  }   
			 }
	/**
	 * 安卓传递路径改变
	 * @param Url
	 */
	private String SetUrlDeviceId(String Url){
        	// Rules are checked in order: tel: leaves the URL unchanged with zoom off; an ending
        	// of do, or a URL containing bao.htm or qfb-weixin, is unchanged with zoom off; an
        	// ending of htm gets ?openId= appended; jsp is unchanged with zoom off; attachment
        	// paths and .jpg, .png or .JPEG endings turn zoom on; anything else gets openId as a
        	// query parameter.
        	if(Url.startsWith("tel:")){
        		SetZoom(false);
        	}else{
        		if("do".equals(Url.substring(Url.length() - 2, Url.length()))||Url.indexOf("bao.htm") > 0||Url.indexOf("qfb-weixin") > 0){
        		    SetZoom(false);
        	    }else{
	        		if("htm".equals(Url.substring(Url.length() - 3, Url.length()))){
	        			SetZoom(false);
		        		Url += "?openId=" + openId;
	        		}else if("jsp".equals(Url.substring(Url.length() - 3, Url.length()))){
	        			SetZoom(false);
	        		}else if(Url.indexOf("/data/multiuser/upload/inspection/attachment/") > 0){
	        			SetZoom(true);
	        		}else if(".jpg".equals(Url.substring(Url.length() - 4, Url.length()))){
	        			SetZoom(true);
	        		}else if(".png".equals(Url.substring(Url.length() - 4, Url.length()))){
	        			SetZoom(true);
	        		}else if(Url.endsWith(".JPEG")){
	        			SetZoom(true);
	        		}else{
	        			Url += (Url.contains("?") ? "&" : "?") + "openId=" + openId;
	        		}
        		}
        	}
		return Url;
	}
	/**
	 * 设置缩放相关选项
	 */
	private void SetZoom(boolean enabled){
		// The three settings move together, so image pages can be pinch-zoomed at full width while
		// other pages stay fixed.
		webview.getSettings().setSupportZoom(enabled);
		webview.getSettings().setBuiltInZoomControls(enabled);
		webview.getSettings().setUseWideViewPort(enabled);
	}
	/**
	 * 物理返回键处理
	 */
   @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back walks the WebView history first and finishes the activity only when there is no
		// earlier page.
		if(keyCode == KeyEvent.KEYCODE_BACK){  
			//goBack()表示返回webView的上一页面  
			if(webview.canGoBack()){  
				webview.goBack();  
			}else{  
				   this.finish();  
	        }  
	    }  
	    return false;
    }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
       Uri result = null;
       // This branch serves the legacy openFileChooser picker; each stored callback that is not
       // null is answered.
       if (requestCode == OpenFileWebChromeClienttwo.REQUEST_FILE_PICKER) {
          if (mOpenFileWebChromeClient.mFilePathCallback != null) {
              // A cancelled pick or a missing intent sends null, which lets the page's file input
              // finish.
              if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
              } else {
                  result = null;
              }
              if (result != null) {
  	            // The returned content Uri is resolved to a file path by Utils.getPath and passed
  	            // on as a file Uri.
  	            String path=Utils.getPath(getApplicationContext(), result);
	            Uri uri=Uri.fromFile(new File(path));
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
              } else {
                  mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
              }
          }
          if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
            if (data != null && resultCode == Activity.RESULT_OK) {
              result = data.getData();
            } else {
              result = null;
            }
            if (result != null) {
            	  String path=Utils.getPath(getApplicationContext(), result);
	            Uri uri=Uri.fromFile(new File(path));
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
            } else {
              mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }
          }
          // Both callbacks are cleared, so a later result cannot reach an input that was already
          // answered.
          mOpenFileWebChromeClient.mFilePathCallback = null;
          mOpenFileWebChromeClient.mFilePathCallbacks = null;
      } else if (requestCode == 111222) {
          if (data != null && resultCode == Activity.RESULT_OK) {
              result = data.getData();
          } else {
              result = null;
          }
          // A gallery pick returns a data Uri; a camera given EXTRA_OUTPUT may return none, so the
          // else branch tries mCapturedImageURI.
          if (result != null) {
            String path=Utils.getPath(getApplicationContext(), result);
            Uri uri=Uri.fromFile(new File(path));
            if(mOpenFileWebChromeClient.mFilePathCallback!=null)
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
            if(mOpenFileWebChromeClient.mFilePathCallbacks!=null)
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});

          } else 
          {
              String pt=null;
              if(mOpenFileWebChromeClient.mCapturedImageURI!=null)
                  pt = mOpenFileWebChromeClient.mCapturedImageURI.getPath();

              if(mOpenFileWebChromeClient.mFilePathCallback!=null)
              {
                  // fileIsExists is false for a missing or empty photo file, which happens when
                  // the camera was cancelled; the callback then gets null.
                  if(pt!=null&&fileIsExists(pt)){
                      Uri uri=Uri.fromFile(new File(pt));
                      mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                  }
                  else{
                      mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                  }
              }
              if(mOpenFileWebChromeClient.mFilePathCallbacks!=null)
              {

                  if(pt!=null&&fileIsExists(pt)){
                      Uri uri=Uri.fromFile(new File(pt));
                      mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                  }
                  else{
                      mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                  }
              }
          }
          // Cleared after either branch, as in the legacy path.
          mOpenFileWebChromeClient.mFilePathCallback = null;
          mOpenFileWebChromeClient.mFilePathCallbacks = null;
      }

  }
   /**
    * 判断文件是否存在
    * @param strFile
    * @return 文件存在且不为空时为true（系统会先建好空的拍照文件）
    */
    public boolean fileIsExists(String strFile)
    {
          try
          {
              File f=new File(strFile);
              // File.length() is 0 for a file that does not exist as well, so this one check
              // covers both cases.
              if(f.length() == 0)
              {
                  return false;
              }

          }
          catch (Exception e)
          {
              return false;
          }

          return true;
      }

    /**
     * 初始化弹窗
     */
	public void InitPopuWindow(){
		//会适用布局
		view = LayoutInflater.from(this).inflate(R.layout.morep, null);
		//更多弹窗工具
		morePopu = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		//设置PopupWindow可获得焦点
        morePopu.setFocusable(true);
        //设置PopupWindow能响应外部点击事件
        morePopu.setOutsideTouchable(true);
        //设置布局可获得焦点
        view.setFocusable(true);
        //设置触摸模式下可获得焦点
        view.setFocusableInTouchMode(true);  
        //返回按钮监听，点左下角可返回的返回键
        view.setOnKeyListener(new OnKeyListener() {
			
			// Back dismisses the popup; returning false lets the key event continue.
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
		    if(keyCode == KeyEvent.KEYCODE_BACK){ 
		    	morePopu.dismiss();
		    }
				return false;
			}
		});
        // The popup fills the screen, so a tap anywhere on its background closes it.
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopu.dismiss();
			}
		});
		
		TextView textview1 = (TextView) view.findViewById(R.id.textview1);
		TextView textview2 = (TextView) view.findViewById(R.id.textview2);
		TextView textview3 = (TextView) view.findViewById(R.id.textview3);
		TextView textview4 = (TextView) view.findViewById(R.id.textview4);
		
		textview1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopu.dismiss();
				// Closes this page.
				WebViewActivity.this.finish();
			}
		});
		//隐藏注销按钮
		textview2.setVisibility(View.GONE);
		textview2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopu.dismiss();
				System.exit(0);
			}
		});
		textview3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopu.dismiss();
			}
		});
		textview4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				morePopu.dismiss();
				// Request code 106 matches the branch in onRequestPermissionsResult that opens
				// SignCheckActivity once permission is granted.
				if(application.GetPermissionStatus(WebViewActivity.this, 
						new String[]{READ_PHONE_STATE}, 106)){
					  startActivity(new Intent(WebViewActivity.this,SignCheckActivity.class));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//巡检签到返回后重新加载页面
		if(IsReloade){
			// Cleared before reloading so that each sign-in trip causes only one reload.
			IsReloade = false;
			webview.reload();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// 106 comes from the more-menu sign check and 103 from the openApp scanner. The target
		// opens only if no permission was denied; an empty grantResults array also leaves the list
		// empty and counts as granted.
		if(106 == requestCode || 103 == requestCode){//权限申请完成之后进入
			List<String> permissionList = new ArrayList<String>();  //权限不通过数组
			 for(int i = 0; i < grantResults.length; i++){
				 if(PackageManager.PERMISSION_DENIED == grantResults[i]){
					 permissionList.add(permissions[i]); //拒绝的权限
				 }
			 }
			if(permissionList.size() == 0){//同意权限
					 if(106 == requestCode){
	      			   startActivity(new Intent(this, SignCheckActivity.class));
					 }else{
						 startActivity(new Intent(getApplicationContext(),
			    					CaptureActivity.class));
			    			 Log.w(TAG, "跳转中");
							 WebViewActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);	
					 } 
			}
		}
	}
	/**
	 * 注解类
	 */
	class OpenApp{
		/**
		 * 注解
		 * @param pkgName
		 */
		@JavascriptInterface
		public  void open(final String pkgName){
			// Only the value "0" acts: after the CAMERA check passes, the scanner starts on the
			// main thread through mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.w(TAG, "接收到pkgName参数的值为:"+pkgName);
					if("0".equals(pkgName)){
						Log.w(TAG, "接收到H5的调起通知,准备打开扫码");
						if(application.GetPermissionStatus(WebViewActivity.this, 
								new String[]{CAMERA}, 103)){
						    startActivity(new Intent(getApplicationContext(),
			    					CaptureActivity.class));
			    			 Log.w(TAG, "跳转中");
							 WebViewActivity.this.overridePendingTransition(R.anim.fade, R.anim.hold);		
						}
					}
				}
			});
		}
	}
}
