/*
 * Adapts a menu list and a parallel list of drawable ids into label_item grid cells, keeping
 * PanAdapter's count, item, reload and tap handling and replacing only how a cell is drawn. The
 * two lists are matched by position, and getCount comes from list alone, so imageList needs at
 * least as many entries as list or drawing a cell past its end throws.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.bean.MenuListinfo;
import com.example.qiaofangbao.R;

import java.util.List;

/**
 * The function grid: each cell shows the icon at its position in imageList and its name. A tap
 * opens the cell's link the way PanAdapter does.
 */
public class LabelAdapter extends PanAdapter {
    List<Integer> imageList;

    /**
     * The icon list is kept as given; ReloadData swaps only the menu list, so the icons must still
     * line up with the new entries.
     */
    public LabelAdapter(List<MenuListinfo> list, List<Integer> imageList) {
        super(list);
        this.imageList = imageList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHoudler v;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.label_item, null);
            v = new ViewHoudler();
            v.image = (ImageView) convertView.findViewById(R.id.label_image);
            v.name = (TextView) convertView.findViewById(R.id.label_name);
            convertView.setTag(v);
        } else {
            v = (ViewHoudler) convertView.getTag();
        }
        v.image.setImageResource(imageList.get(position));
        v.name.setText(list.get(position).getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenLink(parent, list.get(position).getLink());
            }
        });
        return convertView;
    }

    static class ViewHoudler {
        ImageView image;
        TextView name;
    }
}
