/*
 * Draws a fixed string array into consume_item cells, one per entry; getItem gives the string and
 * getItemId the position that click handlers map to a key. Subclasses change the cells by
 * replacing keys, which getCount and getView read on every call.
 */
package com.example.usdkpay.consume.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.qiaofangbao.R;

/**
 * The shared 12-key keypad. The click handlers read the positions: 0-8 are 1-9, 9 is the point,
 * 10 is 0 and 11 deletes.
 */
public class ConsumeAdapter extends BaseAdapter {
    /**
     * Left non-final and package-visible so ConsumeMainAdapter can replace it in its constructor.
     */
    String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除" };

    Context context;

    public ConsumeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoudler v;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consume_item, null);
            v = new ViewHoudler();
            v.textview = (TextView) convertView.findViewById(R.id.textview_item);
            convertView.setTag(v);
        } else {
            v = (ViewHoudler) convertView.getTag();
        }
        // Set on every bind, since a recycled cell may have shown another key.
        v.textview.setText(keys[position]);
        return convertView;
    }

    static class ViewHoudler {
        TextView textview;
    }
}
