/*
 * Drives the attendance sign-in screen under Robolectric from fix to recorded sign. Each test sets
 * a GPS fix on the shadow LocationManager, opens the screen, and may bind the phone's device id to
 * an agency code on the AgencyServer. It then picks a type from the popup list, feeds a camera
 * result and taps the sign button, and checks the result popup and the attendance records the
 * server kept. The helpers share the fields server, app and activity, so open must run before
 * choose, takePhoto, sign or text. setUp lets the capture intent resolve to a camera activity, and
 * tearDown stops the server and deletes the photos left in the camera folder so that tests do not
 * see each other's files.
 */
package com.example.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.TestSupport;
import com.example.openPhone.map.SignCheckActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.Loading;
import com.example.qiaofangbao.tool.PopuContent;
import com.example.qiaofangbao.tool.viewpagerandimag.use.ViewPagerActivity;
import com.example.stubserver.AgencyServer;
import com.example.usdkpay.application.application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Map;

/** Attendance sign-in as a user runs it: fixes from the platform, the server's stand-in, a camera app. */
@RunWith(RobolectricTestRunner.class)
public class SignCheckActivityTest {
    // the B1001 rule's place and range (agency.json)
    static final double LAT = 31.2304, LNG = 121.4737;
    /**
     * Positions in the type selector's list: UP and DOWN are the commute types (choose tests
     * position <= DOWN), VIEW is recorded as 看房, and position 10 is recorded as 其他, as the tests
     * below expect.
     */
    static final int UP = 0, DOWN = 1, VIEW = 2, OTHER = 10;

    /**
     * A fresh server per test, started in setUp and stopped in tearDown; tests read what it
     * recorded through attendance().
     */
    AgencyServer server;
    Application app;
    /**
     * Set by open and replaced on each call, so every later helper acts on the most recently
     * opened screen.
     */
    SignCheckActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so checks made while the activity is being set up
        // already see them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric's package manager resolves no intent by default; this entry gives
        // ACTION_IMAGE_CAPTURE a target, and takePhoto then answers the request itself instead of
        // running any camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        server.stop();
        // listFiles gives null when the folder does not exist, for instance when no test took a
        // photo, which is why the loop below falls back to an empty array.
        File[] photos = new File("sdcard/DCIM/Camera").listFiles(); // where the screen saves its photos
        for (File photo : photos == null ? new File[0] : photos) {
            photo.delete();
        }
    }

    /**
     * Sets only the last known GPS location; the screen sees a new fix when it next locates,
     * either after a relocate tap and idle, or, as in the refusal test, after the main looper runs
     * 3 s ahead.
     */
    void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * setup runs create, start and resume, and idle then runs the work they posted, such as the
     * first location. The device id is read from the built activity, so the bind has to come after
     * it; a null code leaves the phone unbound, and the bind only affects later server calls such
     * as the rule fetch on choosing a commute type.
     */
    void open(String code, Intent intent) {
        activity = Robolectric.buildActivity(SignCheckActivity.class, intent).setup().get();
        idle();
        if (code != null) {
            server.bind(application.GetDeviceId(activity), code);
        }
    }

    void open(String code) {
        open(code, new Intent(app, SignCheckActivity.class));
    }

    /**
     * Runs main-looper tasks that are already due without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Picks a type in the selector; for a bound phone's commute type, waits until the rule and the server's time are in. */
    void choose(int position, boolean bound) throws Exception {
        activity.findViewById(R.id.select_type).performClick();
        // The popup is the latest one the shadow application has recorded, so this must follow the
        // click on select_type.
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.phone_list);
        types.performItemClick(null, position, position);
        // Only a bound phone's commute types show a loading dialog while the rule and time load.
        // Passing bound=true where no dialog has been shown would make getLatestDialog null or
        // stale, so unbound or non-commute choices skip the wait.
        if (bound && position <= DOWN) {
            TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    void choose(int position) throws Exception {
        choose(position, true);
    }

    void takePhoto() {
        activity.findViewById(R.id.open_camera1).performClick();
        // Takes the pending for-result request off the shadow's queue, so a second takePhoto needs
        // a second click before it.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 64x48 bitmap in the "data" extra is the thumbnail form of a capture result; the screen
        // saves it under the camera folder that tearDown clears.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
    }

    /** Taps 签到 and waits for the popup that ends it; gives its text. */
    String sign() throws Exception {
        // popu_call is static and still holds the previous popup, so the wait below needs a
        // different, showing window; this lets one test call sign several times and read each
        // result separately.
        PopupWindow before = PopuContent.popu_call;
        activity.findViewById(R.id.sureBtn).performClick();
        TestSupport.waitUntil(() -> PopuContent.popu_call != before && PopuContent.popu_call.isShowing());
        return ((TextView) PopuContent.popuView.findViewById(R.id.ts_message)).getText().toString();
    }

    @Test
    public void fixShowsAddressAndCentresMapAndRelocateFetchesNewOne() {
        fix(LAT, LNG);
        open(null);
        // String concatenation of the doubles gives "31.2304,121.4737", the form the address field
        // and the record's address use.
        assertEquals(LAT + "," + LNG, text(R.id.address_text).getText().toString());
        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        assertEquals(LAT, map.getMap().mapStatus.target.latitude, 1e-9);
        // The screen centres on the fix at zoom 18.
        assertEquals(18f, map.getMap().mapStatus.zoom, 0f);

        fix(31.24, 121.49);
        activity.findViewById(R.id.reLocation_rela).performClick();
        idle();
        assertEquals("定位完成", ShadowToast.getTextOfLatestToast());
        assertEquals("31.24,121.49", text(R.id.address_text).getText().toString());
        assertEquals(121.49, map.getMap().mapStatus.target.longitude, 1e-9);
        // After relocating there is still a single overlay, so the marker for the old fix is
        // replaced, not added to.
        assertEquals(1, map.getMap().overlays.size());

        // a second loading dialog takes the place of one still showing
        Loading.showDialogForLoading(activity, "加载中...", false, true, 60 * 1000);
        Dialog first = ShadowDialog.getLatestDialog();
        Loading.showDialogForLoading(activity, "签到中...", false, true, 60 * 1000);
        Loading.hideDialogForLoading();
        // Showing a second loading dialog hides the first, and one hide call then leaves no
        // loading dialog showing.
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nonCommuteSignIsRecordedAndPopupClosesScreen() throws Exception {
        fix(LAT, LNG);
        open("B1001");
        choose(VIEW);
        ((TextView) activity.findViewById(R.id.remark)).setText("带客户看房");
        // VIEW is not a commute type, so no photo is taken and no range rule is waited for.
        assertEquals("签到成功", sign());
        Map<String, String> sign = server.attendance().get(0);
        assertEquals("看房", sign.get("attendType"));
        assertEquals("带客户看房", sign.get("remark"));
        assertEquals(LAT + "," + LNG, sign.get("address"));
        assertEquals(String.valueOf(LAT), sign.get("lat"));
        // A non-commute sign sends neither a photo path nor an inspection record id.
        assertFalse(sign.containsKey("attendPhoto"));
        assertFalse(sign.containsKey("inspectionrecordId"));
        // Confirming the result popup finishes the sign-in screen.
        PopuContent.popuView.findViewById(R.id.shuerbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commuteSignUploadsPhotoThenRecordsItWithBothTimes() throws Exception {
        // The server's clock is fixed at 00:55 UTC; at offset +8 that reads 08:55, the value
        // expected below in backDateContent and backDateString, while 09:00 comes from the rule.
        server.clock = Clock.fixed(Instant.parse("2026-05-11T00:55:00Z"), ZoneOffset.ofHours(8));
        fix(LAT, LNG);
        open("B1001");
        choose(UP);
        assertEquals("规定上班", text(R.id.outDateName).getText().toString());
        assertEquals("09:00", text(R.id.outDateContent).getText().toString());
        assertEquals("08:55", text(R.id.backDateContent).getText().toString());
        takePhoto();
        assertEquals("签到成功", sign());
        Map<String, String> sign = server.attendance().get(0);
        assertEquals("上班", sign.get("attendType"));
        // The photo is uploaded before the sign, and the record carries the path the server gave
        // that first upload.
        assertTrue(sign.get("attendPhoto").endsWith("/photo/1.jpg"));
        assertEquals("09:00", sign.get("outDateString"));
        assertEquals("08:55", sign.get("backDateString"));
    }

    @Test
    public void refusalsShowTheirMessageAndSendNoSign() throws Exception {
        // Each refusal below is checked in the order the screen tests its conditions: first the
        // missing fix, then the missing type, then the binding for a commute type, and last a
        // server failure for a non-commute one.
        open(null); // a phone the server does not know as bound, and no fix yet
        assertEquals("定位失败，无法签到。可以尝试重新定位", sign());
        fix(LAT, LNG);
        // Runs the looper 3 s ahead so that the screen's repeated locating picks up the fix set
        // just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("请选择类型", sign());
        // bound=false because an unbound phone shows no loading dialog to wait for.
        choose(UP, false);
        takePhoto();
        assertEquals("暂未绑定，请先绑定", sign());
        choose(VIEW, false);
        assertEquals("签到失败，请稍后再试。", sign()); // the server records nothing for an unbound phone

        // A second screen in the same test, this time bound; it replaces activity, so the helpers
        // now act on it.
        open("B1001");
        choose(UP);
        assertEquals("暂无图片，请拍照上传", sign());
        takePhoto();
        // 0.01° of latitude is about 1.1 km, far beyond the rule's 200 m range, so the sign is
        // refused even with a photo taken.
        fix(LAT + 0.01, LNG);
        assertEquals("超出考勤范围，无法签到", sign());
        // Neither screen's refusals left a record on the server.
        assertTrue(server.attendance().isEmpty());
    }

    @Test
    public void inspectionSignKeepsTypeAndSelectorDoesNothingAndNamesItsRecord() throws Exception {
        fix(LAT, LNG);
        // The signInspection type fixes the sign type to 看房 and gives the record id sent with the
        // sign.
        open("B1001", new Intent(app, SignCheckActivity.class).putExtra("Type", "signInspection")
                .putExtra("inspectionrecordId", "3107"));
        assertEquals("看房", text(R.id.type_content).getText().toString());
        activity.findViewById(R.id.select_type).performClick();
        // The selector does not open at all on an inspection sign, so no popup window exists.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals("看房", text(R.id.type_content).getText().toString());
        assertEquals("签到成功", sign());
        assertEquals("3107", server.attendance().get(0).get("inspectionrecordId"));
    }

    @Test
    public void tappingPhotoPreviewsItOneOfOne() throws Exception {
        fix(LAT, LNG);
        open(null);
        takePhoto();
        activity.findViewById(R.id.camera_iamge).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), preview.getComponent().getClassName());
        // sDrawables is the static list the preview reads; the first entry is the photo file just
        // saved, which must not be empty.
        File photo = ViewPagerActivity.sDrawables.get(0);
        assertTrue(photo.length() > 0);
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, preview).setup().get();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.count_viewpage)).getText().toString());
        ViewGroup pages = (ViewGroup) pager.findViewById(android.R.id.content);
        // The first page's image view inside the pager's content; its drawable is set after an
        // asynchronous load, hence the wait.
        final ImageView page = (ImageView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        TestSupport.waitUntil(() -> page.getDrawable() != null);
    }

    // rules of the sign-in

    @Test
    public void rangeTextGivesDistanceAgainstRangeOrDashForNoLimit() throws Exception {
        // 0.0011° north is about 122 m, inside the 200 m range, so the text is the distance plus
        // "(200米内)". DistanceUtil computes the expected metres the same way, and the int cast
        // truncates them as the screen's text does.
        double lat = LAT + 0.0011;
        fix(lat, LNG);
        open("B1001");
        choose(UP);
        int distance = (int) DistanceUtil.getDistance(new LatLng(LAT, LNG), new LatLng(lat, LNG));
        assertEquals(distance + "(200米内)", text(R.id.rangeContent).getText().toString());

        // 0.0032° north is about 356 m, outside the range, which changes the suffix to
        // "(200米内有效)".
        lat = LAT + 0.0032;
        fix(lat, LNG);
        activity.findViewById(R.id.reLocation_rela).performClick();
        idle();
        distance = (int) DistanceUtil.getDistance(new LatLng(LAT, LNG), new LatLng(lat, LNG));
        assertEquals(distance + "(200米内有效)", text(R.id.rangeContent).getText().toString());

        server.bind(application.GetDeviceId(activity), "B1002"); // range "0": no limit
        // Choosing a commute type fetches the rule again, so the new binding's rule takes effect
        // without reopening the screen.
        choose(DOWN);
        assertEquals("—", text(R.id.rangeContent).getText().toString());
    }

    @Test
    public void rangeCheckLetsDashAndEmptyRangeTextPass() throws Exception {
        // 0.05° north is about 5.6 km from the B1001 place; the phone is unbound, so no rule is
        // loaded and no range is shown.
        fix(LAT + 0.05, LNG);
        open(null); // no rule known: the range text stays empty
        choose(UP, false);
        assertEquals("", text(R.id.rangeContent).getText().toString());
        // With an empty range text the range check does not refuse, and the sign stops at the
        // missing photo instead.
        assertEquals("暂无图片，请拍照上传", sign());

        server.bind(application.GetDeviceId(activity), "B1002");
        choose(UP);
        assertEquals("—", text(R.id.rangeContent).getText().toString());
        takePhoto();
        // Under the no-limit rule the sign succeeds even 5.6 km away.
        assertEquals("签到成功", sign());
        assertEquals(1, server.attendance().size());
    }

    @Test
    public void onlyCommuteTypesNeedRangeAndAFreshPhoto() throws Exception {
        // About 1.1 km off, outside B1001's 200 m range.
        fix(LAT + 0.01, LNG);
        open("B1001");
        choose(DOWN);
        assertEquals("超出考勤范围，无法签到", sign());
        // A non-commute type skips both the range and the photo checks, so the same distant fix is
        // accepted.
        choose(OTHER);
        assertEquals("签到成功", sign());
        assertEquals("其他", server.attendance().get(0).get("attendType"));

        fix(LAT, LNG);
        choose(UP);
        takePhoto();
        assertEquals("签到成功", sign());
        // The photo counts for one sign only: a second commute sign without a new photo is
        // refused.
        assertEquals("暂无图片，请拍照上传", sign());
        // One record from OTHER and one from UP; the refused signs added none.
        assertEquals(2, server.attendance().size());
    }
}
