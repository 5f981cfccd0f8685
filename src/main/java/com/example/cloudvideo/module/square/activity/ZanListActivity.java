/*
 * Shows a paged, pull-to-refresh list of the users who liked a video, fetched from the server by
 * POST at 20 users per page. BaseActivity calls initViews, which reads the queryType, videoId and
 * competitionId extras and sets up the list in BOTH pull modes, then initData, which loads page 1,
 * and addLisenter, which wires the pull gestures. getZanListByServer is the only fetch path, and
 * it shares the page counter with the pull listeners. Every failed or empty later page rolls that
 * counter back, so the next pull-up retries the same page. The first non-empty result creates the
 * adapter, and later pages are appended to the same list.
 */
package com.example.cloudvideo.module.square.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.VideoPraiseListBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.square.adapter.ZanListAdapter;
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
 * 视频点赞用户列表
 */
public class ZanListActivity extends BaseActivity {

    private PullToRefreshListView prListView;// 下拉刷新的数据列表
    /**
     * Holds every loaded page in order, and it is the same list object the adapter displays. An
     * empty or null list tells onSuccess to start over with a new adapter.
     */
    private List<VideoPraiseListBean.PraiseUserBean> listZans;// 点赞的人
    private ProgressDialog progressDialog;
    private ZanListAdapter zanListAdapter;
    private String videoId;// 视频Id
    /**
     * One-based page number sent to the server. Pull-down resets it to 1 and pull-up increments it
     * before fetching. Every failure path decrements it again only while it is above 1, so it
     * never drops below 1.
     */
    private int page = 1;
    /**
     * Read from the queryType extra, defaulting to 3 when the key is missing. It is passed to each
     * adapter, and the value 1 selects the follower-style empty message instead of the no-likes
     * one.
     */
    private int queryType;// 查询类型
    /**
     * Re-read from SPUtils key LOGIN_USER on every fetch, and sent only when it is non-blank.
     */
    private String userId;// 当前登陆的用户Id
    /**
     * Chooses the adapter's boolean flag: null or blank gives true, and anything else gives false.
     */
    private String otherUserId = null;
    /**
     * The value -1 means no competition. Any other value is sent as the competitionId parameter.
     */
    private int competitionId = -1;

    @Override
    public void initViews() {
        // With no extras at all, queryType stays 0, videoId stays null and competitionId stays -1
        // from the field defaults.
        if (getIntent().getExtras() != null) {
            queryType = getIntent().getExtras().getInt("queryType", 3);
            videoId = getIntent().getExtras().getString("videoId", null);
            competitionId = getIntent().getExtras().getInt("competitionId", -1);
        }
        setContentView(R.layout.activity_my_shoucang);
        new TitleBarManager(this, "点赞", true, false);
        prListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks registered in
        // addLisenter.
        prListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        // Starting at page 1 with listZans still null makes the first successful response build
        // the adapter.
        page = 1;
        getZanListByServer();
    }

    @Override
    public void addLisenter() {
        prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing the shared list leaves it empty, so the next onSuccess treats the
                // response as page 1. It builds a new adapter instead of appending to stale rows.
                if (listZans != null && listZans.size() > 0) {
                    listZans.clear();
                    zanListAdapter.notifyDataSetChanged();
                }
                getZanListByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request is sent, and decremented again if that page fails
                // or comes back empty.
                page++;
                getZanListByServer();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 从服务器端获取点赞用户列表
     */
    public void getZanListByServer() {
        // When offline, nothing is sent: the pull indicator is stopped and a pending pull-up page
        // is rolled back, for example page 3 returns to 2.
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            if (prListView.isRefreshing()) {
                prListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {//有网络链接
            // The blocking dialog appears only for loads not started by a pull gesture, such as
            // the initial load. Each callback repeats this isRefreshing test to decide whether to
            // close the dialog or the list's own indicator.
            if (!prListView.isRefreshing()) {
                progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
                progressDialog.show();
            }
            Map<String, String> params = new HashMap<String, String>();
            // Page size is fixed at 20, and the page number is sent as a decimal string.
            params.put("pageSize", "20");
            params.put("page", page + "");
            userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            if (videoId != null && !TextUtils.isEmpty(videoId.trim())) {
                params.put("videoId", videoId);
            }
            if (-1 != competitionId) {
                params.put("competitionId", competitionId + "");
            }

            // This catch handles exceptions thrown while the request is being sent. It closes the
            // dialog or indicator, rolls back the page and shows a failure toast, just like
            // onFailure.
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/praise/findVideoPraiseList", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException exception, String err) {
                                if (!prListView.isRefreshing()) {
                                    progressDialog.cancel();
                                } else {
                                    prListView.onRefreshComplete();
                                }
                                if (page > 1) {
                                    page--;
                                }
                                ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (!prListView.isRefreshing()) {
                                    progressDialog.cancel();
                                } else {
                                    prListView.onRefreshComplete();
                                }
                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            LogUtils.e("json-->" + json);
                                            // serializeNulls only affects serialization. Here Gson
                                            // is used only to parse the response body into a
                                            // VideoPraiseListBean.
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            Type type = new TypeToken<VideoPraiseListBean>() {
                                            }.getType();
                                            VideoPraiseListBean videoPraiseListBean = gson.fromJson(json, type);
                                            if (videoPraiseListBean != null) {
                                                // A code of "0" means success. Any other code shows
                                                // the server's msg when it is non-blank, and
                                                // otherwise a generic failure toast, and then rolls
                                                // the page back.
                                                if (videoPraiseListBean.getCode() != null && "0".equals(videoPraiseListBean.getCode())) {
                                                    List<VideoPraiseListBean.PraiseUserBean> listPraiseUsers = videoPraiseListBean.getResult();
                                                    if (listPraiseUsers != null && listPraiseUsers.size() > 0) {
                                                        // A non-empty existing list means this is a later
                                                        // page, so the rows are appended and the adapter is
                                                        // notified. Otherwise the returned list itself
                                                        // becomes listZans and a new adapter is attached.
                                                        if (listZans != null && listZans.size() > 0) {
                                                            listZans.addAll(listPraiseUsers);
                                                            zanListAdapter.notifyDataSetChanged();
                                                        } else {
                                                            listZans = listPraiseUsers;
                                                            if (otherUserId != null && !TextUtils.isEmpty(otherUserId.trim())) {
                                                                zanListAdapter = new ZanListAdapter(ZanListActivity.this, listZans, false, queryType);
                                                            } else {
                                                                zanListAdapter = new ZanListAdapter(ZanListActivity.this, listZans, true, queryType);
                                                            }
                                                            prListView.setVisibility(View.VISIBLE);
                                                            // Hides the empty-content placeholder that an
                                                            // earlier empty page 1 may have shown.
                                                            ContentNoneManager.getInstance().setData(ZanListActivity.this, null, null, 0).hidden();
                                                            prListView.setAdapter(zanListAdapter);
                                                        }
                                                    } else {
                                                        // An empty later page means the end was reached: it
                                                        // shows a toast and rolls back, so the next pull-up
                                                        // asks for the same page. An empty page 1 hides the
                                                        // list and shows the placeholder with a message
                                                        // chosen by queryType.
                                                        if (page > 1) {
                                                            ToastAlone.showToast(ZanListActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                            page--;
                                                        } else {
                                                            prListView.setVisibility(View.GONE);
                                                            String content = "";
                                                            if (1 == queryType) {
                                                                content = "还没有人关注你噢，赶快发个视频让大家关注你吧";
                                                            } else {
                                                                content = "还没有人赞过!";
                                                            }
                                                            ContentNoneManager.getInstance().setData(ZanListActivity.this, null, content, R.drawable.icon_none_tanhao).show();
                                                        }
                                                    }
                                                } else {
                                                    if (videoPraiseListBean.getMsg() != null && !TextUtils.isEmpty(videoPraiseListBean.getMsg().trim())) {
                                                        ToastAlone.showToast(ZanListActivity.this, videoPraiseListBean.getMsg(), Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                    if (page > 1) {
                                                        page--;
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                if (page > 1) {
                                                    page--;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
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
                ToastAlone.showToast(ZanListActivity.this, "请求失败", Toast.LENGTH_LONG);
            }
        }

    }
}
