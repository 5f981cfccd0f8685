/*
 * Shows one video's detail screen. It fetches the video, its author and its comment preview from
 * the server, fills the views, and plays the video on a TextureView through a MediaPlayer.
 * Playback depends on network type, with a confirmation dialog on mobile data, and a background
 * thread feeds the seek bar through a main-thread Handler. Toggle actions (praise, hate, collect,
 * follow) and report each post to the server; on a reply code of "0" they update the cached
 * moreBean and the buttons. The lifecycle methods, click handlers and player callbacks all read
 * and write shared state in moreBean, videoInfo, userInfo and the playback flags.
 */
package com.example.cloudvideo.module;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoInfoBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.module.square.adapter.PingLunTopAdapter;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for every button registered in addLisenter. onClick
 * tells the buttons apart by comparing the clicked View with each field, so every view wired here
 * must also be kept in a field.
 */
public class VideoPlayActivity extends BaseActivity {
    private LinearLayout linearLayout, linearLayout_play;
    private CircleImageView headImageView;
    private TextView userNameTextView, timeTextView, videoNameTextView;
    private Button zanButton, pinglunButton, btn_zanNum, peiButton, btn_peiNum;
    private NoScrollListView listView;
    private ImageButton moreButton, fenXiangButton;
    private ImageView fengMianImageView, palyImageView, iv_guanzhu, vImageView;
    private PopupWindow morePopupWindow;
    private FrameLayout squareFrameLayout;
    private TextView jubaoTextView, shouCangTextView;
    private TextView allPingLunTextView, tv_hot;
    private RequestParams requestParams;
    private HttpUtils httpUtils;
    private TextureView textureView;
    private ProgressBar progressBar;
    /**
     * Reloaded from SPUtils under the key LOGIN_USER right before each use, so a login completed
     * in LoginActivity is picked up on the next click. Null or blank means no stored login, and
     * such clicks go to LoginActivity instead.
     */
    private String userId;
    private PingLunTopAdapter pingLunTopAdapter;
    private List<SquareMoreInfoBean.CommentInfo> listCommentInfos;
    private SquareMoreInfoBean.VideoInfo videoInfo;
    private SquareMoreInfoBean.UserInfo userInfo;
    /**
     * Shared by every request that shows a blocking dialog. Each such request replaces the field
     * with a new dialog, and its callbacks cancel whatever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays -1 when the activity starts without extras, and in that case initData sends no detail
     * request.
     */
    private int videoId = -1;
    /**
     * setMediaPlay builds a new instance for every playback start, and stopPlay and
     * setVideoPalyErr release it and set it to null. Null therefore means no player exists, and
     * the next play must go through setMediaPlay.
     */
    private MediaPlayer mediaPlayer;
    /**
     * onPrepared reads this flag: playback starts only if it is still true when preparation ends.
     * A stop or error that arrives in between clears it, so the prepared player is never started.
     */
    private boolean isPlay = false;
    /**
     * Set only when onPause tears down a live player, so onResume restarts playback in that case
     * alone.
     */
    private boolean isPause = false;
    /**
     * Loop condition of the seek-bar thread. stopPlay, setVideoPalyErr and setMediaPlay clear it,
     * and the thread then finishes within one 200 ms sleep.
     */
    private boolean seekBarAutoFlag = false;
    /**
     * True after completion, stop or error. While it is set, the TextureView click handler goes
     * back through the network checks and setMediaPlay instead of calling start() on the existing
     * player.
     */
    private boolean isVideoStop = false;
    //友盟分享
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private TextView totalTextView, nowTextView;
    /**
     * Created by setThread and started in onPrepared, so each playback start gets its own polling
     * thread.
     */
    private Thread thread;
    private SeekBar playSeekBar;
    /**
     * Wraps the TextureView's SurfaceTexture for the player. stopPlay and setVideoPalyErr release
     * it and set it to null, and onSurfaceTextureAvailable creates a new one only while it is
     * null.
     */
    private Surface surface;
    /**
     * setVideoScreen uses this one value as the bound for both the width and the height of the
     * video view.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Root view inflated by hand in initViews. It is passed to setContentView and also serves as
     * the anchor for the share and more popups.
     */
    private View playView;
    private View viewPlay;
    /**
     * RGB_565 and IN_SAMPLE_INT keep decoded covers small in memory. The default drawable shows
     * while loading, on failure and for an empty URL, and resetViewBeforeLoading clears the
     * previous image first.
     */
    private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_video_moren).showImageOnFail(R.drawable.icon_video_moren).showImageForEmptyUri(R.drawable.icon_video_moren).resetViewBeforeLoading(true).build();
    private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_reqiwang_head_moren).showImageOnFail(R.drawable.icon_reqiwang_head_moren).showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren).resetViewBeforeLoading(true).build();
    /**
     * Set by the mobile-data dialog. Once true, later plays on mobile data in this activity go
     * straight to setMediaPlay without asking again. Nothing in this activity clears it except the
     * dialog's cancel button, and that button is only offered while it is false.
     */
    private boolean isGprsPlay = false;
    private int competitionId = -1;  // 比赛id  默认-1 没有比赛
    private String competitionName = "";
    private List<Map<String, String>> pingLunTopList;
    /**
     * Parsed result of the detail request. It is null until that request succeeds, and most click
     * branches do nothing while it is null.
     */
    private SquareMoreInfoBean.MoreBean moreBean;
    /**
     * Defaults to 1 when the extra is missing. initViews uses it to decide whether the hate button
     * and its count are shown.
     */
    private int platform;   //1上传的视频 2 抢祥视频

    @Override
    protected void onResume() {
        // Resumes only if onPause stopped a live player. Playback starts again from the beginning,
        // because stopPlay released the old player and setMediaPlay builds a new one with the
        // progress at 0.
        super.onResume();
        if (isPause) {
            isPause = false;
            startPlayVideo();
        }
    }

    @Override
    protected void onPause() {
        // The player is released rather than paused. This also ends the seek-bar thread through
        // seekBarAutoFlag and frees the surface, so onResume has to build everything again.
        super.onPause();
        if (null != mediaPlayer) {
            isPause = true;
            stopPlay();
        }

    }

    @Override
    public void initViews() {
        // Registered first so CommentInfo events can reach onEventMainThread for the whole life of
        // the screen; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (null != getIntent().getExtras()) {
            // If extras exist but lack videoId, Bundle.getInt returns 0 here instead of leaving
            // the field at -1. competitionId, platform and competitionName are read with explicit
            // defaults.
            videoId = getIntent().getExtras().getInt("videoId");
            competitionId = getIntent().getExtras().getInt("competitionId", -1);
            platform = getIntent().getExtras().getInt("platform", 1);
            competitionName = getIntent().getExtras().getString("competitionName", "");
        }

        // Keeps the display awake for as long as this window is shown, not only while the player
        // runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Element 0 of the helper's array is stored as screenWidth and element 1 as screenHeight.
        screenWidth = Utils.getScreenWithAndHeight(this)[0];
        screenHeight = Utils.getScreenWithAndHeight(this)[1];
        // The layout is inflated by hand rather than by resource id so the root can be kept in
        // playView and reused as the popup anchor.
        playView = LayoutInflater.from(this).inflate(R.layout.activity_video_play, null);
        playView.setFitsSystemWindows(true);
        // These flags let the layout extend under the navigation bar and hide that bar.
        // setFitsSystemWindows keeps the content padded clear of the system bars.
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        playView.setSystemUiVisibility(mUIFlag);
        setContentView(playView);
        new TitleBarManager(this, "视频详情", true, false);


        linearLayout = (LinearLayout) this.findViewById(R.id.linearlayout_square_more);
        headImageView = (CircleImageView) this.findViewById(R.id.cImageView_head);
        userNameTextView = (TextView) this.findViewById(R.id.textView_userName);
        timeTextView = (TextView) this.findViewById(R.id.textView_video_time);
        videoNameTextView = (TextView) this.findViewById(R.id.textView_video_name);
        zanButton = (Button) this.findViewById(R.id.button_zan);
        peiButton = (Button) this.findViewById(R.id.button_pei);
        pinglunButton = (Button) this.findViewById(R.id.button_pinglun);
        iv_guanzhu = (ImageView) this.findViewById(R.id.iv_guanzhu);
        btn_zanNum = (Button) this.findViewById(R.id.btn_zanNum);
        btn_peiNum = (Button) this.findViewById(R.id.btn_peiNum);
        moreButton = (ImageButton) this.findViewById(R.id.imButton_more);
        listView = (NoScrollListView) this.findViewById(R.id.listview_all_pinglun);
        fengMianImageView = (ImageView) this.findViewById(R.id.imageView_video_fengmian);
        textureView = (TextureView) this.findViewById(R.id.textureView);
        // Handles the case where the player exists before the texture does. When the texture
        // becomes available and no surface is attached yet, it wraps the texture and hands it to
        // the player. onPrepared handles the opposite order.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (null != mediaPlayer && null == surface) {
                    surface = new Surface(surfaceTexture);
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            // Returning true lets the TextureView release its SurfaceTexture once it is destroyed.
            // The Surface wrapping it is released separately, in stopPlay and setVideoPalyErr.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        squareFrameLayout = (FrameLayout) this.findViewById(R.id.frameLayout_square_more);

        // The content container is forced to fill its parent in both directions, whatever the
        // layout file says.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        progressBar = (ProgressBar) this.findViewById(R.id.video_progressbar);
        palyImageView = (ImageView) this.findViewById(R.id.imageView_play);
        fenXiangButton = (ImageButton) this.findViewById(R.id.imButton_fenxiang);
        vImageView = (ImageView) this.findViewById(R.id.imageView_v);
        totalTextView = (TextView) this.findViewById(R.id.textView_totalTime);
        nowTextView = (TextView) this.findViewById(R.id.textView_nowTime);
        playSeekBar = (SeekBar) this.findViewById(R.id.seekBar_video_play);
        linearLayout_play = (LinearLayout) this.findViewById(R.id.linearLayout_play_video);
        viewPlay = this.findViewById(R.id.view_play);
        tv_hot = (TextView) this.findViewById(R.id.tv_hot);
        allPingLunTextView = (TextView) this.findViewById(R.id.textView_all_pinglun);
        if (-1 != competitionId) {
            peiButton.setVisibility(View.VISIBLE);
        }
        // Platform 2 shows the hate button and its count; any other value hides both, whatever was
        // set just above.
        if (platform == 2) {       // 1上传的视频 2抢祥视频
            peiButton.setVisibility(View.VISIBLE);
            btn_peiNum.setVisibility(View.VISIBLE);
        } else {
            btn_peiNum.setVisibility(View.GONE);
            peiButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // The Sina SSO handler has to be in the share config before any share starts, so that
        // onActivityResult can find it by request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Without a usable videoId no request is sent, and the content layout keeps the state it
        // has from the layout file.
        if (-1 != videoId) {
            getVideoDetailByServer();
        }
    }

    @Override
    public void addLisenter() {
        pinglunButton.setOnClickListener(this);
        headImageView.setOnClickListener(this);
        fengMianImageView.setOnClickListener(this);
        zanButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        fenXiangButton.setOnClickListener(this);
        peiButton.setOnClickListener(this);
        iv_guanzhu.setOnClickListener(this);
        btn_zanNum.setOnClickListener(this);
        btn_peiNum.setOnClickListener(this);
        // Tapping any row of the comment preview opens the full comment screen for the video, not
        // for the tapped comment. Nothing happens before the detail has loaded.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != moreBean) {
                    startActivity(new Intent(VideoPlayActivity.this, PingLunActivity.class).putExtra("videoId", moreBean.getVideoInfo().getId()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The branches are separate if statements rather than else-if, and each compares the
        // clicked view with one field, so exactly one can match per click. Actions that change
        // server state first check for a stored LOGIN_USER and otherwise open LoginActivity.
        if (v == pinglunButton) {
            if (null != moreBean) {
                startActivity(new Intent(this, PingLunActivity.class).putExtra("videoId", moreBean.getVideoInfo().getId()));
            }
        }
        if (v == headImageView) {
            if (null != moreBean && null != userInfo) {
                startActivity(new Intent(this, UserInfoActivity.class).putExtra("userInfo", userInfo));
            }
        }
        if (v == fengMianImageView) {
            if (null != moreBean) {
                startPlayVideo();
            }
        }
        if (v == zanButton) {   //点赞
            // The button is disabled before the request and re-enabled in each callback, so
            // repeated taps cannot send overlapping praise and cancel requests. The cached
            // isPraise flag decides which request is sent, and the success callbacks keep that
            // flag in step.
            if (null != moreBean) {
                userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
                if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                    if (moreBean.getVideoInfo().isPraise()) {   //已经点赞
                        zanButton.setEnabled(false);
                        cancleZanToServer();
                    } else {  //没有点赞
                        zanButton.setEnabled(false);
                        zanToServer();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

            }
        }
        if (v == peiButton) {
            // Same pattern as praise: the cached isHate flag picks cancel or add, and peiButton
            // stays disabled until a callback or the offline check re-enables it.
            if (null != moreBean) {
                userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
                if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                    if (moreBean.getVideoInfo().isHate()) {   // 是否配过视频
                        peiButton.setEnabled(false);
                        canclePeiToServer();
                    } else {  //没有配
                        peiButton.setEnabled(false);
                        peiToServer();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        }
        if (v == moreButton) {   //更多
            if (null != moreBean) {
                showPopWindow();
            }

        }
        // Sharing needs the detail's videoInfo and a stored login. The video id is passed as a
        // string, together with the video's cover image.
        if (v == fenXiangButton && null != videoInfo) {
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
                // In a competition the title is chosen in this order: a winner video owned by the
                // logged-in user, then any winner video, then the competition name if it is not
                // blank, else the video name in '#'. Outside a competition it is always the video
                // name in '#'.
                if (-1 != competitionId) {  //竞赛 分享
                    if (videoInfo.isWinnerVideo() && userId.equals(String.valueOf(userInfo.getId()))) {   //是言值拍档,并且是当前用户的视频
                        sharePopupWindow.setData(mController, "我是言值担当", "" + videoInfo.getId(), videoInfo.getImg(), null);
                    } else if (videoInfo.isWinnerVideo()) {   //是言值拍档，但是不是当前用户
                        sharePopupWindow.setData(mController, "言王来了", "" + videoInfo.getId(), videoInfo.getImg(), null);
                    } else {      //不是言值拍档  只传竞赛名称
                        if (null != competitionName && !TextUtils.isEmpty(competitionName.trim())) {
                            sharePopupWindow.setData(mController, "#" + competitionName + "#", "" + videoInfo.getId(), videoInfo.getImg(), null);
                        } else {
                            sharePopupWindow.setData(mController, "#" + videoInfo.getName() + "#", "" + videoInfo.getId(), videoInfo.getImg(), null);
                        }
                    }
                } else {  // 非比赛
                    sharePopupWindow.setData(mController, "#" + videoInfo.getName() + "#", "" + videoInfo.getId(), videoInfo.getImg(), null);
                }
                sharePopupWindow.showAtLocation(playView, Gravity.BOTTOM, 0, 0);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }

        }

        // Following happens immediately, while unfollowing first asks for confirmation through
        // showSureDialog.
        if (v == iv_guanzhu && null != userInfo) {   //关注
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                if (!userInfo.isFocus()) {   //未关注
                    guanZhuToServer();
                } else {
                    showSureDialog();        //是否取消关注
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        if (v == btn_zanNum) { //点赞列表
            // The list screen receives queryType 3 and this screen's videoId as a string. The
            // competition id is added only when one was passed in.
            Intent intent=new Intent(this, ZanListActivity.class);
            intent.putExtra("queryType",3);
            intent.putExtra("videoId", "" + videoId);
            if (-1 != competitionId) {
                intent.putExtra("competitionId",competitionId);
            }
            startActivity(intent);
        }

    }

    /**
     * 确认取消关注
     */
    public void showSureDialog() {
        // Only the positive button acts. The negative button has an empty listener, so choosing it
        // just closes the dialog and leaves the follow state as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认要取消关注“" + userInfo.getNickName() + "”");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                quXiaoGuanZhuToServer();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of the Sina login started from the share popup come back here. The handler
        // registered for requestCode finishes the authorisation; for other request codes the
        // lookup gives null and nothing more happens.
        super.onActivityResult(requestCode, resultCode, data);
        //使用SSO授权必须添加如下代码
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 对评论后的响应刷新
     *
     * @param commentInfo
     */
    public void setPingLunNumber(SquareMoreInfoBean.CommentInfo commentInfo) {
        // Keeps the preview newest first and at most three entries long, and raises the total.
        // Example: three shown comments and a count of 10 become the new comment plus the two
        // newest old ones, labelled with 11. With no existing preview, the list becomes just the
        // new comment and the count is set to 1 whatever it was before. moreBean must already be
        // loaded.
        if (null != commentInfo) {
            List<SquareMoreInfoBean.CommentInfo> lists = moreBean.getVideoInfo().getComments();
            int commentNumber = moreBean.getVideoInfo().getCommentNum();
            if (lists != null && lists.size() > 0) {
                lists.add(0, commentInfo);
                if (lists.size() > 3) {
                    lists.remove(lists.size() - 1);
                }
                commentNumber++;
                moreBean.getVideoInfo().setComments(lists);

            } else {
                List<SquareMoreInfoBean.CommentInfo> newComments = new ArrayList<SquareMoreInfoBean.CommentInfo>();
                newComments.add(commentInfo);
                moreBean.getVideoInfo().setComments(newComments);
                commentNumber = 1;
            }
            // setPingLun rebuilds the adapter from the updated list. The count is written
            // afterwards, but the label reads it back, so it shows the new total and is made
            // visible even if it had been hidden for zero comments.
            setPingLun();
            moreBean.getVideoInfo().setCommentNum(commentNumber);
            allPingLunTextView.setText("所有" + moreBean.getVideoInfo().getCommentNum() + "条评论");
            allPingLunTextView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * EventBus
     *
     * @param commentInfo
     */
    @Subscribe
    public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
        // EventBus calls this for every posted CommentInfo while the activity is registered. Null
        // events are ignored, and the preview is updated only when the comparison below holds.
        LogUtils.e("PingLunListResultBean--videopaly");
        if (null != commentInfo) {
            //对评论后的响应刷新
            if (videoId == commentInfo.getCreateTime()) {
                setPingLunNumber(commentInfo);
            }
        }
    }

    /**
     * 设置数据显示
     */
    public void setViewInfos() {
        // Called once the detail request succeeds. It copies userInfo and videoInfo out of
        // moreBean for later handlers, fills every view, renders the comments, and then starts
        // playback. A null moreBean hides the content and shows a toast instead.
        if (null != moreBean) {
            linearLayout.setVisibility(View.VISIBLE);
            userInfo = moreBean.getUserInfo();
            videoInfo = moreBean.getVideoInfo();
            //头像
            ImageLoader.getInstance().displayImage(userInfo.getImg(), headImageView, headDisplayImageOptions);
            userNameTextView.setText(userInfo.getNickName());
            // The follow icon is hidden only when the stored login matches the author's id.
            // Logged-out viewers still see it, and tapping it sends them to login.
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                if (userId.equals("" + userInfo.getId())) {   //当前用户
                    iv_guanzhu.setVisibility(View.GONE);
                } else {
                    iv_guanzhu.setVisibility(View.VISIBLE);
                }
            } else {
                iv_guanzhu.setVisibility(View.VISIBLE);
            }

            // The icon reflects the cached isFocus flag, which the follow and unfollow callbacks
            // update together with the icon.
            if (userInfo.isFocus()) {   //是否关注
                iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
            } else {
                iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
            }
            // Both maps are keyed by the author's id as a string. The first badge is checked
            // first, so it wins when an id is in both maps.
            if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))) {      //企业V
                vImageView.setVisibility(View.VISIBLE);
                vImageView.setImageResource(R.drawable.icon_qy_v);
            } else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))) {      //人气V
                vImageView.setVisibility(View.VISIBLE);
                vImageView.setImageResource(R.drawable.icon_rq_v);
            } else {
                vImageView.setVisibility(View.GONE);
            }
            tv_hot.setVisibility(View.VISIBLE);
            // The heat value goes through hotToString, so large numbers are shown in units of ten
            // thousand.
            tv_hot.setText("热度 " + hotToString(videoInfo.getHotDigree()));
            videoNameTextView.setText(videoInfo.getName());
            ImageLoader.getInstance().displayImage(videoInfo.getImg(), fengMianImageView, videoDisplayImageOptions);
            timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo.getCreateTime()));
            btn_zanNum.setText("" + videoInfo.getPraiseNum());
            // The selected state of each button mirrors the cached flag, and the same flag later
            // decides whether a tap adds or cancels.
            if (videoInfo.isPraise()) {
                zanButton.setSelected(true);
            } else {
                zanButton.setSelected(false);
            }
            btn_peiNum.setText("" + videoInfo.getHatesNum());
            if (videoInfo.isHate()) {
                peiButton.setSelected(true);
            } else {
                peiButton.setSelected(false);
            }
            // With no comments the label is hidden; otherwise it shows the total count, which can
            // be larger than the preview list.
            if (videoInfo.getCommentNum() > 0) {   //有多少评论
                allPingLunTextView.setText("所有" + videoInfo.getCommentNum() + "条评论");
            } else {
                allPingLunTextView.setVisibility(View.GONE);
            }
            setPingLun();
            // Playback starts as soon as the data is shown, subject to the network checks in
            // startPlayVideo.
            startPlayVideo();
        } else {
            linearLayout.setVisibility(View.GONE);
            ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
        }

    }

    /**
     * 处理热度
     *
     * @param hot
     * @return
     */
    public String hotToString(int hot) {
        // Values of 10000 and above are shown in units of ten thousand with one decimal and a W
        // suffix: 12345 gives "1.2W", 25000 gives "2.5W", and 9999 stays "9999". String.format
        // uses the default locale, so the decimal separator follows the device settings.
        String hotString = "";
        if (hot >= 10000) {
            String hotdegree = String.format("%.1f", hot / 10000.0f);
            hotString = hotdegree + "W";
        } else {
            hotString = String.valueOf(hot);
        }
        return hotString;
    }

    /**
     * 设置评论数据
     */
    public void setPingLun() {
        // Builds a new adapter over the bean's comment list on every call, so it also serves as
        // the refresh after setPingLunNumber changes that list. A null or empty list hides the
        // view.
        listCommentInfos = moreBean.getVideoInfo().getComments();
        listView.setVisibility(View.VISIBLE);
        if (null != listCommentInfos && listCommentInfos.size() > 0) {
            pingLunTopAdapter = new PingLunTopAdapter(VideoPlayActivity.this, listCommentInfos);
            listView.setAdapter(pingLunTopAdapter);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 更多的popupWindow
     */
    public void showPopWindow() {
        // The popup is built once and reused.
        if (morePopupWindow == null) {
            initMorePoupWindow();
        }
        // The collect row's text and listener are rebound on every show from the current isCollect
        // flag. So after a successful collect the next opening offers cancel, and after a cancel
        // it offers collect again.
        if (moreBean.getVideoInfo().isCollect()) {   //已经收藏
            shouCangTextView.setText("取消收藏");
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    quXiaoShouCangToServer();
                }
            });
        } else {    //没有收藏
            shouCangTextView.setText("收藏");
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
                    if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                        shouCangToServer();
                    } else {
                        startActivity(new Intent(VideoPlayActivity.this, LoginActivity.class));
                    }
                }
            });
        }
        // The report row is rebound as well. Like collect, it dismisses the popup before any login
        // check or request.
        jubaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
                if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                    juBaoToServer();
                } else {
                    startActivity(new Intent(VideoPlayActivity.this, LoginActivity.class));
                }
            }
        });
        morePopupWindow.showAtLocation(playView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 更多 popupWindow
     */
    public void initMorePoupWindow() {
        // Builds a full-screen, focusable popup. setOutsideTouchable together with a background
        // drawable makes touches outside its content dismiss it. The report and collect views are
        // kept in fields so showPopWindow can bind them; the cancel row only dismisses.
        View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.layout_jubao_poupwindow, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setFitsSystemWindows(true);
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        view.setSystemUiVisibility(mUIFlag);
        morePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setFocusable(true);
        morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        morePopupWindow.setOutsideTouchable(true);   //触摸外面消失
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
        jubaoTextView = (TextView) view.findViewById(R.id.textView_jubao);
        shouCangTextView = (TextView) view.findViewById(R.id.textView_shoucang);
        TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });

    }

    public void startPlayVideo() {
        // The view is looked up again and made visible because stopPlay and setVideoPalyErr hide
        // it. The click listener is reinstalled on every call.
        textureView = (TextureView) this.findViewById(R.id.textureView);
        textureView.setVisibility(View.VISIBLE);
        this.textureView.requestLayout();
        this.textureView.invalidate();
        textureView.setAlpha(1.0f);
        textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video pauses a playing player and shows the play icon. On a player
                // that is not playing, it either resumes it or, after a stop, rebuilds it through
                // the same network checks as a first play.
                if (null != mediaPlayer) {
                    if (mediaPlayer.isPlaying()) {             //暂停视频播放
                        mediaPlayer.pause();
                        palyImageView.setVisibility(View.VISIBLE);
                    } else {
                        // After completion, stop or error the player is not resumed in place;
                        // setMediaPlay builds a new one from the start of the stream.
                        if (isVideoStop) {
                            if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //wifi
                                setMediaPlay();
                            } else if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //全局变量--是否土豪播放
                                if (isGprsPlay) {
                                    setMediaPlay();
                                } else {
                                    showDiaLog();
                                }
                            } else if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {    //无网络
                                ToastAlone.showToast(VideoPlayActivity.this, "无\ufe0f网络链接", Toast.LENGTH_LONG);
                                setVideoPalyErr();
                            }
                        } else {
                            // A paused player resumes from its current position, and the seek-bar
                            // thread, which kept looping while paused, starts reporting positions
                            // again.
                            palyImageView.setVisibility(View.GONE);
                            isVideoStop = false;
                            mediaPlayer.start();
                        }

                    }
                } else {
                    // With no player yet, the tap runs the same network decision as the code
                    // below.
                    if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //wifi
                        setMediaPlay();
                    } else if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //全局变量--是否土豪播放
                        if (isGprsPlay) {
                            setMediaPlay();
                        } else {
                            showDiaLog();
                        }
                    } else if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {    //无网络
                        ToastAlone.showToast(VideoPlayActivity.this, "无\ufe0f网络链接", Toast.LENGTH_LONG);
                        setVideoPalyErr();
                    }
                }
            }
        });
        // Wi-Fi plays at once, mobile data plays only after consent, and no network shows a toast
        // and the error state. Any other value from getNetWorkStatus leaves the screen as it is.
        if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //wifi
            setMediaPlay();
        } else if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(VideoPlayActivity.this)) {   //全局变量--是否土豪播放
            if (isGprsPlay) {
                setMediaPlay();
            } else {
                showDiaLog();
            }
        } else if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {    //无网络
            ToastAlone.showToast(VideoPlayActivity.this, "无\ufe0f网络链接", Toast.LENGTH_LONG);
            setVideoPalyErr();
        }

    }

    /**
     * 视频播放
     */
    private void setMediaPlay() {
        // Puts the UI into its loading state: spinner and cover visible, controls and play icon
        // hidden, progress at 0.
        isVideoStop = false;
        isPlay = true;
        progressBar.setVisibility(View.VISIBLE);
        fengMianImageView.setVisibility(View.VISIBLE);
        viewPlay.setVisibility(View.GONE);
        linearLayout_play.setVisibility(View.GONE);
        playSeekBar.setProgress(0);
        palyImageView.setVisibility(View.GONE);
        // A null or blank URL skips the player entirely and goes to the error path at the end.
        if (null != moreBean.getVideoInfo().getUrl() && !TextUtils.isEmpty(moreBean.getVideoInfo().getUrl().trim())) {
            Uri uri = Uri.parse(moreBean.getVideoInfo().getUrl());
            try {
                // This first pass releases any old player. If it throws before mediaPlayer becomes
                // null, the finally block below tries the release again.
                if (null != mediaPlayer) {
                    seekBarAutoFlag = false;
                    isPlay = false;
                    mediaPlayer.seekTo(0);
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Locks on the class object, so this block never runs at the same time for two
                // instances of the activity.
                synchronized (VideoPlayActivity.class) {
                    try {
                        if (null != mediaPlayer) {
                            seekBarAutoFlag = false;
                            isPlay = false;
                            mediaPlayer.seekTo(0);
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } else {
                            // When the first pass has already cleared the old player, a new one is
                            // created here. If the retry above released it, the finally block
                            // creates one instead.
                            mediaPlayer = new MediaPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
                        // isPlay goes back to true after the release code cleared it, so
                        // onPrepared will start the new player.
                        isPlay = true;

                        // reset puts the player in the Idle state, the state setDataSource
                        // requires; the audio stream type must also be set before preparing.
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                        try {
                            mediaPlayer.setDataSource(VideoPlayActivity.this, uri);
                            // prepareAsync returns at once. The listeners below are registered
                            // during this same main-thread call, so callbacks delivered later
                            // through the main looper find them in place.
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                            setVideoPalyErr();
                        }
                        // At the end of the video the cover and play icon come back, the seek bar
                        // is hidden and detached, and stopPlay releases the player. A later play
                        // then builds a new one, and the heat label is shown again.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                fengMianImageView.setVisibility(View.VISIBLE);
                                palyImageView.setVisibility(View.VISIBLE);
                                playSeekBar.setVisibility(View.GONE);
                                viewPlay.setVisibility(View.GONE);
                                linearLayout_play.setVisibility(View.GONE);
                                playSeekBar.setOnSeekBarChangeListener(null);
                                isVideoStop = true;
                                stopPlay();
                                tv_hot.setVisibility(View.VISIBLE);
                            }
                        });

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                tv_hot.setVisibility(View.GONE);
                                boolean isErr = false;
                                try {
                                    setVideoScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                                    // The bar's range is the duration in milliseconds, so the
                                    // positions sent by the thread fit it directly. For a 95000 ms
                                    // video the bar runs from 0 to 95000, and 47500 marks the
                                    // midpoint.
                                    playSeekBar.setMax(mediaPlayer.getDuration());
                                    playSeekBar.setVisibility(View.VISIBLE);
                                    totalTextView.setText(Utils.getShowTime(mediaPlayer.getDuration()));
                                    if (null != mediaPlayer && isPlay) {                              //可以播放
                                        playSeekBar.setProgress(0);
                                        mediaPlayer.setScreenOnWhilePlaying(true);
                                        // Before the texture is ready the listener set in initViews hands it over.
                                        if (null != textureView.getSurfaceTexture()) {
                                            surface = new Surface(textureView.getSurfaceTexture());
                                            mediaPlayer.setSurface(surface);
                                        }
                                        mediaPlayer.start();
                                        // Reported on each real start, so a replay or a resume
                                        // after onPause counts again.
                                        playNumberAddToServer("" + videoId);
                                        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                // A user drag seeks to the chosen millisecond and
                                                // resumes a paused player. Updates from the thread
                                                // arrive with fromUser false and only refresh the
                                                // elapsed-time label.
                                                if (progress >= 0) {
                                                    if (fromUser) {
                                                        mediaPlayer.seekTo(progress);
                                                        if (!mediaPlayer.isPlaying()) {     //没有播放
                                                            palyImageView.setVisibility(View.GONE);
                                                            mediaPlayer.start();
                                                        }
                                                    }
                                                    nowTextView.setText(Utils.getShowTime(progress));
                                                }

                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {
                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {
                                            }
                                        });
                                        // The flag must be set before start(). The thread's run
                                        // method returns at once if it reads the flag as false.
                                        setThread();
                                        seekBarAutoFlag = true;
                                        thread.start();
                                    }
                                } catch (Exception e) {
                                    // Any failure while setting up marks isErr, so the finally
                                    // block leaves the UI to setVideoPalyErr. The toast is skipped
                                    // if the player is playing despite the error.
                                    e.printStackTrace();
                                    try {
                                        if (null == mediaPlayer || !mediaPlayer.isPlaying()) {
                                            ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                    }

                                    isErr = true;
                                    setVideoPalyErr();
                                } finally {
                                    // Only a clean setup swaps the loading UI for the playing UI:
                                    // spinner, cover and play icon hidden, controls shown.
                                    if (!isErr) {
                                        progressBar.setVisibility(View.GONE);
                                        fengMianImageView.setVisibility(View.GONE);
                                        palyImageView.setVisibility(View.GONE);
                                        linearLayout_play.setVisibility(View.VISIBLE);
                                        viewPlay.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });

                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // The what code is checked first, for unknown and server-died
                                // errors. Each match shows a toast and moves to the error state.
                                switch (what) {
                                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                                        ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                        ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                }
                                // The extra code is checked independently for IO, malformed,
                                // timed-out and unsupported errors. IO and malformed get their own
                                // messages, and the others share the generic load-failure toast.
                                switch (extra) {
                                    case MediaPlayer.MEDIA_ERROR_IO:
                                        //io读写错误
                                        ToastAlone.showToast(VideoPlayActivity.this, "网络链接失败,请检查网络", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                                        ToastAlone.showToast(VideoPlayActivity.this, "不支持的视频格式", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                        //一些操作需要太长时间来完成,通常超过3 - 5秒。
                                        ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                                        //格式不支持
                                        ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr();
                                        break;
                                }
                                // Returning false tells MediaPlayer this listener did not handle
                                // the error.
                                return false;
                            }
                        });
                    }
                }
            }
        } else {
            ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
            setVideoPalyErr();
        }

    }


    /**
     * seekBar 自动更新
     */
    public void setThread() {
        // The Handler is built on the looper of the calling thread, the main thread when called
        // from onPrepared, so playSeekBar is touched only on the UI thread. The position in
        // milliseconds travels in Message.what, and -1 is skipped.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (-1 != msg.what) {
                    playSeekBar.setProgress(msg.what);
                }
                return false;
            }
        });
        // Polls every 200 ms while seekBarAutoFlag is set and sends the position only while the
        // player is playing, so a paused video leaves the bar where it is. At 15.3 s the message
        // carries 15300.
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (!seekBarAutoFlag) {
                        return;
                    }
                    while (seekBarAutoFlag) {
                        if (null != mediaPlayer && mediaPlayer.isPlaying() && seekBarAutoFlag) {
                            handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
                        }
                        Thread.sleep(200);
                    }
                    // When the flag is cleared, or the sleep or a player call throws, a final 0 is
                    // sent and the bar returns to the start.
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        };

    }

    /**
     * 非wifi网络播放
     */
    public void showDiaLog() {
        // Cancel leaves consent off and shows the error state with the play icon. Continue records
        // consent and calls startPlayVideo again, which now passes the mobile-data check and
        // reaches setMediaPlay.
        new AlertDialog.Builder(this).setTitle("温馨提示您").setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。").setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isGprsPlay = false;
                setVideoPalyErr();
            }
        }).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isGprsPlay = true;
                startPlayVideo();
            }
        }).show();
    }

    /**
     * 设置初始窗口大小
     *
     * @param vWidth
     * @param vHeight
     */
    public void setVideoScreen(int vWidth, int vHeight) {
        // Scales the video into a square box screenWidth pixels on each side, keeping its aspect
        // ratio. Videos larger than the box shrink by the larger ratio, and smaller ones grow by
        // the smaller ratio. Zero or negative sizes leave the layout untouched.
        if (vWidth > 0 && vHeight > 0) {
            double videoWidth = vWidth;
            double videoHeight = vHeight;
            double w = videoWidth;
            double h = videoHeight;
            // With screenWidth 1080, a 1920x1080 video gives ratios of about 1.778 and 1.0.
            // Dividing by 1.778 yields a view of 1080 by 608.
            if (videoWidth > screenWidth || videoHeight > screenWidth) {
                float wRatio = (float) videoWidth / (float) screenWidth;
                float hRatio = (float) videoHeight / (float) screenWidth;
                float ratio = Math.max(wRatio, hRatio);
                w = Math.ceil(videoWidth / ratio);
                h = Math.ceil(videoHeight / ratio);
            } else {
                // 和屏幕同比例
                float wRatio = (float) screenWidth / (float) videoWidth;
                float hRatio = (float) screenWidth / (float) videoHeight;
                float ratio = Math.min(wRatio, hRatio);
                w = Math.ceil(videoWidth * ratio);
                h = Math.ceil(videoHeight * ratio);
            }
            // Rounded up to whole pixels and centred in the parent FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(w).intValue(), Double.valueOf(h).intValue(), Gravity.CENTER);
            textureView.setLayoutParams(layoutParams);

        }
        try {
            // The scaling mode call is available only from Jelly Bean on. An exception from it is
            // logged and does not reach onPrepared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 视频播放错误处理
     */
    public void setVideoPalyErr() {
        // Clears all three flags: onPrepared will not start a player, the seek-bar thread ends,
        // and the next tap rebuilds the player. The player and surface are released and set to
        // null.
        isPlay = false;
        isVideoStop = true;
        seekBarAutoFlag = false;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (null != surface) {
                    surface.release();
                    surface = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block restores the cover and play-icon UI and detaches the seek bar
            // listener even when releasing throws, so the screen never stays in its loading state.
            progressBar.setVisibility(View.GONE);
            textureView.setVisibility(View.GONE);
            palyImageView.setVisibility(View.VISIBLE);
            fengMianImageView.setVisibility(View.VISIBLE);
            linearLayout_play.setVisibility(View.GONE);
            viewPlay.setVisibility(View.GONE);
            playSeekBar.setProgress(0);
            playSeekBar.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Same teardown as setVideoPalyErr, but it detaches the display first and does not show
        // the cover or play icon. onCompletion sets those itself before calling this.
        isPlay = false;
        seekBarAutoFlag = false;
        isVideoStop = true;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (null != surface) {
                    surface.release();
                    surface = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Hiding the texture here is why startPlayVideo makes it visible again before each
            // play.
            textureView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            linearLayout_play.setVisibility(View.GONE);
            viewPlay.setVisibility(View.GONE);
            playSeekBar.setProgress(0);
            playSeekBar.setOnSeekBarChangeListener(null);
            // System.gc is only a hint to the runtime; it does not force the released player's
            // memory to be freed.
            System.gc();
        }

    }

    /**
     * 请求服务器  视频详情
     */
    public void getVideoDetailByServer() {
        // When offline, only a toast is shown and no dialog appears. Otherwise it posts videoId,
        // plus competitionId inside a competition and userId when a login is stored.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // ProgressDialog.show already displays the dialog; the extra show call is made on that
            // same dialog.
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在加载,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("videoId", "" + videoId);
            if (-1 != competitionId) {
                params.put("competitionId", "" + competitionId);
            }
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/pub/video/detail", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Every outcome cancels the dialog first. Any result other than
                                // code "0" with a non-null result hides the content layout and
                                // shows a toast, using the server's msg when it is not blank.
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {

                                        try {
                                            Gson gson = new GsonBuilder().serializeNulls().create();
                                            // The TypeToken gives Gson the full target type. JSON
                                            // fields that are missing leave the bean fields at
                                            // their Java defaults.
                                            Type type = new TypeToken<VideoInfoBean>() {
                                            }.getType();
                                            VideoInfoBean videoInfoBean = gson.fromJson(json, type);
                                            if (null != videoInfoBean) {
                                                if (null != videoInfoBean.getCode() && "0".equals(videoInfoBean.getCode())) {
                                                    if (null != videoInfoBean.getResult()) {
                                                        // moreBean must be set before setViewInfos, which
                                                        // reads it, fills the screen and starts playback.
                                                        moreBean = videoInfoBean.getResult();
                                                        setViewInfos();
                                                    } else {
                                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                        linearLayout.setVisibility(View.GONE);
                                                    }

                                                } else {
                                                    if (null != videoInfoBean.getMsg() && !TextUtils.isEmpty(videoInfoBean.getMsg().trim())) {
                                                        ToastAlone.showToast(VideoPlayActivity.this, videoInfoBean.getMsg(), Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                    }
                                                    linearLayout.setVisibility(View.GONE);
                                                }

                                            } else {
                                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                linearLayout.setVisibility(View.GONE);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            linearLayout.setVisibility(View.GONE);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        linearLayout.setVisibility(View.GONE);
                                    }

                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    linearLayout.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                linearLayout.setVisibility(View.GONE);
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                // Reached only if sending the request itself throws. It then does the same cleanup
                // as onFailure.
                e.printStackTrace();
                progressDialog.cancel();
                linearLayout.setVisibility(View.GONE);
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 点赞
     */
    private void zanToServer() {
        // When offline no callback will run, so the button disabled in onClick is re-enabled here.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            zanButton.setEnabled(true);
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Sends platform, app version, user id, the bean's video id and, inside a competition,
            // the competition id.
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(VideoPlayActivity.this));
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            if (-1 != competitionId) {
                params.put("competitionId", "" + competitionId);
            }
            params.put("videoId", "" + moreBean.getVideoInfo().getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                zanButton.setEnabled(true);
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {

                                                // The new count comes from the cached bean, not from
                                                // the server reply: 41 becomes 42, and the bean's
                                                // flag and count are updated to match.
                                                int zanNumber = moreBean.getVideoInfo().getPraiseNum() + 1;
                                                zanButton.setSelected(true);
                                                btn_zanNum.setText(String.valueOf(zanNumber));
                                                moreBean.getVideoInfo().setPraise(true);
                                                moreBean.getVideoInfo().setPraiseNum(zanNumber);
                                                // Inside a competition the new praise state and
                                                // count are posted on EventBus for other subscribers
                                                // holding this video.
                                                if (-1 != competitionId) {
                                                    ZhanKuangDianZanBean dianZanBean = new ZhanKuangDianZanBean();
                                                    dianZanBean.setCompetitionId(competitionId);
                                                    dianZanBean.setPraise(true);
                                                    dianZanBean.setVideoId(videoId);
                                                    dianZanBean.setPraiseNumber(zanNumber);
                                                    EventBus.getDefault().post(dianZanBean);
                                                }
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                // Re-enabling here and in onSuccess means each completed request
                                // frees the button exactly once.
                                zanButton.setEnabled(true);
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 取消点赞
     */
    private void cancleZanToServer() {
        // Mirror of zanToServer against the cancel call, with the same re-enabling on every path.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            zanButton.setEnabled(true);
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(VideoPlayActivity.this));
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            if (-1 != competitionId) {
                params.put("competitionId", "" + competitionId);
            }
            params.put("videoId", "" + moreBean.getVideoInfo().getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                zanButton.setEnabled(true);
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                // On success the cached count drops by one, 42 to
                                                // 41, and the same kind of event is posted with
                                                // praise set to false.
                                                int zanNumber = moreBean.getVideoInfo().getPraiseNum() - 1;
                                                zanButton.setSelected(false);
                                                btn_zanNum.setText(String.valueOf(zanNumber));
                                                moreBean.getVideoInfo().setPraise(false);
                                                moreBean.getVideoInfo().setPraiseNum(zanNumber);
                                                if (-1 != competitionId) {
                                                    ZhanKuangDianZanBean dianZanBean = new ZhanKuangDianZanBean();
                                                    dianZanBean.setCompetitionId(competitionId);
                                                    dianZanBean.setPraise(false);
                                                    dianZanBean.setPraiseNumber(zanNumber);
                                                    dianZanBean.setVideoId(videoId);
                                                    EventBus.getDefault().post(dianZanBean);
                                                }
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                zanButton.setEnabled(true);
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 举报
     */
    private void juBaoToServer() {
        // A report needs only the user id and the bean's video id. Success just shows a toast, and
        // no local state changes.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在提交举报信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", "" + moreBean.getVideoInfo().getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/report/toReport", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                ToastAlone.showToast(VideoPlayActivity.this, "举报成功", Toast.LENGTH_LONG);

                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 收藏
     */
    private void shouCangToServer() {
        // Shows a blocking dialog while the request runs, and every callback path cancels it.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在提交收藏信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", "" + moreBean.getVideoInfo().getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/collectService/toCollect", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                ToastAlone.showToast(VideoPlayActivity.this, "收藏成功", Toast.LENGTH_LONG);
                                                // Only the cached isCollect flag changes.
                                                // showPopWindow reads it on the next opening to
                                                // switch the row to cancel.
                                                moreBean.getVideoInfo().setCollect(true);
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 取消收藏
     */
    private void quXiaoShouCangToServer() {
        // Mirror of shouCangToServer, sending the same parameters.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在取消收藏,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", "" + moreBean.getVideoInfo().getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/collectService/cancelCollect", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                ToastAlone.showToast(VideoPlayActivity.this, "取消成功", Toast.LENGTH_LONG);
                                                // Clearing the flag makes the next popup offer
                                                // collect again.
                                                moreBean.getVideoInfo().setCollect(false);
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }


    public void peiToServer() {
        // Unlike the praise calls, this sends the videoId field rather than the bean's id, and has
        // no blocking dialog. peiButton is re-enabled on every path, including offline.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            peiButton.setEnabled(true);
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }
            if (-1 != competitionId) {
                params.put("competitionId", "" + competitionId);
            }
            params.put("videoId", "" + videoId);
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/video/hates", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                peiButton.setEnabled(true);
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                // The count comes from the cached videoInfo: 7
                                                // becomes 8. Inside a competition the new state is
                                                // posted on EventBus, as with praise.
                                                int peiNumber = videoInfo.getHatesNum() + 1;
                                                peiButton.setSelected(true);
                                                btn_peiNum.setText(String.valueOf(peiNumber));
                                                videoInfo.setHate(true);
                                                videoInfo.setHatesNum(peiNumber);
                                                if (-1 != competitionId) {
                                                    ZhangKuangPeiBean peiBean = new ZhangKuangPeiBean();
                                                    peiBean.setVideoId(videoId);
                                                    peiBean.setCompetitionId(competitionId);
                                                    peiBean.setHate(true);
                                                    peiBean.setHatesNum(peiNumber);
                                                    EventBus.getDefault().post(peiBean);
                                                }
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                peiButton.setEnabled(true);
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    public void canclePeiToServer() {
        // Mirror of peiToServer against the cancel call.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            peiButton.setEnabled(true);
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }
            if (-1 != competitionId) {
                params.put("competitionId", "" + competitionId);
            }
            params.put("videoId", "" + videoId);
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/video/cancle/hates", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                peiButton.setEnabled(true);
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                // On success the cached count drops by one, 8 to 7,
                                                // and the hate flag is cleared before the event is
                                                // posted.
                                                int peiNumber = videoInfo.getHatesNum() - 1;
                                                peiButton.setSelected(false);
                                                btn_peiNum.setText(String.valueOf(peiNumber));
                                                videoInfo.setHate(false);
                                                videoInfo.setHatesNum(peiNumber);
                                                if (-1 != competitionId) {
                                                    ZhangKuangPeiBean peiBean = new ZhangKuangPeiBean();
                                                    peiBean.setVideoId(videoId);
                                                    peiBean.setCompetitionId(competitionId);
                                                    peiBean.setHate(false);
                                                    peiBean.setHatesNum(peiNumber);
                                                    EventBus.getDefault().post(peiBean);
                                                }
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                peiButton.setEnabled(true);
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 播放次数 +1
     */
    public void playNumberAddToServer(String videoId) {
        // Sent without waiting for anything: it is skipped offline, the reply is only logged and a
        // failure is ignored, so a lost hit never affects playback.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) != Contants.NETWORK_NONE) {
            try {
                Map<String, String> map = new ArrayMap<String, String>();
                map.put("videoId", videoId);
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/video/hits", map, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (null != responseInfo) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->playNumberAddToServer" + json);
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
    }

    /**
     * 关注
     */
    public void guanZhuToServer() {
        // focusId is the video author's id. Success switches the cached isFocus flag and the icon,
        // so the next tap offers unfollow through the dialog.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在关注,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("focusId", "" + userInfo.getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/focus/addFocus", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                ToastAlone.showToast(VideoPlayActivity.this, "关注成功", Toast.LENGTH_LONG);
                                                userInfo.setFocus(true);
                                                iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }

        }
    }

    /**
     * 取消关注
     */
    private void quXiaoGuanZhuToServer() {
        // Mirror of guanZhuToServer; success clears isFocus and restores the follow icon, so the
        // next tap follows directly again.
        if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(VideoPlayActivity.this, "稍后", "正在取消关注,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("focusId", "" + userInfo.getId());
            try {
                NetWorkUtil.getInitialize().sendPostRequest(this,
                        "https://api.videoapp.example/twitter/v2/service/user/focus/cancelFocus", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (null != responseInfo) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (null != json && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            String result = jsonObject.optString("result");
                                            if (null != code && "0".equals(code.trim())) {
                                                ToastAlone.showToast(VideoPlayActivity.this, "取消成功", Toast.LENGTH_LONG);
                                                userInfo.setFocus(false);
                                                iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
                                            } else {
                                                if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }

                                    } else {
                                        ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events reaching a finished activity. stopPlay then releases
        // the player and ends the seek-bar thread through its flag.
        EventBus.getDefault().unregister(this);
        stopPlay();
        System.gc();

    }
}
