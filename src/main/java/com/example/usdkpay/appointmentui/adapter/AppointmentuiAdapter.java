/*
 * Supplies four fixed drawable images to an adapter view, one per position, and uses the position
 * as the item ID. getView inflates the item layout only when no recycled view is passed in. It
 * keeps that view's ImageView in a holder stored as the view's tag. On every call it sets the
 * position's drawable as that ImageView's background.
 */
package com.example.usdkpay.appointmentui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.qiaofangbao.R;

public class AppointmentuiAdapter extends BaseAdapter {
	/**
	 * The array order is the display order, and getCount returns its length, so each entry added
	 * here becomes one more cell.
	 */
	int[] image = new int[] {
			R.drawable.intmentui1x,
			R.drawable.intmentui2x,
			R.drawable.intmentui3x,
			R.drawable.intmentui4x,
	};
	
	Context context;
	public AppointmentuiAdapter(Context context)
	{
		this.context = context;
	}
	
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
		ViewHoudler v = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.mainview_adapter_item, null);
			v = new ViewHoudler();
			v.imageview = (ImageView)convertView.findViewById(R.id.imageview_item);
			convertView.setTag(v);
		}else
		{
			v = (ViewHoudler)convertView.getTag();
		}
		v.imageview.setBackgroundResource(image[position]);
		return convertView;
	}
	
	static class ViewHoudler
	{
		ImageView imageview;
	}
}
