// Stand-in for the Soul HTTP client's response: the parsed body, or the error that stopped the request.
package com.ys.soul.model;

public class Response<T> {
    private T body;
    private Throwable exception;

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
