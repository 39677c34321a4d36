package com.lidroid.xutils.http;

/** Replacement for xUtils' answer (ResponseInfo): its result. */
public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
