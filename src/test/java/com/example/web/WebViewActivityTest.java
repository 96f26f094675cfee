/*
 * Drives WebViewActivity through Robolectric's shadow WebView: open builds the screen with an
 * optional "URL" extra, and tests then call its WebViewClient, the OpenFileWebChromeClienttwo
 * chrome client, the "openApp" JavaScript bridge and the custom action bar views directly, reading
 * loaded URLs and started intents back from the shadows. setUp grants READ_PHONE_STATE and
 * registers Media under MediaStore's authority, so content URIs the app resolves get a fixed file
 * path. Each open replaces the fields screen, activity, web and chrome, so a test that opens twice
 * only sees the latest screen. Checks cover the openId added to URLs, sign-in links, tel: dialing,
 * permission requests, file chooser results, the back key and zoom settings per URL.
 */
package com.example.web;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.openPhone.OpenFileWebChromeClienttwo;
import com.example.openPhone.map.SignCheckActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.usdkpay.application.application;
import com.joy.zx_qrcode.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private Application app;
    /**
     * Kept so that tests can drive the lifecycle, as in the pause and resume cycle after an
     * inspection sign-in.
     */
    private ActivityController<WebViewActivity> screen;
    private WebViewActivity activity;
    private WebView web;
    /**
     * The cast fails with a ClassCastException if the activity installs any other chrome client.
     */
    private OpenFileWebChromeClienttwo chrome;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens; one test revokes it to reach the request with code 106
        // from the menu.
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // Replaces the media store for every query and call the app makes under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private ShadowWebView open(String url) {
        Intent intent = new Intent(app, WebViewActivity.class);
        if (url != null) {
            intent.putExtra("URL", url);
        }
        screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = screen.get();
        web = (WebView) activity.findViewById(R.id.WebView);
        // The chrome client is taken from the shadow, as it was set on the WebView during setup.
        chrome = (OpenFileWebChromeClienttwo) shadowOf(web).getWebChromeClient();
        return shadowOf(web);
    }

    private String click(String url) {
        // True means the activity handles every link itself; returning the last loaded URL lets
        // the caller see what it loaded in its place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(web).getLastLoadedUrl();
    }

    private View bar(int id) {
        return activity.getActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void opensPageWithTitleAndProgress() {
        // Without an extra the start page is application.url; either way "?openId=" and
        // WebViewActivity.openId are appended.
        assertEquals(application.url + "?openId=" + WebViewActivity.openId, open(null).getLastLoadedUrl());
        String url = "http://127.0.0.1/fxt/house/list.htm";
        assertEquals(url + "?openId=" + WebViewActivity.openId, open(url).getLastLoadedUrl());
        chrome.onProgressChanged(web, 40);
        // SeekBar is a static field of WebViewActivity, so it holds the bar of the most recently
        // created screen.
        assertEquals(View.VISIBLE, WebViewActivity.SeekBar.getVisibility());
        assertEquals(40, WebViewActivity.SeekBar.getProgress());
        // At 100 the bar is expected to be GONE, not just INVISIBLE.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, WebViewActivity.SeekBar.getVisibility());
        chrome.onReceivedTitle(web, "房源列表");
        // The page title goes into the custom action bar view, not the activity's own title.
        assertEquals("房源列表", ((TextView) bar(R.id.Titleview)).getText().toString());
    }

    @Test
    public void signLinksOpenSignIn() {
        open(null);
        click("http://127.0.0.1/fxt/wxauth/signCheck.htm");
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignCheckActivity.class.getName(), sign.getComponent().getClassName());
        // The extra named DeviceId carries openId, and the plain sign-in page passes no Type.
        assertEquals(WebViewActivity.openId, sign.getStringExtra("DeviceId"));
        assertNull(sign.getStringExtra("Type"));
        // For the inspection page the id query parameter, 42 here, is expected as
        // inspectionrecordId, with Type signInspection.
        click("http://127.0.0.1/fxt/kq/signInspection.htm?id=42&s=1");
        Intent inspection = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignCheckActivity.class.getName(), inspection.getComponent().getClassName());
        assertEquals(WebViewActivity.openId, inspection.getStringExtra("DeviceId"));
        assertEquals("signInspection", inspection.getStringExtra("Type"));
        assertEquals("42", inspection.getStringExtra("inspectionrecordId"));
        // Back on the page after the inspection sign-in, it reloads once.
        screen.pause().resume().pause().resume();
        // Two pause and resume cycles after the inspection sign-in must give exactly one reload.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void phoneLinksDialOthersLoadInPlace() {
        String first = open(null).getLastLoadedUrl();
        // A tel: link loads nothing, so the last loaded URL stays the start page, and it starts
        // ACTION_VIEW with the same tel: Uri.
        assertEquals(first, click("tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        assertEquals("http://127.0.0.1/fxt/house/detail.htm?openId=" + WebViewActivity.openId,
                click("http://127.0.0.1/fxt/house/detail.htm"));
        // An ordinary link loads in place with openId appended and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void callBridge(String arg) throws Exception {
        // The bridge is registered under the name openApp; its open method is found by reflection
        // since its class is not visible to this package.
        Object bridge = shadowOf(web).getJavascriptInterface("openApp");
        Method m = bridge.getClass().getMethod("open", String.class);
        // On API 17 and later only methods with JavascriptInterface are exposed to page scripts,
        // so the test requires it.
        assertTrue(m.isAnnotationPresent(JavascriptInterface.class));
        m.setAccessible(true);
        m.invoke(bridge, arg);
        // Idles the main looper so that anything the bridge posted there has run before the test
        // looks for started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageOpensScanner() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        open(null);
        // With CAMERA already granted, argument "0" opens the scanner straight away.
        callBridge("0");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // CaptureActivity must set up without finishing itself given the intent the bridge built.
        assertFalse(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get().isFinishing());
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null both when nothing was started and when the intent names no component.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void scannerAndMenuSignInAskPermissionFirst() throws Exception {
        open(null);
        // Argument "1" asks for no permission.
        callBridge("1");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        callBridge("0");
        // Without CAMERA, "0" asks first with request code 103, and only a grant with that code
        // starts the scanner.
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] camera = {CAMERA};
        activity.onRequestPermissionsResult(103, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(started());
        activity.onRequestPermissionsResult(103, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), started());

        // READ_PHONE_STATE is revoked before the second screen opens, so the menu's sign-in item
        // must ask with code 106 before starting SignCheckActivity.
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        open(null);
        bar(R.id.moreview).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textview4).performClick();
        assertEquals(106, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(started());
        activity.onRequestPermissionsResult(106, new String[]{READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SignCheckActivity.class.getName(), started());
    }

    /** The phone's media store: gives a picked image's path and scans the camera's file. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"/sdcard/DCIM/house.jpg"});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, the answer holds the file Uri of arg under Intent.EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pageGetsPickedFileOrNothing() {
        open(null);
        // A one-element array lets the lambda callbacks store their value.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> files = value -> got[0] = value;
        // Returning true means the client kept the callback; it starts a chooser for result with
        // code 111222, which answer checks.
        assertTrue(chrome.onShowFileChooser(web, files, null));
        answer(111222, Activity.RESULT_OK, "content://media/external/images/media/7");
        // The content Uri is expected to come back as the file Uri of the path the Media query
        // gives.
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/DCIM/house.jpg"))}, got[0]);

        // An empty array is set first, so the null read after cancelling shows that the cancel was
        // passed to the callback.
        got[0] = new Uri[0];
        chrome.onShowFileChooser(web, files, null);
        answer(111222, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);

        Uri[] old = new Uri[1];
        chrome.openFileChooser(value -> old[0] = value);
        // The single-Uri openFileChooser uses REQUEST_FILE_PICKER and passes the picked file Uri
        // on unchanged.
        answer(OpenFileWebChromeClienttwo.REQUEST_FILE_PICKER, Activity.RESULT_OK, "file:///sdcard/Download/a.pdf");
        assertEquals(Uri.parse("file:///sdcard/Download/a.pdf"), old[0]);

        // a picked photo that finds only a single-Uri callback waiting goes to that one
        chrome.mFilePathCallback = value -> old[0] = value;
        // A result with code 111222 while only the single-Uri mFilePathCallback is set is expected
        // to reach that callback.
        activity.onActivityResult(111222, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/house.jpg")), old[0]);

        // a script's prompt is left to the WebView, which shows it and answers the script
        assertFalse(chrome.onJsPrompt(web, "http://127.0.0.1/", "备注", "", new JsPromptResult(result -> { })));
    }

    @Test
    public void chooserCameraPhotoGoesToPageOnceTaken() throws Exception {
        open(null);
        Uri[][] got = new Uri[1][];
        chrome.onShowFileChooser(web, value -> got[0] = value, null);
        // mCapturedImageURI is a static field the chooser sets; the test writes one byte so the
        // photo file exists when a result with no data arrives.
        File photo = new File(OpenFileWebChromeClienttwo.mCapturedImageURI.getPath());
        Files.write(photo.toPath(), new byte[]{1});
        answer(111222, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, got[0]);
    }

    private void answer(int requestCode, int resultCode, String picked) {
        // Takes the chooser the activity started for result, checks its code and action, then
        // feeds the answer back through receiveResult, which calls onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, resultCode,
                picked == null ? null : new Intent().setData(Uri.parse(picked)));
    }

    private void pressBack() {
        // Sends a whole press, key down then key up, as the system delivers one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backGoesBackThenCloses() {
        ShadowWebView page = open(null);
        // With entries a and b pushed, the first back press is expected to show a and keep the
        // screen, the second to close it.
        page.pushEntryToHistory("http://127.0.0.1/a.htm");
        page.pushEntryToHistory("http://127.0.0.1/b.htm");
        pressBack();
        assertEquals("http://127.0.0.1/a.htm", web.getOriginalUrl());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());

        open(null);
        // The action bar's back image closes the screen directly, whatever history the page has.
        bar(R.id.back_iamge).performClick();
        assertTrue(activity.isFinishing());

        open(null);
        bar(R.id.moreview).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // textview4 is expected to start the sign-in and also dismiss the menu.
        menu.getContentView().findViewById(R.id.textview4).performClick();
        assertEquals(SignCheckActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());
        bar(R.id.moreview).performClick();
        // The same window held in menu is used after the second click, where textview1 closes the
        // screen.
        menu.getContentView().findViewById(R.id.textview1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setUrlDeviceIdRules() {
        open(null);
        String id = WebViewActivity.openId;
        String h = "http://127.0.0.1/fxt/";
        WebSettings s = web.getSettings();
        // A plain page gets openId and zoom turned off.
        assertEquals(h + "house/list.htm?openId=" + id, click(h + "house/list.htm"));
        assertFalse(s.supportZoom());
        // An existing query gets "&openId=", so list?page=2 becomes list?page=2&openId= followed
        // by the id; list with no query gets "?openId=".
        assertEquals(h + "list?page=2&openId=" + id, click(h + "list?page=2"));
        assertEquals(h + "list?openId=" + id, click(h + "list"));
        // Zoom is turned on before each click, so the check proves that these .jsp, .do, qfbao.htm
        // and qfb-weixin links load unchanged and switch zoom, zoom controls and wide viewport
        // off.
        for (String same : new String[]{h + "report.jsp", h + "login.do", h + "qfbao.htm", h + "qfb-weixin/a"}) {
            s.setSupportZoom(true);
            assertEquals(same, click(same));
            assertFalse(same, s.supportZoom() || s.getBuiltInZoomControls() || s.getUseWideViewPort());
        }
        // Image links, with extensions matched regardless of case as in a.JPEG, and the inspection
        // attachment path load unchanged; zoom is turned off first so the check proves the link
        // turns all three settings on.
        for (String image : new String[]{h + "a.jpg", h + "a.png", h + "a.JPEG",
                "http://127.0.0.1/data/multiuser/upload/inspection/attachment/7"}) {
            s.setSupportZoom(false);
            assertEquals(image, click(image));
            assertTrue(image, s.supportZoom() && s.getBuiltInZoomControls() && s.getUseWideViewPort());
        }
    }
}
