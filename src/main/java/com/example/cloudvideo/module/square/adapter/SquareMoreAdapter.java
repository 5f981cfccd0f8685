package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.SurfaceTexture;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollListView;
import com.example.cloudvideo.view.VerticalPagerAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广场视频分页适配器
 */

public class SquareMoreAdapter extends VerticalPagerAdapter {
    /**
     * Held by reference from the constructor and grown in place by addData; every position used in
     * this class is an index into this list.
     */
    private List<SquareMoreInfoBean.MoreBean> listMorebeans;
    /**
     * Cast to Activity for the screen size and for every toast, so the adapter must be built with
     * an Activity context.
     */
    private Context myContext;
    /**
     * Maps a pager position to its inflated page view. destroyItem stores null under the key
     * rather than removing it, so a key can be present with a null value, and lookups here test
     * for both.
     */
    private Map<Integer, View> squareMap;
    //显示图片
    private DisplayImageOptions videoDisplayImageOptions;
    //显示头像
    private DisplayImageOptions headDisplayImageOptions;
    /**
     * Overwritten by each setPingLun call, so it holds the comment list of whichever page was
     * bound last, not of the selected page.
     */
    private List<SquareMoreInfoBean.CommentInfo> listCommentInfos;
    /**
     * Used as both sides of each page's square frame and as the bounding box that setVideoScreen
     * fits the video into.
     */
    private int screenWidth;//屏幕宽度
    //头像是否可点击跳转到个人信息页面
    private boolean isHeadClick = true;
    private RequestParams requestParams;
    private HttpUtils httpUtils;
    //弹阔窗口
    private PopupWindow morePopupWindow;
    //举报
    private TextView jubaoTextView;
    //收藏
    private TextView shouCangTextView;
    //删除
    private TextView shanChuTextView;
    //是否是自己的视频(显示删除)
    private boolean isMySelf = false;
    /**
     * The one player for all pages. Several paths release it and set it to null, and setMediaPlay
     * creates a fresh one for each playback.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Position of the page last passed to startPlayVideo. The progress handler, the dialog's
     * continue button and the texture click listener read it, so they always act on the selected
     * page.
     */
    private int intSelectPosition = 0;//选中的position
    private int intBgTag = -1;
    /**
     * Set to true just before setDataSource and cleared by stop, error and completion. onPrepared
     * starts playback only while it is still true, and onCompletion resets the page only while it
     * is true.
     */
    private boolean isPaly = false;
    //评论适配器
    private List<Map<String, String>> pingLunTopList;
    private PingLunTopAdapter pingLunTopAdapter;
    //当前选中的item及其控件
    private Integer selectKey;
    /**
     * Holder of the page that startPlayVideo last selected. The texture click listener works on
     * this field rather than on the holder of the view that was tapped.
     */
    private ViewHodel selectViewHodel;

    //用户ID
    private String userId;
    //请求进度对话框
    private ProgressDialog progressDialog;
    /**
     * True while the mobile-data warning dialog is open; both start paths check it so that a
     * second dialog is not stacked on the first.
     */
    private boolean isShowDialog = false;
    /**
     * Set when the user declines mobile-data playback. On the next cover tap, startPlayVideo then
     * shows the error state instead of asking again; a tap on the texture resets it to false
     * first, so that path asks again.
     */
    private boolean isDialogCancle = false;

    /**
     * Stores the list and flags, reads the screen width, creates an initial player and builds the
     * image options. The context must be an Activity because of the cast on the next lines.
     */
    public SquareMoreAdapter(Context context, List<SquareMoreInfoBean.MoreBean> listMores, boolean isHeadClickFlag, boolean isMySelfFlag) {
        myContext = context;
        intBgTag = -1;
        listMorebeans = listMores;
        squareMap = new ArrayMap<>();
        // Element 0 of the returned pair is taken as the width, which sizes every square page.
        screenWidth = Utils.getScreenWithAndHeight((Activity) myContext)[0];
        isHeadClick = isHeadClickFlag;
        isMySelf = isMySelfFlag;
        isDialogCancle = false;
        isShowDialog = false;
        isGprsPlay = false;
        isPaly = false;
        mediaPlayer = new MediaPlayer();
        // Cover images are cached in memory and on disk, and the view is reset before loading so
        // that a reused page does not show the previous video's cover; one placeholder covers the
        // loading, failed and empty-URI cases.
        videoDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.icon_moren_tupian)
                .showImageOnFail(R.drawable.icon_moren_tupian)
                .showImageForEmptyUri(R.drawable.icon_moren_tupian)
                .resetViewBeforeLoading(true)
                .build();
        // Same settings as the cover options, with the default avatar drawable as the placeholder.
        headDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
                .showImageOnFail(R.drawable.icon_reqiwang_head_moren)
                .showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Appends in place to the list the adapter already holds; the caller still has to call
     * notifyDataSetChanged so the pager sees the new count.
     */
    public void addData(List<SquareMoreInfoBean.MoreBean> listMores) {
        listMorebeans.addAll(listMores);
    }

    @Override
    public int getCount() {
        // One page per bean, so an empty list gives a pager with no pages.
        return listMorebeans.size();
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates to the base class; the cached views in squareMap are not cleared, so
        // existing pages are rebound only when the pager instantiates them again.
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        ViewHodel viewHodel = null;
        // A new view is inflated both when the position was never seen and when destroyItem left a
        // null under it; otherwise the cached view and its holder are reused.
        if (squareMap.get(position) == null || !squareMap.containsKey(position)) {
            view = LayoutInflater.from(myContext).inflate(R.layout.layout_square_more_item, container, false);
            viewHodel = new ViewHodel(view);
            // The holder rides on the view's tag, so that later code can get it back with
            // squareMap.get(position).getTag().
            view.setTag(viewHodel);
            squareMap.put(position, view);
        } else {
            // A reused view is still rebound below with current bean data and fresh listener tags,
            // so changes made to the bean since the last bind appear.
            view = squareMap.get(position);
            viewHodel = (ViewHodel) view.getTag();
        }
        SquareMoreInfoBean.UserInfo userInfo = listMorebeans.get(position).getUserInfo();
        SquareMoreInfoBean.VideoInfo videoInfo = listMorebeans.get(position).getVideoInfo();
        //加载头像
        if (userInfo.getImg() != null) {
            ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headImageView, headDisplayImageOptions);
        } else {
            // When the avatar URL is null, the literal text "null" is passed as the URI instead,
            // so headDisplayImageOptions decides what the avatar view shows.
            ImageLoader.getInstance().displayImage("null", viewHodel.headImageView, headDisplayImageOptions);
        }
        //用户名
        viewHodel.userNameTextView.setText(userInfo.getNickName());
        //视频名称
        viewHodel.videoNameTextView.setText(videoInfo.getName());
        //背景图片
        ImageLoader.getInstance().displayImage(videoInfo.getImg(), viewHodel.fengMianImageView, videoDisplayImageOptions);
        //时间
        viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo.getCreateTime()));
        //评论次数
        viewHodel.pinglunButton.setText(videoInfo.getCommentNum() + "");
        //点赞
        viewHodel.zanButton.setText(videoInfo.getPraiseNum() + "");
        // The selected state mirrors the bean's praise flag; the like listener reads the same flag
        // from the bean to choose between liking and unliking.
        if (videoInfo.isPraise()) {
            viewHodel.zanButton.setSelected(true);
        } else {
            viewHodel.zanButton.setSelected(false);
        }
        //热度
        viewHodel.textViewhotDigree.setVisibility(View.VISIBLE);
        // The hot label is made visible again on every bind because onPrepared hides it during
        // playback; for example, a value of 12345 is shown as 1.2W.
        viewHodel.textViewhotDigree.setText("热度 " + hotToString(videoInfo.getHotDigree()));
        // Comments are bound before the listeners, and both run on every bind, so a reused view
        // gets tags matching its current position.
        setPingLun(viewHodel, position);
        addLisenter(viewHodel, position);
        // The same view object is added to the container and returned, which is what
        // isViewFromObject compares against.
        container.addView(view);
        return view;
    }

    /**
     * Values from 10000 up are divided by 10000, formatted to one decimal with the default locale
     * and suffixed with W, so 12345 gives "1.2W" and 10000 gives "1.0W"; smaller values, including
     * zero and negatives, are printed as plain integers, so 9999 stays "9999".
     */
    public String hotToString(int hotNumber) {
        String hotString = "";
        if (hotNumber >= 10000) {
            String hotdegree = String.format("%.1f", hotNumber / (10000 * 1.0f));
            hotString = hotdegree + "W";
        } else {
            hotString = String.valueOf(hotNumber);
        }
        return hotString;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view that squareMap holds for this position rather than the object
        // argument; both are the same view returned by instantiateItem.
        container.removeView(squareMap.get(position));
        // Keeps the key but drops the view, so the next instantiateItem for this position inflates
        // a new page and holder.
        squareMap.put(position, null);
        // Only a request to the runtime; nothing here depends on a collection happening.
        System.gc();
    }

    /**
     * 设置评论
     *
     * @param viewHodel
     * @param position
     */
    public void setPingLun(ViewHodel viewHodel, int position) {
        // Logs each bind at error level through xUtils' LogUtils.
        LogUtils.e("setPingLun--position--" + position);
        // Visibility is reset first because a reused page may have been hidden by an earlier bind
        // that had no comments.
        viewHodel.listView.setVisibility(View.VISIBLE);
        listCommentInfos = listMorebeans.get(position).getVideoInfo().getComments();
        // A null or empty comment list hides the list; otherwise a new PingLunTopAdapter is built
        // on every bind and stored in the holder.
        if (listCommentInfos != null && listCommentInfos.size() > 0) {
            viewHodel.pingLunTopAdapter = new PingLunTopAdapter(myContext, listCommentInfos);
            viewHodel.listView.setAdapter(viewHodel.pingLunTopAdapter);
            viewHodel.pingLunTopAdapter.notifyDataSetChanged();
        } else {
            viewHodel.listView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频
     *
     * @param position
     */
    public void startPlayVideo(int position) {
        // The page at this position must currently be instantiated, because its view is read from
        // squareMap and its holder is taken from the tag.
        intSelectPosition = position;
        selectKey = position;
        selectViewHodel = (ViewHodel) squareMap.get(selectKey).getTag();
        selectViewHodel.palyImageView.setVisibility(View.GONE);
        // The texture view is looked up again by id and written into the holder, so later code
        // that reads viewHodel.textureView sees this instance.
        selectViewHodel.textureView = (TextureView) squareMap.get(selectKey).findViewById(R.id.textureView);
        selectViewHodel.textureView.setVisibility(View.VISIBLE);
        selectViewHodel.textureView.requestLayout();
        selectViewHodel.textureView.invalidate();
        selectViewHodel.textureView.setAlpha(1);
        // The position is stored on the texture view's tag, the same way the other clickable views
        // carry theirs.
        selectViewHodel.textureView.setTag(selectKey);
        // A tap on the video surface toggles pause and resume while a player exists. If the player
        // has been released, the tap repeats the network decision below, except that it clears
        // isDialogCancle first so that the user can be asked again.
        selectViewHodel.textureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer key = Integer.valueOf(v.getTag().toString());
                if (mediaPlayer != null) {
                    try {
                        // isPlaying and the pause and start calls can throw on a player in a bad
                        // state; the catch then moves the page to the error state rather than
                        // leaving it half-toggled.
                        if (mediaPlayer.isPlaying()) {
                            //暂停
                            mediaPlayer.pause();
                            // The play icon appears over the paused frame and hides again on
                            // resume.
                            selectViewHodel.palyImageView.setVisibility(View.VISIBLE);
                        } else {
                            //开始
                            selectViewHodel.palyImageView.setVisibility(View.GONE);
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setVideoPalyErr(selectViewHodel);
                    }
                } else {
                    // The network status is read again for each branch; an unknown status that
                    // matches none of the three constants does nothing.
                    if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
                        isDialogCancle = false;
                        // Once the user has accepted mobile data, later taps play without asking.
                        if (isGprsPlay) {
                            setMediaPlay(selectViewHodel, intSelectPosition);
                        } else {
                            // Shows the warning only if no dialog is open or pending, so repeated
                            // taps do not stack dialogs.
                            if (!isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
                                showDiaLog(selectViewHodel);
                            }
                        }
                    } else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
                        // On Wi-Fi, setMediaPlay is called for the selected position with no
                        // prompt.
                        setMediaPlay(selectViewHodel, intSelectPosition);
                    } else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
                        ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接", Toast.LENGTH_LONG);
                        setVideoPalyErr(selectViewHodel);
                    }
                }
            }
        });
        // Same three-way decision as the tap listener, run once when playback is first requested
        // for this page.
        if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
            if (isGprsPlay) {
                setMediaPlay(selectViewHodel, intSelectPosition);
            } else {
                // When the user has already declined, or a dialog is already up, the page goes
                // straight to the cover-and-play-icon state instead of asking again.
                if (isDialogCancle || isShowDialog || (alertDialog != null && alertDialog.isShowing())) {
                    setVideoPalyErr(selectViewHodel);
                } else {
                    showDiaLog(selectViewHodel);
                }
            }
        } else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
            // On Wi-Fi, playback starts with no prompt.
            setMediaPlay(selectViewHodel, intSelectPosition);
        } else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接", Toast.LENGTH_LONG);
            // Without any network the page shows the play icon again so the user can retry later.
            setVideoPalyErr(selectViewHodel);
        }
    }

    //是否允许使用移动网络播放
    private boolean isGprsPlay = false;
    /**
     * The dialog built by showDiaLog is kept so that both start paths can check isShowing before
     * opening another. Together with it, isGprsPlay stays true after the user accepts mobile data
     * until that user declines in a later dialog or a new adapter is built.
     */
    private AlertDialog alertDialog;

    /**
     * 提示对话框
     */
    public void showDiaLog(final ViewHodel viewHodel) {
        // Marks the dialog as showing before it is built, so that any start request made before it
        // is dismissed is refused. The dialog is not cancelable, so the user must press one of the
        // two buttons, and each button clears isShowDialog.
        isShowDialog = true;
        alertDialog = new AlertDialog.Builder(myContext).setTitle("温馨提示您").setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。")
                .setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining remembers the choice in isDialogCancle and restores the page's
                        // cover and play icon.
                        isGprsPlay = false;
                        isShowDialog = false;
                        isDialogCancle = true;
                        setVideoPalyErr(viewHodel);
                    }
                })
                .setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting allows mobile data for later plays and starts the position
                        // saved by the startPlayVideo call that opened the dialog.
                        isShowDialog = false;
                        isGprsPlay = true;
                        isDialogCancle = false;
                        setMediaPlay(viewHodel, intSelectPosition);
                    }
                }).create();
        // Back presses and outside touches cannot dismiss it, so isShowDialog is always cleared by
        // one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Loop condition of the progress thread; setting it to false before a player is released lets
     * the running thread exit on its next 200 ms poll.
     */
    private boolean seekBarAutoFlag = true;

    /**
     * 设置播放视频
     *
     * @param viewHodel
     * @param position
     */
    private void setMediaPlay(final ViewHodel viewHodel, int position) {
        // Shows the buffering spinner over the cover and clears the old progress, then checks the
        // URL, releases any existing player, builds a new one and starts asynchronous preparation;
        // the listeners attached here finish the job when the player is ready, finishes or fails.
        viewHodel.progressBar.setVisibility(View.VISIBLE);
        viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
        viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
        viewHodel.videoPalyProgerssBar.setProgress(0);
        viewHodel.palyImageView.setVisibility(View.GONE);
        // An out-of-range position or a null or blank URL ends in a toast and the error state, so
        // no player is prepared for it.
        if ((listMorebeans == null || listMorebeans.size() <= position) || listMorebeans.get(position).getVideoInfo().getUrl() == null
                || TextUtils.isEmpty(listMorebeans.get(position).getVideoInfo().getUrl().trim())) {
            ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
            setVideoPalyErr(viewHodel);
        } else {
            Uri uri = Uri.parse(listMorebeans.get(position).getVideoInfo().getUrl());
            try {
                // Stops the previous playback first; clearing seekBarAutoFlag ends its progress
                // thread and clearing isPaly keeps its callbacks from acting.
                if (mediaPlayer != null) {
                    seekBarAutoFlag = false;
                    isPaly = false;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when the release above threw. If the player is still non-null after
                // that failure, stop and release are tried again here; otherwise a new player is
                // created.
                synchronized (SquareMoreAdapter.class) {
                    try {
                        if (mediaPlayer != null) {
                            seekBarAutoFlag = false;
                            isPaly = false;
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        } else {
                            mediaPlayer = new MediaPlayer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Guarantees a player exists even when the retry above released it.
                        if (mediaPlayer == null) {
                            mediaPlayer = new MediaPlayer();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Must be true before preparation finishes, because onPrepared starts
                        // playback only while this flag holds.
                        isPaly = true;
                        mediaPlayer.setDataSource(myContext, uri);
                        // The listeners are attached after prepareAsync. This is enough when
                        // setMediaPlay runs on the main thread, as it does from the click
                        // handlers, because the player posts its callbacks to the looper of the
                        // thread that created it and none can run before this method returns.
                        mediaPlayer.prepareAsync();
                        // On normal end of playback, the cover, play icon and hot label return,
                        // the progress bar hides, and the progress thread is told to stop.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (isPaly) {
                                    seekBarAutoFlag = false;
                                    isPaly = false;
                                    viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
                                    viewHodel.palyImageView.setVisibility(View.VISIBLE);
                                    viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
                                    viewHodel.textViewhotDigree.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // Runs once the stream is ready. It sizes the texture view, sets the
                        // progress maximum to the duration in milliseconds, and starts playback
                        // only if no stop or error has cleared isPaly in the meantime.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                boolean isErr = false;
                                // The hot label is hidden for the whole time the video shows;
                                // completion or a rebind makes it visible again.
                                viewHodel.textViewhotDigree.setVisibility(View.GONE);
                                try {
                                    setVideoScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), viewHodel);
                                    viewHodel.videoPalyProgerssBar.setMax(mediaPlayer.getDuration());
                                    // When isPaly was cleared while preparing, nothing starts, but
                                    // the finally block below still switches the page to the
                                    // playing layout.
                                    if (mediaPlayer != null && isPaly) {
                                        mediaPlayer.start();
                                        viewHodel.videoPalyProgerssBar.setProgress(0);
                                        // A new polling thread is built for each playback;
                                        // seekBarAutoFlag is set to true after building it and
                                        // before starting it, so the loop does not exit on its
                                        // first check.
                                        setThread();
                                        seekBarAutoFlag = true;
                                        thread.start();
                                        // The texture may not have its surface yet; then the player gets it as soon as it comes.
                                        if (viewHodel.textureView.isAvailable()) {
                                            mediaPlayer.setSurface(new Surface(viewHodel.textureView.getSurfaceTexture()));
                                        } else {
                                            // The player is captured so that a surface arriving
                                            // late is attached only if that same player is still
                                            // the current one, not one a later play created.
                                            final MediaPlayer player = mediaPlayer;
                                            viewHodel.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                                                @Override
                                                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                                                    if (player == mediaPlayer) {
                                                        player.setSurface(new Surface(texture));
                                                    }
                                                }

                                                @Override
                                                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                                                }

                                                @Override
                                                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                                                    // Returning true lets the TextureView release the
                                                    // SurfaceTexture itself.
                                                    return true;
                                                }

                                                @Override
                                                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                                                }
                                            });
                                        }
                                        // Keeps the screen on while the video is playing.
                                        mediaPlayer.setScreenOnWhilePlaying(true);
                                    }
                                } catch (Exception e) {
                                    // Any failure while starting shows a load-failure toast unless
                                    // the player is somehow already playing, then resets the page;
                                    // isErr stops the finally block from switching to the playing
                                    // layout.
                                    e.printStackTrace();
                                    try {
                                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                                            ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                    }
                                    isErr = true;
                                    setVideoPalyErr(viewHodel);
                                } finally {
                                    // On success the spinner, cover and play icon go away and the
                                    // playback progress bar appears.
                                    if (!isErr) {
                                        viewHodel.progressBar.setVisibility(View.GONE);
                                        viewHodel.fengMianImageView.setVisibility(View.GONE);
                                        viewHodel.palyImageView.setVisibility(View.GONE);
                                        viewHodel.videoPalyProgerssBar.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        });

                        // Maps the player's error codes to toasts and the error state. The what
                        // and extra values are checked separately, so one error can match a case
                        // in both switches and toast twice.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                switch (what) {
                                    case MediaPlayer.MEDIA_ERROR_UNKNOWN://视频加载失败
                                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    default:
                                        break;
                                }
                                // The extra codes tell unsupported media, malformed media, I/O
                                // failure and timeout apart; only malformed and I/O get their own
                                // messages.
                                switch (extra) {
                                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED://视频加载失败
                                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_MALFORMED://不支持的视频格式
                                        ToastAlone.showToast((Activity) myContext, "不支持的视频格式", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_IO://网络链接失败,请检查网络
                                        ToastAlone.showToast((Activity) myContext, "网络链接失败,请检查网络", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                                        setVideoPalyErr(viewHodel);
                                        break;
                                    default:
                                        break;
                                }
                                // Returning false makes the player also call the completion
                                // listener; when a case above matched, isPaly is already false, so
                                // that listener leaves the page as it is.
                                return false;
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                        setVideoPalyErr(viewHodel);
                    }
                }
            }
        }
    }

    //监听播放进度的线程
    private Thread thread;

    /**
     * Builds the handler and the polling thread for one playback but does not start the thread;
     * onPrepared starts it right after. The no-argument Handler uses the calling thread's looper,
     * the main thread here, so progress updates touch views on that thread.
     */
    public void setThread() {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The message's what field carries the playback position in milliseconds; -1 is
                // skipped, and 0 resets the bar.
                if (-1 != msg.what) {
                    // Progress always goes to the page at intSelectPosition, and only while that
                    // page's view is still cached and not null.
                    Integer key = Integer.valueOf(intSelectPosition);
                    if (squareMap != null && squareMap.containsKey(key)) {
                        if (squareMap.get(key) != null) {
                            ViewHodel viewHodel = (ViewHodel) squareMap.get(key).getTag();
                            viewHodel.videoPalyProgerssBar.setProgress(msg.what);
                        }
                    }
                }
                return false;
            }
        });
        // Polls the shared player every 200 ms while seekBarAutoFlag holds, so a 10 s clip gets
        // about 50 updates. When the loop ends it sends 0 to clear the bar.
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    do {
                        // Checks the flag before touching the player, so a stop that happened
                        // during the last sleep ends the loop without another read.
                        if (!seekBarAutoFlag) {
                            return;
                        }
                        // Positions are sent only while the player is actually playing, so the bar
                        // stays where it was while paused.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && seekBarAutoFlag) {
                            handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
                        }
                        Thread.sleep(200);
                    } while (seekBarAutoFlag);
                    //停止后发送0进度,进度清零
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the player or the sleep also ends the loop, and the bar
                    // is still reset to 0.
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 停止所有播放
     */
    public void stopAllPlayVideo() {
        // Clears both flags first so that pending player callbacks and the progress thread stop
        // acting, then hides the video layer, spinner, play icon, progress bar and cover on each
        // cached page it visits, and finally releases the player.
        isPaly = false;
        seekBarAutoFlag = false;
        // Visits keys 0 through squareMap.size() - 1 and skips keys whose view is null.
        for (int i = 0; i < squareMap.size(); i++) {
            Integer key = Integer.valueOf(i);
            if (squareMap.get(key) != null) {
                ViewHodel viewHodel = (ViewHodel) squareMap.get(key).getTag();
                viewHodel.textureView.setVisibility(View.GONE);
                viewHodel.progressBar.setVisibility(View.GONE);
                viewHodel.palyImageView.setVisibility(View.GONE);
                viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
                viewHodel.videoPalyProgerssBar.setProgress(0);
                viewHodel.fengMianImageView.setVisibility(View.GONE);
            }
        }
        // If stop, reset or release throws, the finally block tries the same sequence once more on
        // the still non-null player.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
    }

    /**
     * 播放视频失败
     *
     * @param viewHodel
     */
    public void setVideoPalyErr(ViewHodel viewHodel) {
        // Returns the page to its idle look after any failure or refusal: both flags are cleared,
        // the player is released and set to null, and the cover and play icon come back over a
        // hidden video layer.
        seekBarAutoFlag = false;
        isPaly = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so the page is reset even when releasing the player throws.
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.textureView.setVisibility(View.GONE);
            viewHodel.palyImageView.setVisibility(View.VISIBLE);
            viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
            viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
            viewHodel.videoPalyProgerssBar.setProgress(0);
            System.gc();
        }
    }

    /**
     * @param width      视屏的宽
     * @param height     视屏的高
     * @param viewHodler
     * @desc 设置视屏的宽高
     */
    public void setVideoScreen(int width, int height, ViewHodel viewHodler) {
        // Sizes the texture view to fit the video inside a square of side screenWidth, keeping the
        // aspect ratio. A zero or negative dimension, which the player can report before it knows
        // the size, leaves the layout unchanged.
        if (width <= 0 || height <= 0) {
            return;
        }
        double videoWdidth = width;
        double videoHeight = height;
        double w, h;//作为参数的宽高
        // Both branches end with the longer side equal to screenWidth. With screenWidth 1080, a
        // 1920x1080 video is shrunk by about 1.78 to roughly 1080x608, and a 640x480 video is
        // enlarged by 1.6875 to 1080x810.
        if (videoWdidth > screenWidth || videoHeight > screenWidth) {
            //计算缩放值
            float xScale = (float) videoWdidth / screenWidth;
            float yScale = (float) videoHeight / screenWidth;
            // The larger ratio means the dimension that overflows the most decides the shrink
            // factor, so neither side ends up above screenWidth.
            float scale = Math.max(xScale, yScale);
            w = Math.ceil(videoWdidth / scale);//长度转成整型像素
            h = Math.ceil(videoHeight / scale);//高度转成整形像素
        } else {
            float scaleX = (float) screenWidth / (float) videoWdidth;
            float scaleY = (float) screenWidth / (float) videoHeight;
            // The smaller enlargement ratio means the longer side reaches screenWidth first, so
            // the shorter side stays inside the square.
            float scale = Math.min(scaleX, scaleY);
            w = Math.ceil(videoWdidth * scale);//长度转成整型像素
            h = Math.ceil(videoHeight * scale);//高度转成整形像素
        }

        //动态设置变化后视频的宽高的大小
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(w).intValue(), Double.valueOf(h).intValue(), Gravity.CENTER);
        // Gravity.CENTER inside the FrameLayout centers the scaled video in the square, leaving
        // bars on the shorter side.
        viewHodler.textureView.setLayoutParams(layoutParams);
        try {//SDK不低于16时设置视频缩放模式
            // The scaling mode is set only from API 16 on; it is called on the shared player, so
            // it must still be non-null here, and any exception is only logged.
            if (Utils.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加监听器通用
     *
     * @param viewHodel : 需要监听的控件
     * @param position  : 位置
     */
    public void addLisenter(final ViewHodel viewHodel, final int position) {
        //评论
        viewHodel.pinglunButton.setTag(position);
        // Each listener reads the position from its view's tag rather than capturing it, so the
        // tags set on every bind keep a reused view pointing at its current bean.
        viewHodel.pinglunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                // The comment screen receives the video id under the key videoId.
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        //评论
        viewHodel.listView.setTag(position);
        viewHodel.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped comment row's index is ignored; the page position comes from the list
                // view's tag, and the comment screen opens for the whole video.
                int pos = Integer.valueOf(parent.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        //用户头像监听
        if (isHeadClick) {
            // The avatar listener is attached only when the adapter was built with isHeadClick
            // true; the user bean is passed to UserInfoActivity as an extra named userInfo.
            viewHodel.headImageView.setTag(position);
            viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.valueOf(v.getTag().toString());
                    Intent intent = new Intent(myContext, UserInfoActivity.class);
                    intent.putExtra("userInfo", listMorebeans.get(pos).getUserInfo());
                    myContext.startActivity(intent);
                }
            });
        }
        //播放视频
        viewHodel.fengMianImageView.setTag(position);
        viewHodel.fengMianImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                // A tap on the cover starts the network check and playback for this page.
                startPlayVideo(pos);
            }
        });
        //赞
        viewHodel.zanButton.setTag(position);
        viewHodel.zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                // A missing or blank LOGIN_USER value in SPUtils counts as logged out and opens
                // the login screen instead of sending anything.
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    // The bean's praise flag, not the button state, chooses between unlike and
                    // like.
                    if (listMorebeans.get(ps).getVideoInfo().isPraise()) {//取消赞
                        // The button is disabled before the request so repeated taps cannot send
                        // it twice; the no-network, failure and success paths of both requests
                        // enable it again.
                        viewHodel.zanButton.setEnabled(false);
                        cancleZanToServer(viewHodel, ps);
                    } else {//点赞
                        viewHodel.zanButton.setEnabled(false);
                        zanToServer(viewHodel, ps);
                    }
                }
            }
        });
        //更多
        viewHodel.moreButton.setTag(position);
        viewHodel.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                // The same popup is reused for every page; showPopWindow points it at this
                // position.
                showPopWindow(ps);
            }
        });
        //分享
        viewHodel.fenXiangeButton.setTag(position);
        viewHodel.fenXiangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                Integer keyInteger = Integer.valueOf(ps);
                // Sharing also requires a login, checked the same way as liking.
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(myContext);
                    // The share title wraps the video name in # signs, so a video named Sunset is
                    // shared as #Sunset#; the id is passed as text, and the last argument is null.
                    sharePopupWindow.setData(MainActivity.mController, "#"+listMorebeans.get(ps).getVideoInfo().getName()+"#", listMorebeans.get(ps).getVideoInfo().getId() + "", listMorebeans.get(ps).getVideoInfo().getImg(),null);
                    // The share popup is anchored to this page's cached view at the bottom of the
                    // screen.
                    sharePopupWindow.showAtLocation(squareMap.get(keyInteger), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * 初始化poupwindow
     */
    public void initMorePoupWindow() {
        // Builds the shared more-actions popup once, the first time showPopWindow needs it. It
        // fills the screen with a translucent dark background, adds bottom padding when the device
        // has a navigation bar so the rows stay above it, and shows the delete row and its divider
        // only when isMySelf was set in the constructor.
        View view = LayoutInflater.from(myContext).inflate(R.layout.layout_jubao_poupwindow, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setFitsSystemWindows(true);
        if (Utils.checkDeviceHasNavigationBar(myContext)) {
            view.setPadding(0, 0, 0, Utils.getNavigationBarHeight(myContext));
        }
        // Passing true makes the popup focusable, so it takes key and touch events while it is
        // shown.
        morePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        morePopupWindow.setFocusable(true);
        morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // 允许点击外部区域
        morePopupWindow.setOutsideTouchable(true);
        // 设置半透明的暗色背景
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
        // These three rows are kept in fields because showPopWindow gives them a new tag and
        // listener each time it opens.
        jubaoTextView = (TextView) view.findViewById(R.id.textView_jubao);
        shouCangTextView = (TextView) view.findViewById(R.id.textView_shoucang);
        shanChuTextView = (TextView) view.findViewById(R.id.textView_shanchu);
        View shanchu = view.findViewById(R.id.view_shanchu);
        // isMySelf is fixed for the adapter's lifetime, so the delete row's visibility is decided
        // once, when the popup is built.
        if (isMySelf) {
            shanchu.setVisibility(View.VISIBLE);
            shanChuTextView.setVisibility(View.VISIBLE);
        } else {
            shanChuTextView.setVisibility(View.GONE);
            shanchu.setVisibility(View.GONE);
        }
        TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
        // The cancel row only dismisses; it does not need the tag because it does nothing with the
        // video.
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
    }

    /**
     * 显示popwindow
     */
    public void showPopWindow(int position) {
        // Lazy creation means the row fields are null until this first call, so they must not be
        // read before it.
        if (null == morePopupWindow) {
            initMorePoupWindow();
        }
        // Tags and listeners are replaced on every show, so the shared rows always refer to the
        // position whose more button was pressed.
        shouCangTextView.setTag(position);
        jubaoTextView.setTag(position);
        shanChuTextView.setTag(position);
        // The collect row's label and action follow the bean's collect flag, which the collect and
        // uncollect requests update on success.
        if (listMorebeans.get(position).getVideoInfo().isCollect()) {
            shouCangTextView.setText("取消收藏");
            // The uncollect action goes straight to the server without the login check the collect
            // action performs.
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    int ps = Integer.valueOf(v.getTag().toString());
                    quXiaoShouCangToServer(ps);
                }
            });
        } else {
            shouCangTextView.setText("收藏");
            shouCangTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopupWindow.dismiss();
                    // Collecting requires a login; the popup is dismissed before the check, so a
                    // logged-out user lands on the login screen with no popup left open.
                    userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                    if (userId == null || TextUtils.isEmpty(userId.trim())) {
                        myContext.startActivity(new Intent(myContext, LoginActivity.class));
                    } else {
                        int ps = Integer.valueOf(v.getTag().toString());
                        shouCangToServer(ps);
                    }
                }
            });
        }
        // Reporting also requires a login and uses the position from the row's tag.
        jubaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    int ps = Integer.valueOf(v.getTag().toString());
                    juBaoToServer(ps);
                }
            }
        });
        // Deletion always asks for confirmation first through showDeleteDialog.
        shanChuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                int ps = Integer.valueOf(v.getTag().toString());
                showDeleteDialog(ps);
            }
        });
        // Anchored to this page's cached view, so the page must currently be instantiated.
        Integer key = Integer.valueOf(position);
        morePopupWindow.showAtLocation(squareMap.get(key), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示删除对话框
     */
    public void showDeleteDialog(final int position) {
        // Confirmation dialog naming the video; cancel does nothing, and confirm sends the delete
        // request for this position.
        new AlertDialog.Builder(myContext).setTitle("提示").setMessage("确认要删除视频“" + listMorebeans.get(position).getVideoInfo().getName() + "”").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteVideoToServer(position);
            }
        }).show();
    }


    /**
     * 更新评论信息
     *
     * @param intSelectPosition 选中的那个图片的position
     * @param commentInfo
     */
    public void setPingLunNumber(int intSelectPosition, SquareMoreInfoBean.CommentInfo commentInfo) {
        // Adds a new comment to the top of the preview and increases the comment count. It returns
        // without changing anything when the comment is null, when the page is not cached, or when
        // its view has been destroyed, so the bean is updated only while the page exists.
        if (commentInfo == null) {
            return;
        } else {
            Integer key = Integer.valueOf(intSelectPosition);
            if (squareMap == null || !squareMap.containsKey(key)) {
                return;
            } else {
                if (squareMap.get(key) == null) {
                    return;
                } else {
                    ViewHodel viewHodel = (ViewHodel) squareMap.get(key).getTag();
                    // Also guards against a position past the end of the list, for example after
                    // items were removed.
                    if (viewHodel != null && listMorebeans.size() > intSelectPosition) {
                        List<SquareMoreInfoBean.CommentInfo> lists = listMorebeans.get(intSelectPosition).getVideoInfo().getComments();
                        // Keeps the preview to at most three entries when a list already exists:
                        // with [a, b, c], adding d gives [d, a, b, c], and dropping the last gives
                        // [d, a, b].
                        if (lists != null && lists.size() > 0) {
                            lists.add(0, commentInfo);
                            if (lists.size() > 3) {
                                lists.remove(lists.size() - 1);
                            }
                            listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists);
                        } else {
                            // A null or empty preview is replaced by a new one-element list
                            // holding the new comment.
                            lists = new ArrayList<>();
                            lists.add(commentInfo);
                            listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists);
                        }
                        // The count is kept in the bean as well as on the button, so a later
                        // rebind shows the same number; for example, 12 becomes 13.
                        int commentNum = listMorebeans.get(intSelectPosition).getVideoInfo().getCommentNum() + 1;
                        listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNum);
                        viewHodel.pinglunButton.setText("" + commentNum);
                        // Rebinding builds a new preview adapter from the updated list.
                        setPingLun(viewHodel, intSelectPosition);
                    }
                }
            }
        }
    }

    /**
     * 点赞
     *
     * @param viewHodel
     * @param position
     */
    private void zanToServer(final ViewHodel viewHodel, final int position) {
        // Sends a like for the video at this position. Without a network it only toasts and
        // enables the button again. Otherwise it posts the platform, app version, user id and
        // video id, and on a JSON code of "0" it marks the bean and button as liked and adds one
        // to the count.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
            viewHodel.zanButton.setEnabled(true);
        } else {
            // The user id is read again here and is sent only when non-blank; the click listener
            // has already required a login.
            Map<String, String> params = new HashMap<>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(myContext));
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                // Any exception thrown while sending is caught below and shown as a failure toast;
                // that path does not enable the button again.
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The button is enabled again before the response is parsed, whatever its
                        // outcome.
                        viewHodel.zanButton.setEnabled(true);
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    // optString returns an empty string for a missing key, so a
                                    // missing code counts as failure; any code other than "0"
                                    // shows the server's msg, or a generic failure text when msg
                                    // is blank.
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        // The new count is derived from the bean rather than the
                                        // button text; for example, 7 likes become 8, and the bean
                                        // and button are both updated.
                                        int zanNumber = listMorebeans.get(position).getVideoInfo().getPraiseNum() + 1;
                                        viewHodel.zanButton.setSelected(true);
                                        viewHodel.zanButton.setText(String.valueOf(zanNumber));
                                        listMorebeans.get(position).getVideoInfo().setPraise(true);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNumber);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * 取消点赞
     *
     * @param viewHodel
     * @param position
     */
    private void cancleZanToServer(final ViewHodel viewHodel, final int position) {
        // Mirror of zanToServer for removing a like, except that only the video id is posted.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
            viewHodel.zanButton.setEnabled(true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        viewHodel.zanButton.setEnabled(true);
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        // On success the count is reduced by one from the bean,
                                        // for example 8 to 7, and the button is deselected.
                                        int zanNumber = listMorebeans.get(position).getVideoInfo().getPraiseNum() - 1;
                                        viewHodel.zanButton.setSelected(false);
                                        viewHodel.zanButton.setText(String.valueOf(zanNumber));
                                        listMorebeans.get(position).getVideoInfo().setPraise(false);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNumber);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * 举报
     *
     * @param position
     */
    private void juBaoToServer(final int position) {
        // Posts a report for the video with platform, app version, user id and video id, showing a
        // blocking progress dialog until the request returns or fails to send.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // The dialog is kept in the shared progressDialog field, which every callback below
            // cancels; a success only shows a confirmation, and no bean field changes.
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交举报信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(myContext));
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/report/toReport", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast((Activity) myContext, "举报成功", Toast.LENGTH_LONG);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 收藏
     *
     * @param position
     */
    private void shouCangToServer(final int position) {
        // Posts a collect request with only the video id, behind a progress dialog. On a code of
        // "0" it sets the bean's collect flag, so the next showPopWindow offers the uncollect
        // action.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交收藏信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/collectService/toCollect", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast((Activity) myContext, "收藏成功", Toast.LENGTH_LONG);
                                        // Only the bean is updated; the page has no collect
                                        // indicator to refresh.
                                        listMorebeans.get(position).getVideoInfo().setCollect(true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param position
     */
    private void quXiaoShouCangToServer(final int position) {
        // Mirror of shouCangToServer: on success it clears the bean's collect flag, so the popup
        // offers collecting again.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消收藏,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/collectService/cancelCollect", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast((Activity) myContext, "取消成功", Toast.LENGTH_LONG);
                                        listMorebeans.get(position).getVideoInfo().setCollect(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }


    /**
     * 删除视频
     *
     * @param position
     */
    private void deleteVideoToServer(final int position) {
        // Posts a delete request for the video id behind a progress dialog. On success it does not
        // remove the item itself; it posts a "delete-" string with the position to the default
        // EventBus, for example "delete-4" for position 4, for a subscriber to act on.
        if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在删除,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/video/delete", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    String result = jsonObject.optString("result");
                                    if (code == null || !"0".equals(code.trim())) {
                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast((Activity) myContext, "删除成功", Toast.LENGTH_LONG);
                                        // The posted position is the index in this adapter's list
                                        // at the time the popup opened.
                                        EventBus.getDefault().post(String.valueOf("delete-" + position));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    ////////////////////////////内部类 ////////////////////////////////////////////////////////

    public class ViewHodel {
        /**
         * Holds the views of one page. squareFrameLayout is set to a screenWidth square in the
         * constructor, so holders must be created after the outer screenWidth field has been set.
         */
        TextView textViewhotDigree;//热度
        ProgressBar videoPalyProgerssBar;//视频进度条
        /**
         * Replaced by startPlayVideo with the same view found again by id; playback code always
         * reaches it through the holder.
         */
        TextureView textureView;
        ProgressBar progressBar;//缓冲圆圈
        FrameLayout squareFrameLayout;
        LinearLayout linearLayout;
        NoScrollListView listView;//显示评论的ListView
        CircleImageView headImageView;//头像
        ImageView fengMianImageView;//封面
        ImageView palyImageView;//播放图片
        TextView userNameTextView;//用户名
        TextView timeTextView;//时间
        TextView videoNameTextView;//视频名称
        Button zanButton;//赞
        Button pinglunButton;//评论
        /**
         * Replaced on every setPingLun call that finds comments, so it belongs to the latest bind
         * only.
         */
        PingLunTopAdapter pingLunTopAdapter;//评论前三条显示的适配器
        ImageButton moreButton;//更多
        ImageButton fenXiangeButton;//分享

        /**
         * Finds every child view by id in the inflated page layout; the casts assume the layout
         * declares these ids with matching view types.
         */
        public ViewHodel(View view) {
            linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_square_more);
            headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
            userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
            timeTextView = (TextView) view.findViewById(R.id.textView_video_time);
            videoNameTextView = (TextView) view.findViewById(R.id.textView_video_name);
            zanButton = (Button) view.findViewById(R.id.button_zan);
            pinglunButton = (Button) view.findViewById(R.id.button_pinglun);
            moreButton = (ImageButton) view.findViewById(R.id.imButton_more);
            listView = (NoScrollListView) view.findViewById(R.id.listview_all_pinglun);
            fengMianImageView = (ImageView) view.findViewById(R.id.imageView_video_fengmian);
            squareFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout_square_more);
            progressBar = (ProgressBar) view.findViewById(R.id.video_progressbar);
            videoPalyProgerssBar = (ProgressBar) view.findViewById(R.id.progressBar_video_play);
            palyImageView = (ImageView) view.findViewById(R.id.imageView_play);
            fenXiangeButton = (ImageButton) view.findViewById(R.id.imButton_fenxiang);
            textureView = (TextureView) view.findViewById(R.id.textureView);
            textViewhotDigree = (TextView) view.findViewById(R.id.textView_hotDigree);
            // Makes the media frame a square whose side is the screen width, the same square
            // setVideoScreen fits the video into.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
            squareFrameLayout.setLayoutParams(layoutParams);
        }
    }
}
