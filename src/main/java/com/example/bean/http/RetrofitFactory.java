/*
 * Builds Retrofit services and runs their Observables. createService makes a Gson-converting
 * service on a fresh OkHttpClient with body logging and 10-second timeouts, while
 * createScalarsService makes one that keeps raw ResponseBody replies. createDatas and
 * createStringDatas subscribe on an IO thread and observe on the Android main thread, handing
 * results to BaseSubscriber or ScalarsSubscriber. processError turns a failure into an ErrorInfo,
 * using parseError for an HttpException's error body and string resources otherwise, then calls
 * dataError and shows a Toast. The cache interceptor rewrites Cache-Control on responses when
 * application.IsNetWorkEnable returns true.
 */
package com.example.bean.http;

import android.text.TextUtils;
import android.util.JsonReader;
import android.widget.Toast;

import com.example.base.BaseSubscriber;
import com.example.bean.DataProvider;
import com.example.bean.ErrorInfo;
import com.example.qiaofangbao.R;
import com.example.qiaofangbao.tool.LogUtils;
import com.example.usdkpay.application.application;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RetrofitFactory
{
    /**
     * Replaced on every createService call; services from createScalarsService never use it.
     */
    private static OkHttpClient client;
    /**
     * 根据网络状况获取缓存的策略
     */
    static Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request goes out unchanged; only the response's headers can be rewritten.
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            // application.IsNetWorkEnable is consulted only after the response has arrived; when
            // it returns false the response is returned untouched.
            boolean flag = application.IsNetWorkEnable(application.context);
            if (flag)
            {
                // 有网络时设置响应的缓存时间
               int maxAge = 60 * 60 * 48;
               originalResponse = originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public ,max-age=" + maxAge)
                        .build();
            }
            return originalResponse;
        }
    };
    
    /**
     * 创建自己的service
     * 
     * @param serviceClass service的class
     * @param url service的url前缀
     */
    public static <T> T createService(Class<T> serviceClass, String url)
    {
        // Each log line goes to LogUtils.d with the tag "RetrofitLog"; at BODY level that includes
        // headers and full request and response bodies.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.d("RetrofitLog", "retrofitBack = " + message);
            }
        });

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        // A timeout raises SocketTimeoutException, which is not a ConnectException, so
        // processError reports it with the generic qf_datafail text rather than qf_netfail.
        client = new OkHttpClient.Builder().connectTimeout(10,TimeUnit.SECONDS).readTimeout(10,TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).addInterceptor(logging).build();

        // Retrofit throws IllegalArgumentException here unless url ends with "/"; service paths
        // that start with "/" then resolve from the host root.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).
                addConverterFactory(GsonConverterFactory.create()).
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        return retrofit.create(serviceClass);
    }

    public static <T> T createScalarsService(Class<T> serviceClass, String url)
    {
        // No client is set, so Retrofit builds its own OkHttpClient without the logging and
        // timeouts configured in createService.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(ScalarsConverterFactory.create()).
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * 开始请求数据
     * @param observable
     * @param provider
     */
    public static <T> void createDatas(Observable<T> observable, DataProvider<T> provider)
    {
        // Nothing is sent until this subscribe; the Subscription is not returned, so the request
        // and its callback run to completion.
        observable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribe(new BaseSubscriber<T>(provider));
    }

    public static void createStringDatas(Observable<ResponseBody> observable, DataProvider<String> provider)
    {
        observable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .observeOn(AndroidSchedulers.mainThread()) // 回到主线程去处理请求结果
                .subscribe(new ScalarsSubscriber(provider));
    }

    /**
     * 处理错误
     * 
     * @param error
     * @param dataProvider
     */
    public static void processError(Throwable error, DataProvider dataProvider)
    {
        String errorStr = null;
        ErrorInfo errorInfo = null;
        // Worked example: for an HTTP error whose body is {"code":12,"message":"bad"}, errorInfo
        // gets code 12 and the toast shows "bad". A null error, as ScalarsSubscriber can pass,
        // matches neither branch and ends with code -1 and qf_datafail.
        if (error instanceof HttpException) { // 出错后的提示信息
            HttpException err = (HttpException) error;
            ResponseBody body = err.response().errorBody();
            errorInfo = RetrofitFactory.parseError(body);
            if (errorInfo != null)
                errorStr = errorInfo.message;
        }
        else if (error instanceof ConnectException)
        {
            errorStr = application.context.getString(R.string.qf_netfail);
        }
        // TextUtils.isEmpty covers both null and "". A server ErrorInfo with an empty message
        // keeps that empty message for dataError, while the toast shows qf_datafail.
        if (TextUtils.isEmpty(errorStr))
        {
            errorStr = application.context.getString(R.string.qf_datafail);
        }
        // Runs only when no ErrorInfo was parsed from the server; a parsed one is passed on with
        // the server's own code.
        if (errorInfo == null) {
            errorInfo = new ErrorInfo();
            errorInfo.code = -1; //标识客户端生成的错误
            errorInfo.message = errorStr;
        }
        dataProvider.dataError(errorInfo);
        // Toast needs a thread with a Looper; createDatas and createStringDatas both observe on
        // the main thread.
        Toast.makeText(application.context, errorStr, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析错误内容
     * 
     * @param response
     * @return
     */
    public static ErrorInfo parseError(ResponseBody response)
    {
        // Reads one top-level JSON object, keeping only "code" as an int and "message" as a string
        // and skipping other keys. Any failure, such as a non-object body or a code that is not an
        // int, returns null instead of a partly filled ErrorInfo.
        JsonReader jsonReader = null;
        ErrorInfo errorInfo = null;
        try
        {
            jsonReader = new JsonReader(response.charStream());
            jsonReader.beginObject();
            errorInfo = new ErrorInfo();
            while (jsonReader.hasNext())
            {
                String name = jsonReader.nextName();
                if ("code".equals(name))
                {
                    errorInfo.code = jsonReader.nextInt();
                }
                else if ("message".equals(name))
                {
                    errorInfo.message = jsonReader.nextString();
                }
                else
                {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
        catch (Exception e)
        {
            LogUtils.e("RxSubscriber onResponse", e.toString());
            errorInfo = null;
            
        }
        finally
        {
            // The body is closed in every case, then the reader; an error while closing the reader
            // is only printed.
            response.close();
            if (jsonReader != null)
            {
                try
                {
                    jsonReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        return errorInfo;
    }
}
