/*
 * Toast helper and a double-press exit check that uses the time of the last quit tip.
 */
package com.example.qiaofangbao.tool;

import android.content.Context;
import android.widget.Toast;

import com.example.qiaofangbao.R;

public final class QfUtils {

    private static long sExitTime = 0;

    /**
     * Returns true only within 2000 ms of the last tip. Because sExitTime starts at 0, the first
     * press always shows the tip and returns false; a press 1500 ms later returns true.
     */
    public static boolean doubleClickQuitApp(Context context) {
        boolean b = false;

        // 再按一次退出程序
        if ((System.currentTimeMillis() - sExitTime) > 2000) {
            String tip = context.getString(R.string.qf_quit);
            showToast(context, tip);
            sExitTime = System.currentTimeMillis();
        } else {
            b = true;
        }
        return b;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message,
                Toast.LENGTH_SHORT).show();
    }
}
