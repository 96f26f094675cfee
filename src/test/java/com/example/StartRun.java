/*
 * Drives the app in Robolectric against AgencyServer: the phone first launches unknown to the
 * server, its device id is then bound there, and a second launch shows the bound screen, followed
 * by the POS home. After each screen settles, a depth-first walk of the window's views prints the
 * visible texts and image resource names. The server is stopped in finally, so a failed step still
 * shuts it down.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.splashscreen.SplashActivity;
import com.example.stubserver.AgencyServer;
import com.example.usdkpay.application.application;
import com.example.usdkpay.mainui.MainViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start command (mvn test -Dtest=StartRun): runs the app in its host, against the
 * agency server's stand-in, and prints what the screens show. It is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        AgencyServer server = TestSupport.startServer();
        try {
            String openId = launch("phone unknown to the server");
            // Binding the first launch's device id means the second launch, on the same device,
            // finds the bound state.
            server.bind(openId, "B1001");
            launch("phone bound at the server");
            Activity pos = Robolectric.buildActivity(MainViewActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print("POS home MainViewActivity", pos);
        } finally {
            server.stop();
        }
    }

    /** Launcher → splash (the user allows the phone-state prompt) → main screen; returns the openId. */
    private String launch(String what) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock three seconds, so delayed tasks the splash posted
        // within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only when the splash asked for a permission is it granted and the result fed back, as if
        // the user allowed the prompt.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            splash.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the intent the splash started, so it gets the same extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Polls until one of the two layouts is shown, so the print sees the screen after its data
        // arrived.
        TestSupport.waitUntil(() -> main.findViewById(com.example.qiaofangbao.R.id.linear_binded).isShown()
                || main.findViewById(com.example.qiaofangbao.R.id.linear_unbind).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        print("MainActivity, " + what, main);
        return application.GetDeviceId(main);
    }

    private static void print(String title, Activity activity) {
        System.out.println("===== " + title + " =====");
        dump(activity.getWindow().getDecorView());
    }

    private static void dump(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            int id = shadowOf(image).getCreatedFromResId();
            // Only drawables made from a resource carry an id above 0; the others print nothing.
            if (id > 0) {
                System.out.println("  [" + view.getResources().getResourceEntryName(id) + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
