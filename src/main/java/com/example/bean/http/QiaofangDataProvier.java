/*
 * Calls three JSON endpoints and passes each Observable to RetrofitFactory.createDatas, which
 * subscribes on an IO thread and reports to the DataProvider on the main thread. The endpoints are
 * menu data by openId, the Addattendance path with caller-chosen query parameters, and a photo
 * upload. Gson parses the replies into MenuData, SignBean or GetImageUrl.
 */
package com.example.bean.http;

import com.example.bean.DataProvider;
import com.example.bean.GetImageUrl;
import com.example.bean.MenuData;
import com.example.bean.SignBean;
import com.example.qiaofangbao.tool.UriUtils;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public class QiaofangDataProvier
{
    /**
     * createService builds a new OkHttpClient and stores it in RetrofitFactory's shared static
     * field each time an instance is created.
     */
    private IQiaoFangService mService = RetrofitFactory.createService(IQiaoFangService.class, UriUtils.sRootUri);

    public void getMenuData(String openId, DataProvider<MenuData> provider)
    {
        Observable<MenuData> observable =  mService.getRXMenuData(openId);
        RetrofitFactory.createDatas(observable, provider);
    }

    /**
     * Each map entry becomes one query parameter of the same name; Retrofit rejects the call if a
     * key or value is null.
     */
    public void getSign(Map<String, Object> map, DataProvider<SignBean> provider)
    {
        Observable<SignBean> observable =  mService.getRXSign(map);
        RetrofitFactory.createDatas(observable, provider);
    }

    public void getImageUrl( String openId,String img, DataProvider<GetImageUrl> provider)
    {
        Observable<GetImageUrl> observable =  mService.getRXImageUrl(openId,img);
        RetrofitFactory.createDatas(observable, provider);
    }
    public interface IQiaoFangService
    {
        @GET("/fxt/owner/v2/index.json")
        Observable<MenuData> getRXMenuData(@Query("openId")String openid);

        @GET("/fxt/wxauth//kq/Addattendance.json")
        Observable<SignBean> getRXSign(@QueryMap Map<String, Object> parm2);

        /**
         * openId travels in the query string while img is sent as the form field "file", so the
         * image must already be a string, not a multipart file.
         */
        @POST("/fxt/wxauth/kq/uploadPhoto.json")
        @FormUrlEncoded
        Observable<GetImageUrl> getRXImageUrl(@Query("openId")String openid,@Field("file")String img);
    }
}
