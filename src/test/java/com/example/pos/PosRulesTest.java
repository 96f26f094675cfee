/*
 * Checks rules shared by the POS screens without going through the terminal app. The keypad test
 * reads the amount field after each key. The gate test drives the password popup on the refund and
 * void screens. Result screens are built straight from an intent whose extras result() fills from
 * key-value pairs, so each style and title can be tried on its own.
 */
package com.example.pos;

import static com.example.pos.Pos.gate;
import static com.example.pos.Pos.intent;
import static com.example.pos.Pos.password;
import static com.example.pos.Pos.tap;
import static com.example.pos.Pos.text;
import static com.example.pos.Pos.toast;
import static com.example.pos.Pos.topBar;
import static com.example.pos.Pos.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qiaofangbao.R;
import com.example.usdkpay.consume.ConsumeActivity;
import com.example.usdkpay.failui.FailActivity;
import com.example.usdkpay.rejectedui.RejectedActivity;
import com.example.usdkpay.revokeui.RevokeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The POS screens' rules: keypad, password gate, and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class PosRulesTest {

    /**
     * Extras are given as key then value; an odd count runs past the array end on the last key.
     */
    private static FailActivity result(String... extras) {
        Intent intent = intent(FailActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(FailActivity.class, intent).setup().get();
    }

    @Test
    public void keypadShowsCentsAsYuanDeletesAndStopsAtElevenDigits() {
        ConsumeActivity sale = Robolectric.buildActivity(ConsumeActivity.class).setup().get();
        // Each step is a key and the field text after it: the point key leaves 0.00, 5 then 0
        // shift in as cents to 0.50, each x removes the last digit, and 7 then gives 0.07.
        String[][] steps = {{".", "0.00"}, {"5", "0.05"}, {"0", "0.50"}, {"x", "0.05"}, {"x", "0.00"}, {"7", "0.07"}};
        for (String[] step : steps) {
            type(sale, step[0]);
            assertEquals(step[0], step[1], text(sale, R.id.content_ed));
        }
        sale = Robolectric.buildActivity(ConsumeActivity.class).setup().get();
        type(sale, "0");
        // A zero amount is refused with the same message as an empty one.
        tap(sale, R.id.shuerbtn);
        assertEquals("请输入金额", toast());
        // With the leading 0 in one of the 11 places, only 1234567890 of the typed keys fit, shown
        // as 12345678.90.
        type(sale, "12345678901234"); // the zero typed first holds one of the 11 places
        assertEquals("12345678.90", text(sale, R.id.content_ed));
    }

    @Test
    public void passwordGateRefusesAWrongPasswordAndCancelCloses() {
        RejectedActivity refund = Robolectric.buildActivity(RejectedActivity.class).setup().get();
        View gate = gate();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // While the popup is showing, the refund screen is dimmed to half alpha.
        assertEquals(0.5f, refund.getWindow().getAttributes().alpha, 0f);
        // A password of one space gets the empty-password message, not the wrong-password one.
        password(gate, " ");
        assertEquals("请输入密码", toast());
        // A wrong password clears the field and leaves the popup showing.
        password(gate, "654321");
        assertEquals("密码错误", toast());
        assertEquals("", ((EditText) gate.findViewById(R.id.content_ed)).getText().toString());
        assertTrue(popup.isShowing());
        // The right password with spaces around it is accepted: the popup closes, the dimming is
        // undone and the screen stays open.
        password(gate, " 123456 ");
        assertFalse(popup.isShowing());
        assertEquals(1f, refund.getWindow().getAttributes().alpha, 0f);
        assertFalse(refund.isFinishing());

        RevokeActivity revoke = Robolectric.buildActivity(RevokeActivity.class).setup().get();
        // The popup's dismiss button closes the void screen without a password.
        gate().findViewById(R.id.dismiss).performClick();
        assertTrue(revoke.isFinishing());
    }

    @Test
    public void resultScreenStylesSuccessAndFailureMasksCardsAndShowsFenAsYuan() {
        // resultCode 0 with REJCODE 00 is a success: success bar, black result text, panel shown,
        // card masked, and AMOUNT 100 fen shown as ￥1.
        FailActivity ok = result("IsType", "1", "resultCode", "0", "REJCODE", "00",
                "CARDNO", "6222021234567890", "AMOUNT", "100", "IsResult", "交易成功");
        assertEquals(R.drawable.tobars, topBar(ok));
        assertEquals(Color.BLACK, ((TextView) ok.findViewById(R.id.text_result)).getCurrentTextColor());
        assertEquals(View.VISIBLE, ok.findViewById(R.id.isnoned).getVisibility());
        assertEquals("622202*********7890", text(ok, R.id.cardnumber));
        assertEquals("￥1", text(ok, R.id.AMOUNTnumber));

        // Each pair is resultCode then REJCODE; both a refused code and a non-zero resultCode with
        // REJCODE 00 count as failure.
        String[][] failures = {{"0", "05"}, {"-1", "00"}};
        for (String[] failure : failures) {
            FailActivity failed = result("IsType", "1", "resultCode", failure[0], "REJCODE", failure[1],
                    "CARDNO", "123456", "AMOUNT", "1", "IsResult", "余额不足");
            assertEquals(R.drawable.topbar, topBar(failed));
            assertEquals(Color.parseColor("#FD5353"), ((TextView) failed.findViewById(R.id.text_result)).getCurrentTextColor());
            assertEquals(View.GONE, failed.findViewById(R.id.isnoneds).getVisibility());
            // A six-digit card number is left blank rather than masked, and AMOUNT 1 shows as
            // ￥0.01.
            assertEquals("", text(failed, R.id.cardnumber));
            assertEquals("￥0.01", text(failed, R.id.AMOUNTnumber));
        }

        // A sign-on answered without REJCODE is styled as a success.
        FailActivity signOn = result("IsType", "13", "resultCode", "0");
        assertEquals(R.drawable.tobars, topBar(signOn));
    }

    @Test
    public void resultScreenTitlesFollowTheType() {
        // Type and title pairs; types 5 and 9 share the same title.
        String[] titles = {"1", "下单支付", "2", "余额查询", "3", "退货", "4", "撤销", "5", "预授权", "7", "打印",
                "8", "设置", "9", "预授权", "10", "预授权完全通知", "11", "预授权撤销", "12", "预授权完成撤销",
                "13", "签到", "14", "结算", "15", "交易查询", "16", "主密钥下载", "17", "重打印", "18", "重打结算单",
                "99", "自定义打印", "101", "扫码下单支付"};
        for (int i = 0; i < titles.length; i += 2) {
            // REJCODE 05 makes each of these a failure, so the panel check shows which types keep
            // their panels on failure.
            FailActivity failed = result("IsType", titles[i], "resultCode", "0", "REJCODE", "05");
            assertEquals(titles[i + 1], text(failed, R.id.text_type));
            // Refund, pre-authorisation (5) and settings keep the layout's panels even on failure.
            boolean keepsPanels = "3".equals(titles[i]) || "5".equals(titles[i]) || "8".equals(titles[i]);
            assertEquals(titles[i], keepsPanels ? View.VISIBLE : View.GONE, failed.findViewById(R.id.isnoned).getVisibility());
        }
    }
}
