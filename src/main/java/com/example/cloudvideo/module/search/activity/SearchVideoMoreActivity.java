/*
 * Shows paged video search results in a pull-to-refresh grid and opens the player for a tapped
 * video. The query comes from the launching intent's "name" extra or from the search box.
 * initData, the search button and both pull gestures each reset or advance page and then call
 * getSearchResultByServer, which posts name, page and a page size of 10 to the video-search
 * endpoint. The response callback either installs a fresh adapter when videoLists is empty or
 * appends to it, and paths that add no rows step page back so the next pull-up repeats that page.
 * initViews must bind the views before initData and addLisenter dereference them.
 */
package com.example.cloudvideo.module.search.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.search.adapter.SearchVideoAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVideoMoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private EditText searchEditText;
	private Button searchButton;
	private PullToRefreshGridView videoGridView;
	private ProgressDialog progressDialog;
	/**
	 * Query from the launching intent under "name". When it is non-empty, requests use it in place
	 * of the edit text until the search button is pressed; from then on the typed text is searched.
	 */
	private String name = null;
	/**
	 * Created only when the first non-empty page arrives. Clear-and-notify paths check that
	 * videoLists is non-empty first, which implies this adapter exists.
	 */
	private SearchVideoAdapter videoAdapter;
	/**
	 * The response's list object is adopted as is and shared with the adapter, so addAll and clear
	 * change the grid's contents directly.
	 */
	private List<SearchResultBean.VideoList> videoLists;// 视频列表
	/**
	 * One-based page number sent with each request. Pull-up raises it, and a new search or
	 * pull-down resets it to 1. Every rollback is guarded by page>1.
	 */
	private int page = 1;

	@Override
	public void initViews() {
		// Without extras, name stays null and initData starts no automatic search.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name", null);
		}
		setContentView(R.layout.activity_search_video_more);
		new TitleBarManager(SearchVideoMoreActivity.this, "相关视频", true, false);
		searchButton = (Button) findViewById(R.id.button_search);
		searchEditText = (EditText) findViewById(R.id.editText_search);
		videoGridView = (PullToRefreshGridView) findViewById(R.id.gridView_video);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page), handled in
		// addLisenter.
		videoGridView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		// Only a non-empty intent name starts a search here; it is also put in the box so later
		// button presses search it until edited.
		page = 1;
		if (name != null && !TextUtils.isEmpty(name)) {
			searchEditText.setText(name);
			getSearchResultByServer();
		}
	}

	@Override
	public void addLisenter() {
		searchButton.setOnClickListener(this);
		videoGridView.setOnItemClickListener(this);
		videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				page = 1;
				// Clearing in place keeps the adapter bound, and the empty list makes the response
				// install a new adapter instead of appending.
				if (videoLists != null && videoLists.size() > 0) {
					videoLists.clear();
					videoAdapter.notifyDataSetChanged();
				}
				getSearchResultByServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Raised before the request and rolled back if nothing new arrives. For example,
				// with page 3 shown, a failed pull-up for 4 leaves page at 3.
				page++;
				getSearchResultByServer();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// A new search restarts paging and empties the list, so the response installs a fresh
			// adapter instead of appending. The typed text is searched from now on.
			name = null;
			page = 1;
			if (videoLists != null && videoLists.size() > 0) {
				videoLists.clear();
				videoAdapter.notifyDataSetChanged();
			}
			getSearchResultByServer();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grid positions map directly onto videoLists indexes; only the video id is passed to the
		// player.
		startActivity(new Intent(this, VideoPlayActivity.class).putExtra(
				"videoId", videoLists.get(position).getId()));
	}

	/**
	 * 请求搜索结果
	 */
	public void getSearchResultByServer() {
		// No request is sent when the network status reports none.
		if (Utils.getNetWorkStatus(SearchVideoMoreActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone
					.showToast(SearchVideoMoreActivity.this, "无网络链接", Toast.LENGTH_LONG);
			// Nothing is sent: end the pull and undo a pull-up's page, as the failure paths do.
			videoGridView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		} else {
			String content = null;
			// A passed-in name (kept until the search button is pressed) wins over whatever is typed.
			// Blank typed input stops here, before any dialog or request.
			if (name == null || TextUtils.isEmpty(name)) {
				if (searchEditText.getText() == null) {
					ToastAlone
							.showToast(SearchVideoMoreActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG);
					return;
				} else {
					content = searchEditText.getText().toString().trim();
					if (content == null || TextUtils.isEmpty(content)) {
						ToastAlone.showToast(SearchVideoMoreActivity.this,
								"请输入要搜索的内容", Toast.LENGTH_LONG);
						videoGridView.onRefreshComplete();
						if (page > 1) {
							page--;
						}
						return;
					}
				}
			} else {
				content = name;
			}
			// A pull gesture already has the view refreshing, so the modal dialog is shown only
			// for button and initial searches. The callbacks repeat this test to pick which
			// indicator to end.
			if (!videoGridView.isRefreshing()) {
				progressDialog = ProgressDialog.show(
						SearchVideoMoreActivity.this, "稍后", "正在搜索,请稍后...");
				progressDialog.show();
			}
			// The server receives the query text, the current page and a fixed page size of 10
			// items.
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", content);
			params.put("page", page + "");
			params.put("pageSize", "" + 10);
			try {
				NetWorkUtil.getInitialize().sendPostRequest(
						SearchVideoMoreActivity.this,
						"https://api.cloudvideo.example/twitter/v2/service/pub/search/video",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String err) {
								// Ends the indicator that was started, then rolls back a pull-up's
								// page so it can be retried.
								if (!videoGridView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									videoGridView.onRefreshComplete();
								}
								ToastAlone.showToast(
										SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The indicator is ended before parsing, so it closes even if the
								// body is unusable.
								if (!videoGridView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									videoGridView.onRefreshComplete();
								}
								if (responseInfo != null) {
									final String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null
											&& !TextUtils.isEmpty(json.trim())) {
										try {
											Gson gson = new GsonBuilder()
													.serializeNulls().create();
											SearchResultBean searchResultBean = gson
													.fromJson(json,
															SearchResultBean.class);
											if (searchResultBean != null) {
												// Success means a code of "0" after trimming; other
												// codes show the server's msg, or a generic failure
												// when msg is blank.
												if (searchResultBean.getCode() != null
														&& "0".equals(searchResultBean
																.getCode()
																.trim())) {
													if (searchResultBean
															.getResult() != null) {
														// Videos sit at result.videos.list in the response.
														List<SearchResultBean.VideoList> vList = searchResultBean
																.getResult()
																.getVideos()
																.getList();
														if (vList != null
																&& vList.size() > 0) {
															// A non-empty videoLists means a later page, so
															// items are appended. Otherwise this is the first
															// page of the current search.
															if (videoLists != null
																	&& videoLists
																			.size() != 0) {
																videoLists
																		.addAll(vList);
																videoAdapter
																		.notifyDataSetChanged();
															} else {
																// First page: adopt the response list, show the grid
																// again, hide any empty-state from an earlier empty
																// search and bind a new adapter.
																videoLists = vList;
																videoGridView
																		.setVisibility(View.VISIBLE);
																ContentNoneManager
																		.getInstance()
																		.setData(SearchVideoMoreActivity.this,
																				null,
																				null,
																				0)
																		.hidden();
																videoAdapter = new SearchVideoAdapter(
																		SearchVideoMoreActivity.this,
																		videoLists);
																videoGridView
																		.setAdapter(videoAdapter);
															}
														} else {
															// An empty page past the first means no more data,
															// so the page is rolled back, for example 5 to 4. An
															// empty first page hides the grid and shows the
															// no-videos empty-state.
															if (page > 1) {
																ToastAlone
																		.showToast(
																				SearchVideoMoreActivity.this,
																				"暂无更多数据",
																				Toast.LENGTH_LONG);
																page--;
															} else {
																videoGridView
																		.setVisibility(View.GONE);
																ContentNoneManager
																		.getInstance()
																		.setData(
																				SearchVideoMoreActivity.this,
																				null,
																				"对不起，没有搜索到相关视频",
																				R.drawable.icon_search_none)
																		.show();
															}
														}
													} else {
														// A success code without a result object adds
														// nothing, so the page is rolled back like a
														// failure.
														ToastAlone
																.showToast(
																		SearchVideoMoreActivity.this,
																		"暂无数据",
																		Toast.LENGTH_LONG);
														if (page > 1) {
															page--;
														}
													}
												} else {
													if (searchResultBean
															.getMsg() != null
															&& !TextUtils
																	.isEmpty(searchResultBean
																			.getMsg()
																			.trim())) {
														ToastAlone
																.showToast(
																		SearchVideoMoreActivity.this,
																		searchResultBean
																				.getMsg(),
																		Toast.LENGTH_LONG);
													} else {
														ToastAlone
																.showToast(
																		SearchVideoMoreActivity.this,
																		"请求失败",
																		Toast.LENGTH_LONG);
													}
													if (page > 1) {
														page--;
													}
												}
											} else {
												ToastAlone
														.showToast(
																SearchVideoMoreActivity.this,
																"请求失败",
																Toast.LENGTH_LONG);
												if (page > 1) {
													page--;
												}
											}
										} catch (Exception e) {
											// Parse and mapping errors are treated as a failed
											// request, including the page rollback.
											e.printStackTrace();
											ToastAlone.showToast(
													SearchVideoMoreActivity.this,
													"请求失败", Toast.LENGTH_LONG);
											if (page > 1) {
												page--;
											}
										}
									} else {
										ToastAlone.showToast(
												SearchVideoMoreActivity.this,
												"请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								} else {
									ToastAlone.showToast(
											SearchVideoMoreActivity.this, "请求失败",
											Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// Covers exceptions thrown while sending; the callback may never run, so the
				// indicator and page are restored here.
				if (!videoGridView.isRefreshing()) {
					progressDialog.cancel();
				} else {
					videoGridView.onRefreshComplete();
				}
				ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
				if (page > 1) {
					page--;
				}
			}
		}
	}
}
