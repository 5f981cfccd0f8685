/*
 * Shows a picker of users to @-mention and returns the tapped one to the caller as the "names"
 * extra with RESULT_OK. The list first loads from the server. Clearing the search box reloads it
 * from the local LitePal table, and the server is asked again only when that table has no rows.
 * Typing filters the stored rows by nickname. Each load replaces userInfosList and passes it
 * through listToArrays, which puts letter-initial entries first, in comparator order, then the
 * rest, and binds a new adapter. The side bar scrolls to a letter's first entry, and the shared
 * progressDialog field is set to null whenever it is cancelled.
 */
package com.example.cloudvideo.module.square.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.AiTeUserListBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.AiTeUserInfoDB;
import com.example.cloudvideo.module.square.adapter.PingLunAiteAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.PinyinComparator;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.SideBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 点击@，显示的@人的页面<br/>
 */
public class PingLunAiteActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SideBar.OnTouchingLetterChangedListener,TextWatcher{

    private View aiTeView;
    /**
     * Container of the list; it is hidden whenever the no-result placeholder from
     * ContentNoneManager is shown.
     */
    private FrameLayout aiTeFrameLayout;
    private PingLunAiteAdapter adapter;
    private TextView letterTextView;
    private SideBar sideBar;
    private EditText searchAiTeEditText;
    /**
     * Search row; hidden only when the server returns an empty list, so there is nothing to
     * search.
     */
    private LinearLayout searchLayout;

    private String aiTeUpdateCode;
    /**
     * Login user id, used to scope the stored rows through their aboutUserId column.
     */
    private String userId;

    private ListView usersListView;
    private static final int LOGIN_CODE = 0x11;

    /**
     * The list the adapter shows. Every load replaces it, and listToArrays reorders it in place,
     * so adapter positions and indexes into this list stay the same.
     */
    private List<AiTeUserInfoDB> userInfosList;

    /**
     * 首字母是字母的人员，排序后的数组
     */
    private AiTeUserInfoDB[] aiTeUserInfoDBArray;

    /**
     * 首字母是字母的集合
     */
    private List<AiTeUserInfoDB> pinYinList;

    /**
     * 剩余的非字母（人为的放在首字母是拼音的后面）
     */
    private List<AiTeUserInfoDB> bottomList;


    /**
     * Built in initData before any request, because the server callback parses its response with
     * it.
     */
    private Gson gson;

    @Override
    public void initViews() {

        aiTeView = LayoutInflater.from(this).inflate(R.layout.activity_ping_lun_aite,null);
        setContentView(aiTeView);

        new TitleBarManager(PingLunAiteActivity.this,"@用户", true,false);

        // These lookups must follow setContentView, since findViewById searches the content view
        // just set.
        usersListView = (ListView) findViewById(R.id.listView_aite);
        letterTextView = (TextView) findViewById(R.id.textView_letter);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        aiTeFrameLayout = (FrameLayout) findViewById(R.id.frameLyaout_ai_te);
        searchAiTeEditText = (EditText) findViewById(R.id.editText_search);
        searchLayout = (LinearLayout) findViewById(R.id.linearLayout_aite_search);


    }

    @Override
    public void initData() {

        gson = new GsonBuilder().serializeNulls().create();

        aiTeUpdateCode = SPUtils.getInstance(PingLunAiteActivity.this).getData(Contants.AITE_UPDATE_CODE,null);
        // Read with a null default; getAiTeUserInfoByServer reads it again before each request.
        userId = SPUtils.getInstance(PingLunAiteActivity.this).getData("LOGIN_USER",null);

        // The first load always asks the server, which also refreshes the local table; the table
        // is read only later, when the search box is cleared.
        getAiTeUserInfoByServer();


    }

    @Override
    public void addLisenter() {

        usersListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        // Every edit in the search box reaches afterTextChanged and reloads the list.
        searchAiTeEditText.addTextChangedListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * listview 人员列表的item点击事件
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // 将选取的item值返回
        Intent intent = new Intent();
        // The position indexes userInfosList directly, because the adapter was built over that
        // same reordered list.
        intent.putExtra("names",userInfosList.get(position));
        setResult(RESULT_OK,intent);
        PingLunAiteActivity.this.finish();

    }


    /**
     * Static, so one handler is shared by every instance; onDestroy removes the pending
     * letterThread so it does not run after the screen is gone.
     */
    private static Handler _handler = new Handler();
    /**
     * 点击字母文字消失处理器
     */
    private Runnable letterThread = new Runnable() {
        @Override
        public void run() {
            // Hides the large letter overlay shown while the side bar is touched.
            letterTextView.setVisibility(View.GONE);
        }
    };

    /**
     * 滑动处理首字母选中状态
     * @param s
     */
    @Override
    public void onTouchingLetterChanged(String s) {

        LogUtils.e("text--s--" + s);
        letterTextView.setText(s);
        letterTextView.setVisibility(View.VISIBLE);

        //先删除线程，再重新添加
        _handler.removeCallbacks(letterThread);
        //延迟800ms后，执行线程相应的操作
        _handler.postDelayed(letterThread, 800);

        //判断右边滑动到那个字母（返回的s就是字母），对应listview中首个出现的数据
        if(alphaIndexer(s) > 0){

            // The index found becomes the first visible row of the list.
            int position = alphaIndexer(s);
            usersListView.setSelection(position);

        }

    }

    /**
     * 按拼音首字母检索
     * @param letter 要查询的拼音
     * @return
     */
    public int alphaIndexer(String letter) {

        // Returns the index of the first entry whose pinyin starts with the letter, and 0 when
        // none does. The match is case-sensitive, per String.startsWith.
        int pos = 0;
        for (int i = 0; i < userInfosList.size(); i++) {

            String pinyin = userInfosList.get(i).getPinYin();

            if (pinyin != null && pinyin.startsWith(letter)) {

                pos = i;
                break;

            }else if ("#".equals(letter)){

                // For "#", every non-matching entry sets pos to size minus the non-letter count
                // minus one. With 10 users and 3 non-letter ones, pos is 10 - 3 - 1 = 6, the last
                // letter-initial slot, because listToArrays put the non-letter entries at indexes
                // 7 to 9.
                if (bottomList != null && bottomList.size()>0){

                    // 表示是非字母
                    pos = userInfosList.size()-bottomList.size() -1;

                }

            }

        }

        return pos;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text searches the local table by nickname; empty text reloads the whole local
        // list, which falls back to the server if the table is empty.
        if (editable != null && !TextUtils.isEmpty(editable.toString())){

            // 说明不为空
            searAiTeUserByKeyWord(editable.toString());

        }else {

            getAiTeUserInfoByDB();

        }

    }

    /**
     * 把人员数据，整理成排序后的list集合
     */
    public void listToArrays(){

        // A null or empty list does nothing, and the previous adapter stays in place.
        if (userInfosList != null && userInfosList.size() > 0){

            // Fresh lists are made on each call, so entries from an earlier load are not mixed in.
            bottomList = new ArrayList<>();
            pinYinList = new ArrayList<>();
            // 清掉上一次的排序结果，避免没有字母开头的人员时沿用旧数据
            aiTeUserInfoDBArray = new AiTeUserInfoDB[0];

            try {

                // 把人员按照是不是pinyin，分隔开，分别存放在两个集合中
                // 首字母非拼音的人，放在bottomList中
                for (int i =0;i < userInfosList.size();i++){

                    String pinYin = userInfosList.get(i).getPinYin();
                    LogUtils.e("pinYin--" + pinYin);

                    // An entry goes to bottomList if its pinyin is null, blank, or starts with a
                    // non-letter after trimming. Character.isLetter also accepts non-Latin
                    // letters, so a Chinese character counts as a letter here.
                    if (pinYin == null || TextUtils.isEmpty(pinYin.trim()) || !Character.isLetter(pinYin.trim().charAt(0))){

                        bottomList.add(userInfosList.get(i));

                    }else {

                        pinYinList.add(userInfosList.get(i));

                    }

                }

                if (pinYinList != null && pinYinList.size()>0){

                    // The letter-initial entries are copied into an array so Arrays.sort can order
                    // them with PinyinComparator.
                    aiTeUserInfoDBArray = new AiTeUserInfoDB[pinYinList.size()];

                    for (int i=0;i < pinYinList.size();i++){

                        aiTeUserInfoDBArray[i] = pinYinList.get(i);

                    }

                    // 按照首字母是拼音进行排序
                    Arrays.sort(aiTeUserInfoDBArray,new PinyinComparator());

                }

            }catch (Exception e){

                e.printStackTrace();

            }finally {

                // Both sublists are written back over the same list object. Slots from 0 take the
                // sorted entries, and later slots take bottomList in its original order. With 5
                // users and 3 letter-initial ones, indexes 0 to 2 get the sorted array and indexes
                // 3 and 4 get bottomList[0] and bottomList[1].
                int listIndex = 0;
                for (int i=0;i < userInfosList.size();i++){

                    if (i < aiTeUserInfoDBArray.length){

                        userInfosList.set(i, aiTeUserInfoDBArray[i]);

                    }else if (listIndex < bottomList.size()) {

                        userInfosList.set(i, bottomList.get(listIndex));
                        listIndex++;

                    }

                }

                // 数据排序完毕，加载adapter
                adapter = new PingLunAiteAdapter(PingLunAiteActivity.this,userInfosList);
                // A new adapter over the reordered list replaces any earlier one.
                usersListView.setAdapter(adapter);

            }

        }

    }


    /** 加载中进度条 */
    private ProgressDialog progressDialog;

    /**
     * 根据关键字查询人员
     * @param keyWord 关键字
     */
    public void searAiTeUserByKeyWord(String keyWord){

        // The LIKE pattern %keyWord% matches the keyword anywhere in the nickname, among the rows
        // stored for this user.
        List<AiTeUserInfoDB> list = DataSupport.where(" aboutUserId = '" + userId + "' and nickName like ?", "%" + keyWord + "%").find(AiTeUserInfoDB.class);
        if (list != null && list.size()>0){

            // The list is replaced only on a hit. On a miss, the old list stays in memory while
            // its container is hidden.
            userInfosList = list;
            listToArrays();
            aiTeFrameLayout.setVisibility(View.VISIBLE);
            ContentNoneManager.getInstance().setData(this,null,null,0).hidden();

        }else {

            // 说明没有查询到数据，显示无数据占位符
            aiTeFrameLayout.setVisibility(View.GONE);
            ContentNoneManager.getInstance().setData(this,null,"对不起，没有搜索到相关用户", R.drawable.icon_search_none).show();

        }

    }

    /**
     * 从本地数据库查询@用户数据
     */
    public void getAiTeUserInfoByDB(){

        // A dialog is created only when none is open, so repeated reloads do not stack dialogs.
        if (progressDialog == null){

            progressDialog = ProgressDialog.show(PingLunAiteActivity.this, "稍后", "正在获取用户列表，请稍后...");
            progressDialog.show();

        }


        // 先从本地数据库中进行查询,找到显示，没找到，从服务器获取
        userInfosList = DataSupport.where(" aboutUserId = '" + userId + "'").find(AiTeUserInfoDB.class);
        // A hit in the table closes the dialog here. A miss hands the dialog to the server path,
        // which closes it on no network, on any response, or on failure.
        if (userInfosList != null && userInfosList.size()>0){

            // 数据库中能查询出数据，加载数据
            listToArrays();
            aiTeFrameLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            ContentNoneManager.getInstance().setData(this,null,null,0).hidden();

            if (progressDialog != null){

                progressDialog.cancel();
                progressDialog = null;

            }

        }else {

            getAiTeUserInfoByServer();

        }

    }

    /**
     * 从服务器获取人员信息（@人）
     */
    public void getAiTeUserInfoByServer(){

        int netStatus = Utils.getNetWorkStatus(PingLunAiteActivity.this);
        // A status of 0 means no connection. Nothing is requested, and a loading dialog the cache
        // lookup opened is closed.
        if (netStatus == Contants.NETWORK_NONE) {

            // 断开网络连接
            ToastAlone.showToast(PingLunAiteActivity.this, "无网络链接", Toast.LENGTH_LONG);
            if (progressDialog != null){

                progressDialog.cancel();
                progressDialog = null;

            }

        } else {

            // The request body carries userId only when one is stored; otherwise it is sent empty.
            ArrayMap<String, String> mapBody = new ArrayMap<>();

            userId = SPUtils.getInstance(PingLunAiteActivity.this).getData("LOGIN_USER", null);

            if (!TextUtils.isEmpty(userId)) {

                mapBody.put("userId", userId);

            }

            NetWorkUtil.getInitialize().sendPostRequest(PingLunAiteActivity.this, "https://api.videoapp.example/twitter/v2/service/user/atService/findUser", mapBody, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // A null response or empty body shows a generic failure toast, and the dialog
                    // is still closed below.
                    if (responseInfo == null || TextUtils.isEmpty(responseInfo.result)){

                        ToastAlone.showToast(PingLunAiteActivity.this, "请求失败", Toast.LENGTH_LONG);

                    }else {

                        try {

                            Type type = new TypeToken<AiTeUserListBean>(){}.getType();
                            AiTeUserListBean aiTeUserListBean = gson.fromJson(responseInfo.result,type);

                            if (aiTeUserListBean == null){

                                ToastAlone.showToast(PingLunAiteActivity.this, "请求失败", Toast.LENGTH_LONG);

                            }else {

                                // A code of 0 is treated as success. Any other code shows the
                                // server's msg, or the generic toast when msg is empty.
                                if (aiTeUserListBean.getCode() == 0){

                                    userInfosList = aiTeUserListBean.getResult();

                                    if (userInfosList != null && userInfosList.size()>0){

                                        listToArrays();
                                        aiTeFrameLayout.setVisibility(View.VISIBLE);
                                        searchLayout.setVisibility(View.VISIBLE);
                                        ContentNoneManager.getInstance().setData(PingLunAiteActivity.this,null,null,0).hidden();

                                        // 保存数据到本地数据库
                                        AiTeUserInfoDB.deleteAll(AiTeUserInfoDB.class," aboutUserId = '" + userId + "'");
                                        // If userId is not numeric, this throws. The catch below
                                        // swallows it after the list is already shown, so nothing
                                        // is cached.
                                        int aboutUserId = Integer.valueOf(userId);

                                        for (int m=0;m < userInfosList.size();m++){

                                            AiTeUserInfoDB aiTeUser = userInfosList.get(m);
                                            aiTeUser.setAboutUserId(aboutUserId);
                                            aiTeUser.save();

                                        }

                                    }else {

                                        // An empty result hides both the list and the search row
                                        // and shows the "no followed users" placeholder.
                                        aiTeFrameLayout.setVisibility(View.GONE);
                                        searchLayout.setVisibility(View.GONE);
                                        ContentNoneManager.getInstance().setData(PingLunAiteActivity.this,null,"你还没有关注的人可以@，赶紧去关注你喜欢的人吧",R.drawable.icon_search_none).show();

                                    }

                                }else {

                                    // 请求失败
                                    if (TextUtils.isEmpty(aiTeUserListBean.getMsg())){

                                        ToastAlone.showToast(PingLunAiteActivity.this, "请求失败", Toast.LENGTH_LONG);

                                    }else {

                                        ToastAlone.showToast(PingLunAiteActivity.this, aiTeUserListBean.getMsg(), Toast.LENGTH_LONG);

                                    }

                                }

                            }

                        }catch (Exception e){

                            e.printStackTrace();

                        }


                    }

                    // Runs for every outcome of onSuccess, including parse exceptions, so the
                    // dialog never stays open after a response.
                    if (progressDialog != null){

                        progressDialog.cancel();
                        progressDialog = null;

                    }

                    LogUtils.e("text---" + responseInfo.result);

                }

                @Override
                public void onFailure(HttpException e, String s) {

                    // A transport failure also closes the dialog before the toast, like every
                    // other outcome of the request.
                    if (progressDialog != null){

                        progressDialog.cancel();
                        progressDialog = null;

                    }
                    ToastAlone.showToast(PingLunAiteActivity.this, "请求失败", Toast.LENGTH_LONG);

                }
            });
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending overlay-hide callback from the static handler.
        _handler.removeCallbacks(letterThread);
    }
}
