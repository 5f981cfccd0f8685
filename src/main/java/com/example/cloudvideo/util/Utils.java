/*
 * Static helpers for network state, package info, relative time text, device id, phone number
 * checks, bitmap scaling, file moving, and screen or system-bar sizes. getDeviceId depends on
 * SPUtils to keep a fallback id across launches. The path-based comp decodes with power-of-two
 * sampling and then hands the result to the Bitmap overload for exact scaling.
 */
package com.example.cloudvideo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.example.cloudvideo.contants.Contants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

	/** 压缩图片的最大边长 */
	private static final int COMP_MAX_SIDE = 800;

	/**
	 * 字符类型
	 */
	public enum CharType {
		NUM, LETTER, CHINESE, OTHER
	}

	/**
	 * 获取当前网络状态
	 * @return Contants.NETWORK_NONE 无网络, NETWORK_WIFI wifi, NETWORK_GPRS 移动网络
	 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager, or no connected active network, both report NETWORK_NONE.
		if (manager == null) {
			return Contants.NETWORK_NONE;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Contants.NETWORK_NONE;
		}
		// Every connection that is not Wi-Fi, mobile or otherwise, is reported as NETWORK_GPRS.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Contants.NETWORK_WIFI;
		}
		return Contants.NETWORK_GPRS;
	}

	/**
	 * 获取软件版本名
	 */
	public static String getSofftVersion(Context context) {
		try {
			// versionName from the manifest; an empty string is returned if the package lookup
			// fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 判断应用是否在运行（本应用的任务中在当前界面之下是否还有别的界面）
	 */
	public static boolean getSofftIsRuning(Context context) {
		// For an Activity, running means it is not the task's root, so another activity lies
		// beneath it in the same task.
		if (context instanceof Activity) {
			return !((Activity) context).isTaskRoot();
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Other contexts count as running when any of up to 100 tasks has a base activity from
		// this package; newer Android versions return only a limited set of tasks here.
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取屏幕宽高
	 * @return {宽, 高}
	 */
	public static int[] getScreenWithAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * 时间与当前时间的差别：刚刚 / N分钟前 / N小时前 / N天前 / 日期
	 * @param time 毫秒
	 */
	public static String dateAndNowDateChanBie(long time) {
		// A future time gives a negative diff and shows "刚刚". Example: 90 minutes ago is 5,400,000
		// ms, under a day, and 5400000/3600000 gives "1小时前"; 30 days or more falls back to the
		// date.
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用一个生成后保存的UUID
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID is used when it is not empty; otherwise a dashless random UUID is made once
		// and stored under Contants.DEVICE_ID, so later calls return the same value.
		if (TextUtils.isEmpty(deviceId)) {
			SPUtils spUtils = SPUtils.getInstance(context);
			deviceId = spUtils.getData(Contants.DEVICE_ID, null);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString().replace("-", "");
				spUtils.saveData(Contants.DEVICE_ID, deviceId);
			}
		}
		return deviceId;
	}

	/**
	 * 渠道号：清单中meta-data UMENG_CHANNEL，没有时为"official"
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf accepts any meta-data type, so a channel given as a number is
			// returned as text too.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "official";
	}

	/**
	 * 是否为大陆手机号
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// Eleven digits in all, the first being 1 and the second 3 to 9, so a number beginning 12
		// fails.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 存储根目录
	 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 图片缩放：返回一张新的、最大边不超过COMP_MAX_SIDE的图片
	 */
	public static Bitmap comp(Bitmap image) {
		if (image == null) {
			return null;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		// Capped at 1, so small images are never enlarged; e.g. 1600×1200 gives 800/1600 = 0.5 and
		// becomes 800×600.
		float scale = Math.min(1f, (float) COMP_MAX_SIDE / Math.max(width, height));
		// Math.max keeps a very thin image from rounding to a zero side, which createScaledBitmap
		// would reject.
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		Bitmap bitmap = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
		// createScaledBitmap may return the same object when no scaling is needed; copying
		// guarantees a separate bitmap, which the String overload relies on when it recycles its
		// source.
		if (bitmap == image) {
			bitmap = image.copy(image.getConfig() != null ? image.getConfig() : Bitmap.Config.ARGB_8888, true);
		}
		return bitmap;
	}

	/**
	 * 从路径读取图片并缩放
	 */
	public static Bitmap comp(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while halving again would still leave a side at or above the
		// limit. E.g. 4000×3000 stops at 4, which decodes about 1000×750, and comp then scales
		// that to 800×600.
		while (options.outWidth / (sampleSize * 2) >= COMP_MAX_SIDE || options.outHeight / (sampleSize * 2) >= COMP_MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// A missing or undecodable file yields null.
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = comp(bitmap);
		// comp(Bitmap) never returns the same object, so the intermediate decoded bitmap can be
		// recycled here.
		bitmap.recycle();
		return scaled;
	}

	/**
	 * 移动文件到目录下，文件名不变
	 */
	public static void moveFile(String srcPath, String dirPath) {
		File src = new File(srcPath);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File dest = new File(dir, src.getName());
		// Nothing to do when source and destination are the same path; otherwise a rename is tried
		// first, and if it fails, e.g. across file systems, the file is copied and the source
		// deleted.
		if (src.getAbsolutePath().equals(dest.getAbsolutePath()) || src.renameTo(dest)) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			// Set to null after the explicit close so the finally block does not close it again;
			// the source is deleted only after the copy has been fully written and closed.
			out = null;
			src.delete();
		} catch (Exception e) {
			// Errors are only logged; the source file is not deleted on this path.
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 去掉小数点后多余的0和小数点："12.50" -> "12.5"，"3.0" -> "3"
	 */
	public static String subZeroAndDot(String s) {
		// Only text with a dot after its first character is changed, so "100" keeps its zeros and
		// ".50" is returned as is.
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * 距结束时间的倒计时
	 * @param endTime 结束时间(毫秒)
	 * @return {天, 时, 分, 秒}
	 */
	public static long[] getCountDown(long endTime) {
		// An end time already past is clamped to zero; e.g. 90061 seconds left gives {1, 1, 1, 1}.
		long left = (endTime - System.currentTimeMillis()) / 1000;
		if (left < 0) {
			left = 0;
		}
		return new long[]{left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60};
	}

	/**
	 * 播放时间 mm:ss
	 */
	public static String getShowTime(int ms) {
		int seconds = ms / 1000;
		// Minutes are not folded into hours, e.g. 3,725,000 ms shows "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1dp at density 1.5 gives
		// 1.5+0.5 = 2.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// Looks up the framework's own dimension by name; returns 0 when that resource does not
		// exist.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	public static int getSDKVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 是否有虚拟导航栏
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		// Reads the framework's config_showNavigationBar flag; false when the resource is absent.
		int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && context.getResources().getBoolean(id);
	}

	/**
	 * 虚拟导航栏高度
	 */
	public static int getNavigationBarHeight(Context context) {
		// Same lookup by name as getStatusHeight, returning 0 when the framework has no such
		// dimension.
		int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	/**
	 * 判断字符类型
	 */
	public static CharType checkType(char c) {
		if (c >= '0' && c <= '9') {
			return CharType.NUM;
		}
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return CharType.LETTER;
		}
		// Covers the CJK Unified Ideographs range U+4E00 to U+9FA5; other CJK ranges and Chinese
		// punctuation fall into OTHER.
		if (c >= '\u4e00' && c <= '\u9fa5') {
			return CharType.CHINESE;
		}
		return CharType.OTHER;
	}
}
