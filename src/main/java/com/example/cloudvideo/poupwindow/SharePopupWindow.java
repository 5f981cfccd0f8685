/*
 * Presents a full-screen share sheet that sends a video link to WeChat, WeChat Moments, Sina
 * Weibo, QZone or Douban through the Umeng social SDK. A successful share is then reported to the
 * backend. setData must run before any platform is tapped, because it stores the text, image and
 * video id and installs the UMSocialService that onClick uses. setPopupWindowType, setIsLeiZhu and
 * setCompetitionId choose the link form, image and report endpoint. Each tap records a share-type
 * code and the current user id in fields that the shared post listener later reads in
 * shareSuccessToServer. The popup dismisses itself once the SDK reports completion.
 */
package com.example.cloudvideo.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享popupWindow的封装
 */
public class SharePopupWindow extends PopupWindow implements
		View.OnClickListener {
	private Context myContext;
	private UMSocialService mController;
	/**
	 * Share-type code of the last platform tapped: 1 WeChat, 2 Moments, 3 Sina, 4 QZone, 5 Douban.
	 * It becomes the last path segment of the default link and the shareType report parameter.
	 */
	private int type = 1;
	private View view;
	private LinearLayout layout_share;
	private TextView weixinTextView;
	private TextView pyqTextView;
	private TextView kongJianTextView;
	private TextView quXiaoTextView;
	private TextView xinLangTextView;
	private TextView douBanTextView;
	private String shareContent;
	private String shareTitle;
	private String shareImage;
	private String shareUrl;
	private String shareVideo;
	private String shareVideoId;
	/**
	 * Re-read from preferences on each platform tap, so the report carries the id current at share
	 * time; it is null when nothing is stored.
	 */
	private String userId;
	// 2：擂主分享，3：擂台赛分享，其它：普通视频分享
	private int popUpWindowType=1;
	/**
	 * When true, the success report goes to the winner red-packet endpoint with competitionId
	 * attached, and the success callback fires after the server answers.
	 */
	private boolean isLeiZhu;
    private int competitionId;

	public SharePopupWindow(Context context) {
		this.myContext = context;
		initViews();
		addListener();
	}

	private void initViews() {
		view = LayoutInflater.from(myContext).inflate(
				R.layout.layout_my_umen_share_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		// Lets the content lay out under the navigation bar and hides that bar, so the dimmed
		// backdrop covers the whole screen.
		view.setFitsSystemWindows(true);
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.popwindow_anim_style);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
		// Lets the popup work with the soft keyboard and resize when the keyboard appears.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		layout_share = (LinearLayout) view.findViewById(R.id.layout_share);
		weixinTextView = (TextView) view.findViewById(R.id.textView_weixin);
		pyqTextView = (TextView) view
				.findViewById(R.id.textView_peng_you_quan);
		xinLangTextView = (TextView) view.findViewById(R.id.textView_xinlang);
		kongJianTextView = (TextView) view
				.findViewById(R.id.textView_qq_kongjian);
		douBanTextView = (TextView) view.findViewById(R.id.textView_douban);
		quXiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
		quXiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		initData();
	}

	public void initData() {
	}

	/**
	 *
	 * @param umSocialService
	 * @param content            分享文字
	 * @param shareVideoId       视频的id
	 * @param shareImage         视频的封面图片地址
	 * @param url                视频的url
	 */
	public void setData(final UMSocialService umSocialService,
			final String content, final String shareVideoId,
			final String shareImage, final String url) {
		// mController stays null until this runs, so every platform branch in onClick depends on
		// setData having been called first.
		this.shareContent = content;
		this.shareImage = shareImage;
		this.shareUrl = url;
		this.shareVideoId = shareVideoId;
		this.mController = umSocialService;
		// Limits the SDK to the five platforms this sheet offers. A Sina SSO handler is also
		// installed, and snsPostListener is registered so results arrive in one place.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.DOUBAN);
		// 调用新浪sso授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 分享结果监听器回调
		mController.registerListener(snsPostListener);
	}

	/**
	 * Value 2 selects the winnerShare link and the red-packet image, and 3 selects the
	 * competitionShare link. Any other value builds the per-user link ending in the type code.
	 * onClick reads this field at tap time, so it must be set beforehand.
	 */
	public void setPopupWindowType(int popUpWindowType) {
		this.popUpWindowType = popUpWindowType;
	}

	public boolean isLeiZhu() {
		return isLeiZhu;
	}

	public void setIsLeiZhu(boolean isLeiZhu) {
		this.isLeiZhu = isLeiZhu;
	}

	public int getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(int competitionId) {
		this.competitionId = competitionId;
	}

	/**
	 * Cancel keeps the anonymous dismiss handler set in initViews and never passes through
	 * onClick.
	 */
	public void addListener() {
		weixinTextView.setOnClickListener(this);
		pyqTextView.setOnClickListener(this);
		xinLangTextView.setOnClickListener(this);
		kongJianTextView.setOnClickListener(this);
		douBanTextView.setOnClickListener(this);
	}

	/**
	 * Each platform branch follows the same steps: set type, re-read userId, build the link, pick
	 * the image, then hand content to the SDK with directShare. For example, with popUpWindowType
	 * 1, user id u1 and video id 42, a Moments tap targets the path /twitter/share/pub/u1/42/2.
	 */
	@Override
	public void onClick(View v) {
		if (v == weixinTextView) {
			type = 1;
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String url;
			if (popUpWindowType == 2) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/winnerShare/" + shareVideoId;
			} else if (popUpWindowType == 3) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/competitionShare/" + shareVideoId;
			} else {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/" + userId + "/" + shareVideoId + "/" + type;
			}
			weixinContent.setTargetUrl(url);
			UMImage umImage;
			// Winner shares use the bundled red-packet drawable instead of the video cover image.
			if (popUpWindowType == 2) {
				umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			} else {
				umImage = new UMImage(myContext, shareImage);
			}
			weixinContent.setShareImage(umImage);
			mController.setShareMedia(weixinContent);
			mController.directShare(myContext, SHARE_MEDIA.WEIXIN,
					snsPostListener);
		}
		if (v == pyqTextView) {
			type = 2;
			CircleShareContent circleShareContent = new CircleShareContent();
			circleShareContent.setShareContent(shareContent);
			// Moments shows the share text as the title as well as the body.
			circleShareContent.setTitle(shareContent);
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String url;
			if (popUpWindowType == 2) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/winnerShare/" + shareVideoId;
			} else if (popUpWindowType == 3) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/competitionShare/" + shareVideoId;
			} else {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/" + userId + "/" + shareVideoId + "/" + type;
			}
			circleShareContent.setTargetUrl(url);
			UMImage umImage;
			if (popUpWindowType == 2) {
				umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			} else {
				umImage = new UMImage(myContext, shareImage);
			}
			circleShareContent.setShareImage(umImage);
			mController.setShareMedia(circleShareContent);
			mController.directShare(myContext, SHARE_MEDIA.WEIXIN_CIRCLE,
					snsPostListener);
		}
		if (v == xinLangTextView) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			type = 3;
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String url;
			if (popUpWindowType == 2) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/winnerShare/" + shareVideoId;
			} else if (popUpWindowType == 3) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/competitionShare/" + shareVideoId;
			} else {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/" + userId + "/" + shareVideoId + "/" + type;
			}
			UMImage umImage;
			if (popUpWindowType == 2) {
				umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			} else {
				umImage = new UMImage(myContext, shareImage);
			}
			// No target URL is set on Sina content, so the link travels inside the text, appended
			// after a space.
			sinaShareContent.setShareImage(umImage);
			sinaShareContent.setShareContent(shareContent + " " + url);
			mController.setShareMedia(sinaShareContent);
			mController.directShare(myContext, SHARE_MEDIA.SINA,
					snsPostListener);
		}
		if (v == kongJianTextView) {
			type = 4;
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent(shareContent);
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String url;
			if (popUpWindowType == 2) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/winnerShare/" + shareVideoId;
			} else if (popUpWindowType == 3) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/competitionShare/" + shareVideoId;
			} else {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/" + userId + "/" + shareVideoId + "/" + type;
			}

			qzone.setTargetUrl(url);
			UMImage umImage;
			if (popUpWindowType == 2) {
				umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			} else {
				umImage = new UMImage(myContext, shareImage);
			}
			qzone.setShareImage(umImage);
			mController.setShareMedia(qzone);
			mController.directShare(myContext, SHARE_MEDIA.QZONE,
					snsPostListener);
		}
		if (v == douBanTextView) {
			type = 5;
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String url;
			if (popUpWindowType == 2) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/winnerShare/" + shareVideoId;
			} else if (popUpWindowType == 3) {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/competitionShare/" + shareVideoId;
			} else {
				url = "http://api.videoshare.example"
						+ "/twitter/share/pub/" + userId + "/" + shareVideoId + "/" + type;
			}
			UMImage umImage;
			if (popUpWindowType == 2) {
				umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			} else {
				umImage = new UMImage(myContext, shareImage);
			}
			// Douban gets its text-plus-link and image set directly on the controller rather than
			// through a platform content object.
			mController.setShareContent(shareContent + " " + url);
			mController.setShareImage(umImage);
			mController.directShare(myContext, SHARE_MEDIA.DOUBAN,
					snsPostListener);
		}
	}

	/**
	 * 分享完成的回调
	 */
	private ShareSuccessListener shareSuccessListener;

	/**
	 * The callback runs only for winner shares and only after the report request succeeds.
	 * onSuccess calls it without a null check, so it must be set whenever isLeiZhu is true.
	 */
	public void setShareSuccessListener(
			ShareSuccessListener shareSuccessListener) {
		this.shareSuccessListener = shareSuccessListener;
	}

	public interface ShareSuccessListener {
		public void shareSuccess();
	}

	/**
	 * One listener serves both the setData registration and every directShare call. Code 200 shows
	 * success and reports the share, -101 shows not authorised, and any other code shows failure.
	 * The popup is dismissed in every case. The toasts need myContext to be an Activity.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			ToastAlone.showToast((Activity) myContext,
					"开始分享", Toast.LENGTH_SHORT);
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (200 == eCode) {
				ToastAlone.showToast((Activity) myContext,
						"分享成功", Toast.LENGTH_SHORT);
				shareSuccessToServer();
			} else if (eCode == -101) {
				ToastAlone.showToast((Activity) myContext,
						"没有授权", Toast.LENGTH_SHORT);
			} else {
				ToastAlone.showToast((Activity) myContext,
						"分享失败", Toast.LENGTH_SHORT);
			}
			dismiss();
		}
	};

	/**
	 * Does nothing without a network connection. Otherwise it posts videoId, userId and shareType,
	 * plus competitionId for winner shares, to the winner endpoint or the ordinary share endpoint.
	 * For example, a QZone share of video 42 sends shareType "4". Request failures are ignored.
	 */
	public void shareSuccessToServer() {
		if (Utils.getNetWorkStatus(myContext) != Contants.NETWORK_NONE) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("videoId", shareVideoId);
			params.put("userId", userId);
			params.put("shareType", type + "");
			if (isLeiZhu) {
				params.put("competitionId", String.valueOf(competitionId));
			}
			try {
				String url;
				if (isLeiZhu) {
					url = "http://api.videoshare.example"
							+ "/twitter/v2/service/user/redpacket/toShareWinnerVideo";
				} else {
					url = "http://api.videoshare.example"
							+ "/twitter/v2/service/user/shareService/toShare";
				}
				 NetWorkUtil.getInitialize().sendPostRequest(myContext,
				 url, params,
				 new RequestCallBack<String>() {
				
				 @Override
				 public void onFailure(HttpException error, String msg) {
				
				 }
				
				 @Override
				 public void onSuccess(ResponseInfo<String> responseInfo) {
					// Only winner shares notify the caller; ordinary shares end silently after the
					// server accepts them.
					if (isLeiZhu) {
						shareSuccessListener.shareSuccess();
					}
				 }
				 });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
