/*
 * Loads a paged, pull-to-refresh list of entries from a server and, for a logged-in user with
 * entries loaded, drives a chain of reward popups from a second status request.
 * getArenaInfoByServer fills listArenas page by page. When a non-empty page arrives while the list
 * is empty, it builds the adapter and calls getHongBaoStatusByServer, whose result is stored in
 * hongBaoMoreBean and opens showLeiZhuHongBaoDialog, which can fall through to
 * showDianZanHongBaoDialog. A claim tap goes through leiZhuDeJiangDianJi or hongBaoDeJiangDianJi,
 * which check the stored wxAcc before calling getHongBaoByServer. The fields hongBaoType,
 * competitions and redpackets are set by the popups and read by the later callbacks. Claimed items
 * are saved in LitePal tables so their popups are skipped afterwards, and EventBus events either
 * reload the list or bind an openId.
 */
package com.example.cloudvideo.module.arena;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.HongBaoStatusBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.CompetitionsDB;
import com.example.cloudvideo.db.RedpacketsDB;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.arena.adapter.ArenaAdapter;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.DianZanHongBaoPopupWindow;
import com.example.cloudvideo.poupwindow.DianZanXuanYaoPopupWindow;
import com.example.cloudvideo.poupwindow.JiXuCanYuPopupwindow;
import com.example.cloudvideo.poupwindow.LeiZhuDeJiangPopuoWindow;
import com.example.cloudvideo.poupwindow.LeiZhuXuanYaoPopupwindow;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Receives two EventBus event types while registered between onCreate and onDestroy: an
 * ArenaAdapter.ViewHodel reloads the list and a Map starts the bind request. It also serves as the
 * list's item click listener.
 */
public class ArenaFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView arenaListView;
    private View arenaView;
    /**
     * One-based page index sent with each list request. Every failure or empty path steps it back
     * when it is above 1, so a failed pull-up leaves it on the last page that loaded. For example,
     * page 3 fails and it returns to 2.
     */
    private int page;
    /**
     * Stays null until the first non-empty page. That page's list object becomes the adapter's
     * backing list, later pages are appended to it, and refreshes clear it in place so the adapter
     * keeps the same reference.
     */
    private List<ArenaJsonBean.ArenaInfoBean> listArenas;
    private ArenaAdapter arenaAdapter;
    private RequestParams requestParams;
    /**
     * Shared by the list, draw and bind requests. Each new request replaces it, and that request's
     * callback cancels whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private HttpUtils httpUtils;
    private LeiZhuDeJiangPopuoWindow leiZhuDeJiangPopupWindow;
    private DianZanHongBaoPopupWindow dianZanHongBaoPopupWindow;
    /**
     * First competition from the last status result, set when its popup is considered. The claim
     * handler, the share popup and the local save after a draw all read it, so it must be set
     * before any of them runs.
     */
    private HongBaoStatusBean.Competitions competitions;
    /**
     * First redpacket from the last status result, set in showDianZanHongBaoDialog. The claim
     * handler, the amount share text and the RedpacketsDB save all read it.
     */
    private HongBaoStatusBean.Redpackets redpackets;
    /**
     * Set to true once the share button in the LeiZhuXuanYaoPopupwindow is tapped. That popup's
     * dismiss listener checks it so the redpackets popup opens only once, from the share popup's
     * own dismiss listener instead.
     */
    private boolean xuanYao = false;
    private LeiZhuXuanYaoPopupwindow leiZhuXuanYaoPopupwindow;
    private DianZanXuanYaoPopupWindow dianZanXuanYaoPopupWindow;
    /**
     * Only overwritten when a lookup finds a matching row. A value found by an earlier claim tap
     * therefore stays in place when a later lookup finds nothing or throws.
     */
    private UserInfoDB userInfoDB;
    private String userId;
    /**
     * The result of the last successful status request. It stays null until one succeeds, and both
     * popup methods do nothing while it is null.
     */
    private HongBaoStatusBean.HongBaoMoreBean hongBaoMoreBean;
    //1：擂主红包 2：点赞红包
    private int hongBaoType;
    /**
     * Static, so one value is shared by every instance. Each onCreate sets it to false, which
     * means onHiddenChanged refreshes whenever the fragment becomes visible after any instance has
     * been created.
     */
    private static boolean isFirst=true;
        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with EventBus and is paired with unregister in onDestroy. In between,
        // ViewHodel and Map events posted to the default bus reach the two onEventMainThread
        // methods.
        EventBus.getDefault().register(this);
        isFirst=false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        arenaView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_arena_fragment, container, false);
        return arenaView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: addLisenter and initData both use arenaListView, which initViews looks up
        // first, and initData then starts the first page request.
        initViews();
        addLisenter();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the Umeng page record with the same name that onResume opens, so visits are timed
        // between resume and pause.
        MobclickAgent.onPageEnd("ArenaFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArenaFragment");
    }

    private void initViews() {
        arenaListView = (PullToRefreshListView) arenaView.findViewById(R.id.prListView_arena);
        // Mode BOTH enables pull-down refresh and pull-up for more pages. onHiddenChanged narrows
        // it to pull-from-start, and the first-page branch of a successful load sets BOTH again.
        arenaListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    private void initData() {
        // Starts from page 1 so the first response takes the branch that builds the adapter.
        page = 1;
        getArenaInfoByServer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //隐藏
        } else {
            //显示
            if (!isFirst){
                // Pull-up is disabled while the fragment is shown again, and the list is put into
                // its refreshing state. Any getArenaInfoByServer call started meanwhile skips the
                // progress dialog and finishes with onRefreshComplete. The reward status is then
                // requested directly.
                arenaListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                arenaListView.setRefreshing();
                getHongBaoStatusByServer();
            }

        }
    }

    @Subscribe
    public void onEventMainThread(ArenaAdapter.ViewHodel viewHodel) {
        // Any non-null ViewHodel posted on the bus reloads from page 1. The list is cleared in
        // place and the adapter is notified, so the adapter never points at stale rows. Because
        // the list is now empty, the next successful response takes the first-page branch: it
        // rebuilds the adapter and asks for the reward status again.
        if (null != viewHodel) {
            page = 1;
            if (null != listArenas && listArenas.size() > 0) {
                listArenas.clear();
                arenaAdapter.notifyDataSetChanged();
            }
            getArenaInfoByServer();
        }
    }

    @Override
    public void onClick(View v) {

    }

    //奖励雷主的弹出框
    public void showLeiZhuHongBaoDialog() {
        // Does nothing until a status result exists. An empty competitions list, or a null first
        // element, goes straight on to the redpackets popup. If a CompetitionsDB row already has
        // this competitionId, nothing is shown and the redpackets popup is not reached from this
        // method.
        if (null != hongBaoMoreBean) {
            if (null != hongBaoMoreBean.getCompetitions() && hongBaoMoreBean.getCompetitions().size() > 0) {
                competitions = hongBaoMoreBean.getCompetitions().get(0);
                if (null != competitions) {
                    boolean isLingJiang = false;
                    try {
                        // The competitionId is matched as a string. If the query throws,
                        // isLingJiang stays false and the popup is still shown.
                        List<CompetitionsDB> list = DataSupport.where("competitionId=?", competitions.getCompetitionId() + "").find(CompetitionsDB.class);
                        //本地数据库有记录则不再显示
                        if (null != list && list.size() > 0) {
                            isLingJiang = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        // The decision sits in finally so it runs both after a normal lookup and
                        // after a caught database exception.
                        if (!isLingJiang){
                            //擂主红包
                            hongBaoType = 1;
                            // A new popup is created each time and kept in the field, so
                            // leiZhuDeJiangDianJi and showDianZanHongBaoDialog can dismiss it
                            // later.
                            leiZhuDeJiangPopupWindow = new LeiZhuDeJiangPopuoWindow(getActivity());
                            leiZhuDeJiangPopupWindow.setData(competitions.getName(), (float) competitions.getMoney());
                            leiZhuDeJiangPopupWindow.setOnLingJiangListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    leiZhuDeJiangDianJi();
                                }
                            });
                            leiZhuDeJiangPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
                        }

                    }
                } else {
                    showDianZanHongBaoDialog();
                }
            } else {
                showDianZanHongBaoDialog();
            }
        }
    }

    //点赞红包
    public void showDianZanHongBaoDialog() {
        // Closes the competition popup first so the two reward popups are never on screen at once
        // when the chain moves on from it.
        if (null != leiZhuDeJiangPopupWindow) {
            leiZhuDeJiangPopupWindow.dismiss();
        }
        // Unlike the competition step, this method has no further fallback. An empty redpackets
        // list, a null first element or an existing RedpacketsDB row ends the chain here with
        // nothing shown.
        if (null != hongBaoMoreBean) {
            if (null != hongBaoMoreBean.getRedpackets() && hongBaoMoreBean.getRedpackets().size() > 0) {
                redpackets = hongBaoMoreBean.getRedpackets().get(0);
                if (null != redpackets) {
                    boolean isLingJiang = false;
                    try {
                        // Matches local records by the redpacket's competitionId in the
                        // RedpacketsDB table, which the draw callback fills after a positive
                        // amount.
                        List<RedpacketsDB> list = DataSupport.where("competitionId=?", redpackets.getCompetitionId() + "").find(RedpacketsDB.class);
                        //本地数据库有记录则不再显示
                        if (null != list && list.size() > 0) {
                            isLingJiang = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        if (!isLingJiang){
                            //点赞红包
                            hongBaoType = 2;
                            dianZanHongBaoPopupWindow = new DianZanHongBaoPopupWindow(getActivity());
                            dianZanHongBaoPopupWindow.setData(redpackets);
                            dianZanHongBaoPopupWindow.addListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hongBaoDeJiangDianJi();
                                }
                            });
                            dianZanHongBaoPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
                        }

                    }
                }
            }
        }

    }

    //雷台宣言
    public void showLeiTaiXuanYao() {
        // Reset before each new popup so a share tapped in an earlier popup cannot suppress this
        // one's follow-up.
        xuanYao = false;
        leiZhuXuanYaoPopupwindow = new LeiZhuXuanYaoPopupwindow(getActivity());
        leiZhuXuanYaoPopupwindow.setXuanYaoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the dismiss listener below, which runs on this
                // dismissal, sees true and leaves opening the redpackets popup to the share
                // popup's listener.
                xuanYao = true;
                leiZhuXuanYaoPopupwindow.dismiss();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
                sharePopupWindow.setPopupWindowType(2);
                // Shares the name and competitionId of the competition just claimed, which is why
                // competitions must still hold that item here.
                sharePopupWindow.setData(MainActivity.mController, competitions.getName(), "" + competitions.getCompetitionId(), "", "");
                sharePopupWindow.showAtLocation(arenaView, Gravity.BOTTOM, 0, 0);
                sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Whether the user shares or simply closes the first popup, exactly one
                        // dismiss listener continues the chain to the redpackets popup.
                        showDianZanHongBaoDialog();
                    }
                });
            }
        });
        leiZhuXuanYaoPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!xuanYao) {
                    showDianZanHongBaoDialog();
                }
            }
        });
        leiZhuXuanYaoPopupwindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
    }

    /**
     * Receives the amount parsed from the draw response, shows it, and reuses it in the share
     * text. For example, 1.5 produces a share title containing 1.5. No dismiss listener is set, so
     * the popup chain ends here.
     */
    public void showDianZanXuanYao(final double money) {
        dianZanXuanYaoPopupWindow = new DianZanXuanYaoPopupWindow(getActivity());
        dianZanXuanYaoPopupWindow.setData(money);
        dianZanXuanYaoPopupWindow.addListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dianZanXuanYaoPopupWindow.dismiss();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
                sharePopupWindow.setPopupWindowType(2);
                // Uses redpackets.getCompetitionId() as the shared id, so redpackets must still
                // hold the item that was just drawn.
                sharePopupWindow.setData(MainActivity.mController, "我抢了" + money + "元", "" + redpackets.getCompetitionId(), "", "");
                sharePopupWindow.showAtLocation(arenaView, Gravity.BOTTOM, 0, 0);
            }
        });
        dianZanXuanYaoPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
    }

    //继续参与的弹出框
    public void showHongBaoWanCheng() {
        // Opened by the draw callback when a type 2 draw succeeds with no positive amount, or
        // fails with code -2.
        JiXuCanYuPopupwindow canYuPopupwindow = new JiXuCanYuPopupwindow(getActivity());
        canYuPopupwindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
    }

    private void addLisenter() {
        arenaListView.setOnItemClickListener(this);
        // OnRefreshListener2 reports the two pull directions separately, so pull-down and pull-up
        // can treat page differently.
        arenaListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1 and clears the rows in place. Because the list was
                // just emptied, the status call below returns early whenever rows were present,
                // and the status is requested instead from the success branch that rebuilds the
                // adapter.
                page = 1;
                if (null != listArenas && listArenas.size() > 0) {
                    listArenas.clear();
                    arenaAdapter.notifyDataSetChanged();
                }
                getArenaInfoByServer();
                getHongBaoStatusByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is incremented before the request. If the load fails or returns
                // nothing, the callbacks step it back.
                page++;
                getArenaInfoByServer();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is rejected and other positions map to position - 1. For example, position 1
        // opens listArenas.get(0), and a position larger than the list size is ignored.
        if (null == listArenas || position < 1 || listArenas.size() < position) {
            return;
        }
        ArenaJsonBean.ArenaInfoBean bean = listArenas.get(position - 1);
        Intent intent = new Intent(getActivity(), CanYuLeiTaiActivity.class);
        // Passes the whole bean to CanYuLeiTaiActivity under the key arenaInfoBean.
        intent.putExtra("arenaInfoBean", bean);
        startActivity(intent);
    }

    /**
     * Claim handler for the competition popup. It looks up the local user row for LOGIN_USER. A
     * non-blank wxAcc leads to a draw, and a blank one opens LoginActivity. If no row is found and
     * none was cached, neither branch runs and the popup stays open.
     */
    public void leiZhuDeJiangDianJi() {
        // Set here so the bind callback, which can arrive after the LoginActivity detour, reopens
        // the competition popup and not the redpackets one.
        hongBaoType = 1;
        try {
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                if (null != listUserInfo && listUserInfo.size() > 0) {
                    userInfoDB = listUserInfo.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != userInfoDB) {
                if (null != userInfoDB.getWxAcc() && !TextUtils.isEmpty(userInfoDB.getWxAcc().trim())) {
                    hongBaoType = 1;
                    leiZhuDeJiangPopupWindow.dismiss();
                    // The draw uses competitions.getId() as packetId, while local records and
                    // sharing use competitionId.
                    getHongBaoByServer("" + competitions.getId());
                } else {
                    leiZhuDeJiangPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Opens LoginActivity with requestType 2. The bind step here runs only when a
                    // Map holding openId is later posted on the bus.
                    intent.putExtra("requestType", 2);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Claim handler for the redpackets popup, mirroring leiZhuDeJiangDianJi with hongBaoType 2 and
     * redpackets.getId() as the packetId.
     */
    public void hongBaoDeJiangDianJi() {
        LogUtils.e("dianZanHongBaoPopupWindow");
        hongBaoType = 2;
        try {
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                if (null != listUserInfo && listUserInfo.size() > 0) {
                    userInfoDB = listUserInfo.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.e("dianZanHongBaoPopupWindow");
            if (null != userInfoDB) {
                LogUtils.e("dianZanHongBaoPopupWindow定");
                if (null != userInfoDB.getWxAcc() && !TextUtils.isEmpty(userInfoDB.getWxAcc().trim())) {
                    hongBaoType = 2;
                    LogUtils.e("dianZanHongBaoPopupWindow");
                    dianZanHongBaoPopupWindow.dismiss();
                    // Sends redpackets.getId() as packetId. The draw callback then reads
                    // hongBaoType 2 to decide which follow-up popup to show.
                    getHongBaoByServer("" + redpackets.getId());
                } else {
                    dianZanHongBaoPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("requestType", 2);
                    startActivity(intent);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, String> map) {
        if (null != map) {
            String openId = map.get("openId");
            bangDingWXToServer(openId);
        }
    }

    public void getArenaInfoByServer() {
        // Without a network it shows a toast, steps the page back and sends nothing. This undoes
        // the increment a pull-up has just made.
        int status = Utils.getNetWorkStatus(getActivity());
        if (status == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            if (page > 1)
                page--;
            return;
        }
        // A blocking progress dialog is shown only for loads that do not come from the
        // pull-to-refresh header. Each callback repeats this check to decide whether to cancel the
        // dialog or end the refresh.
        if (!arenaListView.isRefreshing()) {
            progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
            progressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(getActivity()));
        // Pages hold ten rows, so page 3 asks for rows 21 to 30 in server order.
        params.put("pageSize", "10");
        params.put("page", "" + page);
        userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
        // The userId is optional for listing, unlike the status request, which returns early
        // without it.
        if (null != userId && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        try {
            NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.cloudvideo.example/twitter/v2/service/pub/comption/list", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!arenaListView.isRefreshing()) {
                        // The dialog or refresh header is released before parsing so the UI is
                        // freed even when parsing fails below.
                        progressDialog.cancel();
                    } else
                        arenaListView.onRefreshComplete();
                    if (null != responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.e("json-->" + json);
                        if (null != json && !TextUtils.isEmpty(json.trim())) {
                            try {
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                ArenaJsonBean jsonBean = gson.fromJson(json, ArenaJsonBean.class);
                                if (null != jsonBean) {
                                    //code 为0 成功
                                    if (null != jsonBean.getCode() && "0".equals(jsonBean.getCode().trim())) {
                                        List<ArenaJsonBean.ArenaInfoBean> lists = jsonBean.getResult();
                                        if (null != lists && lists.size() > 0) {
                                            // A list that already has rows means this is a later
                                            // page, so rows are appended. Otherwise this is the
                                            // first page or a refresh: the list is replaced, a new
                                            // adapter is set, BOTH mode is restored and the reward
                                            // status is fetched.
                                            if (null != listArenas && listArenas.size() > 0) {
                                                listArenas.addAll(lists);
                                                arenaAdapter.notifyDataSetChanged();
                                            } else {
                                                listArenas = lists;
                                                arenaAdapter = new ArenaAdapter(getActivity(), listArenas, arenaView);
                                                arenaListView.setAdapter(arenaAdapter);
                                                arenaListView.setMode(PullToRefreshBase.Mode.BOTH);
                                                getHongBaoStatusByServer();
                                            }
                                        } else
                                            //已经请求了 数据没有更多
                                            if (page > 1) {
                                                ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
                                                page--;
                                            } else {
                                                ToastAlone.showToast(getActivity(), "暂无数据", Toast.LENGTH_LONG);
                                            }
                                    } else {
                                        if (null != jsonBean.getMsg() && !TextUtils.isEmpty(jsonBean.getMsg().trim())) {
                                            ToastAlone.showToast(getActivity(), jsonBean.getMsg(), Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        }
                                        if (page > 1)
                                            page--;
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1)
                                        page--;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                if (page > 1)
                                    page--;
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            if (page > 1)
                                page--;
                        }
                    } else {
                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                        if (page > 1)
                            page--;
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!arenaListView.isRefreshing()) {
                        progressDialog.cancel();
                    } else
                        arenaListView.onRefreshComplete();
                    if (page > 1)
                        page--;
                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while sending, with the same dialog or refresh cleanup and
            // page rollback as the failure callback.
            e.printStackTrace();
            if (!arenaListView.isRefreshing()) {
                progressDialog.cancel();
            } else
                arenaListView.onRefreshComplete();
            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
            if (page > 1)
                page--;
        }
    }

    /**
     * Fails silently at every step. It needs a network connection, a logged-in user and at least
     * one loaded row before it asks the server.
     */
    public void getHongBaoStatusByServer() {
        int status = Utils.getNetWorkStatus(getActivity());
        if (status == Contants.NETWORK_NONE) {
            return;
        }
        String userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
        if (null == userId || TextUtils.isEmpty(userId))
            return;
        if (null == listArenas || listArenas.size() == 0)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(getActivity()));
        userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
        if (null != userId && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        try {
            NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.cloudvideo.example/twitter/v2/service/user/redpacket/status", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (null != responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.e("json-->hongbao" + json);
                        if (null != json && !TextUtils.isEmpty(json.trim())) {
                            try {
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                Type type = new TypeToken<HongBaoStatusBean>() {
                                }.getType();
                                HongBaoStatusBean jsonBean = gson.fromJson(json, type);
                                if (null != jsonBean){
                                    if (null != jsonBean.getCode() && "0".equals(jsonBean.getCode().trim())){
                                        if (null != jsonBean.getResult()){
                                            // Each successful response replaces the stored result
                                            // and restarts the popup chain at the competition
                                            // step. The local tables prevent already-claimed items
                                            // from reappearing.
                                            hongBaoMoreBean = jsonBean.getResult();
                                            showLeiZhuHongBaoDialog();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The server's result field is itself a JSON string that is parsed a second time, and its
     * inner code decides the outcome. hongBaoType, set by the claim handler, picks the follow-up
     * popup and which table is written.
     */
    public void getHongBaoByServer(final String packetId) {
        int status = Utils.getNetWorkStatus(getActivity());
        if (status == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            return;
        }
        progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在领取红包,请稍后...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(getActivity()));
        params.put("packetId", packetId);
        userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
        if (null != userId && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        try {
            NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.cloudvideo.example/twitter/v2/service/user/redpacket/draw", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog from this request is cancelled before any parsing so it closes on
                    // every response path.
                    progressDialog.cancel();
                    if (null != responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.e("json-->leittai---" + json);
                        if (null != json && !TextUtils.isEmpty(json.trim())) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (null != jsonObject) {
                                    String result = jsonObject.optString("result");
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    // The outer step needs code "0", compared without trimming,
                                    // and a non-blank result string. Anything else shows the msg
                                    // or a generic toast.
                                    if (null != code && null != result && !TextUtils.isEmpty(result.trim()) && "0".equals(code)) {
                                        JSONObject drawObject = new JSONObject(result);
                                        if (null != drawObject) {
                                            String drawCode = drawObject.optString("code");
                                            String drawMsg = drawObject.optString("msg");
                                            String drawResult = drawObject.optString("result");
                                            // An inner code of "0" means the draw succeeded.
                                            if (null != drawCode && "0".equals(drawCode.trim())) {
                                                if (1 == hongBaoType) {
                                                    // The declaration popup opens before the record is
                                                    // saved. Its dismissal chain later continues to the
                                                    // redpackets popup.
                                                    showLeiTaiXuanYao();
                                                    //记录数据库
                                                    try {
                                                        // Saving this row makes showLeiZhuHongBaoDialog skip
                                                        // this competitionId on later status results. A
                                                        // failed save is caught, so the popup can appear
                                                        // again.
                                                        CompetitionsDB competitionsDB = new CompetitionsDB();
                                                        competitionsDB.setCompetitionId(competitions.getCompetitionId());
                                                        competitionsDB.setMoney(competitions.getMoney());
                                                        competitionsDB.setName(competitions.getName());
                                                        competitionsDB.save();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                if (2 == hongBaoType) {
                                                    // The inner result is read as the amount. "1.5"
                                                    // shows the amount popup and saves a RedpacketsDB
                                                    // row, while "0" or a blank value shows the
                                                    // completion popup. A non-numeric value makes
                                                    // Double.valueOf throw, which the outer catch turns
                                                    // into a failure toast.
                                                    if (null != drawResult && !TextUtils.isEmpty(drawResult.trim()) && Double.valueOf(drawResult.trim()) > 0) {
                                                        showDianZanXuanYao(Double.valueOf(drawResult));
                                                        //记录数据库
                                                        try {
                                                            RedpacketsDB redpacketsDB = new RedpacketsDB();
                                                            redpacketsDB.setCompetitionId(redpackets.getCompetitionId());
                                                            redpacketsDB.setMoney(redpackets.getMoney());
                                                            redpacketsDB.setUserId(redpackets.getUserId());
                                                            redpacketsDB.setName(redpackets.getName());
                                                            redpacketsDB.setImg(redpackets.getImg());
                                                            redpacketsDB.save();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        showHongBaoWanCheng();
                                                    }
                                                }
                                            } else {
                                                // A failed type 2 draw with inner code -2 shows the
                                                // completion popup, while other codes show drawMsg
                                                // or a generic toast. Type 1 failures show a toast
                                                // and then continue the chain.
                                                if (2 == hongBaoType) {
                                                   if (null != drawCode && !TextUtils.isEmpty(drawCode.trim()) && "-2".equals(drawCode.trim())){
                                                        showHongBaoWanCheng();
                                                   }else {
                                                        if (null != drawMsg && !TextUtils.isEmpty(drawMsg)) {
                                                            ToastAlone.showToast(getActivity(), drawMsg, Toast.LENGTH_LONG);
                                                        } else {
                                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                        }
                                                    }
                                                } else {
                                                    if (null != drawMsg && !TextUtils.isEmpty(drawMsg)) {
                                                        ToastAlone.showToast(getActivity(), drawMsg, Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                }
                                                // On every type 1 failure path, including the
                                                // network failure and exception handlers below, the
                                                // chain continues to the redpackets popup, so a
                                                // failed competition claim does not end it.
                                                if (1 == hongBaoType) {
                                                    showDianZanHongBaoDialog();
                                                }
                                            }
                                        } else {
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            if (1 == hongBaoType) {
                                                showDianZanHongBaoDialog();
                                            }
                                        }
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        }
                                        if (1 == hongBaoType) {
                                            showDianZanHongBaoDialog();
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    if (1 == hongBaoType) {
                                        showDianZanHongBaoDialog();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                if (1 == hongBaoType) {
                                    showDianZanHongBaoDialog();
                                }
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            if (1 == hongBaoType) {
                                showDianZanHongBaoDialog();
                            }
                        }
                    } else {
                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                        if (1 == hongBaoType) {
                            showDianZanHongBaoDialog();
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.cancel();
                    // Type 1 network failures continue to the redpackets popup here as well, while
                    // type 2 failures end with only the toast.
                    if (1 == hongBaoType) {
                        showDianZanHongBaoDialog();
                    }
                    LogUtils.e("err--" + s);
                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
            if (1 == hongBaoType) {
                showDianZanHongBaoDialog();
            }
        }
    }

    /**
     * Sends the openId with type "1" and the current userId. On code "0" it stores the openId as
     * wxAcc in the local user row and reopens the popup matching hongBaoType. When hongBaoType is
     * still 0 because no claim was tapped, nothing reopens.
     */
    public void bangDingWXToServer(final String openId) {
        int status = Utils.getNetWorkStatus(getActivity());
        if (status == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            return;
        }
        progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在绑定微信,请稍后...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(getActivity()));
        params.put("type", "1");
        userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
        if (null != userId && !TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        params.put("openId", openId);
        try {
            NetWorkUtil.getInitialize().sendPostRequest(getActivity(), "https://api.cloudvideo.example/twitter/v2/service/user/vip/bind", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.cancel();
                    if (null != responseInfo) {
                        String json = responseInfo.result;
                        LogUtils.e("json-->" + json);
                        if (null != json && !TextUtils.isEmpty(json.trim())) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                if (null != jsonObject) {
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (null != code && "0".equals(code.trim())) {
                                        // The userId is re-read at response time, so the update
                                        // goes to the user who is logged in when the reply
                                        // arrives.
                                        userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
                                        if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                                            List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                                            if (null != listUserInfo && listUserInfo.size() > 0) {
                                                userInfoDB = listUserInfo.get(0);
                                                if (null != userInfoDB) {
                                                    ContentValues values = new ContentValues();
                                                    values.put("wxAcc", openId);
                                                    // Writes only wxAcc to the row with this id. If the
                                                    // update reports 0 or -1 rows, the loaded record is
                                                    // written back by id instead.
                                                    int index = DataSupport.update(UserInfoDB.class, values, userInfoDB.getId());
                                                    if (-1 == index || 0 == index) {
                                                        userInfoDB.update(userInfoDB.getId());
                                                    }
                                                    // The cached userInfoDB object still holds the old
                                                    // wxAcc, but both claim handlers query the row again
                                                    // before checking it, so the reopened popup's claim
                                                    // passes the wxAcc check.
                                                    ToastAlone.showToast(getActivity(), "绑定成功，请点击领取红包", Toast.LENGTH_LONG);
                                                    if (1 == hongBaoType) {
                                                        showLeiZhuHongBaoDialog();
                                                    } else if (2 == hongBaoType) {
                                                        showDianZanHongBaoDialog();
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                        }
                    } else {
                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Releases the dialog from this bind request. Unlike a failed draw, a failed
                    // bind reopens no popup.
                    progressDialog.cancel();
                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate. Without it, the bus would keep delivering events to
        // this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
