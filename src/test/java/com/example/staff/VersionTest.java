/*
 * Checks MainActivity's version prompt against the test server, launching each time through
 * StaffApp.launch with an unbound phone. With the app's versionCode below the server's version, an
 * optional prompt offers ignore or upgrade; upgrade enqueues the apk with the DownloadManager and
 * shows a progress layout. Setting the server's status to "2" is expected to turn the prompt into
 * a forced one, while an equal versionCode or status "0" shows no popup. All launches share one
 * application, so its latest popup may come from an earlier launch in the same test.
 */
package com.example.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.example.TestSupport;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.UriUtils;
import com.example.stubserver.AgencyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The version check against the server's record (version "2"); the app's versionCode is 0
 * under the host unless a test installs another.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {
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
    public void newerVersionPromptsAndUpgradeHandsTheFileToTheDownloadManager() throws Exception {
        MainActivity main = StaffApp.launch(server, null).get();
        // The buttons are read from the popup's content view: cancel on the left and shuer for the
        // upgrade.
        View prompt = prompt(main).getContentView();
        assertEquals("忽略", StaffApp.text(prompt, R.id.cancel));
        assertEquals("升级", StaffApp.text(prompt, R.id.shuer));
        // not idled after this: the host's DownloadManager reports no sizes for the progress
        prompt.findViewById(R.id.shuer).performClick();
        // The progress layout is expected to be visible straight after the click, before any
        // progress has been read.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.down_loading_layout).getVisibility());
        // Index 0 is the first request enqueued with the host's DownloadManager, here the only
        // one.
        DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(0);
        // The file name carries the server's version, for example house-app-2.apk for version "2",
        // under UriUtils.sRootUri.
        assertEquals(UriUtils.sRootUri + "/download/house-app-2.apk", shadowOf(request).getUri().toString());

        // the user removes the download before the first progress query: the queries stop
        main.getSystemService(DownloadManager.class).remove(0);
        // Removing the download and then running the looper for a second lets any queued progress
        // query run and see that the download is gone.
        StaffApp.settle();
        // The activity's private field named handler is read by reflection, so renaming that field
        // breaks this check.
        assertFalse(ReflectionHelpers.<Handler>getField(main, "handler").hasMessages(101));
    }

    @Test
    public void ignoreClosesTheOptionalPromptAndAForcedOneOffersOnlyExitOrUpgrade() throws Exception {
        PopupWindow optional = prompt(StaffApp.launch(server, null).get());
        optional.getContentView().findViewById(R.id.cancel).performClick();
        assertFalse(optional.isShowing());

        // Only the server's status changes here; the versionCode stays 0, so a prompt still
        // appears but in its forced form.
        server.versionStatus("2");
        View forced = prompt(StaffApp.launch(server, null).get()).getContentView();
        // 退出 calls System.exit(0), which would end the test's JVM: not clicked
        assertEquals("退出", StaffApp.text(forced, R.id.cancel));
        assertEquals("立即升级", StaffApp.text(forced, R.id.shuer));
    }

    @Test
    public void anEqualVersionOrAServerSayingNoUpdateShowsNothing() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Setting versionCode 2 equal to the server's version "2" is expected to show no prompt at
        // all.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 2;
        MainActivity main = StaffApp.launch(server, null).get();
        StaffApp.settle();
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());

        // versionCode 1 is older than "2", so here only the server's status "0" keeps the prompt
        // away.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 1;
        server.versionStatus("0");
        StaffApp.launch(server, null);
        StaffApp.settle();
        // The second launch's popups also land on this same application, so checking through the
        // first activity covers both launches.
        assertNull(shadowOf(main.getApplication()).getLatestPopupWindow());
    }

    /**
     * Waits for a popup that is both present and showing: after the optional prompt is dismissed
     * it is still the latest popup, and without isShowing the forced test would get that dismissed
     * one back.
     */
    private static PopupWindow prompt(MainActivity main) throws Exception {
        TestSupport.waitUntil(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
                && shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(main.getApplication()).getLatestPopupWindow();
    }
}
