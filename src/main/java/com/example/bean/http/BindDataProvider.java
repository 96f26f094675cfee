/*
 * Sends unbind and bind requests for an openId and hands the raw response text to a
 * DataProvider<String>. Both go through RetrofitFactory.createStringDatas, so the request runs on
 * an IO thread and the result or error arrives on the main thread.
 */
package com.example.bean.http;

import com.example.bean.DataProvider;
import com.example.qiaofangbao.tool.UriUtils;
import com.example.usdkpay.application.application;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public class BindDataProvider
{
    /**
     * A scalars service keeps each reply as an unparsed ResponseBody; each new provider builds its
     * own Retrofit.
     */
    private IBindService mService = RetrofitFactory.createScalarsService(IBindService.class, UriUtils.sRootUri);

    public void unBind(String uid, DataProvider<String> provider)
    {
        Observable<ResponseBody> observable =  mService.unbind(uid);
        RetrofitFactory.createStringDatas(observable, provider);
    }

    /**
     * Binds this phone with the code read from a QR code. JsonPatch is a full address, so it
     * replaces the base URL.
     */
    public void bind(String uid, String code, DataProvider<String> provider)
    {
        RetrofitFactory.createStringDatas(mService.bind(application.JsonPatch, uid, code), provider);
    }

    private interface IBindService
    {
        @POST("/fxt/wxauth/v2/unBind.json")
        Observable<ResponseBody> unbind(@Query("openId")String openid);

        @GET
        Observable<ResponseBody> bind(@Url String url, @Query("openId")String openid, @Query("code")String code);
    }
}
