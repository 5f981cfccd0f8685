/*
 * Shows one user's published videos in a grid that loads more on pull-up, and opens
 * VideoPlayActivity for a tapped video. onActivityCreated runs three steps in order: initViews
 * finds the grid, iniData reads the UserInfo passed under "userInfo" and starts the first load,
 * and addListenser attaches the click, pull-up and scroll handlers. getDongTaiInfoByServer picks
 * the self-list or other-user-list service, depending on whether the stored login id matches the
 * wall's owner. Its callback parses a DongTaiInfoBean and then binds or extends listVideos, or
 * shows an empty-content view. page is raised only by a pull-up and is lowered again on every
 * failed request, and on every empty result past the first page.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.DongTaiInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.adapter.SpqAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.AttachUtil;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人视频墙的fragment
 */
public class ShiPingQFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Root view inflated in onCreateView. initViews and ContentNoneManager both work inside it,
     * and the fragment lifecycle guarantees it is set before onActivityCreated runs.
     */
    private View spqView;

    private PullToRefreshGridView spqGridView;

    /**
     * Videos shown in the grid. It stays null until the first non-empty page arrives and then
     * grows with each later page.
     */
    private List<SquareMoreInfoBean.VideoInfo> listVideos;

    private SpqAdapter spqAdapter;

    private ProgressDialog progressDialog;

    /**
     * Owner of the wall, supplied through the fragment arguments. Its id is sent as otherUserId
     * and compared with the login id.
     */
    private SquareMoreInfoBean.UserInfo userInfo;

    /**
     * Login id, read from SPUtils on each request. It is kept in a field because the success
     * callback uses it to choose the wording of the empty-wall message.
     */
    private String userId;

    /**
     * 1-based index of the page requested.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to container itself.
        spqView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_shipinqiang, container, false);
        return spqView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: the grid must be found before iniData's first request checks
        // spqGridView.isRefreshing(), and the listeners are attached afterwards.
        initViews();
        iniData();
        addListenser();
    }

    /**
     * 初始化UI
     */
    public void initViews() {
        spqGridView = (PullToRefreshGridView) spqView.findViewById(R.id.prGridView_spq);
        // Only pull-up is enabled, so this grid never reloads from the top and new pages are
        // always appended at the end.
        spqGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * 初始化数据
     */
    private void iniData() {
        page = 1;
        // A re-created view starts from page 1 again, so the old list is dropped with it.
        listVideos = null;
        //获取传递过来的用户信息
        if (getArguments() != null) {
            userInfo = (SquareMoreInfoBean.UserInfo) getArguments().getSerializable("userInfo");
        }
        // Without a UserInfo there is no owner id to ask for, so no request is sent and only a
        // toast is shown.
        if (userInfo != null) {
            getDongTaiInfoByServer();
        } else {
            ToastAlone.showToast(getActivity(), "获取用户视频墙失败", Toast.LENGTH_LONG);
        }
    }

    /**
     * 给控件添加 事件监听
     */
    private void addListenser() {
        //gridView子条目点击事件监听
        spqGridView.setOnItemClickListener(this);
        spqGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // The page is advanced before the request, and every failure path in
                // getDongTaiInfoByServer steps it back. Example: with page 2 shown, a pull-up asks
                // for page 3. If that comes back empty, page returns to 2, so the next pull-up
                // asks for 3 again.
                page += 1;
                getDongTaiInfoByServer();
            }
        });
        spqGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback and posts the result of
                // AttachUtil.isAdapterViewAttach for this grid to any EventBus subscriber.
                EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listVideos directly, which is the same list the adapter shows.
        if (listVideos != null && listVideos.size() > 0) {
            Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
            // VideoPlayActivity receives the tapped video's id under the "videoId" extra.
            intent.putExtra("videoId", listVideos.get(position).getId());
            startActivity(intent);
        }
    }

    /**
     * 从服务器获取用户视频墙列表
     */
    public void getDongTaiInfoByServer() {
        // With no connection, a toast is shown, any pull-up in progress is finished, and the page
        // advance it made is undone, since nothing was fetched.
        int networkstatus = Utils.getNetWorkStatus(this.getActivity().getApplicationContext());
        if (networkstatus == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            //检查是否是刷新状态，如果是刷新状态，则把刷新状态设置为完成
            if (spqGridView.isRefreshing()) {
                spqGridView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            // A pull-up shows its own indicator, so the modal dialog is used only for loads not
            // started by a gesture, such as the first one from iniData.
            if (!spqGridView.isRefreshing()) {
                progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
                progressDialog.show();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(getActivity()));
            params.put("otherUserId", userInfo.getId() + "");
            // The parameter map holds only strings, so the page size and page number are sent as
            // decimal text.
            params.put("pageSize", Contants.PAGE_NUMBER + "");
            params.put("page", page + "");

            String url;
            // A missing or blank login id means nobody is logged in. No userId parameter is sent,
            // and the other-user list is used.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId == null || TextUtils.isEmpty(userId.trim())) {
                url = "https://api.cloudvideo.example/twitter/v2/service/pub/vip/video/other/list";
            } else {
                //判断当前用户查看当前视频墙，是否为自己，如果是，则访问自己发布的视频，否则访问其他人所发布的视频
                params.put("userId", userId);
                // The owner id is turned into a string with String.valueOf before comparing.
                // Example: login "42" with an owner id of 42 selects the self list, while login
                // "7" selects the other-user list.
                if (userId.equals(String.valueOf(userInfo.getId()))) {
                    url = "https://api.cloudvideo.example/twitter/v2/service/pub/vip/video/self/list";
                } else {
                    url = "https://api.cloudvideo.example/twitter/v2/service/pub/vip/video/other/list";
                }
            }
            try {
                NetWorkUtil.getInitialize().sendPostRequest(getActivity(), url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String err) {
                        // Uses the same isRefreshing test as before sending to decide between
                        // cancelling the dialog and ending the pull-up.
                        if (!spqGridView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            spqGridView.onRefreshComplete();
                        }
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!spqGridView.isRefreshing()) {
                            progressDialog.cancel();
                        } else {
                            spqGridView.onRefreshComplete();
                        }
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->" + json);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    java.lang.reflect.Type type = new TypeToken<DongTaiInfoBean>() {
                                    }
                                            .getType();
                                    DongTaiInfoBean dongtaiInfo = gson.fromJson(json, type);
                                    if (dongtaiInfo != null) {
                                        // Only a code of "0" counts as success. Any other code,
                                        // including null, shows the server msg, or a generic
                                        // failure toast when msg is blank.
                                        if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
                                            List<SquareMoreInfoBean.VideoInfo> listMs = dongtaiInfo.getResult();
                                            if (listMs != null && listMs.size() > 0) {
                                                // A non-empty list means earlier pages are already
                                                // shown, so the new page is appended and the adapter
                                                // is told to redraw.
                                                if (listVideos != null && listVideos.size() > 0) {
                                                    listVideos.addAll(listMs);
                                                    spqAdapter.notifyDataSetChanged();
                                                } else {
                                                    // First non-empty page: the grid is made visible
                                                    // again and the empty-content view hidden, in case
                                                    // an earlier empty result swapped them.
                                                    listVideos = listMs;
                                                    spqGridView.setVisibility(View.VISIBLE);
                                                    ContentNoneManager.getInstance().setData(null, spqView, null, 0).hidden();
                                                    spqAdapter = new SpqAdapter(getActivity(), listVideos);
                                                    spqGridView.setAdapter(spqAdapter);
                                                }
                                            } else {
                                                // Past the first page, an empty result means there
                                                // are no more videos to load.
                                                if (page > 1) {
                                                    ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
                                                    page--;
                                                } else {
                                                    String noneText;
                                                    // The second-person message is used only when the
                                                    // login id equals the owner's id. Anyone else,
                                                    // including a viewer who is not logged in, gets the
                                                    // third-person message.
                                                    if (userId == null || userInfo == null || !(userInfo.getId() + "").equals(userId)) {
                                                        noneText = "亲，他还没有发布视频噢！";
                                                    } else {
                                                        noneText = "亲，你还没有发布视频噢！";
                                                    }
                                                    // With nothing on page 1, the grid is hidden and
                                                    // ContentNoneManager shows the chosen text with
                                                    // R.drawable.icon_none_tanhao inside spqView.
                                                    spqGridView.setVisibility(View.GONE);
                                                    ContentNoneManager.getInstance().setData(null, spqView, noneText, R.drawable.icon_none_tanhao).show();
                                                }
                                            }
                                        } else {
                                            if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
                                                ToastAlone.showToast(getActivity(), dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // Reached if sending throws before any callback runs. Like onFailure, it closes
                // the dialog or pull-up and undoes the page advance.
                e.printStackTrace();
                if (!spqGridView.isRefreshing()) {
                    progressDialog.cancel();
                } else {
                    spqGridView.onRefreshComplete();
                }
                if (page > 1) {
                    page--;
                }
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
            }
        }
    }
}
