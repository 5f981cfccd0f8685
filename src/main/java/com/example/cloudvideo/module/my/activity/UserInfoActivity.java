/*
 * Shows another user's profile. initViews reads a SquareMoreInfoBean.UserInfo from the intent
 * extras, initData fetches that user's details, and a successful detail load fills the header
 * through showUserInfo and then loads the first page of videos. Two tabs, chosen by pageType, show
 * the same video endpoint either as adapter rows appended to a LinearLayout (type 1, whose rows
 * autoplay) or as a grid (type 2), each with its own page counter that pull-up advances. A touch
 * listener on the inner ScrollView stretches the header when it is pulled down at the top and
 * animates it back on release, and every touch event also queues a Handler message that picks the
 * row to play from the scroll offset. Follow and cancel-follow requests change the fan count
 * locally and redraw the header; initViews must run before initData and addLisenter, which use the
 * views and userInfo it sets.
 */
package com.example.cloudvideo.module.my.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.DongTaiInfoBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.adapter.MyMoreBaseAdapter;
import com.example.cloudvideo.module.my.adapter.SpqAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.DeviceUtils;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollGridView;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own listener for button clicks, tab changes and grid item clicks; addLisenter
 * registers it on each view.
 */
public class UserInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private RadioGroup userRadioGroup;
	private CircleImageView headImageView;
	private TextView qianMingTextView, guanZhuTextView, fenSiTextView;
	private PullToRefreshScrollView dragTopLayout;
	private RequestParams requestParams;
	private SquareMoreInfoBean.UserInfo userInfo;
	private MyMoreBaseAdapter squareMoreAdapter;
	private SpqAdapter spqAdapter;
	private ImageButton isGuanzhuImageView;
	private ImageView jiangZhangImageView, sexImageView, fenGeImageView, fenGeImageView2;
	private LinearLayout fenSiLayout, guanZhuLayout, listViewLinearLayout;
	private RelativeLayout titleBarLayout, headRelativeLayout;
	private ScrollView scrollView;
	private View userInfoView;
	private ImageView leitaiJiangZhangImageView;
	/**
	 * A single static dialog is shared by every request on this screen. Each request either
	 * replaces it or reuses it, and the callbacks cancel whatever instance is current. It is
	 * cleared when the screen goes, so MyFragment then uses its own dialog.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * pageType 1 selects the row tab and 2 the grid tab, and it decides which pager a pull-up
	 * advances. lastPosition is the row the Handler last started, and intSelectPosition is the row
	 * that playback should start from after a load.
	 */
	private int firstVisibleIndex,
	screenHeight, lastPosition, intSelectPosition, lastFirstPosition, pageType = 1, viewHeight;
	/**
	 * Rows of the first tab, each pairing this profile's userInfo with one video; it stays null
	 * until the first non-empty page arrives and later pages are appended to it.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;

	private HttpUtils httpUtils;
	/**
	 * Videos of the grid tab. It starts as an empty list so that checks can use size instead of
	 * null, is replaced by the first page and is then extended.
	 */
	private List<SquareMoreInfoBean.VideoInfo> listVideos;
	/**
	 * Server copy of the profile. It is null until the detail request succeeds, and onClick
	 * ignores the follow button until then, so showSureDialog and the follow requests can use it.
	 */
	private UserInfoDB userInfoDB;
	/**
	 * Detail result whose isFans flag drives the follow icon; the follow requests flip it after a
	 * successful call.
	 */
	private OtherUserInfoBean.OtherBean otherBean;
	/**
	 * Logged-in user id, read again from SPUtils under "LOGIN_USER" before each use. Comparing it
	 * with userInfo's id hides the follow button on one's own profile and picks the empty-list
	 * text.
	 */
	private String userId;
	ImageView vImageView;

	@Override
	protected void onPause() {
		// Reports the pause to the push library before the framework pause runs, matching the
		// resume call below.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	public void initViews() {
		// Without extras userInfo stays null, and initData then shows a failure toast and starts
		// no request, because every request builds its parameters from userInfo.
		if (getIntent().getExtras() != null) {
			userInfo = (SquareMoreInfoBean.UserInfo) getIntent().getExtras().getSerializable("userInfo");
		}
		userInfoView = LayoutInflater.from(this).inflate(R.layout.activity_user_info, null);
		// The layout is marked to fit system windows so its content keeps clear of the system bars
		// while the navigation-hiding flags below are set.
		userInfoView.setFitsSystemWindows(true);
		int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		userInfoView.setSystemUiVisibility(mUIFlag);
		setContentView(userInfoView);
		// Sets a fixed title for now; showUserInfo builds a second TitleBarManager with the
		// nickname once details arrive.
		new TitleBarManager(this, "用户信息", true, false);
		userRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_user);
		headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
	    jiangZhangImageView = (ImageView) findViewById(R.id.imageView_jiangzhang);
	    sexImageView = (ImageView) findViewById(R.id.imageView_sex);
	    fenGeImageView = (ImageView) findViewById(R.id.imageView_fenge1);
	    fenGeImageView2 = (ImageView) findViewById(R.id.imageView_fenge2);
	    qianMingTextView = (TextView) findViewById(R.id.textView_qian_ming);
	    guanZhuTextView = (TextView) findViewById(R.id.textView_guanzhu_number);
		fenSiTextView = (TextView) findViewById(R.id.textView_fensi_number);
	    dragTopLayout = (PullToRefreshScrollView) findViewById(R.id.dragTopLayout_user);
		// Only pull-from-end is enabled, so pull-up loads the next page, while a downward pull at
		// the top is handled by the touch listener as a header stretch.
		dragTopLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	    titleBarLayout = (RelativeLayout) findViewById(R.id.relativeLayout_title);
	    isGuanzhuImageView = (ImageButton) findViewById(R.id.imageButton_guanzhu);
		// The first follow icon comes from the flag in the intent, and showUserInfo later replaces
		// it with the server's isFans value.
		if (userInfo != null && userInfo.isFocus()) {
			isGuanzhuImageView.setImageResource(R.drawable.icon_yi_guanzhu);
		} else {
			isGuanzhuImageView.setImageResource(R.drawable.icon_guanzhu);
		}
		titleBarLayout.setBackgroundResource(R.drawable.drawable_user_info_bg);
		fenSiLayout = (LinearLayout) findViewById(R.id.lineaLayut_fensi);
		guanZhuLayout = (LinearLayout) findViewById(R.id.lineaLayut_guanzhu);
		leitaiJiangZhangImageView = (ImageView) findViewById(R.id.imageView_leizhu);
		headRelativeLayout = (RelativeLayout) findViewById(R.id.realyout_user_head);
		listViewLinearLayout = (LinearLayout) findViewById(R.id.linear_listview);
		noScrollGridView = (NoScrollGridView) findViewById(R.id.gridView_spq);
		vImageView = (ImageView) findViewById(R.id.imageView_v);
		// The inner scroll view is what the touch listener and the Handler read scroll offsets
		// from.
		scrollView = dragTopLayout.getRefreshableView();
	}

	@Override
	public void initData() {
		// Resting header height in pixels; every stretch scale is a ratio to this value.
		mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_user_head);
		viewHeight = screenHeight - (int) (DeviceUtils.dipToPX(this, 45) * 2.5);
		// Created empty here so that the grid tab and onItemClick can test its size without a null
		// check.
		listVideos = new ArrayList<SquareMoreInfoBean.VideoInfo>();
		if (userInfo != null) {
			getUserInfoByServer();
		} else {
			ToastAlone.showToast(this, "获取用户信息失败", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void addLisenter() {
		isGuanzhuImageView.setOnClickListener(this);
		fenSiLayout.setOnClickListener(this);
		guanZhuLayout.setOnClickListener(this);
		userRadioGroup.setOnCheckedChangeListener(this);
		noScrollGridView.setOnItemClickListener(this);
		// Turns a downward drag at the top of the scroll view into a taller header. Returning
		// false lets the scroll view handle the event as well, and returning true during a stretch
		// keeps it from scrolling.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Kept so that ACTION_MOVE can tell a downward move (larger y) from an
						// upward one.
						lastY = event.getY();
						int index = MotionEventCompat.getActionIndex(event);
						mActivePointerId = MotionEventCompat.getPointerId(event, index);
						if (mActivePointerId != INVALID_POINTER) {
							mLastMotionX = MotionEventCompat.getX(event, index);
							mLastMotionY = MotionEventCompat.getY(event, index);
							// Both operands are int, so the ratio is truncated: a bottom of 450
							// with a header of 300 gives 1.0, not 1.5.
							mLastScale = headRelativeLayout.getBottom() / mHeaderHeight;
							isNeedCancelParent = true;
						}
						break;
					case MotionEvent.ACTION_UP:
						// The 20 ms delay lets the scroll view apply this event before the Handler
						// reads the new offset to choose the playing row.
						handler.sendMessageDelayed(handler.obtainMessage(), 20l);
						finishPull();
						break;
					case MotionEvent.ACTION_MOVE:
						handler.sendMessageDelayed(handler.obtainMessage(), 20l);
						float newY = event.getY();
						// A stretch starts only when the content is scrolled to the very top, the
						// finger moves down, and a down position has been recorded.
						if (scrollView.getScrollY() == 0 && newY > lastY && lastY != 0.0F) {
							int indexMove = MotionEventCompat.getActionIndex(event);
							mActivePointerId = MotionEventCompat.getPointerId(event, indexMove);
							if (mActivePointerId == INVALID_POINTER) {
								finishPull();
								isNeedCancelParent = true;
								break;
							}
							// The header is stretched only while it is fully visible, within 6 dp
							// of its resting height; otherwise only the finger position is
							// updated, so a later stretch starts from where the finger is.
							if (headRelativeLayout.getBottom() >=
									mHeaderHeight - DeviceUtils.dipToPX(UserInfoActivity.this, 6)) {
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
										headRelativeLayout.getLayoutParams();
								final float y = (MotionEventCompat.getY(event,
										indexMove));
								final float dy = (y - mLastMotionY);
								// newScale takes half of the change the drag would cause. If the
								// header is at or below its resting scale and the drag would not
								// enlarge it, the height is reset to rest and the event goes to
								// the scroll view.
								float newScale = (dy + headRelativeLayout.getBottom()) /
										(mHeaderHeight) - mLastScale;
								newScale = newScale / 2 + mLastScale;
								if (mLastScale <= 1 && newScale <= mLastScale) {
									params.height = mHeaderHeight;
									headRelativeLayout.requestLayout();
									return false;
								}
								// Worked example with a resting height of 300: at height 300 a 40
								// px drag gives 20, resistance 1, scale 320/300 ≈ 1.067 and height
								// 320. At height 450 the same drag gives 20 × 300/450 ≈ 13.3, so
								// the header grows more slowly as it gets taller, and the clamp
								// stops it at twice the rest (600).
								float pullHeight = dy * 0.5F;
								final float headerHeight = params.height;
								float resistance = (mHeaderHeight * 1.0f) / headerHeight;
								pullHeight = resistance * pullHeight;
								mLastScale = ((headerHeight + pullHeight) * 1.0f) / mHeaderHeight;
								mScale = clamp(mLastScale, 1.0f, mMaxScale);
								params.height = (int) (mHeaderHeight * mScale);
								headRelativeLayout.requestLayout();
								mLastMotionY = y;
								// The first stretching move after a down returns false and clears
								// the flag, and later moves return true, so the scroll view stops
								// scrolling while the header grows.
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
						break;
					// A second finger being lifted ends the stretch only when it was the pointer
					// being tracked.
					case MotionEvent.ACTION_POINTER_UP:
						handler.sendMessageDelayed(handler.obtainMessage(), 20l);
						final int pointUpIndex = MotionEventCompat.getActionIndex(event);
						final int pointId = MotionEventCompat.getPointerId(event, pointUpIndex);
						if (pointId == mActivePointerId) {
							finishPull();
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		// Pull-down is left empty because only pull-from-end is enabled. Pull-up raises the
		// visible tab's pager before fetching, and the fetch methods lower it again when the page
		// fails or comes back empty.
		dragTopLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (1 == pageType) {
					dtPager++;
					getDongTaiInfoByServer();
				} else {
					spqPager++;
					getSpqInfoByServer();
				}
			}
		});
	}
	/**
	 * Options for the round head image: a default head is shown while loading, on failure and for
	 * an empty URI. showUserInfo uses these for gender 0 and 1 and headGirl for gender 2.
	 */
	private DisplayImageOptions headBoy = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren)
			.showImageOnFail(R.drawable.icon_lef_head_moren)
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
			.resetViewBeforeLoading(true)
			.build();

	private DisplayImageOptions headGirl = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_head_moren_nv)
			.showImageOnFail(R.drawable.icon_head_moren_nv)
			.showImageForEmptyUri(R.drawable.icon_head_moren_nv)
			.resetViewBeforeLoading(true)
			.build();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's adapter is built on listVideos, so the clicked position indexes the same list
		// directly.
		if (listVideos != null && listVideos.size() > 0) {
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("videoId", listVideos.get(position).getId());
			startActivity(intent);
		}
	}

	/**
	 * Quintic ease-out, f(t) = (t − 1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) ≈ 0.969, so the header
	 * springs back fast and settles slowly.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * Marks that no pointer is being tracked; finishPull resets the tracked pointer to it.
	 */
	private static final int INVALID_POINTER = -1;

	private int mHeaderHeight;

	private float lastY;

	/**
	 * Upper bound for the header scale, so the header grows to at most twice its resting height.
	 */
	private final float mMaxScale = 2;
	private final float REFRESH_SCALE = 1.2f;

	/**
	 * Set on each ACTION_DOWN so that only the first stretching move of a gesture returns false.
	 */
	private boolean isNeedCancelParent = false;
	protected int mActivePointerId = INVALID_POINTER;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Last clamped header scale; pullBackAnimation animates from it and derives its duration from
	 * it.
	 */
	private float mScale;
	private float mLastScale;

	/**
	 * Base duration of the spring-back, multiplied by the current scale: a scale of 1.5 settles in
	 * 300 ms.
	 */
	private static final int MIN_SETTLE_DURATION = 200; // ms
	/**
	 * One-based page numbers of the row tab and the grid tab. They are raised before a pull-up
	 * request and lowered on failure or an empty page, and they never go below 1.
	 */
	private int dtPager = 1, spqPager = 1;

	/**
	 * Finds the row under the title bar from the scroll offset and tells the adapter to play it.
	 * Reads such as getChildAt(0) before any row exists are covered by the catch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int fristPos = 0;
				// listScroll is how far the row list has moved under the title bar: scroll offset
				// minus the list's top plus the title bar height.
				int scrollY = scrollView.getScrollY();
				int listScroll = scrollView.getScrollY() - listViewLinearLayout.getTop()
						+ getResources().getDimensionPixelOffset(R.dimen.dimen_title_bar_height);
				int scrollHeight = scrollView.getChildAt(0).getMeasuredHeight();
				if (scrollView.getScrollY() != 0 && listScroll > 0) {
					// When the viewport's bottom reaches the content's height, the last row is
					// chosen even if an earlier row fills most of the view.
					if ((scrollView.getHeight() + scrollY) == scrollHeight) {
						fristPos = listMoreBeans.size() - 1;
					} else if (listScroll >= 0) {
						// Rows are taken as equal in height to the first child. With rows of 600
						// and listScroll 1000, index is 1, and because 1000 exceeds 600 + 300 the
						// next row, 2, is chosen: a row takes over once more than half of the one
						// above it has scrolled away.
						int index = listScroll / listViewLinearLayout.getChildAt(0).getMeasuredHeight();
						if (index == 0) {
							// For index 0 the same half-row rule applies: listScroll 350 with rows
							// of 600 passes 300 and picks row 1.
							if (listScroll > listViewLinearLayout.getChildAt(0).getMeasuredHeight() / 2) {
								fristPos = 1;
							} else {
								fristPos = 0;
							}
						} else {
							if (listScroll > (listViewLinearLayout.getChildAt(0).getMeasuredHeight() * index)
									+ listViewLinearLayout.getChildAt(0).getMeasuredHeight() / 2) {
								fristPos = index + 1;
							} else {
								fristPos = index;
							}
						}
					}

				} else {
					fristPos = 0;
				}
				// The adapter is only told to switch when the position changes, so repeated
				// messages during one gesture do not restart playback; the rows play only while
				// their tab (pageType 1) is shown.
				if (1 == pageType && lastPosition != fristPos) {
					squareMoreAdapter.setStartPalyPosition(fristPos);
					lastPosition = fristPos;
					intSelectPosition = lastPosition;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Bounds value to [min, max]: clamp(2.3, 1, 2) is 2 and clamp(0.8, 1, 2) is 1.
	 */
	private float clamp(float value, float min, float max) {
		return Math.min(Math.max(value, min), max);
	}

	/**
	 * Ends a stretch: tracking stops, and the header animates back only when it is taller than its
	 * resting height.
	 */
	private void finishPull() {

		mActivePointerId = INVALID_POINTER;
		if (headRelativeLayout.getBottom() > mHeaderHeight) {
			if (mScale > REFRESH_SCALE) {
			}
			pullBackAnimation();
		}
	}

	/**
	 * Animates the scale from mScale to 1 and sets the header height on each frame, so it ends at
	 * exactly mHeaderHeight.
	 */
	private void pullBackAnimation() {
		ValueAnimator pullBack = ValueAnimator.ofFloat(mScale, 1);
		pullBack.setInterpolator(sInterpolator);
		pullBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
						headRelativeLayout.getLayoutParams();
				params.height = (int) (mHeaderHeight * value);
				headRelativeLayout.requestLayout();
			}
		});
		pullBack.setDuration((long) (MIN_SETTLE_DURATION * mScale));
		pullBack.start();
	}

	/** 点击按钮的点击事件 */
	@Override
	public void onClick(View v) {
		// The follow button needs both the intent's userInfo and the loaded details. A user who is
		// not logged in is sent to LoginActivity; one already following is asked to confirm before
		// the cancel request.
		if (v == isGuanzhuImageView) {
			if (userInfo != null && userInfoDB != null) {
				userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
				if (userId != null && !TextUtils.isEmpty(userId.trim())) {
					if (userInfo.isFocus()) {
						showSureDialog();
					} else {
						guanZhuToServer();
					}
				} else {
					startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
				}
			} else {
				ToastAlone.showToast(this, "没用获取到用户信息", Toast.LENGTH_LONG);
			}
		}
		// Both counters open FenSiOrGuanZhuActivity with this user's id as a string; queryType 1
		// is used for the fan layout and 2 for the other layout.
		if (v == fenSiLayout && userInfo != null) {
			Intent intent = new Intent(UserInfoActivity.this, FenSiOrGuanZhuActivity.class);
			intent.putExtra("queryType", 1);
			intent.putExtra("otherUserId", "" + userInfo.getId());
			startActivity(intent);
		}
		if (v == guanZhuLayout && userInfo != null) {
			Intent intent = new Intent(UserInfoActivity.this, FenSiOrGuanZhuActivity.class);
			intent.putExtra("queryType", 2);
			intent.putExtra("otherUserId", "" + userInfo.getId());
			startActivity(intent);
		}
	}

	/** 弹出是否取消关注的提示框 */
	public void showSureDialog() {
		// Called only from onClick after the details have loaded, since the message reads the
		// nickname from userInfoDB. Only the positive button sends the cancel request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要取消关注“" + userInfoDB.getNickName() + "”");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				quXiaoGuanZhuToServer();
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both tabs scroll back to the top. They change what is shown only after the first rows
		// have loaded; before that, switching changes only pageType.
		switch (checkedId) {
			case R.id.raButton_dongtai:
				pageType = 1;
				scrollView.scrollTo(0, 0);
				if (listMoreBeans != null && listMoreBeans.size() > 0) {
					listViewLinearLayout.setVisibility(View.VISIBLE);
					noScrollGridView.setVisibility(View.GONE);
					if (squareMoreAdapter != null && listMoreBeans.size() > 0) {
						// Back on the row tab, playback restarts from row 0 to match the reset
						// scroll.
						squareMoreAdapter.setStartPalyPosition(0);
					}
				}

				break;
			case R.id.raButton_shipingqiang:
				pageType = 2;
				scrollView.scrollTo(0, 0);
				if (listMoreBeans != null && listMoreBeans.size() > 0) {
					listViewLinearLayout.setVisibility(View.GONE);
					if (squareMoreAdapter != null) {
						// Row playback is stopped while the grid is shown, and the grid's first
						// page is fetched only if none is held yet.
						squareMoreAdapter.stopAllPlayVideo();
					}
					if (listVideos != null && listVideos.size() > 0) {
						noScrollGridView.setVisibility(View.VISIBLE);
					} else {
						getSpqInfoByServer();
					}
				}
				break;
			default:
				break;
		}
	}

	/** 展示用户的详细信息 */
	protected void showUserInfo() {
		// Copies the server fields into userInfo so that new rows and later requests share them,
		// then sets the title, head image, sex icon, badge icons, follow icon, signature and
		// counts.
		if (userInfoDB != null) {
			int sex = 0;
			// A gender of 0 hides the sex icon and uses the male default head. Its GONE on the
			// first separator is later overridden by the badge block below.
			if (userInfoDB.getGender() != 0) {
				sex = userInfoDB.getGender();
			}
			new TitleBarManager(this, userInfoDB.getNickName(), true, false);
			userInfo.setId(userInfoDB.getId());
			userInfo.setImg(userInfoDB.getImg());
			userInfo.setNickName(userInfoDB.getNickName());
			userInfo.setRemark(userInfoDB.getRemark());
			userInfo.setBadge(userInfoDB.getBadge());
			if (sex == 0) {
				fenGeImageView.setVisibility(View.GONE);
				sexImageView.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
				sexImageView.setImageResource(R.drawable.icon_geren_boy);
			} else if (1 == sex) {
				sexImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
				sexImageView.setImageResource(R.drawable.icon_geren_boy);
			} else if (2 == sex) {
				sexImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headGirl);
				sexImageView.setImageResource(R.drawable.icon_geren_girl);
			}
			// The id is looked up in two application-wide maps; when it is in both, the first
			// map's icon wins.
			if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
				vImageView.setVisibility(View.VISIBLE);
				vImageView.setImageResource(R.drawable.icon_qy_v);
			} else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
				vImageView.setVisibility(View.VISIBLE);
				vImageView.setImageResource(R.drawable.icon_rq_v);
			} else {
				vImageView.setVisibility(View.GONE);
			}
			int jiangZhang = userInfoDB.getHot();
			int leizhu = userInfoDB.getIsCompetionWinner();
			// Each badge shows when its value is non-zero. The first separator shows when at least
			// one badge is shown and the second only when both are, so hot 1 with winner 0 shows
			// one separator.
			if (jiangZhang == 0) {
				jiangZhangImageView.setVisibility(View.GONE);
				if (leizhu == 0) {
					leitaiJiangZhangImageView.setVisibility(View.GONE);
					fenGeImageView.setVisibility(View.GONE);
					fenGeImageView2.setVisibility(View.GONE);
				} else {
					leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
					fenGeImageView.setVisibility(View.VISIBLE);
					fenGeImageView2.setVisibility(View.GONE);
				}
			} else {
				jiangZhangImageView.setVisibility(View.VISIBLE);
				fenGeImageView.setVisibility(View.VISIBLE);
				if (leizhu == 0) {
					leitaiJiangZhangImageView.setVisibility(View.GONE);
					fenGeImageView2.setVisibility(View.GONE);
				} else {
					leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
					fenGeImageView2.setVisibility(View.VISIBLE);
				}
			}
			// The server's fan flag replaces the flag from the intent, and writing it into
			// userInfo keeps onClick's choice between follow and confirm-cancel in step with the
			// icon.
			if (otherBean != null) {
				if (otherBean.isFans()) {
					isGuanzhuImageView.setImageResource(R.drawable.icon_yi_guanzhu);
				} else {
					isGuanzhuImageView.setImageResource(R.drawable.icon_guanzhu);
				}
				userInfo.setFocus(otherBean.isFans());
			}
			// A blank remark leaves the text view's current text untouched.
			if (userInfoDB.getRemark() != null && !TextUtils.isEmpty(userInfoDB.getRemark().trim())) {
				qianMingTextView.setText(userInfoDB.getRemark());
			}
			fenSiTextView.setText("" + userInfoDB.getFans());
			guanZhuTextView.setText("" + userInfoDB.getFocus());
		} else {
			ToastAlone.showToast(this, "获取用户信息失败", Toast.LENGTH_LONG);
		}
	}

	/** 获取用户信息的接口 */
	public void getUserInfoByServer() {
		// Posts the profile id and, when logged in, the viewer's id. The follow button is hidden
		// when the two ids match as strings, such as profile id 42 and stored id "42".
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}

		// This dialog is not cancelled on success. getDongTaiInfoByServer reuses it and changes
		// its message, so one dialog covers both loads; every other outcome closes it.
		progressDialog = ProgressDialog.show(this, "稍后", "正在获取用户信息,请稍后...");
		progressDialog.show();
		String url = "https://api.videoapp.example/twitter/v2/service/pub/vip/detail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("otherUserId", "" + userInfo.getId());
		userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
			if (String.valueOf(userInfo.getId()).equals(userId)) {
				isGuanzhuImageView.setVisibility(View.GONE);
			} else {
				isGuanzhuImageView.setVisibility(View.VISIBLE);
			}
		}
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo != null) {
						String json = responseInfo.result;
						LogUtils.e("json-->" + json);
						if (json != null && !TextUtils.isEmpty( json.trim())) {
							try {
								Gson gson = new GsonBuilder().serializeNulls().create();
								// A code of "0" means success. The result's user info becomes
								// userInfoDB, and the first page of rows is requested only after
								// the header has been filled.
								OtherUserInfoBean otherUserInfoBean = gson.fromJson(json, OtherUserInfoBean.class);
								if (otherUserInfoBean != null) {
									if (otherUserInfoBean.getCode() != null && "0".equals(otherUserInfoBean.getCode())) {
										userInfoDB = otherUserInfoBean.getResult().getUserInfo();
										otherBean = otherUserInfoBean.getResult();
										if (userInfoDB != null) {
											showUserInfo();
											getDongTaiInfoByServer();
										} else {
											ToastAlone.showToast(UserInfoActivity.this, "获取用户信息失败", Toast.LENGTH_LONG);
										}
									} else {
										if (otherUserInfoBean.getMsg() != null && !TextUtils.isEmpty(otherUserInfoBean.getMsg().trim())) {
											ToastAlone.showToast(UserInfoActivity.this, otherUserInfoBean.getMsg(), Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} else {
									ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
								// A parse failure still redraws from whatever userInfoDB holds;
								// showUserInfo shows its own failure toast when that is null.
								showUserInfo();
							}
						} else {
							ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					} else {
						ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
					// Without loaded details no list load takes the dialog over, so it is closed here.
					if (userInfoDB == null) {
						progressDialog.cancel();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/** 取消关注 */
	private void quXiaoGuanZhuToServer() {
		// Posts the profile id as focusId. On code "0" the fan count is lowered by one locally,
		// the fan flag is cleared and the header is redrawn, with no second detail request.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在取消关注,请稍后...");
		progressDialog.show();
		String url = "https://api.videoapp.example/twitter/v2/service/user/focus/cancelFocus";
		Map<String, String> params = new HashMap<String, String>();
		params.put("focusId", "" + userInfo.getId());
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is closed as soon as any response arrives, so the branches below
					// only need toasts.
					progressDialog.cancel();
					if (responseInfo != null) {
						String json = responseInfo.result;
						LogUtils.e("json-->" + json);
						if (json != null && !TextUtils.isEmpty( json.trim())) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								if (code != null && "0".equals(code.trim())) {
									ToastAlone.showToast(UserInfoActivity.this, "取消成功", Toast.LENGTH_LONG);
									userInfoDB.setFans(userInfoDB.getFans() - 1);
									otherBean.setFans(false);
									showUserInfo();
								} else {
									if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(UserInfoActivity.this, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					} else {
						ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/** 关注的接口 */
	public void guanZhuToServer() {
		// Mirror of the cancel request: on code "0" the fan count goes up by one, the fan flag is
		// set and the header is redrawn.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在关注,请稍后...");
		progressDialog.show();
		String url = "https://api.videoapp.example/twitter/v2/service/user/focus/addFocus";
		Map<String, String> params = new HashMap<String, String>();
		params.put("focusId", "" + userInfo.getId());
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.cancel();
					if (responseInfo != null) {
						String json = responseInfo.result;
						LogUtils.e("json-->" + json);
						if (json != null && !TextUtils.isEmpty( json.trim())) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								if (code != null && "0".equals(code.trim())) {
									ToastAlone.showToast(UserInfoActivity.this, "关注成功", Toast.LENGTH_LONG);
									userInfoDB.setFans(userInfoDB.getFans() + 1);
									otherBean.setFans(true);
									showUserInfo();
								} else {
									if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(UserInfoActivity.this, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					} else {
						ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/** 获取用户的动态视频 */
	public void getDongTaiInfoByServer() {
		// Without a network the pull-up indicator is ended and the page raise is undone, so the
		// next pull asks for the same page again.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			if (dragTopLayout.isRefreshing()) {
				dragTopLayout.onRefreshComplete();
			}
			if (dtPager > 1) {
				dtPager--;
			}
			return;
		}
		// During a pull-up the refresh indicator is the only feedback. Otherwise the dialog is
		// reused, right after the detail load, by changing its message, or a new one is shown.
		if (!dragTopLayout.isRefreshing()) {
			if (progressDialog != null) {
				progressDialog.setMessage("正在获取动态信息,请稍后...");
			} else {
				progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
		}
		String url = "https://api.videoapp.example/twitter/v2/service/pub/vip/video/other/list";
		Map<String, String> params = new HashMap<String, String>();
		// Pages hold 10 videos; the page number is dtPager and the viewer id is added when logged
		// in.
		params.put("otherUserId", "" + userInfo.getId());
		params.put("pageSize", "10");
		params.put("page", "" + dtPager);
		userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					if (!dragTopLayout.isRefreshing()) {
						if (progressDialog != null) {
							progressDialog.cancel();
						} else {
							progressDialog.cancel();
						}
					} else {
						dragTopLayout.onRefreshComplete();
					}
					if (dtPager > 1) {
						dtPager--;
					}
					ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (responseInfo != null) {
						String json = responseInfo.result;
						if (json != null && !TextUtils.isEmpty( json.trim())) {
							try {
								LogUtils.e("json-->" + json);
								Gson gson = new GsonBuilder().serializeNulls().create();
								Type type = new TypeToken<DongTaiInfoBean>() {
								}.getType();
								DongTaiInfoBean dongtaiInfo = gson.fromJson(json, type);
								if (dongtaiInfo != null) {
									if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
										// Each video is wrapped in a MoreBean with this profile's
										// userInfo, the shape the row adapter takes.
										List<SquareMoreInfoBean.VideoInfo> listMs = dongtaiInfo.getResult();
										if (listMs != null && listMs.size() > 0) {
											List<SquareMoreInfoBean.MoreBean> listVs = new ArrayList<SquareMoreInfoBean.MoreBean>();
											for (int i = 0; i < listMs.size(); i++) {
												SquareMoreInfoBean.MoreBean moreBean = new SquareMoreInfoBean.MoreBean();
												moreBean.setUserInfo(userInfo);
												moreBean.setVideoInfo(listMs.get(i));
												listVs.add(moreBean);
											}
											// On an appended page playback starts at the first new
											// row: with 10 rows held and 10 arriving,
											// intSelectPosition is 20 − 10 = 10. A first page
											// builds a new adapter, scrolls to the top and starts
											// at row 0.
											if (listMoreBeans != null && listMoreBeans.size() > 0) {
												listMoreBeans.addAll(listVs);
												intSelectPosition = listMoreBeans.size() - listVs.size();
											} else {
												listMoreBeans = listVs;
												listViewLinearLayout.setVisibility(View.VISIBLE);
												ContentNoneManager.getInstance().setData(null, userInfoView, null, 0);
												if (listMoreBeans.size() == 1) {
													// For a single-row first page a true Boolean is
													// posted on the default EventBus.
													EventBus.getDefault().post(true);
													dragTopLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
												}
												squareMoreAdapter = new MyMoreBaseAdapter(UserInfoActivity.this, listMoreBeans, false, false);
												scrollView.scrollTo(0, 0);
												intSelectPosition = 0;
											}
											// Adds the views for rows from intSelectPosition on,
											// then starts playback there. setLinearLayoutView also
											// closes the dialog or refresh indicator for this
											// successful path.
											setLinearLayoutView(intSelectPosition);
											if (squareMoreAdapter != null) {
												squareMoreAdapter.setStartPalyPosition(intSelectPosition);
											}

										} else {
											// An empty page after the first means there is nothing
											// more to load, so the page raise is undone. An empty
											// first page shows the empty state, whose text depends
											// on whether this is the viewer's own profile.
											if (!dragTopLayout.isRefreshing()) {
												if (progressDialog != null) {
													progressDialog.cancel();
												} else {
													progressDialog.cancel();
												}
											} else {
												dragTopLayout.onRefreshComplete();
											}
											if (dtPager > 1) {
												ToastAlone.showToast(UserInfoActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
												dtPager--;
											} else {
												String noneText = "";
												if (userId != null && userInfo != null
														&& ("" + userInfo.getId()).equals(userId)) {
													noneText = "亲，你还没有发布视频噢！";
												} else {
													noneText = "亲，他还没有发布视频噢！";
												}
												listViewLinearLayout.setVisibility(View.GONE);
												ContentNoneManager.getInstance().setData(null,
														userInfoView, noneText, R.drawable.icon_none_tanhao).show();
											}
										}
									} else {
										if (!dragTopLayout.isRefreshing()) {
											if (progressDialog != null) {
												progressDialog.cancel();
											} else {
												progressDialog.cancel();
											}
										} else {
											dragTopLayout.onRefreshComplete();
										}
										if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
											ToastAlone.showToast(UserInfoActivity.this, dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
										if (dtPager > 1) {
											dtPager--;
										}
									}
								} else {
									if (!dragTopLayout.isRefreshing()) {
										if (progressDialog != null) {
											progressDialog.cancel();
										} else {
											progressDialog.cancel();
										}
									} else {
										dragTopLayout.onRefreshComplete();
									}
									ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (dtPager > 1) {
										dtPager--;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (!dragTopLayout.isRefreshing()) {
									if (progressDialog != null) {
										progressDialog.cancel();
									} else {
										progressDialog.cancel();
									}
								} else {
									dragTopLayout.onRefreshComplete();
								}
								ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (dtPager > 1) {
									dtPager--;
								}
							}
						} else {
							if (!dragTopLayout.isRefreshing()) {
								if (progressDialog != null) {
									progressDialog.cancel();
								} else {
									progressDialog.cancel();
								}
							} else {
								dragTopLayout.onRefreshComplete();
							}
							ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (dtPager > 1) {
								dtPager--;
							}
						}
					} else {
						if (!dragTopLayout.isRefreshing()) {
							if (progressDialog != null) {
								progressDialog.cancel();
							} else {
								progressDialog.cancel();
							}
						} else {
							dragTopLayout.onRefreshComplete();
						}
						ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
						if (dtPager > 1) {
							dtPager--;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!dragTopLayout.isRefreshing()) {
				if (progressDialog != null) {
					progressDialog.cancel();
				} else {
					progressDialog.cancel();
				}
			} else {
				dragTopLayout.onRefreshComplete();
			}
			if (dtPager > 1) {
				dtPager--;
			}
			ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}
	/**
	 * Grid of the second tab, backed by spqAdapter over listVideos.
	 */
	private NoScrollGridView noScrollGridView;

	/**
	 * Loads the grid tab from the same endpoint and page size as the rows, but with its own pager
	 * and list. It always shows a fresh dialog unless a pull-up is running, and the userId it
	 * reads only chooses the empty-state text.
	 */
	public void getSpqInfoByServer(){
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			if (dragTopLayout.isRefreshing()) {
				dragTopLayout.onRefreshComplete();
			}
			if (spqPager > 1) {
				spqPager--;
			}
			return;
		}
		if (!dragTopLayout.isRefreshing()) {
			progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		String url = "https://api.videoapp.example/twitter/v2/service/pub/vip/video/other/list";
		Map<String, String> params = new HashMap<String, String>();
		params.put("otherUserId", "" + userInfo.getId());
		params.put("pageSize", "10");
		params.put("page", "" + spqPager);
		userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					if (!dragTopLayout.isRefreshing()) {
						progressDialog.cancel();
					} else {
						dragTopLayout.onRefreshComplete();
					}
					if (spqPager > 1) {
						spqPager--;
					}
					ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog or refresh indicator is closed before parsing, so every branch
					// below needs only a toast and a pager rollback.
					if (!dragTopLayout.isRefreshing()) {
						progressDialog.cancel();
					} else {
						dragTopLayout.onRefreshComplete();
					}
					if (responseInfo != null) {
						String json = responseInfo.result;
						if (json != null && !TextUtils.isEmpty( json.trim())) {
							try {
								LogUtils.e("json-->" + json);
								Gson gson = new GsonBuilder().serializeNulls().create();
								Type type = new TypeToken<DongTaiInfoBean>() {
								}.getType();
								DongTaiInfoBean dongtaiInfo = gson.fromJson(json, type);
								if (dongtaiInfo != null) {
									if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
										List<SquareMoreInfoBean.VideoInfo> listMs = dongtaiInfo.getResult();
										if (listMs != null && listMs.size() > 0) {
											// Later pages are added to the adapter's list and
											// announced with notifyDataSetChanged. The first page
											// creates the adapter, binds it and hides the empty
											// state.
											if (listVideos != null && listVideos.size() > 0) {
												listVideos.addAll(listMs);
												spqAdapter.notifyDataSetChanged();
											} else {
												listVideos = listMs;
												noScrollGridView.setVisibility(View.VISIBLE);
												ContentNoneManager.getInstance().setData(null, userInfoView, null, 0).hidden();
												spqAdapter = new SpqAdapter(UserInfoActivity.this, listVideos);
												noScrollGridView.setAdapter(spqAdapter);
											}

										} else {
											if (spqPager > 1) {
												ToastAlone.showToast(UserInfoActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
												spqPager--;
											} else {
												String noneText = "";
												if (userId != null && userInfo != null
														&& ("" + userInfo.getId()).equals(userId)) {
													noneText = "亲，你还没有发布视频噢！";
												} else {
													noneText = "亲，他还没有发布视频噢！";
												}
												noScrollGridView.setVisibility(View.GONE);
												ContentNoneManager.getInstance().setData(null,
														userInfoView, noneText, R.drawable.icon_none_tanhao).show();
											}
										}
									} else {
										if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
											ToastAlone.showToast(UserInfoActivity.this, dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
										if (spqPager > 1) {
											spqPager--;
										}
									}
								} else {
									ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (spqPager > 1) {
										spqPager--;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (spqPager > 1) {
									spqPager--;
								}
							}
						} else {
							ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (spqPager > 1) {
								spqPager--;
							}
						}
					} else {
						ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
						if (spqPager > 1) {
							spqPager--;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!dragTopLayout.isRefreshing()) {
				progressDialog.cancel();
			} else {
				dragTopLayout.onRefreshComplete();
			}
			if (spqPager > 1) {
				spqPager--;
			}
			ToastAlone.showToast(UserInfoActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Builds one real child view per row through the adapter instead of recycling them, which is
	 * why the Handler can measure row heights from the layout's first child. A start index of 0
	 * clears the old rows first.
	 */
	public void setLinearLayoutView(int startIndex) {
		if (startIndex == 0) {
			listViewLinearLayout.removeAllViews();
		}
		for (int i = startIndex; i < listMoreBeans.size(); i++) {
			listViewLinearLayout.addView(squareMoreAdapter.getView(i));
		}
		// This is the success path of the row load, so it closes the dialog when no pull-up is
		// running, or ends the refresh indicator.
		if (!dragTopLayout.isRefreshing()) {
			if (progressDialog != null) {
				progressDialog.cancel();
			} else {
				if (progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		} else {
			dragTopLayout.onRefreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the static field from holding on to a dialog created for this destroyed activity.
		progressDialog = null;
	}

}
