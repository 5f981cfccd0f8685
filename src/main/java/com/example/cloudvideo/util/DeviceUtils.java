/*
 * Converts dp to pixels by multiplying by the display density, e.g. 10dp at density 3 gives 30px.
 */
package com.example.cloudvideo.util;

import android.content.Context;

/**
 * 设备尺寸工具
 */
public class DeviceUtils {

	/**
	 * dp转像素
	 */
	public static float dipToPX(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
}
