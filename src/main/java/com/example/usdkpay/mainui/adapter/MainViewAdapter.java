/*
 * Fills a grid or list with one image tile for each drawable in a fixed array, so the item count
 * and the item at each position come straight from that array. Row views are recycled: one is
 * inflated only when none is passed in, and its ImageView is cached in a holder stored as the
 * view's tag.
 */
package com.example.usdkpay.mainui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.qiaofangbao.R;

public class MainViewAdapter extends BaseAdapter {
	Context context;

	public MainViewAdapter(Context context) {
		this.context = context;
	}

	int[] image = { R.drawable.iconxm1, R.drawable.iconxm9, R.drawable.iconxm3,
			R.drawable.iconxm6, R.drawable.iconxm7 };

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
			convertView.setTag(v);
		} else {
			v = (ViewHoudler) convertView.getTag();
		}
		// Runs for both fresh and recycled views, so a reused tile never keeps the image of the
		// position it showed before.
		v.imageview.setImageResource(image[position]);

		return convertView;
	}

	static class ViewHoudler {
		ImageView imageview;
	}

}
