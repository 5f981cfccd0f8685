/*
 * Plays one featured video with like, comment, collect and share controls, above a two-page pager
 * whose pages mirror a two-button radio group. Content arrives through EventBus: a posted
 * GuestFilmVo fills the counters and cover image and, when it carries a non-blank qqUrl, becomes
 * videoUri and starts playback. Playback builds a fresh MediaPlayer in palyVideo, prepares it
 * asynchronously and attaches it to the SurfaceView, and a hit is reported to the server once it
 * starts. The mediaPlayer, videoUri, guestFilmVo and isPaly fields are shared with the lifecycle
 * hooks, which release the player on pause, hide or destroy and rebuild it on resume or show. Like
 * and collect buttons post to the backend and, on a response code of "0", flip the local flags,
 * counts and button selection.
 */
package com.example.cloudvideo.module.theatre;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SmallTheatreInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.theatre.adapter.SmallTheatreAdapter;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONObject;

public class SmallTheatreFragment extends Fragment implements OnCheckedChangeListener,OnClickListener{

	//分享
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Built in initData and registered on mController, so every share made through this controller
	 * reports back here; an eCode of 200 counts as success and any other code as failure.
	 */
	private SnsPostListener snsPostListener;
	
	/**
	 * Holds two buttons that stay in step with the two pager pages; each side updates the other
	 * through onPageSelected and onCheckedChanged.
	 */
	private RadioGroup radioGroup;
	private ViewPager jiaBinViewPager;
	
	/**
	 * Created with getChildFragmentManager, so the page fragments are nested under this fragment
	 * rather than the host activity.
	 */
	private SmallTheatreAdapter smallAdapter;
	
	//点赞
	private Button zanButton;
	//评论
	private Button pingLunButton;
	//分享
	private ImageButton fenXiangButton;
	//收藏
	private ImageButton shouCangButton;
	//播放次数
	private TextView palyNumberTextView;
	//视频封面
	private ImageView fengMianImageView;
	//视频显示
	private SurfaceView surfaceView;
	//播放地址
	private Uri videoUri;
	//播放器
	private MediaPlayer mediaPlayer;
	//surfaceView容器
	private SurfaceHolder surfaceHolder;
	//加载进度条
	private ProgressBar progressBar;
	//播放按钮
	private ImageView playImageView;
	//小剧场视图
	private View smallTheatreView;
	//整个容器
	private RelativeLayout relativeLayout;
	//当前item
	private int intJiaBinType = 1;
	//视频数据
	private SmallTheatreInfoBean.GuestFilmVo guestFilmVo;
	//用于判定是否播放视频，如果隐藏直接停止并且释放播放器
	private boolean isPaly = true;
	//图片加载
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_video_moren)
	.showImageOnFail(R.drawable.icon_video_moren)
	.showImageForEmptyUri(R.drawable.icon_video_moren)
	.resetViewBeforeLoading(true)
	.build();
	//网络请求
	private HttpUtils httpUtils;
	/**
	 * Rebuilt by each network call, so this and httpUtils only ever describe the most recent
	 * request.
	 */
	private RequestParams requestParams;
	/**
	 * Points at the most recent modal dialog; the request callbacks cancel it, and onDestroy
	 * cancels it if the fragment goes away mid-request.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Re-read from SPUtils on every click, so the like and collect requests send the login id that
	 * is current at the moment of the tap.
	 */
	private String userId;
	
	/**
	 * Sets keep-screen-on on the host window and registers with EventBus so both event handlers
	 * below can receive posts; onDestroy undoes the registration, and the two must stay paired.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//保持屏幕常亮
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//注册事件
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept in a field because initViews finds every child through it and the share popup uses
		// it as its anchor.
		smallTheatreView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_theatre_fragment, container, false);
		return smallTheatreView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initViews must fill the view fields before initData sets the pager
		// adapter and before addListener attaches listeners to those same views.
		initViews();
		initData();
		addListener();
	}
	
	@Override
	public void onPause() {
		// Releases the player outright rather than pausing it, so there is no paused position to
		// come back to; the views are reset to the cover-and-play-button state.
		MobclickAgent.onPageEnd("SmallTheatreFragment");
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		fengMianImageView.setVisibility(View.VISIBLE);
		playImageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		surfaceView.setVisibility(View.GONE);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("SmallTheatreFragment");
		//播放时候从后台回来
		if(videoUri!=null&&isPaly){
			// Runs only when a video has been received and the fragment is not hidden, and because
			// onPause released the player, playback starts again from the beginning.
			palyVideo();
		}
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Hands the result to the share SSO handler registered for this request code so a sign-in
		 // started by sharing can finish; codes with no handler are passed over.
		 UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		 if(ssoHandler != null){
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		 }
	}
	
	private void initViews(){
		jiaBinViewPager = (ViewPager) smallTheatreView.findViewById(R.id.viewPaget_juchang);
		radioGroup = (RadioGroup) smallTheatreView.findViewById(R.id.radioGroup_juchang);
		
		//播放次数
		palyNumberTextView = (TextView) smallTheatreView.findViewById(R.id.textView_bofang_number);
		//收藏
		shouCangButton = (ImageButton) smallTheatreView.findViewById(R.id.imButton_shou_cang);
		//点赞
		zanButton = (Button) smallTheatreView.findViewById(R.id.button_zan);
		//评论
		pingLunButton = (Button) smallTheatreView.findViewById(R.id.button_pinglun);
		//视频surfaceView
		surfaceView = (SurfaceView) smallTheatreView.findViewById(R.id.surfaceView);
		//视频封面
		fengMianImageView = (ImageView) smallTheatreView.findViewById(R.id.imageView_juchang);
		//加载进度条
		progressBar = (ProgressBar) smallTheatreView.findViewById(R.id.video_progressbar);
		//播放按钮
		playImageView = (ImageView) smallTheatreView.findViewById(R.id.imageView_play);
		//分享
		fenXiangButton = (ImageButton) smallTheatreView.findViewById(R.id.imButton_fenxiang);
		//播放布局
		relativeLayout = (RelativeLayout) smallTheatreView.findViewById(R.id.realyout_small);
		// The player area is square minus a little height: on a 1080-pixel-wide screen it becomes
		// 1080 wide by 1060 high.
		int mWidth = Utils.getScreenWithAndHeight(getActivity())[0];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mWidth, mWidth-20);
		relativeLayout.setLayoutParams(layoutParams);
		
	}
	
	private void initData(){
		//友盟分享
		mController.setShareContent("友盟社会化组件（SDK）让移动应用快速整合社交分享功能，http://www.umeng.com/social");
		// These five targets are the platforms offered by the share controller.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.QZONE,SHARE_MEDIA.DOUBAN);
		mController.setShareMedia(new UMImage(getActivity(),R.drawable.ic_launcher));
		snsPostListener = new SnsPostListener() {
			
			@Override
			public void onStart() {
				ToastAlone.showToast(getActivity(), "开始分享...", Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (200 == eCode) {
					ToastAlone.showToast(getActivity(), "分享成功", Toast.LENGTH_SHORT);
				}else {
					ToastAlone.showToast(getActivity(), "分享失败", Toast.LENGTH_SHORT);
				}
			}
		};
		mController.registerListener(snsPostListener);
		// Type 1 goes with page 0, which the pager shows first, so the two start out consistent.
		intJiaBinType = 1;
		smallAdapter = new SmallTheatreAdapter(getChildFragmentManager());
		jiaBinViewPager.setAdapter(smallAdapter);
	}
	
	private void addListener(){
		//界面选择监听
		jiaBinViewPager.setOnPageChangeListener(new SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				// Page 0 checks the current-guests button and sets type 1; page 1 checks the
				// past-guests button and sets type 0. The same mapping is applied in reverse by
				// onCheckedChanged.
				switch (position) {
				case 0:
					radioGroup.check(R.id.raButton_benqi_jiabin);
					intJiaBinType = 1;
					break;
				case 1:
					radioGroup.check(R.id.raButton_lishi_jiabin);
					intJiaBinType = 0;
					break;
				default:
					break;
				}
			}
		});
		radioGroup.setOnCheckedChangeListener(this);
		zanButton.setOnClickListener(this);
		pingLunButton.setOnClickListener(this);
		fenXiangButton.setOnClickListener(this);
		shouCangButton.setOnClickListener(this);
		playImageView.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Moves the pager to match the checked button and sets the type with the same 0→1, 1→0
		// pairing used when the page changes.
		switch (checkedId) {
		case R.id.raButton_benqi_jiabin:
			jiaBinViewPager.setCurrentItem(0);
			intJiaBinType = 1;
			break;
		case R.id.raButton_lishi_jiabin:
			jiaBinViewPager.setCurrentItem(1);
			intJiaBinType = 0;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A null or blank stored id means no one is signed in, and the like and share paths then
		// open LoginActivity instead.
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		//点赞
		if(v==zanButton){
			if(userId==null||TextUtils.isEmpty(userId.trim())){
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				// A video id of 0 is treated as no video loaded yet, so the tap does nothing.
				if(guestFilmVo!=null&&guestFilmVo.getVideoId()!=0){
					// The current praise flag decides the direction: already liked sends a cancel,
					// otherwise a like.
					if(guestFilmVo.isPraise()){
						cancleZanToServer();
					}else{
						zanToServer();
					}
				}
			}
		}
		//评论
		if(v==pingLunButton){
			if(guestFilmVo!=null&&guestFilmVo.getVideoId()!=0){
				startActivity(new Intent(getActivity(),PingLunActivity.class).putExtra("videoId", guestFilmVo.getVideoId()));
			}
		}
		//收藏
		if(v==shouCangButton){
			if(guestFilmVo!=null&&guestFilmVo.getVideoId()!=0){
				// The current collect flag chooses between removing and adding the collection.
				if(guestFilmVo.isCollect()){
					quXiaoShouCangToServer();
				}else{
					shouCangToServer();
				}
			}
		}
		//播放
		if(v==playImageView){
			if(videoUri!=null){
				// palyVideo discards any existing player, so tapping play restarts from the start.
				palyVideo();
			}
		}
		//分享
		if(v==fenXiangButton){
			if(userId==null||TextUtils.isEmpty(userId.trim())){
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}else if(guestFilmVo!=null){
				SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
				sharePopupWindow.setData(mController, guestFilmVo.getIntro(), "" + guestFilmVo.getVideoId(), guestFilmVo.getVideoImg(), null);
				sharePopupWindow.showAtLocation(smallTheatreView, Gravity.BOTTOM, 0, 0);
			}
		}
		
	}
	
	 /**
	  * 隐藏
	  */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// isPaly is cleared so onResume will not restart playback while the fragment stays hidden;
		// the player is released the same way as in onPause.
		if(hidden){
			isPaly = false;
			if(mediaPlayer!=null){
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			fengMianImageView.setVisibility(View.VISIBLE);
			playImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.GONE);
		}else{
			// Coming back into view sets isPaly again and restarts playback from the beginning if
			// a video address is known.
			isPaly = true;
			//播放时候从后台回来
			if(videoUri!=null){
				palyVideo();
			}
		}
		super.onHiddenChanged(hidden);
	}
	 
	/**
	 * 更新到界面
	 */
	public void upDataToUi(){
		// Expects guestFilmVo to be set; the event handler only calls it after storing a non-null
		// value. Counts are shown as plain decimal text.
		zanButton.setText(guestFilmVo.getPraiseNum()+"");
		if(guestFilmVo.isPraise()){
			zanButton.setSelected(true);;
		}else{
			zanButton.setSelected(false);
		}
		palyNumberTextView.setText(guestFilmVo.getHits()+"");
		pingLunButton.setText(guestFilmVo.getCommentNum()+"");
		if(guestFilmVo.isCollect()){
			shouCangButton.setSelected(true);
		}else{
			shouCangButton.setSelected(false);
		}
		// Loads the cover with the shared options, which show the default video image while
		// loading, on failure or for an empty URL.
		ImageLoader.getInstance().displayImage(guestFilmVo.getVideoImg(), fengMianImageView, videoDisplayImageOptions);
	}
	
	/**
	 * 设置surfaceView的参数
	 */
	@SuppressWarnings("deprecation")
	public void setSurfaceView(){
		// Called from palyVideo right after prepareAsync, so surfaceHolder is assigned before
		// onPrepared passes it to setDisplay.
		surfaceView.setVisibility(View.VISIBLE);
		//绑定surfaceHolder
		surfaceHolder = surfaceView.getHolder();
		//设置surface缓冲模式
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		//SurfaceView始终保持屏幕
		surfaceHolder.setKeepScreenOn(true);
		//监听
		surfaceHolder.addCallback(new Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Once the surface is gone the player has nowhere to draw, so it is released and
				// the cover is shown again.
				if(mediaPlayer!=null){
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				surfaceView.setVisibility(View.GONE);
				fengMianImageView.setVisibility(View.VISIBLE);
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {
			}
		});
		surfaceView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A press toggles pause and resume on the current player, showing the play icon
				// while paused; with no player it rebuilds one through palyVideo when an address
				// is known.
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					if(mediaPlayer!=null){
						if(mediaPlayer.isPlaying()){
							mediaPlayer.pause();
							playImageView.setVisibility(View.VISIBLE);
						}else{
							fengMianImageView.setVisibility(View.GONE);
							playImageView.setVisibility(View.GONE);
							mediaPlayer.start();
						}
					}else{
						if(videoUri!=null){
							palyVideo();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				}		
				return false;
			}
		});
	}
	
	/**
     * 播放视频
     */
	public void palyVideo(){
    	// Releasing any previous player first keeps at most one player alive, which the other
    	// methods rely on when they read the mediaPlayer field.
    	if(mediaPlayer!=null){
    		mediaPlayer.stop();
    		mediaPlayer.release();
    		mediaPlayer = null;
    	}
    	// While preparing, the play icon is hidden and the spinner shown over the cover, which
    	// stays up until onPrepared hides it.
    	playImageView.setVisibility(View.GONE);
    	progressBar.setVisibility(View.VISIBLE);
    	fengMianImageView.setVisibility(View.VISIBLE);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// Either call may throw; the catch resets the views and shows a toast, but the
			// listeners below are still attached to the new player.
			mediaPlayer.setDataSource(getActivity(), videoUri);
			// prepareAsync returns at once, and the actual start happens later in onPrepared.
			mediaPlayer.prepareAsync();
			setSurfaceView();
		}catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
			setVideoPalyErr();
		}
		// After completion the player is kept, so tapping the surface calls start on it again,
		// while the play icon goes through palyVideo and builds a new one.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				fengMianImageView.setVisibility(View.VISIBLE);
				playImageView.setVisibility(View.VISIBLE);
			}
		});
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
				fengMianImageView.setVisibility(View.GONE);
				playImageView.setVisibility(View.GONE);
				try {
					// Reads the field rather than mp, so it acts on whichever player the fragment
					// currently holds.
					if (mediaPlayer != null) {
						mediaPlayer.start();
						// 设置显示视频显示在SurfaceView上
						mediaPlayer.setDisplay(surfaceHolder);
						mediaPlayer.setScreenOnWhilePlaying(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
						setVideoPalyErr();
						ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					}
				} finally {
					// The hit is reported only if the player is actually playing after start,
					// whether or not an exception was caught.
					if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
						playNumberAddToServer();
					}
				}
			}
		});
		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// what and extra are checked independently, so a single report can match a case in
				// each switch and run the error reset twice.
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					break;
				}
				switch (extra) {
				case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					break;
				case MediaPlayer.MEDIA_ERROR_MALFORMED:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "不支持的视频格式", Toast.LENGTH_LONG);
					break;
				// An IO error gets a network-specific message, and a malformed stream gets a
				// format message; the other listed codes use the generic load-failure text.
				case MediaPlayer.MEDIA_ERROR_IO:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "网络链接失败,请检查网络", Toast.LENGTH_LONG);
					break;
				case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
					setVideoPalyErr();
					ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					break;
				}
				// Returning false means the platform treats the error as unhandled and also calls
				// the OnCompletionListener, which shows the cover and play icon.
				return false;
			}
		});
    }
    
    /**
     * 播放出现错误
     */
    public void setVideoPalyErr(){
    	// Restores the idle cover-and-play state without releasing the player, so a later play tap
    	// or surface tap decides what happens to it.
    	progressBar.setVisibility(View.GONE);
    	surfaceView.setVisibility(View.GONE);
    	playImageView.setVisibility(View.VISIBLE);
		fengMianImageView.setVisibility(View.VISIBLE);
    }
    
    //用于接收数据并刷新
  	@Subscribe
  	public void onEventMainThread(SmallTheatreInfoBean.GuestFilmVo guestFilmVo) {
  		// Stores the posted video and refreshes the counters and cover before any playback starts.
  		if(guestFilmVo!=null){
  			this.guestFilmVo = guestFilmVo;
  			if(guestFilmVo!=null){
  				upDataToUi();
  				// Only a non-blank qqUrl replaces videoUri and starts playback; otherwise the
  				// previous address stays in place even though the counters now show the new video.
  				if(guestFilmVo.getQqUrl()!=null&&!TextUtils.isEmpty(guestFilmVo.getQqUrl().trim())){
		  			videoUri = Uri.parse(guestFilmVo.getQqUrl().trim());
		  			if(videoUri!=null){
						palyVideo();
					}else{
						ToastAlone.showToast(getActivity(), "视频加载失败", Toast.LENGTH_LONG);
					}
  				}
  			}
  		}
  	}
  	
  	/**
	 * 评论数量更改更新
	 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo){
		//PingLunActivity发表评论后发出, createTime为视频id
		if(commentInfo!=null&&guestFilmVo!=null&&guestFilmVo.getVideoId()==commentInfo.getCreateTime()){
			guestFilmVo.setCommentNum(guestFilmVo.getCommentNum()+1);
			pingLunButton.setText(guestFilmVo.getCommentNum()+"");
		}
	}
	
	/**
	 * 收藏请求接口
	 */
	private void shouCangToServer(){
		// With no network only a toast is shown and no request is made.
		if(Utils.getNetWorkStatus(getActivity())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
		}else{
			progressDialog = ProgressDialog.show(getActivity(),
					"稍后", "正在提交收藏信息,请稍后...");
			progressDialog.show();
			requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("userId", userId);
			// The video id is sent as a decimal string alongside the userId read in onClick.
			requestParams.addBodyParameter("videoId", guestFilmVo.getVideoId()+"");
			// Each request gets its own client with a 30-second timeout and a cache expiry of 10.
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST, "https://backend.videoserver.example/twitter/v2/service/user/collectService/toCollect", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							// The dialog is cancelled on both the failure and success paths before
							// anything else happens.
							progressDialog.cancel();
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo){
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json==null||TextUtils.isEmpty(json.trim())){
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}else{
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										// The backend signals success with code "0"; a missing
										// code reads as an empty string and counts as failure, and
										// a non-blank msg is shown in place of the generic text.
										// The result field is read but not used.
										if(code!=null&&"0".equals(code.trim())){
											ToastAlone.showToast(getActivity(), "收藏成功", Toast.LENGTH_LONG);
											// The local flag is updated so the next tap sends a
											// cancel request instead.
											guestFilmVo.setCollect(true);
											shouCangButton.setSelected(true);
										}else{
											if(msg==null||TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									}
								}
							}else{
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	
	/**
	 * 取消收藏请求接口
	 */
	private void quXiaoShouCangToServer(){
		// Follows the same steps as the collect request, but calls the cancel endpoint and clears
		// the flag on success.
		if(Utils.getNetWorkStatus(getActivity())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
		}else{
			progressDialog = ProgressDialog.show(getActivity(),
					"稍后", "正在取消收藏,请稍后...");
			progressDialog.show();
			requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("userId", userId);
			requestParams.addBodyParameter("videoId", guestFilmVo.getVideoId()+"");
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST, "https://backend.videoserver.example/twitter/v2/service/user/collectService/cancelCollect", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo){
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json==null||TextUtils.isEmpty(json.trim())){
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}else{
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										if(code!=null&&"0".equals(code.trim())){
											ToastAlone.showToast(getActivity(), "取消成功", Toast.LENGTH_LONG);
											guestFilmVo.setCollect(false);
											shouCangButton.setSelected(false);
										}else{
											if(msg==null||TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									}
								}
							}else{
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	
	/**
	 * 点赞请求接口
	 */
	private void zanToServer(){
		// On success the like is applied locally; the server response carries no count that is
		// read back.
		if(Utils.getNetWorkStatus(getActivity())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
		}else{
			progressDialog = ProgressDialog.show(getActivity(),
					"稍后", "正在赞,请稍后...");
			progressDialog.show();
			requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("userId", userId);
			requestParams.addBodyParameter("videoId", guestFilmVo.getVideoId()+"");
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST, "https://backend.videoserver.example/twitter/v2/service/user/praiseService/toPraise", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo){
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json==null||TextUtils.isEmpty(json.trim())){
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}else{
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										if(code!=null&&"0".equals(code.trim())){
											// The new total is the local count plus one, for
											// example 12 becomes 13, and the button is marked
											// selected.
											int zanNumber = guestFilmVo.getPraiseNum();
											zanNumber++;
											zanButton.setSelected(true);
											zanButton.setText(String.valueOf(zanNumber));
											guestFilmVo.setPraise(true);
											guestFilmVo.setPraiseNum(zanNumber);
										}else{
											if(msg==null||TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									}
								}
							}else{
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	
	/**
	 * 取消点赞请求接口
	 */
	private void cancleZanToServer(){
		// Follows the same steps as the like request, but calls the cancel endpoint.
		if(Utils.getNetWorkStatus(getActivity())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
		}else{
			progressDialog = ProgressDialog.show(getActivity(),
					"稍后", "正在取消赞,请稍后...");
			progressDialog.show();
			requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("userId", userId);
			requestParams.addBodyParameter("videoId", guestFilmVo.getVideoId()+"");
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST, "https://backend.videoserver.example/twitter/v2/service/user/praiseService/cancelPraise", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo){
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json==null||TextUtils.isEmpty(json.trim())){
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}else{
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										if(code!=null&&"0".equals(code.trim())){
											// The new total is the local count minus one, for
											// example 13 becomes 12, and the selection is cleared.
											int zanNumber = guestFilmVo.getPraiseNum();
											zanNumber--;
											zanButton.setSelected(false);
											zanButton.setText(String.valueOf(zanNumber));
											guestFilmVo.setPraise(false);
											guestFilmVo.setPraiseNum(zanNumber);
										}else{
											if(msg==null||TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									}
								}
							}else{
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		}
	}
	
	/**
	 * 视频播放请求接口
	 */
	public void playNumberAddToServer(){
		// Sends only the video id, shows no dialog or toast, and ignores failures; the displayed
		// play count is not changed locally.
		if(Utils.getNetWorkStatus(getActivity())!=Contants.NETWORK_NONE){
			requestParams = new RequestParams("UTF-8");
			LogUtils.e("guestFilmVo.getId()--->"+guestFilmVo.getVideoId());
			requestParams.addBodyParameter("videoId", guestFilmVo.getVideoId()+"");
			httpUtils = new HttpUtils(30000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST, "https://backend.videoserver.example/twitter/v2/service/pub/video/hits", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo){
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->playNumberAddToServer"+json);
							}
						}
					});
		}
	}
	
	@Override
    public void onDestroy() {
		// Unregistering pairs with the registration in onCreate; any open dialog is cancelled and
		// the player released so nothing outlives the fragment.
		EventBus.getDefault().unregister(this);
		if(progressDialog!=null){
			progressDialog.cancel();
		}
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
    }
	
}
