/*
 * Shows the latest messages in a list that only supports pull-down refresh. initData and each
 * pull-down reset page to 1 and call getDongTaiInfoByServer, which posts to the message-list
 * service and handles the reply in an asynchronous callback. The callback parses the JSON with
 * Gson into a MyTopNewsBean, then replaces or extends listMessInfos and binds a MyTopNewsAdapter.
 * When a fresh list is bound, it also posts the bean on the default EventBus. While a request is
 * in flight, either a loading dialog or the list's own pull indicator is shown, and every exit
 * path closes whichever of the two was opened.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.my.adapter.MyTopNewsAdapter;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的最新消息界面
 */
public class MyTopNewsActivity extends BaseActivity {

    /**
     * Messages on screen. It stays null until the first non-empty reply, is replaced by each
     * page-1 reply that has data, and is extended by replies for later pages.
     */
    private List<MyTopNewsBean.TopMessInfo> listMessInfos;

    /**
     * Last requested page. Failure paths step it back only while it is above 1, so it never drops
     * below 1.
     */
    private int page = 1;

    private PullToRefreshListView newsListView;

    private MyTopNewsAdapter myNewsAdapter;

    /**
     * Set only when a request starts without a pull gesture in progress. The callbacks cancel it
     * under the same isRefreshing test, so it is cancelled only in that case.
     */
    private ProgressDialog progressDialog;

    private String userId;


    @Override
    public void initViews() {
        this.setContentView(R.layout.activity_my_shoucang);
        new TitleBarManager(this, "最新消息", true, false);

        // getDongTaiInfoByServer reads this view's refresh state, so the lookup has to happen
        // before any request is made.
        newsListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
        //只可下拉刷新。
        newsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initData() {
        // Starting at 1 makes the first reply replace, rather than append to, any list already
        // held.
        page = 1;
        getDongTaiInfoByServer();
    }

    @Override
    public void addLisenter() {
        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // As in initData, a pull-down always reloads the first page, so the success
                // callback clears the old messages before showing the new ones.
                page = 1;
                getDongTaiInfoByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onClick(View v) {


    }

    /**
     * 从服务器获取新消息动态
     */
    public void getDongTaiInfoByServer() {
        // With no connection no request is sent. The method reports the problem and ends any pull
        // gesture so the indicator stops spinning.
        int networkstatus = Utils.getNetWorkStatus(this);
        if (networkstatus == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            //检查是否是刷新状态，如果是刷新状态，则把刷新状态设置为完成
            if (newsListView.isRefreshing()) {
                newsListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            // During a pull-down the list shows its own indicator, so the modal dialog appears
            // only for loads not started by a gesture, such as the one from initData.
            if (!newsListView.isRefreshing()) {
                progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
                progressDialog.show();
            }

            Map<String, String> params = new HashMap<String, String>();
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.cloudvideo.example/twitter/v2/service/user/vip/message/list", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String err) {
                        // Uses the same test as before sending: cancel the dialog if the load was
                        // not a pull gesture, otherwise finish the pull animation.
                        if (!newsListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            newsListView.onRefreshComplete();
                        }
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!newsListView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            newsListView.onRefreshComplete();
                        }
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->" + json);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    java.lang.reflect.Type type = new TypeToken<MyTopNewsBean>() {
                                    }
                                            .getType();
                                    MyTopNewsBean myTopNewsBean = gson.fromJson(json, type);
                                    if (myTopNewsBean != null) {
                                        // Only a code of "0" counts as success. Any other code,
                                        // including null, goes to the branch that shows the
                                        // server's msg.
                                        if (myTopNewsBean.getCode() != null && "0".equals(myTopNewsBean.getCode())) {
                                            List<MyTopNewsBean.TopMessInfo> listMess = myTopNewsBean.getResult();
                                            if (listMess != null && listMess.size() > 0) {
                                                // On page 1 the old entries are cleared first.
                                                // Example: 5 messages are shown and a refresh
                                                // returns 3. The clear leaves size 0, so the next
                                                // test takes the else branch, and the 3 messages
                                                // become the new list with a new adapter.
                                                if (page == 1 && listMessInfos != null && listMessInfos.size() > 0) {
                                                    listMessInfos.clear();
                                                }
                                                // A list that is still non-empty here means a later
                                                // page, so the reply is appended and the existing
                                                // adapter is told to redraw.
                                                if (listMessInfos != null && listMessInfos.size() > 0) {
                                                    listMessInfos.addAll(listMess);
                                                    myNewsAdapter.notifyDataSetChanged();
                                                } else {
                                                    listMessInfos = listMess;
                                                    myNewsAdapter = new MyTopNewsAdapter(MyTopNewsActivity.this, listMessInfos);
                                                    newsListView.setAdapter(myNewsAdapter);
                                                    // Posted only when a fresh list is bound, which is
                                                    // the first load or a page-1 reload that returned
                                                    // messages. Appends post nothing.
                                                    EventBus.getDefault().post(myTopNewsBean);
                                                }
                                            } else {
                                                // An empty successful reply leaves whatever is
                                                // already shown untouched and only shows a toast.
                                                if (page > 1) {
                                                    page--;
                                                    ToastAlone.showToast(MyTopNewsActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(MyTopNewsActivity.this, "没有最新动态", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } else {
                                            // A blank or missing msg falls back to the generic
                                            // failure toast.
                                            if (myTopNewsBean.getMsg() != null && !TextUtils.isEmpty(myTopNewsBean.getMsg().trim())) {
                                                ToastAlone.showToast(MyTopNewsActivity.this, myTopNewsBean.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Reached if sending the request throws before any callback runs. Like onFailure,
                // it closes the dialog or pull indicator and rolls page back.
                e.printStackTrace();
                if (!newsListView.isRefreshing()) {
                    progressDialog.cancel();
                } else {
                    newsListView.onRefreshComplete();
                }
                if (page > 1) {
                    page--;
                }
                ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }
}
