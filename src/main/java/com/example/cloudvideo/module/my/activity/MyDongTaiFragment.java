/*
 * A fragment that loads the logged-in user's entries from a server endpoint, ten per page, into a
 * pull-to-refresh list whose adapter plays one entry's video at a time. It also makes a separate
 * profile request and uses the comment, praise and @ counts from that request to fill a clickable
 * top bar and the badge number in MainActivity. Pulling down reloads page 1 and pulling up
 * requests the next page. Every failed page load rolls the page counter back. When scrolling
 * stops, playback moves to the item nearest the top. EventBus events from other screens can stop
 * playback, update a comment count, reload the list or hide the top bar, so the fragment is
 * registered from onCreate until onDestroy.
 */
package com.example.cloudvideo.module.my.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.square.adapter.SquareMoreBaseAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase.Mode;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Implements OnClickListener only so the top bar can pass clicks to onClick. Every other view uses
 * an anonymous listener set up in addListener.
 */
public class MyDongTaiFragment extends Fragment implements View.OnClickListener {

    private PullToRefreshListView plListView;

    private ListView listView;

    /**
     * Stays null until the first non-empty page arrives. Most paths that touch playback check it
     * for null first.
     */
    private SquareMoreBaseAdapter squareMoreAdapter;

    /**
     * Created only when a load starts while the list is not already refreshing. The
     * pull-to-refresh indicator covers the other case.
     */
    private ProgressDialog progressDialog;

    private View dongTaiView;

    private float intY;

    /**
     * Counts from the last successful profile request. While it is null, showUserInfo changes
     * nothing and onClick ignores taps.
     */
    private OtherUserInfoBean.MessInfo messInfo;

    private UserInfoDB userInfoDB;

    private String userId;

    private Button dongTaiPingButton;

    private Button dongTaiZanButton;

    private Button dongTaiAiTeButton;

    private SquareMoreInfoBean.UserInfo userInfo;

    /**
     * After the first non-empty page, this field and the adapter hold the same list object. Later
     * pages are appended to it. Clearing it also empties the adapter's data.
     */
    private List<SquareMoreInfoBean.MoreBean> listMoreBeans;

    /**
     * Adapter index of the item chosen for playback. onResume reuses it to restart playback, and
     * the comment event uses it to find which entry to update.
     */
    protected int intSelectPosition;
    /**
     * Last index the scroll listener passed to setStartPalyPosition. Comparing against it stops
     * the same video from being restarted each time scrolling stops.
     */
    private int lastPosition;

    private LinearLayout topLineaLayout;

    /**
     * Static, so every instance shares one value. Once any instance runs onCreate it is false, and
     * showing the fragment again triggers a refresh in onHiddenChanged.
     */
    private static boolean isFirst = true;
    private boolean isPause;
    /**
     * Height in pixels. The scroll listener uses half of it as the cutoff that decides which of
     * two visible items plays.
     */
    private int screenHeight;

    /**
     * 1-based page number sent with each list request. It is raised before a load-more, and each
     * failure path lowers it again if it is above 1, so the next pull-up asks for the same page.
     */
    private int page = 1;

    private boolean isHidden = false;
    /**
     * True only while showUserInfo has made the top bar visible. Every path that hides the bar
     * clears it, and onClick does nothing while it is false.
     */
    private boolean isShowTags = false;
    /**
     * Recomputed from zero on each showUserInfo call as the sum of the positive counts.
     */
    private int dongtaiNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. The @Subscribe methods can receive events for
        // that whole span.
        EventBus.getDefault().register(this);
        // Index 1 of the returned pair is taken as the screen height.
        screenHeight = Utils.getScreenWithAndHeight(getActivity())[1];
        // Because the field is static, clearing it here changes behaviour for every instance, not
        // just this one.
        isFirst = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取我的动态视图
        dongTaiView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_dontai, container, false);
        return dongTaiView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run first because initData and addListener both use the view fields it
        // assigns. initData may start requests whose callbacks touch plListView.
        super.onActivityCreated(savedInstanceState);
        //初始化视图
        initViews();
        //初始化数据
        initData();

        //添加监听器
        addListener();
    }

    private void initViews() {
        //设置动态列表
        plListView = (PullToRefreshListView) dongTaiView.findViewById(R.id.pullListView_square_more);
        // BOTH enables pull-down refresh and pull-up loading. Both are dispatched to the
        // OnRefreshListener2 set in addListener.
        plListView.setMode(Mode.BOTH);
        listView = plListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_fafafa)));
        // Height is in pixels, so the visual gap changes with screen density.
        listView.setDividerHeight(10);
        listView.setFastScrollEnabled(false);
        //设置拖拽阻尼效果
        listView.setFriction(ViewConfiguration.getScrollFriction() * 2);
        //我的评论按钮
        dongTaiPingButton = (Button) dongTaiView.findViewById(R.id.button_dongtai_pinglun);
        //我的赞按钮
        dongTaiZanButton = (Button) dongTaiView.findViewById(R.id.button_dongtai_zan);
        // 我的@我按钮
        dongTaiAiTeButton = (Button) dongTaiView.findViewById(R.id.button_dongtai_aite);
        topLineaLayout = (LinearLayout) dongTaiView.findViewById(R.id.top_view);
    }

    private void initData() {
        // Every initial load starts from the first page.
        page = 1;

        if (getArguments() != null) {
            // The argument is only checked for presence. The requests below identify the user by
            // the stored login id, not by anything in this object.
            userInfo = (SquareMoreInfoBean.UserInfo) getArguments().getSerializable("userInfo");
        }
        //判断传递数据
        if (userInfo != null) {
            // A missing login entry comes back as null, which sends the flow to the failure toast.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId)) {
                //获取我的个人信息
                getUserInfoByServer();
                //获取我的动态信息
                getDongTaiInfoByServer();
            } else {
                ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
            }
        } else {
            ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Stops every playing video when the fragment leaves the foreground. The flag lets
        // onResume restart playback later.
        if (squareMoreAdapter != null) {
            squareMoreAdapter.stopAllPlayVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if this fragment paused it and is not currently hidden. A hidden
        // fragment stays silent even after its activity resumes.
        if (isPause && !isHidden) {
            isPause = false;
            if (squareMoreAdapter != null) {
                squareMoreAdapter.setStartPalyPosition(intSelectPosition);
            }
        }
    }

    /**
     * fragment隐藏改变
     *
     * @param hidden true隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops playback. Showing again, except before any onCreate has run, reloads the
        // profile counts and puts the list into a refreshing state.
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden) {
            // Position 1 is the first entry after the list header, so the list is back at its
            // start when shown again.
            listView.setSelection(1);
            if (squareMoreAdapter != null) {
                squareMoreAdapter.stopAllPlayVideo();
            }
        } else if (!hidden && !isFirst) {
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId)) {
                // Restricting the mode to pull-from-start turns off pull-up loading. A later load
                // that starts from an empty list sets BOTH again.
                plListView.setMode(Mode.PULL_FROM_START);
                plListView.setRefreshing();
                // 获取我的个人信息
                getUserInfoByServer();
            } else {
                ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
            }
        }
    }

    //接收视频隐藏状态
    @Subscribe
    public void onEventMainThread(VideoHiddenStatus status) {
        // Acts only when the event targets "all" or this class by its simple name and its status
        // is 1. Any other event leaves playback running.
        if (status != null && ("all".equals(status.getBiaoji()) || "MyDongTaiFragment".equals(status.getBiaoji())) && 1 == status
                .getStatus() && squareMoreAdapter != null) {
            squareMoreAdapter.stopAllPlayVideo();
        }
    }

    //接收评论数据
    @Subscribe
    public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
        LogUtils.e("PingLunListResultBean");
        // Updates only the currently selected entry, and only when its video id equals the event's
        // getCreateTime value. listMoreBeans is non-null whenever the adapter exists, because the
        // adapter is built over it.
        if (commentInfo != null && squareMoreAdapter != null && listMoreBeans.get
                (intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime()
                .longValue()) {

            squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
        }
    }

    //接收关注数据
    @Subscribe
    public void onEventMainThread(FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fenSiOrGuanZhuBean) {
        // 刷新数据
        if (fenSiOrGuanZhuBean != null && "guanzhu".equals(fenSiOrGuanZhuBean.getRemark()) && -
                1 == fenSiOrGuanZhuBean.getId()) {
            // Reacts only to a "guanzhu" event with id -1. The list is cleared without notifying
            // the adapter. Because the list is now empty, the next successful load takes the
            // branch that builds a new adapter.
            if (userInfo != null) {
                page = 1;
                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                    listMoreBeans.clear();
                }
                getDongTaiInfoByServer();
            }
        }
    }

    //接收顶部消息数据
    @Subscribe
    public void onEventMainThread(MyTopNewsBean topNewsBean) {
        // 隐藏顶部消息提示
        if (topNewsBean != null) {
            // Any non-null event hides the top bar, clears the badge in MainActivity and leaves
            // only pull-from-start enabled.
            isShowTags = false;
            topLineaLayout.setVisibility(View.GONE);
            topLineaLayout.setVisibility(View.GONE);
            plListView.setMode(Mode.PULL_FROM_START);
            MainActivity.hidenDongTaiNumber();
        }
    }

    private void addListener() {
        //设置头部我的动态点击事件
        topLineaLayout.setOnClickListener(this);

        //监听动态列表滑动事件
        listView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Playback follows the scroll state. The position is chosen only when scrolling
                // settles, and a fling hides the top bar.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE: // 闲置状态

                        try {

                            // 顶部第一个子view是列表的header，条目从位置1算起
                            int fristPos = Math.max(view.getFirstVisiblePosition(), 1);
                            int lastPos = view.getLastVisiblePosition();
                            // With exactly two children on screen, the window-relative top of the
                            // first child decides which one plays. Example: with screenHeight 1920
                            // the cutoff is -960. A top of -500 keeps the first child, while a top
                            // of -1200 means most of it has scrolled away, so the last child
                            // plays.
                            if (listView.getChildCount() == 2) {
                                View fristView = listView.getChildAt(0);
                                if (fristView != null) {
                                    int[] location = new int[2];
                                    fristView.getLocationInWindow(location);

                                    if (location[1] >= -screenHeight / 2) {
                                        // 播放上一个视频
                                        if (lastPosition != fristPos - 1) {
                                            // Subtracting 1 turns a list position (the header is
                                            // 0) into an adapter index. For example, position 3
                                            // plays adapter item 2.
                                            squareMoreAdapter.setStartPalyPosition(fristPos - 1);
                                            lastPosition = fristPos - 1;
                                            intSelectPosition = lastPosition;
                                        }
                                    } else {
                                        // 播放下一个视频
                                        if (lastPosition != lastPos - 1) {
                                            // Same position-to-index shift as above, applied to
                                            // the last visible child.
                                            squareMoreAdapter.setStartPalyPosition(lastPos - 1);
                                            lastPosition = lastPos - 1;
                                            intSelectPosition = lastPosition;
                                        }
                                    }

                                }
                            } else if (listView.getChildCount() == 1) {
                                // A single visible child fills the screen, so that child plays.
                                if (lastPosition != fristPos - 1) {
                                    squareMoreAdapter.setStartPalyPosition(fristPos - 1);
                                    lastPosition = fristPos - 1;
                                    intSelectPosition = lastPosition;
                                }
                            }

                        } catch (Exception e) {
                            // Any exception while picking a position is printed, and that scroll
                            // stop changes nothing.
                            e.printStackTrace();
                        }

                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:   // 手指抬起时的滚动状态
                        // Runs at most once per display of the bar, because the flag is cleared
                        // here.
                        if (isShowTags) {
                            isShowTags = false;
                            topLineaLayout.setVisibility(View.GONE);
                            topLineaLayout.setVisibility(View.GONE);
                            MainActivity.hidenDongTaiNumber();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        //动态列表刷新事件监听，以及加载更多
        plListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //从新赋值
                page = 1;
                // Clearing the list and notifying the adapter empties the view at once. The reload
                // then takes the first-page branch, which builds a new adapter.
                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                    listMoreBeans.clear();
                    squareMoreAdapter.notifyDataSetChanged();
                }
                //获取新的动态列表
                getDongTaiInfoByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载数据(没有显示的动态时仍加载第一页)
                if (listMoreBeans != null && listMoreBeans.size() > 0) {
                    page++;
                }
                //获取下一页的动态列表
                getDongTaiInfoByServer();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A tap opens MyTopNewsActivity only when counts have loaded and the bar is showing. The
        // bar and the MainActivity badge are then hidden, so the same counts are not offered again
        // until the next showUserInfo.
        if (view == topLineaLayout) {
            if (messInfo != null) {
                if (isShowTags) {
                    startActivity(new Intent(getActivity(), MyTopNewsActivity.class));
                    if (isShowTags) {
                        isShowTags = false;
                        topLineaLayout.setVisibility(View.GONE);
                        topLineaLayout.setVisibility(View.GONE);
                        MainActivity.hidenDongTaiNumber();
                    }
                }
            }
        }
    }

    protected void showUserInfo() {
        // Each positive count shows its button with that number and adds to the total. Zero or
        // negative counts hide the button. Example: comments 2, praises 0, ats 1 gives a total of
        // 3. The comment button reads "2", the praise button is hidden, the @ button reads "1",
        // and MainActivity gets 3.
        dongtaiNumber = 0;
        if (messInfo != null) {
            if (messInfo.getComments() > 0) {
                dongtaiNumber += messInfo.getComments();
                dongTaiPingButton.setText(messInfo.getComments() + "");
                dongTaiPingButton.setVisibility(View.VISIBLE);
            } else {
                dongTaiPingButton.setVisibility(View.GONE);
            }
            if (messInfo.getPraises() > 0) {
                dongtaiNumber += messInfo.getPraises();
                dongTaiZanButton.setText(messInfo.getPraises() + "");
                dongTaiZanButton.setVisibility(View.VISIBLE);
            } else {
                dongTaiZanButton.setVisibility(View.GONE);
            }
            if (messInfo.getAts() > 0) {
                dongtaiNumber += messInfo.getAts();
                dongTaiAiTeButton.setText(messInfo.getAts() + "");
                dongTaiAiTeButton.setVisibility(View.VISIBLE);
            } else {
                dongTaiAiTeButton.setVisibility(View.GONE);
            }

            // A positive total shows the bar and sets the flag that enables onClick. A zero total
            // only hides the bar.
            if (dongtaiNumber > 0) {
                MainActivity.setDongTaiNumber(dongtaiNumber);
                topLineaLayout.setVisibility(View.VISIBLE);
                topLineaLayout.setVisibility(View.VISIBLE);
                isShowTags = true;
            } else {
                topLineaLayout.setVisibility(View.GONE);
                topLineaLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 根据userId
     * 获取个人信息
     */
    public void getUserInfoByServer() {
        //判断网络连接
        if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
            // With no network the request is not sent and showUserInfo is not called, so the bar
            // keeps whatever it showed before.
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
        } else {
            // The same id goes in as both userId and otherUserId, so the profile requested is the
            // caller's own. Without a login id the request is sent with empty parameters.
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
                params.put("otherUserId", userId);
            }
            try {
                NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.videoapp.example/twitter/v2/service/pub/vip/detail", params, new
                        RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Shows the toast, then redisplays the previous counts, which are
                                // unchanged if an earlier request succeeded.
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                showUserInfo();
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                if (responseInfo != null) {
                                    //获取个人信息
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            // Only code "0" counts as success. On success,
                                            // messInfo and the profile record are both taken from
                                            // the result, so the next showUserInfo uses the new
                                            // counts.
                                            OtherUserInfoBean userInfoBean = gson.fromJson(json, OtherUserInfoBean.class);
                                            // 验证数据
                                            if (userInfoBean != null) {
                                                //数据处理
                                                if (userInfoBean.getCode() != null && "0".equals(userInfoBean.getCode())) {
                                                    //获取统计信息
                                                    messInfo = userInfoBean.getResult().getMessInfo();
                                                    //获取个人信息
                                                    userInfoDB = userInfoBean.getResult().getUserInfo();
                                                    //判断个人信息是否为空
                                                    if (userInfoDB != null) {
                                                        //填充数据库字段userId
                                                        userInfoDB.setUserId(userInfoDB.getId() + "");
                                                        //保存到数据库
                                                        List<UserInfoDB> listuser = DataSupport.where("userId=?", userInfoDB.getUserId())
                                                                .find
                                                                        (UserInfoDB
                                                                                .class);
                                                        // Upsert keyed on userId, which is filled from the
                                                        // server id just above. A local row with that userId
                                                        // is updated by its own row id. If the update
                                                        // reports 0 or -1 rows, or no row exists, save
                                                        // inserts a new one.
                                                        if (listuser != null && listuser.size() > 0) {
                                                            long id = listuser.get(0).getId();
                                                            int rowsUpdated = userInfoDB.update(id);
                                                            if (rowsUpdated == -1 || rowsUpdated == 0) {
                                                                userInfoDB.save();
                                                            }
                                                        } else {
                                                            userInfoDB.save();
                                                        }

                                                        // Overwrites the stored login id with the server's
                                                        // id as a string. Later requests read that stored
                                                        // value.
                                                        SPUtils.getInstance(getActivity())
                                                                .saveData("LOGIN_USER", userInfoDB.getUserId());
                                                    } else {
                                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                } else if (userInfoBean.getMsg() != null && !TextUtils.isEmpty(userInfoBean.getMsg().trim())) {
                                                    // For a non-success code the server's message is
                                                    // shown when it is non-blank, and a generic failure
                                                    // toast otherwise.
                                                    ToastAlone.showToast(getActivity(), userInfoBean.getMsg(), Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                }
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Parse or database errors end up here. Control then
                                            // continues to the showUserInfo call after the
                                            // if/else.
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            showUserInfo();

                                        }

                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                }
                                // Runs at the end of every onSuccess branch, so the bar is
                                // refreshed from messInfo whether or not this response replaced
                                // it.
                                showUserInfo();
                            }
                        });
            } catch (Exception e) {
                // Covers exceptions thrown while issuing the request, as opposed to those reported
                // through onFailure.
                e.printStackTrace();
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                showUserInfo();
            }
        }
    }

    /**
     * 获取我的动态列表
     */
    public void getDongTaiInfoByServer() {
        //判断网络连接
        if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
            // Ends any refresh animation and rolls page back, so a pull-up that has already raised
            // page will request the same page once the network returns.
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            if (plListView.isRefreshing()) {
                plListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            //判断当前动态列表是否启动刷新状态
            if (!plListView.isRefreshing()) {
                //加载对话框显示
                progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
                // ProgressDialog.show has already displayed the dialog. This second call shows the
                // same instance.
                progressDialog.show();
            }

            // 参数
            Map<String, String> params = new HashMap<String, String>();
            // 每页数量
            params.put("pageSize", "10");
            // 当前加载页数
            params.put("page", page + "");
            // 是否是自己的动态列表
            params.put("isMySelf", String.valueOf(0));
            // Each request asks for 10 entries of the current page with isMySelf "0". userId is
            // added only when the stored login id is not blank.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }


            try {
                NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.videoapp.example/twitter/v2/service/pub/vip/video/self/list", params, new
                        RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                //判断当前状态
                                if (!plListView.isRefreshing()) {
                                    //取消显示对话框
                                    progressDialog.cancel();
                                } else {
                                    // On the refreshing path only the refresh indicator is ended.
                                    // The dialog is cancelled only on the other path.
                                    plListView.onRefreshComplete();
                                }
                                // A failed load-more gives back its page increment. Page 1 is
                                // never lowered.
                                if (page > 1) {
                                    page--;
                                }
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                //判断当前状态
                                if (!plListView.isRefreshing()) {
                                    //取消显示对话框
                                    progressDialog.cancel();
                                } else {
                                    //取消显示对话框
                                    if (progressDialog != null) {
                                        // A dialog left over from an earlier non-refresh load is
                                        // cancelled here as well, so it cannot stay on screen
                                        // after a refresh finishes.
                                        progressDialog.cancel();
                                    }
                                    //设置刷新完成
                                    plListView.onRefreshComplete();
                                }
                                // 获取动态列表
                                if (responseInfo != null) {
                                    //获取动态列表信息
                                    String json = responseInfo.result;
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        // 动态列表结果数据
                                        try {
                                            LogUtils.e("json-->" + json);
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            Type type = new TypeToken<SquareMoreInfoBean>() {
                                            }.getType();
                                            // A non-"0" code, a null parse result, blank JSON or a
                                            // parse exception each show a toast and roll back
                                            // page.
                                            SquareMoreInfoBean dongtaiInfo = gson.fromJson(json, type);
                                            // 验证数据
                                            if (dongtaiInfo != null) {
                                                // 数据处理
                                                if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
                                                    List<SquareMoreInfoBean.MoreBean> lists = dongtaiInfo.getResult();
                                                    if (lists != null && lists.size() > 0) {
                                                        if (listMoreBeans != null && listMoreBeans.size() > 0) {
                                                            // Appends the new page, then points the selection at
                                                            // the first new entry. Example: 10 existing entries
                                                            // plus 10 new gives size 20, so intSelectPosition
                                                            // becomes 20 - 10 = 10.
                                                            listMoreBeans.addAll(lists);
                                                            squareMoreAdapter.notifyDataSetChanged();
                                                            //获取焦点位置
                                                            intSelectPosition = listMoreBeans.size() - lists.size();
                                                        } else {
                                                            // The first non-empty page is adopted as the backing
                                                            // list itself. The list is shown, the empty
                                                            // placeholder is hidden and a new adapter is built
                                                            // over it.
                                                            listMoreBeans = lists;
                                                            plListView.setVisibility(View.VISIBLE);
                                                            //隐藏内容为空提示
                                                            ContentNoneManager.getInstance().setData(null, dongTaiView,
                                                                    null, 0).hidden();
                                                            squareMoreAdapter = new SquareMoreBaseAdapter(getActivity(),
                                                                    listMoreBeans, true, 2, false);

                                                            // 添加适配器
                                                            plListView.setAdapter(squareMoreAdapter);
                                                            // Selection starts at the first entry. The mode is
                                                            // set back to BOTH, which restores pull-up after any
                                                            // earlier restriction.
                                                            intSelectPosition = 0;
                                                            listView.setSelection(intSelectPosition);
                                                            //判断刷新方式
                                                            plListView.setMode(Mode.BOTH);
                                                        }
                                                        // In both branches the list scrolls to the chosen
                                                        // entry and that entry starts playing.
                                                        listView.setSelection(intSelectPosition);
                                                        if (squareMoreAdapter != null) {
                                                            squareMoreAdapter.setStartPalyPosition(intSelectPosition);
                                                        }
                                                    } else if (page > 1) {
                                                        // 动态个数为0
                                                        // 加载更多
                                                        ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
                                                        // An empty later page means the end of the data.
                                                        // Rolling back keeps page on the last page that had
                                                        // entries.
                                                        page--;
                                                    } else {
                                                        // 列表
                                                        plListView.setVisibility(View.GONE);
                                                        // 显示内容为空效果
                                                        ContentNoneManager.getInstance().setData(null, dongTaiView,
                                                                "这里没有任何动态噢！", R.drawable.icon_none_tanhao).show();
                                                        // An empty first page hides the list and shows the
                                                        // placeholder. Pulling stays disabled until
                                                        // onHiddenChanged or a top-news event enables
                                                        // pull-from-start again.
                                                        plListView.setMode(Mode.DISABLED);
                                                    }
                                                } else {
                                                    // For a non-success code the server's message is
                                                    // preferred when it is non-blank.
                                                    if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
                                                        ToastAlone.showToast(getActivity(), dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                    //加载更多
                                                    if (page > 1) {
                                                        page--;
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                //加载更多
                                                if (page > 1) {
                                                    page--;
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            //加载更多
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        //加载更多
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    //加载更多
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                // Issuing the request threw before any callback ran. This applies the same cleanup
                // as onFailure: end the dialog or refresh indicator, roll back page and toast.
                e.printStackTrace();
                //判断当前状态
                if (!plListView.isRefreshing()) {
                    //取消显示对话框
                    progressDialog.cancel();
                } else {
                    plListView.onRefreshComplete();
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
        super.onDestroy();
        // Stops any playing video before the adapter reference is dropped, so the videos do not
        // keep playing without an owner.
        if (squareMoreAdapter != null) {
            squareMoreAdapter.stopAllPlayVideo();
            squareMoreAdapter = null;
        }
        // Ends the EventBus registration made in onCreate. After this call the fragment no longer
        // receives events.
        EventBus.getDefault().unregister(this);
        // Only a request for garbage collection. The VM may run it later or not at all.
        System.gc();
    }
}
