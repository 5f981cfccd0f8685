/*
 * Shows a paged list of videos in a pull-to-refresh list and keeps one row playing at a time. The
 * first page comes either from the starting intent's extras (list, page, position, title, column
 * id) or from the server, and pulling down or up reloads page 1 or fetches the next page through
 * getHotVideoInfoByServer. When scrolling stops, the handler picks the row to play, and that
 * choice is shared with the lifecycle and event handlers through intSelectPosition. initData and
 * addLisenter use the list views that initViews builds, so initViews must run first. The EventBus
 * registration made in initViews is released in onDestroy.
 */
package com.example.cloudvideo.module.square.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.module.square.adapter.SquareMoreBaseAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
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

public class SquareMoreActivity extends BaseActivity {

	private Bundle bundle;// 存放Bundle

	private boolean isPuase = false;// 是否处于暂停状态->onPause()
	private boolean isHide = false;// 是否处于隐藏状态

	private View squareMoreView;// 布局View
	private PullToRefreshListView plListView;// 下拉刷新，上拉加载
	private ListView listView;// ListView控件
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;// list数据集合
	private SquareMoreBaseAdapter squareMoreAdapter;
	private Gson gson;
	private ProgressDialog progressDialog;// 显示请求框对象
	/**
	 * Data index of the row last told to start playing; the scroll handler compares against it so
	 * that a row that is already playing is not restarted.
	 */
	private int lastPosition;
	private int lastFirstPosition;
	/**
	 * Data index of the row that is playing or should play next; onResume and the EventBus
	 * handlers read it as the current row.
	 */
	private int intSelectPosition = 0;

	private int firstVisibleIndex;
	private int screenHeight;

	private int viewHeight;// 存放ListView中条目布局的高度

	private int columnId = -1;// 专栏Id，-1表示未指定专栏
	private int position = -1;
	/**
	 * Pull-up raises this before requesting, and every failed or empty response lowers it again,
	 * so it always names the last page that loaded.
	 */
	private int page = 1;// 当前请求的页码
	private String title = "";


	@Override
	public void initViews() {

		// The onEventMainThread handlers below only receive events after this registration, which
		// onDestroy removes.
		EventBus.getDefault().register(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		squareMoreView = LayoutInflater.from(SquareMoreActivity.this).inflate(
				R.layout.activity_square_more, null);
		setContentView(squareMoreView);

		plListView = (PullToRefreshListView) squareMoreView
				.findViewById(R.id.pullListView_square_more);
		plListView.setMode(PullToRefreshBase.Mode.BOTH);// 设置可以下拉刷新和上拉加载
		listView = plListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.color_fafafa)));
		listView.setDividerHeight(10);
		// Doubling the friction makes flings stop sooner, so the list settles near a single video
		// row.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
		listView.setFastScrollEnabled(false);

	}

	@Override
	public void initData() {
		screenHeight = Utils.getScreenWithAndHeight(this)[1];// 屏幕高度
		// The cast applies to the product before the subtraction: with a 1920 px screen and a 120
		// px title bar, 1920 - (int)(300.0) = 1620.
		viewHeight = screenHeight
				- (int) (getResources().getDimensionPixelOffset(
						R.dimen.dimen_title_bar_height) * 2.5);// 根据屏幕高度计算得出的条目高度

		if (getIntent().getExtras() != null) {// 获取传递过来的信息，并给变量赋值
			// This local shadows the bundle field, so getTagBundle does not see the intent extras.
			Bundle bundle = getIntent().getExtras();
			listMoreBeans = (List<SquareMoreInfoBean.MoreBean>) bundle
					.getSerializable("listMoreBeans");
			// Bundle.getInt gives 0 when the key is missing; the else branch below resets page to
			// 1 when no list arrived.
			page = bundle.getInt("page");
			intSelectPosition = bundle.getInt("position");
			title = bundle.getString("title", "");
			columnId = bundle.getInt("columnId", -1);
		}

		new TitleBarManager(SquareMoreActivity.this, title, true, false);

		gson = new GsonBuilder().serializeNulls().create();// 初始化Gson对象
		if (listMoreBeans != null && listMoreBeans.size() > 0) {// 当数据集合存在的时候
			squareMoreAdapter = new SquareMoreBaseAdapter(
					SquareMoreActivity.this, listMoreBeans, true, 1,false);

			plListView.setAdapter(squareMoreAdapter);
			// List positions run one ahead of data indices because of the header row, so data
			// index 3 selects list position 4.
			listView.setSelection(intSelectPosition + 1);// 设置选中条目位置
			if (squareMoreAdapter != null) {
				squareMoreAdapter.setStartPalyPosition(intSelectPosition);// 设置开始播放条目位置
			}
		} else {// 当数据不存在的时候
			page = 1;// 默认设置为第一页
			intSelectPosition = 0;// 设置默认首选条目位置
			// Left null so that the success callback builds a fresh adapter rather than appending
			// to an empty list.
			listMoreBeans = null;
			getHotVideoInfoByServer();
		}

	}

	@Override
	public void addLisenter() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 当滚动停止时执行
					try {
						// At the top the first child is the list's header, so the first row counts from position 1.
						int fristPos = Math.max(view.getFirstVisiblePosition(), 1);// 获取第一个可见条目
						int lastPos = view.getLastVisiblePosition();// 获取最后一个可见条目
						// With two rows on screen, the first one keeps playing while less than
						// half a screen of it has scrolled off the top. With a 1920 px screen, a
						// top of -700 is at least -960 and plays fristPos - 1, while a top of
						// -1000 plays lastPos - 1.
						if (listView.getChildCount() == 2) {// 可见条目为2个的情况
							View fristView = listView.getChildAt(0);// 获取第一条目View
							if (fristView != null) {
								int[] location = new int[2];// 保存View的坐标
								fristView.getLocationInWindow(location);// 获取View在窗口中的坐标
								if (location[1] >= -screenHeight / 2) {// 第一条目移出屏幕的部分未超过屏幕高度一半时
									if (lastPosition != fristPos - 1) {// 与上次播放的位置不同时才切换
										squareMoreAdapter
												.setStartPalyPosition(fristPos - 1);// 开始播放当前条目
										lastPosition = fristPos - 1;// 给定上一个播放的位置数据值
										intSelectPosition = fristPos - 1;
									}
								} else {
									if (lastPosition != lastPos - 1) {
										squareMoreAdapter
												.setStartPalyPosition(lastPos - 1);
										lastPosition = lastPos - 1;
										intSelectPosition = lastPos - 1;
									}
								}
							}
						} else if (listView.getChildCount() == 1) {
							if (lastPosition != fristPos - 1) {
								squareMoreAdapter.setStartPalyPosition(fristPos - 1);
								lastPosition = fristPos - 1;
								intSelectPosition = fristPos - 1;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指离开后惯性滑动
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触屏拖动
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisibleIndex = firstVisibleItem;
			}
		});

		plListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				intSelectPosition = 0;// 设置首选条目位置为0
				// Page 1 together with a null list makes the success callback replace the adapter
				// instead of appending to it.
				page = 1;// 设置请求第几页
				if (listMoreBeans != null) {// 当数据集合存在的时候执行
					listMoreBeans.clear();// 清空集合
					// The adapter shows this list: its player stops and the rows go with the items.
					squareMoreAdapter.stopAllPlayVideo();
					squareMoreAdapter.notifyDataSetChanged();
					listMoreBeans = null;// 集合对象为空
				}
				getHotVideoInfoByServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				page++;// 当前页加1
				getHotVideoInfoByServer();
			}

		});

	}

	@Override
	public void onClick(View view) {


	}

	/*
	 * 传递Bundle过来
	 */
	public void setTagBundle(Bundle tagBundle) {
		this.bundle = tagBundle;
	}

	/*
	 * 把Bundle传递过去
	 */
	public Bundle getTagBundle() {

		return bundle;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name used for analytics here matches the tag checked in the VideoHiddenStatus
		// handler.
		MobclickAgent.onPageEnd("SquareMoreFragment");
		isPuase = true;// 标记为暂停状态
		if (squareMoreAdapter != null) {// 当条目适配器存在的时候
			squareMoreAdapter.stopAllPlayVideo();// 停止所有可见条目视频播放
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SquareMoreFragment");
		// isPuase stops a first onResume, which comes before any pause, from restarting playback.
		if (isPuase && !isHide) {// 从暂停状态恢复且未隐藏时才恢复播放
			if (squareMoreAdapter != null) {
				if (listMoreBeans != null && listMoreBeans.size() > 0) {
					squareMoreAdapter.setStartPalyPosition(intSelectPosition);
				}
			}
			isPuase = false;
		}
	}

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean");
		if (commentInfo != null) {
			// The size check keeps intSelectPosition inside the list, so only the current row can
			// receive the comment update.
			if (squareMoreAdapter != null && listMoreBeans != null && listMoreBeans.size() > intSelectPosition) {
				if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo
						.getCreateTime().intValue()) {
					squareMoreAdapter
							.setPingLunNumber(intSelectPosition, commentInfo);
				}
			}
		}

	}

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.UserInfo userInfo) {
		if (userInfo != null && listMoreBeans != null && listMoreBeans.size() > intSelectPosition) {
			// Only the data item changes here; the adapter is not told to redraw.
			listMoreBeans.get(intSelectPosition).setUserInfo(userInfo);
		}
	}

	@Subscribe
	public void onEventMainThread(VideoHiddenStatus status) {
		// Events tagged "all" or with this screen's tag apply here, and a status of 1 stops all
		// playback.
		if (status != null && ("all".equals(status.getBiaoji())
				|| "SquareMoreFragment".equals(status.getBiaoji()))) {
			if (1 == status.getStatus()) {
				if (squareMoreAdapter != null) {
					squareMoreAdapter.stopAllPlayVideo();
				}
			}
		}
	}

	public void getHotVideoInfoByServer() {
		// The modal dialog appears only when no pull gesture is already showing its own indicator
		// and no dialog is open yet. Both callbacks close whichever indicator is showing.
		if (progressDialog == null && !plListView.isRefreshing()) {// 创建对话框
			progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		Map<String, String> params = new HashMap<>();
		params.put("page", String.valueOf(page));// 显示指定页码数据
		params.put("pageSize", "9");// 每页的数据数量
		String url = "";
		// A column id other than -1 picks the column list endpoint and sends the id along;
		// otherwise the home video list is requested. Each page holds 9 items.
		if(-1 != columnId){
			params.put("columnId", columnId+"");
			url = "https://api.videoapp.example/twitter/v2/service/pub/video/column/list";
		} else {
			url = "https://api.videoapp.example/twitter/v2/service/pub/home/videos";
		}
		NetWorkUtil.getInitialize().sendPostRequest(this,
				url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog != null && !plListView.isRefreshing()) {
							progressDialog.cancel();
							progressDialog = null;
						} else if (plListView.isRefreshing()) {
							plListView.onRefreshComplete();
						}
						if(responseInfo != null && !TextUtils.isEmpty(responseInfo.result)){
							String json = responseInfo.result;
							Type type = new TypeToken<SquareMoreInfoBean>(){}.getType();
							SquareMoreInfoBean squareInfoBean = null;
							try {
								squareInfoBean = gson.fromJson(json, type);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (null != squareInfoBean) {
								if (null != squareInfoBean.getCode()
										&& "0".equals(squareInfoBean.getCode()
												.trim())) {
									List<SquareMoreInfoBean.MoreBean> listMore = squareInfoBean.getResult();
									if (null != listMore){
										if (listMore.size() > 0) {
											plListView.setMode(PullToRefreshBase.Mode.BOTH);
											if (listMoreBeans != null && listMoreBeans.size() > 0) {
												listMoreBeans.addAll(listMore);
												squareMoreAdapter.notifyDataSetChanged();
												// Points at the first newly appended item: 9 rows
												// plus 9 new gives 18 - 9 = 9, which selects list
												// position 10 and starts playing it.
												intSelectPosition = listMoreBeans.size() - listMore.size();
											} else {
												// The response list becomes the backing list itself,
												// so later appends and pull-down clears act on the
												// list the new adapter holds.
												listMoreBeans = listMore;
												squareMoreAdapter = new SquareMoreBaseAdapter(
														SquareMoreActivity.this,
														listMoreBeans, true, 1, false);
												plListView.setAdapter(squareMoreAdapter);
											}
											listView.setSelection(intSelectPosition + 1);// 设置选中条目位置
											if (squareMoreAdapter != null) {
												squareMoreAdapter.setStartPalyPosition(intSelectPosition);// 设置开始播放条目位置
											}
										} else {
											// An empty page after the first means the end of the
											// list, so the page number steps back and later pulls
											// ask for the same page again.
											if (page > 1) {
												page--;
												ToastAlone.showToast(SquareMoreActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(SquareMoreActivity.this, "暂无数据", Toast.LENGTH_LONG);
											}
										}
									} else {
										ToastAlone.showToast(SquareMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								} else {
									if (null != squareInfoBean.getMsg()
											&& !TextUtils.isEmpty(squareInfoBean
													.getMsg().trim())) {
										ToastAlone.showToast(SquareMoreActivity.this, squareInfoBean.getMsg(), Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(SquareMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
									if (page > 1) {
										page--;
									}
								}
							} else {
								ToastAlone.showToast(SquareMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}
						} else {
							ToastAlone.showToast(SquareMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page--;
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null && !plListView.isRefreshing()) {
							progressDialog.cancel();
							progressDialog = null;
						} else if (plListView.isRefreshing()) {
							plListView.onRefreshComplete();
						}
						// On network failure the page is rolled back the same way as on a bad
						// response, and the list is left unchanged.
						if (page > 1) {
							page--;
						}
						ToastAlone.showToast(SquareMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews, so the destroyed activity stops receiving
		// events.
		EventBus.getDefault().unregister(this);
	}
}
