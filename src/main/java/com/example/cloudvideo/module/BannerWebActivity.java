/*
 * Shows a web page in a WebView and turns links on the YANZHI_URL scheme into native actions:
 * playing a video, recording one, opening a user page, following or unfollowing a user, and
 * logging in. initViews reads the uri, title and bannerId extras and sets up the WebView, so it
 * must run before initData, which loads the uri with an AES-encrypted data parameter carrying
 * bannerId and, when a user is stored, userId. addLisenter installs the WebViewClient that catches
 * those links. Recording runs from startVideoRecord through onActivityResult to
 * VideoUploadActivity. Follow and unfollow POST a focusId, and a login rebuilds and reloads the
 * page.
 */
package com.example.cloudvideo.module;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.contants.RecordResult;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告页面
 */
public class BannerWebActivity extends BaseActivity {
    /**
     * Created in initViews and used by initData, the link handler, the back handling and the
     * reloads after login, upload and follow changes.
     */
    private WebView webview_banner;
    /**
     * Page address from the "uri" extra; stays null when the intent has no extras, and initData
     * then only shows an error toast.
     */
    private String uri = null;
    /**
     * -1 means no bannerId extra was given. It is still sent as "-1" in the data parameter, but it
     * is passed on to the upload page only when it is not -1.
     */
    private int bannerId = -1;
    private ImageButton backButton;
    //上传视频VideoUploadActivity的请求code
    private static final int RECORD_VIDEO_RESULT = 0x22;
    //拍摄视频触发操作的请求值
    private static final int VIDEO_CODE = 0x11;
    //登录后的请求码
    private static final int LOGIN_CODE = 0x33;
    /**
     * yanzhi://yanzhi.cn/?type=play&videoId=272\n
     * 分隔符type\n
     * 视频播放：注意参数 videoId 等号后面 没有空格，play,录制视频：join,查看资讯：view,关注资讯：addFocus,取消关注资讯：cancleFocus,登录：login\n
     *
     */
    private static final String YANZHI_URL = "yanzhi://yanzhi.cn";
    /**
     * Link parsing splits on this text and takes everything up to the next "&" as the action.
     */
    private static final String YANZHI_TYPE = "type=";
    private static final String YANZHI_YU = "&";
    private static final String PLAY = "play";
    /**
     * These parameter markers start with "&", so they only match a parameter that follows another
     * one, such as type=play&videoId=272.
     */
    private static final String VIDEO_ID = "&videoId=";
    private static final String JOIN = "join";
    private static final String COMPETITION = "competition";
    private static final String VIEW = "view";
    private static final String VIEW_USER_ID = "&viewUserId=";
    private static final String VIEW_USER_NAME = "&viewUserNickName=";
    private static final String ADDFOCUS = "addFocus";
    private static final String CANCLEFOCUS = "cancleFocus";
    private static final String LOGIN = "login";
    private static final String COMPETITION_ID = "&competitionId=";
    /**
     * Title bar text from the "title" extra, "详情" when the extras lack it, null when there are no
     * extras at all.
     */
    private String title;
    private Gson gson;
    /**
     * Shared by the follow and unfollow requests; each request replaces it and its callbacks
     * cancel it.
     */
    private ProgressDialog progressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        // Extras are read before setContentView so the title is known when the title bar is built.
        if (getIntent().getExtras() != null) {
            uri = getIntent().getExtras().getString("uri");
            title = getIntent().getExtras().getString("title", "详情");
            bannerId = getIntent().getExtras().getInt("bannerId", -1);
        }
        setContentView(R.layout.activity_banner_web);
        new TitleBarManager(this, title, true, false);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);
        webview_banner = (WebView) findViewById(R.id.webview_banner);
        // JavaScript is on for the H5 page, which drives the native actions by navigating to
        // YANZHI_URL links.
        webview_banner.getSettings().setJavaScriptEnabled(true); // 支持javascript
        webview_banner.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webview_banner.getSettings().setDefaultTextEncodingName("UTF-8");
        webview_banner.getSettings().setSupportZoom(true);//支持缩放
        if (!TextUtils.isEmpty(uri)) {
            // Larger text is used only when uri is not an http or https address and no bannerId
            // was passed.
            if (!URLUtil.isNetworkUrl(uri) && -1 == bannerId) {
                //填充文本
                webview_banner.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            }
        }
        //自适应屏幕
        webview_banner.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with wide view port, this makes the page start zoomed out to fit the screen
        // width.
        webview_banner.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(uri)) {
            // The stored login user decides whether userId goes into the data parameter; an absent
            // value leaves it out.
            String userId = SPUtils.getInstance(BannerWebActivity.this).getData("LOGIN_USER", null);
            // serializeNulls keeps null map values in the JSON rather than dropping them; here
            // both values are non-null.
            gson = new GsonBuilder().serializeNulls().create();
            Map<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(userId)) {
                map.put("userId", userId);
            }
            // Example: userId 15 and bannerId 3 give the JSON {"userId":"15","bannerId":"3"} (key
            // order follows HashMap), which is then encrypted.
            map.put("bannerId", String.valueOf(bannerId));
            String jsonString = null;
            try {
                String json = gson.toJson(map);
                // Any exception leaves jsonString null. The finally block then still loads the
                // page, without the data parameter.
                jsonString = AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", json);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    String loadUri = uri;
                    // A blank or null ciphertext means the uri is loaded unchanged.
                    if (jsonString != null && !TextUtils.isEmpty(jsonString.trim())) {
                        if (uri.contains("?")) {
                            loadUri = uri + "&data=" + URLEncoder.encode(jsonString, "UTF-8");
                        } else {
                            loadUri = uri + "?data=" + URLEncoder.encode(jsonString, "UTF-8");
                        }
                    }
                    webview_banner.loadUrl(loadUri);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when the intent had no extras or an empty uri; no page is loaded.
            ToastAlone.showToast(BannerWebActivity.this, "请求地址错误!", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first steps through the WebView history and closes the screen only when there is no
        // earlier page. Returning true consumes the key either way.
        if (webview_banner.canGoBack()) {
            webview_banner.goBack(); //goBack()表示返回WebView的上一页面
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void addLisenter() {
        backButton.setOnClickListener(this);
        // Every link the page navigates to passes through this client, so native actions are
        // triggered from the page by ordinary navigation.
        webview_banner.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("url--" + url);
                // An empty url skips all parsing and returns false.
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Decoding happens before matching, so encoded links such as %3D for =
                        // still parse. If decoding fails, the raw url is parsed instead.
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Any url containing YANZHI_URL is consumed by returning true, even when no
                    // action matches, so the WebView never tries to load the custom scheme.
                    if (url.contains(YANZHI_URL)) {
                        String[] urls = url.split(YANZHI_TYPE);
                        if (urls.length > 1) {
                            String type = "";
                            // In "play&videoId=272" the first "&" is at index 4, so type is
                            // "play". With no "&", as in "join", indexOf gives -1 and the whole
                            // rest is taken.
                            int yu = urls[1].indexOf(YANZHI_YU);
                            if (yu > 0) {
                                type = urls[1].substring(0, yu);
                            } else {
                                type = urls[1];
                            }
                            if (!TextUtils.isEmpty(type)) {
                                String[] split;
                                Intent intent = new Intent();
                                // Read on each link so that a login done in the meantime is seen.
                                // The follow, unfollow and login actions depend on it.
                                String logInUserId = SPUtils.getInstance(BannerWebActivity.this).getData("LOGIN_USER", null);
                                LogUtils.e("type--" + type);
                                // A type that matches no case does nothing, but the link is still
                                // consumed.
                                switch (type) {
                                    case PLAY:
                                        // 播放视频
                                        split = urls[1].split(VIDEO_ID);
                                        // "play&videoId=272" splits into "play" and "272".
                                        // Everything after the marker becomes the id, so extra
                                        // parameters after it would stay in the string.
                                        if (split.length > 1) {
                                            String videoId = split[1];
                                            if (!TextUtils.isEmpty(videoId)) {
                                                LogUtils.e("videoId--" + videoId);
                                                intent.setClass(BannerWebActivity.this, VideoPlayActivity.class);
                                                // The id string is turned into an int before it goes
                                                // into the extra.
                                                intent.putExtra("videoId", Integer.valueOf(videoId).intValue());
                                                startActivity(intent);
                                            }
                                        }
                                        break;
                                    // Recording needs no parameters. The recorder's result comes
                                    // back in onActivityResult with VIDEO_CODE.
                                    case JOIN:
                                        //录制视频
                                        startVideoRecord();
                                        break;
                                    case VIEW:
                                        // 查看资讯{用户id}
                                        split = urls[1].split(VIEW_USER_ID);
                                        // As with play, everything after viewUserId= is taken as
                                        // the id and parsed as an integer for the UserInfo passed
                                        // to the profile screen.
                                        if (split.length > 1) {
                                            String userId = split[1];
                                            if (!TextUtils.isEmpty(userId)) {
                                                LogUtils.e("userId--" + userId);
                                                intent.setClass(BannerWebActivity.this, UserInfoActivity.class);
                                                SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
                                                // Only the id is set on the UserInfo;
                                                // UserInfoActivity receives it as the "userInfo"
                                                // extra.
                                                userInfo.setId(Integer.valueOf(userId));
                                                intent.putExtra("userInfo", userInfo);
                                                startActivity(intent);
                                            }
                                        }
                                        break;
                                    case ADDFOCUS:
                                        // 关注资讯{userId={{用户id}},userNickName={{昵称}}}
                                        split = urls[1].split(VIEW_USER_ID);
                                        // For "addFocus&viewUserId=15&viewUserNickName=Ann",
                                        // split[1] is "15&viewUserNickName=Ann".
                                        if (split.length > 1) {
                                            String userId = split[1];
                                            if (!TextUtils.isEmpty(userId)) {
                                                LogUtils.e("userId--" + userId);
                                                // The part before the nickname marker, "15" in the
                                                // example, is the user id sent as focusId. Without a
                                                // nickname the whole of split[1] is used.
                                                String[] userNames = split[1].split(VIEW_USER_NAME);
                                                // A logged-in user follows at once. Otherwise the
                                                // login screen opens, and its return in
                                                // onActivityResult reloads the page, after which the
                                                // page can send the link again.
                                                if (userNames.length > 0 && !TextUtils.isEmpty(logInUserId)) {
                                                    guanZhuToServer(userNames[0]);
                                                }else if(TextUtils.isEmpty(logInUserId)){
                                                    //登录
                                                    intent.setClass(BannerWebActivity.this, LoginActivity.class);
                                                    startActivityForResult(intent, LOGIN_CODE);
                                                }
                                            }
                                        }
                                        break;
                                    case CANCLEFOCUS:
                                        // 取消关注
                                        split = urls[1].split(VIEW_USER_ID);
                                        if (split.length > 1) {
                                            // For "…&viewUserId=15&viewUserNickName=Ann" this
                                            // gives "15" and "Ann". Unlike follow, unfollow needs
                                            // both, because the nickname is shown in the
                                            // confirmation dialog.
                                            String[] userNames = split[1].split(VIEW_USER_NAME);
                                            // When a user is logged in but the nickname is
                                            // missing, nothing happens.
                                            if (userNames.length > 1 && !TextUtils.isEmpty(logInUserId)) {
                                                LogUtils.e("userName--" + userNames[1] + "--userId--" + userNames[0]);
                                                showSureDialog(userNames[1], userNames[0]);
                                            }else if(TextUtils.isEmpty(logInUserId)){
                                                //登录
                                                intent.setClass(BannerWebActivity.this, LoginActivity.class);
                                                startActivityForResult(intent, LOGIN_CODE);
                                            }
                                        }
                                        break;
                                    // When nobody is logged in, the login screen opens. When
                                    // someone already is, the page is reloaded with a fresh data
                                    // parameter that carries that user's id.
                                    case LOGIN:
                                        //登录
                                        if (TextUtils.isEmpty(logInUserId)) {
                                            intent.setClass(BannerWebActivity.this, LoginActivity.class);
                                            startActivityForResult(intent, LOGIN_CODE);
                                        }else {
                                            // Same steps as initData: build the userId and
                                            // bannerId JSON, encrypt it, append it as data with ?
                                            // or &, and load.
                                            gson = new GsonBuilder().serializeNulls().create();
                                            Map<String, String> map = new HashMap<>();
                                            if (!TextUtils.isEmpty(logInUserId)) {
                                                map.put("userId", logInUserId);
                                            }
                                            map.put("bannerId", String.valueOf(bannerId));
                                            String jsonString = null;
                                            try {
                                                String json = gson.toJson(map);
                                                jsonString = AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", json);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                try {
                                                    String loadUri = uri;
                                                    if (jsonString != null && !TextUtils.isEmpty(jsonString.trim())) {
                                                        if (uri.contains("?")) {
                                                            loadUri = uri + "&data=" + URLEncoder.encode(jsonString, "UTF-8");
                                                        } else {
                                                            loadUri = uri + "?data=" + URLEncoder.encode(jsonString, "UTF-8");
                                                        }
                                                    }
                                                    webview_banner.loadUrl(loadUri);
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;
                                }
                                // Any link with a non-empty type is consumed, whichever branch
                                // ran.
                                return true;
                            }
                        }
                        // A YANZHI_URL link without a usable type is consumed too. Only other
                        // links, and empty ones, fall through to return false, which lets the
                        // WebView load them itself.
                        return true;
                    }
                }
                // 返回false时由WebView自行加载该链接
                return false;
            }

            //开始加载网页时要做的工作
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The check against a finishing activity guards an empty block, so nothing extra
                // happens when a page starts loading.
                super.onPageStarted(view, url, favicon);
                if (!BannerWebActivity.this.isFinishing()) {//在加载之前判断activity是否不再存在
                }
            }

            //加载完成之后的工作
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            //网页错误时调用
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows this toast, including errors for sub-resources reported
                // through this callback.
                ToastAlone.showToast(BannerWebActivity.this, "网络加载失败,请检查网络连接", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title bar back button behaves like the hardware back key: WebView history first,
        // then finish. It also checks for a null WebView.
        if (v == backButton) {
            if (webview_banner != null && webview_banner.canGoBack()) {
                webview_banner.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three request codes are checked separately. Each result is handled by only one
        // block, since the codes differ.
        super.onActivityResult(requestCode, resultCode, data);
        //录制视频
        if (VIDEO_CODE == requestCode) {
            // The recorder returns data only on success. Without it, for example when cancelled,
            // nothing follows.
            if (data != null) {
                // 初始化视频录制返回结果类
                RecordResult result = new RecordResult(data);
                // 返回视频路径
                String videoPath = result.getPath();
                // 视频缩略图的list
                String[] path_morenPic = result.getThumbnail(); // 是个数组
                // 视频时长
                int duration = result.getDuration();
                // 拼装参数
                File file = new File(videoPath);
                // 将录制好的视频copy到sd卡 便于取用
                Utils.moveFile(videoPath, Contants.VideoCachePath);
                // 将路径传递给上传文件页面
                Intent intent_file = new Intent(BannerWebActivity.this, VideoUploadActivity.class);
                // The upload page gets the cache folder joined with the recorded file's name,
                // which points at the copy moved there just above, not at the recorder's own path.
                intent_file.putExtra("videoPath", Contants.VideoCachePath + file.getName());
                intent_file.putExtra("requestType", 6);
                intent_file.putExtra("videoThumbnail", path_morenPic);
                intent_file.putExtra("duration", duration);
                //关联对应的bannerId
                if (-1 != bannerId) {
                    // Links the upload to the banner only when a real bannerId was passed in.
                    intent_file.putExtra("bannerId", bannerId);
                }
                // The upload page's result comes back as RECORD_VIDEO_RESULT.
                startActivityForResult(intent_file, RECORD_VIDEO_RESULT);
            }
        }
        if (RECORD_VIDEO_RESULT == requestCode) {
            // Reload only after a successful upload that returned data, so the H5 page can show
            // the new video.
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    //刷新h5
                    webview_banner.reload();
                }
            }
        }
        //登录
        if(LOGIN_CODE == requestCode){
            // The result code is ignored here; the stored login user decides. If nobody is logged
            // in after returning, the page is left as it is.
            String logInUserId = SPUtils.getInstance(BannerWebActivity.this).getData("LOGIN_USER", null);
            if(!TextUtils.isEmpty(logInUserId)){
                gson = new GsonBuilder().serializeNulls().create();
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(logInUserId)) {
                    map.put("userId", logInUserId);
                }
                map.put("bannerId", String.valueOf(bannerId));
                String jsonString = null;
                try {
                    String json = gson.toJson(map);
                    jsonString = AesUtil.encrypt("YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B", json);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Rebuilds the address from the original uri, not the current page, so the
                        // data parameter now carries the logged-in userId.
                        String loadUri = uri;
                        if (jsonString != null && !TextUtils.isEmpty(jsonString.trim())) {
                            if (uri.contains("?")) {
                                loadUri = uri + "&data=" + URLEncoder.encode(jsonString, "UTF-8");
                            } else {
                                loadUri = uri + "?data=" + URLEncoder.encode(jsonString, "UTF-8");
                            }
                        }
                        webview_banner.loadUrl(loadUri);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 弹出对话框，确定是否取消关注当前用户
     */
    public void showSureDialog(String userName, final String focusId) {
        // Unfollowing always asks for confirmation, naming the user, before any request is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要取消关注“" + userName + "”");
        // Only the confirm button sends the request with the user id. Cancel just closes the
        // dialog.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消关注
                quXiaoGuanZhuToServer(focusId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void startVideoRecord() {
        // Without the recording service set up in the application object, no recorder opens and a
        // toast explains why.
        if (CloudVideoApplication.qupaiService != null) {
            // showRecordPage(final Activity act,int Code, boolean isFirstGuide,
            // final Callback callback)act 当前Activity
            // Code  请求码用于返回onActivityResult()方法中
            // isFirstGuide 是否开启第一次新手引导
            // callback 失败回调
            String data = SPUtils.getInstance(BannerWebActivity.this).getData(Contants.FIRST_VIDEO_USE, "0");
            boolean isFirstGuide = true;
            // The first-use guide is shown only while the stored flag is still its default "0".
            if (data != null && !"0".equals(data)) {
                isFirstGuide = false;
            }
            // The recorder is started for a result with VIDEO_CODE. The failure callback only
            // reports that the camera could not be opened.
            CloudVideoApplication.qupaiService.showRecordPage(BannerWebActivity.this,
                    VIDEO_CODE, isFirstGuide, new FailureCallback() {
                        @Override
                        public void onFailure(int code, String msg) {
                            ToastAlone.showToast(BannerWebActivity.this, "打开相机失败", Toast.LENGTH_LONG);
                        }
                    });
            //记录该用户已经使用过视频录制功能，下次录制视频不再显示帮助式页面
            SPUtils.getInstance(BannerWebActivity.this).saveData(Contants.FIRST_VIDEO_USE, "1");
        } else {
            ToastAlone.showToast(BannerWebActivity.this, "相机初始化失败,无法录制视频", Toast.LENGTH_LONG);
        }
    }
    /**
     * 关注用户
     */
    public void guanZhuToServer(String focusId) {
        // With no network, no request is made and no progress dialog appears.
        if (Utils.getNetWorkStatus(BannerWebActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(BannerWebActivity.this, "无网络链接", Toast.LENGTH_LONG);
            return;
        } else {
            // The dialog blocks the screen until one of the callbacks, or the catch below, cancels
            // it.
            progressDialog = ProgressDialog.show(BannerWebActivity.this, "稍后", "正在关注,请稍后...");
            progressDialog.show();
            //补全请求参数
            Map<String, String> map = new HashMap<>();
            // The only parameter is the id of the user to follow, taken from the viewUserId part
            // of the link.
            map.put("focusId", focusId);
            try {
                NetWorkUtil.getInitialize().sendPostRequest(BannerWebActivity.this, "https://api.videoapp.example/twitter/v2/service/user/focus/addFocus", map, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String err) {
                        // Both callbacks cancel the dialog first, so it closes whatever the
                        // outcome.
                        progressDialog.cancel();
                        ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    // optString returns "" for missing keys, so a reply without
                                    // code fails the "0" test and counts as failure.
                                    String status = jsonObj.optString("code");
                                    String message = jsonObj.optString("msg");
                                    String result = jsonObj.optString("result");
                                    // Code "0" means success. Reloading lets the page redraw its
                                    // follow state from the server.
                                    if (status != null && "0".equals(status.trim())) {
                                        ToastAlone.showToast(BannerWebActivity.this, "关注成功", Toast.LENGTH_LONG);
                                        webview_banner.reload();
                                    } else {
                                        // On failure the server's msg is shown when present,
                                        // otherwise a generic failure toast.
                                        if (message != null && !TextUtils.isEmpty(message.trim())) {
                                            ToastAlone.showToast(BannerWebActivity.this, message, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                // Covers errors thrown while sending the request, before any callback runs, so the
                // dialog is closed here as well.
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }
    /**
     * 取消关注用户
     */
    private void quXiaoGuanZhuToServer(String focusId) {
        // Same flow as guanZhuToServer, sent to the cancelFocus endpoint. It is reached only after
        // the user confirms in showSureDialog.
        if (Utils.getNetWorkStatus(BannerWebActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(BannerWebActivity.this, "无网络链接", Toast.LENGTH_LONG);
            return;
        } else {
            // Overwrites progressDialog. A follow request still running would then cancel this
            // dialog instead of its own.
            progressDialog = ProgressDialog.show(BannerWebActivity.this, "稍后", "正在取消关注,请稍后...");
            progressDialog.show();
            //补全请求参数
            Map<String, String> map = new HashMap<>();
            map.put("focusId", focusId);
            try {
                // As in following, the only parameter is the user id taken from the link.
                NetWorkUtil.getInitialize().sendPostRequest(BannerWebActivity.this, "https://api.videoapp.example/twitter/v2/service/user/focus/cancelFocus", map, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String err) {
                        progressDialog.cancel();
                        ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed before the reply is parsed, so a parse failure
                        // cannot leave it open.
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObj = new JSONObject(json);
                                    String status = jsonObj.optString("code");
                                    String message = jsonObj.optString("msg");
                                    String result = jsonObj.optString("result");
                                    // Code "0" means the unfollow succeeded, and the page reloads
                                    // to show it.
                                    if (status != null && "0".equals(status.trim())) {
                                        ToastAlone.showToast(BannerWebActivity.this, "取消成功", Toast.LENGTH_LONG);
                                        webview_banner.reload();
                                    } else {
                                        if (message != null && !TextUtils.isEmpty(message.trim())) {
                                            ToastAlone.showToast(BannerWebActivity.this, message, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(BannerWebActivity.this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }
}
