/*
 * Loads the login user's saved videos page by page from a server into a pull-to-refresh list.
 * initViews sets up the list and initData requests page 1. The pull handlers registered in
 * addLisenter reset or advance the shared page counter before calling getShouCangInfoByServer.
 * That method posts the request with the login id, and its callback either attaches a new
 * ShouCangAdapter over the first batch or appends later batches to the list that adapter already
 * holds. Each failure steps page back by one, never below 1.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.my.adapter.ShouCangAdapter;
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

public class MyShouCangActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String userId;
    // 页数
    private int page = 1;
    /**
     * Rows on screen; null until the first non-empty page. While it has rows, the adapter holds
     * this same list, so later pages are appended in place; it is replaced only when empty.
     */
    private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
    /**
     * Created only in the first-page branch of the success handler; the pull-down handler touches
     * it only after seeing that listMoreBeans has rows.
     */
    private ShouCangAdapter shouCangAdapter;
    private PullToRefreshListView shouCangListView;
    /**
     * Shown only for loads not started by a pull gesture. The callbacks check isRefreshing to
     * choose between cancelling it and ending the pull spinner.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_shoucang);
        new TitleBarManager(this, "我的收藏", true, false);
        shouCangListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page), both handled in
        // addLisenter.
        shouCangListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        // The first load always starts from page 1.
        page = 1;
        getShouCangInfoByServer();
    }

    @Override
    public void addLisenter() {
        shouCangListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Cleared in place rather than replaced, and the adapter is told at once. With size
                // 0, the next success takes the first-page branch and builds a new adapter.
                page = 1;
                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                    listMoreBeans.clear();
                    shouCangAdapter.notifyDataSetChanged();
                }
                getShouCangInfoByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request, unless no rows are shown (page 1 is then asked for).
                // Each failure path steps it back so the next pull-up retries the same page, e.g.
                // 2 fails, page returns to 1, and the next pull-up asks for 2 again.
                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                    page += 1;
                }
                getShouCangInfoByServer();
            }
        });
        // Row taps are delivered to this activity's onItemClick.
        shouCangListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Requests the page currently held in page. Callers set page beforehand; this method and its
     * callbacks only step it back on failure.
     */
    public void getShouCangInfoByServer() {
        // Offline, nothing is sent, but the pull spinner is ended and page stepped back, so the
        // next pull-up retries the same page.
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            if (shouCangListView.isRefreshing()) {
                shouCangListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            // During a pull the list shows its own spinner, so the blocking dialog is used only
            // for initData's load.
            if (!shouCangListView.isRefreshing()) {
                progressDialog = ProgressDialog.show(this, "稍后",
                        "正在加载,请稍后...");
                progressDialog.show();
            }
            Map<String, String> params = new HashMap<String, String>();
            // Ten rows per page; an empty page is read as the end of the list.
            params.put("pageSize", "10");
            params.put("page", "" + page);
            // The login id is read on each request; when it is null or blank, no userId parameter
            // is sent.
            userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.server.example/twitter/v2/service/user/collectService/list", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Ends whichever indicator this request started with, then steps page back
                        // so a retry asks for the same page.
                        if (!shouCangListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            shouCangListView.onRefreshComplete();
                        }
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!shouCangListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            shouCangListView.onRefreshComplete();
                        }
                        // Every failure branch below shows a toast and decrements page when it is
                        // above 1, in step with onFailure.
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->" + json);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    Type type = new TypeToken<SquareMoreInfoBean>() {
                                    }.getType();
                                    SquareMoreInfoBean shouCangBean = gson.fromJson(json, type);
                                    if (shouCangBean != null) {
                                        // Only code "0" is success. Any other code toasts the
                                        // server msg when it is non-blank, otherwise a generic
                                        // failure text.
                                        if (shouCangBean.getCode() != null && "0".equals(shouCangBean.getCode())) {
                                            List<SquareMoreInfoBean.MoreBean> listShouCang = shouCangBean.getResult();
                                            if (listShouCang != null && listShouCang.size() > 0) {
                                                // Rows already on screen mean a later page, which is
                                                // appended to the adapter's list. No rows on screen
                                                // means a first load or pull-down reload, so the
                                                // returned list is adopted and a new adapter
                                                // attached.
                                                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                                                    listMoreBeans.addAll(listShouCang);
                                                    shouCangAdapter.notifyDataSetChanged();
                                                } else {
                                                    listMoreBeans = listShouCang;
                                                    shouCangListView.setVisibility(View.VISIBLE);
                                                    ContentNoneManager.getInstance().setData(MyShouCangActivity.this, null, null, 0);
                                                    shouCangAdapter = new ShouCangAdapter(MyShouCangActivity.this, listMoreBeans);
                                                    shouCangListView.setAdapter(shouCangAdapter);
                                                }
                                            } else {
                                                // An empty page past page 1 means the end: a toast
                                                // is shown and page stepped back, so an empty page 4
                                                // returns page to 3. An empty page 1 hides the list
                                                // and shows the empty-state view instead.
                                                if (page > 1) {
                                                    ToastAlone.showToast(MyShouCangActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                    page--;
                                                } else {
                                                    shouCangListView.setVisibility(View.GONE);
                                                    ContentNoneManager.getInstance().setData(MyShouCangActivity.this, null, "你还没有收藏任何视频噢！", R.drawable.icon_none_tanhao).show();
                                                }
                                            }
                                        } else {
                                            if (shouCangBean.getMsg() != null && !TextUtils.isEmpty(shouCangBean.getMsg().trim())) {
                                                ToastAlone.showToast(MyShouCangActivity.this, shouCangBean.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                if (!shouCangListView.isRefreshing()) {
                    progressDialog.cancel();
                } else {
                    shouCangListView.onRefreshComplete();
                }
                if (page > 1) {
                    page--;
                }
                ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
