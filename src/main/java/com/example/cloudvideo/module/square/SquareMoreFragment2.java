/*
 * Shows one column's videos as full-screen pages in a vertical pager inside a pull-to-refresh
 * scroll view, and loads them from the server ten per page. initData reads the column id and start
 * position from the bundle set through setTagBundle, then getSqureMoreInfoByServer posts the
 * request. Its callback either replaces listMoreBeans with a new adapter or appends to the list,
 * then moves the pager to intSelectPosition and starts playback there. Touch and page-change
 * listeners pick which view takes a vertical drag, so the first page can pull down to reload and
 * the last page can pull up for the next page. Lifecycle callbacks and EventBus events stop or
 * resume playback.
 */
package com.example.cloudvideo.module.square;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.square.adapter.SquareMoreAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareMoreFragment2 extends Fragment {

	private View squareMoreView;
	private VerticalViewPager squareMoreViewPager;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private SquareMoreAdapter squareMoreAdapter;
	/**
	 * Pages loaded so far. It is null until the first successful response and again after a
	 * pull-down. The same reference is passed to the adapter when one is built.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	/**
	 * Y position of the last ACTION_DOWN on the scroll view, compared on ACTION_MOVE to find the
	 * drag direction.
	 */
	private float downY;
	/**
	 * Index of the current page in listMoreBeans. Playback, event updates and touch handling all
	 * key off it.
	 */
	private int intSelectPosition = 0;
	private ProgressDialog progressDialog = null;
	/**
	 * columnId and position stay -1 when no bundle was supplied, and columnId is then sent to the
	 * server as "-1".
	 */
	private int columnId = -1;
	private int position = -1;
	/**
	 * One-based page number sent with each request. Pull-up increments it before sending, and
	 * every failure path decrements it again, never below 1.
	 */
	private int page = 1;
	// 控制视频播放生命周期
	private boolean isPuase = false;
	/**
	 * Set by onHiddenChanged so that onResume does not restart playback while the fragment is
	 * hidden.
	 */
	private boolean isHide = false;
	/**
	 * Must be set through setTagBundle before onActivityCreated, or initData requests with
	 * columnId -1.
	 */
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 注册订阅者
		EventBus.getDefault().register(this);
		/**
		 * 点亮屏幕,一直亮着
		 */
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept because initViews looks up its children later, in
		// onActivityCreated.
		squareMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_square_more, container, false);
		return squareMoreView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before initData, because the request reads pullToRefreshScrollView to
		// decide whether to show the progress dialog.
		initViews();
		initData();
		addLisenter();
	}

	/**
	 * 得到控件
	 */
	private void initViews() {
		pullToRefreshScrollView = (PullToRefreshScrollView) squareMoreView
				.findViewById(R.id.prScrollView_square_more);
		squareMoreViewPager = (VerticalViewPager) squareMoreView
				.findViewById(R.id.verticalViewPager_squere_more);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		if (getTagBundle() != null) {
			// The bundle is expected to hold a MainBean under "mainBean". Its dataId picks the
			// column and its position picks the first page shown.
			MainBean mainBean = (MainBean) getTagBundle().getSerializable(
					"mainBean");
			columnId = mainBean.getDataId();
			position = mainBean.getPosition();
			intSelectPosition = position;
		}
		// 请求广场更多信息
		getSqureMoreInfoByServer();
	}

	/**
	 * 添加监听
	 */
	public void addLisenter() {
		squareMoreViewPager
				.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The new index is stored before startPlayVideo, and the touch listener
						// also reads it later.
						intSelectPosition = position;
						// 当页面切换的时候,调用这个页面的视频播放
						if (squareMoreAdapter != null) {
							squareMoreAdapter
									.startPlayVideo(intSelectPosition);
						}
						// The first page allows only PULL_FROM_START, so pulling down reloads. The
						// last page allows only PULL_FROM_END, so pulling up loads the next page.
						// Middle pages disable pulling. With 10 pages loaded, position 9 counts as
						// last.
						if (position == 0) {
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(false);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(true);
						} else if (position == listMoreBeans.size() - 1) {
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(false);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(true);
						} else {
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.DISABLED);
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(true);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(false);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// On every touch the pager asks its parent not to intercept. It returns false so the pager
		// still handles the event itself.
		squareMoreViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 请求 父亲不拦截触摸事件
				squareMoreViewPager.getParent()
						.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down restarts at page 1 and drops the loaded list. The success
						// callback then takes the replace path and builds a new adapter.
						intSelectPosition = 0;
						page = 1;
						if (listMoreBeans != null) {
							listMoreBeans.clear();
							listMoreBeans = null;
						}
						getSqureMoreInfoByServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page is raised before the request. The failure branches lower it
						// again so the next pull-up asks for the same page.
						page++;
						getSqureMoreInfoByServer();
					}
				});
		pullToRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float newY = event.getY();
					// Finger moving up. Only at the last page does the scroll view get the drag,
					// so the pull-from-end gesture can start there. At other positions the pager
					// keeps it. Equal Y values change nothing.
					if (newY < downY) {
						if (intSelectPosition == 0) {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(true);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(false);
						} else if (intSelectPosition == listMoreBeans.size() - 1) {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(false);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(true);
						} else {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(true);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(false);
						}
					} else if (newY > downY) {
						// Finger moving down. Only at the first page does the scroll view get the
						// drag, for pull-from-start. At the last and middle pages the pager keeps
						// it.
						if (intSelectPosition == 0) {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(false);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(true);
						} else if (intSelectPosition == listMoreBeans.size() - 1) {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(true);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(false);
						} else {
							squareMoreViewPager
									.requestDisallowInterceptTouchEvent(true);
							pullToRefreshScrollView
									.requestDisallowInterceptTouchEvent(false);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					squareMoreViewPager.setDispatchTouchEvent(false);
					break;
				}
				// Returning false lets the scroll view still process the event for its own
				// pull-to-refresh handling.
				return false;
			}
		});
	}

	/**
	 * Read by initData and by onHiddenChanged each time the fragment is shown again.
	 */
	public Bundle getTagBundle() {
		return bundle;
	}

	public void setTagBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareMoreFragment");
		// Marks that onResume should restart playback of the current page.
		isPuase = true;
		// 暂停播放视频
		if (squareMoreAdapter != null) {
			squareMoreAdapter.stopAllPlayVideo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SquareMoreFragment");
		// Playback restarts only after a real pause and only while visible, and only if pages are
		// loaded. The flag is cleared after a resume attempt while visible.
		if (isPuase && !isHide) {
			// 继续播放视频
			if (squareMoreAdapter != null && listMoreBeans != null
					&& listMoreBeans.size() > 0) {
				squareMoreAdapter.startPlayVideo(intSelectPosition);
			}
			isPuase = false;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.e("onHiddenChanged-->" + hidden);
		// Stored for onResume, which must not start playback while the fragment is hidden.
		isHide = hidden;
		if (hidden) {
			// 停止播放视频
			if (squareMoreAdapter != null) {
				squareMoreAdapter.stopAllPlayVideo();
			}
		} else {
			// 在继续播放视频播放器，判断是不是要切换一个新播放器
			int newColumnId = -1, newPosition = -1;
			if (getTagBundle() != null) {
				MainBean mainBean = (MainBean) getTagBundle().getSerializable(
						"mainBean");
				newColumnId = mainBean.getDataId();
				newPosition = mainBean.getPosition();
			}
			// 更新数据
			if (newColumnId != -1 && newPosition != -1) {
				columnId = newColumnId;
				position = newPosition;
				intSelectPosition = position;
				page = 1;
				// 清楚数据
				if (listMoreBeans != null) {
					listMoreBeans.clear();
					squareMoreAdapter = new SquareMoreAdapter(getActivity(),
							listMoreBeans, true, false);
					squareMoreViewPager.setAdapter(squareMoreAdapter);
				}
				getSqureMoreInfoByServer();
			} else {
				// 说明是原来的播放器,则继续播放
				if (squareMoreAdapter != null && listMoreBeans != null
						&& listMoreBeans.size() >= intSelectPosition) {
					squareMoreViewPager.setCurrentItem(intSelectPosition);// 切换到那个视频的位置
					squareMoreAdapter.startPlayVideo(intSelectPosition);
				} else {
					getSqureMoreInfoByServer();
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean");
		if (commentInfo != null) {
			// The count is applied only when the current page's video id equals the event's
			// getCreateTime value as an int. The adapter then updates that page.
			if (squareMoreAdapter != null && listMoreBeans != null && listMoreBeans.size() > intSelectPosition) {
				if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime()
						.intValue()) {
					squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.UserInfo userInfo) {
		// Replaces the user info on the current page's bean only, and only when that index exists.
		if (userInfo != null && listMoreBeans != null && listMoreBeans.size() > intSelectPosition) {
			listMoreBeans.get(intSelectPosition).setUserInfo(userInfo);
		}
	}

	@Subscribe
	public void onEventMainThread(VideoHiddenStatus hiddenStatus) {
		if (hiddenStatus != null) {
			// The event applies when its biaoji is "all" or "SquareMoreFragment". Only status 1
			// stops playback. Other statuses are ignored.
			if ("all".equals(hiddenStatus.getBiaoji())
					|| "SquareMoreFragment".equals(hiddenStatus.getBiaoji())) {
				if (1 == hiddenStatus.getStatus()) {
					if (squareMoreAdapter != null) {
						squareMoreAdapter.stopAllPlayVideo();
					}
				}
			}
		}
	}

	/**
	 * 请求广场更多信息
	 */
	public void getSqureMoreInfoByServer() {
		if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
			// With no network no request is sent. The toast shows and any running refresh ends, so
			// the spinner does not hang.
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			// 请求结束
			if (pullToRefreshScrollView.isRefreshing()) {
				pullToRefreshScrollView.onRefreshComplete();
			}
		} else {
			// 显示进度框
			if ((!pullToRefreshScrollView.isRefreshing())
					&& (progressDialog == null)) {
				progressDialog = ProgressDialog.show(getActivity(), "稍后",
						"正在加载,请稍后...");
				progressDialog.show();
			}
			// 请求参数
			Map<String, String> params = new HashMap<String, String>();
			params.put("columnId", "" + columnId);
			// pageSize is fixed at 10. The append math in the success path depends on the count
			// that actually arrives.
			params.put("pageSize", "10");
			params.put("page", "" + page);
			params.put("platform", "android");
			params.put("appversion",
					Utils.getSofftVersion(getActivity()));
			String userId = SPUtils.getInstance(getActivity()).getData(
					"LOGIN_USER", null);
			// userId is sent only when a non-blank value is stored under "LOGIN_USER".
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				params.put("userId", userId);
			}
			// This try catches exceptions thrown while sending. The callbacks below handle
			// failures that happen after sending.
			try {
				// 请求网络数据
				NetWorkUtil
						.getInitialize()
						.sendPostRequest(
								getActivity(),
								"https://api.videoservice.example/twitter/v2/service/pub/video/column/list",
								params, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException exception,
											String err) {
										// 停止刷新事件
										if (pullToRefreshScrollView
												.isRefreshing()) {
											pullToRefreshScrollView
													.onRefreshComplete();
										}
										if ((progressDialog != null)
												&& (progressDialog
														.isShowing())) {
											progressDialog.cancel();
											progressDialog = null;
										}
										// Rolls back the pull-up increment. Page 1 stays 1.
										if (page > 1) {
											page--;
										}
										// 显示错误
										ToastAlone.showToast(getActivity(),
												"请求失败", Toast.LENGTH_LONG);
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {

										// 停止刷新事件
										if (pullToRefreshScrollView
												.isRefreshing()) {
											pullToRefreshScrollView
													.onRefreshComplete();
										}
										if ((progressDialog != null)
												&& (progressDialog
														.isShowing())) {
											progressDialog.cancel();
											progressDialog = null;
										}
										// 判断
										if (responseInfo != null) {
											String json = responseInfo.result;
											if (json != null
													&& (!TextUtils.isEmpty(json
															.trim()))) {
												try {
													LogUtils.e("json-->" + json);
													Gson gson = new GsonBuilder()
															.serializeNulls()
															.create();
													Type type = new TypeToken<SquareMoreInfoBean>() {
													}.getType();

													SquareMoreInfoBean squareInfoBean = gson
															.fromJson(json, type);
													if (squareInfoBean != null) {
														// Only a code equal to "0" after trimming counts as
														// success. Any other code falls to the message
														// branch.
														if (squareInfoBean
																.getCode() != null
																&& ("0"
																		.equals(squareInfoBean
																				.getCode()
																				.trim()))) {
															List<SquareMoreInfoBean.MoreBean> listMore = squareInfoBean
																	.getResult();
															if (listMore != null) {
																if (listMore
																		.size() > 0) {
																	// Append path. For example, with 10 loaded and 10
																	// arriving, the list grows to 20 and
																	// intSelectPosition becomes 20 - 10 = 10, the first
																	// new item, where the pager moves and playback
																	// starts.
																	if (listMoreBeans != null
																			&& listMoreBeans
																					.size() > 0) {
																		listMoreBeans
																				.addAll(listMore);
																		squareMoreAdapter
																				.notifyDataSetChanged();
																		intSelectPosition = listMoreBeans
																				.size()
																				- listMore
																						.size();
																	} else {
																		// Replace path. The list reference from the response
																		// becomes the data, and a new adapter is attached.
																		// The pager goes to intSelectPosition, which is the
																		// bundle position or 0 after a pull-down.
																		listMoreBeans = listMore;
																		squareMoreAdapter = new SquareMoreAdapter(
																				getActivity(),
																				listMoreBeans,
																				true,
																				false);
																		squareMoreViewPager
																				.setAdapter(squareMoreAdapter);
																		squareMoreViewPager
																				.setCurrentItem(intSelectPosition);
																	}
																	squareMoreViewPager
																			.setCurrentItem(intSelectPosition);
																	if (squareMoreAdapter != null) {
																		squareMoreAdapter
																				.startPlayVideo(intSelectPosition);
																	}
																} else {
																	// 显示错误
																	ToastAlone
																			.showToast(
																					getActivity(),
																					"暂无数据",
																					Toast.LENGTH_LONG);
																	if (page > 1) {
																		page--;
																	}
																}
															} else {
																// 显示错误
																ToastAlone
																		.showToast(
																				getActivity(),
																				"请求失败",
																				Toast.LENGTH_LONG);
																if (page > 1) {
																	page--;
																}
															}

														} else {
															// 显示错误
															if (squareInfoBean
																	.getMsg() != null
																	&& (!TextUtils
																			.isEmpty(squareInfoBean
																					.getMsg()
																					.trim()))) {
																ToastAlone
																		.showToast(
																				getActivity(),
																				squareInfoBean
																						.getMsg(),
																				Toast.LENGTH_LONG);
															} else {
																ToastAlone
																		.showToast(
																				getActivity(),
																				"请求失败",
																				Toast.LENGTH_LONG);
															}
															if (page > 1) {
																page--;
															}
														}
													} else {
														// 显示错误
														ToastAlone
																.showToast(
																		getActivity(),
																		"请求失败",
																		Toast.LENGTH_LONG);
														if (page > 1) {
															page--;
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
													// 显示错误
													ToastAlone.showToast(
															getActivity(),
															"请求失败",
															Toast.LENGTH_LONG);
													if (page > 1) {
														page--;
													}
												}
											} else {
												// 显示错误
												ToastAlone.showToast(
														getActivity(), "请求失败",
														Toast.LENGTH_LONG);
												if (page > 1) {
													page--;
												}
											}
										} else {
											// 显示错误
											ToastAlone.showToast(getActivity(),
													"请求失败", Toast.LENGTH_LONG);
											if (page > 1) {
												page--;
											}
										}
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
				// 显示错误
				ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
				// 停止刷新事件
				if (pullToRefreshScrollView.isRefreshing()) {
					pullToRefreshScrollView.onRefreshComplete();
				}
				if ((progressDialog != null) && (progressDialog.isShowing())) {
					progressDialog.cancel();
					progressDialog = null;
				}
				if (page > 1) {
					page--;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the bus stops delivering events to this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
