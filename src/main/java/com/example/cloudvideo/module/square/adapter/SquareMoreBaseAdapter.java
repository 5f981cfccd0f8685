/*
 * Turns a list of feed items into rows and plays one item's video inside its row through a single
 * MediaPlayer field shared by all rows. A cover tap calls setStartPalyPosition, which stops the
 * player, stores the position and rebinds. getView then calls startPlayVideo for that row, which
 * picks playback, a mobile-data dialog or an error state by network type, and setMediaPlay
 * prepares the player. Player callbacks and the seek bar thread share the flags isPaly and
 * seekBarAutoFlag. Praise, collect, follow and similar actions post to the server and, on reply
 * code "0", update the item's bean.
 */
package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollListView;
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
 * 广场视频列表Adapter
 * 视频广场 的适配器
 * Feed adapter for square items. At most one row is the playback row, tracked by
 * intSelectPosition. squareMap holds the most recent holder bound for each position.
 * List adapter for square feed items. One MediaPlayer is shared by all rows, and intSelectPosition
 * marks the row it is playing, or -1 when none is.
 */
public class SquareMoreBaseAdapter extends BaseAdapter  {
    /**
     * Must be an Activity: the constructor and the toast calls cast it to Activity, so any other
     * Context type throws ClassCastException.
     */
    private Context myContext;
    /**
     * Filled by getView with the holder it just built for each position; a rebind replaces the
     * entry, so each key maps to the most recently inflated row for that position.
     */
    public Map<Integer,ViewHodel> squareMap;
    /**
     * -1 means no row is selected. getView starts playback for the row whose position equals this
     * value, so setting it and calling notifyDataSetChanged is how a row begins playing.
     */
    private int intSelectPosition = -1;//正在播放视频的index
    private ViewHodel selectViewHodel;
    private int intBgTag = -1;
    /**
     * True from the moment a data source is set until completion, stop or error. onPrepared and
     * onCompletion test it, so callbacks that arrive after a stop do nothing.
     */
    private boolean isPaly = false;
    /**
     * Replaced by a new instance on each setMediaPlay and set to null by stopAllPlayVideo and
     * setVideoPalyErr; the video tap handler uses null to choose between toggling pause and
     * starting a fresh load.
     */
    private MediaPlayer mediaPlayer;
    /**
     * screenWidth is the side of each row's square video frame and the bound used by
     * setVideoScreen.
     */
    private int screenWidth;// 屏幕宽
    private int screenHeight;

    /**
     * Cover images: cached on disk only, decoded as RGB_565 (two bytes per pixel instead of four),
     * with one placeholder for loading, failure and an empty URL.
     */
    @SuppressWarnings("deprecation")
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			// 设置显示在加载过程中的图片
			.showImageOnLoading(R.drawable.icon_moren_tupian)
			// 设置显示图片加载错误时的图片
			.showImageOnFail(R.drawable.icon_moren_tupian)
			// 设置显示URL为空或无效的图片
			.showImageForEmptyUri(R.drawable.icon_moren_tupian)
			.resetViewBeforeLoading(true)
			.build();
    /**
     * Avatar images, with the same caching and decoding as the cover options but a head
     * placeholder.
     */
    @SuppressWarnings("deprecation")
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			// 设置显示在加载过程中的图片
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			// 设置显示图片加载错误时的图片
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			// 设置显示URL为空或无效的图片
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
			.resetViewBeforeLoading(true)
			.build();
    /**
     * When false, addLisenter sets no click listener on the avatar.
     */
    private boolean isHeadClick = true;//用户头像是否可点
    /**
     * Set true once the user accepts the mobile-data dialog; from then on startPlayVideo plays on
     * mobile data without asking.
     */
    private boolean isGprsPlay = false;
    /**
     * True while the mobile-data dialog is open, so a rebind or tap during that time does not open
     * a second one.
     */
    private boolean isShowDialog = false;
    /**
     * Set when the user declines the mobile-data dialog; the automatic path in startPlayVideo then
     * goes to the error state instead of asking again each time the selected row is rebound. A tap
     * on the video clears it.
     */
    private boolean isDialogCancle = false;
    /**
     * Loop condition of the progress thread. It is cleared before a new player is prepared and on
     * stop, completion and error, and set true just before the thread starts.
     */
    private boolean seekBarAutoFlag = true;

    private HttpUtils httpUtils;
    /**
     * Shared by the report, collect, uncollect, delete, follow and unfollow requests; each request
     * stores a new dialog here, and its callbacks cancel whatever dialog the field holds when they
     * run.
     */
    private ProgressDialog progressDialog;//提示对话框
    private RequestParams requestParams;
    /**
     * Read again from SPUtils before each action that needs a login, so a login made after the
     * adapter was built is picked up.
     */
    private String userId;//用户ID
    private Integer selectKey;
    /**
     * Built by setThread and started from onPrepared; each successfully prepared player gets a new
     * thread.
     */
    private Thread thread;
    
    /**
     * 2 hides the follow icon on every row; other values show it for other users' posts.
     */
    private int type = 0;
    /**
     * Created on first use by showPopWindow and reused afterwards; the three text views below
     * belong to it and are retagged with the current position on each show.
     */
    private PopupWindow morePopupWindow;
	private TextView shanChuTextView;
	private TextView jubaoTextView;
	private TextView shouCangTextView;
	/**
	 * Read only in initMorePoupWindow, so changing it after the popup exists has no effect.
	 */
	private boolean isMySelf = false;//是否是我的视频，用于删除显示
	private List<Map<String, String>> pingLunTopList;
	
    /**
     * Keeps the caller's list object itself, so changes made through addData or by the caller are
     * both seen. Reads the screen size and the logged-in user id once; the MediaPlayer made here
     * is released by the first setMediaPlay.
     */
    public SquareMoreBaseAdapter(Context context,List<SquareMoreInfoBean.MoreBean> list,boolean ishead,int type,boolean isMySelf) {
    	this.myContext = context;
    	intBgTag = -1;
    	listMorebeans = list;
    	squareMap = new ArrayMap<Integer, ViewHodel>();
    	// The cast fails for a context that is not an Activity.
    	int wh[] = Utils.getScreenWithAndHeight((Activity) myContext);
    	screenWidth = wh[0];
    	screenHeight = wh[1];
    	this.isHeadClick = ishead;
    	this.isMySelf = isMySelf;
    	isDialogCancle = false;
    	isShowDialog = false;
    	isGprsPlay = false;
    	isPaly = false;
    	this.type = type;
    	mediaPlayer = new MediaPlayer();
    	userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
	}
    
    
    
    /**
     * Appends to the shared list without notifying; the caller must call notifyDataSetChanged for
     * the new rows to appear.
     */
    public void addData(List<SquareMoreInfoBean.MoreBean> list){
    	listMorebeans.addAll(list);
    	 
    }
    
    /**
     * Row positions index this list; views keep positions in their tags, and click handlers read
     * the bean back from here.
     */
    private List<SquareMoreInfoBean.MoreBean> listMorebeans;// 数据集合

    @Override
    public int getCount() {
        return listMorebeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listMorebeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so each holder is tied to one
     * fresh view and the tags set in addLisenter always match the captured position. The row is
     * bound in its idle state and switched to playback only if it is the selected one. Because the
     * selected row runs startPlayVideo on each bind, any notifyDataSetChanged while a video is
     * selected, including those after commenting or following, makes it release the player and
     * prepare a new one from the start on an allowed network.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 
        convertView = LayoutInflater.from(myContext).inflate(
                R.layout.layout_square_more_item3, parent, false);
        final ViewHodel viewHodel = new ViewHodel(convertView);
        convertView.setTag(viewHodel);
        // Precondition: every item must carry both user info and video info; both are dereferenced
        // below without checks.
        SquareMoreInfoBean.UserInfo userInfo = listMorebeans.get(position).getUserInfo();
        final SquareMoreInfoBean.VideoInfo videoInfo = listMorebeans.get(position).getVideoInfo();
        // 头像
        if(userInfo.getImg()!=null){
        	ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headImageView,
                    headDisplayImageOptions);
        }else{
        	// A null avatar URL is passed as the text "null" so the loader still runs with
        	// headDisplayImageOptions, whose placeholders are all the same head drawable.
        	ImageLoader.getInstance().displayImage("null", viewHodel.headImageView,
                    headDisplayImageOptions);
        }
        
        // In mode 2 the follow icon is hidden; otherwise it is hidden only on the viewer's own
        // posts, found by comparing the stored login id with the author id as strings.
        if(type == 2){
        	viewHodel.iv_guanzhu.setVisibility(View.GONE);
        }else{
        	if(userId!=null&&userId.equals(String.valueOf(userInfo.getId()))){
        		 viewHodel.iv_guanzhu.setVisibility(View.GONE);
             }else{
            	 
            	 viewHodel. iv_guanzhu.setVisibility(View.VISIBLE);
             }
             //是否关注
             if(userInfo.isFocus()){
             	 // The icon follows the bean's focus flag, which guanZhuToServer and
             	 // quXiaoGuanZhuToServer update on success.
             	 viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
              }else{
             	 viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
              } 
        }
       
        //v
        if(CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))){
            // The enterprise map is checked first, so a user id present in both maps gets the
            // icon_qy_v badge; ids are looked up as strings.
            viewHodel.vImageView.setVisibility(View.VISIBLE);
        	viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
        }else if(CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))){
        	viewHodel.vImageView.setVisibility(View.VISIBLE);
        	viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
        }else{
       	    viewHodel.vImageView.setVisibility(View.GONE); 
        }
        // 用户名
        viewHodel.userNameTextView.setText(userInfo.getNickName());
        // 视频标题
        viewHodel.videoNameTextView.setText(videoInfo.getName());
        // 封面
        ImageLoader.getInstance().displayImage(videoInfo.getImg(),
                viewHodel.fengMianImageView, videoDisplayImageOptions);
        
        // 时间
        
        viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo.getCreateTime()));
        //点赞数
        viewHodel. btn_zanNum.setText(videoInfo.getPraiseNum()+"");
        //点赞样式
        if(videoInfo.isPraise()){
        	viewHodel.zanButton.setSelected(true);
        }else{
        	viewHodel.zanButton.setSelected(false);
        }
        //热度
        viewHodel.tv_hot.setVisibility(View.VISIBLE);
        // Label text plus hotToString, e.g. 25000 gives "2.5W".
        viewHodel.tv_hot.setText("热度 "+hotToString(videoInfo.getHotDigree()));
        
        
         
        // 播放
        viewHodel.textureView = (TextureView) viewHodel.view.findViewById(R.id.textureView);
        // 播放进度
        viewHodel.progressBar.setVisibility(View.GONE);
          
    	// Idle state: cover and play icon shown; texture, spinner and playback controls hidden;
    	// seek bar at 0. startPlayVideo below overrides this for the selected row only.
    	viewHodel.progressBar.setVisibility(View.GONE); 
    	viewHodel.textureView.setVisibility(View.GONE); 
    	viewHodel.palyImageView.setVisibility(View.VISIBLE);
    	viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
    	viewHodel.linearLayout_play.setVisibility(View.GONE);
    	viewHodel.viewPlay.setVisibility(View.GONE);
    	viewHodel.playSeekBar.setProgress(0); 
    
        // Only the row matching intSelectPosition starts playback; every other row stays in the
        // idle state set above.
        if (intSelectPosition == position) {
            startPlayVideo(viewHodel, position);
        }

           
        // Shows the total count; with zero comments the label is hidden, and since rows are fresh
        // inflations no branch needs to make it visible again.
        if(videoInfo.getCommentNum()>0){
             
            viewHodel.allPingLunTextView.setText("所有"+videoInfo.getCommentNum()+"条评论");
        }else{
        
       	 viewHodel.allPingLunTextView.setVisibility(View.GONE);//隐藏评论
        }
         
        // 评论列表
        setPingLun(viewHodel, position);
        
        // The listeners capture this holder and keep the position in view tags.
        addLisenter(viewHodel, position);

        // Stored after binding, so the map points at a fully bound row.
        squareMap.put(position,viewHodel);
        return convertView;
    }
    /**
     * Counts of 10000 or more are shown in units of ten thousand with one decimal and a "W"
     * suffix, e.g. 12345 gives "1.2W" and 99960 gives "10.0W"; smaller counts are printed as they
     * are, e.g. 9999. String.format uses the default locale, so the decimal mark can be a comma.
     */
    public String hotToString(int hotDigree) {
		String total_hotdegree;
		if (hotDigree >= 10000) {
			String hotdegree = String.format("%.1f", hotDigree / 10000.0F);
			total_hotdegree = hotdegree + "W";
		} else {
			total_hotdegree = String.valueOf(hotDigree);
		}
		return total_hotdegree;
	}

    private PingLunTopAdapter pingLunTopAdapter;
    /**
     * Overwritten by each setPingLun call, so after a bind it holds only the comments of the last
     * bound row.
     */
    private List<SquareMoreInfoBean.CommentInfo> listCommentInfos;

    /**
     * Builds a new PingLunTopAdapter on each bind over the comment list returned by the bean, so
     * comments added by setPingLunNumber appear once the row is rebound. A null or empty list
     * hides the preview.
     */
    public void setPingLun(ViewHodel viewHodel, int position) {
        viewHodel.listView.setVisibility(View.VISIBLE);
        listCommentInfos = listMorebeans.get(position).getVideoInfo().getComments();
        if (listCommentInfos == null || listCommentInfos.size()<=0) {
            viewHodel.listView.setVisibility(View.GONE);
        } else {
            // Each row keeps its adapter in its own holder, so rows do not overwrite one another's
            // comment lists.
            viewHodel.pingLunTopAdapter = new PingLunTopAdapter(myContext, listCommentInfos);
            viewHodel.listView.setAdapter(viewHodel.pingLunTopAdapter);
            viewHodel.pingLunTopAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Prepares the selected row for playback and decides whether to load now. On mobile data it
     * plays if the user already accepted, opens the confirmation dialog if none is open and the
     * user has not declined, and otherwise shows the error state; on Wi-Fi it plays; with no
     * network it shows a toast and the error state.
     */
    public void startPlayVideo(final ViewHodel selectViewHodel,final int position) {
    	// Set here as well because the tap handler and the dialog buttons load whatever row this
    	// field names when they run.
    	intSelectPosition = position;
        selectViewHodel.textureView.setVisibility(View.VISIBLE);
    	selectViewHodel.textureView.requestLayout();
        selectViewHodel.textureView.invalidate();
        selectViewHodel.textureView.setAlpha(1);
        // The tag holds the row position.
        selectViewHodel.textureView.setTag(position);
        
        
        //播放暂停切换
        selectViewHodel.textureView.setOnClickListener(new View.OnClickListener() {
			
			// Tap on the video: with a live player it toggles pause and play and shows the play
			// icon while paused; if the player is in a state that rejects these calls, the
			// exception sends the row to the error state. With no player, after a stop or an
			// error, it runs the network choice again.
			@Override
			public void onClick(View v) {
		        if(mediaPlayer!=null){
		        	try {
		        		if(mediaPlayer.isPlaying()){
		        			mediaPlayer.pause();
		        			selectViewHodel.palyImageView.setVisibility(View.VISIBLE);
		        		}else{
		        			selectViewHodel.palyImageView.setVisibility(View.GONE);
		        			mediaPlayer.start();
		        		}
					} catch (Exception e) {
						e.printStackTrace();
						setVideoPalyErr(selectViewHodel);
					}
		        }else {
		        	  // Unlike the automatic path below, this path clears isDialogCancle and never
		        	  // tests it, so a tap can reopen the dialog after the user declined it. It
		        	  // loads intSelectPosition, not the captured position.
		        	  if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
		        		    isDialogCancle = false;
		                    if (isGprsPlay) {
		                    	setMediaPlay(selectViewHodel,intSelectPosition);
		                    } else {
		                        if (!isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
		                        	showDiaLog(selectViewHodel);
		                        }
		                    }
		                } else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
		                	setMediaPlay(selectViewHodel,intSelectPosition);
		                } else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
		                    ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接",
		                            Toast.LENGTH_LONG);
		                    setVideoPalyErr(selectViewHodel);
		                }
		        }
			}
		});
        
        // Automatic path, run on each bind of the selected row; getNetWorkStatus is queried again
        // for each comparison.
        if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
            if (isGprsPlay) {
            	setMediaPlay(selectViewHodel,intSelectPosition);
            } else {
                // Declined earlier, or a dialog is already open: no new dialog is shown, and the
                // row goes to the error state.
                if (!isDialogCancle && !isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
                	showDiaLog(selectViewHodel);
                } else {
                	setVideoPalyErr(selectViewHodel);
                }
            }
        } else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
        	setMediaPlay(selectViewHodel,intSelectPosition);
        } else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接",
                    Toast.LENGTH_LONG);
            setVideoPalyErr(selectViewHodel);
        }
    }
    
	 

    /**
     * Entry point for starting a row: stops any player and clears the flags, then selects the row
     * and rebinds so getView calls startPlayVideo for it. The second stopAllPlayVideo finds the
     * player already null and only clears the flags again.
     */
    public void setStartPalyPosition(int position){
       stopAllPlayVideo();
       stopAllPlayVideo();
       intSelectPosition = position;
       notifyDataSetChanged();
    }

    /**
     * The last mobile-data dialog; its isShowing check, together with isShowDialog, keeps only one
     * on screen.
     */
    private AlertDialog alertDialog;
    /**
     * Confirmation before playing on mobile data. Declining sets isDialogCancle and shows the
     * error state; accepting sets isGprsPlay, so later plays skip the dialog, and loads
     * intSelectPosition as it stands when the button is pressed.
     */
    public void showDiaLog(final  ViewHodel viewHodel) {
        isShowDialog = true;
        alertDialog = new AlertDialog.Builder(myContext)
                .setTitle("温馨提示您")
                .setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。")
                .setNegativeButton("取消观看", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isGprsPlay = false;
                        isShowDialog = false;
                        isDialogCancle = true;
                        setVideoPalyErr(viewHodel);
                    }
                }).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowDialog = false;
                isGprsPlay = true;
                isDialogCancle = false;
                setMediaPlay(viewHodel, intSelectPosition);
            }
        }).create();
        // Back presses and outside taps cannot dismiss it, so isShowDialog is always cleared by
        // one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Plays the row's video: a new MediaPlayer on the row's TextureView surface, prepared
     * asynchronously. Once prepared the cover hides, the seek bar and times follow the player and
     * the play is counted on the server.
     */
    private void setMediaPlay(final ViewHodel viewHodel, final int position) {
        // Loading state (spinner on, play icon and controls off, seek bar at 0) is set before any
        // check can fail.
        viewHodel.progressBar.setVisibility(View.VISIBLE);
        viewHodel.palyImageView.setVisibility(View.GONE);
        viewHodel.linearLayout_play.setVisibility(View.GONE);
        viewHodel.viewPlay.setVisibility(View.GONE);
        viewHodel.playSeekBar.setProgress(0);
        // A position outside the list or a null or blank URL ends in a toast and the error state,
        // which also releases any existing player.
        if (position < 0 || listMorebeans.size() <= position || listMorebeans.get(position).getVideoInfo().getUrl() == null
                || TextUtils.isEmpty(listMorebeans.get(position).getVideoInfo().getUrl().trim())) {
            ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
            setVideoPalyErr(viewHodel);
            return;
        }
        // Stops a progress thread left over from the previous player before the field points at a
        // new one.
        seekBarAutoFlag = false;
        try {
            // The old player is released before a new one is made; its late callbacks then fail
            // the identity test in onPrepared.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Plays through the music stream, so the media volume applies.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(myContext, Uri.parse(listMorebeans.get(position).getVideoInfo().getUrl()));
            // Set before prepareAsync so the prepared callback accepts this player.
            isPaly = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Ignores a prepared callback from a player that has since been replaced, or
                    // from one that was stopped while it was preparing.
                    if (mp != mediaPlayer || !isPaly) {
                        return;
                    }
                    try {
                        viewHodel.progressBar.setVisibility(View.GONE);
                        viewHodel.fengMianImageView.setVisibility(View.GONE);
                        viewHodel.tv_hot.setVisibility(View.GONE);
                        viewHodel.linearLayout_play.setVisibility(View.VISIBLE);
                        viewHodel.viewPlay.setVisibility(View.VISIBLE);
                        // Sizes the texture from the video's own dimensions before output starts.
                        setVideoScreen(mp.getVideoWidth(), mp.getVideoHeight(), viewHodel);
                        // The duration in milliseconds becomes the seek bar range, so seek bar
                        // progress values are player positions that can be passed straight to
                        // seekTo.
                        viewHodel.playSeekBar.setMax(mp.getDuration());
                        viewHodel.totalTextView.setText(Utils.getShowTime(mp.getDuration()));
                        // The texture may not have its surface yet; then the player gets it as soon as it comes.
                        if (viewHodel.textureView.isAvailable()) {
                            mp.setSurface(new Surface(viewHodel.textureView.getSurfaceTexture()));
                        } else {
                            // The texture has no surface yet: the surface is attached when it
                            // becomes available, but only if this player is still the current one.
                            viewHodel.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                                @Override
                                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                                    if (mp == mediaPlayer) {
                                        mp.setSurface(new Surface(surface));
                                    }
                                }

                                @Override
                                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                                }

                                @Override
                                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                                    // Returning true lets the TextureView release the
                                    // SurfaceTexture itself.
                                    return true;
                                }

                                @Override
                                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                                }
                            });
                        }
                        // Starts playback and reports one play to the server for each successful
                        // prepare.
                        mp.start();
                        // 播放次数+1
                        playNumberAddToServer(listMorebeans.get(position).getVideoInfo().getId() + "");
                        // A user drag seeks and resumes a paused video; every progress change,
                        // including those from the polling thread, updates the current-time label.
                        viewHodel.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (fromUser && mediaPlayer != null) {
                                    mediaPlayer.seekTo(progress);
                                    if (!mediaPlayer.isPlaying()) {
                                        viewHodel.palyImageView.setVisibility(View.GONE);
                                        mediaPlayer.start();
                                    }
                                }
                                viewHodel.nowTextView.setText(Utils.getShowTime(progress));
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
                        // Order matters: setThread builds the thread, the flag must be true before
                        // start or the loop exits on its first check, and start launches the
                        // polling.
                        setThread(viewHodel);
                        seekBarAutoFlag = true;
                        thread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                        setVideoPalyErr(viewHodel);
                    }
                }
            });
            // End of the video: stops polling and returns the row to its cover with the play icon;
            // the player itself is not released here.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Skips the reset when the player was already stopped or failed.
                    if (isPaly) {
                        seekBarAutoFlag = false;
                        isPaly = false;
                        viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
                        viewHodel.palyImageView.setVisibility(View.VISIBLE);
                        viewHodel.linearLayout_play.setVisibility(View.GONE);
                        viewHodel.viewPlay.setVisibility(View.GONE);
                        viewHodel.tv_hot.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Returning true marks the error as handled, so MediaPlayer does not also call
            // onCompletion.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
                    setVideoPalyErr(viewHodel);
                    return true;
                }
            });
            // Loads without blocking; the listeners above fire when the player is ready, finishes
            // or fails.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource and prepareAsync can throw (bad URI, I/O or illegal state); the row
            // then shows the error state.
            e.printStackTrace();
            ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
            setVideoPalyErr(viewHodel);
        }
    }

    /**
     * Builds the polling thread but does not start it. The Handler is made on the calling thread,
     * which must have a Looper; setMediaPlay calls this from onPrepared, so seek bar updates run
     * on that thread. Each message carries the position in milliseconds in what, and -1 is
     * skipped.
     */
    public void setThread(final ViewHodel viewHodel) {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (-1 != msg.what) {
                    viewHodel.playSeekBar.setProgress(msg.what);
                }
                return false;
            }
        });
        // Each call replaces the field's reference with a new thread.
        thread = new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The loop polls every 200 ms and runs until seekBarAutoFlag is cleared. The
                    // flag is read again before each poll so the thread stops soon after a stop or
                    // an error.
                    do {
                        if (!seekBarAutoFlag) {
                            return;
                        }
                        // Posts only while the video plays, so a paused video leaves the seek bar
                        // where it was.
                        if (mediaPlayer != null && mediaPlayer.isPlaying() && seekBarAutoFlag) {
                            handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
                        }
                        Thread.sleep(200);
                    } while (seekBarAutoFlag);
                    // When the loop ends through its while condition, or after an exception, 0 is
                    // posted, which resets the seek bar and, through onProgressChanged, the time
                    // label; the early return at the top posts nothing.
                    handler.sendEmptyMessage(0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    handler.sendEmptyMessage(0);

                }
            }
        };
    }

    /**
     * Stops playback for the whole list. The flags are cleared first so that pending callbacks and
     * the polling thread stop acting, the selection becomes -1, and the player is stopped, reset,
     * released and dropped. If that sequence throws before the field is nulled, the finally block
     * repeats it once.
     */
    public void stopAllPlayVideo() {
        isPaly = false;
        seekBarAutoFlag = false;
        // With no selection, later rebinds leave every row idle.
        intSelectPosition = -1;
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != mediaPlayer) {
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
     * Puts a row back to its idle look after a failure or refusal: polling and isPaly are cleared,
     * the player is stopped, released and dropped, and the UI reset in finally runs even if
     * stopping throws. intSelectPosition is left as it is, so the row stays selected and a rebind
     * runs startPlayVideo for it again.
     */
    public void setVideoPalyErr(ViewHodel viewHodel) {
        seekBarAutoFlag = false;
        isPaly = false;

        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The texture is hidden, so the cover and the play icon show.
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.progressBar.setVisibility(View.GONE);
            viewHodel.textureView.setVisibility(View.GONE);
            viewHodel.palyImageView.setVisibility(View.VISIBLE);
            viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
            viewHodel.linearLayout_play.setVisibility(View.GONE);
            viewHodel.viewPlay.setVisibility(View.GONE);
            viewHodel.playSeekBar.setProgress(0);
            System.gc();

        }

    }

    //定制视频视图比例
    public void setVideoScreen(int videoWidth, int videoHeight, ViewHodel hodel) {
        // Fits the video inside the square frame of side screenWidth while keeping its aspect
        // ratio: a larger video shrinks by the larger ratio, a smaller one grows by the smaller
        // ratio, and both sizes are rounded up. With screenWidth 1080, a 2160x1080 video gets
        // ratios 2.0 and 1.0, is divided by 2.0 and becomes 1080x540; a 480x360 video gets ratios
        // 2.25 and 3.0, is multiplied by 2.25 and becomes 1080x810. Zero or negative sizes leave
        // the layout unchanged.
        if (!(videoWidth > 0) || !(videoHeight > 0)) {
            return;
        }
        double width = videoWidth;
        double height = videoHeight;
        // Height is also compared with screenWidth because the frame is square.
        if (width > screenWidth || height > screenWidth) {
            //比例大于屏幕-压缩
            float verticalRate = (float) width / screenWidth;
            float horizontalRate = (float) height / screenWidth;
            float videoRate = Math.max(verticalRate, horizontalRate);

            width = Math.ceil(width / videoRate);
            height = Math.ceil(height / videoRate);

        } else {
            //比例小于屏幕-放大
            float verticalRate = (float) screenWidth / (float) width;
            float horizontalRate = (float) screenWidth / (float) height;
            float videoRate = Math.min(verticalRate, horizontalRate);

            width = Math.ceil(videoRate * width);
            height = Math.ceil(videoRate * height);
        }
        // Centered in the frame, so any unused band is split evenly between the two sides.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(width).intValue(),
                Double.valueOf(height).intValue(), Gravity.CENTER);
        hodel.textureView.setLayoutParams(layoutParams);
        try {
            // The scaling mode exists from API 16; the call goes to the field, which in onPrepared
            // is the player just prepared. Exceptions are only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Stores the row position in each clickable view's tag and reads it back on click to find the
     * bean. Because getView inflates a new row each time, the tag and the captured position hold
     * the same value.
     */
    public void addLisenter(final ViewHodel viewHodel, final int position) {

        viewHodel.pinglunButton.setTag(position);
        viewHodel.pinglunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        viewHodel.allPingLunTextView.setTag(position);
        viewHodel.allPingLunTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        // An item click on the comment list uses the list's own tag, the row position, not the
        // index of the clicked comment, so any comment opens the comment page of the video.
        viewHodel.listView.setTag(position);
        viewHodel.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pos = Integer.valueOf(parent.getTag().toString());
                myContext.startActivity(new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(pos).getVideoInfo().getId()));
            }
        });
        // The avatar opens the author's profile only when the adapter allows it; the bean's
        // UserInfo is passed as an extra.
        if (isHeadClick) {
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
        // Tapping the cover selects this row for playback through setStartPalyPosition.
        viewHodel.fengMianImageView.setTag(position);
        viewHodel.fengMianImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = Integer.valueOf(v.getTag().toString());
                setStartPalyPosition(pos);

            }
        });
        // Praise toggle: without a login it opens LoginActivity; otherwise it disables the button
        // until the request finishes, so taps while it is pending are ignored, and the bean's
        // praise flag chooses between adding and cancelling.
        viewHodel.zanButton.setTag(position);
        viewHodel.zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    if (listMorebeans.get(ps).getVideoInfo().isPraise()) {

                        viewHodel.zanButton.setEnabled(false);
                        cancleZanToServer(viewHodel, ps);
                    } else {

                        viewHodel.zanButton.setEnabled(false);
                        zanToServer(viewHodel, ps);
                    }
                }
            }
        });
        // Opens the shared more-actions popup for this row.
        viewHodel.moreButton.setTag(position);
        viewHodel.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                showPopWindow(viewHodel, ps);

            }
        });
        // Sharing requires a login; the popup gets the title wrapped in # signs, the video id as
        // text and the cover URL.
        viewHodel.fenXiangeButton.setTag(position);
        viewHodel.fenXiangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int ps = Integer.valueOf(v.getTag().toString());
                userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId.trim())) {
                    myContext.startActivity(new Intent(myContext, LoginActivity.class));
                } else {
                    SharePopupWindow sharePopupWindow = new SharePopupWindow(myContext);
                    sharePopupWindow.setData(MainActivity.mController, "#" + listMorebeans.get(ps).getVideoInfo().getName() + "#", listMorebeans.get(ps).getVideoInfo().getId() + "", listMorebeans.get(ps).getVideoInfo().getImg(), null);
                    sharePopupWindow.showAtLocation(viewHodel.view, Gravity.BOTTOM, 0, 0);
                }

            }
        });
        // Both type branches act the same: a followed author needs confirmation before being
        // unfollowed, and an unfollowed one is followed at once. No login check is made here.
        viewHodel.iv_guanzhu.setTag(position);
        viewHodel.iv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                if (1 == type) {
                    if (listMorebeans.get(ps).getUserInfo().isFocus()) {

                        showSureDialog(ps, v, viewHodel.iv_guanzhu);
                    } else {
                        guanZhuToServer(Integer.valueOf(v.getTag().toString()), viewHodel.iv_guanzhu);
                    }
                } else {
                    if (listMorebeans.get(ps).getUserInfo().isFocus()) {

                        showSureDialog(ps, v, viewHodel.iv_guanzhu);
                    } else {
                        guanZhuToServer(Integer.valueOf(v.getTag().toString()), viewHodel.iv_guanzhu);
                    }

                }
            }
        });
        // Uses the captured position rather than the tag; both are equal for these freshly
        // inflated rows.
        viewHodel.btn_zanNum.setTag(position);
        viewHodel.btn_zanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myContext, ZanListActivity.class);
                intent.putExtra("queryType", 3);  // 查询条件
                intent.putExtra("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");  // 视频ID
                myContext.startActivity(intent);
            }
        });


    }

    /**
     * Confirmation before unfollowing. The position parameter only supplies the author name for
     * the message; the request reads the position from the clicked view's tag. The negative button
     * only closes the dialog.
     */
    public void showSureDialog(final int position, final View v, final ImageView iv_guanzhu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        builder.setTitle("提示").setMessage("确认要取消关注“" + listMorebeans.get(position).getUserInfo().getNickName() + "”").
                setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        quXiaoGuanZhuToServer(Integer.valueOf(v.getTag().toString()), iv_guanzhu);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Builds the full-screen more-actions popup once. It is focusable, closes on an outside touch,
     * has a translucent dark background and hides the navigation bar. The delete row shows only
     * for the viewer's own videos, and the cancel row just dismisses the popup.
     */
    public void initMorePoupWindow() {
        View view = LayoutInflater.from(myContext).inflate(R.layout.layout_jubao_poupwindow, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        view.setFitsSystemWindows(true);
        view.setFitsSystemWindows(true);
        // Lays the content out as if the navigation bar were gone and hides that bar while the
        // popup shows.
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        view.setSystemUiVisibility(mUIFlag);

        morePopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        morePopupWindow.setFocusable(true);//要为popWindow设置一个背景才有效,设置可以获取焦点
        morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        morePopupWindow.setOutsideTouchable(true);
        // ARGB black with alpha 0x88 (136 of 255); having any background is what lets outside
        // touches and back dismiss the popup.
        morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));

        // 我们需要设置一下popupwindow的背景才能使它具有般windows的属性，比如，点击空白处或者back键 会使它dismiss
        jubaoTextView = (TextView) view.findViewById(R.id.textView_jubao);
        shouCangTextView = (TextView) view.findViewById(R.id.textView_shoucang);
        shanChuTextView = (TextView) view.findViewById(R.id.textView_shanchu);
        View shanchu = view.findViewById(R.id.view_shanchu);
        if (isMySelf) {
            shanchu.setVisibility(View.VISIBLE);
            shanChuTextView.setVisibility(View.VISIBLE);
        } else {
            shanChuTextView.setVisibility(View.GONE);
            shanchu.setVisibility(View.GONE);
        }
        TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);
        quxiaoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
            }
        });
    }

    /**
     * Retags the three rows with the current position and rebinds their listeners on every show,
     * since the collect row's text and action depend on the item. Collecting and reporting need a
     * login; uncollecting and deleting do not check for one here.
     */
    public void showPopWindow(final ViewHodel viewHodel, final int position) {
        if (morePopupWindow == null) {
            initMorePoupWindow();
        }
        shouCangTextView.setTag(position);
        jubaoTextView.setTag(position);
        shanChuTextView.setTag(position);
        // The bean's collect flag, which the collect requests set on success, decides both the
        // label and which request runs.
        if (listMorebeans.get(position).getVideoInfo().isCollect()) {
            shouCangTextView.setText("取消收藏");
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

        shanChuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopupWindow.dismiss();
                final int ps = Integer.valueOf(v.getTag().toString());
                showDeleteDialog(ps);

            }
        });
        // Shown at the bottom of the window, using the row's root view as the anchor.
        morePopupWindow.showAtLocation(viewHodel.view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 点赞
     *
     * @param viewHodel
     * @param position
     */
    private void zanToServer(final ViewHodel viewHodel, final int position) {
        // Adds a praise. With no network the button is re-enabled at once, since the click handler
        // disabled it; otherwise both callbacks re-enable it. A reply counts as success only when
        // its code field, trimmed, equals "0"; optString returns "" for a missing field, which
        // fails that test.
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
            viewHodel.zanButton.setEnabled(true);
        } else {
            // userId is added only when it is not blank; the click handler already required a
            // login.
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoserver.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        viewHodel.zanButton.setEnabled(true);
                        if (null != responseInfo) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    // On success the new count comes from the bean, not the label,
                                    // e.g. 7 becomes 8, and both the row and the bean are updated
                                    // so a rebind shows the same state.
                                    if (null != code && "0".equals(code.trim())) {
                                        int zanNum = listMorebeans.get(position).getVideoInfo().getPraiseNum() + 1;
                                        viewHodel.zanButton.setSelected(true);
                                        viewHodel.btn_zanNum.setText(String.valueOf(zanNum));
                                        listMorebeans.get(position).getVideoInfo().setPraise(true);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNum);
                                    } else {
                                        // A failure reply shows the server's message when there is
                                        // one, and a generic toast otherwise.
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
        // Mirror of zanToServer for removing a praise, with the same button enabling and reply
        // rules.
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
            viewHodel.zanButton.setEnabled(true);
        } else {
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoserver.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        viewHodel.zanButton.setEnabled(true);
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        viewHodel.zanButton.setEnabled(true);
                        if (null != responseInfo) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (null != json && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String code = jsonObject.optString("code");
                                    String msg = jsonObject.optString("msg");
                                    if (null != code && "0".equals(code.trim())) {
                                        // The bean's count drops by one, e.g. 8 becomes 7, and the
                                        // row and the bean are both updated.
                                        int zanNum = listMorebeans.get(position).getVideoInfo().getPraiseNum() - 1;
                                        viewHodel.zanButton.setSelected(false);
                                        viewHodel.btn_zanNum.setText(String.valueOf(zanNum));
                                        listMorebeans.get(position).getVideoInfo().setPraise(false);
                                        listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNum);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
        // Reports the video while a modal progress dialog shows; success only shows a toast and
        // leaves the bean unchanged.
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // ProgressDialog.show already displays the dialog; the stored reference lets the
            // callbacks cancel it.
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交举报信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoserver.example/twitter/v2/service/user/report/toReport", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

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
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "举报成功", Toast.LENGTH_LONG);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
        // Collects the video behind a progress dialog; on success the bean's collect flag is set,
        // so the next popup offers uncollect.
        int netType = Utils.getNetWorkStatus(myContext);
        if (netType == Contants.NETWORK_NONE) {
            ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交收藏信息,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap();
            userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
            if (null != userId && !TextUtils.isEmpty(userId.trim())) {
                params.put("userId", userId);
            }
            params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
            try {
                NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoserver.example/twitter/v2/service/user/collectService/toCollect", params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String errorMsg) {
                        progressDialog.cancel();
                        ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                    }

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
                                    if (null != code && "0".equals(code.trim())) {
                                        ToastAlone.showToast((Activity) myContext, "收藏成功", Toast.LENGTH_LONG);
                                        listMorebeans.get(position).getVideoInfo().setCollect(true);
                                    } else {
                                        if (null != msg && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                // A request that cannot even be sent still closes the progress dialog so the
                // screen is not left blocked.
                progressDialog.cancel();
                ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 删除视频前的确认对话框
     *
     * @param position
     */
    public void showDeleteDialog(final int position) {
        // Asks before deleting; only the confirm button sends the request.
        new AlertDialog.Builder(myContext)
                .setTitle("提示")
                .setMessage("确认要删除视频“" + listMorebeans.get(position).getVideoInfo().getName() + "”")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                )
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideoToServer(position);
                    }
                })
                .show();
    }

    /**
     * 更新评论数量
     */
    public void setPingLunNumber(int intSelectPosition, SquareMoreInfoBean.CommentInfo commentInfo) {
        // Adds a new comment to the item at the given position; the parameter hides the field of
        // the same name. With a null comment or a position past the end nothing happens.
        if (null != commentInfo && listMorebeans.size() > intSelectPosition) {
            int commentNum = listMorebeans.get(intSelectPosition).getVideoInfo().getCommentNum();
            List<SquareMoreInfoBean.CommentInfo> lists = listMorebeans.get(intSelectPosition).getVideoInfo().getComments();
            // With an existing preview the new comment goes first and the list is cut back to
            // three, e.g. 3 comments become 4 and the last one is removed; the count rises by one.
            if (null != lists && lists.size() > 0) {
                lists.add(0, commentInfo);
                if (lists.size() > 3) {
                    lists.remove(lists.size() - 1);
                }
                commentNum += 1;
                listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNum);
                listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists);
            } else {
                // With no preview a new one-item list is made and the count is set to 1 rather
                // than incremented.
                List<SquareMoreInfoBean.CommentInfo> newComments = new ArrayList<>();
                newComments.add(commentInfo);
                commentNum = 1;
                listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNum);
                listMorebeans.get(intSelectPosition).getVideoInfo().setComments(newComments);
            }
            // Rebinds all rows; if a video is selected, its row runs startPlayVideo again.
            notifyDataSetChanged();
        }
    }

	/** 取消收藏 到服务器上 */
	private void quXiaoShouCangToServer(final int position)
	{
		// Uncollects behind a progress dialog; on success the bean's collect flag is cleared, so
		// the next popup offers collect again.
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == Contants.NETWORK_NONE)
		{
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		}
		else
		{
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消收藏,请稍后...");
			progressDialog.show();

			// 取消收藏
			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim()))
			{

				params.put("userId", userId);// 用户ID

			}
			params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");// 视频ID

			try
			{
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.videoapp.example/twitter/v2/service/user/collectService/cancelCollect", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException error, String errorMsg)
							{
								progressDialog.cancel();
								ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								progressDialog.cancel();

								if (responseInfo != null)
								{
									String json = responseInfo.result;
									LogUtils.e("json-->" + json);

									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												ToastAlone.showToast((Activity) myContext, "取消成功", Toast.LENGTH_LONG);

												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(position);
												// Only the flag changes here; the popup reads it on
												// its next show.
												moreBean.getVideoInfo().setCollect(false);
											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
												}
												else
												{
													ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
												}
											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
										}
									}
									else
									{
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
									}

								}
								else
								{
									ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}

	}

	/** 删除视频*/
	private void deleteVideoToServer(final int position)
	{
		// Deletes the video on the server behind a progress dialog.
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == Contants.NETWORK_NONE)
		{

			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		}
		else
		{
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在删除,请稍后...");
			progressDialog.show();

			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim()))
			{
				params.put("userId", userId);

			}
			params.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");

			try
			{
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.videoapp.example/twitter/v2/service/user/video/delete", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException error, String errorMsg)
							{

								progressDialog.cancel();
								ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{

								progressDialog.cancel();

								if (responseInfo != null)
								{
									String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												// On success the text "delete-" plus the position is
												// posted on the default EventBus; this method
												// neither changes listMorebeans nor notifies the
												// adapter.
												ToastAlone.showToast((Activity) myContext, "删除成功", Toast.LENGTH_LONG);

												// 发送EventBus
												EventBus.getDefault().post(String.valueOf("delete-" + position));
											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
												}
												else
												{
													ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
										}
									}
									else
									{
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
									}
								}
								else
								{
									ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
								}

							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();

				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/** 播放次数+1 */
	public void playNumberAddToServer(String videoId)
	{

		// Reports a play. It is skipped without a network, failures are ignored and the reply is
		// only logged, so playback does not depend on it.
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus != Contants.NETWORK_NONE)
		{

			try
			{
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("videoId", videoId);

				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.videoapp.example/twitter/v2/service/pub/video/hits",
						params, new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException error, String errorMsg)
							{}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								if (responseInfo != null)
								{
									String json = responseInfo.result;
									LogUtils.e("json-->playNumberAddToServer" + json);

								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
			}

		}
	}

	/** 关注用户 */
	public void guanZhuToServer(final int position, final ImageView iv_guanzhu)
	{
		// Follows the item's author behind a progress dialog; the author id is sent as focusId.
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == Contants.NETWORK_NONE)
		{
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
		}
		else
		{
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在关注,请稍后...");
			progressDialog.show();

			// 关注用户
			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim()))
			{
				params.put("userId", userId);// 用户ID

			}
			params.put("focusId", listMorebeans.get(position).getUserInfo().getId() + "");// 被关注者Id

			try
			{
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.videoapp.example/twitter/v2/service/user/focus/addFocus", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException error, String errorMsg)
							{
								progressDialog.cancel();
								ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{
								progressDialog.cancel();
								if (responseInfo != null)
								{
									String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											if (code != null && "0".equals(code.trim()))
											{// 成功

												ToastAlone.showToast(myContext, "关注成功", Toast.LENGTH_LONG);

												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(position);
												// The bean and the icon that was passed in are both
												// updated, then notifyDataSetChanged rebinds all
												// rows from the beans.
												moreBean.getUserInfo().setFocus(true);
												// 更新适配器

												iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
												notifyDataSetChanged();
											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast(myContext, msg, Toast.LENGTH_LONG);
												}
												else
												{
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
										}
									}
									else
									{
										ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
									}
								}
								else
								{
									ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/** 取消关注用户 */
	private void quXiaoGuanZhuToServer(final int position, final ImageView iv_guanzhu)
	{
		// Unfollows the author; it is called only from the confirmation dialog in showSureDialog.
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == Contants.NETWORK_NONE)
		{
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
		}
		else
		{
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消关注,请稍后...");
			progressDialog.show();

			// 取消关注
			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim()))
			{

				params.put("userId", userId);// 用户ID

			}
			params.put("focusId", listMorebeans.get(position).getUserInfo().getId() + "");// 被关注者Id

			try
			{
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.videoapp.example/twitter/v2/service/user/focus/cancelFocus",
						params, new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException error, String errorMsg)
							{
								progressDialog.cancel();
								ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo)
							{

								progressDialog.cancel();
								if (responseInfo != null)
								{
									String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												ToastAlone.showToast(myContext, "取消成功", Toast.LENGTH_LONG);
												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(position);
												// Clears the flag, so the row shows the follow icon
												// again and the next tap follows without asking for
												// confirmation.
												moreBean.getUserInfo().setFocus(false);
												iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
												notifyDataSetChanged();

											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast(myContext, msg, Toast.LENGTH_LONG);
												}
												else
												{
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
										}
									}
									else
									{
										ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
									}
								}
								else
								{
									ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}

	}

	/** 列表项的控件持有者 */
	public class ViewHodel
	{

		TextView allPingLunTextView;// 全部评论
		View viewPlay;// play view
		LinearLayout linearLayout_play;// 播放，进度条准备的layout
		SeekBar playSeekBar;// 播放条
		/**
		 * This row's own comment preview adapter, set by setPingLun.
		 */
		PingLunTopAdapter pingLunTopAdapter;
		TextView nowTextView;// 当前播放时间
		TextView totalTextView;// 总长度
		ImageView vImageView;// V
		/**
		 * Looks up all row views once per inflation. As an inner class it reads screenWidth to
		 * make the video frame a square of that side, e.g. 1080x1080 on a screen 1080 pixels wide,
		 * which is the area setVideoScreen fits the video into.
		 */
		public ViewHodel(View view)
		{
			this.view = view;
			linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout_square_more);

			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			timeTextView = (TextView) view.findViewById(R.id.textView_video_time);
			videoNameTextView = (TextView) view.findViewById(R.id.textView_video_name);
			zanButton = (Button) view.findViewById(R.id.button_zan);
			// 评论
			pinglunButton = (Button) view.findViewById(R.id.button_pinglun);

			moreButton = (ImageButton) view.findViewById(R.id.imButton_more);

			listView = (NoScrollListView) view.findViewById(R.id.listview_all_pinglun);

			fengMianImageView = (ImageView) view.findViewById(R.id.imageView_video_fengmian);

			// 相对布局
			squareFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout_square_more);
			// 正方形
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
			squareFrameLayout.setLayoutParams(params);

			progressBar = (ProgressBar) view.findViewById(R.id.video_progressbar);

			palyImageView = (ImageView) view.findViewById(R.id.imageView_play);

			fenXiangeButton = (ImageButton) view.findViewById(R.id.imButton_fenxiang);

			textureView = (TextureView) view.findViewById(R.id.textureView);
			vImageView = (ImageView) view.findViewById(R.id.imageView_v);
			totalTextView = (TextView) view.findViewById(R.id.textView_totalTime);
			nowTextView = (TextView) view.findViewById(R.id.textView_nowTime);
			playSeekBar = (SeekBar) view.findViewById(R.id.seekBar_video_play);

			linearLayout_play = (LinearLayout) view.findViewById(R.id.linearLayout_play_video);
			viewPlay = view.findViewById(R.id.view_play);

			iv_guanzhu = (ImageView) view.findViewById(R.id.iv_guanzhu);
			btn_zanNum = (Button) view.findViewById(R.id.btn_zanNum);
			tv_hot = (TextView) view.findViewById(R.id.tv_hot);
			allPingLunTextView = (TextView) view.findViewById(R.id.textView_all_pinglun);
		}

		public CircleImageView headImageView;

		public TextView userNameTextView;

		public TextView timeTextView;

		public TextView videoNameTextView;

		Button zanButton;

		Button pinglunButton;

		ImageButton moreButton;

		NoScrollListView listView;

		ImageView fengMianImageView;

		FrameLayout squareFrameLayout;

		ProgressBar progressBar;

		ImageView palyImageView;

		ImageButton fenXiangeButton;

		/**
		 * Receives the shared player's output; it is visible only on the selected row.
		 */
		public TextureView textureView;

		public LinearLayout linearLayout;

		/**
		 * Root view of the row; the popups use it as their anchor.
		 */
		public View view;

		ImageView iv_guanzhu;// 关注
		Button btn_zanNum;// 赞个数
		TextView tv_hot;// 热门
	}

}
