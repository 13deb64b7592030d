package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's response (not served here): body() and the status code().
 */
public class Response<T> {

    private final T body;
    private final int code;

    public Response(T body, int code) {
        this.body = body;
        this.code = code;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }
}
