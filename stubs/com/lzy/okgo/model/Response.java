/*
 * Stand-in for com.lzy.okgo.model.Response (OkGo, not served by any registry here): a request's
 * body, or the exception that ended it.
 */
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
