/*
 * Observer that reads each ResponseBody into a String for its DataProvider and sends every
 * failure, including a null body, to RetrofitFactory.processError.
 */
package com.example.bean.http;

import com.example.bean.DataProvider;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;

public class ScalarsSubscriber implements Observer<ResponseBody>
{
    protected DataProvider<String> mDataProvider;

    public ScalarsSubscriber(DataProvider<String> dataProvider)
    {
        mDataProvider = dataProvider;
    }

    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        RetrofitFactory.processError(e, mDataProvider);
    }

    @Override
    public void onNext(ResponseBody t)
    {
        if (t != null)
        {
            try {
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time.
                mDataProvider.dataSuccess(t.string());
            } catch (IOException e) {
                e.printStackTrace();
                onError(e);
            }
        }
        else
        {
            // processError treats null as neither an HTTP nor a connection error, so the provider
            // gets code -1 and the qf_datafail text.
            onError(null);
        }
    }
}
