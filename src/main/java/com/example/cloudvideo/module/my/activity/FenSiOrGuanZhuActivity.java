/*
 * Loads one paged list of user rows from a server and shows it in a pull-to-refresh list, where
 * queryType from the launching intent picks both the endpoint and which id is sent. initViews
 * reads the extras and sets up the view, and initData requests page 1. The pull handlers set in
 * addLisenter reset or advance the shared page counter before calling
 * getFenSiOrGuanZhuInfoByServer again. Its callback either builds a new adapter over the first
 * batch or appends later batches to the same list, and on failure it steps page back so the
 * counter matches the rows shown.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.my.adapter.FenSiOrShouCangAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝     queryType为1   传递otherUserId没有传递videoId
 * 关注  queryType为2  传递otherUserId没有传递videoId
 * 赞者  queryType为3  不传otherUserId传递videoId
 * */
public class FenSiOrGuanZhuActivity extends BaseActivity {
    // 页数
    private int page = 1;
    // 用户ID
    private String userId;
    /**
     * Read from the intent extras. The values 1 and 2 each pick their own endpoint; any other
     * value takes the third endpoint and sends videoId instead of otherUserId.
     */
    private int queryType = 1;
    /**
     * Rows on screen; null until the first non-empty page arrives. While it has rows, the adapter
     * holds this same list, so later pages are appended in place; it is replaced only when empty.
     */
    private List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listFens;
    /**
     * Built only in the first-page branch of the success handler, so it is null until then; the
     * pull-down handler touches it only after seeing that listFens has rows.
     */
    private FenSiOrShouCangAdapter fenSiOrShouCangAdapter;
    private PullToRefreshListView prListView;
    /**
     * Created by getFenSiOrGuanZhuInfoByServer only when no pull gesture is in progress, and
     * cancelled by the callbacks in that same case.
     */
    private ProgressDialog progressDialog;
    /**
     * When null or blank and queryType is not 3, the login id from SPUtils is sent in its place,
     * and the adapter gets true rather than false.
     */
    private String otherUserId = null;
    private String videoId;

    @Override
    public void initViews() {
        // Extras are optional. With none, queryType stays 1 and both ids stay null, so the request
        // falls back to the login user.
        if (getIntent().getExtras() != null) {
            queryType = getIntent().getExtras().getInt("queryType", 1);
            otherUserId = getIntent().getExtras().getString("otherUserId", null);
            videoId = getIntent().getExtras().getString("videoId", null);
        }
        setContentView(R.layout.activity_my_shoucang);
        // Only queryType 1 gets the first title; 2 and 3 both get the second.
        if (1 == queryType) {
            new TitleBarManager(this, "粉丝", true, false);
        } else {
            new TitleBarManager(this, "关注", true, false);
        }
        prListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page), both handled in
        // addLisenter.
        prListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        // Resets the counter so the first load always asks for page 1.
        page = 1;
        getFenSiOrGuanZhuInfoByServer();
    }

    @Override
    public void addLisenter() {
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared in place rather than replaced, so the adapter keeps the same list and is
                // told at once. At size 0 the success handler takes the first-page branch and
                // builds a new adapter.
                page = 1;
                if (listFens != null && listFens.size() > 0) {
                    listFens.clear();
                    fenSiOrShouCangAdapter.notifyDataSetChanged();
                }
                getFenSiOrGuanZhuInfoByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page moves forward before the request, unless no rows are shown (page 1 is then
                // asked for). Every failure path steps it back, so the next pull-up asks for the
                // same page again. For example, page 3 fails, page returns to 2, and the next
                // pull-up requests 3.
                if (listFens != null && listFens.size() > 0) {
                    page += 1;
                }
                getFenSiOrGuanZhuInfoByServer();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends one request for the current page value. Callers must set page first; this method and
     * its callbacks only ever step it back on failure.
     */
    public void getFenSiOrGuanZhuInfoByServer() {
        // With no network nothing is sent, but the pull spinner is still ended and page stepped
        // back, so a later pull retries the same page.
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            if (prListView.isRefreshing()) {
                prListView.onRefreshComplete();
            }
            // Never goes below 1, so a failed first load retries page 1.
            if (page > 1) {
                page--;
            }
        } else {
            // A pull gesture shows its own spinner, so the dialog is only for initData's load. The
            // callbacks test isRefreshing the same way to decide which indicator to close.
            if (!prListView.isRefreshing()) {
                progressDialog = ProgressDialog.show(this, "稍后",
                        "正在加载,请稍后...");
                progressDialog.show();
            }
            Map<String, String> params = new HashMap<String, String>();
            // Pages of 20 rows; a page that returns no rows is taken as the end of the list.
            params.put("pageSize", "20");
            params.put("page", "" + page);
            // Read on each request, and a null or blank id is left out of the params.
            userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            // queryType 3 sends videoId only. Other types send otherUserId, falling back to the
            // login id; for example, otherUserId null and login id "42" give otherUserId="42".
            if (3 == queryType) {
                if (videoId != null && !TextUtils.isEmpty(videoId.trim())) {
                    params.put("videoId", videoId);
                }
            } else {
                if (otherUserId != null && !TextUtils.isEmpty(otherUserId.trim())) {
                    params.put("otherUserId", otherUserId);
                } else {
                    if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                        params.put("otherUserId", userId);
                    }
                }
            }
            try {
                String url;
                // 1 and 2 choose their own list endpoints; every other value, 3 included, goes to
                // the third.
                if (1 == queryType) {
                    url = "https://api.server.example/twitter/v2/service/pub/fans/list";
                } else if (2 == queryType) {
                    url = "https://api.server.example/twitter/v2/service/pub/focus/list";
                } else {
                    url = "https://api.server.example/twitter/v2/service/pub/praise/findVideoPraiseList";
                }
                NetWorkUtil.getInitialize().sendPostRequest(this, url, params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Closes whichever indicator the request started with: the dialog when no
                        // pull was in progress, otherwise the pull spinner.
                        if (!prListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            prListView.onRefreshComplete();
                        }
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!prListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            prListView.onRefreshComplete();
                        }
                        // Every failure branch below shows a toast and steps page back by one (not
                        // below 1), matching onFailure.
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->" + json);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    Type type = new TypeToken<FenSiOrGuanZhuJsonBean>() {
                                    }.getType();
                                    FenSiOrGuanZhuJsonBean fenSiOrGuanZhuJsonBean = gson.fromJson(json, type);
                                    if (fenSiOrGuanZhuJsonBean != null) {
                                        // Only code "0" counts as success. Any other code shows
                                        // the server's msg when it is non-blank, otherwise a
                                        // generic failure toast.
                                        if (fenSiOrGuanZhuJsonBean.getCode() != null && "0".equals(fenSiOrGuanZhuJsonBean.getCode())) {
                                            List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listMess = fenSiOrGuanZhuJsonBean.getResult();
                                            if (listMess != null && listMess.size() > 0) {
                                                // A non-empty current list means a later page, so
                                                // rows are appended to the list the adapter already
                                                // holds. A null or empty list means a first load or
                                                // a pull-down reload, so the returned list becomes
                                                // listFens and a fresh adapter is attached.
                                                if (listFens != null && listFens.size() > 0) {
                                                    listFens.addAll(listMess);
                                                    fenSiOrShouCangAdapter.notifyDataSetChanged();
                                                } else {
                                                    listFens = listMess;
                                                    // The adapter's third argument is false when a
                                                    // target user was passed in, and true when the list
                                                    // falls back to the login user.
                                                    if (otherUserId != null && !TextUtils.isEmpty(otherUserId.trim())) {
                                                        fenSiOrShouCangAdapter = new FenSiOrShouCangAdapter(FenSiOrGuanZhuActivity.this, listFens, false, queryType);
                                                    } else {
                                                        fenSiOrShouCangAdapter = new FenSiOrShouCangAdapter(FenSiOrGuanZhuActivity.this, listFens, true, queryType);
                                                    }
                                                    prListView.setVisibility(View.VISIBLE);
                                                    // Hides the empty-state view that an earlier empty
                                                    // first page may have shown.
                                                    ContentNoneManager.getInstance().setData(FenSiOrGuanZhuActivity.this, null, null, 0).hidden();
                                                    prListView.setAdapter(fenSiOrShouCangAdapter);
                                                }
                                            } else {
                                                // An empty page past page 1 means no more rows, and
                                                // the counter steps back so the next pull-up asks
                                                // for that page again. An empty page 1 hides the
                                                // list and shows the empty-state view, whose text
                                                // differs for queryType 1 and any other value.
                                                if (page > 1) {
                                                    ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                    page--;
                                                } else {
                                                    prListView.setVisibility(View.GONE);
                                                    String content;
                                                    if (1 == queryType) {
                                                        content = "还没有人关注你噢，赶快发个视频让大家关注你吧";
                                                    } else {
                                                        content = "你还没有关注任何人";
                                                    }
                                                    ContentNoneManager.getInstance().setData(FenSiOrGuanZhuActivity.this, null, content, R.drawable.icon_none_tanhao).show();
                                                }
                                            }
                                        } else {
                                            if (fenSiOrGuanZhuJsonBean.getMsg() != null && !TextUtils.isEmpty(fenSiOrGuanZhuJsonBean.getMsg().trim())) {
                                                ToastAlone.showToast(FenSiOrGuanZhuActivity.this, fenSiOrGuanZhuJsonBean.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (!prListView.isRefreshing()) {
                    progressDialog.cancel();
                } else {
                    prListView.onRefreshComplete();
                }
                if (page > 1) {
                    page--;
                }
                ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }
}
