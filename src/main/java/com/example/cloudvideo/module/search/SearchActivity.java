/*
 * Lets the user search by text and shows two result sections, matching users and matching videos,
 * each with a count, a grid of the first results and a more button. initViews binds every view
 * field, and addLisenter then registers this activity as the click listener for the three buttons
 * and both grids, so it must run after initViews. Pressing search calls getSearchResultByServer,
 * which checks the network and the input, posts the query, and fills both sections from the
 * asynchronous callback. The lists and the query saved by the last search are what later grid taps
 * and more buttons read.
 */
package com.example.cloudvideo.module.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.activity.SearchUserMoreActivity;
import com.example.cloudvideo.module.search.activity.SearchVideoMoreActivity;
import com.example.cloudvideo.module.search.adapter.SearchUserAdapter;
import com.example.cloudvideo.module.search.adapter.SearchVideoAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private EditText searchEditText;                 /**搜索框*/
    private Button searchButton;                /**搜索*/
    private RelativeLayout searchResultLayout;       /**搜索结果页面*/
    private TextView userNumberTextView;             /**相关用户数*/
    private TextView videoNumberTextView;            /**相关视频数*/
    private ImageButton userMoreButton;              /**相关用户更多*/
    private ImageButton videoMoreButton;             /**相关视频更多*/
    private NoScrollGridView userGridView;           /**相关用户GridView*/
    private NoScrollGridView videoGridView;          /**相关视频GridView*/
    private SearchUserAdapter userAdapter;           /**用户Adapter*/
    private SearchVideoAdapter videoAdapter;         /**视频Adapter*/
    /**
     * Replaced only when a successful response carries a non-empty user list; onItemClick indexes
     * it by grid position because the same list is handed to the adapter.
     */
    private List<SearchResultBean.UsersList> userLists;      /**用户数据*/
    private List<SearchResultBean.VideoList> videoLists;     /**视频数据*/
    /**
     * Set each time a non-empty query is submitted, even if that request later fails; the more
     * buttons forward this value, not the text currently typed in the box.
     */
    private String content = null;                   /**搜索内容*/
    /**
     * Held in a field so the asynchronous callbacks, which run after getSearchResultByServer
     * returns, can cancel the dialog.
     */
    private ProgressDialog progressDialog;           /**加载框*/
    private TextView videoNoneTextView;              /**视频无数据提示*/
    private TextView userNoneTextView;               /**用户无数据提示*/
    private ScrollView scrollView;                   /**滑动ScrollView*/

    @Override
    public void initViews() {
        // The layout must be set before the findViewById calls below, or they would find nothing
        // in this activity.
        setContentView(R.layout.activity_search);
        new TitleBarManager(this,"搜索",true,false);

        searchResultLayout= (RelativeLayout) findViewById(R.id.relative_search_result);
        userNumberTextView= (TextView) findViewById(R.id.textView_user_number);
        videoNumberTextView= (TextView) findViewById(R.id.textView_video_number);
        userMoreButton= (ImageButton) findViewById(R.id. imButton_user_more);
        videoMoreButton= (ImageButton) findViewById(R.id. imButton_video_more);
        userGridView= (NoScrollGridView) findViewById(R.id.gridView_user);
        videoGridView= (NoScrollGridView) findViewById(R.id.gridView_video);
        searchButton= (Button) findViewById(R.id.button_search);
        searchEditText= (EditText) findViewById(R.id.editText_search);
        scrollView= (ScrollView) findViewById(R.id.scrollview_search_result);
        videoNoneTextView= (TextView) findViewById(R.id.textView_none_video);
        userNoneTextView= (TextView) findViewById(R.id.textView_none_user);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addLisenter() {
        // Every registration passes this activity, so onClick and onItemClick tell the sources
        // apart by comparing against these fields; a null field here would throw, which is why
        // initViews has to come first.
        searchButton.setOnClickListener(this);
        videoMoreButton.setOnClickListener(this);
        userMoreButton.setOnClickListener(this);
        userGridView.setOnItemClickListener(this);
        videoGridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Independent if checks rather than else-if; at most one matches because each compares the
        // clicked view with a different field.
        if(v == searchButton){
            getSearchResultByServer();
        }
        // Both more screens receive the query under the key name, the same key the search request
        // below uses for it.
        if(v == userMoreButton){
            //相关用户更多
            startActivity(new Intent(this, SearchUserMoreActivity.class).putExtra("name",content));
        }
        if(v == videoMoreButton){
            //相关视频更多
            startActivity(new Intent(this, SearchVideoMoreActivity.class).putExtra("name",content));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grids are only made visible after their lists and adapters are set, so a tap here
        // indexes a list filled by the same response.
        if(parent == userGridView){
            //点击用户
            SquareMoreInfoBean.UserInfo userInfo=new SquareMoreInfoBean.UserInfo();
            // Only the id is copied into the new UserInfo; the profile screen receives this
            // otherwise empty object under the key userInfo.
            userInfo.setId(userLists.get(position).getId());
            startActivity(new Intent(this, UserInfoActivity.class).putExtra("userInfo", userInfo));
        }
        // The video screen gets just the id of the tapped item, taken from the list the video
        // adapter was built with.
        if(parent == videoGridView){
            //点击视频
            startActivity(new Intent(this, VideoPlayActivity.class).putExtra("videoId", videoLists.get(position).getId()));
        }
    }

    /**
     * 根据名称 获取 搜索数据
     * */
    public void getSearchResultByServer() {
        // The network check comes first, so with no connection the input is never read and content
        // keeps its previous value.
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
            return;
        }
        if (searchEditText.getText() == null) {
            ToastAlone.showToast(this, "请输入要搜索的内容", Toast.LENGTH_LONG);
            return;
        }
        // Trimming makes an all-space query count as empty, e.g. three spaces become an empty
        // string and the toast below is shown.
        content = searchEditText.getText().toString().trim();
        if (content == null || TextUtils.isEmpty(content)) {
            ToastAlone.showToast(this, "请输入要搜索的内容", Toast.LENGTH_LONG);
            return;
        }
        //加载框
        progressDialog = ProgressDialog.show(this, "稍后", "正在搜索,请稍后...");
        // From here on every exit path, success or failure, calls cancel on this dialog.
        progressDialog.show();

        // Only the first page of ten results is asked for; further pages are left to the more
        // screens.
        Map<String, String> map = new HashMap<String, String>();
        //搜索内容
        map.put("name", content);
        //每页个数
        map.put("pageSize","10");
        //页
        map.put("page","1");

        // The stored login id is sent only when it is present and non-empty, so a search also
        // works without a logged-in user.
        String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
        if (null != userId && !TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }

        // This outer catch handles exceptions thrown while sending; errors that happen later
        // arrive through onFailure or are caught inside onSuccess.
        try {
            // The map is posted with the activity as context, and the response body arrives as a
            // String in one of the two callbacks below.
            NetWorkUtil.getInitialize().sendPostRequest(this,
                    "https://api.videoapp.example/twitter/v2/service/pub/search", map,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String err) {
                            // On a transport error the whole result area is hidden so results from
                            // an earlier search no longer show.
                            progressDialog.cancel();
                            searchResultLayout.setVisibility(View.GONE);
                            ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.cancel();
                            if (responseInfo == null) {
                                searchResultLayout.setVisibility(View.GONE);
                                ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                                return;
                            }
                            // The raw body is logged before any checks so that blank or malformed
                            // responses can still be seen in the log.
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (TextUtils.isEmpty(json) || json == null
                                    || TextUtils.isEmpty(json.trim())) {
                                searchResultLayout.setVisibility(View.GONE);
                                ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                                return;
                            }
                            try {
                                // A new Gson instance is built for every response; any parse error
                                // falls into the catch at the end of this method.
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                SearchResultBean data = gson.fromJson(json,
                                        SearchResultBean.class);
                                if (data != null) {
                                    // The response counts as successful only when the code, after
                                    // trimming, equals the string 0; any other code goes to the
                                    // message branch.
                                    if (data.getCode() != null
                                            && "0".equals(data.getCode().trim())) {

                                        // Each flag records whether its section ended up empty,
                                        // and the full-screen empty placeholder is shown only when
                                        // both are true.
                                        boolean isUserNone = false;
                                        boolean isVideoNone = false;

                                        // The result area and scroll view are made visible first
                                        // and the placeholder is hidden, then each section below
                                        // decides its own contents.
                                        searchResultLayout.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.VISIBLE);
                                        videoNoneTextView.setVisibility(View.GONE);
                                        ContentNoneManager.getInstance().setData(SearchActivity.this, null, null, 0).hidden();
                                        //设置用户
                                        if(data.getResult()!= null){
                                            // A section is filled only if its total is above zero
                                            // and its list is non-empty; a total of 5 with an
                                            // empty list still shows the empty text and a count of
                                            // 0.
                                            if (data.getResult().getUsers() != null &&  data.getResult().getUsers().getTotal() > 0) {
                                                if(data.getResult().getUsers().getList() != null && data.getResult().getUsers().getList().size() >0 ){
                                                    userLists = data.getResult().getUsers().getList();
                                                    userMoreButton.setVisibility(View.VISIBLE);
                                                    userNumberTextView.setVisibility(View.VISIBLE);
                                                    userGridView.setVisibility(View.VISIBLE);
                                                    userNoneTextView.setVisibility(View.GONE);
                                                    // The grid width grows with the number of users at
                                                    // 70 dp each, and one column per user keeps them in
                                                    // a single row; for example four users give 280 dp
                                                    // and four columns.
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                            Utils.dip2px(SearchActivity.this, 70)*userLists.size(),
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                                    userGridView.setLayoutParams(params);
                                                    userGridView.setNumColumns(userLists.size());
                                                    userAdapter = new SearchUserAdapter(SearchActivity.this,userLists);
                                                    // The header shows the server total rather than the
                                                    // list size, so it can be larger than the number of
                                                    // users in the grid, e.g. 23 against the 10
                                                    // returned.
                                                    userNumberTextView.setText("相关用户（" +data.getResult().getUsers().getTotal() + "）");
                                                    userGridView.setAdapter(userAdapter);
                                                }else{
                                                    userMoreButton.setVisibility(View.GONE);
                                                    userNumberTextView.setText("相关用户（0）");
                                                    userGridView.setVisibility(View.GONE);
                                                    userNoneTextView.setVisibility(View.VISIBLE);
                                                    isUserNone = true;
                                                }
                                            }else{
                                                userMoreButton.setVisibility(View.GONE);
                                                userNumberTextView.setText("相关用户（0）");
                                                userGridView.setVisibility(View.GONE);
                                                userNoneTextView.setVisibility(View.VISIBLE);
                                                isUserNone = true;
                                            }

                                            // The video section follows the same rules as the user
                                            // section but keeps the grid's layout params and
                                            // column count as they are.
                                            if (data.getResult().getVideos() != null &&  data.getResult().getVideos().getTotal() > 0) {
                                                if(data.getResult().getVideos().getList() != null && data.getResult().getVideos().getList().size() > 0){
                                                    videoLists = data.getResult().getVideos().getList();
                                                    videoGridView.setVisibility(View.VISIBLE);
                                                    videoMoreButton.setVisibility(View.VISIBLE);
                                                    videoNoneTextView.setVisibility(View.GONE);
                                                    // As with users, the count comes from the server
                                                    // total, not from the size of the returned list.
                                                    videoNumberTextView.setText("相关视频（" + data.getResult().getVideos().getTotal() + "）");
                                                    videoAdapter = new SearchVideoAdapter(SearchActivity.this,videoLists);
                                                    videoGridView.setAdapter(videoAdapter);
                                                }else{
                                                    videoNumberTextView.setText("相关视频（0）");
                                                    videoGridView.setVisibility(View.GONE);
                                                    videoMoreButton.setVisibility(View.GONE);
                                                    videoNoneTextView.setVisibility(View.VISIBLE);
                                                    isVideoNone = true;
                                                }
                                            }else{
                                                videoNumberTextView.setText("相关视频（0）");
                                                videoGridView.setVisibility(View.GONE);
                                                videoMoreButton.setVisibility(View.GONE);
                                                videoNoneTextView.setVisibility(View.VISIBLE);
                                                isVideoNone = true;
                                            }

                                            // When both sections are empty the scroll view is
                                            // hidden and the shared empty-content view takes its
                                            // place with the not-found icon and text.
                                            if(isUserNone && isVideoNone ){
                                                scrollView.setVisibility(View.GONE);
                                                ContentNoneManager.getInstance().setData(SearchActivity.this, null,"对不起，没有搜索到相关内容",R.drawable.icon_search_none).show();
                                            }
                                        }else{
                                            // A success code with no result object is treated the
                                            // same as both sections being empty.
                                            scrollView.setVisibility(View.GONE);
                                            ContentNoneManager.getInstance().setData(SearchActivity.this, null,"对不起，没有搜索到相关内容",R.drawable.icon_search_none).show();
                                        }
                                    } else {
                                        // A message from the server is shown when it is non-blank;
                                        // otherwise the generic failure text is shown.
                                        if (data.getMsg() != null && !TextUtils.isEmpty(data.getMsg().trim())) {
                                            ToastAlone.showToast(SearchActivity.this, data.getMsg(), Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                        searchResultLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    searchResultLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
                                searchResultLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is cancelled here as well, so a send error does not leave it on screen.
            progressDialog.cancel();
            searchResultLayout.setVisibility(View.GONE);
            ToastAlone.showToast(SearchActivity.this, "请求失败", Toast.LENGTH_LONG);
        }
    }
}
