package com.lidroid.xutils.exception;

/** Replacement for xUtils' HTTP failure (HttpException): its message. */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
