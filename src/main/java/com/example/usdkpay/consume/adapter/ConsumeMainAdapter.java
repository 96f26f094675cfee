package com.example.usdkpay.consume.adapter;

import android.content.Context;

/**
 * ConsumeMainActivity's two cells, drawn like the keypad's keys: 0 opens keypad entry, 1 opens
 * the scanner.
 */
public class ConsumeMainAdapter extends ConsumeAdapter {

    public ConsumeMainAdapter(Context context) {
        super(context);
        keys = new String[] { "键盘消费", "扫码消费" };
    }
}
