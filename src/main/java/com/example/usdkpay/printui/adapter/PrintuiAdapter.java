/*
 * Shows three fixed print images, one per item, in an adapter-backed list or grid. Each row is
 * inflated once and later reused, with its ImageView cached in a ViewHoudler stored as the row's
 * tag.
 */
package com.example.usdkpay.printui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.qiaofangbao.R;

public class PrintuiAdapter extends BaseAdapter{



	/**
	 * Needed only to get a LayoutInflater when a new row has to be inflated.
	 */
	Context context;

	public PrintuiAdapter(Context context) {
		this.context = context;

	}



	// 指定三张图片做显示
	int[] image = { R.drawable.print1x,
			R.drawable.print2x,
			R.drawable.print3x,};

	@Override
	public int getCount() {
		// Fixed at 3 items, the length of the image array.
		return image.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer, not a view or bitmap.
		return image[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoudler v = null;
		if (convertView == null) {

			// Reached only when there is no recycled row to reuse. The holder is filled once here,
			// so later calls skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.mainview_adapter_item, null);
			v = new ViewHoudler();
			// 利用converView.findViewById（）找到一个组件，并对齐类型强转
			v.imageview = (ImageView) convertView
					.findViewById(R.id.imageview_item);
			// 找到一组件之后，调用轮条目布局中的findviewById（）就可找到这个组件
			convertView.setTag(v);

		} else {

			// A recycled row already carries its holder from the branch above.
			v = (ViewHoudler) convertView.getTag();
		}
		// 给item布局中的imageview设置imagevie的图片资源
		v.imageview.setBackgroundResource(image[position]);
		return convertView;
	}

	// 指定一个内部类做view的整合
	static class ViewHoudler {

		ImageView imageview;

	}
}
