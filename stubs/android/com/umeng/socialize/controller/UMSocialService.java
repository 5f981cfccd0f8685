// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// the sign-in and share service, with no platform app behind it. Each call reports onStart at
// once and its result on the main looper:
// - doOauthVerify: the sign-in succeeds with a Bundle holding "uid", one fixed id per platform
//   (so signing in again finds the same user);
// - getPlatformInfo: status 200 and the user info each platform gives (QQ: screen_name,
//   profile_image_url, gender 男/女; WeChat: openid, nickname, sex, headimgurl; Sina: uid,
//   screen_name, profile_image_url, gender), with the same id as the sign-in;
// - directShare: the post succeeds, status 200, with the service's current text and media.
// The avatar URLs point at the host of the system property "stubs.server" (the backend stand-in).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage image) {
		this.shareMedia = image;
	}

	public void setShareMedia(UMediaObject media) {
		this.shareMedia = media;
	}

	/**
	 * Share results go to the listener passed to directShare (the app passes the one it
	 * registers), so a registered listener is not called a second time.
	 */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		value.putString("uid", platformUid(platform));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> info = new HashMap<String, Object>();
		String uid = platformUid(platform);
		String avatar = avatarUrl(platform);
		if (platform == SHARE_MEDIA.QQ) {
			info.put("screen_name", "QQ用户");
			info.put("profile_image_url", avatar);
			info.put("gender", "男");
		} else if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("openid", uid);
			info.put("nickname", "微信用户");
			info.put("sex", 1);
			info.put("headimgurl", avatar);
		} else if (platform == SHARE_MEDIA.SINA) {
			info.put("uid", uid);
			info.put("screen_name", "微博用户");
			info.put("profile_image_url", avatar);
			info.put("gender", 1);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}

	public void directShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		final SocializeEntity entity = new SocializeEntity(descriptor, shareContent, shareMedia);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	private static String platformUid(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.US) + "_uid_0001";
	}

	private static String avatarUrl(SHARE_MEDIA platform) {
		String server = System.getProperty("stubs.server", "http://127.0.0.1");
		return server.trim().replaceAll("/+$", "") + "/avatar/" + platform.name().toLowerCase(Locale.US) + ".png";
	}
}
