package com.example.bean;

/**
 * Callback of every request: the converted answer, or the error RetrofitFactory.processError made.
 */
public interface DataProvider<T> {
    void dataSuccess(T result);

    void dataError(ErrorInfo errorInfo);
}
