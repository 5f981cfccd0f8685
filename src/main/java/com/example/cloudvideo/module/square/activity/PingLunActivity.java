/*
 * Shows and posts comments for one video, whose id comes from the intent extras. Comments load ten
 * per page through a POST request. Pulling down reloads page 1 and pulling up asks for the next
 * page. A failed page request rolls `page` back, so the same page is tried again. Typing '@' in
 * the edit box opens a user picker, or the login screen first when no one is logged in; the chosen
 * nickname goes into the text and is recorded for the atUserData field. Tapping a row goes through
 * an EventBus round trip to make that comment the reply target, and the send button posts the
 * comment, puts the server's copy at the top of the list and broadcasts a copy on EventBus.
 */
package com.example.cloudvideo.module.square.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.PingLunBean;
import com.example.cloudvideo.bean.PingLunListBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.AiTeUserInfoDB;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.adapter.PingLunAdapter;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论activity
 */
public class PingLunActivity extends BaseActivity implements AdapterView.OnItemClickListener,TextWatcher,View.OnKeyListener,View.OnFocusChangeListener {

    /**
     * Request code for the login screen opened from the '@' flow; it differs from
     * PINGLUN_AITE_CODE so onActivityResult can tell the two results apart.
     */
    private static final int LOGIN_CODE=0x22;
    private PullToRefreshListView pinglunListView;
    private Button pingluButton;
    private EditText pingLunEdit;
    private PingLunAdapter pinglunAdapter;
    /**
     * Backs the adapter. It is set to null on pull-down refresh, so the next successful load
     * builds a fresh adapter instead of appending.
     */
    private List<SquareMoreInfoBean.CommentInfo> listPingLuns;

    private int videoId;
    /**
     * Holds the result part of the latest page response whose code was "0".
     */
    private PingLunListBean.PingLunListResultBean pingLunListResultBean;
    private ArrayMap<String,Integer> deleteMap;

    /**
     * Request code for the user picker that returns the chosen user under the "names" extra.
     */
    private final int PINGLUN_AITE_CODE=0x11;
    /**
     * One-based page number sent to the server. It is incremented before a pull-up request and
     * decremented again when that request fails or returns nothing, so it is never lowered below
     * 1.
     */
    private int page=1;
    private boolean isDelete=false;//是否点击删除按钮
    /**
     * Set to true while onActivityResult inserts a picked nickname, because that insert fires
     * afterTextChanged, and the '@' detection there must not react to its own insert.
     */
    private boolean isAitAdd=false;//是否是点击"@"添加用户
    /**
     * Non-null only while a dialog is showing. Both requests check for null before creating one,
     * and each callback cancels it and sets it back to null, so one dialog at a time is shared.
     */
    private ProgressDialog progressDialog;
    /**
     * Comment being replied to, or null for a top-level comment. It is set by onEventMainThread
     * and cleared by initData and after a successful post.
     */
    private SquareMoreInfoBean.CommentInfo huifuCommentInfo;
    /**
     * Static, so every instance of this activity shares it. It is re-read from SPUtils in
     * initData, onClick and after a login result, and null or blank means not logged in.
     */
    private static String userId;
    private StringBuilder stringBuilder=new StringBuilder();;
    /**
     * One map per picked user with the keys userId, nickName and index, where index is the cursor
     * offset at which the nickname was inserted. getAiteJson filters and serializes these maps.
     */
    private List<ArrayMap<String,String>> aiTeListMaps;
    private ArrayMap<String,int[]> aiTeMap;
    private int localIndex=0;
    private int oldIndex;
    private int beforeIndex;
    private int [] locationInt;


    @Override
    public void initViews() {
        // Without extras, videoId keeps its default of 0 and that value is sent to the server.
        if(getIntent().getExtras()!=null){
            videoId=getIntent().getExtras().getInt("videoId");
        }
        // Registers for the CommentInfo events handled in onEventMainThread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_pinglun);
        new TitleBarManager(this,"评论",true,false);
        pinglunListView=(PullToRefreshListView)findViewById(R.id.prListView_pinglun);
        // BOTH turns on pull-down and pull-up gestures, which drive the two callbacks set in
        // addLisenter.
        pinglunListView.setMode(PullToRefreshBase.Mode.BOTH);
        pingluButton=(Button)findViewById(R.id.button_pinglun);
        pingLunEdit=(EditText)findViewById(R.id.edit_pinglun);
    }

    @Override
    public void initData() {
        // Resets paging and reply state and creates the collections before the first fetch.
        page=1;
        huifuCommentInfo=null;
        listPingLuns=new ArrayList<>();
        aiTeMap=new ArrayMap<>();
        deleteMap = new ArrayMap<>();
        locationInt=new int[400];
        aiTeListMaps=new ArrayList<>();
        // Reads the logged-in user id stored under "LOGIN_USER"; the default of null means no
        // login.
        userId= SPUtils.getInstance(this).getData("LOGIN_USER",null);
        getPingLunListByServer();
    }

    @Override
    public void addLisenter() {
        // The activity itself handles clicks; onClick only reacts to the send button.
        pingluButton.setOnClickListener(this);
        pinglunListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1. The list is cleared and the adapter notified so old rows
                // disappear at once, then the list is nulled so the success callback replaces the
                // adapter rather than appending.
                page=1;
                if(listPingLuns!=null){
                    listPingLuns.clear();
                    if(pinglunAdapter!=null){
                        pinglunAdapter.notifyDataSetChanged();
                    }
                    listPingLuns=null;
                }
                getPingLunListByServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; getPingLunListByServer rolls it back on any failure
                // or empty page.
                page++;
                getPingLunListByServer();
            }
        });
        pinglunListView.setOnItemClickListener(this);
        pingLunEdit.addTextChangedListener(this);
        pingLunEdit.setOnKeyListener(this);
        pingLunEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v == pingLunEdit){
            // Gaining focus clears isDelete.
            if(hasFocus){
                isDelete=false;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_DEL){//匹配退格建,按下退格键
            isDelete=true;
        }
        // Returning false leaves the key unconsumed, so the EditText still performs the deletion.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the offset where the pending change starts; afterTextChanged copies it into
        // oldIndex.
        beforeIndex=start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        oldIndex=beforeIndex;
        if(s!=null&&!TextUtils.isEmpty(s.toString())){
            // Skips detection while onActivityResult is inserting a nickname, since that insert
            // calls back into this method synchronously.
            if(!isAitAdd){
                // A text that is exactly "@" opens the picker directly, without the login check
                // made below.
                if(String.valueOf("@").equals(s.toString())){
                    startActivityForResult(new Intent(this,PingLunAiteActivity.class),PINGLUN_AITE_CODE);
                }else{
                    if(s.length()>1){
                        // The cursor sits just after the edit, so for a typed '@' the character at
                        // start-1 is the '@' and start-2 is the one before it.
                        int start=pingLunEdit.getSelectionStart();
                        if(start>=2){
                            char beforeChar=s.toString().charAt(start-2);

                            // When Utils.checkType reports the character before the '@' as NUM or
                            // LETTER, the method returns early and no picker opens, as in "ab@"
                            // with the cursor at 3.
                            if(Utils.checkType(beforeChar)==Utils.CharType.NUM||Utils.checkType(beforeChar)==Utils.CharType.LETTER){
                                //字母+@
                                return;
                            }
                        }
                        // Example: text "hi @" with the cursor at 4 gives charAt(2) = ' ', which
                        // passes the check above, and charAt(3) = '@', so the picker is opened.
                        if(start>=1&&String.valueOf("@").equals(String.valueOf(s.toString().charAt(start-1)))){
                            // Login is requested for a result, so onActivityResult can go on to
                            // the picker once a user id exists.
                            if(TextUtils.isEmpty(userId)){
                                Intent intent=new Intent(this, LoginActivity.class);
                                startActivityForResult(intent,LOGIN_CODE);
                            }else{
                                startActivityForResult(new Intent(this,PingLunAiteActivity.class),PINGLUN_AITE_CODE);
                            }
                        }
                    }else{
                        if(String.valueOf("@").equals(s.toString())){
                            startActivityForResult(new Intent(this,PingLunAiteActivity.class),PINGLUN_AITE_CODE);
                        }
                    }
                }
            }
        }
        isDelete=false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result that carries data is handled here; cancelling the picker
        // leaves the text as it is.
        if(requestCode==PINGLUN_AITE_CODE&&resultCode==Activity.RESULT_OK&&data!=null){
            AiTeUserInfoDB aiTeUserInfoDB=(AiTeUserInfoDB)data.getExtras().getSerializable("names");
            if(aiTeUserInfoDB!=null){
                isAitAdd=true;
                // The nickname goes in at the current cursor, which is right after the typed '@'.
                // So "hi @" with the cursor at 4 and a pick of Tom becomes "hi @Tom " and stores
                // index "4".
                beforeIndex=pingLunEdit.getSelectionStart();
                Editable editable=pingLunEdit.getText();
                // The trailing space ends the mention, and getAiteJson later matches "@" plus the
                // nickname against the text.
                editable.insert(beforeIndex,aiTeUserInfoDB.getNickName()+" ");
                ArrayMap<String,String> map=new ArrayMap<String, String>();
                map.put("userId",String.valueOf(aiTeUserInfoDB.getUserId()));
                map.put("nickName",aiTeUserInfoDB.getNickName());
                map.put("index",String.valueOf(beforeIndex));
                aiTeListMaps.add(map);
                isAitAdd=false;

            }
        }
        // After returning from login, with any result code, the stored id is re-read, and the
        // picker opens only if a login now exists.
        if(requestCode==LOGIN_CODE){
            userId=SPUtils.getInstance(this).getData("LOGIN_USER",null);
            if(!TextUtils.isEmpty(userId)){
                startActivityForResult(new Intent(this,PingLunAiteActivity.class),PINGLUN_AITE_CODE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if(v==pingluButton){
            // Login is checked at send time because it may have changed since initData.
            userId= SPUtils.getInstance(this).getData("LOGIN_USER",null);
            if(userId==null||TextUtils.isEmpty(userId.trim())){
                startActivity(new Intent(this, LoginActivity.class));
            }else{
                // Disabled to block a second send while the request runs. Each path through
                // addPingLunToServer re-enables it, whether it ends in no network, empty content,
                // an exception, failure or success.
                pingluButton.setEnabled(false);
                addPingLunToServer();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listPingLuns!=null&&listPingLuns.size()>0){
            // The position is reduced by one before indexing listPingLuns, so list positions are
            // treated as starting one row later than the data.
            SquareMoreInfoBean.CommentInfo commentInfo=listPingLuns.get(position-1);
            String img=commentInfo.getImg();
            commentInfo.setImg("hf");//标记为回复
            // The row's own object is posted, so onEventMainThread stores this same instance as
            // huifuCommentInfo. The "hf" marker only tells this reply request apart from the
            // new-comment events that addPingLunToServer posts.
            EventBus.getDefault().post(commentInfo);
            commentInfo.setImg(img);//行里的头像不变
        }
    }




    @Subscribe
    public void onEventMainThread(SquareMoreInfoBean.CommentInfo  commentInfo){
        // Only events marked "hf" by onItemClick are handled here; other CommentInfo posts are
        // ignored.
        if(commentInfo!=null&&"hf".equals(commentInfo.getImg())){
            huifuCommentInfo=commentInfo;
            pingLunEdit.setHint("回复："+commentInfo.getUserName());
            pingLunEdit.setFocusable(true);
            pingLunEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) pingLunEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focuses the box and forces the soft keyboard open so the user can type the reply
            // right away.
            inputManager.showSoftInput(pingLunEdit, InputMethodManager.SHOW_FORCED);
        }
    }



    /**
     * 请求服务器获取评论列表数据
     */
    public void getPingLunListByServer() {
        // With no network, nothing is sent. Any refresh animation is stopped and the page
        // increment from a pull-up is undone, so the next pull-up asks for the same page.
        int netStatus = Utils.getNetWorkStatus(this);
        if (netStatus == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            if(pinglunListView.isRefreshing()){
                pinglunListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        }else{
            // The modal dialog appears only for loads not started by a pull gesture, such as the
            // first load from initData; pull gestures already show the list's own indicator.
            if(!pinglunListView.isRefreshing()&&progressDialog==null){
                progressDialog=ProgressDialog.show(this,"稍后", "正在加载评论信息,请稍后...");
                progressDialog.show();
            }
            Map<String, String> params = new HashMap<>();
            params.put("videoId",  "" + videoId);
            // Fixed page size of ten, so page n covers comments 10*(n-1)+1 to 10*n on the server
            // side.
            params.put("pageSize", "10");
            params.put("page", "" + page);
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.comments.example/twitter/v2/service/pub/comment/list", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Closes whichever indicator was shown: the dialog when not refreshing,
                        // otherwise the pull indicator.
                        if(!pinglunListView.isRefreshing()){
                            progressDialog.cancel();
                            progressDialog=null;
                        }else{
                            pinglunListView.onRefreshComplete();
                        }
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if(!pinglunListView.isRefreshing()){
                            progressDialog.cancel();
                            progressDialog=null;
                        }else{
                            pinglunListView.onRefreshComplete();
                        }
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    LogUtils.e("json-->"+json);
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    Type type = new TypeToken<PingLunListBean>(){}.getType();
                                    PingLunListBean pingLunListBean = gson.fromJson(json, type);
                                    if(pingLunListBean!=null){
                                        // Only code "0" counts as success. Any other code shows
                                        // the server's msg if it is non-blank, or a generic
                                        // failure toast.
                                        if(pingLunListBean.getCode()!=null&&"0".equals(pingLunListBean.getCode().trim())){
                                            List<SquareMoreInfoBean.CommentInfo> lists = pingLunListBean.getResult().getList();
                                            pingLunListResultBean=pingLunListBean.getResult();
                                            if (lists != null && lists.size() > 0) {
                                                pinglunListView.setVisibility(View.VISIBLE);
                                                ContentNoneManager.getInstance().setData(PingLunActivity.this, null, null, 0).hidden();
                                                // When rows already exist, the new page is appended
                                                // to them. When the list is null or empty, after a
                                                // pull-down or the first load, a new adapter is
                                                // built around the returned list.
                                                if (listPingLuns != null && listPingLuns.size() > 0) {
                                                    listPingLuns.addAll(lists);
                                                    pinglunAdapter.notifyDataSetChanged();
                                                } else {
                                                    listPingLuns = lists;
                                                    pinglunAdapter = new PingLunAdapter(PingLunActivity.this, listPingLuns);
                                                    pinglunListView.setAdapter(pinglunAdapter);
                                                }
                                            } else {
                                                // An empty later page means the end was reached, so
                                                // page is stepped back, for example from 3 to 2, and
                                                // the next pull-up asks for 3 again. An empty first
                                                // page hides the list and shows the empty-content
                                                // view instead.
                                                if(page>1){
                                                    page--;
                                                    ToastAlone.showToast(PingLunActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
                                                }else{
                                                    pinglunListView.setVisibility(View.GONE);
                                                    ContentNoneManager.getInstance().setData(PingLunActivity.this, null, "这里静悄悄，赶紧来抢个沙发吧", R.drawable.icon_xiaoxi_none).show();
                                                    pinglunListView.setVisibility(View.GONE);
                                                }
                                            }
                                        }else{
                                            if(pingLunListBean.getMsg()!=null&&!TextUtils.isEmpty(pingLunListBean.getMsg().trim())){
                                                ToastAlone.showToast(PingLunActivity.this,pingLunListBean.getMsg(), Toast.LENGTH_LONG);
                                            }else{
                                                ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
                                            }
                                            // Every failure branch, including the catch blocks,
                                            // applies the same rollback so page only ever counts
                                            // pages that loaded.
                                            if (page > 1)page--;
                                        }
                                    }else{
                                        ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                // Covers an exception thrown while sending the request; the page and the
                // indicators are restored just as in onFailure.
                if (page > 1) {
                    page--;
                }
                if(!pinglunListView.isRefreshing()){
                    progressDialog.cancel();
                    progressDialog=null;
                }else{
                    pinglunListView.onRefreshComplete();
                }
                ToastAlone.showToast(this,"请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 请求服务器添加评论数据
     */
    public void addPingLunToServer() {
        int netStatus = Utils.getNetWorkStatus(this);
        // Re-enables the button that onClick disabled, since no request will complete.
        if (netStatus == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            pingluButton.setEnabled(true);
        }else{
            if (pingLunEdit.getText() != null) {
                final String content = pingLunEdit.getText().toString();
                // Content made only of whitespace is rejected, but non-blank content is sent
                // untrimmed.
                if (content != null && !TextUtils.isEmpty(content.trim())) {
                    if(progressDialog==null){
                        progressDialog=ProgressDialog.show(this,"稍后", "正在发送评论信息,请稍后...");
                        progressDialog.show();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    // atUserData is added only when at least one picked nickname is still present
                    // in the text; otherwise getAiteJson returns null and the key is omitted.
                    String json=getAiteJson();
                    if(!TextUtils.isEmpty(json)){
                        params.put("atUserData",json);
                    }
                    params.put("videoId", "" + videoId);
                    String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
                    if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                        params.put("userId", userId);
                    }
                    params.put("content", content);
                    // replyUserId and replyCommId are present only when a row was tapped to reply.
                    if (huifuCommentInfo != null) {
                        params.put("replyUserId", "" + huifuCommentInfo.getUserId());
                        params.put("replyCommId", "" + huifuCommentInfo.getId());
                    }
                    try {
                        NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.comments.example/twitter/v2/service/user/comment/add", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // Both callbacks re-enable the send button first, so it recovers
                                // on every result.
                                pingluButton.setEnabled(true);
                                if(!pinglunListView.isRefreshing()){
                                    progressDialog.cancel();
                                    progressDialog=null;
                                }else{
                                    pinglunListView.onRefreshComplete();
                                }
                                ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                pingluButton.setEnabled(true);
                                if(!pinglunListView.isRefreshing()){
                                    progressDialog.cancel();
                                    progressDialog=null;
                                }else{
                                    pinglunListView.onRefreshComplete();
                                }
                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            LogUtils.e("json-->" + json);
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            Type type = new TypeToken<PingLunBean>() {
                                            }.getType();
                                            PingLunBean pinglunbean = gson.fromJson(json, type);
                                            if (pinglunbean != null) {
                                                // On code "0", the comment the server returned is
                                                // put at index 0 so the newest appears at the top,
                                                // and the adapter is rebuilt. listPingLuns is
                                                // created first if a pull-down left it null.
                                                if (pinglunbean.getCode() != null && "0".equals(pinglunbean.getCode().trim())) {
                                                    SquareMoreInfoBean.CommentInfo commentInfo = pinglunbean.getResult();
                                                    if (commentInfo != null) {
                                                        pinglunListView.setVisibility(View.VISIBLE);
                                                        ContentNoneManager.getInstance().setData(PingLunActivity.this, null, null, 0).hidden();
                                                        if(listPingLuns==null){
                                                            listPingLuns=new ArrayList<>();
                                                        }
                                                        listPingLuns.add(0,commentInfo);
                                                        pinglunAdapter=new PingLunAdapter(PingLunActivity.this,listPingLuns);
                                                        pinglunListView.setAdapter(pinglunAdapter);
                                                        // Clearing the box fires afterTextChanged with empty
                                                        // text, which does nothing. The reply target is then
                                                        // cleared so the next send is top-level.
                                                        pingLunEdit.setText("");
                                                        huifuCommentInfo=null;
                                                        // Posts a new object copied from the server's result
                                                        // rather than the result itself, with videoId
                                                        // carried in its createTime field. Its img is the
                                                        // server's value, not "hf", so onEventMainThread
                                                        // here ignores it.
                                                        SquareMoreInfoBean.CommentInfo  commentEvent=new SquareMoreInfoBean.CommentInfo();
                                                        commentEvent.setContent(commentInfo.getContent());
                                                        commentEvent.setId(commentInfo.getId());
                                                        commentEvent.setImg(commentInfo.getImg());
                                                        commentEvent.setReplyCommId(commentInfo.getReplyCommId());
                                                        commentEvent.setReplyUserId(commentInfo.getReplyUserId());
                                                        commentEvent.setReplyUserName(commentInfo.getReplyUserName());
                                                        commentEvent.setUserId(commentInfo.getUserId());
                                                        commentEvent.setUserName(commentInfo.getUserName());
                                                        commentEvent.setCreateTime(videoId);
                                                        commentEvent.setAtUserData(commentInfo.getAtUserData());
                                                        EventBus.getDefault().post(commentEvent);
                                                        ToastAlone.showToast(PingLunActivity.this, "评论成功", Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                } else {
                                                    if (pinglunbean.getMsg() != null && !TextUtils.isEmpty(pinglunbean.getMsg().trim())) {
                                                        ToastAlone.showToast(PingLunActivity.this, pinglunbean.getMsg(), Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(PingLunActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        pingluButton.setEnabled(true);
                        if(!pinglunListView.isRefreshing()){
                            progressDialog.cancel();
                            progressDialog=null;
                        }else{
                            pinglunListView.onRefreshComplete();
                        }
                        ToastAlone.showToast(this,"请求失败", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastAlone.showToast(this, "评论内容不能为空", Toast.LENGTH_LONG);
                    pingluButton.setEnabled(true);
                }
            } else {
                ToastAlone.showToast(this, "评论内容不能为空", Toast.LENGTH_LONG);
                pingluButton.setEnabled(true);
            }
        }
    }

    public String getAiteJson(){
        String json=null;
        // Returns null when no users were picked. Otherwise it keeps only the entries whose
        // "@nickName" still appears in the trimmed text, so mentions deleted by the user are
        // dropped.
        if(aiTeListMaps!=null&&aiTeListMaps.size()>0){
            List<ArrayMap<String,String>>aiteMaps=new ArrayList<ArrayMap<String,String>>();
            for(int i=0;i<aiTeListMaps.size();i++){
                String nichName="@"+aiTeListMaps.get(i).get("nickName");
                String pingLunText=pingLunEdit.getText().toString().trim();
                // Example: entries for Tom and Ann with text "@Tom hello" keep only Tom's map.
                if(pingLunText.contains(nichName)){
                    aiteMaps.add(aiTeListMaps.get(i));
                }
            }
            if(aiteMaps!=null&&aiteMaps.size()>0){
                Gson gson = new GsonBuilder().serializeNulls().create();

                 // Gson writes each ArrayMap as a JSON object with the string values userId,
                 // nickName and index, inside a JSON array.
                 json = gson.toJson(aiteMaps);
            }
        }
        return json;
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in initViews, so the bus no longer holds this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
