/*
 * Tests the POS home screen, which is built anew for each test. Buttons and grid tiles are checked
 * by the activity each one starts, taking the started intents off the queue in order. The settings
 * and balance tiles send a request to the terminal app, and Pos.answer turns its reply into the
 * result screen. The last test turns on activity resolution, so the terminal app is first missing,
 * then registered and answering without RESPONSE data.
 */
package com.example.pos;

import static com.example.pos.Pos.answer;
import static com.example.pos.Pos.request;
import static com.example.pos.Pos.started;
import static com.example.pos.Pos.tap;
import static com.example.pos.Pos.text;
import static com.example.pos.Pos.tile;
import static com.example.pos.Pos.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.allinpay.usdk.core.data.RequestData;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.usdkpay.consume.ConsumeActivity;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.mainui.MainViewActivity;
import com.example.usdkpay.managerui.ManagerActivity;
import com.joy.zx_qrcode.CaptureActivitytwo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The POS home, its balance query and terminal settings, and a missing or mute terminal app. */
@RunWith(RobolectricTestRunner.class)
public class PosHomeTest {

    /**
     * A field initialiser: JUnit creates a new test instance for each test, so every test gets its
     * own home screen.
     */
    private final MainViewActivity home = Robolectric.buildActivity(MainViewActivity.class).setup().get();

    @Test
    public void homeOpensItsScreensAndArmsTheExitOnBack() {
        tap(home, R.id.opena);
        Intent sale = shadowOf(home).getNextStartedActivity();
        assertEquals(ConsumeActivity.class.getName(), sale.getComponent().getClassName());
        // The home sale button passes Type 1, which PosSaleTest shows leaves only the BANK
        // card-type button.
        assertEquals(1, sale.getIntExtra("Type", 0));
        tap(home, R.id.openb);
        assertEquals(CaptureActivitytwo.class.getName(), started(home));
        tile(home, R.id.main_gridview, 1);
        // Tile 1 starts a screen with Type 3; only the extra is checked here.
        assertEquals(3, shadowOf(home).getNextStartedActivity().getIntExtra("Type", 0));
        tile(home, R.id.main_gridview, 2);
        assertEquals(ManagerActivity.class.getName(), started(home));
        tile(home, R.id.main_gridview, 4);
        assertEquals(WebViewActivity.class.getName(), started(home));
        // Opening the WebView tile sets the static FinishType to 1. It is reset to 0 because
        // static state survives into later tests.
        assertEquals(1, WebViewActivity.FinishType);
        WebViewActivity.FinishType = 0;

        // The second press calls System.exit(0), so only the first is made.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", toast());
    }

    @Test
    public void settingsThenBalanceQueryShowTheirResultScreens() {
        tile(home, R.id.main_gridview, 3);
        RequestData request = request(home);
        // The settings tile sends CARDTYPE MANAGER with TRANSTYPE 8.
        assertEquals("MANAGER", request.getValue("CARDTYPE"));
        assertEquals("8", request.getValue("TRANSTYPE"));
        FailActivity result = answer(home, 0, "REJCODE", "00", "REJCODE_CN", "设置完成");
        assertEquals("设置", text(result, R.id.text_type));
        assertEquals("设置完成", text(result, R.id.text_result));

        tile(home, R.id.main_gridview, 0);
        request = request(home);
        assertEquals("BANK", request.getValue("CARDTYPE"));
        assertEquals("2", request.getValue("TRANSTYPE"));
        result = answer(home, 0, "REJCODE", "00", "REJCODE_CN", "查询成功",
                "CARDNO", "6222021234567890", "AMOUNT", "880000");
        assertEquals("余额查询", text(result, R.id.text_type));
        assertEquals("622202*********7890", text(result, R.id.cardnumber));
        // The balance result shows stars instead of the answer's AMOUNT.
        assertEquals("*****", text(result, R.id.AMOUNTnumber));
    }

    @Test
    public void missingTerminalAppOrAnAnswerWithoutDataGiveTheirMessages() {
        // With checkActivities on, an intent that no activity resolves cannot start. The screen
        // then toasts its message and nothing is recorded as started for result.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tile(home, R.id.main_gridview, 3);
        assertEquals("调起失败，请使用pos机操作", toast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        ActivityInfo terminal = new ActivityInfo();
        terminal.packageName = "com.allinpay.usdk";
        terminal.name = "com.allinpay.usdk.MainActivity";
        // Registering an activity for the terminal's component lets the next start resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(terminal);
        tile(home, R.id.main_gridview, 3);
        Intent toTerminal = shadowOf(home).getNextStartedActivityForResult().intent;
        // An empty result intent, with no RESPONSE extra.
        shadowOf(home).receiveResult(toTerminal, 0, new Intent());
        assertEquals("未返回数据", toast());
        // The next started activity is the terminal intent itself, so no result screen was opened
        // after the answer.
        assertEquals("com.allinpay.usdk.MainActivity", started(home)); // no result screen after it

        // A cancelled payment answers with extras but no RESPONSE.
        tile(home, R.id.main_gridview, 3);
        toTerminal = shadowOf(home).getNextStartedActivityForResult().intent;
        // Extras other than RESPONSE still count as no data.
        shadowOf(home).receiveResult(toTerminal, 0, new Intent().putExtra("REJCODE_CN", "取消"));
        assertEquals("未返回数据", toast());
        assertEquals("com.allinpay.usdk.MainActivity", started(home));
    }
}
