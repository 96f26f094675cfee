package com.example.bean.http;

import com.example.bean.DataProvider;
import com.example.qiaofangbao.tool.UriUtils;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class BindDataProvider
{
    /**
     * Uses the scalars service, so the raw body reaches ScalarsSubscriber and is passed on as a
     * string.
     */
    private IBindService mService = RetrofitFactory.createScalarsService(IBindService.class, UriUtils.sRootUri);

    public void unBind(String uid, DataProvider<String> provider)
    {
        Observable<ResponseBody> observable =  mService.unbind(uid);
        RetrofitFactory.createStringDatas(observable, provider);
    }

    private interface IBindService
    {
        /**
         * openId goes in the URL query, not in the POST body.
         */
        @POST("/fxt/wxauth/v2/unBind.json")
        Observable<ResponseBody> unbind(@Query("openId")String openid);
    }
}
