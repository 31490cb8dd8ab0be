/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2): why a transfer failed; with the
 * HTTP status in its message when the server answered with an error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }
}
