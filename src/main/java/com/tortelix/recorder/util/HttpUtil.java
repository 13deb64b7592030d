package com.tortelix.recorder.util;

import android.content.Context;
import android.text.TextUtils;

import com.tortelix.recorder.application.AppConfig;

import java.util.Map;

public class HttpUtil{

	public static void post(Context c, String url, Map<String, String> params_r, ResponseCallback callback){
		url=AppConfig.baseUrl+url;
		postRequest(url,params_r,callback);
	}

	private  static void postRequest(String url, Map<String, String> params_r, final ResponseCallback callback){
		b.c.a.i.d_2 request = b.c.a.a_2.l(url);
		for(String key:params_r.keySet()){
			if(!TextUtils.isEmpty(params_r.get(key))){
				request.params(key,params_r.get(key));
			}
		}
		Logger.infoTagged("url",url);
		Logger.infoTagged("请求参数",request.getParams().toString());
		request.execute(new b.c.a.d.c_2() {
			@Override
			public void c(b.c.a.h.e<String> response) {
				Logger.infoTagged("返回码",response.b()+"");
				Logger.infoTagged("postRequest_result",response.a());
				if(callback!=null){
					callback.onSuccess(response.a());
				}
			}

			@Override
			public void b(b.c.a.h.e<String> response) {
				super.b(response);
				Logger.infoTagged("返回码","error--"+response.b());
				if(callback!=null){
					callback.onSuccess("");
				}
			}

			@Override
			public void d() {
				super.d();

			}

			@Override
			public void e(b.c.a.i.d_2<String, ? extends b.c.a.i.d_2> request) {
				super.e(request);
				if(callback!=null){
					callback.onError(request);
				}
			}
		});
	}


}
