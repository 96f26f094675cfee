/*
 * Supplies the management grid with one image tile for each of three drawables, using the same
 * item layout as the main screen's adapter. A recycled view carries a holder tag with its
 * ImageView and background layout, so the view lookups happen only at inflation.
 */
package com.example.usdkpay.managerui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.qiaofangbao.R;

public class ManageruiAdapter extends BaseAdapter {
	Context context;

	public ManageruiAdapter(Context context) {
		this.context = context;
	}

	int[] image = { R.drawable.manager1x, R.drawable.manager2x,
			R.drawable.manager4x };

	@Override
	public int getCount() {
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoudler v;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mainview_adapter_item, null);
			v = new ViewHoudler();
			v.imageview = (ImageView) convertView
					.findViewById(R.id.imageview_item);
			v.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
			convertView.setTag(v);
		} else {
			v = (ViewHoudler) convertView.getTag();
		}
		v.imageview.setImageResource(image[position]);
		// "#00ffffff" has a zero alpha byte, so the tile background is fully transparent; it is
		// reset on every bind along with the image.
		v.bg.setBackgroundColor(Color.parseColor("#00ffffff"));
		return convertView;
	}

	static class ViewHoudler {
		ImageView imageview;
		RelativeLayout bg;
	}

}
