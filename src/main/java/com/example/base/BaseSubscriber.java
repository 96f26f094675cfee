/*
 * Bridges an Rx Observer to a DataProvider: each emitted value goes to dataSuccess, an error goes
 * through RetrofitFactory.processError with the same provider, and completion does nothing.
 */
package com.example.base;

import com.example.bean.DataProvider;
import com.example.bean.http.RetrofitFactory;

import rx.Observer;

public class BaseSubscriber<T> implements Observer<T>
{
    protected DataProvider<T> mDataProvider;

    public BaseSubscriber(DataProvider<T> dataProvider)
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
    public void onNext(T t)
    {
        mDataProvider.dataSuccess(t);
    }
}
