/*
 * Tests binding the phone by scanning a QR code, and unbinding it, on the MainActivity that
 * StaffApp.launch starts against a fresh AgencyServer. bind taps the bind button and grants the
 * camera through StaffApp.allow. It then builds the scanner from the intent the main screen
 * started and pushes synthetic NV21 preview frames, made by frame, into the scanner's camera.
 * Last, it waits for the scanner to finish before resuming the main screen. Unbinding goes through
 * a confirm dialog whose negative button leaves the binding in place.
 */
package com.example.staff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;

import com.example.TestSupport;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.stubserver.AgencyServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.joy.zx_qrcode.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** Binding the phone through the QR scanner, and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
    private AgencyServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scanningABindCodeBindsThePhoneAndTheMainScreenShowsItBound() throws Exception {
        // A null code launches the main screen with the phone unbound.
        ActivityController<MainActivity> main = StaffApp.launch(server, null);
        bind(main, "B1002");
        // The name field now shows the person the server keeps for B1002.
        assertEquals("李娜", StaffApp.text(main.get(), R.id.name));
    }

    @Test
    public void aFrameWithoutACodeOrWithAnUnknownCodeKeepsScanning() throws Exception {
        ActivityController<MainActivity> main = StaffApp.launch(server, null);
        main.get().findViewById(R.id.bind).performClick();
        StaffApp.allow(main.get());
        Intent scan = shadowOf(main.get()).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner keeps its camera in a private field, read by reflection so that frames can
        // be pushed through the shadow's preview callback.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        // A blank frame of the right NV21 size carries no code; the scanner goes on scanning.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // B9999 is a code the server does not know, so it refuses the bind and the failure toast
        // includes its "fail" reply.
        shadowOf(camera).invokePreviewCallback(frame("B9999"));
        TestSupport.waitUntil(() -> ShadowToast.showedToast("绑定失败：fail"));
        // After a refused code the scanner stays open for the next frame.
        assertFalse(scanner.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("B1001"));
        TestSupport.waitUntil(scanner::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功"));
    }

    @Test
    public void unbindAsksFirstThenTheServerUnbindsAndTheScreenShowsUnbound() throws Exception {
        MainActivity main = StaffApp.launch(server, "B1001").get();
        main.findViewById(R.id.unbinding).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the confirm without unbinding.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets any posted work run before checking that the bound layout is still shown.
        StaffApp.settle();
        assertFalse(confirm.isShowing());
        assertTrue(StaffApp.shown(main, R.id.linear_binded));

        main.findViewById(R.id.unbinding).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> ShadowToast.showedToast("解绑成功"));
        // After unbinding, the unbound bar replaces the bound layout, and the count grid, tabs and
        // more button are hidden.
        assertTrue(StaffApp.shown(main, R.id.linear_unbind));
        assertFalse(StaffApp.shown(main, R.id.linear_binded));
        assertFalse(StaffApp.shown(main, R.id.grid1));
        assertFalse(StaffApp.shown(main, R.id.tabs));
        assertFalse(StaffApp.shown(main, R.id.more_btn));
    }

    @Test
    public void bindingAgainAfterAnUnbindShowsTheNewsAndMailAgain() throws Exception {
        ActivityController<MainActivity> main = StaffApp.launch(server, "B1001");
        main.get().findViewById(R.id.unbinding).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> StaffApp.shown(main.get(), R.id.linear_unbind));
        // Binding the same code again after the unbind.
        bind(main, "B1001");
        // The tabs, the news area and the more button come back with the binding.
        assertTrue(StaffApp.shown(main.get(), R.id.tabs));
        assertTrue(StaffApp.shown(main.get(), R.id.height_layout));
        assertTrue(StaffApp.shown(main.get(), R.id.more_btn));
    }

    /** Taps bind, allows the camera, shows the scanner a QR code and goes back to the main screen. */
    private static void bind(ActivityController<MainActivity> main, String code) throws Exception {
        main.get().findViewById(R.id.bind).performClick();
        // The bind button asks for the camera permission and for nothing else.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions);
        StaffApp.allow(main.get());
        Intent scan = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan);
        // Pausing the main screen before the scanner starts, and resuming it only after the
        // scanner finishes, follows the lifecycle order of one activity opening over another. The
        // bound layout is awaited after that resume.
        main.pause();
        scanner.setup();
        Camera camera = ReflectionHelpers.getField(scanner.get(), "camera");
        shadowOf(camera).invokePreviewCallback(frame(code));
        TestSupport.waitUntil(scanner.get()::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        scanner.pause();
        main.resume();
        TestSupport.waitUntil(() -> StaffApp.shown(main.get(), R.id.linear_binded));
    }

    /** A 640x480 NV21 preview frame showing the text as a QR code. */
    private static byte[] frame(String text) throws Exception {
        // A 300x300 module matrix with medium error correction, copied into the frame pixel for
        // pixel below.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
        // NV21 is a full-size Y plane (640*480 = 307200 bytes) followed by interleaved chroma at
        // half that size, 460800 bytes in all.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma; the Y bytes are overwritten by the loop, so only the chroma half
        // keeps this value.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code sits in the middle of the frame: (640-300)/2 = 170 and (480-300)/2 =
                // 90, so x runs from 170 to 469 and y from 90 to 389.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                // Only luminance is written, 0 for a dark module and 255 for the light background.
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
