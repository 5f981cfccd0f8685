/*
 * Runs once at process start to set up image loading, the LitePal database, push, the cache
 * folders and the RecordService, then asks the server in the background whether a newer version
 * exists. The answer lands in static fields. updateInfoString and updateUrl are filled only when
 * the reply's code is 0, so they stay null until that asynchronous reply arrives, and they also
 * stay null with no network, on failure or when there is no update. Callers of getUpdateInfoString
 * and getUpdateUrl must read null as "no update known yet".
 */
package com.example.cloudvideo;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.sdk.android.recorder.RecordService;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;
import org.litepal.LitePalApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化图片加载、数据库、推送、缓存目录、短视频录制，并检查新版本
 */
public class CloudVideoApplication extends Application {

	/**
	 * 短视频录制服务，为null时无法录制
	 */
	public static RecordService qupaiService;

	/**
	 * 企业加V用户（key为用户id）
	 */
	public static Map<String, String> qiYeKeyMap = new HashMap<String, String>();

	/**
	 * 人气加V用户（key为用户id）
	 */
	public static Map<String, String> renQiKeyMap = new HashMap<String, String>();

	private static String updateInfoString;// 升级提示内容
	private static String updateUrl;// 新版本下载地址

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 数据库
		LitePalApplication.initialize(this);
		// 推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// 缓存目录
		initCacheDir();
		// 短视频录制
		qupaiService = new RecordService();
		// 版本检查
		getVersionInfoByServer();
	}

	private void initCacheDir() {
		String[] paths = new String[] { Contants.cachePath, Contants.PicCachePath, Contants.ApkCachePath, Contants.VideoCachePath };
		// mkdirs also creates missing parent folders, so the order of this array does not matter
		// even if one path lies inside another.
		for (String path : paths) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	/**
	 * 有新版本时的升级提示，没有时为null
	 */
	public static String getUpdateInfoString() {
		return updateInfoString;
	}

	/**
	 * 有新版本时的下载地址，没有时为null
	 */
	public static String getUpdateUrl() {
		return updateUrl;
	}

	/**
	 * 请求版本信息，code为0表示有新版本
	 */
	private void getVersionInfoByServer() {
		// With no network the check is skipped entirely, and both update fields stay null.
		if (Utils.getNetWorkStatus(getApplicationContext()) == Contants.NETWORK_NONE) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			// The post carries an empty parameter map, and its reply comes later through the
			// callback, so onCreate returns before either update field can be set.
			NetWorkUtil.getInitialize().sendPostRequest(getApplicationContext(), "https://api.videoapp.example/twitter/v2/service/pub/version", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception, String err) {
							LogUtils.e("version-->" + err);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							if (response == null || response.result == null || TextUtils.isEmpty(response.result.trim())) {
								return;
							}
							LogUtils.e("json-->" + response.result);
							try {
								JSONObject jsonObject = new JSONObject(response.result);
								String code = jsonObject.optString("code");
								// Only a trimmed code of "0" counts as a new version; any other
								// code, or none at all, leaves the fields untouched.
								if (code != null && "0".equals(code.trim())) {
									// result is read as text and parsed again as an object; if it
									// is missing or not an object, the exception falls into the
									// catch below and the old field values stay.
									JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
									updateInfoString = resultObject.optString("message");
									updateUrl = resultObject.optString("url");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
