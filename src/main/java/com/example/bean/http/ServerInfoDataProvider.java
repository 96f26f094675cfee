/*
 * Requests three server values: version info for a type, the server time for an openId and the
 * work time for an openId. Each Observable goes to RetrofitFactory.createDatas, which starts the
 * request on an IO thread and delivers the Gson-parsed bean or an error to the DataProvider on the
 * main thread.
 */
package com.example.bean.http;

import com.example.bean.DataProvider;
import com.example.bean.GetVersion;
import com.example.bean.GetWorkTimeDate;
import com.example.bean.GetserverTime;
import com.example.qiaofangbao.tool.UriUtils;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ServerInfoDataProvider
{
    /**
     * createService replaces RetrofitFactory's shared client each time an instance of this class
     * is created.
     */
    private IServerInfoService mService = RetrofitFactory.createService(IServerInfoService.class, UriUtils.sRootUri);
    
    public void getVersion(String type,DataProvider<GetVersion> provider)
    {
        Observable<GetVersion> observable =  mService.getRXVersion(type);
        RetrofitFactory.createDatas(observable, provider);
    }
    public void getServeTime(String openid,DataProvider<GetserverTime> provider)
    {
        Observable<GetserverTime> observable =  mService.getRXServerTime(openid);
        RetrofitFactory.createDatas(observable, provider);
    }
    public void getWorkTime(String openid,DataProvider<GetWorkTimeDate> provider)
    {
        // The category is always this fixed literal; Retrofit URL-encodes its non-ASCII characters
        // in the query string.
        Observable<GetWorkTimeDate> observable =  mService.getRXWorkTime("工作类", openid);
        RetrofitFactory.createDatas(observable, provider);
    }
     
    private interface IServerInfoService
    {
        //获取版本信息
        @GET("/fxt/getVersion.json")
        Observable<GetVersion> getRXVersion(@Query("type")String type);

        //获取服务器时间
        @GET("/fxt/wxauth/now.json")
        Observable<GetserverTime> getRXServerTime(@Query("openId")String openid);

        //获取上班时间
        @GET("/fxt/wxauth/getWorkTime.json")
        Observable<GetWorkTimeDate> getRXWorkTime(@Query("category")String category,@Query("openId")String openid);
    }
}
