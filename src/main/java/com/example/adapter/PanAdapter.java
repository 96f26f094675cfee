/*
 * Feeds a GridView from a list of MenuListinfo: getCount and getItem read the current list,
 * getView fills a recycled pan_item cell, and each cell's tap goes to OpenLink, which LabelAdapter
 * shares. ReloadData swaps the list and redraws.
 */
package com.example.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.MenuListinfo;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;
import com.example.usdkpay.application.application;

import java.util.List;

/**
 * The count grid: each cell shows a count and its name. A tap opens the cell's link.
 */
public class PanAdapter extends BaseAdapter {
    List<MenuListinfo> list;

    public PanAdapter(List<MenuListinfo> list) {
        this.list = list;
    }

    /**
     * Replaces the list and notifies the grid so it calls getCount and getView again; editing the
     * old list instead leaves the grid untold of the change.
     */
    public void ReloadData(List<MenuListinfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry across a ReloadData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHoudler v;
        // A cell is inflated only when no recycled view is passed; its two TextViews are cached in
        // the tag so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pan_item, null);
            v = new ViewHoudler();
            v.number = (TextView) convertView.findViewById(R.id.pan_number);
            v.name = (TextView) convertView.findViewById(R.id.pan_name);
            convertView.setTag(v);
        } else {
            v = (ViewHoudler) convertView.getTag();
        }
        v.number.setText(list.get(position).getNumber());
        v.name.setText(list.get(position).getName());
        // Set on every bind because a recycled cell may have held another position; the handler
        // reads the list field at tap time, so after ReloadData it takes that position's entry
        // from the new list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLink(parent, list.get(position).getLink());
            }
        });
        return convertView;
    }

    /**
     * Opens the link in WebViewActivity. An empty link, or the "0" that MainActivity puts when the
     * server sent none, opens nothing.
     */
    static void OpenLink(ViewGroup parent, String link) {
        if (!application.IsNotNull(link) || "0".equals(link)) {
            return;
        }
        MainActivity.IsReload = true;
        Intent intent = new Intent();
        // startActivity from a context that is not an Activity needs this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(parent.getContext(), WebViewActivity.class);
        intent.putExtra("URL", link);
        parent.getContext().startActivity(intent);
    }

    static class ViewHoudler {
        TextView number;
        TextView name;
    }
}
