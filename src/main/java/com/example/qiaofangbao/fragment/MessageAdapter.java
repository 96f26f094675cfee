/*
 * Turns a list of message results into rows of the news_item layout, each showing the message type
 * in brackets before the title, with a dot shown while the message is unread. Tapping a row opens
 * WebViewActivity on the detail URL prefix joined with the message id. EmailFragment builds one
 * adapter and afterwards swaps its list through ReloadData.
 */
package com.example.qiaofangbao.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.bean.MenuData;
import com.example.qiaofangbao.MainActivity;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.WebViewActivity;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
    List<MenuData.T.MessageInfoBean.ResultListBean> resultList;
    String LoadingContentUrl;
    public MessageAdapter(List<MenuData.T.MessageInfoBean.ResultListBean> resultList, String LoadingContentUrl){
        this.resultList=resultList;
        this.LoadingContentUrl=LoadingContentUrl;
    }


    /**
     * Replaces the list reference rather than copying items, then tells the ListView to redraw.
     */
    public void ReloadData(List<MenuData.T.MessageInfoBean.ResultListBean> resultList){
        this.resultList=resultList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView stays empty.
        return resultList == null ? 0 : resultList.size();
    }

    @Override
    public Object getItem(int position) {
        return resultList == null ? null : resultList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the row id, so ids follow list order and change when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHoudler v;
        // A new row is inflated only when there is no recycled view; its TextViews are cached in
        // the tag so reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, null);
            v = new ViewHoudler();
            v.content_view = (TextView) convertView.findViewById(R.id.content_view);
            v.drop_view= (TextView) convertView.findViewById(R.id.drop_view);
            convertView.setTag(v);
        } else {
            v = (ViewHoudler) convertView.getTag();
        }
        // For type "Notice" and title "Hi" the row reads "【Notice】 Hi".
        v.content_view.setText("【"+resultList.get(position).getMessageType()+"】 "+resultList.get(position).getTitle());
        // INVISIBLE keeps the dot's space, so the text does not shift between read and unread
        // rows.
        if(resultList.get(position).isRead()){
            v.drop_view.setVisibility(View.INVISIBLE);
        }else{
            v.drop_view.setVisibility(View.VISIBLE);
        }
        // Set again on every bind so a recycled row opens the item at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.IsReload=true;
                Intent intent=new Intent();
                // Lets startActivity run even when the parent's context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(parent.getContext(),WebViewActivity.class);
                // Plain concatenation with no separator: prefix P and message id 42 give P42.
                intent.putExtra("URL",LoadingContentUrl+resultList.get(position).getMessageId());
                parent.getContext().startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHoudler {
        TextView content_view;
        TextView drop_view;
    }
}
