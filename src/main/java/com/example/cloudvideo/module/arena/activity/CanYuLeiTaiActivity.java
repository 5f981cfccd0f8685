package com.example.cloudvideo.module.arena.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.UploadStatusBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.contants.RecordResult;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.arena.adapter.CanYuLeiTaiPagerAdapter;
import com.example.cloudvideo.module.arena.adapter.ZhanKuangAdapter;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.LeiZhuDeJiangPopuoWindow;
import com.example.cloudvideo.poupwindow.LeiZhuXuanYaoPopupwindow;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollGridView;
import com.example.cloudvideo.view.TimeTextView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * The activity is its own listener for button clicks, tab changes and grid item clicks, so
 * onClick, onCheckedChanged and onItemClick tell their sources apart by comparing against the view
 * fields.
 */
public class CanYuLeiTaiActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Root view inflated in initViews; popups and empty-state overlays are anchored to it, so it
	 * must exist before any of them is shown.
	 */
	private View canYuView;
	private ProgressDialog progressDialog;

	// 上下拉布局
	private ScrollView scrollView;
	/**
	 * Pull-to-refresh wrapper whose inner ScrollView is kept in scrollView; the fetch methods ask
	 * it whether the current load came from a pull, to decide between ending the refresh and
	 * cancelling the progress dialog.
	 */
	private PullToRefreshScrollView dragLayout;
	private NoScrollGridView pullToGridView;
	/**
	 * Rebuilt whenever a fetch lands on an empty listZhangKuangs, and otherwise reused with
	 * notifyDataSetChanged; the like and pei event handlers only act once it is non-null.
	 */
	private ZhanKuangAdapter zhanKuangAdapter;
	private CanYuLeiTaiPagerAdapter canYuAdapter;
	// 搜索
	private ImageButton searchButton, searchButton2;
	private RelativeLayout canYuVideoLayout;// 参与视频布局
	private Surface surface;
	private TextureView textureView;
	//播放视频
	private MediaPlayer mediaPlayer;// 声明MeidaPlayer对象
	private ImageView palyImageView;// 播放开始按钮
	/**
	 * Screen width in pixels from initData; setVideoScreen uses it as the bound on both axes when
	 * fitting the video.
	 */
	private int screenWidth;
	/**
	 * Video id of the arena itself; onPrepared only reports a play count when it is not -1.
	 */
	private int videoId;// 视频id

	/**
	 * Static, so it is shared by every instance of this activity in the process; initViews only
	 * overwrites it when the intent carries extras, otherwise the value left by an earlier
	 * instance stays in use.
	 */
	private static ArenaJsonBean.ArenaInfoBean arenaInfoBean;// 接收擂台信息数据
	/**
	 * -1 means no arena yet; getUploadStatus omits the competitionId parameter and the EventBus
	 * handlers ignore events while it holds -1.
	 */
	private static int competitionId = -1;// 擂台id
	/**
	 * Grid position of the entry last opened through onItemClick; the EventBus handlers use it to
	 * route count updates back to that row, and -1 disables them.
	 */
	private static int selectPosition = -1;// 当前点击条的位置
	/**
	 * Values other than 1 and 2 fall to the branch in initData that shows only the plain image and
	 * hides the video frame.
	 */
	private int detailFileType;//1：图片；2：视频；
	private String detailVideoUrl;//详情播放的视频地址
	private String secondFile;

	private RadioGroup leitaiRadioGroup;
	private ImageButton backButton, backButton2;
	//头部
	private TimeTextView daoJiShiTextView;
	private TextView leiNameTextView;
	private ImageView leiTaiImageView, vImageView;
	private RadioButton zhanKuangButton;
	private CircleImageView headImageView;
	private TextView userNameTextView;
	private TextView jiangJinTextView;
	private ImageButton fenXiangImageButton;
	private LinearLayout linearLayout_play;
	private TextView tv_remark;//擂台说明
	private ImageView iv_step1;
	private ImageView iv_step2;
	private ImageView iv_step3;
	private PopupWindow popupWindow;
	private View awardsView;//领取奖金弹窗视图
	private ImageView close_button;
	/**
	 * Kept between calls of leiZhuDeJiangDianJi, so a failed lookup leaves the row from an earlier
	 * successful lookup in place.
	 */
	private UserInfoDB userInfoDB;
	private TextView nowTextView, totalTextView;//当前以播放时间和总的时间
	private SeekBar playSeekBar;// 视频进度条
	/**
	 * The progress thread keeps polling only while this is true; stopPlay, setVideoPalyErr and
	 * setMediaPlay clear it before the player is released.
	 */
	private boolean seekBarAutoFlag;//标记控制线程
	/**
	 * Replaced by setThread on every successful prepare, so each playback gets its own polling
	 * thread.
	 */
	private Thread thread;
	private Button button_jiangjin;

	//普通视频
	private ImageView fengMianImageView;
	private ProgressBar progressBar;

	//擂主布局
	private RelativeLayout headRelativeLayout, arenaTitleLayout;

	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	// 加载图片的对象
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.icon_square_moren).showImageOnFail(R.drawable.icon_square_moren).showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true).build();
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.icon_lef_head_moren).showImageOnFail(R.drawable.icon_lef_head_moren).showImageForEmptyUri(R.drawable.icon_lef_head_moren).resetViewBeforeLoading(true).build();
	// 接口对应的网络请求
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private String userId;
	/**
	 * 1-based page number sent with a fixed page size of 10; pull-up increments it before the
	 * request and every failure or empty later page decrements it, so the next pull retries the
	 * same page, and it never drops below 1.
	 */
	private int page = 1;
	/**
	 * Server-side claim step from getUploadStatus, 0 through 6; onClick maps it to which step
	 * image is lit, and onActivityResult sets 2 or 3 locally so a click works before the refresh
	 * returns.
	 */
	private int uploadStatus;//领取奖金状态
	private UploadStatusBean.VideoInfo videoInfo;
	/**
	 * True from the moment setMediaPlay starts loading until a stop or error; onPrepared only
	 * attaches the surface and starts playback while it is still true, so a stop during loading
	 * keeps the video from starting.
	 */
	private boolean isPlay;//是否正播放
	/**
	 * Set once playback has ended, failed or been stopped; the texture view click handler then
	 * runs the full network check and reload instead of simply resuming.
	 */
	private boolean isVideoStop;//视频是否停止了
	/**
	 * Taken from the claim status; it must be above 0 for status 4 to open the prize popup, and it
	 * is sent as the packetId when drawing the packet.
	 */
	private int pressUserId;
	/**
	 * Only set true for a finished arena whose owner id matches the logged-in user; it decides
	 * whether the recorded-video result carries the isLeiZhu extra.
	 */
	private boolean isLeiZhu;//用户是不是擂主
	private LeiZhuDeJiangPopuoWindow leiZhuDeJiangPopupWindow;

	private LeiZhuXuanYaoPopupwindow leiZhuXuanYaoPopupwindow;
	/**
	 * Copied from the arena and handed to each new ZhanKuangAdapter.
	 */
	private boolean isFinish;//擂台是否完结
	private boolean isLingJiang;//是否领取到了红包
	private FrameLayout leitai_frameLayout;

	private List<String> listTags;
	/**
	 * Armed on ACTION_DOWN and cleared on the first move that stretches the header, so that first
	 * stretching move still returns false and the later ones return true.
	 */
	private boolean isNeedCancelParent;//父view是否需要拦截触摸事件
	/**
	 * Stays true for the life of this instance once the user accepts the mobile-data dialog, so
	 * later plays on mobile data skip the prompt.
	 */
	private boolean isGprsPlay = false;//是否在手机运营网络下播放视频
	private boolean isPause = false;//是否暂停播放视频
	public int lastVisiblePosition;// 上一次可见
	public boolean scrollFlag = false;// 标记上次滑动位置
	private int lastVisiblePositionY;// 上一次滑动的位置
	private int lastScrollY;//上一次滚动的Y值
	/**
	 * Finger Y at ACTION_DOWN; moves are compared with this down position because it is not
	 * updated during ACTION_MOVE, and 0 means no down has been recorded yet.
	 */
	private float lastY;//最后一次触摸的Y轴位置

	//擂台详情列表
	private List<ZhanKuangJsonBean.ZhangKuangInfoBean> listZhangKuangs;
	public boolean isFooter = false;
	/**
	 * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(0.5) = 1 - 0.03125 = 0.96875, f(1) = 1,
	 * so the header snaps back quickly and settles slowly.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};
	/**
	 * Selects the list source: 3 asks for hot ordering, 1 for the default ordering, and both go
	 * through getZhangKuangByServer; 2 goes through getGuanZhuByServer for the user's own entries.
	 */
	private int type = 3;
	private static final int INVALID_POINTER = -1;
	protected int mActivePointerId = INVALID_POINTER;
	/**
	 * Request codes that onActivityResult uses to tell the recording, identity, upload and binding
	 * results apart; the identity, upload and binding branches only act on RESULT_OK.
	 */
	private static final int VIDEO_CODE = 34;//录制视频
	private static final int COMMIT_INDENTIFY_RESULT = 10;// 完善身份证回传数据
	private static final int RECORD_VIDEO_RESULT = 20;// 录制视频
	private static final int BANGDING_WEIXIN_SUCCESS = 30;// 绑定微信成功
	/**
	 * Base duration of the snap-back animation, multiplied by mScale: a header stretched to 1.5x
	 * takes 200 * 1.5 = 300 ms to return.
	 */
	private static final int MIN_SETTLE_DURATION = 200; // ms
	private float oldPosition;
	private boolean zoomFlag;
	private int mTouchSlop;
	private float mLastMotionY;
	private float mLastMotionX;
	private float mLastScale;
	/**
	 * Natural header height in pixels; a scale of 1.0 equals this height, and the stretch logic
	 * multiplies it by the scale to get the new height.
	 */
	private int mHeaderHeight;
	private float mScale;
	/**
	 * Upper bound for the header stretch: a header of 600 px can grow to at most 1200 px.
	 */
	private final float mMaxScale = 2.0f;
	private final float REFRESH_SCALE = 1.2f;
	private int mFlexibleSpaceImageHeight;
	private int mActionBarSize;

	//滚动停止后根据位置切换标题栏显示
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Polls the scroll offset until two readings 5 ms apart match, then shows the title
			// bar if the page is scrolled past mActionBarSize. Example: readings of 140 then 150
			// schedule another check; a second 150 with mActionBarSize 120 makes the bar visible.
			int scrollY = scrollView.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Re-posting instead of deciding at once lets a fling that keeps moving after the
				// finger lifts settle before the title bar is toggled.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			} else if (scrollView.getScrollY() >= mActionBarSize) {
				arenaTitleLayout.setVisibility(View.VISIBLE);
			} else {
				arenaTitleLayout.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void initViews() {
		EventBus.getDefault().register(this);
		// Without extras the static arena fields keep the values of an earlier instance; initData
		// still checks arenaInfoBean for null before using it.
		if (getIntent().getExtras() != null) {
			arenaInfoBean = (ArenaJsonBean.ArenaInfoBean) getIntent().getExtras().getSerializable("arenaInfoBean");
			competitionId = arenaInfoBean.getId();
			videoId = arenaInfoBean.getVideoId();
			isFinish = arenaInfoBean.isFinish();
			detailFileType = arenaInfoBean.getDetailFileType();
		}

		canYuView = LayoutInflater.from(this).inflate(R.layout.activity_canyu_leitai, null);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(canYuView);
		mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
		// Used as the scroll threshold for showing the title bar and as the bottom margin that
		// initData reserves while the join layout is shown.
		mActionBarSize = getResources().getDimensionPixelSize(R.dimen.dimen_title_bar_height);

		dragLayout = (PullToRefreshScrollView) findViewById(R.id.dragTopLayout_arena);
		// Only pull-up gestures reach the refresh listener, which loads the next page; downward
		// pulls are taken by the header stretch in the touch listener.
		dragLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView = dragLayout.getRefreshableView();

		pullToGridView = (NoScrollGridView) findViewById(R.id.obGridView_zk);
		scrollView.setFillViewport(true);
		searchButton = (ImageButton) findViewById(R.id.imButton_search);
		canYuVideoLayout = (RelativeLayout) findViewById(R.id.relative_canyu_video);
		leitaiRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_leitai);
		backButton = (ImageButton) findViewById(R.id.imbutton_back);
		backButton2 = (ImageButton) findViewById(R.id.imbutton_back2);
		//头部
		daoJiShiTextView = (TimeTextView) findViewById(R.id.textView_daojishi);
		leiNameTextView = (TextView) findViewById(R.id.textView_leitai_name);
		leiTaiImageView = (ImageView) findViewById(R.id.imageView_leitai);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_remark.setMovementMethod(ScrollingMovementMethod.getInstance());
		zhanKuangButton = (RadioButton) findViewById(R.id.raButton_zhankuang);
		headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
		userNameTextView = (TextView) findViewById(R.id.textView_userName);
		jiangJinTextView = (TextView) findViewById(R.id.textView_jiangjin);
		fenXiangImageButton = (ImageButton) findViewById(R.id.imButton_fenxiang);
		searchButton = (ImageButton) findViewById(R.id.imButton_search);
		searchButton2 = (ImageButton) findViewById(R.id.imButton_search2);
		headRelativeLayout = (RelativeLayout) findViewById(R.id.realyout_arean_head);
		arenaTitleLayout = (RelativeLayout) findViewById(R.id.realyout_arean_title);
		vImageView = (ImageView) findViewById(R.id.imageView_v);

		// The countdown view stays hidden for both finished and unfinished arenas; the tab text
		// here is the base label that the total-count event later extends.
		daoJiShiTextView.setVisibility(View.GONE);
		zhanKuangButton.setText("最新战况");
		//普通视频
		leitai_frameLayout = (FrameLayout) findViewById(R.id.leitai_frameLayout);
		fengMianImageView = (ImageView) findViewById(R.id.imageView_video_fengmian);
		progressBar = (ProgressBar) findViewById(R.id.video_progressbar);
		linearLayout_play = (LinearLayout) findViewById(R.id.linearLayout_play_video);
		nowTextView = (TextView) findViewById(R.id.textView_nowTime);
		playSeekBar = (SeekBar) findViewById(R.id.seekBar_video_play);
		totalTextView = (TextView) findViewById(R.id.textView_totalTime);
		palyImageView = (ImageView) findViewById(R.id.imageView_play);
		textureView = (TextureView) findViewById(R.id.textureView);
		textureView.setVisibility(View.VISIBLE);
		button_jiangjin = (Button) findViewById(R.id.button_jiangjin);

		// Tapping the cover begins playback; startPlayVideo then installs the play and pause
		// toggle on the texture view.
		fengMianImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//准备播放视频
				startPlayVideo();
			}
		});
	}

	@Override
	public void initData() {
		screenWidth = Utils.getScreenWithAndHeight(this)[0];
		//获取擂台详情列表数据
		getZhangKuangByServer();
		mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.flexible_space_image_height);

		// Registers the SSO handler that onActivityResult later looks up by request code to finish
		// a share sign-in.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// When no instance ever received an arena the header keeps its layout defaults and
		// listTags is never created.
		if (arenaInfoBean != null) {
			if (arenaInfoBean.isFinish()) {//已完结
				// A finished arena shows no join layout, so the list gets no bottom margin; the
				// unfinished branch reserves mActionBarSize instead.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				dragLayout.requestLayout();

				//擂台说明布局
				leitai_frameLayout.setVisibility(View.GONE);//视频
				leiNameTextView.setVisibility(View.VISIBLE);
				jiangJinTextView.setVisibility(View.VISIBLE);
				leiNameTextView.setText(arenaInfoBean.getName());
				jiangJinTextView.setText("￥" + Utils.subZeroAndDot(arenaInfoBean.getBounty() + ""));
				// A non-blank secondFile takes priority over the main image; a value made only of
				// spaces counts as blank and falls back to getImg.
				if (arenaInfoBean.getSecondFile() != null && !TextUtils.isEmpty(arenaInfoBean.getSecondFile().trim())) {
					ImageLoader.getInstance().displayImage(arenaInfoBean.getSecondFile(), leiTaiImageView, videoDisplayImageOptions);
				} else {
					ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), leiTaiImageView, videoDisplayImageOptions);
				}
				//用户信息
				SquareMoreInfoBean.UserInfo userInfo = arenaInfoBean.getUserInfo();
				// The owner check compares the stored login id with the string form of the owner's
				// numeric id, for example stored "42" against id 42.
				userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
				if (userInfo != null) {
					if (userId != null && !TextUtils.isEmpty(userId.trim()) && userId.equals(String.valueOf(userInfo.getId()))) {
						isLeiZhu = true;
						// For the owner the claim popup is built up front and the claim status is
						// requested; button_jiangjin only becomes visible once that request
						// succeeds.
						popupWindow = createPopupWindow();
						getUploadStatus();
						userNameTextView.setVisibility(View.GONE);
					} else {
						isLeiZhu = false;
						button_jiangjin.setVisibility(View.GONE);
						userNameTextView.setVisibility(View.VISIBLE);
						userNameTextView.setText(userInfo.getNickName());
					}
					headImageView.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userInfo.getImg(), headImageView, displayImageOptions);
					// The enterprise map is checked first, so a user found in both maps gets the
					// enterprise badge.
					if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
						vImageView.setVisibility(View.VISIBLE);
						vImageView.setImageResource(R.drawable.icon_qy_v);
					} else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
						vImageView.setVisibility(View.VISIBLE);
						vImageView.setImageResource(R.drawable.icon_rq_v);
					} else {
						vImageView.setVisibility(View.GONE);
					}
				} else {
					userNameTextView.setVisibility(View.GONE);
					headImageView.setVisibility(View.GONE);
					button_jiangjin.setVisibility(View.GONE);
				}
				daoJiShiTextView.setVisibility(View.GONE);
				canYuVideoLayout.setVisibility(View.GONE);
			} else {//未完结
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, mActionBarSize);
				dragLayout.requestLayout();

				// The description text is shown only for image arenas; video arenas show the cover
				// on the player frame and wait for a tap before loading anything.
				if (detailFileType == 1) {//图片
					leitai_frameLayout.setVisibility(View.GONE);
					tv_remark.setVisibility(View.VISIBLE);
					tv_remark.setText(arenaInfoBean.getRemark());
					if (arenaInfoBean.getSecondFile() != null && !TextUtils.isEmpty(arenaInfoBean.getSecondFile().trim())) {
						ImageLoader.getInstance().displayImage(arenaInfoBean.getSecondFile(), leiTaiImageView, videoDisplayImageOptions);
					} else {
						ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), leiTaiImageView, videoDisplayImageOptions);
					}
				} else if (detailFileType == 2) {//视频
					leitai_frameLayout.setVisibility(View.VISIBLE);
					if (arenaInfoBean.getSecondFile() != null && !TextUtils.isEmpty(arenaInfoBean.getSecondFile().trim())) {
						ImageLoader.getInstance().displayImage(arenaInfoBean.getSecondFile(), fengMianImageView, videoDisplayImageOptions);
					} else {
						ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), fengMianImageView, videoDisplayImageOptions);
					}
				} else {
					leitai_frameLayout.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), leiTaiImageView, videoDisplayImageOptions);
				}

				leiNameTextView.setVisibility(View.GONE);
				jiangJinTextView.setVisibility(View.GONE);
				userNameTextView.setVisibility(View.GONE);
				button_jiangjin.setVisibility(View.GONE);
				headImageView.setVisibility(View.GONE);
				// Unfinished arenas show the join layout, which opens the recorder in onClick, and
				// hide every owner element whoever is logged in.
				canYuVideoLayout.setVisibility(View.VISIBLE);
				daoJiShiTextView.setVisibility(View.GONE);
				// Forcing false here means a video recorded for an unfinished arena never carries
				// the isLeiZhu extra.
				isLeiZhu = false;
			}

			listTags = new ArrayList<String>();
			listTags.add("1");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any playing video is released rather than paused, so the user has to tap again after
		// coming back.
		isPause = true;
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			stopPlay();
		}
	}

	@Override
	public void addLisenter() {
		leitaiRadioGroup.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		fenXiangImageButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchButton2.setOnClickListener(this);
		canYuVideoLayout.setOnClickListener(this);
		pullToGridView.setOnItemClickListener(this);
		headImageView.setOnClickListener(this);
		button_jiangjin.setOnClickListener(this);

		ViewConfiguration configuration = ViewConfiguration.get(this);
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
		// Returns false on most paths so the ScrollView still scrolls; it consumes an event only
		// while the header is being stretched, and every move, up and pointer-up schedules the
		// title bar check.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = MotionEventCompat.getActionMasked(event);
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					lastY = event.getY();
					final int index = MotionEventCompat.getActionIndex(event);
					mActivePointerId = MotionEventCompat.getPointerId(event, index);
					if (mActivePointerId != INVALID_POINTER) {
						mLastMotionX = MotionEventCompat.getX(event, index);
						mLastMotionY = MotionEventCompat.getY(event, index);
						// Stores the ratio of the header's bottom edge to its natural height as
						// the scale that the next stretch step starts from.
						mLastScale = headRelativeLayout.getBottom() / mHeaderHeight;
						isNeedCancelParent = true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					final float touchY = event.getY();
					handler.sendMessageDelayed(handler.obtainMessage(), 20);
					// The header only stretches while the page sits at the very top with the title
					// bar hidden; in any other position moves are left to the ScrollView.
					if (scrollView.getScrollY() != 0 || arenaTitleLayout.getVisibility() != View.GONE) {
					} else {
						// Only a finger that has moved below its down position triggers
						// stretching; an upward move falls through to normal scrolling.
						if (touchY > lastY && lastY != 0) {
							final int indexMove = MotionEventCompat.getActionIndex(event);
							mActivePointerId = MotionEventCompat.getPointerId(event, indexMove);
							if (mActivePointerId == INVALID_POINTER) {
								finishPull();
								isNeedCancelParent = true;
								break;
							}
							// Stretching starts only when the whole header is on screen; otherwise
							// the branch below keeps mLastMotionY current so a later stretch
							// starts from the present finger position.
							if (headRelativeLayout.getBottom() >= mHeaderHeight) {
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headRelativeLayout.getLayoutParams();
								final float y = MotionEventCompat.getY(event, indexMove);
								float dy = y - mLastMotionY;
								// Damps the raw pull by half toward the last scale. Example:
								// header bottom 600, mHeaderHeight 600, finger 60 px below
								// mLastMotionY gives (60 + 600) / 600 = 1.1, then (1.1 - 1.0) / 2
								// + 1.0 = 1.05.
								float pullScale = (y - mLastMotionY + headRelativeLayout.getBottom()) / mHeaderHeight;
								pullScale = (pullScale - mLastScale) / 2 + mLastScale;
								// With the header at rest and the pull not increasing, the height
								// is reset and the event handed back, so a small jitter does not
								// start a stretch.
								if (mLastScale <= 1.0 && pullScale <= mLastScale) {
									params.height = mHeaderHeight;
									headRelativeLayout.requestLayout();
									return false;
								}
								// Resistance grows with the stretch: a 60 px move at height 600
								// becomes 0.5 * 60 * 600 / 600 = 30 px, but at height 900 only 0.5
								// * 60 * 600 / 900 = 20 px.
								dy = 0.5f * dy * (mHeaderHeight * 1.0f / params.height);
								// The new scale is clamped to the range 1 to mMaxScale and
								// converted back to pixels, for example (600 + 30) / 600 = 1.05
								// giving a height of 630.
								mLastScale = (params.height + dy) * 1.0f / mHeaderHeight;
								mScale = clamp(mLastScale, 1f, mMaxScale);
								params.height = (int) (mHeaderHeight * mScale);
								headRelativeLayout.setLayoutParams(params);
								mLastMotionY = y;
								// The first stretching move of a gesture returns false and disarms
								// the flag; later moves return true and are kept from the
								// ScrollView.
								if (isNeedCancelParent) {
									isNeedCancelParent = false;
									MotionEvent cancelEvent = MotionEvent.obtain(event);
									cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
									return false;
								}
								return true;
							} else {
								mLastMotionY = MotionEventCompat.getY(event, indexMove);
							}
						}
					}
					break;
				}
				// Lifting the finger snaps the header back if it is stretched, and the delayed
				// check settles the title bar.
				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(handler.obtainMessage(), 20);
					finishPull();
					break;
				// Only lifting the pointer that drives the stretch ends it; lifting another finger
				// leaves the stretch in place.
				case MotionEvent.ACTION_POINTER_UP: {
					handler.sendMessageDelayed(handler.obtainMessage(), 20);
					final int pointerIndex = MotionEventCompat.getActionIndex(event);
					final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
					if (pointerId == mActivePointerId) {
						finishPull();
					}
					break;
				}
				}
				return false;
			}
		});

		dragLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			//下拉
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull-down restarts at page 1 and empties the list, so the next successful
				// fetch builds a new adapter instead of appending.
				page = 1;
				if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
					listZhangKuangs.clear();
				}
				if (1 == type || 3 == type) {
					getZhangKuangByServer();//擂台详情
				} // 头像关注列表数据
				else {
					getGuanZhuByServer();
				}
			}

			//上拉
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Paging forward bumps page before the request; the fetch methods undo the bump if
				// the page fails or comes back empty.
				page++;
				if (1 == type || 3 == type) {
					getZhangKuangByServer();//擂台详情
				} // 头像关注列表数据
				else {
					getGuanZhuByServer();
				}
			}
		});
	}

	/**
	 * Example: clamp(2.4, 1, 2) gives 2 and clamp(0.8, 1, 2) gives 1.
	 */
	private float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Clears the active pointer and animates the header back only when it is taller than its
	 * natural height; a header at rest is left alone.
	 */
	private void finishPull() {
		mActivePointerId = INVALID_POINTER;
		if (headRelativeLayout.getBottom() > mHeaderHeight) {
			if (mScale > REFRESH_SCALE) {
			}
			pullBackAnimation();
		}
	}

	private void pullBackAnimation() {
		// Animates from the current mScale down to 1; each frame sets the height to mHeaderHeight
		// times the animated value, so at value 1.2 with a 600 px header the height is 720.
		final ValueAnimator pullBack = ValueAnimator.ofFloat(mScale, 1);
		pullBack.setInterpolator(sInterpolator);
		pullBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headRelativeLayout.getLayoutParams();
				params.height = (int) (mHeaderHeight * value);
				headRelativeLayout.requestLayout();
			}
		});
		pullBack.setDuration((long) (MIN_SETTLE_DURATION * mScale));
		pullBack.start();
	}

	@Override
	public void onClick(View v) {
		// The checks below are independent ifs rather than else-ifs; the step fields stay null
		// until createPopupWindow runs, so clicks on other views never match them.
		if (v == backButton || v == backButton2) {
			finish();
		}
		if (v == searchButton || v == searchButton2) {//搜索
			startActivity(new Intent(this, SearchActivity.class));
		}
		//参与视频布局
		if (v == canYuVideoLayout) {
			//调取相机
			if (CloudVideoApplication.qupaiService != null) {
				// A missing or "0" flag counts as first use and asks the recorder to show its
				// guide; "1" is saved right after the call, whether or not the camera opens, so
				// later openings skip it.
				String isGuideShow = SPUtils.getInstance(this).getData(Contants.FIRST_VIDEO_USE, "0");
				boolean isFirst;
				if (isGuideShow == null || "0".equals(isGuideShow)) {
					isFirst = true;
				} else {
					isFirst = false;
				}
				// The recording comes back through onActivityResult under VIDEO_CODE, where it is
				// moved into the cache folder and handed to the upload screen.
				CloudVideoApplication.qupaiService.showRecordPage(this, VIDEO_CODE, isFirst, new FailureCallback() {
					@Override
					public void onFailure(int code, String msg) {
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "打开相机失败", Toast.LENGTH_LONG);
					}
				});
				//记录是否点击过拍摄:0:没点击过;非0:点击过;
				SPUtils.getInstance(this).saveData(Contants.FIRST_VIDEO_USE, "1");
			} else {
				ToastAlone.showToast(this, "相机初始化失败,无法录制视频", Toast.LENGTH_LONG);
			}
		}

		//分享按钮
		if (v == fenXiangImageButton) {
			SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
			sharePopupWindow.setPopupWindowType(3);
			// Share type 3 for the arena itself, with the arena name wrapped in '#' as the title
			// and the arena id as the content id.
			sharePopupWindow.setData(mController, "#" + arenaInfoBean.getName() + "#", "" + arenaInfoBean.getId(), arenaInfoBean.getImg(), null);
			sharePopupWindow.showAtLocation(canYuView, Gravity.BOTTOM, 0, 0);
		}

		if (v == headImageView) {
			startActivity(new Intent(this, UserInfoActivity.class).putExtra("userInfo", arenaInfoBean.getUserInfo()));
		}
		//领取奖金button
		if (v == button_jiangjin) {
			//领取奖金
			if (null == popupWindow) {
				popupWindow = createPopupWindow();
			}
			// Status to popup mapping: 0 and 5 light step 1 as the only clickable step, 1 and 2
			// light step 2, 3 lights step 3 but leaves it disabled, 4 opens the prize popup
			// instead, and 6 only disables the button.
			if (uploadStatus == 0) {
				iv_step1.setImageResource(R.drawable.step1_light);
				iv_step2.setImageResource(R.drawable.step2_gray);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step1.setEnabled(true);
				iv_step2.setEnabled(false);
				iv_step3.setEnabled(false);
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(awardsView, Gravity.NO_GRAVITY, 0, Utils.getStatusHeight(this));
				}
			}
			if (uploadStatus == 1) {
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_light);
				iv_step2.setEnabled(true);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step3.setEnabled(false);
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(awardsView, Gravity.NO_GRAVITY, 0, Utils.getStatusHeight(this));
				}
			}
			if (uploadStatus == 2) {
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_light);
				iv_step2.setEnabled(true);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step3.setEnabled(false);
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(awardsView, Gravity.NO_GRAVITY, 0, Utils.getStatusHeight(this));
				}
			}
			//发布视频后第三个框亮
			if (uploadStatus == 3) {
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_gray);
				iv_step2.setEnabled(false);
				iv_step3.setImageResource(R.drawable.step3_light);
				iv_step3.setEnabled(false);
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(awardsView, Gravity.NO_GRAVITY, 0, Utils.getStatusHeight(this));
				}
			}
			//领取奖金
			if (uploadStatus == 4 && pressUserId > 0) {
				leiZhuDeJiangPopupWindow = new LeiZhuDeJiangPopuoWindow(CanYuLeiTaiActivity.this);
				leiZhuDeJiangPopupWindow.setData(arenaInfoBean.getName(), arenaInfoBean.getBounty());
				leiZhuDeJiangPopupWindow.setOnLingJiangListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leiZhuDeJiangDianJi();
					}
				});
				leiZhuDeJiangPopupWindow.showAtLocation(canYuView, Gravity.CENTER, 0, 0);
			}
			//重新提交审核
			if (uploadStatus == 5) {
				iv_step1.setImageResource(R.drawable.step1_light);
				iv_step1.setEnabled(true);
				iv_step2.setImageResource(R.drawable.step2_gray);
				iv_step2.setEnabled(false);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step3.setEnabled(false);
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(awardsView, Gravity.NO_GRAVITY, 0, Utils.getStatusHeight(this));
				}
			}
			//已领取奖金
			if (uploadStatus == 6) {
				button_jiangjin.setEnabled(false);
			}
		}
		//领取奖金step1
		if (v == iv_step1) {
			//完善身份证信息
			Intent intent = new Intent(this, CommitIdentifyActivity.class);
			intent.putExtra("competitionId", competitionId);
			startActivityForResult(intent, COMMIT_INDENTIFY_RESULT);
		}

		//领取奖金step2
		if (v == iv_step2) {
			// At status 2 with uploaded video info, step 2 shares that video as the owner; at any
			// other status it opens the recorder with the same first-use handling as the join
			// layout.
			if (uploadStatus == 2 && videoInfo != null) {
				//编辑分享
				sharePopupWindow(videoInfo.getName(), String.valueOf(videoInfo.getId()), videoInfo.getImg(), true);
			} else {
				//拍摄视频
				//调取相机
				if (CloudVideoApplication.qupaiService != null) {
					String isGuideShow = SPUtils.getInstance(this).getData(Contants.FIRST_VIDEO_USE, "0");
					boolean isFirst;
					if (isGuideShow == null || "0".equals(isGuideShow)) {
						isFirst = true;
					} else {
						isFirst = false;
					}
					CloudVideoApplication.qupaiService.showRecordPage(this, VIDEO_CODE, isFirst, new FailureCallback() {
						@Override
						public void onFailure(int code, String msg) {
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "打开相机失败", Toast.LENGTH_LONG);
						}
					});
					//记录是否点击过拍摄:0:没点击过;非0:点击过;
					SPUtils.getInstance(this).saveData(Contants.FIRST_VIDEO_USE, "1");
				} else {
					ToastAlone.showToast(this, "相机初始化失败,无法录制视频", Toast.LENGTH_LONG);
				}
			}
		}

		//领取奖金step3
		if (v == iv_step3) {
		}
	}

	/**
	 * 创建领取奖金详情
	 **/
	private PopupWindow createPopupWindow() {
		//加载领取奖金布局
		awardsView = LayoutInflater.from(CanYuLeiTaiActivity.this).inflate(R.layout.activity_leizhu_awards, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		awardsView.setLayoutParams(lp);
		// Full screen width and screen height minus the status bar, shown at a y offset equal to
		// the status bar height. Example: a 1920 px screen with a 60 px status bar gives a 1860 px
		// popup placed 60 px down.
		final PopupWindow popupWindow = new PopupWindow(awardsView, Utils.getScreenWithAndHeight(CanYuLeiTaiActivity.this)[0], Utils.getScreenWithAndHeight(CanYuLeiTaiActivity.this)[1] - Utils.getStatusHeight(CanYuLeiTaiActivity.this), true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.setOutsideTouchable(true);
		// Gives the window a background so that, with outside touches enabled, touching outside
		// the content dismisses it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		close_button = (ImageView) awardsView.findViewById(R.id.close_button);
		iv_step1 = (ImageView) awardsView.findViewById(R.id.iv_step1);
		iv_step2 = (ImageView) awardsView.findViewById(R.id.iv_step2);
		iv_step3 = (ImageView) awardsView.findViewById(R.id.iv_step3);

		//关闭按钮
		close_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Step clicks go to the activity's onClick, which matches them by identity; rebuilding the
		// popup replaces these fields, so only the newest popup's steps respond.
		iv_step1.setOnClickListener(CanYuLeiTaiActivity.this);
		iv_step2.setOnClickListener(CanYuLeiTaiActivity.this);
		iv_step3.setOnClickListener(CanYuLeiTaiActivity.this);

		return popupWindow;
	}

	//分享
	private void sharePopupWindow(final String name, final String videoId, final String img, boolean isLeiZhu) {
		// Share type 1 for a single video, carrying the owner flag and competitionId alongside it.
		final SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
		sharePopupWindow.setPopupWindowType(1);
		sharePopupWindow.setIsLeiZhu(isLeiZhu);
		sharePopupWindow.setCompetitionId(competitionId);
		sharePopupWindow.setData(mController, "我是言值担当", videoId, img, null);
		// After a successful share the status is re-requested and step 3 is lit locally without
		// waiting for the server reply.
		sharePopupWindow.setShareSuccessListener(new SharePopupWindow.ShareSuccessListener() {
			@Override
			public void shareSuccess() {
				//分享成功刷新页面
				getUploadStatus();
				iv_step2.setImageResource(R.drawable.step2_gray);
				iv_step2.setEnabled(false);
				iv_step3.setImageResource(R.drawable.step3_light);
				iv_step3.setEnabled(false);
				sharePopupWindow.dismiss();
			}
		});

		sharePopupWindow.showAtLocation(getRootView(CanYuLeiTaiActivity.this), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Returns the first child of the content frame, which is the layout root passed to
	 * setContentView, for use as a popup anchor.
	 */
	private static View getRootView(Activity context) {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Sets or clears FLAG_FULLSCREEN on the window attributes; the attributes must be written back
	 * with setAttributes to take effect.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
		}
	}

	//开始播放视频
	public void startPlayVideo() {
		// Makes the texture view visible and opaque, installs the tap toggle, then decides
		// immediately from the network type whether to play, ask or fail.
		textureView.setVisibility(View.VISIBLE);
		textureView.requestLayout();
		textureView.invalidate();
		textureView.setAlpha(1);

		// Tap toggle: a playing video pauses and shows the play icon; a finished or failed video
		// goes through the network check and a full reload; a paused video resumes in place.
		textureView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mediaPlayer != null) {
					//播放中,就暂停
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						palyImageView.setVisibility(View.VISIBLE);
					} else {
						//其他情况
						if (isVideoStop) {//播放结束
							if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//gprs运营网路
								if (isGprsPlay) {
									setMediaPlay();
								} else {
									showDiaLog();
								}
							} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//wifi网络
								setMediaPlay();
							} else if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {//无网络
								ToastAlone.showToast(CanYuLeiTaiActivity.this, "\u65e0\ufe0f\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
								setVideoPalyErr();
							}
						} else {
							palyImageView.setVisibility(View.GONE);
							isVideoStop = false;
							mediaPlayer.start();
						}
					}
				} else {//其他情况
					if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//gprs运营网路
						if (isGprsPlay) {
							setMediaPlay();
						} else {
							showDiaLog();
						}
					} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//wifi网络
						setMediaPlay();
					} else if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {//无网络
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "\u65e0\ufe0f\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
						setVideoPalyErr();
					}
				}
			}
		});

		// Mobile data plays only after consent, Wi-Fi plays at once, no network shows the error
		// state, and any other status does nothing.
		if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//gprs运营网路
			if (isGprsPlay) {
				setMediaPlay();
			} else {
				showDiaLog();
			}
		} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(CanYuLeiTaiActivity.this)) {//wifi网络
			setMediaPlay();
		} else if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {//无网络
			ToastAlone.showToast(CanYuLeiTaiActivity.this, "\u65e0\ufe0f\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
			setVideoPalyErr();
		}
	}

	private void setMediaPlay() {
		// Loading is refused only when the device is not on Wi-Fi, mobile data has not been
		// accepted and nothing is playing, for example a call made on mobile data before the
		// dialog was answered.
		if (Contants.NETWORK_WIFI != Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) && !isGprsPlay && !isPlay) {
			isPlay = false;
			ToastAlone.showToast(CanYuLeiTaiActivity.this, "无网络链接", Toast.LENGTH_LONG);
			setVideoPalyErr();
		} else {
			isVideoStop = false;
			isPlay = true;
			// Loading state: spinner and cover shown, controls and share button hidden, seek bar
			// at 0 until onPrepared swaps them.
			progressBar.setVisibility(View.VISIBLE);
			fengMianImageView.setVisibility(View.VISIBLE);
			linearLayout_play.setVisibility(View.GONE);
			playSeekBar.setProgress(0);
			palyImageView.setVisibility(View.GONE);
			fenXiangImageButton.setVisibility(View.GONE);

			final Uri uri = Uri.parse(arenaInfoBean.getDetailVideoUrl());
			try {
				// Whatever path the release takes, a fresh player is created: if the first block
				// releases and nulls it, the synchronized block finds null and creates one; if the
				// first block throws midway, the second block releases again and its finally
				// creates one.
				if (mediaPlayer != null) {
					seekBarAutoFlag = false;
					isPlay = false;
					mediaPlayer.seekTo(0);
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				synchronized (CanYuLeiTaiActivity.class) {
					try {
						//创建MediaPlayer对象
						if (mediaPlayer != null) {
							seekBarAutoFlag = false;
							isPlay = false;
							mediaPlayer.seekTo(0);
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
						} else {
							mediaPlayer = new MediaPlayer();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						// reset returns the player to the idle state, which setDataSource
						// requires.
						mediaPlayer.reset();
						//设置音频流类型和播放的视频源
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						try {
							mediaPlayer.setDataSource(CanYuLeiTaiActivity.this, uri);
							// Preparation runs asynchronously; the surface is attached and
							// playback started later in onPrepared, and a source error shows the
							// error state immediately.
							mediaPlayer.prepareAsync();
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败1", Toast.LENGTH_LONG);
							setVideoPalyErr();
						}

						//设置视频播放完监听
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								fengMianImageView.setVisibility(View.VISIBLE);
								palyImageView.setVisibility(View.VISIBLE);
								fenXiangImageButton.setVisibility(View.VISIBLE);
								playSeekBar.setVisibility(View.GONE);
								linearLayout_play.setVisibility(View.GONE);
								playSeekBar.setOnSeekBarChangeListener(null);
								isVideoStop = true;
								stopPlay();
							}
						});

						//设置视频准备完成监听
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							// Sizes the view, sets the seek bar maximum to the duration in
							// milliseconds and shows the total time; a surface is attached and
							// playback started only if isPlay is still true.
							public void onPrepared(MediaPlayer mp) {
								boolean isErr = false;
								try {
									//设置视频屏幕
									setVideoScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
									//设置最大seekbarMax
									playSeekBar.setMax(mediaPlayer.getDuration());
									playSeekBar.setVisibility(View.VISIBLE);
									totalTextView.setText(Utils.getShowTime(mediaPlayer.getDuration()));
									if (mediaPlayer != null && isPlay) {
										playSeekBar.setProgress(0);
										mediaPlayer.setScreenOnWhilePlaying(true);
										Surface surface = new Surface(textureView.getSurfaceTexture());
										mediaPlayer.setSurface(surface);
										mediaPlayer.start();//视频播放

										//设置播放数量
										if (videoId != -1) {
											playNumberAddToServer(videoId + "");
										}
										//设置SeekBar监听
										playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
											public void onStopTrackingTouch(SeekBar seekBar) {
											}

											public void onStartTrackingTouch(SeekBar seekBar) {
											}

											// User drags seek and resume a paused video; every
											// progress change, including those from the polling
											// thread, updates the elapsed time label.
											public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
												if (progress >= 0) {
													if (fromUser) {
														mediaPlayer.seekTo(progress);
														if (!mediaPlayer.isPlaying()) {
															palyImageView.setVisibility(View.GONE);
															mediaPlayer.start();
														}
													}
													nowTextView.setText(Utils.getShowTime(progress));
												}
											}
										});
										//开启线程自动更新seekBar进度
										setThread();
										seekBarAutoFlag = true;
										thread.start();
									}
								} catch (Exception e) {
									e.printStackTrace();
									try {
										if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
											ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败2", Toast.LENGTH_LONG);
										}
									} catch (Exception e2) {
										e2.printStackTrace();
										ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败3", Toast.LENGTH_LONG);
									}
									isErr = true;
									setVideoPalyErr();
								} finally {
									// On success the loading view gives way to the playback
									// controls; after an exception the error state set in the
									// catch block stays.
									if (!isErr) {
										progressBar.setVisibility(View.GONE);
										fengMianImageView.setVisibility(View.GONE);
										palyImageView.setVisibility(View.GONE);
										linearLayout_play.setVisibility(View.VISIBLE);
									}
								}
							}
						});

						//设置播放错误监听
						mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// Unknown errors reset silently and a dead media server shows a
								// toast; the second switch then handles the detail code. Returning
								// false lets MediaPlayer go on to call the completion listener,
								// which runs stopPlay.
								switch (what) {
								case MediaPlayer.MEDIA_ERROR_UNKNOWN:
									setVideoPalyErr();
									break;
								case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败5", Toast.LENGTH_LONG);
									setVideoPalyErr();
									break;
								default:
									break;
								}
								switch (extra) {
								case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败7", Toast.LENGTH_LONG);
									setVideoPalyErr();
									break;
								case MediaPlayer.MEDIA_ERROR_MALFORMED:
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "不支持的视频格式", Toast.LENGTH_LONG);
									setVideoPalyErr();
									break;
								case MediaPlayer.MEDIA_ERROR_IO:
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "网络链接失败,请检查网络", Toast.LENGTH_LONG);
									setVideoPalyErr();
									break;
								case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "视频加载失败6", Toast.LENGTH_LONG);
									setVideoPalyErr();
									break;
								default:
									break;
								}
								return false;
							}
						});
					}
				}
			}
		}
	}

	//创建线程
	public void setThread() {
		// Created on the thread that calls setThread, so setProgress runs on the UI thread when it
		// is called from onPrepared; the position in milliseconds travels as msg.what, and -1 is
		// ignored.
		Handler progressHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (-1 != msg.what) {
					playSeekBar.setProgress(msg.what);
				}
				return false;
			}
		});

		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					do {
						// Exits at once when the flag is already down; when it drops during a pass
						// the loop ends and a final 0 resets the seek bar.
						if (!seekBarAutoFlag) {
							return;
						}
						if (mediaPlayer != null && mediaPlayer.isPlaying() && seekBarAutoFlag) {
							progressHandler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
						}
					} while (seekBarAutoFlag);
					progressHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					progressHandler.sendEmptyMessage(0);
				}
			}
		};

	}

	//显示是否继续播放的弹窗
	public void showDiaLog() {
		// Cancelling keeps mobile data refused and shows the error state; accepting records
		// consent and restarts startPlayVideo, which now passes straight to setMediaPlay.
		new AlertDialog.Builder(this).setTitle("温馨提示您").setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。").setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isGprsPlay = false;
				setVideoPalyErr();
			}
		}).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isGprsPlay = true;
				startPlayVideo();
			}
		}).show();
	}

	//设置视频播放比例
	public void setVideoScreen(int videoWidth, int videoHeight) {
		// Fits the video into a square of screenWidth on each side. Large 1920x1080 on a 1080 px
		// screen: the larger ratio is 1.778, giving 1080x608. Small 480x360: the smaller ratio is
		// min(2.25, 3.0) = 2.25, giving 1080x810. A zero or negative size leaves the layout
		// unchanged.
		double initWidth = 0;
		double initHeight = 0;
		float maxRotioAndMin = 0;
		if (videoWidth <= 0 || videoHeight <= 0) {
		} else {
			if (videoWidth > screenWidth || videoHeight > screenWidth) {
				float btWidth = ((float) videoWidth / (float) screenWidth);
				float btHeight = ((float) videoHeight / (float) screenWidth);
				maxRotioAndMin = Math.max(btWidth, btHeight);
				double newWidth = Math.ceil(((double) videoWidth / maxRotioAndMin));
				double newHeight = Math.ceil(((double) videoHeight / maxRotioAndMin));
				initWidth = newWidth;
				initHeight = newHeight;
			} else {
				float btWidth = ((float) screenWidth / videoWidth);
				float btHeight = ((float) screenWidth / videoHeight);
				float minRotioAndMax = Math.min(btWidth, btHeight);
				double newWidth = Math.ceil(((double) videoWidth * minRotioAndMax));
				double newHeight = Math.ceil(((double) videoHeight * minRotioAndMax));
				initWidth = newWidth;
				initHeight = newHeight;
			}
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(initWidth).intValue(), Double.valueOf(initHeight).intValue(), Gravity.CENTER);
			textureView.setLayoutParams(layoutParams);
		}
		try {
			// setVideoScalingMode exists only from API 16, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置视频播放错误样式
	public void setVideoPalyErr() {
		// Failure reset: flags cleared and player released, then the cover and play icon return;
		// unlike stopPlay it leaves the texture view and share button as they are.
		isPlay = false;
		isVideoStop = true;
		seekBarAutoFlag = false;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				if (surface != null) {
					surface.release();
					surface = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressBar.setVisibility(View.GONE);
			palyImageView.setVisibility(View.VISIBLE);
			fengMianImageView.setVisibility(View.VISIBLE);
			linearLayout_play.setVisibility(View.GONE);
			playSeekBar.setProgress(0);
			playSeekBar.setOnSeekBarChangeListener(null);
		}
	}

	//停止播放
	public void stopPlay() {
		// Full stop used on pause, destroy and completion: it releases the player, hides the
		// texture view and controls, and brings back the cover, play icon and share button.
		isPlay = false;
		seekBarAutoFlag = false;
		isVideoStop = true;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				if (surface != null) {
					surface.release();
					surface = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			textureView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			linearLayout_play.setVisibility(View.GONE);
			playSeekBar.setProgress(0);
			playSeekBar.setOnSeekBarChangeListener(null);
			playSeekBar.setVisibility(View.GONE);
			fengMianImageView.setVisibility(View.VISIBLE);
			palyImageView.setVisibility(View.VISIBLE);
			fenXiangImageButton.setVisibility(View.VISIBLE);
			System.gc();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO授权回调
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//录制视频后回调此方法
		if (VIDEO_CODE == requestCode && null != data) {
			RecordResult recordResult = new RecordResult(data);
			String videoPath = recordResult.getPath();
			String[] videoThumbnail = recordResult.getThumbnail();
			int duration = recordResult.getDuration();
			File file = new File(videoPath);
			Utils.moveFile(videoPath, Contants.VideoCachePath);//移到cache下获取新的文件的路径
			Intent intent = new Intent(this, VideoUploadActivity.class);
			intent.putExtra("videoPath", Contants.VideoCachePath + file.getName());
			intent.putExtra("requestType", 2);
			intent.putExtra("videoThumbnail", videoThumbnail);
			intent.putExtra("duration", duration);
			intent.putExtra("competitionId", arenaInfoBean.getId());
			// The extra is only added when true, so the upload screen sees it missing for
			// non-owners.
			if (isLeiZhu) {
				intent.putExtra("isLeiZhu", isLeiZhu);
			}
			startActivityForResult(intent, RECORD_VIDEO_RESULT);
		}

		// 完善身份证信息返回刷新页面数据
		if (COMMIT_INDENTIFY_RESULT == requestCode && RESULT_OK == resultCode && null != data) {
			// Status 1 means the identity step is done: the claim status is refreshed and step 2
			// lit locally at once.
			int status = data.getIntExtra("status", -1);
			if (status == 1) {
				//获取领取状态
				getUploadStatus();
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_light);
				iv_step2.setEnabled(true);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step3.setEnabled(false);
			}
		}

		//发布视频或者完善资料
		if (RECORD_VIDEO_RESULT == requestCode && RESULT_OK == resultCode && null != data) {
			// Statuses 2 and 3 set uploadStatus locally so a click before the refresh returns
			// already maps to the right step; a missing status (-1) reloads the list from page 1
			// instead.
			int status = data.getIntExtra("status", -1);
			//第二步编辑分享
			if (status == 2) {
				uploadStatus = 2;
				getUploadStatus();
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_light);
				iv_step2.setEnabled(true);
				iv_step3.setImageResource(R.drawable.step3_gray);
				iv_step3.setEnabled(false);
			}
			//第三步等待审核
			if (status == 3) {
				uploadStatus = 3;
				getUploadStatus();
				iv_step1.setImageResource(R.drawable.step1_gray);
				iv_step1.setEnabled(false);
				iv_step2.setImageResource(R.drawable.step2_gray);
				iv_step2.setEnabled(false);
				iv_step3.setImageResource(R.drawable.step3_light);
				iv_step3.setEnabled(false);
			}
			//刷新页面
			if (-1 == status) {
				page = 1;
				if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
					listZhangKuangs.clear();
				}
				//获取擂台详情列表
				getZhangKuangByServer();
			}
		}

		//绑定微信成功,刷新页面
		if (BANGDING_WEIXIN_SUCCESS == requestCode && RESULT_OK == resultCode) {
			//领取红包
			leiZhuDeJiangDianJi();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Stores the position so like and pei events coming back from the player screen can update
		// this row.
		if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
			selectPosition = position;
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("competitionId", competitionId);
			intent.putExtra("platform", 2);
			intent.putExtra("competitionName", arenaInfoBean.getName());
			intent.putExtra("videoId", listZhangKuangs.get(position).getVideoId());
			startActivity(intent);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab sets type, restarts at page 1 and empties the list so the next result builds a
		// new adapter.
		switch (checkedId) {
		case R.id.raButton_zuizan:
			type = 3;
			page = 1;
			if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
				listZhangKuangs.clear();
			}
			getZhangKuangByServer();//擂台详情
			break;

		case R.id.raButton_zhankuang:
			type = 1;
			page = 1;
			if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
				listZhangKuangs.clear();
			}
			getZhangKuangByServer();//擂台详情
			break;

		case R.id.raButton_leizhu:
			type = 2;
			page = 1;
			if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
				listZhangKuangs.clear();
			}
			getGuanZhuByServer();
			break;
		}
	}

	/**
	 * 刷新最新战况的总数
	 * */
	@Subscribe
	public void onEventMainThread(ZhanKuangJsonBean.ZhangKuangResult zhankuang) {
		// Example: a total of 25 changes the tab to the base label followed by "(25)"; a null
		// event restores the plain label.
		if (null != zhankuang) {
			zhanKuangButton.setText("最新战况" + "(" + zhankuang.getTotal() + ")");
		} else {
			zhanKuangButton.setText("最新战况");
		}
	}

	/**接收EventBus发过来的点赞数等数据*/
	@Subscribe
	public void onEventMainThread(ZhanKuangDianZanBean dianZanBean) {
		// The update is applied only when the event is for the same arena and the row at
		// selectPosition still holds that video, so an event arriving after the list was reloaded
		// or shortened is dropped.
		if (null != dianZanBean && -1 != selectPosition && -1 != competitionId && listZhangKuangs != null && selectPosition < listZhangKuangs.size() && listZhangKuangs.get(selectPosition).getVideoId() == dianZanBean.getVideoId() && zhanKuangAdapter != null && competitionId == dianZanBean.getCompetitionId()) {
			zhanKuangAdapter.setDianZanNumber(selectPosition, dianZanBean);
		}
	}

	/**接收EventBus发过来的点呸数等数据*/
	@Subscribe
	public void onEventMainThread(ZhangKuangPeiBean peiBean) {
		// Same matching rules as the like event, updating the pei count of that row.
		if (null != peiBean && -1 != selectPosition && -1 != competitionId && listZhangKuangs != null && selectPosition < listZhangKuangs.size() && listZhangKuangs.get(selectPosition).getVideoId() == peiBean.getVideoId() && zhanKuangAdapter != null && competitionId == peiBean.getCompetitionId()) {
			zhanKuangAdapter.setPeiNumber(selectPosition, peiBean);
		}
	}

	// 获取擂台战况
	public void getZhangKuangByServer() {
		// With no network the pull indicator is ended and a pending page bump undone, since no
		// request will be made.
		if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(CanYuLeiTaiActivity.this, "无网络链接", Toast.LENGTH_LONG);
			if (dragLayout.isRefreshing()) {
				dragLayout.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
		} else {
			// A blocking dialog is shown only when the load did not come from a pull; the
			// callbacks check isRefreshing again to close whichever indicator is showing.
			if (!dragLayout.isRefreshing()) {
				progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");// 平台类型
			params.put("appversion", Utils.getSofftVersion(this));// 应用版本号
			params.put("pageSize", "10");// 每页数量
			params.put("page", page + "");// 页码
			params.put("competitionId", competitionId + "");// 擂台id
			params.put("isMyCompetition", "0");// 0，查询所有擂台视频；1，仅查询我参加的擂台视频
			// Only type 3 asks for hot ordering; type 1 sends no orderField.
			if (type == 3) {
				params.put("orderField", "hot");// 是否按点赞数量降序
			}
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);// 用户id
			}
			try {
				NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/comption/user/list", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									Gson gson = new GsonBuilder().serializeNulls().create();
									Type type = new TypeToken<ZhanKuangJsonBean>() {
									}.getType();
									ZhanKuangJsonBean kuangJsonBean = gson.fromJson(json, type);//json解析
									if (kuangJsonBean != null) {
										if (kuangJsonBean.getCode() != null && "0".equals(kuangJsonBean.getCode())) {
											List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists = kuangJsonBean.getResult().getList();
											if (lists != null && lists.size() > 0) {
												// A non-empty list means a later page, so results
												// are appended; an empty list means a first page or
												// a cleared list, so the server list itself becomes
												// listZhangKuangs with a new adapter and the
												// empty-state view is hidden.
												if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
													listZhangKuangs.addAll(lists);
													zhanKuangAdapter.notifyDataSetChanged();
												} else {
													dragLayout.scrollTo(0, 0);
													pullToGridView.setFocusable(false);//解决点击项目中的元素包括Child View和Item的其他地方都会自动聚焦
													listZhangKuangs = lists;
													pullToGridView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(null, canYuView, null, 0).hidden();
													zhanKuangAdapter = new ZhanKuangAdapter(CanYuLeiTaiActivity.this, lists, isFinish, competitionId);
													pullToGridView.setAdapter(zhanKuangAdapter);
												}
											} else {
												// An empty later page only rolls page back; an empty
												// first page shows the empty-state message while the
												// grid stays visible.
												if (page > 1) {
													ToastAlone.showToast(CanYuLeiTaiActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
													page--;
												} else {
													pullToGridView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(null, canYuView, "处处不同，不如舌战群雄，言值擂台，等你来战！", R.drawable.icon_pai_hang).show();
												}
											}
										} else {
											// A non-zero code shows the server's message when it
											// is non-blank, otherwise a generic failure toast.
											if (kuangJsonBean.getMsg() != null && !TextUtils.isEmpty(kuangJsonBean.getMsg().trim())) {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, kuangJsonBean.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
											if (page > 1) {
												page--;
											}
										}
									} else {
										ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
								}
							} else {
								ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}
						} else {
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (page > 1) {
							page--;
						}
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (!dragLayout.isRefreshing()) {
					progressDialog.cancel();
				} else {
					dragLayout.onRefreshComplete();
				}

				if (page > 1) {
					page--;
				}
				ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Same request and handling as getZhangKuangByServer except that hot ordering is always sent,
	 * whatever type is.
	 */
	public void getRenQiByServer() {
		if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(CanYuLeiTaiActivity.this, "无网络链接", Toast.LENGTH_LONG);
			if (dragLayout.isRefreshing()) {
				dragLayout.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
		} else {
			if (!dragLayout.isRefreshing()) {
				progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");// 平台类型
			params.put("appversion", Utils.getSofftVersion(this));// 应用版本号
			params.put("pageSize", "10");// 每页数量
			params.put("page", page + "");// 页码
			params.put("competitionId", competitionId + "");// 擂台id
			params.put("isMyCompetition", "0");// 0，查询所有擂台视频；1，仅查询我参加的擂台视频
			params.put("orderField", "hot");// 是否按点赞数量降序
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);// 用户id
			}
			try {
				NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/comption/user/list", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									Gson gson = new GsonBuilder().serializeNulls().create();
									Type type = new TypeToken<ZhanKuangJsonBean>() {
									}.getType();
									ZhanKuangJsonBean kuangJsonBean = gson.fromJson(json, type);//json解析
									if (kuangJsonBean != null) {
										if (kuangJsonBean.getCode() != null && "0".equals(kuangJsonBean.getCode())) {
											List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists = kuangJsonBean.getResult().getList();
											if (lists != null && lists.size() > 0) {
												if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
													listZhangKuangs.addAll(lists);
													zhanKuangAdapter.notifyDataSetChanged();
												} else {
													dragLayout.scrollTo(0, 0);
													pullToGridView.setFocusable(false);//解决点击项目中的元素包括Child View和Item的其他地方都会自动聚焦
													listZhangKuangs = lists;
													pullToGridView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(null, canYuView, null, 0).hidden();
													zhanKuangAdapter = new ZhanKuangAdapter(CanYuLeiTaiActivity.this, lists, isFinish, competitionId);
													pullToGridView.setAdapter(zhanKuangAdapter);
												}
											} else {
												if (page > 1) {
													ToastAlone.showToast(CanYuLeiTaiActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
													page--;
												} else {
													pullToGridView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(null, canYuView, "处处不同，不如舌战群雄，言值擂台，等你来战！", R.drawable.icon_pai_hang).show();
												}
											}
										} else {
											if (kuangJsonBean.getMsg() != null && !TextUtils.isEmpty(kuangJsonBean.getMsg().trim())) {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, kuangJsonBean.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
											if (page > 1) {
												page--;
											}
										}
									} else {
										ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
								}
							} else {
								ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}
						} else {
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (page > 1) {
							page--;
						}
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (!dragLayout.isRefreshing()) {
					progressDialog.cancel();
				} else {
					dragLayout.onRefreshComplete();
				}

				if (page > 1) {
					page--;
				}
				ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	//头像关注
	public void getGuanZhuByServer() {
		if (Utils.getNetWorkStatus(CanYuLeiTaiActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(CanYuLeiTaiActivity.this, "无网络链接", Toast.LENGTH_LONG);
			if (dragLayout.isRefreshing()) {
				dragLayout.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
		} else {
			if (!dragLayout.isRefreshing()) {
				progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");// 平台类型
			params.put("appversion", Utils.getSofftVersion(this));// 应用版本号
			params.put("pageSize", "10");// 每页数量
			params.put("page", page + "");//页码
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);// 用户id
			}
			params.put("competitionId", competitionId + "");// 擂台id
			// Restricts the list to the logged-in user's entries in this arena, with no ordering
			// parameter.
			params.put("isMyCompetition", "1");// 0，查询所有擂台视频；1，仅查询我参加的擂台视频
			try {
				NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/comption/user/list", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									Type type = new TypeToken<ZhanKuangJsonBean>() {
									}.getType();
									Gson gson = new GsonBuilder().serializeNulls().create();
									ZhanKuangJsonBean zhanKuangJsonBean = gson.fromJson(json, type);//json解析
									if (zhanKuangJsonBean != null) {
										if (zhanKuangJsonBean.getCode() != null && "0".equals(zhanKuangJsonBean.getCode())) {
											List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists = zhanKuangJsonBean.getResult().getList();
											if (lists != null && lists.size() > 0) {
												if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
													listZhangKuangs.addAll(lists);
													zhanKuangAdapter.notifyDataSetChanged();
												} else {
													dragLayout.scrollTo(0, 0);
													pullToGridView.setFocusable(false);//解决点击项目中的元素包括Child View和Item的其他地方都会自动聚焦
													listZhangKuangs = lists;
													pullToGridView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(null, canYuView, null, 0).hidden();
													zhanKuangAdapter = new ZhanKuangAdapter(CanYuLeiTaiActivity.this, lists, isFinish, competitionId);
													pullToGridView.setAdapter(zhanKuangAdapter);
												}
											} else {
												if (page > 1) {
													ToastAlone.showToast(CanYuLeiTaiActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
													page--;
												} else {
													// Unlike the other list loads, an empty first page
													// here hides the grid behind its own empty-state
													// message.
													pullToGridView.setVisibility(View.GONE);
													ContentNoneManager.getInstance().setData(null, canYuView, "更多精彩，等你参与", R.drawable.icon_pai_hang).show();
												}
											}
										} else {
											if (zhanKuangJsonBean.getMsg() != null && !TextUtils.isEmpty(zhanKuangJsonBean.getMsg().trim())) {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, zhanKuangJsonBean.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
											if (page > 1) {
												page--;
											}
										}
									} else {
										ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
								}
							} else {
								ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}
						} else {
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page--;
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						if (!dragLayout.isRefreshing()) {
							progressDialog.cancel();
						} else {
							dragLayout.onRefreshComplete();
						}

						if (page > 1) {
							page--;
						}
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (!dragLayout.isRefreshing()) {
					progressDialog.cancel();
				} else {
					dragLayout.onRefreshComplete();
				}

				if (page > 1) {
					page--;
				}
				ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 获得领取奖金详情
	 **/
	private void getUploadStatus() {
		// Runs without a progress dialog; failures only show a toast and leave the previous claim
		// fields in place.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", String.valueOf(competitionId));
			}
			try {
				NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/user/redpacket/getUploadStatus", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									Gson gson = new GsonBuilder().serializeNulls().create();
									Type type = new TypeToken<UploadStatusBean>() {
									}.getType();
									UploadStatusBean uploadStatusBean = gson.fromJson(json, type);//json解析
									// A null parse result throws here and ends in the catch block
									// with the generic failure toast.
									String code = uploadStatusBean.getCode();
									String msg = uploadStatusBean.getMsg();
									UploadStatusBean.UploadStatus status = uploadStatusBean.getResult();
									if (code != null && "0".equals(code.trim())) {
										if (status != null) {
											uploadStatus = status.getStatus();
											pressUserId = status.getPressUserId();
											videoInfo = status.getData();

											// Each success shows and re-enables the button before
											// applying the label for the status; 6 disables it
											// again, and a status outside 0 to 6 keeps whatever
											// label it had.
											button_jiangjin.setVisibility(View.VISIBLE);
											button_jiangjin.setEnabled(true);
											if (uploadStatus == 0) {
												button_jiangjin.setText("领取奖金");
											}
											if (uploadStatus == 1) {
												button_jiangjin.setText("完善信息");
											}
											if (uploadStatus == 2) {
												button_jiangjin.setText("完善信息");
											}
											if (uploadStatus == 3) {
												button_jiangjin.setText("等待审核");
											}
											if (uploadStatus == 4) {
												button_jiangjin.setText("领取奖金");
											}
											if (uploadStatus == 5) {
												button_jiangjin.setText("重新审核");
											}
											if (uploadStatus == 6) {
												button_jiangjin.setText("已领取奖金");
												button_jiangjin.setEnabled(false);
											}

										} else {
											ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(CanYuLeiTaiActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//获取红包
	public void getHongBaoByServer(String packetId) {
		// The answer is nested: the outer code must be "0" with a non-blank result, and that
		// result is parsed as JSON with its own code. Only an inner "0" counts as success.
		// optString returns an empty string for missing keys, so absent fields fail the
		// comparisons and show a toast.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(this, "稍后", "正在领取红包,请稍后...");
			progressDialog.show();
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(this));
			params.put("packetId", packetId);

			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			try {
				NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/user/redpacket/draw", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->leittai---" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (jsonObject != null) {
										String result = jsonObject.optString("result");
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										if (code != null && result != null && !TextUtils.isEmpty(result.trim()) && "0".equals(code)) {
											JSONObject drawObject = new JSONObject(result);
											if (drawObject != null) {
												String drawCode = drawObject.optString("code");
												String drawMsg = drawObject.optString("msg");
												drawObject.optString("result");
												if (drawCode != null && "0".equals(drawCode.trim())) {
													//领取成功后刷新数据
													showLeiTaiXuanYao();
													getUploadStatus();
												} else {
													if (drawMsg != null && !TextUtils.isEmpty(drawMsg)) {
														ToastAlone.showToast(CanYuLeiTaiActivity.this, drawMsg, Toast.LENGTH_LONG);
													} else {
														ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
													}
												}
											} else {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
										} else {
											if (msg != null && !TextUtils.isEmpty(msg.trim())) {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, msg, Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
										}
									} else {
										ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.cancel();
						LogUtils.e("err--" + s);
						ToastAlone.showToast(CanYuLeiTaiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	//领取擂台宣言
	public void showLeiTaiXuanYao() {
		// Its button dismisses it and opens a type 2 share of the arena id using MainActivity's
		// share controller instead of this activity's.
		leiZhuXuanYaoPopupwindow = new LeiZhuXuanYaoPopupwindow(CanYuLeiTaiActivity.this);
		leiZhuXuanYaoPopupwindow.setXuanYaoListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leiZhuXuanYaoPopupwindow.dismiss();
				SharePopupWindow sharePopupWindow = new SharePopupWindow(CanYuLeiTaiActivity.this);
				sharePopupWindow.setPopupWindowType(2);
				sharePopupWindow.setData(MainActivity.mController, "我是言值担当，言值10000元", arenaInfoBean.getId() + "", "", "");
				sharePopupWindow.showAtLocation(getRootView(CanYuLeiTaiActivity.this), Gravity.BOTTOM, 0, 0);
				sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});
			}
		});
		leiZhuXuanYaoPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
		leiZhuXuanYaoPopupwindow.showAtLocation(getRootView(CanYuLeiTaiActivity.this), Gravity.CENTER, 0, 0);
	}

	//领取奖金步骤
	public void leiZhuDeJiangDianJi() {
		// Loads the local user row for the logged-in id through LitePal. A non-blank getWxAcc with
		// a positive pressUserId draws the packet; otherwise LoginActivity opens with requestType
		// 2, and its successful result calls this method again.
		try {
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
				if (listUserInfo != null && listUserInfo.size() > 0) {
					userInfoDB = listUserInfo.get(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// When no row has ever been found userInfoDB stays null and nothing happens.
			if (userInfoDB != null) {
				if (userInfoDB.getWxAcc() != null && !TextUtils.isEmpty(userInfoDB.getWxAcc().trim())) {
					//已经绑定微信
					//确定领取红包
					if (pressUserId > 0) {
						getHongBaoByServer(String.valueOf(pressUserId));
					}
				} else {
					//跳去绑定微信
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("requestType", 2);
					startActivityForResult(intent, BANGDING_WEIXIN_SUCCESS);
				}
			}
		}

	}

	//视频播放数量
	public void playNumberAddToServer(String videoId) {
		// Fire-and-forget play count: nothing is sent without a network, and the response is only
		// logged.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {

		} else {
			try {
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("videoId", videoId);
				NetWorkUtil.getInitialize().sendPostRequest(CanYuLeiTaiActivity.this, "https://api.videoapp.example/twitter/v2/service/pub/video/hits", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->playNumberAddToServer" + json);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onDestroy() {
		// Unregisters from EventBus so no further events reach this instance, then stopPlay
		// releases any player still held.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		stopPlay();
		System.gc();
	}
}
