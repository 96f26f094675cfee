/*
 * Shows a Toast for a caller-chosen time by starting it with LENGTH_LONG and cancelling it on the
 * main looper after duration milliseconds; a duration beyond the long length cannot extend it.
 */
package com.example.usdkpay.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToast {

    /**
     * Shows the text and hides it again after duration milliseconds.
     */
    public static void showToast(Context context, String text, int duration) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
