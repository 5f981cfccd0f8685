/*
 * Shows paged user search results in a pull-to-refresh list and opens a user's profile when a row
 * is tapped. The query comes from the launching intent's "name" extra or from the search box.
 * initData, the search button and both pull gestures each reset or advance page and then call
 * getSearchResultByServer, which posts name, page and a page size of 10 to the user-search
 * endpoint. The response callback either installs a fresh adapter when usersLists is empty or
 * appends to it, and paths that add no rows step page back so the next pull-up asks for the same
 * page again. initViews must bind the views before initData and addLisenter run, since both
 * dereference them.
 */
package com.example.cloudvideo.module.search.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.adapter.SearchMoreUserAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUserMoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private EditText searchEditText;
	private Button searchButton;
	private PullToRefreshListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Query from the launching intent under "name". When it is non-empty, requests use it in place
	 * of the edit text until the search button is pressed; from then on the typed text is searched.
	 */
	private String name = null;
	/**
	 * Created only when the first non-empty page arrives. The clear-and-notify paths check that
	 * usersLists is non-empty first, which can only be true once this adapter exists.
	 */
	private SearchMoreUserAdapter searchMoreUserAdapter;
	/**
	 * The list object from the response is adopted as is and shared with the adapter, so later
	 * addAll and clear calls change what the adapter shows.
	 */
	private List<SearchResultBean.UsersList> usersLists;// 相关用户列表
	/**
	 * One-based page number sent with each request. Pull-up raises it, and a new search or
	 * pull-down resets it to 1. Rollbacks are all guarded by page>1, so it never drops below 1.
	 */
	private int page = 1;

	@Override
	public void initViews() {
		// Without extras, name stays null and initData starts no automatic search.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name", null);
		}
		setContentView(R.layout.activity_search_user_more);
		new TitleBarManager(SearchUserMoreActivity.this, "相关用户", true, false);
		searchButton = (Button) findViewById(R.id.button_search);
		searchEditText = (EditText) findViewById(R.id.editText_search);
		listView = (PullToRefreshListView) findViewById(R.id.prListView_search_user_more);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page), handled in
		// addLisenter.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		// A search starts here only when the intent supplied a non-empty name. The name is also
		// copied into the box, so later button presses search the same text until it is edited.
		page = 1;
		if (name != null && !TextUtils.isEmpty(name)) {
			searchEditText.setText(name);
			getSearchResultByServer();
		}
	}

	@Override
	public void addLisenter() {
		searchButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// Clearing in place keeps the bound adapter's list and refreshes it. The empty
				// list then makes the response install a new adapter rather than append.
				if (usersLists != null && usersLists.size() > 0) {
					usersLists.clear();
					searchMoreUserAdapter.notifyDataSetChanged();
				}
				getSearchResultByServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request and rolled back if it yields nothing. For
				// example, with page 2 shown, a pull-up asks for 3; if that fails, page returns to
				// 2 and the next pull-up asks for 3 again.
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
			if (usersLists != null && usersLists.size() > 0) {
				usersLists.clear();
				searchMoreUserAdapter.notifyDataSetChanged();
			}
			getSearchResultByServer();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (usersLists != null) {
			SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
			// Positions from the pull-to-refresh list run one ahead of usersLists, so position p
			// maps to index p-1. Only the id is copied into the UserInfo passed to the profile
			// screen.
			userInfo.setId(usersLists.get(position - 1).getId());
			startActivity(new Intent(this, UserInfoActivity.class).putExtra(
					"userInfo", userInfo));
		}
	}

	/**
	 * 请求搜索结果
	 */
	public void getSearchResultByServer() {
		// No request is sent when the network status reports none.
		if (Utils.getNetWorkStatus(SearchUserMoreActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone
					.showToast(SearchUserMoreActivity.this, "无网络链接", Toast.LENGTH_LONG);
			// Nothing is sent: end the pull and undo a pull-up's page, as the failure paths do.
			listView.onRefreshComplete();
			if(page>1){
				page--;
			}
		} else {
			String content = null;
			// A passed-in name (kept until the search button is pressed) wins over whatever is typed.
			// Blank typed input stops here, before any dialog or request.
			if (name == null || TextUtils.isEmpty(name)) {
				if (searchEditText.getText() == null) {
					ToastAlone
							.showToast(SearchUserMoreActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG);
					return;
				} else {
					content = searchEditText.getText().toString().trim();
					if (content == null || TextUtils.isEmpty(content)) {
						ToastAlone.showToast(SearchUserMoreActivity.this,
								"请输入要搜索的内容", Toast.LENGTH_LONG);
						listView.onRefreshComplete();
						if(page>1){
							page--;
						}
						return;
					}
				}
			} else {
				content = name;
			}
			// During a pull gesture the view is already refreshing, so the modal dialog appears
			// only for button and initial searches. The callbacks repeat this isRefreshing test to
			// choose between cancelling the dialog and ending the refresh.
			if (!listView.isRefreshing()) {
				progressDialog = ProgressDialog.show(
						SearchUserMoreActivity.this, "稍后", "正在搜索,请稍后...");
				progressDialog.show();
			}
			// The server receives the query text, the current page and a fixed page size of 10
			// rows.
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", content);
			params.put("page", page + "");
			params.put("pageSize", "" + 10);
			try {
				NetWorkUtil.getInitialize().sendPostRequest(
						SearchUserMoreActivity.this,
						"https://api.cloudvideo.example/twitter/v2/service/pub/search/user",
						params, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String err) {
								// Ends whichever progress indicator was started, then rolls back a
								// pull-up's page so it can be retried.
								if (!listView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									listView.onRefreshComplete();
								}
								if(page>1){
									page--;
								}
								ToastAlone.showToast(
										SearchUserMoreActivity.this, "请求失败", Toast.LENGTH_LONG);

							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// The indicator is ended before parsing, so it closes even when
								// the body turns out to be unusable.
								if (!listView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									listView.onRefreshComplete();
								}
								if (responseInfo != null) {
									final String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null
											&& !TextUtils.isEmpty(json.trim())) {
										try {
											// serializeNulls only affects writing JSON; here Gson
											// just maps the body onto SearchResultBean.
											Gson gson = new GsonBuilder()
													.serializeNulls().create();
											SearchResultBean searchResultBean = gson
													.fromJson(json,
															SearchResultBean.class);
											if (searchResultBean != null) {
												// Success means a code of "0" after trimming; any
												// other code shows the server's msg, or a generic
												// failure when msg is blank.
												if (searchResultBean
														.getCode() != null
														&& "0".equals(searchResultBean
																.getCode().trim())) {
													if (searchResultBean
															.getResult() != null) {
														// Rows sit at result.users.list in the response.
														List<SearchResultBean.UsersList> userLists = searchResultBean
																.getResult()
																.getUsers()
																.getList();
														if (userLists != null
																&& userLists
																		.size() > 0) {
															// A non-empty usersLists means a later page, so rows
															// are appended. An empty or null one means this is
															// the first page of the current search.
															if (usersLists != null
																	&& usersLists
																			.size() != 0) {
																usersLists
																		.addAll(userLists);
																searchMoreUserAdapter
																		.notifyDataSetChanged();
															} else {
																// First page: adopt the response list, show the list
																// view again and hide any empty-state from an
																// earlier empty search, then bind a new adapter.
																usersLists = userLists;
																listView.setVisibility(View.VISIBLE);
																ContentNoneManager
																		.getInstance()
																		.setData(SearchUserMoreActivity.this,
																				null,
																				null,
																				0)
																		.hidden();
																searchMoreUserAdapter = new SearchMoreUserAdapter(
																		SearchUserMoreActivity.this,
																		usersLists);
																listView.setAdapter(searchMoreUserAdapter);
															}
														} else {
															// An empty page past the first means the end was
															// reached: toast and roll back, so page 4 empty
															// returns to 3. An empty first page hides the list
															// and shows the no-users empty-state instead.
															if (page > 1) {
																ToastAlone
																		.showToast(
																				SearchUserMoreActivity.this,
																				"暂无更多数据",
																				Toast.LENGTH_LONG);
																page--;
															} else {
																listView.setVisibility(View.GONE);
																ContentNoneManager
																		.getInstance()
																		.setData(
																				SearchUserMoreActivity.this,
																				null,
																				"对不起，没有搜索到相关用户",
																				R.drawable.icon_search_none)
																		.show();
															}
														}
													} else {
														// A success code with no result object adds nothing,
														// so the page is rolled back like a failure.
														ToastAlone
																.showToast(
																		SearchUserMoreActivity.this,
																		"暂无数据",
																		Toast.LENGTH_LONG);
														if(page>1){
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
																		SearchUserMoreActivity.this,
																		searchResultBean
																				.getMsg(),
																		Toast.LENGTH_LONG);
													} else {
														ToastAlone
																.showToast(
																		SearchUserMoreActivity.this,
																		"请求失败",
																		Toast.LENGTH_LONG);
													}
													if(page>1){
														page--;
													}
												}
											} else {
												ToastAlone
														.showToast(
																SearchUserMoreActivity.this,
																"请求失败",
																Toast.LENGTH_LONG);
												if(page>1){
													page--;
												}
											}
										} catch (Exception e) {
											// Parse or mapping errors end up here and are treated
											// as a failed request, including the page rollback.
											e.printStackTrace();
											ToastAlone.showToast(
													SearchUserMoreActivity.this,
													"请求失败", Toast.LENGTH_LONG);
											if(page>1){
												page--;
											}
										}
									} else {
										ToastAlone.showToast(
												SearchUserMoreActivity.this,
												"请求失败", Toast.LENGTH_LONG);
										if(page>1){
											page--;
										}
									}
								} else {
									ToastAlone.showToast(
											SearchUserMoreActivity.this, "请求失败",
											Toast.LENGTH_LONG);
									if(page>1){
										page--;
									}
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// Covers exceptions thrown while sending; the callback may never run, so the
				// indicator and page are restored here.
				if (!listView.isRefreshing()) {
					progressDialog.cancel();
				} else {
					listView.onRefreshComplete();
				}
				if(page>1){
					page--;
				}
				ToastAlone.showToast(SearchUserMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}
}
