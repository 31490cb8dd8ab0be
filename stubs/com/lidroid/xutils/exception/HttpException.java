/*
 * Stand-in for com.lidroid.xutils.exception.HttpException (xUtils 2): why a transfer failed; the
 * HTTP status when the server answered with an error, else 0.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
        exceptionCode = 0;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
        exceptionCode = 0;
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
