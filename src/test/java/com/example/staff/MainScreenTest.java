/*
 * Checks what MainActivity, started by StaffApp.launch against a fresh AgencyServer, shows and
 * does. It covers the bound and unbound layouts, the grids of counts and tiles, the news and mail
 * tabs, reloading by pull and from the menu, and the links opened in WebViewActivity. It also
 * tests the double back press that closes the screen. Views are read through StaffApp.text and
 * StaffApp.shown, and opened screens are taken from the shadow activity's queue of started
 * intents.
 */
package com.example.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.TestSupport;
import com.example.bean.MenuData;
import com.example.openPhone.map.SignCheckActivity;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.qiaofangbao.fragment.EmailFragment;
import com.example.qiaofangbao.fragment.NewsFragment;
import com.example.qiaofangbao.tool.UriUtils;
import com.example.stubserver.AgencyServer;
import com.example.usdkpay.application.application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What the main screen shows, refreshes and opens, and the quit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Label and count pairs in grid order: child i of the count grid shows COUNTS[2i] and
     * COUNTS[2i+1].
     */
    private static final String[] COUNTS = {"公盘", "36", "私盘", "12", "特盘", "3", "封盘", "1",
            "责任盘", "8", "公客", "54", "私客", "21", "交易中", "2"};
    /**
     * The seven tile labels, in grid order.
     */
    private static final String[] TILES = {"房源", "客源", "带看", "交易", "业绩", "考勤签到", "巧房+"};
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
    public void boundPhoneShowsPersonCountsTilesNewsAndMail() throws Exception {
        MainActivity main = StaffApp.launch(server, "B1001").get();
        assertEquals("张明", StaffApp.text(main, R.id.name));
        assertEquals("浦东一分店", StaffApp.text(main, R.id.department));
        assertEquals("置业顾问", StaffApp.text(main, R.id.position));
        assertFalse(StaffApp.shown(main, R.id.linear_unbind));
        ViewGroup counts = main.findViewById(R.id.grid1);
        assertEquals(8, counts.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(COUNTS[2 * i], StaffApp.text(counts.getChildAt(i), R.id.pan_name));
            assertEquals(COUNTS[2 * i + 1], StaffApp.text(counts.getChildAt(i), R.id.pan_number));
        }
        ViewGroup tiles = main.findViewById(R.id.grid2);
        assertEquals(7, tiles.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(TILES[i], StaffApp.text(tiles.getChildAt(i), R.id.label_name));
        }
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("新闻公告", tabs.getTabAt(0).getText());
        assertEquals("内部邮件", tabs.getTabAt(1).getText());
        ViewGroup news = main.findViewById(R.id.news_list);
        assertEquals("【公司新闻】 五月业绩通报", StaffApp.text(news.getChildAt(0), R.id.content_view));
        // The first news and mail items show drop_view and the second ones hide it, as checked
        // here and below.
        assertEquals(View.VISIBLE, news.getChildAt(0).findViewById(R.id.drop_view).getVisibility());
        assertEquals("【公告】 端午节放假安排", StaffApp.text(news.getChildAt(1), R.id.content_view));
        assertEquals(View.INVISIBLE, news.getChildAt(1).findViewById(R.id.drop_view).getVisibility());
        ViewGroup mail = main.findViewById(R.id.message_list);
        assertEquals("【通知】 本周五店务会议", StaffApp.text(mail.getChildAt(0), R.id.content_view));
        assertEquals(View.VISIBLE, mail.getChildAt(0).findViewById(R.id.drop_view).getVisibility());
        assertEquals(View.INVISIBLE, mail.getChildAt(1).findViewById(R.id.drop_view).getVisibility());
    }

    @Test
    public void newsAndMailArgumentsThatAskForAnAtOnceLoadShowTheirLists() throws Exception {
        // The MenuData the main screen loaded is read by reflection, so the fragments get the same
        // news and mail the server sent.
        MenuData menu = ReflectionHelpers.getField(StaffApp.launch(server, "B1001").get(), "menudate");
        Bundle mailData = new Bundle();
        mailData.putSerializable("MessageInfo", menu.getT().getMessageInfo());
        // A true "type" argument is the one that asks the fragment to load its list at once.
        mailData.putBoolean("type", true);
        EmailFragment mail = new EmailFragment();
        mail.setArguments(mailData);
        Bundle newsData = new Bundle();
        newsData.putSerializable("NewsInfo", menu.getT().getNewsInfo());
        newsData.putBoolean("type", true);
        NewsFragment news = new NewsFragment();
        news.setArguments(newsData);
        // A bare FragmentActivity hosts the fragments; commitNow runs their lifecycle
        // synchronously, so the lists are filled before the assertions.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mail).add(android.R.id.content, news).commitNow();
        assertEquals(menu.getT().getMessageInfo().getResultList().size(), mail.getListView().getAdapter().getCount());
        assertEquals(menu.getT().getNewsInfo().getResultList().size(), news.getListView().getAdapter().getCount());
    }

    @Test
    public void unboundPhoneShowsTheUnboundBarAndGreyTilesThatOpenNothing() throws Exception {
        MainActivity main = StaffApp.launch(server, null).get();
        assertUnbound(main);
        ViewGroup tiles = main.findViewById(R.id.grid2);
        ImageView grey = tiles.getChildAt(0).findViewById(R.id.label_image);
        // On an unbound phone the first tile shows its grey icon, fangyuan2_.
        assertEquals(R.drawable.fangyuan2_, shadowOf(grey.getDrawable()).getCreatedFromResId());
        tiles.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheUnboundScreenAndTheFailureToast() throws Exception {
        // Stopping the server before launch makes the main screen's requests fail.
        server.stop();
        MainActivity main = StaffApp.launch(server, null).get();
        assertUnbound(main);
        assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络"));
    }

    private static void assertUnbound(MainActivity main) {
        assertTrue(StaffApp.shown(main, R.id.linear_unbind));
        assertFalse(StaffApp.shown(main, R.id.linear_binded));
        assertFalse(StaffApp.shown(main, R.id.grid1));
        assertFalse(StaffApp.shown(main, R.id.fragment_layout));
        // The seven tiles stay in place even when the phone is unbound.
        assertEquals(7, ((ViewGroup) main.findViewById(R.id.grid2)).getChildCount());
    }

    @Test
    public void pullingDownAndTheMenusFirstItemLoadTheDataAgainAndSignInAsksFirst() throws Exception {
        MainActivity main = StaffApp.launch(server, "B1001").get();
        String openId = application.GetDeviceId(main);
        // The phone is rebound to B1002 before the pull, so the refreshed name proves the data was
        // fetched again.
        server.bind(openId, "B1002");
        SwipeRefreshLayout swip = main.findViewById(R.id.swip);
        // A drag from y = 100 to 700 in 20 px steps, 600 px in all, far enough to start a refresh.
        swip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            swip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(swip.isRefreshing());
        // the layout calls its listener when its spinner animation ends, which the host does not draw
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swip, "mListener").onRefresh();
        // Waits for the reload to finish and the spinner to stop.
        TestSupport.waitUntil(() -> !swip.isRefreshing());
        assertEquals("李娜", StaffApp.text(main, R.id.name));

        // Rebinds to B1001 so that the menu's reload can be seen to change the name back.
        server.bind(openId, "B1001");
        shadowOf(main).clickMenuItem(R.id.more);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textview1).performClick();
        // The menu's first item shows a loading dialog while it reloads, and that dialog is hidden
        // once the name has changed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitUntil(() -> "张明".equals(StaffApp.text(main, R.id.name)));
        assertFalse(loading.isShowing());

        // 考勤签到 on a phone that has not allowed phone state asks (106) and, once allowed, opens the sign-in.
        shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Drops the intents started earlier, so the check at the end sees only what the sign-in
        // tile starts.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).clickMenuItem(R.id.more);
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textview4).performClick();
        assertEquals(106, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(main).clearNextStartedActivities(); // the prompt
        // Allowing the permission opens the sign-in screen.
        StaffApp.allow(main);
        assertEquals(SignCheckActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countsTilesNewsMailAndMoreOpenTheServersLinks() throws Exception {
        MainActivity main = StaffApp.launch(server, "B1001").get();
        // Every link is the root URI plus a path, so the expected URLs follow whatever root the
        // tests run with.
        String base = UriUtils.sRootUri;
        ((ViewGroup) main.findViewById(R.id.grid1)).getChildAt(1).performClick();
        // The second count, 私盘, opens the house list with the private scope.
        assertOpened(main, base + "/fxt/owner/houseInfoList.htm?scope=privy");
        ((ViewGroup) main.findViewById(R.id.grid2)).getChildAt(4).performClick();
        // The fifth tile, 业绩, opens the performance page.
        assertOpened(main, base + "/fxt/owner/performance.htm");
        ((ViewGroup) main.findViewById(R.id.news_list)).getChildAt(0).performClick();
        // News and mail items open their detail pages by id; the ids are those the server returns
        // for the first news item and the second mail item.
        assertOpened(main, base + "/fxt/news/detail.htm?id=501");
        ((ViewGroup) main.findViewById(R.id.message_list)).getChildAt(1).performClick();
        assertOpened(main, base + "/fxt/mail/detail.htm?id=802");
        main.findViewById(R.id.more_btn).performClick();
        // The more button follows the selected tab: the news list at first, and the mail list once
        // the second tab is selected.
        assertOpened(main, base + "/fxt/news/list.htm");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        main.findViewById(R.id.more_btn).performClick();
        assertOpened(main, base + "/fxt/mail/list.htm");
    }

    private static void assertOpened(MainActivity main, String url) {
        // getNextStartedActivity removes the intent from the queue, so each call checks exactly
        // one click.
        android.content.Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("URL"));
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheScreen() throws Exception {
        MainActivity main = StaffApp.launch(server, "B1001").get();
        // The first back press shows the hint toast and leaves the screen open.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the quit window runs on the wall clock
        // Clearing the toasts makes the next check depend on the toast from the following press.
        ShadowToast.reset();
        // More than 2 s after the last press, a back press starts the window again instead of
        // quitting.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press within the window finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
