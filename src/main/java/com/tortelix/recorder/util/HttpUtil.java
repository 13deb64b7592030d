/*
 * Sends form POST requests through OkGo to paths under AppConfig.baseUrl and hands the response
 * text to a ResponseCallback. Requests run asynchronously, so results arrive in the callback
 * methods, not as return values. The URL, parameters and responses are logged through Logger.
 */
package com.tortelix.recorder.util;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tortelix.recorder.application.AppConfig;

import java.util.Map;

public class HttpUtil{

	public static void post(Context c, String url, Map<String, String> params, ResponseCallback callback){
		// url is a path appended to the base URL as it is, with no separator added.
		url=AppConfig.baseUrl+url;
		postRequest(url,params,callback);
	}

	private  static void postRequest(String url, Map<String, String> params, final ResponseCallback callback){
		Request request = OkGo.post(url);
		// Parameters with null or empty values are left out; e.g. {"id":"7","name":""} sends only
		// id.
		for(String key:params.keySet()){
			if(!TextUtils.isEmpty(params.get(key))){
				request.params(key,params.get(key));
			}
		}
		Logger.infoTagged("url",url);
		Logger.infoTagged("请求参数",request.getParams().toString());
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				Logger.infoTagged("返回码",response.code()+"");
				Logger.infoTagged("postRequest_result",response.body());
				if(callback!=null){
					// The body is passed on as received; with a null callback the result is only
					// logged.
					callback.onSuccess(response.body());
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				Logger.infoTagged("返回码","error--"+response.code());
				if(callback!=null){
					callback.onSuccess("");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}

			@Override
			public void onStart(Request<String, ? extends Request> request) {
				super.onStart(request);
				if(callback!=null){
					callback.onError(request);
				}
			}
		});
	}


}
