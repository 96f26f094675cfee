/*
 * Drives the pre-authorisation, refund and void screens through Robolectric and the Pos helpers.
 * open builds a screen and, for gated ones, enters the password into the popup the screen shows on
 * entry. fill then walks the fields, pressing confirm before each to check that field's missing
 * message, and returns the RequestData handed to the terminal app. The tests check the request's
 * transaction and original-transaction fields, then feed an answer through Pos.answer and read the
 * result screen. The last test dismisses the popup instead, and sets amounts directly on the edit
 * fields to show they are refused.
 */
package com.example.pos;

import static com.example.pos.Pos.answer;
import static com.example.pos.Pos.gate;
import static com.example.pos.Pos.password;
import static com.example.pos.Pos.request;
import static com.example.pos.Pos.started;
import static com.example.pos.Pos.tap;
import static com.example.pos.Pos.text;
import static com.example.pos.Pos.tile;
import static com.example.pos.Pos.toast;
import static com.example.pos.Pos.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.allinpay.usdk.core.data.RequestData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.appointmentui.AppointmentuiActivity;
import com.example.usdkpay.appointmentui.FourAppoIntmentuiActivity;
import com.example.usdkpay.appointmentui.OneAppoIntmentuiActivity;
import com.example.usdkpay.appointmentui.ThreeAppoIntmentuiActivity;
import com.example.usdkpay.appointmentui.TwoAppoIntmentuiActivity;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.rejectedui.RejectedActivity;
import com.example.usdkpay.revokeui.RevokeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** Pre-authorisation, refund and void, behind the manager password. */
@RunWith(RobolectricTestRunner.class)
public class PosGatedTest {

    /**
     * gate() takes the latest popup window, so gated is true only for screens that show the
     * password popup on entry.
     */
    private static <T extends Activity> T open(Class<T> screen, boolean gated) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        if (gated) {
            password(gate(), "123456");
        }
        return activity;
    }

    /** Types each field in turn (auth or reference number, time, amount) and confirms, checking each missing field's message. */
    private static RequestData fill(Activity screen, String[] values, String[] missing) {
        // The field ids line up with values by index: auth or reference number, time, amount. A
        // screen without one of them gets null here, the click is skipped, and typing goes to
        // whatever field the keypad already targets.
        int[] fields = {R.id.btn_textview1, R.id.btn_textview2, R.id.btn_textview3};
        for (int i = 0; i < values.length; i++) {
            // A null value skips that field entirely, including its message check, so missing[i]
            // is read only for non-null values; One's {null, null, "500"} checks only the amount
            // message and types only 500.
            if (values[i] != null) {
                // Confirming before this field is filled must toast this field's message, which
                // shows the earlier fields were accepted and this is the first one still missing.
                tap(screen, R.id.shuerbtn);
                assertEquals(missing[i], toast());
                View field = screen.findViewById(fields[i]);
                if (field != null) {
                    field.performClick();
                }
                type(screen, values[i]);
            }
        }
        // The final confirm, with every field filled, starts the terminal app; request() asserts
        // that this intent is the one started for result.
        tap(screen, R.id.shuerbtn);
        return request(screen);
    }

    @Test
    public void preAuthorisationScreensSendTheirRequestsAndCloseTheMenu() {
        AppointmentuiActivity menu = Robolectric.buildActivity(AppointmentuiActivity.class).setup().get();
        Class<?>[] screens = {OneAppoIntmentuiActivity.class, TwoAppoIntmentuiActivity.class,
                ThreeAppoIntmentuiActivity.class, FourAppoIntmentuiActivity.class};
        // The menu's four tiles map in order to the four screens; started() takes each intent off
        // the queue, so the next tile's check sees its own.
        for (int i = 0; i < 4; i++) {
            tile(menu, R.id.appointmentui_gridview, i);
            assertEquals(screens[i].getName(), started(menu));
        }

        OneAppoIntmentuiActivity one = open(OneAppoIntmentuiActivity.class, false);
        // Keypad entry is in cents: 5, 0, 0 is sent as AMOUNT 5.00.
        RequestData request = fill(one, new String[] {null, null, "500"}, new String[] {null, null, "请输入金额"});
        assertEquals("9", request.getValue("TRANSTYPE"));
        assertEquals("5.00", request.getValue("AMOUNT"));
        // Sending the request finishes the pre-authorisation menu that is still open from the loop
        // above.
        assertTrue(menu.isFinishing());
        // The answer's AMOUNT is read as fen, so 500 shows as ￥5.
        FailActivity result = answer(one, 0, "REJCODE", "00", "REJCODE_CN", "授权成功",
                "CARDNO", "6222021234567890", "AMOUNT", "500");
        assertEquals("预授权", text(result, R.id.text_type));
        assertEquals("￥5", text(result, R.id.AMOUNTnumber));

        // Two and Three use the same three messages: auth number, time, then amount.
        String[] auth = {"请输入授权号", "请输交易时间", "请输交易金额"};
        TwoAppoIntmentuiActivity two = open(TwoAppoIntmentuiActivity.class, true);
        request = fill(two, new String[] {"123456", "0315", "100"}, auth);
        assertEquals("10", request.getValue("TRANSTYPE"));
        assertEquals("123456", request.getValue("ORIG_AUTH_NO"));
        assertEquals("0315", request.getValue("ORIG_DATE"));
        assertEquals("1.00", request.getValue("AMOUNT"));
        assertEquals("预授权完全通知", text(answer(two, 0, "REJCODE", "00"), R.id.text_type));

        ThreeAppoIntmentuiActivity three = open(ThreeAppoIntmentuiActivity.class, true);
        request = fill(three, new String[] {"654321", "0316", "200"}, auth);
        assertEquals("11", request.getValue("TRANSTYPE"));
        assertEquals("654321", request.getValue("ORIG_AUTH_NO"));
        assertEquals("0316", request.getValue("ORIG_DATE"));
        assertEquals("2.00", request.getValue("AMOUNT"));
        assertEquals("预授权撤销", text(answer(three, 0, "REJCODE", "00"), R.id.text_type));

        FourAppoIntmentuiActivity four = open(FourAppoIntmentuiActivity.class, true);
        // Four has no time field, so its slot is null; "9x300" types 9, deletes it and types 300,
        // which is sent as 3.00.
        request = fill(four, new String[] {"777", null, "9x300"}, new String[] {"请输入授权号", null, "请输交易金额"});
        assertEquals("12", request.getValue("TRANSTYPE"));
        assertEquals("777", request.getValue("ORIG_AUTH_NO"));
        assertEquals("3.00", request.getValue("AMOUNT"));
        assertEquals("预授权完成撤销", text(answer(four, 0, "REJCODE", "00"), R.id.text_type));
    }

    @Test
    public void refundAndVoidSendTheirRequests() {
        RejectedActivity refund = open(RejectedActivity.class, true);
        // "5x2500" types 5, deletes it, then types 2500, which is sent as 25.00.
        RequestData request = fill(refund, new String[] {"123456789012", "0315", "5x2500"},
                new String[] {"请输入参考号", "请输交易时间", "请输交易金额"});
        assertEquals("BANK", request.getValue("CARDTYPE"));
        assertEquals("3", request.getValue("TRANSTYPE"));
        assertEquals("123456789012", request.getValue("ORIG_REF_NO"));
        assertEquals("0315", request.getValue("ORIG_DATE"));
        assertEquals("25.00", request.getValue("AMOUNT"));
        FailActivity result = answer(refund, 0, "REJCODE", "00", "REJCODE_CN", "退货成功");
        assertEquals("退货", text(result, R.id.text_type));
        assertEquals("退货成功", text(result, R.id.text_result));

        RevokeActivity revoke = open(RevokeActivity.class, true);
        // Void has a single field, so it is not filled through fill and its missing message is
        // checked once here.
        tap(revoke, R.id.shuerbtn);
        assertEquals("请输入交易参考号", toast());
        type(revoke, "123456789");
        // selecet3 picks the WECHAT card type.
        tap(revoke, R.id.selecet3);
        tap(revoke, R.id.shuerbtn);
        request = request(revoke);
        assertEquals("WECHAT", request.getValue("CARDTYPE"));
        assertEquals("4", request.getValue("TRANSTYPE"));
        // Nine digits were typed, but only the first eight are expected in ORIG_TRACE_NO.
        assertEquals("12345678", request.getValue("ORIG_TRACE_NO"));
        result = answer(revoke, 0, "REJCODE", "00", "REJCODE_CN", "撤销成功",
                "CARDNO", "6222021234567890", "AMOUNT", "2500");
        assertEquals("撤销", text(result, R.id.text_type));
        // The masked number keeps the first six and last four digits, with nine stars between
        // them.
        assertEquals("622202*********7890", text(result, R.id.cardnumber));
        assertEquals("￥25", text(result, R.id.AMOUNTnumber));
        // No captured log message may contain the full card number.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("6222021234567890"));
        }
    }

    /**
     * The back key or a touch outside dismisses the password popup: without the password the screen closes
     * and is no longer dimmed. An amount typed straight into its field, not on the keypad, is refused.
     */
    @Test
    public void gateClosedWithoutThePasswordClosesTheScreenAndTypedAmountsAreRefused() {
        // RevokeActivity takes part in the dismissal check but is left out of the typed-amount
        // check below.
        List<Class<? extends Activity>> screens = Arrays.asList(TwoAppoIntmentuiActivity.class,
                ThreeAppoIntmentuiActivity.class, FourAppoIntmentuiActivity.class, RejectedActivity.class,
                RevokeActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            gate();
            // Dismissing the popup must finish the screen and reset the window alpha to 1, undoing
            // the dimming that is applied while the popup is up.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            assertTrue(screen.getName(), activity.isFinishing());
            assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);

            if (screen != RevokeActivity.class) {
                activity = open(screen, true);
                assertFalse(activity.isFinishing());
                // Each edit field the screen has gets its text set directly, bypassing the keypad;
                // confirm must still report the amount as missing.
                for (int field : new int[] {R.id.content_ed, R.id.content_ed2, R.id.content_ed3}) {
                    if (activity.findViewById(field) != null) {
                        ((EditText) activity.findViewById(field)).setText("0315");
                    }
                }
                tap(activity, R.id.shuerbtn);
                assertEquals("请输交易金额", toast());
            }
        }
    }
}
