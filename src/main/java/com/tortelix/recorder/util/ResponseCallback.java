/*
 * Receiver for HttpUtil results: subclasses must handle the response text, and onError is an
 * optional hook that does nothing by default.
 */
package com.tortelix.recorder.util;

import com.lzy.okgo.request.base.Request;

public abstract class ResponseCallback {
	public abstract void onSuccess(String result);
	public void onError(Request request){
	}
}
