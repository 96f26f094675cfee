/*
 * Shows a list of messages in the message_list ListView, backed by a MessageAdapter built from a
 * MessageInfoBean and a detail URL prefix. Data comes either from SetEmailFragment or from the
 * argument keys "MessageInfo", "intelligenceList", "intelligenceDetail" and "type". With type true
 * the list loads as soon as data arrives; with type false it loads in initView. onSaveState copies
 * the fields into application.aCache and the static application.messageInfo on save and on view
 * teardown, and onRestoreState reads them back whenever a saved instance state exists.
 */
package com.example.qiaofangbao.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.bean.MenuData;
import com.example.qiaofangbao.R;
import com.example.usdkpay.application.application;

public class EmailFragment extends Fragment {
    ListView message_list;
    FragmentActivity root;
    View view;
    boolean type = false;
    MenuData.T.MessageInfoBean messageInfo;
    String LoadingMoreUrl;
    String LoadingContentUrl;
    /**
     * With b true this loads at once, which needs message_list already found in onActivityCreated;
     * with b false the data only shows after initView runs.
     */
    public void SetEmailFragment(MenuData.T.MessageInfoBean messageInfo,String LoadingMoreUrl,String LoadingContentUrl,boolean b){
        this.messageInfo=messageInfo;
        this.LoadingMoreUrl=LoadingMoreUrl;
        this.LoadingContentUrl=LoadingContentUrl;
        this.type=b;
        if(b){
            ReloadData();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_email,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        root=getActivity();
        // Found first: with type true the arguments load the list at once.
        message_list= (ListView) root.findViewById(R.id.message_list);
        Bundle bundle=getArguments();
        if(bundle!=null){
            messageInfo= (MenuData.T.MessageInfoBean) bundle.getSerializable("MessageInfo");
            LoadingMoreUrl=bundle.getString("intelligenceList");
            LoadingContentUrl=bundle.getString("intelligenceDetail");
            type=bundle.getBoolean("type");
            if(type){
                ReloadData();
            }
        }
        // Restored values replace those read from the arguments, so after a recreation the cached
        // fields win.
        if(savedInstanceState!=null){
            onRestoreState();
        }
        // Runs after any restore, so with type false the list loads here from whichever values
        // ended up in the fields.
        initView();
    }
    public ListView getListView(){
        return message_list;
    }

    private void initView() {
        message_list= (ListView) root.findViewById(R.id.message_list);
        if(!type){
            ReloadData();
        }

    }
    MessageAdapter adapter;
    /**
     * The first call with a non-null messageInfo builds the adapter and attaches it; later calls
     * hand the existing adapter the new result list, which redraws through notifyDataSetChanged.
     * While no adapter exists and messageInfo is null, nothing happens.
     */
    private void ReloadData() {
        if(adapter==null){
            if(messageInfo!=null){
                adapter = new MessageAdapter(messageInfo.getResultList(),LoadingContentUrl);
                message_list.setAdapter(adapter);
            }
        }else{
            adapter.ReloadData(messageInfo.getResultList());
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState();
    }
    /**
     * Also saved on view teardown, so the cache holds current values even when onSaveInstanceState
     * is not called.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onSaveState();
    }

    /**
     * The cache keys are fixed, so every EmailFragment instance writes the same entries; type is
     * kept as the string "1" or "0".
     */
    private void onSaveState(){
        application.aCache.put("type",type?"1":"0");
        application.aCache.put("LoadingMoreUrl",LoadingMoreUrl);
        application.aCache.put("LoadingContentUrl",LoadingContentUrl);
        application.messageInfo=messageInfo;
    }
    /**
     * Only the string "1" turns type back to true.
     */
    private void onRestoreState(){
        type=application.aCache.getAsString("type").equals("1");
        LoadingMoreUrl=application.aCache.getAsString("LoadingMoreUrl");
        LoadingContentUrl=application.aCache.getAsString("LoadingContentUrl");
        messageInfo=application.messageInfo;
    }
}
