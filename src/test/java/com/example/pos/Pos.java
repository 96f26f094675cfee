package com.example.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.failui.FailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The POS tests' user and payment terminal: taps, keypad entry, and the terminal's answers. */
final class Pos {

    private Pos() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void tile(Activity screen, int gridId, int position) {
        ((AdapterView<?>) screen.findViewById(gridId)).performItemClick(null, position, position);
        idle();
    }

    /** Presses the keypad (R.id.setKey): digits, '.' for the point key, 'x' for delete. */
    static void type(Activity screen, String keys) {
        for (char c : keys.toCharArray()) {
            tile(screen, R.id.setKey, c == '.' ? 9 : c == '0' ? 10 : c == 'x' ? 11 : c - '1');
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable the result screen's top bar was given: tobars on success, topbar on failure. */
    static int topBar(FailActivity result) {
        return shadowOf(result.findViewById(R.id.bg_topbar_image).getBackground()).getCreatedFromResId();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The REQUEST the screen handed to the terminal's app, whose explicit intent must be the last one started. */
    static RequestData request(Activity screen) {
        Intent started = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("com.allinpay.usdk/.MainActivity", started.getComponent().flattenToShortString());
        return (RequestData) started.getSerializableExtra("REQUEST");
    }

    /** Answers the terminal's intent with the key-value pairs as RESPONSE, and opens the result screen the answer starts. */
    static FailActivity answer(Activity screen, int code, String... pairs) {
        ResponseData response = new ResponseData();
        for (int i = 0; i < pairs.length; i += 2) {
            response.putValue(pairs[i], pairs[i + 1]);
        }
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, code, new Intent().putExtra("RESPONSE", response));
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(FailActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(FailActivity.class, result).setup().get();
    }

    /** The manager password popup that the screen shows on entry. */
    static View gate() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void password(View gate, String password) {
        ((EditText) gate.findViewById(R.id.content_ed)).setText(password);
        gate.findViewById(R.id.shuerbtn).performClick();
    }

    static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }
}
