/*
 * Shows one user's published videos as a vertical pager of full-screen pages, loaded page by page
 * from the server. After the activity is created, the code reads a serialized UserInfo from the
 * arguments and posts a paged request. Each returned VideoInfo is wrapped in a MoreBean together
 * with that user, and the list goes to a SquareMoreAdapter that plays the selected page. Pulling
 * up past the last page increases page and fetches again, and every failure path steps page back.
 * Touch listeners on the pager and the surrounding pull-to-refresh scroll view decide which one
 * gets a vertical drag, depending on whether the selected page is the first, the last or a middle
 * one. EventBus events stop or restart playback and update comment counts; the fragment registers
 * in onCreate and unregisters in onDestroy.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.DongTaiInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean.CommentInfo;
import com.example.cloudvideo.bean.SquareMoreInfoBean.MoreBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean.UserInfo;
import com.example.cloudvideo.bean.SquareMoreInfoBean.VideoInfo;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.square.adapter.SquareMoreAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongTaiFragment extends Fragment {
    /**
     * Root view inflated once in onCreateView; initViews looks its children up in it and
     * ContentNoneManager draws the empty state into it.
     */
    private View dongTaiView;
    // 动态上下viewpager
    private VerticalViewPager dongTaiViewPager;
    // 动态列表
    private List<MoreBean> listMoreBeans;
    // pullToRefresh
    private PullToRefreshScrollView pullToRefreshScrollView;
    // 用户信息
    private UserInfo userInfo;
    // 页数
    private int page = 1;
    // dongTaiAdapter
    private SquareMoreAdapter squareMoreAdapter;
    // 加载时的ProgressDialog
    private ProgressDialog progressDialog;
    // Y轴触摸时的Y点位置
    private float intY;
    // 当前选中的视频
    protected int intSelectPosition;
    // 用户id
    private String userId;
    // fragment是否被隐藏
    private boolean isHidden = false;
    private int oldePositoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 注册事件
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment's container attaches the returned
        // view itself.
        dongTaiView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_dontai, container, false);
        return dongTaiView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initViews must find the views first, because initData can start a
        // request whose callbacks use pullToRefreshScrollView, and addListener installs listeners
        // on the same fields.
        initViews();
        initData();
        addListener();
    }

    private void initViews() {
        dongTaiViewPager = (VerticalViewPager) dongTaiView.findViewById(R.id.verticalViewPager_dongtai);
        pullToRefreshScrollView = (PullToRefreshScrollView) dongTaiView.findViewById(R.id.prScrollView_dongtai);
        // Pull-to-refresh stays off until a last page is shown; onPageSelected or a single-item
        // first load then switches it to PULL_FROM_END.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initData() {
        // A re-created view starts again from page 1 and its first item.
        page = 1;
        intSelectPosition = 0;
        // Without a serialized UserInfo no request is sent, since the request needs its id; only a
        // toast is shown.
        if (getArguments() != null) {
            userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        }
        if (userInfo != null) {
            getDongTaiInfoByServer();
        } else {
            ToastAlone.showToast(getActivity(), "获取用户动态失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // Hiding the fragment stops all playback, but showing it again does not restart it; a
        // restart comes only from a VideoHiddenStatus event with status 2.
        if (hidden && squareMoreAdapter != null) {
            squareMoreAdapter.stopAllPlayVideo();
        }
    }

    @Subscribe
    public void onEventMainThread(CommentInfo commentInfo) {
        LogUtils.e("PingLunListResultBean--my");
        // The comment count is updated only for the selected page, and only once an adapter
        // exists.
        if (commentInfo != null && squareMoreAdapter != null) {
            if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime().longValue()) {
                squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(VideoHiddenStatus hiddenStatus) {
        // Only events tagged "all" or "DongTaiFragment" are handled. Status 1 stops playback for
        // either tag, while status 2 restarts the selected page only for this fragment's own tag;
        // for example, status 2 tagged "all" does nothing here.
        if (hiddenStatus != null
                && ("all".equals(hiddenStatus.getBiaoji()) || "DongTaiFragment".equals(hiddenStatus.getBiaoji()))) {
            if (1 == (hiddenStatus.getStatus())) {
                if (squareMoreAdapter != null)
                    squareMoreAdapter.stopAllPlayVideo();
            } else if (2 == hiddenStatus.getStatus() && "DongTaiFragment".equals(hiddenStatus.getBiaoji())
                    && squareMoreAdapter != null) {
                // Status 2 tagged "DongTaiFragment" restarts the selected video.
                squareMoreAdapter.startPlayVideo(intSelectPosition);
            }
        }
    }

    private void addListener() {
        // 上下拉
        dongTaiViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selected index is stored before playback starts, so later events and touches
                // target the page now showing.
                intSelectPosition = position;
                if (squareMoreAdapter != null) {
                    squareMoreAdapter.startPlayVideo(position);
                }
                // 按当前页决定由viewpager还是ScrollView处理触摸事件
                if (0 == position) {//第一个
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    EventBus.getDefault().post(true);
                    dongTaiViewPager.requestDisallowInterceptTouchEvent(false);
                    pullToRefreshScrollView.requestDisallowInterceptTouchEvent(true);
                } else if (position == listMoreBeans.size() - 1) { //最后一个
                    // Enabling pull-from-end on the last page lets a pull up past it reach
                    // onPullUpToRefresh and load the next page.
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    EventBus.getDefault().post(false);
                    dongTaiViewPager.requestDisallowInterceptTouchEvent(false);
                    pullToRefreshScrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    EventBus.getDefault().post(false);
                    dongTaiViewPager.requestDisallowInterceptTouchEvent(true);
                    pullToRefreshScrollView.requestDisallowInterceptTouchEvent(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // 不让父视图拦截viewpager的触摸事件
        dongTaiViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the pager asks its ancestors not to intercept; returning false
                // still lets the pager handle the event normally.
                dongTaiViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // 刷新
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page grows before the request, and getDongTaiInfoByServer steps it back on
                // failure or an empty result. For example, while on page 2 a pull-up sets 3; if
                // the server returns no videos, page goes back to 2, and the next pull asks for 3
                // again.
                page++;
                getDongTaiInfoByServer();
            }
        });

        pullToRefreshScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        intY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //获取在当前view中的位置
                        float newY = event.getY();
                        // A smaller Y means the finger moved up. Only on the last page are the
                        // scroll view's ancestors told not to intercept, so the pull-up can reach
                        // the refresh; on every other page the pager's ancestors are told instead.
                        if (newY < intY) {
                            if (intSelectPosition == 0) {
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(true);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(false);
                            } else if (intSelectPosition == listMoreBeans.size() - 1) {
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(false);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(true);
                            } else {
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(true);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (newY > intY) {
                            if (intSelectPosition == 0) {//第一个
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(false);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(true);
                            } else if (intSelectPosition == listMoreBeans.size() - 1) {
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(true);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(false);
                            } else {
                                dongTaiViewPager.requestDisallowInterceptTouchEvent(true);
                                pullToRefreshScrollView.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dongTaiViewPager.setDispatchTouchEvent(false);
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroll view still process every event itself; this
                // listener only adjusts interception.
                return false;
            }
        });

    }

    public void getDongTaiInfoByServer() {
        int intNetWorkStatus = Utils.getNetWorkStatus(getActivity().getApplicationContext());
        // With no network no request is sent; a running refresh is closed, and page is stepped
        // back because a pull-up had already increased it.
        if (intNetWorkStatus == Contants.NETWORK_NONE) {
            // 无网络
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            if (pullToRefreshScrollView.isRefreshing()) {
                pullToRefreshScrollView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            // A loading dialog is shown only for a load not started by pull-up, which has its own
            // refresh indicator. If UserInfoActivity's static dialog exists, its message is reused
            // instead of creating a new dialog, and the callbacks repeat the same null check to
            // cancel whichever dialog was used.
            if (!pullToRefreshScrollView.isRefreshing()) {// 第一次显示对话框
                if (UserInfoActivity.progressDialog != null) {
                    UserInfoActivity.progressDialog.setMessage("正在获取动态信息,请稍后...");
                } else {
                    progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
                    progressDialog.show();
                }
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(getActivity()));
            // 获取的用户主页信息
            params.put("otherUserId", userInfo.getId() + "");
            // Ten items per page, so for example page 3 asks the server for items 21 to 30 of the
            // user's list.
            params.put("pageSize", "10");
            params.put("page", page + "");
            // 登录的Id
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            try {
                NetWorkUtil.getInitialize().sendPostRequest(getActivity(),
                        "https://api.videoapp.example/twitter/v2/service/pub/vip/video/other/list", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Closes the same loading indicator that was opened before the
                                // request: the refresh header during a pull-up, otherwise a
                                // dialog.
                                if (!pullToRefreshScrollView.isRefreshing()) {
                                    if (UserInfoActivity.progressDialog != null) {
                                        UserInfoActivity.progressDialog.cancel();
                                    } else {
                                        progressDialog.cancel();
                                    }
                                } else {
                                    pullToRefreshScrollView.onRefreshComplete();
                                }
                                if (page > 1) {
                                    page--;
                                }
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // The loading indicator is closed before parsing, so no branch
                                // below leaves a spinner running.
                                if (!pullToRefreshScrollView.isRefreshing()) {
                                    if (UserInfoActivity.progressDialog != null) {
                                        UserInfoActivity.progressDialog.cancel();
                                    } else {
                                        progressDialog.cancel();
                                    }
                                } else {
                                    pullToRefreshScrollView.onRefreshComplete();
                                }

                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            LogUtils.e("json-->" + json);
                                            // The whole body is parsed into DongTaiInfoBean; only
                                            // the code string "0" counts as success, and its
                                            // result holds the videos.
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            Type type = new TypeToken<DongTaiInfoBean>() {
                                            }.getType();
                                            DongTaiInfoBean dongtaiInfo = gson.fromJson(json, type);
                                            if (dongtaiInfo != null) {
                                                if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
                                                    List<VideoInfo> listVideos = dongtaiInfo.getResult();
                                                    if (listVideos != null && listVideos.size() > 0) {
                                                        List<MoreBean> listMs = new ArrayList<MoreBean>();
                                                        for (int i = 0; i < listVideos.size(); i++) {
                                                            MoreBean moreBean = new MoreBean();
                                                            moreBean.setUserInfo(userInfo);
                                                            moreBean.setVideoInfo(listVideos.get(i));
                                                            listMs.add(moreBean);
                                                        }
                                                        // A later page is appended to the non-empty list and
                                                        // a new adapter is built over the whole list; page 1
                                                        // replaces the list.
                                                        if (page > 1 && listMoreBeans != null && listMoreBeans.size() > 0) {
                                                            // For example, with 10 items loaded, page 2 returns
                                                            // 4: the list grows to 14, a new adapter is built
                                                            // over all 14, and setCurrentItem(14 - 4 = 10) jumps
                                                            // to the first new item at index 10.
                                                            listMoreBeans.addAll(listMs);
                                                            // 不是首次，跳到新加载的第一条
                                                            squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans, false, false);
                                                            dongTaiViewPager.setAdapter(squareMoreAdapter);
                                                            dongTaiViewPager.setCurrentItem(listMoreBeans.size() - listMs.size());
                                                        } else {
                                                            // The first page replaces the list, shows the pager
                                                            // and calls ContentNoneManager with null text and
                                                            // icon 0 to clear any earlier empty state.
                                                            listMoreBeans = listMs;
                                                            dongTaiViewPager.setVisibility(View.VISIBLE);
                                                            ContentNoneManager.getInstance().setData(null, dongTaiView, null, 0);
                                                            // With one item, the first page is also the last, so
                                                            // pull-from-end is turned on here, as the last-page
                                                            // branch of onPageSelected would do.
                                                            if (listMoreBeans.size() == 1) {
                                                                EventBus.getDefault().post(true);
                                                                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                                            }
                                                            // 首次
                                                            squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans, false, false);
                                                            dongTaiViewPager.setAdapter(squareMoreAdapter);
                                                        }
                                                    } else {
                                                        // An empty later page keeps the current list, shows
                                                        // a no-more-data toast and undoes the page increase.
                                                        if (page > 1) {
                                                            ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
                                                            page--;
                                                        } else {
                                                            String noneText = null;
                                                            // The profile id, turned into a string, is compared
                                                            // with the logged-in id to choose a first-person or
                                                            // third-person empty message; the pager is hidden
                                                            // and the empty view is shown with an icon.
                                                            if (userId != null && userInfo != null && (userInfo.getId() + "").equals(userId)) {
                                                                noneText = "亲，你还没有发布视频噢！";
                                                            } else
                                                                noneText = "亲，他还没有发布视频噢！";
                                                            dongTaiViewPager.setVisibility(View.GONE);
                                                            ContentNoneManager.getInstance().setData(null, dongTaiView, noneText, R.drawable.icon_none_tanhao).show();
                                                        }
                                                    }
                                                } else {
                                                    // A non-zero code shows the server's message when it
                                                    // is not blank, otherwise a generic failure toast,
                                                    // and then steps page back.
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
                                            // A parse error is handled like a failed request: a
                                            // toast is shown and page is stepped back.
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
                e.printStackTrace();
                // An exception thrown while sending the request gets the same cleanup as
                // onFailure: close the indicator, step page back and show a toast.
                if (!pullToRefreshScrollView.isRefreshing()) {
                    if (UserInfoActivity.progressDialog != null) {
                        UserInfoActivity.progressDialog.cancel();
                    } else {
                        progressDialog.cancel();
                    }
                } else {
                    pullToRefreshScrollView.onRefreshComplete();
                }
                if (page > 1) {
                    page--;
                }
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (squareMoreAdapter != null) {
            // Playback is stopped before the adapter reference is dropped, so no video keeps
            // playing after the fragment is gone; unregistering then stops EventBus from holding
            // this fragment.
            squareMoreAdapter.stopAllPlayVideo();
            squareMoreAdapter = null;
        }
        // 反注册事件
        EventBus.getDefault().unregister(this);
        System.gc();
        super.onDestroy();
    }
}
