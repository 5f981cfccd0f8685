/*
 * Process-wide singleton around one private SharedPreferences file, storing and reading string
 * values.
 */
package com.example.cloudvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具
 */
public class SPUtils {

	private static final String SP_NAME = "cloudvideo_sp";
	private static volatile SPUtils spUtils;
	private SharedPreferences sharedPreferences;

	private SPUtils(Context context) {
		// The application context is used, so the singleton never keeps the first caller's
		// Activity alive.
		sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static SPUtils getInstance(Context context) {
		if (spUtils == null) {
			// Double-checked locking on the volatile field creates a single instance even when
			// threads race.
			synchronized (SPUtils.class) {
				if (spUtils == null) {
					spUtils = new SPUtils(context);
				}
			}
		}
		return spUtils;
	}

	public String getData(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void saveData(String key, String value) {
		// commit writes synchronously, blocking the calling thread until the value is stored.
		sharedPreferences.edit().putString(key, value).commit();
	}
}
