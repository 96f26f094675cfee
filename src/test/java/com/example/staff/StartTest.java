/*
 * Checks the start path: SplashActivity asks for READ_PHONE_STATE once its fade has run, finishes
 * and starts MainActivity when allowed, and MainActivity then shows the version prompt a single
 * time. Each test starts its own AgencyServer through TestSupport and stops it afterwards. A
 * denial sends the user to the app's settings page, and the result coming back from there is
 * expected to open MainActivity once the permission is held.
 */
package com.example.staff;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.PopupWindow;

import com.example.TestSupport;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.splashscreen.SplashActivity;
import com.example.stubserver.AgencyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch from SplashActivity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AgencyServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashAsksPhoneStateWhenItsFadeEndsThenOpensMainWhichChecksTheVersionOnce() throws Exception {
        // the host runs the 2 s fade to its end while it shows the screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Fails with a NullPointerException, not an assertion, if setup() returned before the fade
        // ended and nothing was asked yet.
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(splash).getLastRequestedPermission().requestedPermissions);

        StaffApp.allow(splash);
        // The grant alone is enough: by the time allow returns, the splash has already started the
        // next screen and finished itself.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The version answer arrives off the main thread, so the test polls until a popup exists
        // rather than reading it straight after setup.
        TestSupport.waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null);
        PopupWindow prompt = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertEquals("1. 考勤签到支持拍照\n2. 首页加载更快", StaffApp.text(prompt.getContentView(), R.id.version_content));

        prompt.dismiss();
        // This second MainActivity is built without the splash's intent; settle then gives any
        // version answer a second to arrive, and the latest popup must still be the dismissed one.
        Robolectric.buildActivity(MainActivity.class).setup(); // a later main screen checks no more
        StaffApp.settle();
        assertSame(prompt, shadowOf(main.getApplication()).getLatestPopupWindow());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void refusedForGoodGoesToSettingsAndOpensMainOnceAllowedThere() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Empties the started-activity queue so that the next read returns what the denial below
        // starts.
        shadowOf(splash).clearNextStartedActivities();
        // Request code 111 with a denial is what the user refusing looks like to the splash; the
        // expected answer is the app's settings page, not a second prompt.
        splash.onRequestPermissionsResult(111, new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertFalse(splash.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
        // The settings screen answers RESULT_CANCELED, yet MainActivity is expected to open, so
        // the splash must decide on the granted permission rather than on the result code.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
