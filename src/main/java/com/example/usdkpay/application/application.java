/*
 * Application subclass whose onCreate fills shared static state: the app context, payment
 * RequestData and ResponseData objects, an ACache, crash reporting, the image save directory and
 * the Baidu map SDK. The rest is static helpers called through the class name. They cover
 * permission requests, storage paths, a device id, dp and px conversion, toasts, amount
 * formatting, string replacement, hiding the keyboard, SharedPreferences strings including the
 * manager password, and a network check. T, GetDatePatch, saveInfoStr, getInfoStr and
 * SetKeyManagerPwd read the static context, so they depend on onCreate having run.
 */
package com.example.usdkpay.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.example.bean.MenuData;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.ACache;
import com.example.qiaofangbao.tool.XPermissionUtils;
import com.example.usdkpay.toast.CustomToast;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

@SuppressLint("NewApi")
public class application extends Application {

    private static final String TAG = "application";
    public static ACache aCache;
    public static RequestData requestData;
    public static ResponseData responseData;
    /**
     * Set to the application context in onCreate; null before that.
     */
    public static Context context;
    /**
     * The derived URLs below are built once at class initialization, so reassigning headUrl later
     * does not change them.
     */
    public static String headUrl = "https://wx.house-app.example";// 服务器地址
    public static String url = headUrl + "/fxt/owner/index.htm";// 工作
    public static String SelectTypeurl = headUrl + "/fxt/wxauth/getWorkTime.json?category=";// 工作时间
    public static String GetTime = headUrl + "/fxt/wxauth/now.json?openId=";// 获取时间
    public static String SignUrl = headUrl + "/fxt/wxauth/kq/Addattendance.json";//签到接口
    public static String DownUrl = headUrl + "/fxt/getVersion.json?type=Android";//版本信息接口
    public static String JsonPatch = "http://203.0.113.10:8091/bind.htm";

    public static MenuData.T.NewsInfoBean newsInfo;
    public static MenuData.T.MessageInfoBean messageInfo;
    public static int SEND_USDK_REQUEST = 0;

    public static String actionfinishConsumeMain = "actionfinishConsumeMain";
    public static String actionprint = "actionprint";
    public static String actionfinish = "actionfinish";
    /**
     * Toast duration that T passes to CustomToast.
     */
    static int showTime = 1500;
    public static String Manager_PWD = "123456";
    /**
     * SharedPreferences file shared by saveInfoStr and getInfoStr.
     */
    public static String SharedPreferencesName = "TL_app_PWD";// 存储文件名
    public static String Key_Manager_pwd = "Key_Manager_pwd";// 管理员密码
    public static String corporatename = "corporatename";
    public static String corporateid = "corporateid";
    public static String storename = "storename";
    public static String storeid = "storeid";
    public static String contractnumber = "contractnumber";
    public static String money = "money";
    public static String timedate = "timedate";
    public static String memo = "memo";
    /**
     * Written by GetPermissionStatus and by its listener callbacks.
     */
    public static boolean StatusBoolean = false;

    // ================判断权限-----------------
    public static boolean GetPermissionStatus(Activity context,
                                              String[] permissions, int code) {
        // Reset first so a result from an earlier call does not leak into this one.
        StatusBoolean = false;
        XPermissionUtils.requestPermissions(context, code, permissions,
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        StatusBoolean = true;
                    }

                    @Override
                    public void onPermissionDenied() {
                        StatusBoolean = false;
                        // On denial it asks again through ActivityCompat with the same code, so
                        // that result goes to the activity's onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(context, permissions, code);
                    }
                });
        // Reflects only a callback that ran before requestPermissions returned; a callback that
        // arrives later updates StatusBoolean but not this return value.
        return StatusBoolean;
    }
    // ================判断权限-----------------

    public static String GeTime() {
        // Milliseconds since the epoch as a decimal string.
        return System.currentTimeMillis() + "";
    }

    // =======================图片路径处理=========================
    public static boolean ISsdk() {
        // Only MEDIA_MOUNTED counts; read-only mounted or missing storage returns false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static File getFilePath(String filepath, String fileName) {
        File file = null;
        // Creates the directory first; the File returned below only names a path and is not
        // created on disk.
        makeRootDirectory(filepath);
        try {
            file = new File(filepath, fileName);
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            // mkdirs also creates missing parent directories; its boolean result is ignored.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File dir;

    /**
     * With external storage mounted at /storage/emulated/0 this returns
     * "/storage/emulated/0/houseapp"; otherwise it shows a toast and falls back to the app cache
     * directory.
     */
    public static String GetDatePatch() {
        if (ISsdk()) {
            dir = Environment.getExternalStorageDirectory();
        } else {
            T("SD卡不可用或不存在");
            // Needs the static context, which onCreate assigns before it calls this method.
            dir = context.getCacheDir();
        }
        return dir.getPath() + "/houseapp";// 默认保存地址
    }

    public static String DatePatch = "";
    // =======================图片路径处理=========================

    public static String GetDeviceId(Activity context) {
        String androidId = "";
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);

        // Prefixing "" turns a null id into the text "null", which IsNotNull rejects, sending that
        // case to the fallback branch.
        String tmDevice = "" + tm.getDeviceId();
        if (IsNotNull(tmDevice)) {
            Log.v(TAG, "deviceID=:" + tmDevice);
        } else {
            String tmSerial = "" + tm.getSimSerialNumber();

            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The high 64 bits come from the ANDROID_ID hash; the low bits combine the telephony
            // id hash shifted up 32 with the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            deviceId = deviceUuid.toString();
            Log.v(TAG, "--------tmSerial=:" + tmSerial + "----------androidId=:"
                    + androidId + "-----------deviceId=:" + deviceId);
            // The generated UUID string is returned in place of the telephony id.
            tmDevice = deviceId;
        }
        return tmDevice;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 11 dp at
        // density 1.5 gives 16.5 + 0.5, so 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 25 px at density 2 gives 12.5 + 0.5, so 13.
        return (int) (pxValue / scale + 0.5f);
    }

    public static boolean IsNotNull(String text) {
        // Rejects null, "" and the literal "null"; whitespace such as " " still passes, because
        // TextUtils.isEmpty checks only length.
        if ((text != null) && (!"".equals(text)) && !TextUtils.isEmpty(text)
                && !"null".equals(text)) {
            return true;
        }
        return false;
    }

    /************************************************************************
     * 显示提示
     ************************************************************************/
    public static void T(String mtoast) {
        // Needs the static context, so it only works after onCreate.
        CustomToast.showToast(context, mtoast, showTime);
    }

    @Override
    public void onTerminate() {
        S("程序终止的时候执行:====>application:------>onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        S("低内存的时候执行:====>application:------>onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        S("程序在内存清理的时候执行:====>application:------>onTrimMemory:___>level:>"
                + level);
        super.onTrimMemory(level);

    }

    public static void S(String msg) {
        System.out.println(msg);
    }

    @Override
    public void onCreate() {
        S("程序创建的时候执行:====>application:------>onCreate");
        super.onCreate();
        // Assigned first because GetDatePatch, T and SDKInitializer below all use it.
        context = getApplicationContext();
        requestData = new RequestData();
        responseData = new ResponseData();
        aCache = ACache.get(this);//缓存
        try {
            // Wrapped so a crash-reporting setup failure is printed and startup goes on.
            Fabric.with(this, new Crashlytics());//Bug监听
        } catch (Exception e) {
            e.printStackTrace();
        }
        DatePatch = GetDatePatch();// 默认保存地址
        // getFilePath creates the ".../houseapp" directory and appends another "houseapp", so
        // DatePatch ends in "houseapp/houseapp"; only the outer directory is created here.
        DatePatch = getFilePath(DatePatch, "houseapp").getPath();
        SDKInitializer.initialize(context);
    }

    // 卡号只显示前6位和后4位，日志里不写完整卡号
    public static String HideCardNo(String card) {
        // Null or up to six characters come back unchanged; "6222021234567890" becomes
        // "622202*********7890", always with nine asterisks.
        if (card == null || card.length() <= 6) {
            return card;
        }
        return card.substring(0, 6) + "*********" + card.substring(card.length() - 4);
    }

    // **************************双精度去小数保留两位
    public static String Drop2(String str) {
        // "0.##" keeps at most two decimals and drops trailing zeros, so "3.10" gives "3.1" and
        // "12" gives "12". Empty or unparseable input is logged and formatted as "0", with the
        // decimal symbol taken from the default locale.
        DecimalFormat df = new DecimalFormat("0.##");

        double doubel = 0;
        try {
            doubel = Double.valueOf((TextUtils.isEmpty(str)) ? "0" : str);
        } catch (NumberFormatException e) {
            Log.e("applocation", "NO1转换异常:" + "NumberFormatException-->"
                    + e.getMessage());
        } catch (Exception e) {
            Log.e("applocation", "NO2转换异常:" + "Exception-->" + e.getMessage());
        }
        return df.format(doubel);
    }

    public static String removedrop(String str) {
        if (str == null) {
            return null;
        }
        // Removes every ".", so "12.50" becomes "1250".
        return replace(".", "", str);
    }

    /**
     * Replaces each occurrence of src in target with temp, scanning from the left; replace(".",
     * "", "1.2.3") gives "123", and any null argument gives null.
     */
    public static String replace(String src, String temp, String target) {
        if ((target == null) || (src == null) || (temp == null)) {
            return null;
        }
        StringBuffer bf = new StringBuffer("");
        int i;
        while ((i = target.indexOf(src)) != -1) {
            // Keeps the text before the match plus the replacement, then continues after the match
            // so replaced text is not searched again.
            bf.append(target.substring(0, i) + temp);
            target = target.substring(i + src.length());
            target.indexOf(src);
        }
        bf.append(target);
        return bf.toString();
    }

    // *****************************强制保留两位小数
    public static String Drop1(String str) {
        // "0.00" always prints two decimals, so "3.1" gives "3.10" and empty input gives "0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        double doubel = 0;
        try {
            doubel = Double.valueOf((TextUtils.isEmpty(str)) ? "0" : str);
        } catch (NumberFormatException e) {
            Log.e("applocation", "转换异常:" + "NumberFormatException-->"
                    + e.getMessage());
        } catch (Exception e) {
            Log.e("applocation", "转换异常:" + "Exception-->" + e.getMessage());
        }
        return df.format(doubel);
    }

    public static void diskey(Activity activity) {
        try {
            // 隐藏软键盘
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }

    public static void saveInfoStr(String KEY, String Status) {
        SharedPreferences sp = context.getSharedPreferences(
                SharedPreferencesName, Context.MODE_PRIVATE);// 私有数据
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        editor.putString(KEY, Status);
        // commit writes synchronously, but its boolean result is ignored; SetKeyManagerPwd reads
        // the value back instead.
        editor.commit();
    }

    public static String getInfoStr(String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                SharedPreferencesName, Context.MODE_PRIVATE);
        // A missing key gives "" rather than null.
        return sharedPreferences.getString(KEY, "");
    }

    // 存储密码
    public static void SetKeyManagerPwd(String Date_Pwd) {
        saveInfoStr(Key_Manager_pwd, Date_Pwd);
        // A successful save is confirmed by rereading the stored value; either outcome shows a
        // toast from string resources.
        if (Date_Pwd.equals(getInfoStr(Key_Manager_pwd))) {
            Log.w(TAG, "存储/修改  成功");
            application.T(context.getString(R.string.tsonpwd2));
        } else {
            Log.w(TAG, "存储/修改  失败，存储值与取出值不对应");
            application.T(context.getString(R.string.tsonpwd));
        }
    }

    public static boolean IsNetWorkEnable(Context context) {
        boolean flag = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (cwjManager != null) {
                NetworkInfo netWorkInfo = cwjManager.getActiveNetworkInfo();
                // Returns true only when an active network exists, reports connected and is in
                // state CONNECTED; an exception leaves the result false.
                if ((netWorkInfo != null) && netWorkInfo.isConnected()) {
                    if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
