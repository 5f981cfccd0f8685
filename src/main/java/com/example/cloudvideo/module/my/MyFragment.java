/*
 * Shows the logged-in user's profile header and, under it, the user's own video posts as cards
 * stacked in a LinearLayout inside a pull-to-refresh ScrollView. The login id is read from the
 * SPUtils key "LOGIN_USER". getUserInfoByServer fetches the profile, stores it with LitePal and
 * renders it through showUserInfo. getDongTaiInfoByServer fetches pages of 10 posts into
 * listMoreBeans, and setLinearLayoutView adds one adapter view per entry. A touch listener
 * stretches the header when the user drags down at the top and springs it back on release; a
 * delayed Handler message then works out which card is centred and tells the adapter to play it.
 * EventBus events stop playback, update a comment count or remove a deleted post, and pausing or
 * hiding the fragment stops every video.
 */
package com.example.cloudvideo.module.my;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.FenSiOrGuanZhuActivity;
import com.example.cloudvideo.module.my.activity.MyShouCangActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.my.adapter.MyInfoFragmentAdapter;
import com.example.cloudvideo.module.my.adapter.MyMoreBaseAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.DeviceUtils;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 个人首页
 */

public class MyFragment extends Fragment implements View.OnClickListener {

	private CircleImageView headImageView;

	private LinearLayout shouCangLayout;

	private ImageView jiangZhangImageView;

	private ImageView sexImageView;

	private TextView qianMingTextView;

	private TextView guanZhuTextView;

	private TextView fenSiTextView;

	private TextView shouCangTextView;

	/**
	 * Built in showUserInfo from the stored profile; the empty-list text reads its id to choose
	 * between "你" and "他".
	 */
	private SquareMoreInfoBean.UserInfo userInfo;

	/**
	 * Message part of the last successful profile response.
	 */
	private OtherUserInfoBean.MessInfo messInfo;

	private RequestParams requestParams;

	/**
	 * Profile from the last successful response, also written to the LitePal table; while it is
	 * null, showUserInfo only shows a failure toast for a logged-in user.
	 */
	private UserInfoDB userInfoDB;

	/**
	 * Static, so it is shared by every instance; onCreate sets it false, and onHiddenChanged
	 * reloads only after that.
	 */
	private static boolean isFirst = true;

	/**
	 * True from onHiddenChanged(true) until the fragment is shown again; while set, onResume does
	 * not reload and a loaded page does not start playback.
	 */
	private boolean isHidden = false;

	private HttpUtils httpUtils;

	/**
	 * Index of the card chosen for playback; set by the scroll handler and by page loads, and read
	 * by onResume and the comment event.
	 */
	protected int intSelectPosition;

	private String userId;

	/**
	 * Last position the scroll handler passed to the adapter, so the adapter is only told when the
	 * centred card changes.
	 */
	private int lastPosition;

	private List<UserInfoDB> listUserInfo;

	private ImageView fenGeImageView, fenGeImageView2;

	private List<String> listTags;

	/**
	 * Used only when UserInfoActivity.progressDialog is null; set back to null after cancel, so
	 * the next load creates a new dialog.
	 */
	private ProgressDialog progressDialog;// 进度条

	/**
	 * The adapter and the layout children must keep the same order as this list.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;

	/**
	 * Pull mode stays DISABLED until a page with entries arrives; PULL_FROM_END then lets a pull
	 * at the bottom load the next page.
	 */
	private PullToRefreshScrollView dragTopLayout;

	private LinearLayout guanZhuLayout, fenSiLayout;

	/**
	 * Holds one card view per entry of listMoreBeans, in the same order; deletion and paging rely
	 * on this index match.
	 */
	private LinearLayout listViewLinearLayout;

	private ImageView leitaiJiangZhangImageView;

	private MyInfoFragmentAdapter myInfoFragmentAdapter;

	/**
	 * Header whose layout height is stretched by the drag and animated back.
	 */
	private RelativeLayout headRelativeLayout;

	private LinearLayout topLinearLayout;

	private MyMoreBaseAdapter squareMoreAdapter;

	ImageView vImageView;

	private View myView;

	// 布局高度
	private int screenHeight, viewHeight;

	private ScrollView scrollView;

	private float intY;

	/**
	 * Y of the last ACTION_DOWN; stretching starts only when the finger is below it and it is not
	 * 0.
	 */
	private float lastY;

	/**
	 * A quarter of it (0.5) damps each drag step, and clamp caps the header scale at 2.
	 */
	private final float mMaxScale = 2f;

	private final float REFRESH_SCALE = 1.2f;

	/**
	 * Marks that no pointer is being tracked; finishPull resets mActivePointerId to it.
	 */
	private static final int INVALID_POINTER = -1;

	/**
	 * Current header height divided by mHeaderHeight, kept in [1, 2]; it is where the spring-back
	 * animation starts and it scales that animation's duration.
	 */
	private float mScale;

	// 首次按下触摸点的X,Y 坐标
	private float mLastMotionX, mLastMotionY;

	// 抵消 action move 的mYScale
	private float mLastScale;

	/**
	 * Base spring-back time, multiplied by mScale; a header at scale 2 returns in 400 ms.
	 */
	private static final int MIN_SETTLE_DURATION = 200; // ms

	// 边界
	private int mTouchSlop;

	/**
	 * 第一个可见Item position
	 */
	private int firstVisibleIndex;

	/**
	 * Resting header height in pixels from dimen_user_head; every scale in the drag code is
	 * relative to it.
	 */
	private int mHeaderHeight;

	/**
	 * 处理需要取消父控件滑动时用到
	 */
	private boolean isNeedCancelParent;

	// 上次可见ItemPosition
	private int lastFirstPosition;

	/**
	 * Pointer id of the finger that drives the stretch, taken on ACTION_DOWN and re-read on each
	 * stretching move.
	 */
	protected int mActivePointerId = INVALID_POINTER;

	private boolean isShowTags = false;

	/**
	 * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1, and f(0.5) = 0.96875, so most of
	 * the spring-back happens in its first half.
	 */
	private static final Interpolator sInterpolator = new Interpolator() {
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	/**
	 * Set by onPause; onResume refreshes only when it is true, and a loaded page does not start
	 * playback while it is set.
	 */
	private boolean isPause = false;

	private boolean isGuanZhuChange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		isFirst = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in myView because initViews looks up every child in it and ContentNoneManager draws
		// the empty state into it.
		myView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_fragment, container, false);

		return myView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initViews finds the views that initData (through showUserInfo and the
		// loads) and addListener use.
		super.onActivityCreated(savedInstanceState);

		initViews();

		initData();

		addListener();
	}

	@Override
	public void onPause() {
		// Stops every player in the adapter and posts an "all" status-1 event, which this
		// fragment's own subscriber and any other subscriber receive.
		super.onPause();

		isPause = true;
		MobclickAgent.onPageEnd("MyFragment");

		VideoHiddenStatus hiddenStatus = new VideoHiddenStatus();
		hiddenStatus.setBiaoji("all");
		hiddenStatus.setStatus(1);

		if (squareMoreAdapter != null) {
			squareMoreAdapter.stopAllPlayVideo();
		}

		// 隐藏
		EventBus.getDefault().post(hiddenStatus);
	}

	@Override
	public void onResume() {
		// The first resume after creation does nothing because isPause is still false; later ones
		// reload the profile only while the fragment is visible, and resume playback at
		// intSelectPosition.
		super.onResume();

		MobclickAgent.onPageStart("MyFragment");

		if (isPause) {

			if (!isHidden) {
				// Cleared before reloading so that later page loads may start playback again.
				isPause = false;

				userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

				if (userId != null && !TextUtils.isEmpty(userId.trim())) {
					getUserInfoByServer();
				}

				if (squareMoreAdapter != null) {
					squareMoreAdapter.setStartPalyPosition(intSelectPosition);
				}
			}
		}
	}

	private void initViews() {
		// The counts start at "0" and pulling stays off until showUserInfo and the first non-empty
		// page replace them.
		shouCangLayout = (LinearLayout) myView.findViewById(R.id.linear_shoucang);

		headImageView = (CircleImageView) myView.findViewById(R.id.cImageView_head);

		jiangZhangImageView = (ImageView) myView.findViewById(R.id.imageView_jiangzhang);

		sexImageView = (ImageView) myView.findViewById(R.id.imageView_sex);

		fenGeImageView = (ImageView) myView.findViewById(R.id.imageView_fenge1);

		fenGeImageView2 = (ImageView) myView.findViewById(R.id.imageView_fenge2);

		qianMingTextView = (TextView) myView.findViewById(R.id.textView_qian_ming);

		guanZhuTextView = (TextView) myView.findViewById(R.id.textView_guanzhu_number);

		fenSiTextView = (TextView) myView.findViewById(R.id.textView_fensi_number);

		shouCangTextView = (TextView) myView.findViewById(R.id.textView_shoucang_number);

		dragTopLayout = (PullToRefreshScrollView) myView.findViewById(R.id.dragTopLayout_user);

		dragTopLayout.setMode(PullToRefreshBase.Mode.DISABLED);

		// The inner ScrollView; the touch listener and the scroll handler read its scroll offset.
		scrollView = dragTopLayout.getRefreshableView();

		listViewLinearLayout = (LinearLayout) myView.findViewById(R.id.linear_listview);

		fenSiLayout = (LinearLayout) myView.findViewById(R.id.linear_fensi);

		guanZhuLayout = (LinearLayout) myView.findViewById(R.id.linear_guanzhu);

		leitaiJiangZhangImageView = (ImageView) myView.findViewById(R.id.imageView_leizhu);

		headRelativeLayout = (RelativeLayout) myView.findViewById(R.id.realyout_user_head);

		topLinearLayout = (LinearLayout) myView.findViewById(R.id.top_view);

		vImageView = (ImageView) myView.findViewById(R.id.imageView_v);

		guanZhuTextView.setText("0");

		shouCangTextView.setText("0");

		fenSiTextView.setText("0");

		dragTopLayout.scrollTo(0, 0);
	}

	/**
	 * Default avatar shown while loading, on failure and for a null url; used for unknown sex, sex
	 * 1 and the logged-out header.
	 */
	private DisplayImageOptions headBoy = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren).showImageOnFail(R.drawable.icon_lef_head_moren).showImageForEmptyUri(R.drawable.icon_lef_head_moren).resetViewBeforeLoading(true)
			.build();

	/**
	 * Same options with the female default avatar, used when the profile's sex is 2.
	 */
	private DisplayImageOptions headGirl = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_head_moren_nv).showImageOnFail(R.drawable.icon_head_moren_nv).showImageForEmptyUri(R.drawable.icon_head_moren_nv).resetViewBeforeLoading(true)
			.build();

	private void initData() {
		// Read before any touch arrives, because every header scale is a ratio to this height.
		mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_user_head);

		// Screen height minus 2.5 times 45 dp; at density 2 that subtracts 225 px.
		viewHeight = screenHeight - (int) (DeviceUtils.dipToPX(getActivity(), 45) * 2.5);

		listTags = new ArrayList<String>();
		// Holds a single tag entry.
		listTags.add("1");

		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

		// A logged-in user gets the profile and the first page of posts from the server; otherwise
		// the logged-out header is drawn without any request.
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			getUserInfoByServer();

			getDongTaiInfoByServer();
		} else {
			showUserInfo();
		}
	}

	/**
	 * Decides which card should play from the scroll offset. A message is sent 20 ms after each
	 * move, pointer-up and up event, so the choice follows the scroll.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			try {

				int curPostion = 0;

				int scroll = scrollView.getScrollY();

				// Distance scrolled past the top of the list, plus the title bar height, so a card
				// counts as reached once it slides under the bar; scrollY 900, list top 600 and
				// bar 90 give 390.
				int listScroll = scrollView.getScrollY() - (listViewLinearLayout.getTop()) + getResources().getDimensionPixelOffset(R.dimen.dimen_title_bar_height);

				Log.e("text", "listViewLinearLayout.getTop()--" + listViewLinearLayout.getTop());

				int scrollHeight = scrollView.getChildAt(0).getMeasuredHeight();

				// While at the very top, or before the list is reached, the first card is chosen.
				if (scrollView.getScrollY() != 0 && listScroll > 0) {

					// At the bottom of the content the last card is chosen, since it may never get
					// past the midpoint tests below.
					if (scrollView.getHeight() + scroll == scrollHeight) {

						curPostion = listMoreBeans.size() - 1;

					} else {

						if (listScroll >= 0) {
							// Whole cards scrolled past. With a card height of 300 and listScroll 400
							// this gives 1.
							int curDividCell = (listScroll / listViewLinearLayout.getChildAt(0).getMeasuredHeight());

							// Less than one whole card scrolled: the second card takes over once
							// more than half of the first has passed; with a card height of 300,
							// 160 gives 1 and 140 gives 0.
							if (curDividCell == 0) {
								if (listScroll > listViewLinearLayout.getChildAt(0).getMeasuredHeight() / 2) {
									curPostion = 1;
								} else {
									curPostion = 0;
								}
							} else {
								// Every card is measured by the first child's height. With 300 and
								// curDividCell 1 the midpoint is 450, so listScroll 400 keeps 1
								// and 500 gives 2.
								int nextMidpoint = curDividCell * listViewLinearLayout.getChildAt(0).getMeasuredHeight() + listViewLinearLayout.getChildAt(0).getMeasuredHeight() / 2;

								if (listScroll > nextMidpoint) {
									curPostion = curDividCell + 1;
								} else {
									curPostion = curDividCell;
								}

							}
						}

					}

				} else {
					curPostion = 0;
				}

				// The adapter is only told on a change, so the same video is not restarted by
				// every message.
				if (lastPosition != curPostion) {
					squareMoreAdapter.setStartPalyPosition(curPostion);
					
					lastPosition = curPostion;
					
					intSelectPosition = lastPosition;
				}

			} catch (Exception e) {
				// Any exception, such as a missing child or list, is printed and leaves the chosen
				// position unchanged.
				e.printStackTrace();
			}

		};
	};

	private void addListener() {

		ViewConfiguration vc = ViewConfiguration.get(getActivity());
		// Scaled paging slop, stored in mTouchSlop.
		mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);

		// Returns false on most paths so the ScrollView keeps scrolling; it returns true only on
		// stretching moves after the first one in a gesture.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 0.5, the damping applied to every drag step.
				float mYScale = mMaxScale / 4;
				MotionEventCompat.getActionMasked(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Start of the gesture; the move branch compares later Y values with it.
					lastY = event.getY();
					final int index = MotionEventCompat.getActionIndex(event);
					mActivePointerId = MotionEventCompat.getPointerId(event, index);
					Log.e("text", "lastY---" + lastY);
					// 记住初始的 action down 的trackingId
					if (mActivePointerId != INVALID_POINTER) {
						mLastMotionX = MotionEventCompat.getX(event, index);
						mLastMotionY = MotionEventCompat.getY(event, index);
						// Header scale at the start of the gesture, measured from the header's
						// current bottom.
						mLastScale = headRelativeLayout.getBottom() / mHeaderHeight;
						// Lets the first stretching move of this gesture still go to the
						// ScrollView.
						isNeedCancelParent = true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {

					// Schedules the playback check 20 ms after this move.
					handler.sendMessageDelayed(handler.obtainMessage(), 20);

					float curY = event.getY();

					// Stretches only while the list is at its top, the finger is below where it
					// went down and a down was recorded.
					if (scrollView.getScrollY() == 0 && curY > lastY && lastY != 0) {
						final int index = MotionEventCompat.getActionIndex(event);
						mActivePointerId = MotionEventCompat.getPointerId(event, index);
						if (mActivePointerId == INVALID_POINTER) {
							finishPull();
							isNeedCancelParent = true;
							return false;
						}

						// True when the header's bottom is within 6 dp of its full height, that
						// is, the header is fully in view.
						boolean headerShown = headRelativeLayout.getBottom() >= (mHeaderHeight - DeviceUtils.dipToPX(getActivity(), 6));

						if (headerShown) {

							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headRelativeLayout.getLayoutParams();

							// Y方向移动的距离
							float dy = MotionEventCompat.getY(event, index) - mLastMotionY;
							// mY is the scale change this step would cause, and half of it is
							// added to mLastScale to test the direction.
							float mY = (dy + headRelativeLayout.getBottom()) / mHeaderHeight - mLastScale;

							float mYScaledY = mLastScale + mY / 2;

							// If the header is not already stretched and the drag is not going
							// further down, the height is reset to rest and the ScrollView handles
							// the event; mLastScale 1 with a negative dy takes this path.
							if (!(mLastScale > 1 || mYScaledY > mLastScale)) {
								params.height = mHeaderHeight;
								headRelativeLayout.requestLayout();
								return false;
							}

							// Damped step: dy times 0.5 times rest height over current height, so
							// resistance grows with the stretch; rest 300, height 450 and dy 30
							// give 10.
							dy = dy * mYScale * (mHeaderHeight * 1.0f / params.height);

							// New scale is (height + step) / rest, clamped to [1, 2]; (450 + 10) /
							// 300 = 1.533, so the height becomes 460.
							mLastScale = (params.height + dy) * 1.0f / mHeaderHeight;

							mScale = clamp(mLastScale, 1, 2);

							params.height = (int) (mHeaderHeight * mScale);

							headRelativeLayout.requestLayout();

							// Updated so the next move measures only its own distance.
							mLastMotionY = MotionEventCompat.getY(event, index);

							// On the first stretching move of a gesture the flag is cleared and
							// false returned; later moves return true, so the ScrollView no longer
							// receives them.
							if (isNeedCancelParent) {
								isNeedCancelParent = false;
								MotionEvent cancelEvent = MotionEvent.obtain(event);
								cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
								return false;
							}
							return true;

						} else {
							// Header not fully shown: Y is tracked so a later stretch does not
							// jump by the whole distance.
							mLastMotionY = MotionEventCompat.getY(event, index);
							return false;
						}
					}
					break;
				}
				case MotionEventCompat.ACTION_POINTER_UP: {

					// Playback check after a finger is lifted; the header springs back only if
					// that finger was the tracked one.
					handler.sendMessageDelayed(handler.obtainMessage(), 20);

					final int pointUpIndex = MotionEventCompat.getActionIndex(event);
					final int pointId = MotionEventCompat.getPointerId(event, pointUpIndex);
					if (pointId == mActivePointerId) {
						finishPull();
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					// Playback check and spring-back when the last finger lifts.
					handler.sendMessageDelayed(handler.obtainMessage(), 20);

					finishPull();
					break;
				}
				}
				return false;
			}

		});

		// Pull-down does nothing; pull-up loads the next page.
		dragTopLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// 页码加1

				page++;
				// page has already been advanced; each failure or empty path in
				// getDongTaiInfoByServer steps it back when it is above 1, so the same page is
				// asked for again.
				getDongTaiInfoByServer();
			}
		});

		shouCangLayout.setOnClickListener(this);

		headImageView.setOnClickListener(this);

		fenSiLayout.setOnClickListener(this);

		guanZhuLayout.setOnClickListener(this);
	}

	private float clamp(float frontScale, float min, float max) {
		// clamp(2.3, 1, 2) is 2 and clamp(0.8, 1, 2) is 1.
		return Math.min(Math.max(frontScale, min), max);
	}

	private void finishPull() {
		// Drops the tracked pointer; the header is animated back only when it is taller than its
		// rest height.
		mActivePointerId = INVALID_POINTER;

		if (headRelativeLayout.getBottom() > mHeaderHeight) {
			if (mScale > REFRESH_SCALE) {
			}
			pullBackAnimation();// 回弹

		}

	}

	private void pullBackAnimation() {

		// Animates the scale from mScale down to 1, setting the header height on each frame;
		// mScale 1.5 gives a 300 ms animation.
		ValueAnimator pullBack = ValueAnimator.ofFloat(mScale, 1.0f);
		pullBack.setInterpolator(sInterpolator);
		pullBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				final float scaleUpdateValue = (Float) animation.getAnimatedValue();
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headRelativeLayout.getLayoutParams();

				params.height = (int) (mHeaderHeight * scaleUpdateValue);
				headRelativeLayout.requestLayout();
			}
		});
		pullBack.setDuration((long) ((MIN_SETTLE_DURATION * mScale)));
		pullBack.start();
	}

	/**
	 * 停止视频播放
	 * 
	 * @param hiddenStatus
	 */
	@Subscribe
	public void onEventMainThread(VideoHiddenStatus hiddenStatus) {
		// Stops all players only for tag "all" or "DongTaiFragment" with status 1; it also
		// receives the events this fragment posts from onPause and onHiddenChanged.
		if (hiddenStatus != null) {
			if (("all".equals(hiddenStatus.getBiaoji()) || "DongTaiFragment".equals(hiddenStatus.getBiaoji()))) {
				if (1 == hiddenStatus.getStatus()) {
					if (squareMoreAdapter != null) {
						squareMoreAdapter.stopAllPlayVideo();
					}
				}
			}
		}
	}
	

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo){
		// Only the card at intSelectPosition is checked, so a comment event for any other card is
		// ignored.
		LogUtils.e("PingLunListResultBean--my");
		if (commentInfo != null) {
			if (squareMoreAdapter != null) {
				if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime()) {
					squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
				}
			
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the avatar open the login screen only when nobody is logged in; the fans and
		// follow layouts open the same list screen with queryType 1 and 2.
		if (v == shouCangLayout) {
			startActivity(new Intent(getActivity(), MyShouCangActivity.class));
		}

		if (v == headImageView) {
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId == null || TextUtils.isEmpty(userId.trim())) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}

		if (v == fenSiLayout) {
			startActivity(new Intent(getActivity(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 1));
		}

		if (v == guanZhuLayout) {
			startActivity(new Intent(getActivity(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 2));
		}
	}

	/**
	 * 处理切换用户，fragment不销毁问题
	 * 
	 * @param hidden
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// When shown again after being hidden, page is reset to 1 and the list cleared, so the
		// load takes the first-page path: the list is replaced, a new adapter is built and the
		// cards are rebuilt from index 0.
		if (!hidden && isHidden && !isFirst) {
			isHidden = false;
			isPause = false;

			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				page = 1;
				
				if (listMoreBeans != null && listMoreBeans.size() > 0) {
					listMoreBeans.clear();
				}
				
				getUserInfoByServer();
				
				getDongTaiInfoByServer();
			} else {
				showUserInfo();
			}

		} else if (hidden) {

			// Marks the fragment hidden and stops every video, both by event and directly in the
			// adapter.
			isHidden = true;

			VideoHiddenStatus hiddenStatus = new VideoHiddenStatus();
			hiddenStatus.setBiaoji("all");
			hiddenStatus.setStatus(1);
			// 隐藏
			EventBus.getDefault().post(hiddenStatus);
			if (squareMoreAdapter != null) {
				squareMoreAdapter.stopAllPlayVideo();
			}
		}

	}

	@Subscribe
	public void onEventMainThread(String deleteString) {
		// Expects text with "delete" followed by "-" and an index; "delete-3" gives 3. A part
		// after "-" that is not a number throws NumberFormatException here.
		if (deleteString != null && deleteString.contains("delete")) {
			int ps = Integer.valueOf(deleteString.split("-")[1]);

			// An index outside the list is ignored.
			if (listMoreBeans.size() > ps) {
				// The entry is removed and the cards from its index on are built again, so that each
				// card acts on its own entry.
				listMoreBeans.remove(ps);

				// Removes the card views from ps to the end; with 5 cards and ps 2 that is 3
				// views, and the 2 entries now at indexes 2 and 3 are added back.
				listViewLinearLayout.removeViews(ps, listViewLinearLayout.getChildCount() - ps);

				setLinearLayoutView(ps);

				// Scrolls to the card now at ps, or to the one before it when the last card was
				// deleted; list top 600, card 300 and ps 2 give 1200.
				if (listMoreBeans.size() > 0) {
					if (listMoreBeans.size() > ps) {
						scrollView.scrollTo(0, listViewLinearLayout.getTop() + listViewLinearLayout.getChildAt(0).getMeasuredHeight() * ps);
					}

					if (listMoreBeans.size() <= ps) {
						scrollView.scrollTo(0, listViewLinearLayout.getTop() + listViewLinearLayout.getChildAt(0).getMeasuredHeight() * (ps - 1));
					}
				} else {
					// The last post is gone, so the empty-state text is shown.
					ContentNoneManager.getInstance().setData(null, myView, "亲，你还没有发布视频噢！", R.drawable.icon_none_tanhao).show();
				}
			}
		}

	}

	/**
	 * 显示用户信息
	 */

	public void showUserInfo() {

		// Renders the header from userInfoDB. A logged-in user without a stored profile gets a
		// failure toast; a logged-out user gets placeholders.
		try {
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

			if (userId != null && !TextUtils.isEmpty(userId.trim())) {

				if (userInfoDB != null) {

					// Gender 0 counts as unknown: the sex icon is hidden and the male default
					// avatar used.
					int sex = 0;

					if (userInfoDB.getGender() != 0) {

						sex = userInfoDB.getGender();
					}

					if (sex == 0) {

						fenGeImageView.setVisibility(View.GONE);
						sexImageView.setVisibility(View.GONE);
						ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);

					} else if (1 == sex) {
						sexImageView.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);

						sexImageView.setImageResource(R.drawable.icon_geren_boy);

					} else if (2 == sex) {
						sexImageView.setVisibility(View.VISIBLE);

						ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headGirl);

						sexImageView.setImageResource(R.drawable.icon_geren_girl);
					}

					// Verified marks come from two application maps keyed by the user id as text;
					// the first map is checked first, so it wins when both match.
					if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfoDB.getId()))) {
						vImageView.setVisibility(View.VISIBLE);
						vImageView.setImageResource(R.drawable.icon_qy_v);
					} else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfoDB.getId()))) {
						vImageView.setVisibility(View.VISIBLE);
						vImageView.setImageResource(R.drawable.icon_rq_v);
					} else {
						vImageView.setVisibility(View.GONE);
					}

					qianMingTextView.setText(userInfoDB.getRemark());

					// Badge layout: the first separator is shown when any badge is shown, the
					// second only when both are.
					int jiangZhang = userInfoDB.getHot();

					int leizhu = userInfoDB.getIsCompetionWinner();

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

					shouCangTextView.setText(String.valueOf(userInfoDB.getCollects()));

					fenSiTextView.setText(String.valueOf(userInfoDB.getFans()));

					guanZhuTextView.setText(String.valueOf(userInfoDB.getFocus()));

					// Kept for the empty-list text in getDongTaiInfoByServer.
					userInfo = new SquareMoreInfoBean.UserInfo();

					userInfo.setImg(userInfoDB.getImg());

					userInfo.setNickName(userInfoDB.getNickName());

					userInfo.setBadge(userInfo.getBadge());

					userInfo.setRemark(userInfoDB.getRemark());

					// Parses the stored id text; a non-numeric id throws, and the catch below
					// shows the failure toast.
					userInfo.setId(Integer.valueOf(userInfoDB.getUserId()));
				} else {

					ToastAlone.showToast(getActivity(), "获取用户信息失败", Toast.LENGTH_LONG);

				}

			} else {

				jiangZhangImageView.setVisibility(View.GONE);

				fenGeImageView.setVisibility(View.GONE);

				sexImageView.setVisibility(View.GONE);

				qianMingTextView.setText("未登录");

				shouCangTextView.setText("0");

				fenSiTextView.setText("0");

				guanZhuTextView.setText("0");
				ImageLoader.getInstance().displayImage(null, headImageView, headBoy);
			}

		} catch (Exception e) {

			// Any exception while rendering ends in a printed trace and a failure toast.
			e.printStackTrace();

			ToastAlone.showToast(getActivity(), "获取用户信息失败", Toast.LENGTH_LONG);

		}
	}

	public void getUserInfoByServer() {

		// With no network only a toast is shown and the header keeps its current state.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
		} else {

			Map<String, String> params = new HashMap<String, String>();

			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				// The same id is sent as userId and otherUserId, so the request is for the user's
				// own profile.
				params.put("userId", userId);

				params.put("otherUserId", userId);
			}

			try {

				NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.videoapp.example/twitter/v2/service/pub/vip/detail", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String err) {
						ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

						showUserInfo();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo != null) {

							String json = responseInfo.result;

							LogUtils.e("json-->" + json);

							if (json != null && !TextUtils.isEmpty(json.trim())) {

								try {
									Gson gson = new GsonBuilder().serializeNulls().create();

									OtherUserInfoBean otherUserInfoBean = gson.fromJson(json, OtherUserInfoBean.class);

									if (otherUserInfoBean != null) {
										// Code "0" means success; any other code shows the
										// server's message, or a generic failure toast when there
										// is none.
										if (otherUserInfoBean.getCode() != null && "0".equals(otherUserInfoBean.getCode())) {
											messInfo = otherUserInfoBean.getResult().getMessInfo();

											userInfoDB = otherUserInfoBean.getResult().getUserInfo();

											if (userInfoDB != null) {

												// The server id is copied into userId as text, which
												// is the key used to find the stored row.
												userInfoDB.setUserId("" + userInfoDB.getId());

												// Updates the stored row found by userId, and saves
												// a new row when there is none or the update changes
												// nothing.
												List<UserInfoDB> listuser = DataSupport.where("userId=?", userInfoDB.getUserId()).find(UserInfoDB.class);

												if (listuser != null && listuser.size() > 0) {
													long id = listuser.get(0).getId();

													int rowsUpdated = userInfoDB.update(id);

													if (rowsUpdated == -1 || rowsUpdated == 0) {
														userInfoDB.save();
													}

												} else {
													userInfoDB.save();

												}

												// Writes the profile's id back as the login id.
												SPUtils.getInstance(getActivity()).saveData("LOGIN_USER", userInfoDB.getUserId());

												showUserInfo();

											} else {
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}

										} else {
											if (otherUserInfoBean.getMsg() != null && !TextUtils.isEmpty(otherUserInfoBean.getMsg().trim())) {
												ToastAlone.showToast(getActivity(), otherUserInfoBean.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}
										}

									} else {
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

									showUserInfo();
								}
							} else {
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}

						} else {

							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}

						// Runs at the end of every success path, so the header is redrawn from
						// whatever profile is stored even after an error toast.
						showUserInfo();
					}
				});

			} catch (Exception e) {
				// A request that could not be sent also redraws the header from the stored
				// profile.
				e.printStackTrace();
				ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

				showUserInfo();

			}
		}
	}

	/**
	 * 当前页码
	 */
	private int page = 1;

	/**
	 * 获取动态信息
	 */

	public void getDongTaiInfoByServer() {

		// With no network, any running refresh is ended and the page increment from a pull is
		// undone.
		if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);

			if (dragTopLayout.isRefreshing()) {
				dragTopLayout.onRefreshComplete();
			}

			if (page > 1) {
				page--;
			}
		} else {

			// A pull already shows its own indicator; otherwise a dialog is shown, reusing
			// UserInfoActivity's shared dialog when there is one, else creating this fragment's
			// dialog once.
			if (!dragTopLayout.isRefreshing()) {
				if (UserInfoActivity.progressDialog != null) {
					UserInfoActivity.progressDialog.setMessage("正在获取动态信息,请稍后...");
				} else if (progressDialog == null) {
					progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
					progressDialog.show();
				}

			}

			Map<String, String> params = new HashMap<String, String>();

			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				params.put("otherUserId", userId);
			}

			// Pages of 10 posts; isMySelf 1 and both id fields ask for the logged-in user's own
			// posts.
			params.put("pageSize", "10");

			params.put("page", "" + page);

			params.put("isMySelf", String.valueOf(1));

			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);

			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				params.put("userId", userId);
			}

			try {

				NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.videoapp.example/twitter/v2/service/pub/vip/video/self/list", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String err) {

						if (!dragTopLayout.isRefreshing()) {
							if (UserInfoActivity.progressDialog != null) {
								UserInfoActivity.progressDialog.cancel();
							} else if (progressDialog != null) {
								progressDialog.cancel();
								progressDialog = null;
							}
						} else {
							dragTopLayout.onRefreshComplete();
						}

						if (page > 1) {
							page--;
						}

						ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						if (responseInfo != null) {

							String json = responseInfo.result;

							if (json != null && !TextUtils.isEmpty(json.trim())) {

								try {
									LogUtils.e("json-->" + json);

									Gson gson = new GsonBuilder().serializeNulls().create();

									Type type = new TypeToken<SquareMoreInfoBean>() {
									}.getType();

									SquareMoreInfoBean dongtaiInfo = gson.fromJson(json, type);

									if (dongtaiInfo != null) {

										if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {

											List<SquareMoreInfoBean.MoreBean> listMs = dongtaiInfo.getResult();

											// 设置刷新加载方式

											if (listMs != null && listMs.size() > 0) {

												// Once a page has entries, pulling from the bottom
												// is enabled for the next page.
												dragTopLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

												if (listMoreBeans != null && listMoreBeans.size() > 0) {

													// Appending: with 10 cards already shown and 10 new
													// ones, intSelectPosition becomes 10, so only the
													// new cards are added and playback starts at the
													// first of them.
													listMoreBeans.addAll(listMs);

													intSelectPosition = listMoreBeans.size() - listMs.size();

												} else {

													// First page: the list is replaced, the empty view
													// hidden, the adapter built over this list and the
													// view scrolled to the top.
													listMoreBeans = listMs;

													listViewLinearLayout.setVisibility(View.VISIBLE);

													ContentNoneManager.getInstance().setData(null, myView, null, 0).hidden();

													squareMoreAdapter = new MyMoreBaseAdapter(getActivity(), listMoreBeans, false, true);

													scrollView.scrollTo(0, 0);

													intSelectPosition = 0;
												}

												// Also ends the dialog or the refresh on this
												// success path.
												setLinearLayoutView(intSelectPosition);

												if (squareMoreAdapter != null) {

													// Playback starts only while the fragment is visible
													// and not paused.
													if (!isHidden && !isPause) {
														squareMoreAdapter.setStartPalyPosition(intSelectPosition);
													}

												}

											} else {

												/**
												 * 没有数据
												 */

												if (!dragTopLayout.isRefreshing()) {
													if (UserInfoActivity.progressDialog != null) {
														UserInfoActivity.progressDialog.cancel();
													} else if (progressDialog != null) {
														progressDialog.cancel();
														progressDialog = null;
													}
												} else {
													dragTopLayout.onRefreshComplete();
												}

												// An empty later page means there are no more posts:
												// a toast is shown and page stepped back, so the
												// next pull asks for the same page again.
												if (page > 1) {
													ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
													page--;
												} else {

													String noneText = null;

													// The list asked for is always the logged-in user's, so
													// it reads "你" also while the profile has not arrived;
													// "他" only for a loaded profile of another id.
													if (userId != null && (userInfo == null || String.valueOf(userInfo.getId()).equals(userId))) {

														noneText = "亲，你还没有发布视频噢！";
													} else {
														noneText = "亲，他还没有发布视频噢！";
													}

													// An empty first page hides the card list, turns
													// pulling off and shows the empty state.
													listViewLinearLayout.setVisibility(View.GONE);

													dragTopLayout.setMode(PullToRefreshBase.Mode.DISABLED);

													ContentNoneManager.getInstance().setData(null, myView, noneText, R.drawable.icon_none_tanhao).show();
												}

											}

										} else {

											// Error code from the server: loading UI ends, the
											// server message or a generic toast is shown, and the
											// page increment is undone.
											if (!dragTopLayout.isRefreshing()) {
												if (UserInfoActivity.progressDialog != null) {
													UserInfoActivity.progressDialog.cancel();
												} else if (progressDialog != null) {
													progressDialog.cancel();
													progressDialog = null;
												}
											} else {
												dragTopLayout.onRefreshComplete();
											}

											if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
												ToastAlone.showToast(getActivity(), dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}

											if (page > 1) {
												page--;
											}

										}

									} else {

										// A response that parses to null gets the same cleanup as
										// an error code.
										if (!dragTopLayout.isRefreshing()) {
											if (UserInfoActivity.progressDialog != null) {
												UserInfoActivity.progressDialog.cancel();
											} else if (progressDialog != null) {
												progressDialog.cancel();
												progressDialog = null;
											}
										} else {
											dragTopLayout.onRefreshComplete();
										}
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

										if (page > 1) {
											page--;
										}
									}

								} catch (Exception e) {

									// A parse or handling exception gets the same cleanup: loading
									// UI ends, a toast is shown and page is stepped back.
									if (!dragTopLayout.isRefreshing()) {
										if (UserInfoActivity.progressDialog != null) {
											UserInfoActivity.progressDialog.cancel();
										} else if (progressDialog != null) {
											progressDialog.cancel();
											progressDialog = null;
										}
									} else {
										dragTopLayout.onRefreshComplete();
									}

									e.printStackTrace();
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

									if (page > 1) {
										page--;
									}

								}

							} else {

								// An empty or blank body is treated as a failure.
								if (!dragTopLayout.isRefreshing()) {
									if (UserInfoActivity.progressDialog != null) {
										UserInfoActivity.progressDialog.cancel();
									} else if (progressDialog != null) {
										progressDialog.cancel();
										progressDialog = null;
									}
								} else {
									dragTopLayout.onRefreshComplete();
								}
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

								if (page > 1) {
									page--;
								}

							}

						} else {

							// A null response object is treated as a failure.
							if (!dragTopLayout.isRefreshing()) {
								if (UserInfoActivity.progressDialog != null) {
									UserInfoActivity.progressDialog.cancel();
								} else if (progressDialog != null) {
									progressDialog.cancel();
									progressDialog = null;
								}
							} else {
								dragTopLayout.onRefreshComplete();
							}
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

							if (page > 1) {
								page--;
							}

						}

					}
				});

			} catch (Exception e) {
				// A request that could not be sent gets the same cleanup as a failed one.
				e.printStackTrace();

				if (!dragTopLayout.isRefreshing()) {
					if (UserInfoActivity.progressDialog != null) {
						UserInfoActivity.progressDialog.cancel();
					} else if (progressDialog != null) {
						progressDialog.cancel();
						progressDialog = null;
					}
				} else {
					dragTopLayout.onRefreshComplete();
				}

				if (page > 1) {
					page--;
				}

				ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

			}

		}

	}

	/**
	 * 设置线性列表视图
	 * 
	 * @param startIndex
	 */

	public void setLinearLayoutView(int startIndex) {

		// Index 0 rebuilds every card. Any other index only appends views for the entries from it
		// on, so the container must already hold exactly that many children.
		if (startIndex == 0) {
			listViewLinearLayout.removeAllViews();
		}

		for (int i = startIndex; i < listMoreBeans.size(); i++) {

			listViewLinearLayout.addView(squareMoreAdapter.getView(i));
		}

		// Loading UI ends here: the dialog is closed when no pull is running, otherwise the pull
		// is marked complete.
		if (!dragTopLayout.isRefreshing()) {

			if (UserInfoActivity.progressDialog != null) {
				UserInfoActivity.progressDialog.cancel();
			} else if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog = null;
			}
		} else {
			dragTopLayout.onRefreshComplete();
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus so events stop reaching this fragment after it is destroyed.
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

}
