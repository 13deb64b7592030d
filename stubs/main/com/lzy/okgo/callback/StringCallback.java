package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Stand-in for OkGo's string callback (not served here), called on the main thread:
 * onStart, then onSuccess or onError, then onFinish.
 */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    public void onStart(Request<String, ? extends Request> request) {
    }
}
