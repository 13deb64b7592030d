package com.lzy.okgo;

import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for the OkGo HTTP client that HttpUtil calls (not served here).
 * post(url) makes a form POST request.
 */
public class OkGo {

    public static <T> Request<T, Request> post(String url) {
        return new Request<T, Request>(url);
    }
}
