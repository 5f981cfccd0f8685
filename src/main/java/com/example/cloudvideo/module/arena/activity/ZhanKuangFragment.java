/*
 * Shows an arena's entry videos in a two-column grid, loaded from the server ten per page: pulling
 * down reloads from page 1 and pulling up appends the next page. Arguments are read in
 * onActivityCreated, then getZhangKuangByServer posts the request, and its callback either hands
 * the parsed result to showZhangKuang or calls loadFail, which rolls the page counter back. The
 * fragment stays registered on EventBus from onCreate to onDestroy, so like and pei events from
 * the video player can update the row last opened, tracked by selectPosition. Each successful load
 * also posts its result on EventBus unless isMyCompetition is set.
 */
package com.example.cloudvideo.module.arena.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.arena.adapter.ZhanKuangAdapter;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 擂台"战况"页：擂台的全部参赛视频（两列），下拉刷新、上拉加载更多。
 * 每次加载成功都把 ZhangKuangResult 发给 EventBus，擂台页据此显示"战况(总数)"。
 * 参数（CanYuLeiTaiPagerAdapter）：competitionId(int)、isFinish(boolean)。
 */
public class ZhanKuangFragment extends Fragment implements AdapterView.OnItemClickListener {

	private View zhanKuangView;
	private PullToRefreshGridView zhanKuangGridView;
	/**
	 * Null until the first non-empty page arrives; after that it is the list handed to the
	 * adapter, and later pages are added to it before notifyDataSetChanged is called.
	 */
	private List<ZhanKuangJsonBean.ZhangKuangInfoBean> listZhangKuangs;
	private ZhanKuangAdapter zhanKuangAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Stays -1 when no arguments are set, and that value is then sent to the server unchanged.
	 */
	private int competitionId = -1;// 擂台id
	private boolean isFinish;// 擂台是否完结
	/**
	 * Page number of the last request, starting at 1; pull-up increments it before requesting, and
	 * failures or an empty result step it back.
	 */
	private int page = 1;
	/**
	 * Index of the row last opened in the player; like and pei events update only this row, and -1
	 * means nothing has been opened yet.
	 */
	private int selectPosition = -1;// 当前点击条的位置
	/**
	 * true：只查我参加的擂台视频（WoShiLeiZhuFragment）
	 */
	protected boolean isMyCompetition = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than in view creation, so events keep arriving until
		// onDestroy unregisters, even while the view is rebuilt.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		zhanKuangView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_zhankuang_fragment, container, false);
		return zhanKuangView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData starts a request that touches the grid, so initViews must run before it.
		initViews();
		initData();
		addListener();
	}

	private void initViews() {
		zhanKuangGridView = (PullToRefreshGridView) zhanKuangView.findViewById(R.id.prGridView_zhankuang);
		zhanKuangGridView.getRefreshableView().setNumColumns(2);
		// BOTH enables the pull-down (reload) and pull-up (next page) gestures that addListener
		// handles.
		zhanKuangGridView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void initData() {
		// Without arguments, competitionId stays -1 and isFinish stays false.
		if (getArguments() != null) {
			competitionId = getArguments().getInt("competitionId", -1);
			isFinish = getArguments().getBoolean("isFinish", false);
		}
		page = 1;
		getZhangKuangByServer();
	}

	private void addListener() {
		zhanKuangGridView.setOnItemClickListener(this);
		zhanKuangGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 1;
				// Emptying the rows first makes showZhangKuang take its branch that replaces the
				// list and builds a new adapter, instead of appending.
				if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
					listZhangKuangs.clear();
					zhanKuangAdapter.notifyDataSetChanged();
				}
				getZhangKuangByServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Advanced before the request; loadFail, the no-network path and an empty result
				// each step it back, so the same page is asked for again on the next pull.
				page++;
				getZhangKuangByServer();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores taps that arrive before data is loaded or that point past the end of the list.
		if (listZhangKuangs != null && listZhangKuangs.size() > position) {
			// Remembered so that the like and pei events sent back from VideoPlayActivity can be
			// applied to this row.
			selectPosition = position;
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("competitionId", competitionId);
			intent.putExtra("platform", 2);
			intent.putExtra("videoId", listZhangKuangs.get(position).getVideoId());
			startActivity(intent);
		}
	}

	/**
	 * 视频播放页点赞/取消点赞后同步到列表
	 */
	@Subscribe
	public void onEventMainThread(ZhanKuangDianZanBean dianZanBean) {
		// Every registered instance receives the event, so each one checks it against its own
		// arena and its selected row.
		if (dianZanBean != null && isSelectVideo(dianZanBean.getCompetitionId(), dianZanBean.getVideoId())) {
			zhanKuangAdapter.setDianZanNumber(selectPosition, dianZanBean);
		}
	}

	/**
	 * 视频播放页点呸/取消点呸后同步到列表
	 */
	@Subscribe
	public void onEventMainThread(ZhangKuangPeiBean peiBean) {
		if (peiBean != null && isSelectVideo(peiBean.getCompetitionId(), peiBean.getVideoId())) {
			zhanKuangAdapter.setPeiNumber(selectPosition, peiBean);
		}
	}

	// 事件是否属于本擂台、且是最后点开的那条视频
	private boolean isSelectVideo(int eventCompetitionId, int eventVideoId) {
		// The adapter check means a list has been loaded, since both are set together. The size
		// check covers rows cleared by a pull-down, and the video id comparison rejects a
		// different video that now sits at the same index after a reload.
		return zhanKuangAdapter != null && competitionId == eventCompetitionId && selectPosition >= 0
				&& listZhangKuangs.size() > selectPosition
				&& listZhangKuangs.get(selectPosition).getVideoId() == eventVideoId;
	}

	// 请求结束：关闭加载框或结束刷新
	private void loadFinish() {
		// A pull gesture uses the grid's own refresh indicator; any other request opened the
		// dialog, so the matching one is closed.
		if (zhanKuangGridView.isRefreshing()) {
			zhanKuangGridView.onRefreshComplete();
		} else if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	// 请求失败：提示并退回页码
	private void loadFail(String msg) {
		// A null or blank server message falls back to a generic text.
		if (msg != null && !TextUtils.isEmpty(msg.trim())) {
			ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
		} else {
			ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
		}
		// Undoes the pull-up increment so the failed page is retried; page 1 is never decremented.
		if (page > 1) {
			page--;
		}
	}

	// 获取擂台战况
	public void getZhangKuangByServer() {
		// With no network nothing is sent, so the refresh indicator is cleared and the page rolled
		// back here rather than through loadFinish and loadFail.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			if (zhanKuangGridView.isRefreshing()) {
				zhanKuangGridView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			return;
		}
		// Pull gestures already show an indicator, so the blocking dialog is used only for calls
		// not started by a pull, such as the first load from initData.
		if (!zhanKuangGridView.isRefreshing()) {
			progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");// 每页数量
		params.put("page", page + "");// 页码
		params.put("competitionId", competitionId + "");// 擂台id
		params.put("isMyCompetition", isMyCompetition ? "1" : "0");// 0，查询所有擂台视频；1，仅查询我参加的擂台视频
		// userId is added only when a login id is stored; otherwise the request carries no user.
		String userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			params.put("userId", userId);// 用户id
		}
		try {
			NetWorkUtil.getInitialize().sendPostRequest(getActivity(), NetWorkConfig.GET_ZHUANGKUANG_INFO, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Runs before the getActivity check, so the indicator is closed even if the
					// fragment was detached while the request ran.
					loadFinish();
					// A detached fragment has no context for toasts or views, so the response is
					// dropped.
					if (getActivity() == null) {
						return;
					}
					String json = responseInfo == null ? null : responseInfo.result;
					LogUtils.e("json-->" + json);
					if (json == null || TextUtils.isEmpty(json.trim())) {
						loadFail(null);
						return;
					}
					ZhanKuangJsonBean kuangJsonBean;
					try {
						Gson gson = new GsonBuilder().serializeNulls().create();
						Type type = new TypeToken<ZhanKuangJsonBean>() {
						}.getType();
						kuangJsonBean = gson.fromJson(json, type);
					} catch (Exception e) {
						e.printStackTrace();
						loadFail(null);
						return;
					}
					if (kuangJsonBean == null) {
						loadFail(null);
					} else if (kuangJsonBean.getCode() == null || !"0".equals(kuangJsonBean.getCode()) || kuangJsonBean.getResult() == null) {
						loadFail(kuangJsonBean.getMsg());
					} else {
						showZhangKuang(kuangJsonBean.getResult());
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					loadFinish();
					if (getActivity() != null) {
						loadFail(null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// The request could not be posted at all, so the indicator opened above is closed and
			// the page rolled back.
			loadFinish();
			loadFail(null);
		}
	}

	// 显示一页战况
	private void showZhangKuang(ZhanKuangJsonBean.ZhangKuangResult result) {
		// Posted on every successful load, including empty pages, before the list itself is
		// examined.
		if (!isMyCompetition) {
			// 擂台页的"战况(总数)"
			EventBus.getDefault().post(result);
		}
		List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists = result.getList();
		if (lists != null && lists.size() > 0) {
			// Rows already present mean this is a later page, so it is appended and the existing
			// adapter is refreshed.
			if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
				listZhangKuangs.addAll(lists);
				zhanKuangAdapter.notifyDataSetChanged();
			} else {
				// First page, or the first after a pull-down cleared the rows: the returned list
				// is adopted, the empty-content view hidden, and a new adapter built with the
				// arena's finish state.
				listZhangKuangs = lists;
				zhanKuangGridView.setVisibility(View.VISIBLE);
				ContentNoneManager.getInstance().setData(null, zhanKuangView, null, 0).hidden();
				zhanKuangAdapter = new ZhanKuangAdapter(getActivity(), listZhangKuangs, isFinish, competitionId);
				zhanKuangGridView.setAdapter(zhanKuangAdapter);
			}
		} else if (page > 1) {
			ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
			page--;
		} else if (isMyCompetition) {
			zhanKuangGridView.setVisibility(View.GONE);
			ContentNoneManager.getInstance().setData(null, zhanKuangView, "更多精彩，等你参与", R.drawable.icon_pai_hang).show();
		} else {
			ContentNoneManager.getInstance().setData(null, zhanKuangView, "处处不同，不如舌战群雄，言值擂台，等你来战！", R.drawable.icon_pai_hang).show();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus stops delivering to this fragment
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
