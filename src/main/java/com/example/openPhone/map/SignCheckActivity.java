/*
 * Lets a user sign attendance at their current position: it shows the device's position on a Baidu
 * map, lets them pick a sign type, and posts the sign with coordinates, address, remark and, for
 * 上班 (clock-in) or 下班 (clock-out), a photo and the rule times. Location fixes arrive through
 * MyLocationListenner, which stores the latest fix in mlocation and passes address display to the
 * handler. Pressing the confirm button sets isSigned and reLocation and starts the location client
 * again, so the upload itself happens in the listener on the next fix. For 上班 and 下班, GetWorkTime
 * loads the attendance rule and then GetSeverTime_retrofit loads the server time. Those signs also
 * need the rule range check and a camera photo, uploaded as Base64 through GetImageUrl_Post before
 * Sign_retrofit.
 */
package com.example.openPhone.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.base.BaseActivity;
import com.example.bean.DataProvider;
import com.example.bean.ErrorInfo;
import com.example.bean.GetImageUrl;
import com.example.bean.GetWorkTimeDate;
import com.example.bean.GetserverTime;
import com.example.bean.SignBean;
import com.example.bean.http.QiaofangDataProvier;
import com.example.bean.http.ServerInfoDataProvider;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.Loading;
import com.example.qiaofangbao.tool.LogUtils;
import com.example.qiaofangbao.tool.PopuContent;
import com.example.qiaofangbao.tool.viewpagerandimag.use.ViewPagerActivity;
import com.example.usdkpay.application.application;
import com.example.usdkpay.mainui.MainViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State lives in fields read by click handlers, network callbacks and the location listener, so
 * the order in which those run decides what is sent.
 */
public class SignCheckActivity extends BaseActivity {
    private static final String TAG = "SignCheckActivity";
    MapView mMapView = null;

    ImageView backview, moreview;
    TextView address_text;
    LinearLayout select_type;
    TextView type_content;
    TextView locationdescribe;
    Button sureBtn;
    EditText remark;
    LinearLayout type_linear;
    TextView outDateName;
    TextView backDateName;
    TextView outDateContent;
    TextView backDateContent;
    TextView rangeContent;
    RelativeLayout reLocation_rela;
    LinearLayout outDateName_none;
    LinearLayout rangeName_layout;
    TextView open_camera1;
    TextView open_camera2;
    ImageView camera_iamge;

    //context的工具栏
    Toolbar toolbar;

    /**
     * Configured in InitMapSetting and started there only when location permission is already
     * held; otherwise onRequestPermissionsResult starts it once request code 101 is granted.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();


    /**
     * Cleared by the first fix, so only that fix animates the map to zoom 18; later fixes move
     * just the location dot.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Filled by SetDate with the eleven sign types; TypeSelectAdapter reads this same list, and
     * the item click maps the clicked position back into it.
     */
    ArrayList<String> list;
    TypeSelectAdapter adapter;
    /**
     * Last attendance-rule response from GetWorkTime, kept even when isSuccess() is false;
     * rangeContent, the handler's 111 branch and the listener's range check all read it.
     */
    GetWorkTimeDate getworktime;


    View view;
    PopupWindow morePopu;
    BaiduMap mBaiduMap;
    /**
     * True from the confirm press until the next location fix consumes it; it tells the listener
     * to sign instead of only refreshing the marker.
     */
    boolean isSigned = false;

    /**
     * Camera thumbnail from the last capture; set to null after a successful sign, so a second 上班
     * or 下班 sign needs a new photo.
     */
    Bitmap imageBitmap;
    File imageFile;

    /**
     * Latest fix from the listener, null until the first one arrives; the confirm button refuses
     * to sign while it is null, and Getdistance, SetLocation and Sign_retrofit read it without a
     * null check.
     */
    BDLocation mlocation;

    View viewSelect;
    PopupWindow popuSelect;

    /**
     * Index in list of the chosen type, -1 before any choice; the adapter marks that row with the
     * selected icon.
     */
    int Selectposition = -1;


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * SETTING_STORAGE_RIGHT is used when returning from settings after a camera/storage denial
     * (permission code 108).
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int SETTING_LOCATION = 1;
    private static final int SETTING_STORAGE_RIGHT = 8;

    /**
     * Results of getNetworkType; 0 stands for no active network or a type not matched there.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    /**
     * Set by the confirm button and the relocate row; the next fix hides the loading dialog,
     * redraws the marker and clears it.
     */
    boolean reLocation = false;
    private String DeviceId = "";
    private String Type = "";//如果是signInspection，表示巡检
    /**
     * Sent as inspectionrecordId only when Type is signInspection.
     */
    private String inspectionrecordId = "";

    private boolean IsSelectPtImage = false;//是否已拍照


    /**
     * The order here fixes the positions the type popup uses; 上班 and 下班 are matched literally
     * elsewhere to enable the rule row, the range check and the photo, so changing these strings
     * changes those paths.
     */
    private void SetDate() {
        list = new ArrayList<>();
        list.add("上班");
        list.add("下班");
        list.add("看房");
        list.add("勘察");
        list.add("跑盘");
        list.add("派单");
        list.add("培训");
        list.add("陪看");
        list.add("午餐");
        list.add("晚餐");
        list.add("其他");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signcheck_layout);
        DeviceId = application.GetDeviceId(this);
        // Type must be read before InitBtn, which presets and locks the type picker when Type is
        // signInspection.
        Type = getIntent().getStringExtra("Type");
        inspectionrecordId = getIntent().getStringExtra("inspectionrecordId");

        // InitView must run first: it binds the views and fills list, and InitBtn attaches
        // listeners to those views and builds the more popup.
        InitView();
        InitBtn();

    }

    /**
     * Binds every view, sets the toolbar as action bar with a back icon, then configures the map
     * and location client and fills the type list.
     */
    private void InitView() {

        backview = (ImageView) findViewById(R.id.backview);
        moreview = (ImageView) findViewById(R.id.moreview);
        mMapView = (MapView) findViewById(R.id.bmapView);
        address_text = (TextView) findViewById(R.id.address_text);
        select_type = (LinearLayout) findViewById(R.id.select_type);
        type_content = (TextView) findViewById(R.id.type_content);
        locationdescribe = (TextView) findViewById(R.id.locationdescribe);
        sureBtn = (Button) findViewById(R.id.sureBtn);
        remark = (EditText) findViewById(R.id.remark);

        type_linear = (LinearLayout) findViewById(R.id.type_linear);
        outDateName = (TextView) findViewById(R.id.outDateName);
        backDateName = (TextView) findViewById(R.id.backDateName);
        outDateContent = (TextView) findViewById(R.id.outDateContent);
        backDateContent = (TextView) findViewById(R.id.backDateContent);
        rangeContent = (TextView) findViewById(R.id.rangeContent);
        reLocation_rela = (RelativeLayout) findViewById(R.id.reLocation_rela);
        outDateName_none = (LinearLayout) findViewById(R.id.outDateName_none);
        rangeName_layout = (LinearLayout) findViewById(R.id.rangeName_layout);

        open_camera1 = (TextView) findViewById(R.id.open_camera1);
        open_camera2 = (TextView) findViewById(R.id.open_camera2);
        camera_iamge = (ImageView) findViewById(R.id.camera_iamge);

        // The toolbar's home button and its more item are handled in onOptionsItemSelected, with
        // the same actions as backview and moreview.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_back);
        }

        // May start the location client right away, so mMapView must already be bound before this
        // call.
        InitMapSetting();
        SetDate();

    }

    /**
     * 初始化UI控件内容
     */
    private void InitBtn() {
        // Inspection mode presets 看房; since that is neither 上班 nor 下班, its sign skips the range
        // check and photo and goes straight to Sign_retrofit with an empty URL.
        if (application.IsNotNull(Type) && "signInspection".equals(Type)) {
            //不能点击，默认为看房
            type_content.setText("看房");
        }


        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        InitPopuWindow();
        moreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same toggle as the toolbar's more item, but anchored under moreview.
                if (morePopu.isShowing()) {
                    morePopu.dismiss();

                } else {
                    morePopu.showAsDropDown(moreview, 0, 0);
                }

            }
        });

        select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //巡检默认不能点击
                if (!(application.IsNotNull(Type) && "signInspection".equals(Type))) {
                    SetPopu();
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: a fix must exist, then a type must be chosen; the text
                // 请选择类型 still in the type field means none was.
                if (mlocation == null) {
                    PopuContent.popu(SignCheckActivity.this, "定位失败，无法签到。可以尝试重新定位", false, 1);
                } else if ("请选择类型".equals(type_content.getText().toString().trim())) {
                    PopuContent.popu(SignCheckActivity.this, "请选择类型", false, 1);
                } else {
                    //可以签到，先重新获取一次定位信息
                    Loading.showDialogForLoading(SignCheckActivity.this, "签到中...", false, true, 60 * 1000);
                    isSigned = true;//开始重新定位时，isSigned置为true
                    reLocation = true;//重新定位
                    // The sign itself happens in MyLocationListenner when the new fix arrives, so
                    // the coordinates sent come from that fix rather than the one shown when the
                    // button was pressed; the listener also hides the loading dialog.
                    mLocClient.start();


                }


            }
        });

        reLocation_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same relocation path without isSigned, so the listener only toasts 定位完成 and
                // redraws the marker.
                Loading.showDialogForLoading(SignCheckActivity.this, "正在重新定位", false, true, 60 * 1000);

                reLocation = true;

                mLocClient.start();


            }
        });


        // Both camera buttons open the same capture; NoneCameraImage and BeCameraImage decide
        // which of them is visible.
        open_camera1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCamera();
            }
        });
        open_camera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCamera();
            }
        });


        camera_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer reads a static list, so it is cleared first to show only this photo;
                // imageFile is set by onActivityResult or by permission result 109.
                ViewPagerActivity.sDrawables.clear();
                if (application.IsNotNull(imageFile.getPath())) {
                    ViewPagerActivity.sDrawables.add(imageFile);
                    Intent intent = new Intent(SignCheckActivity.this, ViewPagerActivity.class);
                    startActivity(intent);
                } else {
                    PopuContent.popu(SignCheckActivity.this, "图片错误，可尝试重新拍照", false, 1);
                }
            }
        });

    }

    /**
     * 百度地图初始化
     */
    private void InitMapSetting() {

        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        //设置地图显示类型
        mBaiduMap.setMapType(1);
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        // GPS on, bd09ll coordinates, a fix every 3000 ms while running, and address plus location
        // description included, which the handler shows and Sign_retrofit sends.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIgnoreKillProcess(false);
        mLocClient.setLocOption(option);
        // Request code 101 ties this check to onRequestPermissionsResult and to the settings
        // return in onActivityResult.
        if (application.GetPermissionStatus(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101)) {
            //已有定位权限时直接开始定位
            mLocClient.start();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so even unmatched ids count as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.more:
                if (morePopu.isShowing()) {
                    morePopu.dismiss();
                } else {
                    morePopu.showAsDropDown(toolbar, 0, 0);
                }
                break;
            default:
                break;
        }

        return true;

    }

    /**
     * 计算当前位置与考勤点的距离
     */
    private double Getdistance() {
        // Distance in metres between the current fix and the rule's point; needs mlocation
        // non-null, and the rule's lat and lng must be numeric strings or Double.valueOf throws
        // NumberFormatException.
        LatLng p1 = new LatLng(mlocation.getLatitude(), mlocation.getLongitude());
        LatLng p2 = null;
        if (getworktime != null && getworktime.getT() != null) {
            p2 = new LatLng(Double.valueOf(getworktime.getT().getLat()), Double.valueOf(getworktime.getT().getLng()));
        }

        return DistanceUtil.getDistance(p1, p2);

    }

    /**
     * 设置定位位置大头针
     */
    private void SetLocation() {


        //定义Maker坐标点
        LatLng point = new LatLng(mlocation.getLatitude(), mlocation.getLongitude());
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.map_drop_icon);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(point);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        // After adding a marker at the current fix, centres the map on it; the listener calls this
        // on each completed relocation, so the view follows the latest fix.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(point)//这是中心点
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);


    }


    /**
     * Maps the active network to the NETTYPE constants. Examples: Wi-Fi gives 1; mobile with extra
     * info CMNET gives 3, since the text is lowercased before comparing; mobile with any other
     * non-empty extra info gives 2; mobile with empty extra info, no network, or any other type
     * gives 0. The handler only tests for 0.
     */
    public int getNetworkType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!TextUtils.isEmpty(extraInfo)) {
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;

    }

    public void InitPopuWindow() {

        // Full-screen popup whose background tap closes it; the back-key listener dismisses it and
        // returns false, so the key is not consumed.
        view = LayoutInflater.from(this).inflate(R.layout.morep, null);
        morePopu = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        morePopu.setFocusable(true);
        morePopu.setOutsideTouchable(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    morePopu.dismiss();
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                morePopu.dismiss();

            }
        });

        // textview1 closes the screen and textview3 only closes the popup; textview2 and textview4
        // are hidden, so their handlers run only if something makes them visible.
        TextView textview1 = (TextView) view.findViewById(R.id.textview1);
        TextView textview2 = (TextView) view.findViewById(R.id.textview2);
        TextView textview3 = (TextView) view.findViewById(R.id.textview3);
        TextView textview4 = (TextView) view.findViewById(R.id.textview4);

        textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                morePopu.dismiss();
                finish();
            }
        });
        textview2.setVisibility(View.GONE);
        textview2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                morePopu.dismiss();
                finish();
            }
        });
        textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                morePopu.dismiss();

            }
        });

        textview4.setVisibility(View.GONE);
        textview4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                morePopu.dismiss();
                //返回主页
                startActivity(new Intent(SignCheckActivity.this, MainViewActivity.class));
                overridePendingTransition(R.anim.fade, R.anim.hold);


            }
        });

    }


    /**
     * 选取类型时弹出的popwindow
     */
    private void SetPopu() {

        // Inflates a fresh popup on each call, so a new TypeSelectAdapter is built and its rows
        // reflect the current Selectposition.
        viewSelect = LayoutInflater.from(this).inflate(R.layout.select_popu, null);
        popuSelect = new PopupWindow(viewSelect, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        popuSelect.setFocusable(true);
        popuSelect.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popuSelect.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popuSelect.showAtLocation(viewSelect, Gravity.BOTTOM, 0, 0);
        popuSelect.showAsDropDown(viewSelect, 0, 0);

        popuSelect.setFocusable(true);
        popuSelect.setOutsideTouchable(true);
        viewSelect.setFocusable(true);
        viewSelect.setFocusableInTouchMode(true);
        viewSelect.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    popuSelect.dismiss();
                }
                return false;
            }
        });
        viewSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popuSelect.dismiss();
            }
        });


        ListView phone_list = (ListView) viewSelect.findViewById(R.id.phone_list);
        adapter = new TypeSelectAdapter(list);
        phone_list.setAdapter(adapter);
        phone_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen text becomes attendType in Sign_retrofit and decides the listener's
                // sign branch.
                type_content.setText(list.get(position));
                Selectposition = position;
                popuSelect.dismiss();

                //当类型选择为上班或者下班时，可见部分内容
                if ("上班".equals(type_content.getText().toString().trim()) ||
                        "下班".equals(type_content.getText().toString().trim())) {

                    // Shows the rule row and fetches rule and server time: 1 for 上班 reads
                    // getRuleWork, 2 for 下班 reads getRuleWorkOff.
                    type_linear.setVisibility(View.VISIBLE);
                    if ("上班".equals(type_content.getText().toString())) {
                        outDateName.setText("规定上班");
                        backDateName.setText("实际上班");
                        GetWorkTime(1);

                    } else if ("下班".equals(type_content.getText().toString())) {
                        outDateName.setText("规定下班");
                        backDateName.setText("实际下班");
                        GetWorkTime(2);

                    }


                } else {

                    // Other types hide the photo preview and the rule row; an earlier photo stays
                    // in imageBitmap but is only uploaded for 上班 or 下班.
                    NoneCameraImage();
                    //隐藏时，上班，下班考勤规则隐藏，拍照框也隐藏
                    type_linear.setVisibility(View.GONE);


                }

            }
        });


    }


    @Override
    protected void onDestroy() {
        // Stops fixes before the map is destroyed; nulling mMapView makes any late callback return
        // early in the listener.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwards the resume and pause lifecycle to the MapView, as the map SDK expects.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Applies location results on the thread that created the activity. 111 refreshes the range
     * text, address and description; 112 explains a fix that has no address; 11 reports a sign
     * failure.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 111) {
                if (getworktime != null && getworktime.getT() != null) {
                    rangeContent(getworktime.getT().getRange());
                }

                address_text.setText(mlocation.getAddrStr());
                locationdescribe.setText(mlocation.getLocationDescribe());

            } else if (msg.what == 11) {
                // Clears the loading dialog and toasts a sign failure.
                Loading.hideDialogForLoading();
                application.T("签到失败，请稍后再试");
            } else if (msg.what == 112) {
                // With no active network the address row asks the user to check it; otherwise it
                // says relocation is under way, since the client keeps delivering fixes.
                if (getNetworkType() == 0) {
                    address_text.setText("定位失败，请检查设备网络");
                } else {
                    address_text.setText("定位失败，正在重新定位");
                }

            }
        }

    };


    /**
     * type 1 shows the clock-in rule time, any other value the clock-out one. Every outcome,
     * including dataError and a failed or null result, then calls GetSeverTime_retrofit, whose
     * callbacks hide the loading dialog opened here.
     */
    private void GetWorkTime(final int type) {
        Loading.showDialogForLoading(this, "加载中...", false, true, 60 * 1000);

        final ServerInfoDataProvider serverInfoDataProvider = new ServerInfoDataProvider();
        serverInfoDataProvider.getWorkTime(application.GetDeviceId(this), new DataProvider<GetWorkTimeDate>() {
            @Override
            public void dataSuccess(GetWorkTimeDate result) {
                if (result != null) {
                    getworktime = result;
                    if (getworktime.isSuccess()) {
                        LogUtils.v(TAG, "获取成功");
                        // A missing T makes getT() throw NullPointerException, which is caught
                        // here so the rule-time row is hidden instead of the screen crashing.
                        try {
                            if (type == 1) {
                                //上班
                                if (application.IsNotNull(getworktime.getT().getRuleWork())) {
                                    outDateContent.setText(getworktime.getT().getRuleWork());
                                } else {
                                    goneView();
                                }
                            } else {
                                if (application.IsNotNull(getworktime.getT().getRuleWorkOff())) {
                                    //下班
                                    outDateContent.setText(getworktime.getT().getRuleWorkOff());
                                } else {
                                    goneView();
                                }
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            goneView();
                        }

                        // Recomputes the distance text against the new rule range; for a range
                        // other than "0" this needs a fix in mlocation.
                        rangeContent(getworktime.getT().getRange());

                        GetSeverTime_retrofit();
                    } else {
                        LogUtils.v(TAG, "获取失败");
                        GetSeverTime_retrofit();
                    }
                } else {
                    LogUtils.v(TAG, "数据为空");
                    GetSeverTime_retrofit();
                }

            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                LogUtils.v("errorInfo", errorInfo.message);

                //获取考勤规则失败时仍获取服务器时间
                GetSeverTime_retrofit();
            }
        });
    }

    /**
     * Hides the rule-time row when the rule has no time for the chosen direction.
     */
    private void goneView() {
        outDateName_none.setVisibility(View.GONE);

    }

    /**
     * Worked values: at distance 123.7 with range "200", the text is "123(200米内)". At distance
     * 350.2, it is "350(200米内有效)". The cast to int truncates, not rounds. When range does not pass
     * IsNotNull, the whole row is hidden.
     */
    private void rangeContent(String range) {
        if (application.IsNotNull(range)) {
            rangeName_layout.setVisibility(View.VISIBLE);
            if ("0".equals(range)) {
                rangeContent.setText("—");
            } else {
                double distance = Getdistance();
                if (distance <= Double.valueOf(range)) {
                    rangeContent.setText((int) distance + "(" + range + "米内)");

                } else {
                    rangeContent.setText((int) distance + "(" + range + "米内有效)");
                }
            }

        } else {
            rangeName_layout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取服务器时间
     */
    private void GetSeverTime_retrofit() {
        // Fills the actual-time field with the server's time string, which Sign_retrofit later
        // sends as backDateString; both callbacks hide the loading dialog.
        ServerInfoDataProvider serverInfoDataProvider = new ServerInfoDataProvider();
        serverInfoDataProvider.getServeTime(application.GetDeviceId(this), new DataProvider<GetserverTime>() {
            @Override
            public void dataSuccess(GetserverTime result) {
                Loading.hideDialogForLoading();
                if (result != null) {
                    GetserverTime getserver1Bean = result;

                    Loading.hideDialogForLoading();
                    if (getserver1Bean.isSuccess()) {
                        LogUtils.v(TAG, "服务器时间获取成功");
                        LogUtils.v(TAG, getserver1Bean.getT());

                        backDateContent.setText(getserver1Bean.getT());

                    } else {
                        LogUtils.v(TAG, "服务器时间获取失败");
                    }
                }


            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                Loading.hideDialogForLoading();
                if (application.IsNotNull(errorInfo.message)) {
                    LogUtils.v("errorInfo", errorInfo.message);
                }
            }
        });
    }


    /**
     * Uploads the Base64 photo; status 1 carries the image URL in getT(), which is passed to
     * Sign_retrofit. Any other status shows the 暂未绑定 popup. Only the failure paths hide the
     * loading dialog here, since Sign_retrofit hides it when it completes.
     */
    private void GetImageUrl_Post(String file) {
        QiaofangDataProvier qiaofangDataProvier = new QiaofangDataProvier();
        qiaofangDataProvier.getImageUrl(DeviceId, file, new DataProvider<GetImageUrl>() {
            @Override
            public void dataSuccess(GetImageUrl result) {
                if (result != null) {
                    if (1 == result.getStatus()) {
                        String iamgeUrl = result.getT();
                        LogUtils.v(TAG, "获取到url:" + iamgeUrl);

                        Sign_retrofit(iamgeUrl);
                    } else {
                        Loading.hideDialogForLoading();
                        LogUtils.v(TAG, "暂未绑定");
                        PopuContent.popu(SignCheckActivity.this, "暂未绑定，请先绑定", false, 1);
                    }
                } else {
                    Loading.hideDialogForLoading();
                    LogUtils.v(TAG, "获取数据为空");
                }


            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                Loading.hideDialogForLoading();
                LogUtils.v(TAG, "图片上传失败11:" + errorInfo.message);
            }
        });


    }

    /**
     * 签到
     */
    private void Sign_retrofit(String url) {
        // Builds the form from the latest fix, the device id, the type text and the trimmed
        // remark. Example: a 看房 sign in inspection mode sends lng, lat, openId, address,
        // attendType, remark and inspectionrecordId, with no photo and no rule times.
        QiaofangDataProvier qiaofangDataProvier = new QiaofangDataProvier();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("lng", mlocation.getLongitude());
        map.put("lat", mlocation.getLatitude());
        map.put("openId", DeviceId);
        map.put("address", mlocation.getAddrStr());
        map.put("attendType", type_content.getText().toString().trim());
        map.put("remark", remark.getText().toString().trim());
        if (application.IsNotNull(Type) && "signInspection".equals(Type)) {
            map.put("inspectionrecordId", inspectionrecordId);
        }

        // attendPhoto is added only when application.IsNotNull(url) holds. The non-commute path
        // passes "".
        if (application.IsNotNull(url)) {
            map.put("attendPhoto", url);
        }

        //包含上班或者下班，则上传下班或上班考勤内容
        if ("上班".equals(type_content.getText().toString().trim()) ||
                "下班".equals(type_content.getText().toString().trim())) {
            LogUtils.v(TAG, "上班或下班");
            // outDateString is the rule time shown in the row and backDateString the server time
            // from GetSeverTime_retrofit; each is whatever text those rows hold at this moment.
            map.put("outDateString", outDateContent.getText().toString().trim());
            map.put("backDateString", backDateContent.getText().toString().trim());

        }
        qiaofangDataProvier.getSign(map, new DataProvider<SignBean>() {
            @Override
            public void dataSuccess(SignBean result) {


                Loading.hideDialogForLoading();
                if (result != null) {
                    SignBean signBean = result;

                    // Success is the string "true" from getResult(); popup mode 3 is used only for
                    // success.
                    if ("true".equals(signBean.getResult())) {
                        LogUtils.v(TAG, "签到成功");
                        imageBitmap = null;
                        PopuContent.popu(SignCheckActivity.this, "签到成功", false, 3);
                    } else {
                        LogUtils.v(TAG, "签到失败");
                        PopuContent.popu(SignCheckActivity.this, "签到失败，请稍后再试。", false, 1);
                    }
                } else {
                    PopuContent.popu(SignCheckActivity.this, "签到失败，请稍后再试。", false, 1);
                }


            }

            @Override
            public void dataError(ErrorInfo errorInfo) {
                Loading.hideDialogForLoading();

                PopuContent.popu(SignCheckActivity.this, "签到失败，请稍后再试。\n" + errorInfo.message, false, 1);

                LogUtils.v(TAG, "获取失败11:" + errorInfo.message);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles codes 101 (location), 108 (camera and storage) and 109; every code is also
        // passed to super. Example: for 108 with grantResults [GRANTED, DENIED, GRANTED], the
        // denied list holds WRITE_EXTERNAL_STORAGE, so openCertainPermission runs instead of
        // OpenCamera.
        if (101 == requestCode || 108 == requestCode || 109 == requestCode) {
            List<String> permissionList = new ArrayList<String>();
            for (int i = 0; i < grantResults.length; i++) {
                // An empty denied list means every permission asked for was granted.
                if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                    permissionList.add(permissions[i]);
                }
            }
            if (permissionList.size() == 0) {
                if (101 == requestCode) {
                    mLocClient.start();
                } else if (108 == requestCode) {
                    OpenCamera();
                } else if (109 == requestCode) {
                    // Code 109 saves the current imageBitmap under a name built from
                    // application.GeTime().
                    imageFile = saveMyBitmap(imageBitmap, "" + application.GeTime());
                }
            } else {
                openCertainPermission(permissionList, grantResults, requestCode);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * For each denied permission, when the system will not show a rationale, opens this app's
     * settings page with a request code that onActivityResult maps back (108 to
     * SETTING_STORAGE_RIGHT, 101 to SETTING_LOCATION); otherwise asks again with the same request
     * code.
     */
    private void openCertainPermission(List<String> permissionList, int[] grantResults, int requestCode) {
        for (int i = 0; i < permissionList.size(); i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionList.get(i))) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    if (requestCode == 108) {
                        startActivityForResult(intent, SETTING_STORAGE_RIGHT);
                    } else if (requestCode == 101) {
                        startActivityForResult(intent, SETTING_LOCATION);
                    }
                } else {
                    String arrs[] = new String[permissionList.size()];
                    for (int j = 0; j < permissionList.size(); j++) {
                        arrs[j] = permissionList.get(j);
                    }
                    application.GetPermissionStatus(this, arrs, requestCode);
                }
            }
        }
    }

    /**
     * No-photo state: only open_camera1 is shown.
     */
    private void NoneCameraImage() {
        camera_iamge.setVisibility(View.GONE);
        open_camera2.setVisibility(View.GONE);
        open_camera1.setVisibility(View.VISIBLE);

    }


    /**
     * Photo-taken state: the preview and open_camera2 (retake) are shown, and open_camera1 is
     * hidden.
     */
    private void BeCameraImage() {
        camera_iamge.setVisibility(View.VISIBLE);
        open_camera2.setVisibility(View.VISIBLE);
        open_camera1.setVisibility(View.GONE);

    }

    /**
     * Starts the capture only when the check with code 108 passes and some app handles
     * ACTION_IMAGE_CAPTURE; 108 is the code onRequestPermissionsResult answers by calling this
     * again once granted.
     */
    private void OpenCamera() {

        if (application.GetPermissionStatus(this,
                new String[]{android.Manifest.permission.CAMERA,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE}, 108)) {
            // No EXTRA_OUTPUT is given, so the camera returns a small thumbnail Bitmap in the data
            // extra, which onActivityResult reads.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. A camera result stores the thumbnail, shows it, marks a
        // photo as taken and saves it to a file for the preview.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_FROM_CAMERA) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        IsSelectPtImage = true;

                        imageBitmap = null;
                        imageBitmap = (Bitmap) extras.get("data");
                        camera_iamge.setImageBitmap(imageBitmap);
                        imageFile = null;
                        BeCameraImage();
                        imageFile = saveMyBitmap(imageBitmap, "" + application.GeTime());
                    } else {
                        LogUtils.d(TAG, "no Bitmap return");
                    }
                } else {
                    LogUtils.d(TAG, "data is null");
                }
            } else if (requestCode == SETTING_STORAGE_RIGHT) {
                // Returning from settings after a camera/storage denial retries the capture, which
                // checks permissions again.
                OpenCamera();
            } else if (requestCode == SETTING_LOCATION) {
                //动态权限申请
                if (application.GetPermissionStatus(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101)) {
                    mLocClient.start();
                }
            }
        }

    }


    /**
     * JPEG at quality 50 keeps the upload small; Base64.DEFAULT wraps lines, so the returned
     * string contains newlines.
     */
    private String Bitmap2String(Bitmap imageBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将bitmap放入字节数组流中
        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        //将bitmap字节数组输出流中的全部数据取到
        byte[] datas = baos.toByteArray();
        //将baos流关闭
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //bitmap转化为 base64
        byte[] encode = Base64.encode(datas, Base64.DEFAULT);
        //再将 base64转为 String
        return new String(encode);
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect. When the file can't be written, an
     * empty path is returned, which the preview reports as a photo error.
     */
    public File saveMyBitmap(Bitmap bmp, String bitName) {

        //将拍到的图片保存到sdcard的路径，之后通过该文件获取这张图片


        File dirFile = new File("./sdcard/DCIM/Camera/");

        // Creates the folder on first use; a failed mkdirs is not checked and shows up later as a
        // failed write.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // The file is named bitName plus .png; writing it again with the same name overwrites the
        // earlier file.
        File f = new File("./sdcard/DCIM/Camera/" + bitName + ".png");

        try {
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                f = new File("");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            f = new File("");
        }

        // Flush and close run even after a failed compress so the stream is released; their
        // IOExceptions are only logged.
        if (fOut != null) {
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (fOut != null) {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return f;//返回File类型可以File.toString()或者File.getAbsolutePath()返回路径值

    }


    /**
     * Supplies the type popup rows; lists comes from the activity's list field, which SetDate
     * fills.
     */
    class TypeSelectAdapter extends BaseAdapter {
        ArrayList<String> lists = list;

        public TypeSelectAdapter(ArrayList<String> lists) {
        }

        @Override
        public int getCount() {
            // Null-safe count, so a list that was never filled shows no rows.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists == null ? null : lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // View holder cached in the row's tag, so recycled rows skip findViewById.
            ViewHoudlerPhoneSelect v;
            if (convertView == null) {
                convertView = LayoutInflater.from(SignCheckActivity.this).inflate(R.layout.select_adapter_item, null);
                v = new ViewHoudlerPhoneSelect();
                v.content = (TextView) convertView
                        .findViewById(R.id.content);
                v.select_icon = (ImageView) convertView
                        .findViewById(R.id.select_icon);

                convertView.setTag(v);
            } else {
                v = (ViewHoudlerPhoneSelect) convertView.getTag();
            }

            // Selectposition is the row picked last time, so a reopened popup marks it; -1 marks
            // no row.
            if (Selectposition == position) {
                v.select_icon.setImageResource(R.drawable.ico_selt);
            } else {
                v.select_icon.setImageResource(R.drawable.ico_delt_no);

            }

            v.content.setText(lists.get(position));

            return convertView;
        }

    }

    /**
     * Holds one row's text and selection icon for reuse through the row tag.
     */
    public static class ViewHoudlerPhoneSelect {
        TextView content;
        ImageView select_icon;
    }


    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs for each fix while the client is started, every 3000 ms per the scan span set in
         * InitMapSetting.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Stored before the handler message is sent, so handleMessage reads this fix's
            // address.
            mlocation = location;
            LogUtils.v(TAG, "经度：" + location.getLongitude() + "   纬度："
                    + location.getLatitude() + "   城市：" + location.getCity() + "   区：" + location.getDistrict() + "   街道：" + location.getStreet() + "\n   地址：" + location.getAddrStr() + "  在:" + location.getLocationDescribe());
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
            }
            // A fix without an address posts 112 instead of 111, and the address row then shows an
            // error text.
            if (location.getAddrStr() != null) {
                handler.sendEmptyMessage(111);
            } else {
                handler.sendEmptyMessage(112);
            }


            //重新定位，刷新图标

            if (reLocation) {
                // Only a fix after the confirm button or the relocate row reaches this block;
                // clearing reLocation below means later periodic fixes only move the location dot.
                Loading.hideDialogForLoading();
                if (!isSigned) {
                    application.T("定位完成");
                }

                LogUtils.v(TAG, "重新定位");
                reLocation = false;
                //地图定位标记刷新
                SetLocation();

                // isSigned is cleared before the checks, so a failed check does not sign again on
                // the next fix; the user must press confirm again.
                if (isSigned) {
                    isSigned = false;

                    if ("上班".equals(type_content.getText().toString().trim()) || "下班".equals(type_content.getText().toString().trim())) {
                        LogUtils.v(TAG, "distance:" + Getdistance());
                        // The check passes when the rule range is at least the current distance,
                        // or when the range text is "—" or empty. The "—" case matters because a
                        // rule range of "0" parses to 0 here and would block any distance above 0
                        // m. rangeContent shows "—" for exactly that value, so "0" means no limit.
                        // The range text is read first: with no rule (empty text) getworktime.getT()
                        // may be null.
                        if ("—".equals(rangeContent.getText().toString().trim()) || "".equals(rangeContent.getText().toString().trim()) || Double.valueOf(getworktime.getT().getRange()) >= Getdistance()) {
                            // A photo is required for 上班 and 下班; the thumbnail is encoded as
                            // Base64 JPEG and uploaded, and the sign continues in
                            // GetImageUrl_Post.
                            if (IsSelectPtImage && imageBitmap != null) {
                                GetImageUrl_Post(Bitmap2String(imageBitmap));

                            } else {
                                PopuContent.popu(SignCheckActivity.this, "暂无图片，请拍照上传", false, 1);
                            }

                        } else {
                            PopuContent.popu(SignCheckActivity.this, "超出考勤范围，无法签到", false, 1);
                        }


                    } else {
                        // Every other type signs at once with an empty photo URL, without a range
                        // check or photo.
                        Sign_retrofit("");
                    }


                }
            }

        }

    }
}
