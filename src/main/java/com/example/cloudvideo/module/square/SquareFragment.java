/*
 * Builds the square screen: a banner carousel, a grid of columns sized to its item count, and a
 * paged grid of recommended videos, each loaded by an HTTP POST and parsed with Gson.
 * onActivityCreated runs initViews, initData and addListener in that order, so views exist before
 * requests fill them and before listeners are attached. initData may show an update dialog, then
 * starts the banner/column request and the video request side by side. Their callbacks fill
 * listBanners, listCloumns and listMoreBeans, which the click handlers later read by position. The
 * static page counter goes up on pull-up and is rolled back when a page load fails or comes back
 * empty.
 */
package com.example.cloudvideo.module.square;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.BannerCloumnsBean;
import com.example.cloudvideo.bean.SquareInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.module.square.activity.CloumsActivity;
import com.example.cloudvideo.module.square.activity.SquareMoreActivity;
import com.example.cloudvideo.module.square.adapter.CloumnsAdapter;
import com.example.cloudvideo.module.square.adapter.SquareAdapter;
import com.example.cloudvideo.module.square.adapter.VideoGridItemAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.FlashView;
import com.example.cloudvideo.view.FlashViewListener;
import com.example.cloudvideo.view.MyScrollView;
import com.example.cloudvideo.view.NoScrollGridView;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广场Fragment 热门推荐与栏目显示
 */
public class SquareFragment extends Fragment implements AdapterView.OnItemClickListener {

	private FlashView flashView;// banner
	private NoScrollGridView headGridView, tuijianGridView;// 栏目布局，热门推荐显示布局
	private View squareView, headView;
	private LinearLayout cloumnsLayout;
	private TextView tuiJianTextView, lanmuTitle;
	private PullToRefreshScrollView squareScrollView;
	private GridView gridView;
	private SquareAdapter squareAdapter;
	private Gson gson;
	private ProgressDialog progressDialog;
	private AlertDialog alertDialog;

	/**
	 * Recommended videos loaded so far. It is null until the first non-empty page arrives, then
	 * later pages are appended to it. It is handed to videoGridItemAdapter, which is notified
	 * after each append.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	/**
	 * Filled only by getSquareInfoByServer's success path.
	 */
	private List<SquareInfoBean.Column> listColumns;

	private MyScrollView scrollView;
	/**
	 * scrollX and scrollY hold the last position reported by scrollView's listener, so
	 * onHiddenChanged can restore it when the fragment is shown again.
	 */
	private int scrollX;
	private int scrollY;

	/**
	 * Cell size for the column grid: the second element of the screen-size array divided by 7, for
	 * example 1920 / 7 = 274.
	 */
	private int gridViewWidth;// gridview控件的宽度

	/**
	 * Static, so it is shared by every instance and outlives the fragment, which is why onCreate
	 * resets it. It is also passed with video clicks so SquareMoreActivity knows how many pages
	 * are loaded.
	 */
	private static int page = 1;// 分页查询 默认显示第一页
	/**
	 * Filled from the banner/columns response. The banner click and head grid click index into
	 * these lists by position.
	 */
	private List<BannerCloumnsBean.BannerInfo> listBanners;
	private List<BannerCloumnsBean.CloumnsInfo> listCloumns;
	private CloumnsAdapter cloumnsAdapter;

	private VideoGridItemAdapter videoGridItemAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new GsonBuilder().serializeNulls().create();
		// Resets the shared static counter so a new fragment starts from the first page.
		page = 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery attaches the returned view to
		// container itself.
		squareView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_square_fragment, container, false);
		return squareView;
	}

	@Override
	public void onPause() {
		// Ends the analytics page timing begun in onResume, so each visible period is counted
		// once.
		MobclickAgent.onPageEnd("SquareFragment");
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("SquareFragment");
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData reads views found by initViews, and addListener registers on those same views,
		// so this order must hold.
		initViews();
		initData();
		addListener();
	}

	public void initViews() {
		squareScrollView = (PullToRefreshScrollView) squareView
				.findViewById(R.id.pScrollView_square);
		// Starts with pull-down only. The video callback switches to BOTH after a non-empty page,
		// so pull-up cannot ask for page 2 before page 1 has arrived.
		squareScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView = (MyScrollView) squareScrollView.getRefreshableView();

		scrollView.smoothScrollTo(0, 0);
		flashView = (FlashView) squareView.findViewById(R.id.flashView);
		lanmuTitle = (TextView) squareView
				.findViewById(R.id.textView_hscrollview_title);
		headGridView = (NoScrollGridView) squareView
				.findViewById(R.id.head_gridview);
		tuijianGridView = (NoScrollGridView) squareView
				.findViewById(R.id.noGridView_tuijian);
		tuiJianTextView = (TextView) squareView
				.findViewById(R.id.textView_nogridview_title);
		cloumnsLayout = (LinearLayout) squareView
				.findViewById(R.id.linearLayout_cloumns);
		// Banner height is the first element of the screen-size array times 0.45, for example 1080
		// * 0.45 = 486 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (Utils.getScreenWithAndHeight(getActivity())[0] * 0.45));

		flashView.setLayoutParams(lp);
		gridViewWidth = Utils.getScreenWithAndHeight(getActivity())[1] / 7;
	}

	/**
	 * 数据获取
	 */
	private void initData() {
		// With no network, shows a toast and ends a pull-down that is in progress, so the refresh
		// header does not stay open.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			if (squareScrollView.isRefreshing()) {
				squareScrollView.onRefreshComplete();
			}
		} else {

			// The update dialog is created before the video request starts.
			// getHotVideoInfoByServer checks whether alertDialog is showing and skips its progress
			// dialog in that case.
			updateSoffte();
			getBannerCloumnsInfoByServer();// 获取banner与栏目
			getHotVideoInfoByServer();// 获取热门（推荐）视频

		}
	}

	/**
	 * 版本更新
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	public void updateSoffte() {
		String upMsg = ((CloudVideoApplication) getActivity()
				.getApplication()).getUpdateInfoString();
		final String upUrl = ((CloudVideoApplication) getActivity()
				.getApplication()).getUpdateUrl();
		// The dialog appears only when both the message and the URL are non-null and non-blank
		// after trimming.
		if (null != upMsg && null != upUrl
				&& !TextUtils.isEmpty(upMsg.trim())
				&& !TextUtils.isEmpty(upUrl.trim())) {
			alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle("升级提示")
					.setMessage(Html.fromHtml(upMsg))
					.setPositiveButton("马上升级",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Hands the URL to any activity that handles ACTION_VIEW for
									// it.
									Uri uri = Uri.parse(upUrl);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 就不升级了呗
								}
							}).create();
			alertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION);
			alertDialog.show();

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing keeps the view, but the saved offset is scrolled back to explicitly
		// when the fragment becomes visible.
		if (!hidden) {
			scrollView.smoothScrollTo(scrollX, scrollY);
		}
	}

	public void addListener() {
		headGridView.setOnItemClickListener(this);
		tuijianGridView.setOnItemClickListener(this);
		squareScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Resets the page and empties the list, so the next video success takes
						// the first-page branch and builds a fresh adapter instead of appending.
						page = 1;
						if (null != listMoreBeans && listMoreBeans.size() > 0) {
							listMoreBeans.clear();
							videoGridItemAdapter.notifyDataSetChanged();
						}
						// Re-runs the update check and both requests. When offline, initData
						// itself ends the refresh.
						initData();
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The counter is raised before the request. The failure and empty-result
						// paths lower it again, so the next pull-up retries the same page.
						page += 1;
						getHotVideoInfoByServer();
					}
				});

		flashView.setOnFlashViewListener(new FlashViewListener() {
			@Override
			public void onClick(int position) {
				// Ignores positions beyond the loaded banners; with 3 banners, position 3 does
				// nothing. Banners with an empty URL are not clickable.
				if (null != listBanners && listBanners.size() > position) {
					String url = listBanners.get(position).getUrl();
					if (TextUtils.isEmpty(url)) {
						return;
					} else {
						Intent intent = new Intent(getActivity(),
								BannerWebActivity.class);
						intent.putExtra("uri", listBanners.get(position)
								.getUrl());
						// Falls back to the title "详情" when the banner name is null or blank.
						if (null != listBanners.get(position).getName()
								&& !TextUtils.isEmpty(listBanners.get(position)
										.getName().trim())) {
							intent.putExtra("title", listBanners.get(position)
									.getName());
						} else {
							intent.putExtra("title", "详情");
						}
						intent.putExtra("bannerId", listBanners.get(position)
								.getId());

						startActivity(intent);
					}
				}

			}
		});

		scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				scrollX = x;
				scrollY = y;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The grid is chosen by comparing parent with each field, since this object listens to
		// both grids.
		if (parent == headGridView) {
			intent.setClass(getActivity(), CloumsActivity.class);
			intent.putExtra("title", listCloumns.get(position).getName());
			intent.putExtra("columnId", listCloumns.get(position).getId());
		}

		if (parent == tuijianGridView) {
			intent.setClass(getActivity(), SquareMoreActivity.class);
			intent.putExtra("page", page);
			// Passes the whole loaded list plus the page and the clicked position, so the next
			// screen can open at the same item and continue paging.
			intent.putExtra("listMoreBeans", (Serializable) listMoreBeans);
			intent.putExtra("position", position);
			intent.putExtra("title", tuiJianTextView.getText().toString());
		}
		startActivity(intent);

	}

	/**
	 * 从服务器获取banner信息与栏目类别信息
	 */
	public void getBannerCloumnsInfoByServer() {
		// The request is sent with no form fields.
		Map<String, String> params = new HashMap<String, String>();

		NetWorkUtil
				.getInitialize()
				.sendPostRequest(
						getActivity(),
						"https://api.server.example/twitter/v2/service/pub/home/getBannerColumns",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (null != responseInfo
										&& !TextUtils
												.isEmpty(responseInfo.result)) {
									try {
										// 成功处理
										String json = responseInfo.result;
										LogUtils.e("json--" + json);
										Type type = new TypeToken<BannerCloumnsBean>() {
										}.getType();
										BannerCloumnsBean bean = gson.fromJson(
												json, type);
										if (null != bean) {
											// A code of "0" means success. Any other code shows
											// the server's msg, or the generic failure text when
											// msg is empty.
											if ("0".equals(bean.getCode())) {
												BannerCloumnsBean.BannerCloumnsInfo resultInfo = bean
														.getResult();
												if (null != resultInfo) {
													listBanners = resultInfo
															.getBanners();
													// Each title replaces the layout's text only when
													// the server sends a non-empty value.
													if (!TextUtils
															.isEmpty(resultInfo
																	.getColumnsTitle())) {
														lanmuTitle.setText(resultInfo
																.getColumnsTitle());
													}

													if (!TextUtils
															.isEmpty(resultInfo
																	.getVideoTitle())) {
														tuiJianTextView.setText(resultInfo
																.getVideoTitle());
													}

													// Image URLs are collected in banner order, so a
													// carousel position maps directly to the same index
													// in listBanners for the click handler.
													List<String> listStr = new ArrayList<String>();
													if (null != listBanners
															&& listBanners
																	.size() > 0) {
														for (int i = 0; i < listBanners
																.size(); i++) {
															listStr.add(listBanners
																	.get(i)
																	.getImg());
														}
													}

													flashView.setImageUris(listStr);
													listCloumns = resultInfo
															.getColumns();// 获取栏目后加载
													if (null != listCloumns
															&& listCloumns
																	.size() > 0) {
														// Width is n * gridViewWidth + 20 * n, with one row
														// of n columns. For example, 5 columns at 274 gives
														// 1470 px wide and 294 px tall.
														LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
																listCloumns
																		.size()
																		* gridViewWidth
																		+ 20
																		* listCloumns
																				.size(),
																gridViewWidth + 20);
														headGridView
																.setLayoutParams(lp);
														headGridView
																.setNumColumns(listCloumns
																		.size()); // 设置列数量
														cloumnsAdapter = new CloumnsAdapter(
																getActivity(),
																listCloumns);
														headGridView
																.setAdapter(cloumnsAdapter);
													}
												}
											} else {
												// 返回错误码
												if (TextUtils.isEmpty(bean
														.getMsg())) {
													ToastAlone
															.showToast(
																	getActivity(),
																	"请求失败",
																	Toast.LENGTH_LONG);
												} else {
													ToastAlone
															.showToast(
																	getActivity(),
																	bean.getMsg(),
																	Toast.LENGTH_LONG);
												}
											}
										} else {
											ToastAlone
													.showToast(getActivity(),
															"请求失败", Toast.LENGTH_LONG);
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(),
												"请求失败", Toast.LENGTH_LONG);
									}
								} else {
									ToastAlone.showToast(getActivity(), "请求失败",
											Toast.LENGTH_LONG);
								}
							}

							@Override
							public void onFailure(HttpException e, String msg) {
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						});

	}

	/**
	 * 获取热门推荐
	 */
	public void getHotVideoInfoByServer() {
		// Shows a progress dialog only when none is open, no pull-to-refresh is running (its
		// header already shows progress), and the update alert is not on screen.
		if (null == progressDialog && !squareScrollView.isRefreshing()
				&& (alertDialog == null || !alertDialog.isShowing())) {
			progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		// Nine videos are requested per page.
		params.put("pageSize", "9");
		NetWorkUtil
				.getInitialize()
				.sendPostRequest(
						getActivity(),
						"https://api.server.example/twitter/v2/service/pub/home/videos",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Closes whichever indicator was started: the progress dialog when
								// no refresh is running, otherwise the refresh header.
								if (null != progressDialog
										&& !squareScrollView.isRefreshing()) {
									progressDialog.cancel();
									progressDialog = null;
								} else if (squareScrollView.isRefreshing()) {
									squareScrollView.onRefreshComplete();
								}
								if (null != responseInfo
										&& !TextUtils
												.isEmpty(responseInfo.result)) {
									// 成功处理
									String json = responseInfo.result;
									LogUtils.e("json--" + json);

									Type type = new TypeToken<SquareMoreInfoBean>() {
									}.getType();
									SquareMoreInfoBean squareInfoBean = null;
									// A parse failure leaves squareInfoBean null, which falls into
									// the generic failure branch below.
									try {
										squareInfoBean = gson.fromJson(json, type);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (null != squareInfoBean) {
										if (null != squareInfoBean.getCode()
												&& "0".equals(squareInfoBean
														.getCode().trim())) {
											List<SquareMoreInfoBean.MoreBean> listMore = squareInfoBean
													.getResult();
											if (null != listMore) {
												if (listMore.size() > 0) {
													// Enables pull-up once at least one page has loaded.
													squareScrollView
															.setMode(PullToRefreshBase.Mode.BOTH);
													// A non-empty list means this is a later page, so
													// results are appended. Otherwise this is the first
													// page, or a page after pull-down cleared the list,
													// and a new adapter is attached.
													if (null != listMoreBeans
															&& listMoreBeans
																	.size() > 0) {
														listMoreBeans
																.addAll(listMore);
														videoGridItemAdapter
																.notifyDataSetChanged();
													} else {
														listMoreBeans = listMore;
														videoGridItemAdapter = new VideoGridItemAdapter(
																getActivity(),
																listMoreBeans);
														tuijianGridView
																.setAdapter(videoGridItemAdapter);
													}
												} else {// 无数据返回，判断是第一页数据返回一致，还是上拉加载
													// An empty page after pull-up means there is nothing
													// past the last page. The counter goes back, for
													// example from 3 to 2, so the next pull-up asks for
													// page 3 again.
													if (page > 1) {
														page -= 1;
														ToastAlone
																.showToast(
																		getActivity(),
																		"暂无更多数据",
																		Toast.LENGTH_LONG);
													} else {
														ToastAlone
																.showToast(
																		getActivity(),
																		"暂无数据",
																		Toast.LENGTH_LONG);
													}
												}
											} else {
												ToastAlone.showToast(
														getActivity(), "请求失败",
														Toast.LENGTH_LONG);
												// A null result list counts as a failure, so the
												// pull-up increment is undone.
												if (page > 1) {
													page -= 1;
												}
											}
										} else {
											if (null != squareInfoBean.getMsg()
													&& !TextUtils
															.isEmpty(squareInfoBean
																	.getMsg()
																	.trim())) {
												ToastAlone.showToast(
														getActivity(),
														squareInfoBean.getMsg(),
														Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(
														getActivity(), "请求失败",
														Toast.LENGTH_LONG);
											}
											// Rolls back the page for non-zero codes as well.
											if (page > 1) {
												page -= 1;
											}
										}
									} else {
										ToastAlone.showToast(getActivity(),
												"请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page -= 1;
										}
									}
								} else {
									ToastAlone.showToast(getActivity(), "请求失败",
											Toast.LENGTH_LONG);
									if (page > 1) {
										page -= 1;
									}
								}
							}

							@Override
							public void onFailure(HttpException e, String msg) {
								if (null != progressDialog
										&& !squareScrollView.isRefreshing()) {
									progressDialog.cancel();
									progressDialog = null;
								} else if (squareScrollView.isRefreshing()) {
									squareScrollView.onRefreshComplete();
								}
								// A transport failure also undoes the pull-up increment. Page 1 is
								// never lowered below 1.
								if (page > 1) {
									page -= 1;
								}
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						});
	}

	/**
	 * 从服务器获取广场信息，如：类别列表
	 */
	public void getSquareInfoByServer() {
		// Loads the column list into listColumns and builds squareAdapter from it. Unlike the
		// video request, it does not check whether the update alert is showing before opening the
		// progress dialog.
		if (null == progressDialog && !squareScrollView.isRefreshing()) {
			progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			NetWorkUtil
					.getInitialize()
					.sendPostRequest(
							getActivity(),
							"https://api.server.example/twitter/v2/service/pub/videoColumn/list",
							params, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException error,
										String msg) {
									if (null != progressDialog
											&& !squareScrollView.isRefreshing()) {
										progressDialog.cancel();
										progressDialog = null;
									} else if (squareScrollView.isRefreshing()) {
										squareScrollView.onRefreshComplete();
									}
									ToastAlone.showToast(getActivity(), "请求失败",
											Toast.LENGTH_LONG);
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									if (null != progressDialog
											&& !squareScrollView.isRefreshing()) {
										progressDialog.cancel();
										progressDialog = null;
									} else if (squareScrollView.isRefreshing()) {
										squareScrollView.onRefreshComplete();
									}
									if (null != responseInfo) {
										String json = responseInfo.result;
										if (null != json
												&& !TextUtils.isEmpty(json
														.trim())) {
											try {

												// A local Gson is built here and shadows the field
												// of the same name.
												Gson gson = new GsonBuilder()
														.serializeNulls()
														.create();
												Type type = new TypeToken<SquareInfoBean>() {
												}.getType();
												SquareInfoBean squareInfoBean = gson
														.fromJson(json, type);
												if (null != squareInfoBean) {
													if (null != squareInfoBean
															.getCode()
															&& "0".equals(squareInfoBean
																	.getCode()
																	.trim())) {
														listColumns = squareInfoBean
																.getResult();
														if (null != listColumns) {
															if (listColumns
																	.size() > 0) {
																squareAdapter = new SquareAdapter(
																		getActivity(),
																		listColumns);
															} else {
																ToastAlone
																		.showToast(
																				getActivity(),
																				"暂无数据",
																				Toast.LENGTH_LONG);
															}
														} else {
															ToastAlone
																	.showToast(
																			getActivity(),
																			"请求失败",
																			Toast.LENGTH_LONG);
														}
													} else {
														if (null != squareInfoBean
																.getMsg()
																&& !TextUtils
																		.isEmpty(squareInfoBean
																				.getMsg()
																				.trim())) {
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
													}
												} else {
													ToastAlone.showToast(
															getActivity(),
															"请求失败", Toast.LENGTH_LONG);
												}
											} catch (Exception e) {
												e.printStackTrace();
												ToastAlone.showToast(
														getActivity(), "请求失败",
														Toast.LENGTH_LONG);
											}
										} else {
											ToastAlone.showToast(getActivity(),
													"请求失败", Toast.LENGTH_LONG);
										}
									} else {
										ToastAlone.showToast(getActivity(),
												"请求失败", Toast.LENGTH_LONG);
									}
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
			if (null != progressDialog && !squareScrollView.isRefreshing()) {
				progressDialog.cancel();
				progressDialog = null;
			} else if (squareScrollView.isRefreshing()) {
				squareScrollView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
