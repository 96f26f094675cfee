/*
 * Shows a list of news items in the news_list ListView, backed by a NewsAdapter built from a
 * NewsInfoBean and a detail URL prefix. Data comes either from SetNewsFragment or from the
 * argument keys "NewsInfo", "newList", "newsDetail" and "type". With type true the list loads as
 * soon as data arrives; with type false it loads in initView. onSaveState copies the fields into
 * application.aCache and the static application.newsInfo, and onRestoreState reads them back
 * whenever a saved instance state exists.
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

public class NewsFragment extends Fragment {
    ListView news_list;
    FragmentActivity root;
    NewsAdapter adapter;
    private View view;
    boolean type = false;
    MenuData.T.NewsInfoBean NewsInfo;
    String LoadingMoreUrl;
    String LoadingContentUrl;
    /**
     * With b true this loads at once, which needs news_list already found in onActivityCreated;
     * with b false the data only shows after initView runs.
     */
    public void SetNewsFragment(MenuData.T.NewsInfoBean NewsInfo,String LoadingMoreUrl,String LoadingContentUrl,boolean b){
        this.NewsInfo=NewsInfo;
        this.LoadingMoreUrl=LoadingMoreUrl;
        this.LoadingContentUrl=LoadingContentUrl;
        this.type=b;
        if(b)
            ReloadData();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_news,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        root=getActivity();
        // Found first: with type true the arguments load the list at once.
        news_list= (ListView) root.findViewById(R.id.news_list);
        Bundle bundle=getArguments();
        if(bundle!=null){
            NewsInfo= (MenuData.T.NewsInfoBean) bundle.getSerializable("NewsInfo");
            LoadingMoreUrl=bundle.getString("newList");
            LoadingContentUrl=bundle.getString("newsDetail");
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

    private void initView() {
        news_list= (ListView) root.findViewById(R.id.news_list);
        if(!type){
            ReloadData();
        }
    }
    public ListView getListView(){
        return news_list;
    }
    /**
     * The first call with a non-null NewsInfo builds the adapter and attaches it; later calls give
     * the existing adapter the new result list, which redraws it. Without an adapter and with
     * NewsInfo null, nothing happens.
     */
    public void ReloadData(){
        if(adapter==null){
            if(NewsInfo!=null) {
                adapter = new NewsAdapter(NewsInfo.getResultList(), LoadingContentUrl);
                news_list.setAdapter(adapter);
            }
        }else{
            adapter.ReloadData(NewsInfo.getResultList());
        }
    }
    /**
     * Unlike EmailFragment, state is saved only here and not on view teardown.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState();
    }

    /**
     * Keys end in "2" so they do not overwrite the entries EmailFragment keeps in the same cache;
     * type is stored as "1" or "0".
     */
    private void onSaveState(){
        application.aCache.put("type2",type?"1":"0");
        application.aCache.put("LoadingMoreUrl2",LoadingMoreUrl);
        application.aCache.put("LoadingContentUrl2",LoadingContentUrl);
        application.newsInfo=NewsInfo;
    }
    /**
     * type changes only when a cached value exists, and then only "1" makes it true; the URLs and
     * NewsInfo are taken as they are, even if missing.
     */
    private void onRestoreState() {
        if(application.IsNotNull(application.aCache.getAsString("type2")))
        type = application.aCache.getAsString("type2").equals("1");
        LoadingMoreUrl = application.aCache.getAsString("LoadingMoreUrl2");
        LoadingContentUrl = application.aCache.getAsString("LoadingContentUrl2");
        NewsInfo=application.newsInfo;
    }
}
