package com.example.staff;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.example.TestSupport;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.splashscreen.SplashActivity;
import com.example.stubserver.AgencyServer;
import com.example.usdkpay.application.application;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The staff app's start as a user goes through it, for the tests of this package. */
final class StaffApp {

    private StaffApp() {
    }

    /**
     * Launches SplashActivity (the host runs its fade to the end), allows the phone-state prompt
     * and opens the MainActivity it starts; returns once the menu data is shown. code: the bind
     * code the server binds this phone to first, or null for an unbound phone.
     */
    static ActivityController<MainActivity> launch(AgencyServer server, String code) throws Exception {
        MainActivity.IsReload = false; // static: an earlier test's page opens leave it set
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (code != null) {
            server.bind(application.GetDeviceId(splash), code);
        }
        if (shadowOf(splash).getLastRequestedPermission() != null) { // not asked again once allowed
            allow(splash);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        shadowOf(splash).clearNextStartedActivities();
        TestSupport.waitUntil(() -> shown(main.get(), R.id.linear_binded) || shown(main.get(), R.id.linear_unbind));
        return main;
    }

    /** The user allows what the activity asked for last. */
    static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** Runs the main looper for a second of real time: for answers that should change nothing. */
    static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
