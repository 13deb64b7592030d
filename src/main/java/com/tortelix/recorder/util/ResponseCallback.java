package com.tortelix.recorder.util;

public abstract class ResponseCallback {
	public abstract void onSuccess(String result);
	public void onError(b.c.a.i.d_2 request){
	}
}
