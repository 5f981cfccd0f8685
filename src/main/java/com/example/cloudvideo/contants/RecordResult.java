/*
 * Wraps the Intent a recording screen returns and reads its extras by the three key constants, so
 * callers never handle the key strings.
 */
package com.example.cloudvideo.contants;

import android.content.Intent;

/**
 * 短视频录制返回结果：录制页返回的Intent中的视频路径、缩略图、时长
 */
public class RecordResult {

	public static final String RESULT_PATH = "path";
	public static final String RESULT_THUMBNAIL = "thumbnail";
	public static final String RESULT_DURATION = "duration";

	private Intent intent;

	public RecordResult(Intent intent) {
		this.intent = intent;
	}

	/**
	 * 视频文件路径
	 */
	public String getPath() {
		return intent.getStringExtra(RESULT_PATH);
	}

	/**
	 * 缩略图路径
	 */
	public String[] getThumbnail() {
		// Gives null when the extra is missing, so callers check for null before indexing the
		// array.
		return intent.getStringArrayExtra(RESULT_THUMBNAIL);
	}

	/**
	 * 时长(毫秒)
	 */
	public int getDuration() {
		// A missing extra gives 0. A value above Integer.MAX_VALUE wraps when it is cast to int.
		return (int) intent.getLongExtra(RESULT_DURATION, 0);
	}
}
