/*
 * Shows a paged grid of video items for one column, fetched 18 at a time from a POST endpoint,
 * with pull-down to reload from page 1 and pull-up to add the next page. The page counter is
 * shared by every load path. Pull-up raises it before the request, and a later page that fails or
 * comes back empty lowers it again, so it tracks the last page that delivered items. The first
 * non-empty page becomes the list behind a new adapter, and later pages are appended to that same
 * list. Tapping an item passes the list, position, page, title and column to SquareMoreActivity.
 */
package com.example.cloudvideo.module.square.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.square.adapter.VideoGridItemAdapter;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多
 */
public class CloumsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshGridView pullToRefreshGridView;//GridView
    //适配器
    private VideoGridItemAdapter videoGridItemAdapter;
    /**
     * Null until the first non-empty page arrives. The adapter is built on this same list object,
     * so addAll followed by notifyDataSetChanged is enough to show appended items.
     */
    private List<SquareMoreInfoBean.MoreBean> listMoreBeans;//更多view数据
    /**
     * One-based page number sent with each request. It is lowered after a failed or empty later
     * page, so pulling up again retries the same page rather than skipping it.
     */
    private int page = 1;//当前页面
    private String title="热门标签";//标题
    /**
     * Stays 0 when no extras are passed, and Bundle.getInt also returns 0 when the key is missing.
     */
    private int columnId;//栏目ID
    /**
     * Shown only for loads not started by a pull gesture. It is set back to null after cancel so
     * that the null check before showing lets the next such load create a fresh dialog.
     */
    private ProgressDialog progressDialog;//对话框

    @Override
    public void initViews() {
        setContentView(R.layout.activity_cloums);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.prGridView_cloumns);
        // Only pull-down works at first. Pull-up is enabled once a page returns items.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void initData() {
        // With no extras, the default title and column 0 are used.
        if(getIntent().getExtras()!=null){
            title = getIntent().getExtras().getString("title","热门标签");//标题
            columnId = getIntent().getExtras().getInt("columnId");
        }
        new TitleBarManager(this, title, true, false);
        // Each entry through initData starts again from the first page.
        page =1;
        getSqureMoreInfoByServer();//获取数据
    }

    @Override
    public void addLisenter() {
        pullToRefreshGridView.setOnItemClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page =1;
                // Clearing the list leaves it non-null but empty, so the size check in onSuccess
                // takes the replace branch and builds a new adapter instead of appending.
                if(listMoreBeans!=null&&listMoreBeans.size()>0){
                    listMoreBeans.clear();
                    videoGridItemAdapter.notifyDataSetChanged();
                }
                getSqureMoreInfoByServer();//获取数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Raised before the request. For example, page 2 becomes 3, and if page 3 fails or
                // is empty, the callbacks bring it back to 2.
                page++;
                getSqureMoreInfoByServer();//获取数据
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, SquareMoreActivity.class);
        // The next screen loads 9 a page, this one 18: page pages of 18 are page*2 pages of 9, so
        // loading more there continues after the last item shown here.
        intent.putExtra("page",page*2);
        // The item list and column go with the position. The cast requires the list's runtime type
        // to be Serializable.
        intent.putExtra("listMoreBeans",(Serializable)listMoreBeans);
        // The position indexes into the list passed above, so both must describe the same grid
        // contents.
        intent.putExtra("position",position);
        intent.putExtra("title",title);
        intent.putExtra("columnId",columnId);
        startActivity(intent);
    }

    /**
     * 更多界面点击获取更多数据
     */
    public void getSqureMoreInfoByServer() {
        // No request is sent. The only cleanup is stopping a running pull animation, and page
        // keeps whatever value the caller set.
        if (Utils.getNetWorkStatus(CloumsActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(CloumsActivity.this, "无网络链接", Toast.LENGTH_LONG);
            if (pullToRefreshGridView.isRefreshing()) {
                pullToRefreshGridView.onRefreshComplete();
            }
        } else {
            // A pull gesture already shows its own refresh indicator, so the blocking dialog is
            // shown only for the initial load.
            if (!pullToRefreshGridView.isRefreshing()) {
                if (progressDialog == null) {
                    //获取数据中
                    progressDialog = ProgressDialog.show(CloumsActivity.this, "稍后", "正在加载,请稍后...");
                    progressDialog.show();
                }
            }
            String path = "https://api.video-service.example/twitter/v2/service/pub/video/column/list";//更多
            Map<String, String> params = new HashMap<>();
            params.put("columnId", columnId+"");//栏目ID
            // This is the page size behind the page*2 hand-off in onItemClick, and the two must
            // change together.
            params.put("pageSize", "18");//每页显示18条
            params.put("page", page+"");//当前第几页
            // userId is sent only when a login id is stored and is not blank.
            String userId = SPUtils.getInstance(CloumsActivity.this).getData("LOGIN_USER", null);//用户id
            if( userId!=null && !TextUtils.isEmpty(userId.trim())){
                params.put("userId", userId);//用户id
            }
            try {
                // Both callbacks first stop the pull animation and dismiss the dialog, whatever
                // the outcome, so the grid is never left stuck in a loading state.
                NetWorkUtil.getInitialize().sendPostRequest(CloumsActivity.this, path, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (pullToRefreshGridView.isRefreshing()) {
                            pullToRefreshGridView.onRefreshComplete();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        // Page 1 is never lowered, so a failed first load or refresh retries page
                        // 1.
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (pullToRefreshGridView.isRefreshing()) {
                            pullToRefreshGridView.onRefreshComplete();
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.cancel();
                            progressDialog = null;
                        }
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->"+json);
                                    // Parses the whole body into SquareMoreInfoBean. Malformed
                                    // JSON throws and is handled by the catch below as a failed
                                    // request.
                                    Gson gson = new GsonBuilder().serializeNulls().create();//建造者模式
                                    Type type = new TypeToken<SquareMoreInfoBean>() {
                                    }.getType();
                                    SquareMoreInfoBean squareInfoBean = gson.fromJson(json, type);//解析
                                    if (squareInfoBean != null) {
                                        // Only a code of "0", after trimming, counts as success. A
                                        // null or other code falls to the branch that shows the
                                        // server message.
                                        if (squareInfoBean.getCode() != null && "0".equals(squareInfoBean.getCode().trim())) {
                                            //正常返回数据
                                            List<SquareMoreInfoBean.MoreBean> listMore = squareInfoBean.getResult();
                                            if (listMore != null) {
                                                if (listMore.size() > 0) {
                                                    // Switching to BOTH enables pull-up paging once at
                                                    // least one item exists.
                                                    pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉加载，下拉刷新
                                                    // Pages arriving after the first are appended. When
                                                    // the list is null or was emptied by a pull-down,
                                                    // the response list itself becomes the data and a
                                                    // new adapter is attached.
                                                    if (listMoreBeans != null && listMoreBeans.size() > 0) {
                                                        listMoreBeans.addAll(listMore);//向尾部添加数据
                                                        videoGridItemAdapter.notifyDataSetChanged();
                                                    } else {
                                                        //listMoreBeans 没有值，向adapter里面添加数据
                                                        listMoreBeans = listMore;
                                                        videoGridItemAdapter = new VideoGridItemAdapter(CloumsActivity.this, listMoreBeans);
                                                        pullToRefreshGridView.setAdapter(videoGridItemAdapter);
                                                    }
                                                } else {
                                                    //没有更多数据
                                                    if (page > 1) {
                                                        //page大于1表示后续页没有数据，回退页码
                                                        page--;
                                                        ToastAlone.showToast(CloumsActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                    } else {
                                                        //page = 1表示第一页，没有数据
                                                        ToastAlone.showToast(CloumsActivity.this, "暂无数据", Toast.LENGTH_LONG);
                                                    }
                                                }
                                            } else {
                                                // A success code with no result list is treated as a
                                                // failed request.
                                                ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                if (page > 1) {
                                                    page--;
                                                }
                                            }
                                        } else {
                                            // The server's own message is shown when it is not
                                            // blank, otherwise the generic failure text.
                                            if (squareInfoBean.getMsg() != null && !TextUtils.isEmpty(squareInfoBean.getMsg().trim())) {
                                                ToastAlone.showToast(CloumsActivity.this, squareInfoBean.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        // An empty JSON mapping yields null here, so it is handled
                                        // as a failed request.
                                        ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }

                                } catch (Exception e) {
                                    // Covers parse errors and any exception raised while updating
                                    // the grid, with the same toast and page rollback as other
                                    // failures.
                                    e.printStackTrace();
                                    ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                // A blank response body is handled as a failed request.
                                ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Reached if sendPostRequest throws before any callback runs. It repeats the
                // onFailure cleanup so the dialog and pull animation do not stay on screen.
                e.printStackTrace();
                ToastAlone.showToast(CloumsActivity.this, "请求失败", Toast.LENGTH_LONG);
                if (pullToRefreshGridView.isRefreshing()) {
                    pullToRefreshGridView.onRefreshComplete();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (page > 1) {
                    page--;
                }
            }
        }

    }
}
