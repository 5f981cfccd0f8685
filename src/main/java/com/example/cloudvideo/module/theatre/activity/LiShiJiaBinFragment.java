/*
 * Shows a paged list of guest films for the "type" held in intJiaBinType (default 0), posting the
 * clicked guest onto the default EventBus. onActivityCreated wires the pull-to-refresh list, then
 * initData sends the first request only when no list is held, and otherwise reattaches the kept
 * adapter. A pull-up increments page and calls getInfoByServer, which posts type, pageSize 10,
 * page and an optional userId. The callback creates the adapter from the first non-empty page and
 * appends later pages into that list. Unlike row clicks, a load posts nothing to the bus.
 */
package com.example.cloudvideo.module.theatre.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SmallTheatreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.theatre.adapter.JiaBinAdapter;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 历史嘉宾
 */
public class LiShiJiaBinFragment extends Fragment {
	/**
	 * Sent as the "type" body parameter; only the value 0 triggers the initial load and lets
	 * onSuccess store results.
	 */
	private int intJiaBinType = 0;// 本期嘉宾 1, 历史嘉宾 0
	private View JiaBinView;
	private PullToRefreshListView jiaBinListView;
	private JiaBinAdapter jiaBinAdapter;
	private ProgressDialog progressDialog;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	/**
	 * A 1-based page number, raised before each pull-up request and lowered when that request
	 * fails, has no network or returns an empty page.
	 */
	private int page = 1;
	private String userId;
	/**
	 * Null until the first non-empty successful response, and used by initData to choose between
	 * requesting and reattaching the adapter.
	 */
	private List<SmallTheatreInfoBean.GuestFilmVo> listLiShi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			// With no arguments bundle the default of 0 stays.
			intJiaBinType = getArguments().getInt("intJiaBinType", 0);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		JiaBinView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_arena_fragment, container, false);
		return JiaBinView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first because initData and addListener read jiaBinListView.
		initViews();
		initData();
		addListener();
	}

	private void initViews() {
		jiaBinListView = (PullToRefreshListView) JiaBinView
				.findViewById(R.id.prListView_arena);
		// Only pull-up loading is enabled, so the pull-down callback does nothing.
		jiaBinListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void initData() {
		if (0 == intJiaBinType) {
			if (listLiShi == null) {
				this.getInfoByServer();
			} else {
				// 视图重建(如从返回栈回来)时, 新列表接上已有的适配器
				jiaBinListView.setAdapter(jiaBinAdapter);
			}
		}
	}

	public void addListener() {
		jiaBinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (listLiShi != null && listLiShi.size() > 0) {
					// 列表带有下拉头部, 位置需减一
					SmallTheatreInfoBean.GuestFilmVo guestFilmVo = listLiShi.get(position - 1);
					EventBus.getDefault().post(guestFilmVo);
				}
			}
		});
		// 上拉加载下一页
		jiaBinListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, page goes from 1 to 2 here, and a failed or empty response brings
				// it back to 1.
				page++;
				getInfoByServer();
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		// 离开界面时关掉加载框, 以免窗口泄漏
		if (progressDialog != null)
			progressDialog.cancel();
		super.onDestroy();
	}

	/**
	 * 请求嘉宾列表
	 */
	public void getInfoByServer() {
		// With no network, no request is sent; the indicator stops and any pull-up increment is
		// reverted.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "\u65e0\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
			jiaBinListView.onRefreshComplete();
			if (page > 1)
				page--;
			return;
		} else {
			// Only the newest dialog is kept in the field, and it is the one the callbacks and
			// onDestroy cancel.
			progressDialog = ProgressDialog.show(getActivity(), "\u7a0d\u540e",
					"\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
			progressDialog.show();
			requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("type", "" + intJiaBinType);
			// Each request asks for 10 items.
			requestParams.addBodyParameter("pageSize", "" + 10);
			requestParams.addBodyParameter("page", "" + page);
			userId = SPUtils.getInstance(getActivity()).getData(
					"LOGIN_USER", null);
			// A userId is attached only when the stored login value is non-blank.
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				requestParams.addBodyParameter("userId", userId);
			}
			// A fresh client is built per request, with a 30000 timeout and a short cache expiry.
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.videoservice.example/twitter/v2/service/pub/guestFilm/list", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String err) {
							progressDialog.cancel();
							jiaBinListView.onRefreshComplete();
							// Undoing the increment means the next pull-up requests the same page
							// again.
							if (page > 1)
								page--;
							ToastAlone.showToast(getActivity(), "\u8bf7\u6c42\u5931\u8d25",
									Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// UI indicators are cleared before parsing, so every branch below ends
							// with the list idle.
							progressDialog.cancel();
							jiaBinListView.onRefreshComplete();
							if (responseInfo != null) {
								String json = responseInfo.result;
								LogUtils.e("json-->" + json);
								if (json != null
										&& !TextUtils.isEmpty(json.trim())) {
									try {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										Type type = new TypeToken<SmallTheatreInfoBean>() {
										}.getType();
										SmallTheatreInfoBean smallTheatreInfoBean = gson
												.fromJson(json, type);
										if (smallTheatreInfoBean != null) {
											// The trimmed code "0" means success; otherwise a
											// non-blank server msg is shown, else a generic
											// message.
											if (smallTheatreInfoBean.getCode() != null
													&& "0".equals(smallTheatreInfoBean
															.getCode().trim())) {
												List<SmallTheatreInfoBean.GuestFilmVo> lists = smallTheatreInfoBean
														.getResult();
												if (lists != null
														&& lists.size() > 0) {
													if (0 == intJiaBinType) {// 历史嘉宾
														// The first page becomes the adapter's backing list;
														// later pages are appended to it, and the adapter is
														// told to redraw.
														if (listLiShi == null) {
															listLiShi = lists;
															jiaBinAdapter = new JiaBinAdapter(
																	getActivity(),
																	intJiaBinType,
																	listLiShi);
															jiaBinListView
																	.setAdapter(jiaBinAdapter);
														} else {
															listLiShi
																	.addAll(lists);
															jiaBinAdapter
																	.notifyDataSetChanged();
														}
													}
												} else if (page > 1) {
													page--;
													ToastAlone.showToast(getActivity(), "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_LONG);
												} else {
													ToastAlone
															.showToast(
																	getActivity(),
																	"\u6682\u65e0\u6570\u636e",
																	Toast.LENGTH_LONG);
												}
											} else if (smallTheatreInfoBean
													.getMsg() != null
													&& !TextUtils
															.isEmpty(smallTheatreInfoBean
																	.getMsg()
																	.trim())) {
												ToastAlone
														.showToast(
																getActivity(),
																smallTheatreInfoBean
																		.getMsg(),
																Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(
														getActivity(), "\u8bf7\u6c42\u5931\u8d25",
														Toast.LENGTH_LONG);
											}
										} else {
											ToastAlone.showToast(getActivity(),
													"\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
										}
									} catch (Exception e) {
										// Parse errors and null fields thrown by the getters all
										// end in the generic message.
										e.printStackTrace();
										ToastAlone.showToast(getActivity(),
												"\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
									}
								} else {
									ToastAlone.showToast(getActivity(), "\u8bf7\u6c42\u5931\u8d25",
											Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(getActivity(), "\u8bf7\u6c42\u5931\u8d25",
										Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
}
