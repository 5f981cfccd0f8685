/*
 * Sends API calls through one shared xUtils HttpUtils. Each send method adds platform, app version
 * and, when a user id is stored, that id to the caller's map. It then serialises the map to JSON
 * with nulls kept, AES-encrypts the JSON and sends it as a single data parameter, in the body for
 * POST or the query string for GET. httpUtils is created only in getInitialize, so that must have
 * run before either send method, and results reach the caller only through the RequestCallBack.
 */
package com.example.cloudvideo.network;

import android.content.Context;
import android.text.TextUtils;

import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 网络请求辅助类
 *
 */
public class NetWorkUtil{
	private static volatile HttpUtils httpUtils;
	private static volatile NetWorkUtil netWorkUtil;
	/**
	 * requestParams, userId, gson and dataString are per-call working values held on the singleton
	 * and overwritten by each request.
	 */
	private RequestParams requestParams;
	private String userId;
	private Gson gson;

	private String dataString;
	/**
	 * Double-checked locking over two volatile fields: both are rebuilt together if either is
	 * null, using Contants.TIME_OUT for the client and its timeout and a zero cache expiry.
	 */
	public static NetWorkUtil getInitialize() {
		if (httpUtils == null || netWorkUtil == null) {
			synchronized (NetWorkUtil.class) {
				if (httpUtils == null || netWorkUtil == null) {
					httpUtils = new HttpUtils(Contants.TIME_OUT);
					httpUtils.configCurrentHttpCacheExpiry(0);
					httpUtils.configTimeout(Contants.TIME_OUT);
					netWorkUtil = new NetWorkUtil();
				}
			}
		}
		return netWorkUtil;
	}

	public void sendPostRequest(Context mContext, String url, Map<String, String> params, RequestCallBack<String> _callBack){
		requestParams = new RequestParams(Contants.CHARSET);
		// These puts change the caller's map, so it must be mutable and non-null, and any
		// platform, appversion or userId it already held is overwritten; userId is added only when
		// the saved LOGIN_USER value is non-empty.
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(mContext));
		userId = SPUtils.getInstance(mContext).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		try{
			gson = new GsonBuilder().serializeNulls().create();
			dataString = gson.toJson(params);
			requestParams.addBodyParameter("data", AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", dataString));
			httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, _callBack);
		} catch (Exception e) {
			e.printStackTrace();
			_callBack.onFailure(new HttpException(), "加密失败");
		}
	}

	public void sendGetRequest(Context mContext, String url, Map<String, String> params, RequestCallBack<String> _callBack){
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(mContext));
		userId = SPUtils.getInstance(mContext).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		try{
			gson = new GsonBuilder().serializeNulls().create();
			requestParams = new RequestParams(Contants.CHARSET);
			dataString = gson.toJson(params);
			// GET differs from POST only in carrying the encrypted data as a query-string
			// parameter.
			requestParams.addQueryStringParameter("data", AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", dataString));
			httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, _callBack);
		} catch (Exception e) {
			e.printStackTrace();
			_callBack.onFailure(new HttpException(), "加密失败");
		}
	}
}
