/*
 * Renders one card per video entry and plays at most one video at a time in the card the user
 * taps. getView inflates a card, fills it from the entry's user and video data, wires its click
 * listeners and stores its holder in squareMap under the item position. A tap on a cover goes
 * through setStartPalyPosition and startPlayVideo, which choose a path by network type, ask once
 * before cellular playback, and then hand the card to setMediaPlay. setMediaPlay prepares the
 * single shared MediaPlayer asynchronously and draws it onto the card's TextureView, while a
 * polling thread feeds the seek bar through a Handler until seekBarAutoFlag is cleared. Like,
 * collect, report and delete actions post form maps through NetWorkUtil and update the shared
 * beans only when the server answers with code "0".
 */
package com.example.cloudvideo.module.my.adapter;

import android.annotation.TargetApi;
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

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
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
 * Owns the one MediaPlayer and the playback flags shared by every card. The context must be an
 * Activity, because the constructor and every toast cast it to one.
 */
public class MyMoreBaseAdapter {

	private String[] formStrings = new String[] { "name", "content" };
	private int[] toIds = new int[] { R.id.textView_userName, R.id.textView_pinglun_content };
	private Context myContext;
	/**
	 * Holds the caller's list by reference, not a copy. Changes the caller makes show up in
	 * getCount and getView, and the praise, collect and comment updates made here change the
	 * caller's beans.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMorebeans; // 视频数据List
	private List<SquareMoreInfoBean.CommentInfo> listCommentInfos; // 视频评论List
	/**
	 * Position to the holder that getView last built for it. setStartPalyPosition and
	 * setPingLunNumber find cards only through this map, so a position that has no entry can be
	 * neither played nor refreshed.
	 */
	public Map<Integer, ViewHodel> squareMap; // 视频ViewHodel集合
	private List<Map<String, String>> pingLunTopList; // 评论列表集合

	/**
	 * Position of the card now being played, or -1 when none. The continue button of the cellular
	 * dialog plays whatever this holds when it is pressed.
	 */
	private int intSelectPosition = -1;
	private int intBgTag = -1;
	private MediaPlayer mediaPlayer; // 播放器
	/**
	 * Becomes true just before the player is prepared and false on every stop or error path.
	 * onPrepared starts playback only while it is still true, and onCompletion resets the card
	 * only when it is true.
	 */
	private boolean isPaly = false;
	/**
	 * True while the cellular warning dialog is open. It keeps a second dialog from opening before
	 * the user picks a button.
	 */
	private boolean isShowDialog = false;
	/**
	 * Set when the user cancels the cellular dialog. Automatic starts then go straight to the idle
	 * error state and do not ask again, while a tap on the video surface clears it so the tap asks
	 * again.
	 */
	private boolean isDialogCancle = false;
	private AlertDialog alertDialog;
	private ViewHodel selectViewHodel;
	/**
	 * The seek-bar polling thread that setThread builds. Each prepared playback replaces it with a
	 * new one.
	 */
	private Thread thread;
	// 视频封面图片加载disPlay
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_moren_tupian).showImageOnFail(R.drawable.icon_moren_tupian)
			.showImageForEmptyUri(R.drawable.icon_moren_tupian).resetViewBeforeLoading(true).build();
	// 用户头像加载disPlay
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren).resetViewBeforeLoading(true).build();

	/**
	 * When false, addLisenter attaches no click handler to the avatar.
	 */
	private boolean isHeadClick = true;
	/**
	 * Screen width in pixels. ViewHodel makes each video frame a square screenWidth on a side, and
	 * setVideoScreen fits the video into that square.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Built once, on first use, by initMorePoupWindow and then shared by every card. showPopWindow
	 * therefore re-tags and re-wires its rows each time it opens.
	 */
	private PopupWindow morePopupWindow;
	private TextView jubaoTextView, shanChuTextView, shouCangTextView;
	/**
	 * Logged-in user id, read from SPUtils key LOGIN_USER. Only click handlers and server calls
	 * refresh it, so getView compares against the last value read, which is null until one of them
	 * runs.
	 */
	private String userId;
	/**
	 * Once the user agrees to cellular playback, stays true for the life of this adapter, so later
	 * plays skip the dialog. Only the cancel button sets it back to false.
	 */
	private boolean isGprsPlay = false;
	/**
	 * Every stop path clears it, and the polling thread exits at its next check once it is false.
	 */
	private boolean seekBarAutoFlag = true; // 控制进度条和当前时间的线程
	/**
	 * When true, the popup shows the delete row.
	 */
	private boolean isMySelf = false;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	/**
	 * Shared by the report, collect, uncollect and delete requests, and replaced by each new
	 * request. Their callbacks cancel whichever dialog the field holds at that moment.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 加载数据
	 * 
	 * @param context
	 *            上下文
	 * @param isHeadClick
	 *            是 true，否 false
	 */
	public MyMoreBaseAdapter(Context context, List<SquareMoreInfoBean.MoreBean> morebeans, boolean isHeadClick, boolean isMySelf) {
		// Every flag starts cleared, so a new adapter asks again before its first cellular
		// playback.
		myContext = context;
		intBgTag = -1;
		listMorebeans = morebeans;
		squareMap = new ArrayMap<Integer, ViewHodel>();

		// Index 0 is taken as the width and index 1 as the height.
		int[] screenSizes = Utils.getScreenWithAndHeight((Activity) myContext);
		screenWidth = screenSizes[0];
		screenHeight = screenSizes[1];
		this.isHeadClick = isHeadClick;
		this.isMySelf = isMySelf;

		isDialogCancle = false;
		isShowDialog = false;
		isGprsPlay = false;
		isPaly = false;
		// Starts with an idle player, so the texture tap handler finds a non-null player before
		// anything has been prepared.
		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Reflects the live size of the caller's list.
	 */
	public int getCount() {
		return listMorebeans.size();
	}

	/**
	 * Returns the MoreBean at that position, with no copy.
	 */
	public Object getItem(int position) {
		return listMorebeans.get(position);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh card on every call, with no view recycling. The holder is stored under
	 * position and replaces any holder stored there before.
	 */
	public View getView(int position) {

		// Inflating with a null root means any layout params from the item layout's root are not
		// applied here.
		View view = LayoutInflater.from(myContext).inflate(R.layout.layout_square_more_item3, null);
		ViewHodel viewHodel = new ViewHodel(view);
		view.setTag(viewHodel);

		// Both beans are read without null checks, so every entry must carry user and video info.
		SquareMoreInfoBean.UserInfo userInfo = listMorebeans.get(position).getUserInfo();
		SquareMoreInfoBean.VideoInfo videoInfo = listMorebeans.get(position).getVideoInfo();

		// A missing avatar URL is passed as the string null rather than a null reference, so the
		// head view still goes through ImageLoader with headDisplayImageOptions.
		if (userInfo.getImg() != null) {
			// 加载用户头像
			ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headImageView, headDisplayImageOptions);
		} else {
			ImageLoader.getInstance().displayImage("null", viewHodel.headImageView, headDisplayImageOptions);
		}

		// The follow icon is hidden when the card belongs to the user whose id was last read into
		// userId.
		if (userId != null && userId.equals(String.valueOf(userInfo.getId()))) {
			viewHodel.iv_guanzhu.setVisibility(View.GONE);
		} else {
			// 显示关注
			viewHodel.iv_guanzhu.setVisibility(View.VISIBLE);
		}

		// 显示取消关注
		if (userInfo.isFocus()) {
			viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
		} else {
			viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
		}

		// qiYeKeyMap is checked first, so an id found in both maps gets icon_qy_v. An id found in
		// neither hides vImageView.
		if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);

		} else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		} else {
			viewHodel.vImageView.setVisibility(View.GONE);
		}
		viewHodel.userNameTextView.setText(userInfo.getNickName());
		viewHodel.videoNameTextView.setText(videoInfo.getName());

		// 加载视频封面图片
		ImageLoader.getInstance().displayImage(videoInfo.getImg(), viewHodel.fengMianImageView, videoDisplayImageOptions);
		// Utils.dateAndNowDateChanBie builds the time label from the video's create time.
		viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo.getCreateTime()));
		viewHodel.btn_zanNum.setText(videoInfo.getPraiseNum() + "");

		// 设置是否点赞
		if (videoInfo.isPraise()) {
			// 已点赞
			viewHodel.zanButton.setSelected(true);
		} else {
			viewHodel.zanButton.setSelected(false);
		}

		viewHodel.textureView = (TextureView) viewHodel.view.findViewById(R.id.textureView);
		viewHodel.tv_hot.setVisibility(View.VISIBLE);
		// The heat value goes through hotToString, so 15000 is shown as 1.5W and 842 as 842.
		viewHodel.tv_hot.setText("热度 " + hotToString(videoInfo.getHotDigree()));

		viewHodel.progressBar.setVisibility(View.GONE);
		viewHodel.progressBar.setVisibility(View.GONE);
		viewHodel.textureView.setVisibility(View.GONE);
		// From here the card enters its idle state: the follow icon, spinner, video surface and
		// play controls are hidden, the cover and play icon are shown, and the seek bar is back at
		// zero.
		viewHodel.iv_guanzhu.setVisibility(View.GONE);
		viewHodel.palyImageView.setVisibility(View.VISIBLE);
		viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
		viewHodel.linearLayout_play.setVisibility(View.GONE);
		viewHodel.viewPlay.setVisibility(View.GONE);
		viewHodel.playSeekBar.setProgress(0);
		
		// Each card is freshly inflated, so no hidden state from earlier carries over. A count of
		// zero only needs to hide the label.
		if (videoInfo.getCommentNum() > 0) {
			viewHodel.allPingLunTextView.setText("所有" + videoInfo.getCommentNum() + "条评论");
		} else {
			viewHodel.allPingLunTextView.setVisibility(View.GONE);
		}

		// The comment preview is filled first, then the listeners are attached, and only then is
		// the holder published in squareMap for later lookups.
		setPingLun(viewHodel, position);
		addLisenter(viewHodel, position);
		squareMap.put(position, viewHodel);
		return view;
	}

	/**
	 * 对热度值转换
	 * 
	 * @param hot
	 *            传入一个int值
	 * @return 返回一个string类型 xx.xW 或者 xxxx
	 */
	public String hotToString(int hot) {
		// Values below 10000 come back as plain digits. Larger values are divided by 10000 and
		// printed with one decimal plus W.
		String hotString = null;
		if (hot >= 10000) {
			// %.1f rounds half up: 12500 gives 1.25 and prints 1.3, and 99999 gives 9.9999 and
			// prints 10.0. The default locale sets the decimal separator.
			String hotdegree = String.format("%.1f", hot / (10000f));
			hotString = hotdegree + "W";
		} else {
			hotString = String.valueOf(hot);
		}
		return hotString;
	}

	/**
	 * Builds a new PingLunTopAdapter on each call from the video's current comments.
	 * setPingLunNumber relies on this to redraw the preview after it changes that list.
	 */
	public void setPingLun(ViewHodel viewHodel, int position) {
		LogUtils.e("setPingLun--position--" + position);
		viewHodel.listView.setVisibility(View.VISIBLE);
		// listCommentInfos is a shared field, and each call overwrites it with the comments of the
		// position being filled.
		listCommentInfos = listMorebeans.get(position).getVideoInfo().getComments();
		// A null or empty list hides the preview.
		if (listCommentInfos != null && listCommentInfos.size() > 0) {
			viewHodel.pingLunTopAdapter = new PingLunTopAdapter(myContext, listCommentInfos);
			viewHodel.listView.setAdapter(viewHodel.pingLunTopAdapter);
			viewHodel.pingLunTopAdapter.notifyDataSetChanged();
		} else {
			viewHodel.listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the card's TextureView visible, installs the tap handler that pauses and resumes, and
	 * then starts playback at once for the current network type. The caller is expected to have
	 * stopped any earlier player, as setStartPalyPosition does.
	 */
	public void startPlayVideo(final ViewHodel selectViewHodel, int position) {
		intSelectPosition = position;

		selectViewHodel.textureView.setVisibility(View.VISIBLE);
		selectViewHodel.textureView.requestLayout();
		selectViewHodel.textureView.invalidate();
		selectViewHodel.textureView.setAlpha(1);
		// The tap handler reads the position back from this tag, not from the method parameter.
		selectViewHodel.textureView.setTag(Integer.valueOf(position));
		// The handler is set on every call, so it always refers to the holder of the latest play
		// request.
		selectViewHodel.textureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The tag holds an Integer, and it is parsed back through toString.
				int intTag = Integer.valueOf(view.getTag().toString());
				// A live player means this card is loaded, so a tap only toggles pause and resume.
				// A failure from a player in a bad state falls through to the idle error state.
				if (mediaPlayer != null) {
					try {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
							selectViewHodel.palyImageView.setVisibility(View.VISIBLE);
						} else {

							selectViewHodel.palyImageView.setVisibility(View.GONE);
							mediaPlayer.start();
						}
					} catch (Exception e) {
						e.printStackTrace();
						setVideoPalyErr(selectViewHodel);
					}

				} else {
					// Clearing isDialogCancle here means a tap always asks again on cellular, even
					// after an earlier cancel.
					if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
						isDialogCancle = false;
						if (isGprsPlay) {
							setMediaPlay(selectViewHodel, intTag);
						} else {
							// The flag and the dialog's own isShowing are both checked, so an open
							// dialog is never stacked.
							if (!isShowDialog) {
								if (alertDialog == null || !alertDialog.isShowing())
									// 显示要不要跑流量对话框
									showDiaLog(selectViewHodel);
							}

						}

					} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
						setMediaPlay(selectViewHodel, intTag);
					} else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
						// Any status other than the three constants leaves the card as it is.
						ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接", Toast.LENGTH_LONG);
						setVideoPalyErr(selectViewHodel);
					}
				}

			}
		});

		// The automatic path, taken every time this method runs, on top of the tap handler above.
		if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
			if (isGprsPlay) {
				setMediaPlay(selectViewHodel, intSelectPosition);
			} else {
				// After the user cancelled, an automatic start puts the card in the idle error
				// state and does not ask again. For example, a cancel followed by a tap on another
				// cover leaves that cover idle until its surface is tapped.
				if (!isDialogCancle && !isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
					// 显示要不要跑流量对话框
					showDiaLog(selectViewHodel);
				} else {
					// 如果是取消观看
					setVideoPalyErr(selectViewHodel);
				}
			}

		} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
			setMediaPlay(selectViewHodel, intSelectPosition);
		} else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接", Toast.LENGTH_LONG);
			setVideoPalyErr(selectViewHodel);
		}

	}

	// 包括自己本身
	public void setStartPalyPosition(int position) {
		// Always stops and releases the current player first, even when position has no card, in
		// which case only the stop happens.
		stopAllPlayVideo();
		intSelectPosition = position;
		// Holders are visited under keys 0 to squareMap.size() - 1, which assumes getView filled
		// the positions one after another from 0. With holders at 0, 1 and 2 and a tap on 1, cards
		// 0 and 2 are reset and card 1 is started.
		if (squareMap != null && squareMap.containsKey(position)) {
			for (int i = 0; i < squareMap.size(); i++) {
				Integer key = i;
				// Every other card gets the same idle view state that getView sets up.
				if (i != position) {
					if (squareMap.get(key) != null) {
						squareMap.get(key).progressBar.setVisibility(View.GONE);
						squareMap.get(key).progressBar.setVisibility(View.GONE);
						squareMap.get(key).textureView.setVisibility(View.GONE);
						squareMap.get(key).palyImageView.setVisibility(View.VISIBLE);
						squareMap.get(key).fengMianImageView.setVisibility(View.VISIBLE);
						squareMap.get(key).linearLayout_play.setVisibility(View.GONE);
						squareMap.get(key).viewPlay.setVisibility(View.GONE);
						squareMap.get(key).playSeekBar.setProgress(0);
					}
				} else {
					// 如果==position
					startPlayVideo(squareMap.get(key), position);
				}
			}
		}

	}

	/**
	 * The dialog cannot be cancelled, so one of the two buttons must clear isShowDialog.
	 */
	public void showDiaLog(final ViewHodel viewHodel) {
		isShowDialog = true;
		// The only call made here is create, and the dialog is shown at the end of the method.
		alertDialog = new AlertDialog.Builder(myContext).setTitle("温馨提示您")
				.setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。")
				.setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
					// A cancel records that the user refused, keeps isGprsPlay false and puts the
					// card in the idle error state.
					public void onClick(DialogInterface dialog, int whichButton) {
						// 取消按钮事件
						isGprsPlay = false;
						isShowDialog = false;
						isDialogCancle = true;
						setVideoPalyErr(viewHodel);
					}
				}).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {
					// A continue makes cellular playback allowed for later plays and loads
					// intSelectPosition, the position most recently chosen, into the holder this
					// dialog was opened for.
					public void onClick(DialogInterface dialog, int whichButton) {
						isShowDialog = false;
						isGprsPlay = true;
						isDialogCancle = false;
						setMediaPlay(viewHodel, intSelectPosition);
					}
				}).create();
		// Back presses and taps outside the dialog do not close it.
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Moves the card into a loading state, checks the position and URL, replaces the shared player
	 * with a fresh one, and starts an asynchronous prepare whose callbacks finish the work on the
	 * card.
	 */
	private void setMediaPlay(final ViewHodel viewHodel, final int position) {

		// Spinner on and cover still visible while loading. The play controls stay hidden until
		// onPrepared.
		viewHodel.progressBar.setVisibility(View.VISIBLE);
		viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
		viewHodel.linearLayout_play.setVisibility(View.GONE);
		viewHodel.viewPlay.setVisibility(View.GONE);
		viewHodel.playSeekBar.setProgress(0);
		// 播放gone
		viewHodel.palyImageView.setVisibility(View.GONE);
		viewHodel.palyImageView.setVisibility(View.GONE);
		// An out-of-range position or a null or blank URL shows a load-failure toast, puts the
		// card in the idle error state and returns before the old player is touched.
		if (listMorebeans == null || listMorebeans.size() < 0 || listMorebeans.size() <= position || 
				listMorebeans.get(position).getVideoInfo().getUrl() == null
				|| TextUtils.isEmpty(listMorebeans.get(position).getVideoInfo().getUrl().trim())) {
			ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
			setVideoPalyErr(viewHodel);
			return;
		}
		// The URL is parsed before any player work, so a later failure can only come from the
		// player calls.
		Uri vUri = Uri.parse(listMorebeans.get(position).getVideoInfo().getUrl());

		// Releases any player still alive, such as one left in the completed state. Setting it to
		// null afterwards is what makes the finally block create a new one.
		try {
			if (mediaPlayer != null) {
				seekBarAutoFlag = false;
				isPaly = false;
				mediaPlayer.seekTo(0);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The class lock serializes this swap of players with any other code that locks the
			// same class object.
			synchronized (MyMoreBaseAdapter.class) {
				try {
					if (mediaPlayer != null) {
						seekBarAutoFlag = false;
						isPaly = false;
						mediaPlayer.seekTo(0);
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
					} else {
						// After a clean release the player is null, so this branch creates the new
						// instance.
						mediaPlayer = new MediaPlayer();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// Makes sure a player exists even if the release above threw partway
						// through.
						if (mediaPlayer == null) {
							mediaPlayer = new MediaPlayer();
						}
						// reset, then setAudioStreamType, then setDataSource, then prepareAsync is
						// the order MediaPlayer requires for moving from idle to preparing.
						mediaPlayer.reset();
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// Raised before preparing so onPrepared knows that this load is still
						// wanted.
						isPaly = true;
						mediaPlayer.setDataSource(myContext, vUri);
						mediaPlayer.prepareAsync();
						// At the end of a video the card returns to its cover with the play icon
						// and heat label. The player itself is not released here.
						mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Stop and error paths clear isPaly, so in their case this
								// listener leaves the card as it is.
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

						// Runs once the source is ready. It lays out the surface, starts playback,
						// counts a view and starts the seek-bar thread.
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								// The heat label is hidden as soon as preparing ends, even if the
								// steps below fail.
								viewHodel.tv_hot.setVisibility(View.GONE);
								boolean isErr = false;
								try {
									viewHodel.fengMianImageView.setVisibility(View.GONE);
									viewHodel.linearLayout_play.setVisibility(View.VISIBLE);
									viewHodel.viewPlay.setVisibility(View.VISIBLE);
									// Sizes the TextureView from the video's own dimensions before
									// it starts.
									setVideoScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), viewHodel);
									// Duration and position are both in milliseconds, so the
									// thread can post the current position as the seek-bar
									// progress.
									viewHodel.playSeekBar.setMax(mediaPlayer.getDuration());

									viewHodel.totalTextView.setText(Utils.getShowTime(mediaPlayer.getDuration()));

									// Playback starts only if no stop happened after prepareAsync.
									if (mediaPlayer != null && isPaly) {
										mediaPlayer.start();

										// 让视频播放量加一
										playNumberAddToServer(listMorebeans.get(position).getVideoInfo().getId() + "");

										// Reset to zero before the listener is attached, so the
										// start time label begins from zero.
										viewHodel.playSeekBar.setProgress(0);
										// Replaced on each load, so it always seeks the current
										// player.
										viewHodel.playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

											@Override
											public void onStopTrackingTouch(SeekBar seekBar) {
											}

											@Override
											public void onStartTrackingTouch(SeekBar seekBar) {
											}

											@Override
											public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
												// A drag seeks and also resumes a paused player.
												// Progress set by the thread only refreshes the
												// elapsed-time label.
												if (progress >= 0) {
													if (fromUser) {
														mediaPlayer.seekTo(progress);
														if (!mediaPlayer.isPlaying()) {
															viewHodel.palyImageView.setVisibility(View.GONE);
															mediaPlayer.start();
														}
													}
													viewHodel.nowTextView.setText(Utils.getShowTime(progress));
												}
											}
										});
										// A new thread is built for each playback, because a Java
										// Thread can be started only once.
										setThread(viewHodel);
										// The flag must be true before start, because stop paths
										// left it false and run would return at once.
										seekBarAutoFlag = true;
										thread.start();
										// The texture may not have its surface yet; then the player gets it as soon as it comes.
										if (viewHodel.textureView.isAvailable()) {
											// The surface is ready, so the player is attached to
											// it now.
											mediaPlayer.setSurface(new Surface(viewHodel.textureView.getSurfaceTexture()));
										} else {
											// Without a surface yet, the player is attached when
											// the texture becomes available.
											viewHodel.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
												@Override
												public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
													// The player may have been released while waiting
													// for the surface.
													if (mediaPlayer != null) {
														mediaPlayer.setSurface(new Surface(surface));
													}
												}

												@Override
												public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
												}

												@Override
												public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
													// Returning true lets the TextureView release its
													// SurfaceTexture itself.
													return true;
												}

												@Override
												public void onSurfaceTextureUpdated(SurfaceTexture surface) {
												}
											});
										}
										mediaPlayer.setScreenOnWhilePlaying(true);
									}
								} catch (Exception e) {
									// Any failure while setting up marks the attempt as failed,
									// shows a toast only if nothing is playing, and returns the
									// card to the idle error state.
									e.printStackTrace();
									isErr = true;
									try {
										if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
											ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
										}
									} catch (Exception e2) {
										e2.printStackTrace();
										ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
									}
									setVideoPalyErr(viewHodel);
								} finally {
									// Only on success does the card switch for good from cover and
									// spinner to the video and its controls.
									if (!isErr) {
										viewHodel.progressBar.setVisibility(View.GONE);
										viewHodel.fengMianImageView.setVisibility(View.GONE);
										viewHodel.palyImageView.setVisibility(View.GONE);
										viewHodel.linearLayout_play.setVisibility(View.VISIBLE);
										viewHodel.viewPlay.setVisibility(View.VISIBLE);
									}

								}

							}
						});

						// Both switches run on every error, so one error can match a case in each
						// one. That shows two toasts, and the second call to setVideoPalyErr finds
						// the player already null.
						mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								// The what code covers unknown errors and a dead media server.
								switch (what) {
								case MediaPlayer.MEDIA_ERROR_UNKNOWN:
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
								// 跟进错误代码，做出相应的处理
								switch (extra) {
								// The extra code tells the kinds apart: unsupported, malformed,
								// I/O and timeout, each with its own toast text.
								case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
									ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
									setVideoPalyErr(viewHodel);
									break;
								case MediaPlayer.MEDIA_ERROR_MALFORMED:
									ToastAlone.showToast((Activity) myContext, "不支持的视频格式", Toast.LENGTH_LONG);
									setVideoPalyErr(viewHodel);
									break;
								case MediaPlayer.MEDIA_ERROR_IO:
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
								// Returning false asks MediaPlayer to also call the completion
								// listener. If that happens, isPaly is already false, so the
								// listener leaves the card alone.
								return false;
							}
						});

					} catch (Exception e2) {
						// setDataSource, prepareAsync or a listener setter failed: the card gets a
						// toast and the idle error state.
						e2.printStackTrace();
						ToastAlone.showToast((Activity) myContext, "视频加载失败", Toast.LENGTH_LONG);
						setVideoPalyErr(viewHodel);
					}
				}
			}
		}

	}

	/**
	 * Builds, but does not start, a thread that sends the player position to a Handler on the
	 * calling thread every 200 ms. The caller must run on a thread with a Looper, the main thread
	 * here, for the Handler to be created.
	 */
	public void setThread(final ViewHodel viewHodel) {
		// msg.what carries the position in milliseconds. Setting it on the seek bar fires
		// onProgressChanged with fromUser false, and that refreshes the elapsed-time label.
		final Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// -1 is treated as "no update".
				if (-1 != msg.what)
					viewHodel.playSeekBar.setProgress(msg.what);
				return false;
			}

		});

		// Reads mediaPlayer from a background thread, while stop paths on the main thread may
		// release it or set it to null at any moment.
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Checks the flag, posts the position only while playing, and then sleeps, so
					// a paused video sends nothing.
					do {
						// A cleared flag ends the loop before it reads the player again.
						if (!seekBarAutoFlag) {
							return;
						}
						// The flag is checked again right before posting, to narrow the window
						// after a stop.
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							if (seekBarAutoFlag)
								handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());

						}
						// Polls every 200 ms rather than flooding the main thread with messages.
						Thread.sleep(200);
					} while (seekBarAutoFlag);
					// Leaving the loop sends progress 0, which puts the seek bar back at the
					// start.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// If the player was released underneath the thread, the exception also ends it
					// with a reset to 0.
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	// 停止所有视频播放
	public void stopAllPlayVideo() {
		// Clears the flags so callbacks and the polling thread stand down, then releases the
		// player. No views are touched, so callers restore the cards themselves.
		isPaly = false;
		seekBarAutoFlag = false;
		intSelectPosition = -1;
		// seekTo and stop can throw on a player in the wrong state, and then the finally block
		// tries to release it again.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(0);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs only if the first try threw before the player was set to null.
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
		// Only asks the VM to collect garbage; it does not force it.
		System.gc();
	}

	/**
	 * Releases the player the same way stopAllPlayVideo does and then shows the card's cover and
	 * play icon. Unlike stopAllPlayVideo it leaves intSelectPosition as it is.
	 */
	public void setVideoPalyErr(ViewHodel viewHodel) {
		seekBarAutoFlag = false;
		isPaly = false;
		// The first attempt may throw partway, and the finally block then retries the release.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(0);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The view reset below runs whether or not the release threw.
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

			viewHodel.progressBar.setVisibility(View.GONE);

			viewHodel.progressBar.setVisibility(View.GONE);
			viewHodel.textureView.setVisibility(View.GONE);
			viewHodel.palyImageView.setVisibility(View.VISIBLE);
			viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
			viewHodel.linearLayout_play.setVisibility(View.GONE);
			// viewPlay stays visible here, while the idle state in getView hides it.
			viewHodel.viewPlay.setVisibility(View.VISIBLE);
			viewHodel.playSeekBar.setProgress(0);
			System.gc();
		}
	}

	/**
	 * Scales the video to fit a screenWidth by screenWidth square while keeping its aspect ratio,
	 * and centers it. On a 1080 px screen, 1920x1080 gives ratio max(1.78, 1.0) and 1080x608 after
	 * ceil, while 480x360 gives ratio min(2.25, 3.0) and 1080x810.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setVideoScreen(int videoWidth, int videoHeight, ViewHodel holder) {
		// Zero or negative sizes, which MediaPlayer reports when the size is not yet known, leave
		// the layout as it is.
		if (videoWidth <= 0 || videoHeight <= 0) {
			return;
		}
		double suoxiaoW, suoxiaoH;
		// The height is also compared with screenWidth, because the frame is square.
		if (videoWidth > screenWidth || videoHeight > screenWidth) {
			// 缩小
			float widthRatio = (float) videoWidth / (float) screenWidth;
			float heightRatio = (float) videoHeight / (float) screenWidth;
			float ratio = Math.max(widthRatio, heightRatio);
			suoxiaoW = (double) videoWidth / ratio;
			suoxiaoH = (double) videoHeight / ratio;
			suoxiaoW = Math.ceil(suoxiaoW);
			suoxiaoH = Math.ceil(suoxiaoH);
		} else {
			// 放大
			float widthRatio = (float) screenWidth / (float) videoWidth;
			float heightRatio = (float) screenWidth / (float) videoHeight;
			// The smaller ratio makes the longer side reach screenWidth exactly.
			float ratio = Math.min(widthRatio, heightRatio);
			suoxiaoW = ratio * (double) videoWidth;
			suoxiaoH = ratio * (double) videoHeight;
			suoxiaoW = Math.ceil(suoxiaoW);
			suoxiaoH = Math.ceil(suoxiaoH);
		}
		// ceil rounds up to whole pixels, so the result can exceed the exact fit by under one
		// pixel.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(suoxiaoW).intValue(), Double.valueOf(suoxiaoH).intValue(),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		holder.textureView.setLayoutParams(layoutParams);
		// The scaling-mode call needs API 16 or later, so it is guarded by the SDK check.
		try {
			// 高版本
			if (Utils.getSDKVersionInt() >= Build.VERSION_CODES.JELLY_BEAN) {
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every listener finds its item through the tag set on its view just before it, except the
	 * like-count button, which uses the captured position.
	 */
	public void addLisenter(final ViewHodel viewHodel, final int position) {
		// 评论页面跳转
		viewHodel.pinglunButton.setTag(Integer.valueOf(position));
		// Opens the comment page for this card's video.
		viewHodel.pinglunButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int intSelectPosition = Integer.valueOf(view.getTag().toString());
				myContext.startActivity(
						new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(intSelectPosition).getVideoInfo().getId()));

			}
		});
		viewHodel.listView.setTag(Integer.valueOf(position));
		// A tap on any comment in the preview opens the same page. The index of the item tapped is
		// ignored, and the card position comes from the list's tag.
		viewHodel.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int intSelectPosition = Integer.valueOf(parent.getTag().toString());
				myContext.startActivity(
						new Intent(myContext, PingLunActivity.class).putExtra("videoId", listMorebeans.get(intSelectPosition).getVideoInfo().getId()));

			}
		});

		// 个人信息跳转
		if (isHeadClick) {
			// The whole UserInfo bean goes to UserInfoActivity as an extra, so it must be
			// serializable or parcelable.
			viewHodel.headImageView.setTag(Integer.valueOf(position));
			viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int position = Integer.valueOf(view.getTag().toString()).intValue();
					Intent intent = new Intent(myContext, UserInfoActivity.class);
					intent.putExtra("userInfo", listMorebeans.get(position).getUserInfo());
					myContext.startActivity(intent);

				}
			});
		}
		// 视频播放跳转，当别的开始播放按钮不显示
		viewHodel.fengMianImageView.setTag(Integer.valueOf(position));
		// A tap on a cover stops any other video and plays this card.
		viewHodel.fengMianImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position comes from the tag and is the same value that setStartPalyPosition
				// looks up in squareMap.
				int position = Integer.valueOf(view.getTag().toString()).intValue();
				setStartPalyPosition(position);
			}
		});
		// 赞
		viewHodel.zanButton.setTag(Integer.valueOf(position));
		// The like button needs a login and is disabled until the server replies, so repeated taps
		// cannot send duplicate requests.
		viewHodel.zanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = Integer.valueOf(view.getTag().toString()).intValue();
				// Refreshes userId, which getView also reads.
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
					return;
				}
				// The bean's praise state, which the callbacks keep current, decides between
				// cancel and praise.
				if (listMorebeans.get(position).getVideoInfo().isPraise()) {
					// 已经点赞了,取消赞
					viewHodel.zanButton.setEnabled(false);
					cancleZanToServer(viewHodel, position);
				} else {
					// 点赞
					viewHodel.zanButton.setEnabled(false);
					zanToServer(viewHodel, position);
				}

			}
		});
		viewHodel.moreButton.setTag(Integer.valueOf(position));
		// Opens the shared action popup for this card.
		viewHodel.moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int intSelectPosition = Integer.valueOf(view.getTag().toString());
				showPopWindow(viewHodel, intSelectPosition);

			}
		});
		// 分享
		viewHodel.fenXiangeButton.setTag(Integer.valueOf(position));
		// Sharing requires a login. The popup gets the video name wrapped in # signs, the video id
		// and the cover URL.
		viewHodel.fenXiangeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int intSelectPosition = Integer.valueOf(view.getTag().toString());
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
					return;
				}
				SharePopupWindow sharePopupWindow = new SharePopupWindow(myContext);
				// MainActivity.mController is a static field that must be set before a share.
				sharePopupWindow.setData(MainActivity.mController, "#" + listMorebeans.get(intSelectPosition).getVideoInfo().getName() + "#",
						listMorebeans.get(intSelectPosition).getVideoInfo().getId() + "", listMorebeans.get(intSelectPosition).getVideoInfo().getImg(),
						null);
				sharePopupWindow.showAtLocation(viewHodel.view, Gravity.BOTTOM, 0, 0);

			}
		});
		// 赞人列表
		viewHodel.btn_zanNum.setTag(Integer.valueOf(position));
		// Opens the list of users who liked the video, with queryType 3.
		viewHodel.btn_zanNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent zanNumIntent = new Intent(myContext, ZanListActivity.class);
				zanNumIntent.putExtra("queryType", 3);
				// Uses the captured position, not a tag, unlike the other handlers.
				zanNumIntent.putExtra("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
				myContext.startActivity(zanNumIntent);

			}
		});
	}

	/**
	 * Builds the full-screen popup once. Its row listeners, except cancel, are attached later by
	 * showPopWindow.
	 */
	public void initMorePoupWindow() {
		View morePopView = LayoutInflater.from(myContext).inflate(R.layout.layout_jubao_poupwindow, null);
		// Match-parent layout params, the fitsSystemWindows calls and the navigation-hiding flags
		// make the content cover the whole screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		morePopView.setLayoutParams(layoutParams);
		morePopView.setFitsSystemWindows(true);
		morePopView.setFitsSystemWindows(true);
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		morePopView.setSystemUiVisibility(uiOptions);
		// The final true makes the popup focusable, so it takes key events such as back.
		morePopupWindow = new PopupWindow(morePopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
		morePopupWindow.setFocusable(true);
		morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		morePopupWindow.setOutsideTouchable(true);
		// A translucent black background; a background drawable is what lets the popup close on
		// outside touches on older Android versions.
		morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));

		jubaoTextView = (TextView) morePopView.findViewById(R.id.textView_jubao);
		shouCangTextView = (TextView) morePopView.findViewById(R.id.textView_shoucang);
		shanChuTextView = (TextView) morePopView.findViewById(R.id.textView_shanchu);
		View shanchu = morePopView.findViewById(R.id.view_shanchu);
		// isMySelf is fixed at construction, so setting visibility once is enough for the popup's
		// whole life.
		if (isMySelf) {
			shanchu.setVisibility(View.VISIBLE);
			shanChuTextView.setVisibility(View.VISIBLE);
		} else {
			shanChuTextView.setVisibility(View.GONE);
			shanchu.setVisibility(View.GONE);
		}
		TextView quxiaoTextView = (TextView) morePopView.findViewById(R.id.textView_quxiao);
		quxiaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				morePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Opens the shared popup for one card and rebinds every row to that card's position.
	 */
	public void showPopWindow(ViewHodel holder, int intSelectPosition) {
		// 显示popView
		if (morePopupWindow == null) {
			// Built on first use, which also sets the three row text views used below.
			initMorePoupWindow();
		}
		// Tags are rewritten on each open so a row acts on the card that opened it.
		shouCangTextView.setTag(Integer.valueOf(intSelectPosition));
		jubaoTextView.setTag(Integer.valueOf(intSelectPosition));
		shanChuTextView.setTag(Integer.valueOf(intSelectPosition));
		// Collect or uncollect is chosen from the bean's state at the moment the popup opens.
		if (listMorebeans.get(intSelectPosition).getVideoInfo().isCollect()) {
			shouCangTextView.setText("取消收藏");
			shouCangTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					morePopupWindow.dismiss();
					int position = Integer.valueOf(view.getTag().toString()).intValue();
					quXiaoShouCangToServer(position);
				}
			});
		} else {
			shouCangTextView.setText("收藏");
			shouCangTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					morePopupWindow.dismiss();
					userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
					if (userId == null || TextUtils.isEmpty(userId.trim())) {
						myContext.startActivity(new Intent(myContext, LoginActivity.class));
						return;
					}
					int position = Integer.valueOf(view.getTag().toString()).intValue();
					shouCangToServer(position);
				}
			});
		}
		jubaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				morePopupWindow.dismiss();
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
					return;
				}
				int position = Integer.valueOf(view.getTag().toString()).intValue();
				juBaoToServer(position);
			}
		});
		shanChuTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				morePopupWindow.dismiss();
				int position = Integer.valueOf(view.getTag().toString()).intValue();
				showDeleteDialog(position);
			}
		});
		morePopupWindow.showAtLocation(holder.view, Gravity.BOTTOM, 0, 0);
	}

	public void showDeleteDialog(final int position) {
		// Asks for confirmation and shows the video name. The negative button only closes the
		// dialog.
		new AlertDialog.Builder(myContext).setTitle("提示").setMessage("确认要删除视频“" + listMorebeans.get(position).getVideoInfo().getName() + "”")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// No action is taken; the builder closes the dialog on a button press.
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

	/***
	 * 刷新评论
	 * 
	 * @param intSelectPosition
	 *            位子
	 * @param commentInfo
	 *            评论对象
	 */
	public void setPingLunNumber(int intSelectPosition, SquareMoreInfoBean.CommentInfo commentInfo) {
		// Puts a newly posted comment into the card's preview and count. A null comment or an
		// out-of-range position does nothing.
		if (commentInfo != null) {
			int position = Integer.valueOf(intSelectPosition).intValue();
			// squareMap must hold a holder for this position, because it is read without a check
			// below.
			if (listMorebeans.size() > intSelectPosition) {
				int commentNumber = listMorebeans.get(intSelectPosition).getVideoInfo().getCommentNum();
				List<SquareMoreInfoBean.CommentInfo> lists = listMorebeans.get(intSelectPosition).getVideoInfo().getComments();
				// The new comment goes first, and the preview is trimmed back to three by dropping
				// the last one. With three shown and a count of 10, the old third one is dropped
				// and the count becomes 11.
				if (lists != null && lists.size() > 0) {
					lists.add(0, commentInfo);
					if (lists.size() > 3) {
						lists.remove(lists.size() - 1);
					}
					// Only here is the count taken from the bean and raised by one.
					commentNumber += 1;
					listMorebeans.get(intSelectPosition).getVideoInfo().setComments(lists);
				} else {
					// With no comments in the preview, the count is set to exactly 1, whatever it
					// was before.
					List<SquareMoreInfoBean.CommentInfo> newComments = new ArrayList<SquareMoreInfoBean.CommentInfo>();
					newComments.add(commentInfo);
					commentNumber = 1;
					listMorebeans.get(intSelectPosition).getVideoInfo().setComments(newComments);
				}
				// Rebuilds the preview list from the bean list just changed, then writes the new
				// count into the bean and the label.
				setPingLun(squareMap.get(position), intSelectPosition);
				listMorebeans.get(intSelectPosition).getVideoInfo().setCommentNum(commentNumber);
				squareMap.get(position).allPingLunTextView.setText("所有" + listMorebeans.get(intSelectPosition).getVideoInfo().getCommentNum() + "条评论");
			}

		}

	}

	/**
	 * 点赞请求
	 * 
	 * @param viewHodel
	 */
	private void zanToServer(final ViewHodel viewHodel, final int position) {
		// With no network the request is skipped and the like button, disabled by the click
		// handler, is enabled again.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanButton.setEnabled(true);
		} else {
			// userId is sent only when present, and videoId is always sent.
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				// Both callbacks enable the button again first, so it is never left disabled after
				// a reply.
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/praiseService/toPraise", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						viewHodel.zanButton.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						viewHodel.zanButton.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									// Only code "0" counts as success. Any other code shows the
									// server's msg, or a generic failure toast if msg is blank.
									if (code != null && "0".equals(code.trim())) {
										// Updates the bean as well as the views, so a later
										// getView shows the new state. For example, 5 likes become
										// 6.
										int zanNumber = listMorebeans.get(position).getVideoInfo().getPraiseNum() + 1;
										viewHodel.zanButton.setSelected(true);
										viewHodel.btn_zanNum.setText(String.valueOf(zanNumber));
										listMorebeans.get(position).getVideoInfo().setPraise(true);
										listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNumber);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
	 * Mirrors zanToServer against the cancel endpoint. On code "0", praise becomes false and the
	 * count drops by one, for example from 5 to 4.
	 */
	private void cancleZanToServer(final ViewHodel viewHodel, final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanButton.setEnabled(true);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/praiseService/cancelPraise", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						viewHodel.zanButton.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						viewHodel.zanButton.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// The count is read from the bean, so it stays in step
										// with zanToServer.
										int zanNumber = listMorebeans.get(position).getVideoInfo().getPraiseNum() - 1;
										viewHodel.zanButton.setSelected(false);
										viewHodel.btn_zanNum.setText(String.valueOf(zanNumber));
										listMorebeans.get(position).getVideoInfo().setPraise(false);
										listMorebeans.get(position).getVideoInfo().setPraiseNum(zanNumber);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
	 * 举报请求服务器
	 * 
	 * @param position
	 */
	private void juBaoToServer(final int position) {
		// With no network nothing is sent, and no progress dialog is shown.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// The dialog is kept in the shared field, so the callbacks can cancel it.
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交举报信息,请稍后...");
			progressDialog.show();
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/report/toReport", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									// A successful report only shows a toast and leaves the bean
									// unchanged.
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast((Activity) myContext, "举报成功", Toast.LENGTH_LONG);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
		// Sends a collect request. On code "0" the bean is marked collected, so the next popup
		// offers uncollect.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交收藏信息,请稍后...");
			progressDialog.show();
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/collectService/toCollect", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast((Activity) myContext, "收藏成功", Toast.LENGTH_LONG);
										// Only the bean changes; the popup reads this flag the
										// next time it opens.
										listMorebeans.get(position).getVideoInfo().setCollect(true);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
			} catch (Exception e2) {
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
		// Sends an uncollect request. On code "0" the bean is marked not collected, so the next
		// popup offers collect again.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消收藏,请稍后...");
			progressDialog.show();
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/collectService/cancelCollect", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast((Activity) myContext, "取消成功", Toast.LENGTH_LONG);
										// Reverses shouCangToServer, under the same code "0" rule.
										listMorebeans.get(position).getVideoInfo().setCollect(false);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
			} catch (Exception e2) {
				e2.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 删除我的视频
	 * 
	 * @param position
	 */
	private void deleteVideoToServer(final int position) {
		// Sends a delete request for the card's video. The list is not changed here; removing the
		// item is left to whoever receives the EventBus event.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在删除,请稍后...");
			progressDialog.show();
			Map<String, String> map = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				map.put("userId", userId);
			}
			map.put("videoId", listMorebeans.get(position).getVideoInfo().getId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/user/video/delete", map, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.cancel();
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;

							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									json = jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast((Activity) myContext, "删除成功", Toast.LENGTH_LONG);
										// Posts a String such as delete-4 on the default EventBus,
										// carrying the position at the time the popup opened.
										EventBus.getDefault().post("delete-" + position);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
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
			} catch (Exception e2) {
				e2.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 播放加一请求
	 */
	public void playNumberAddToServer(String videoId) {
		// Sends one view hit for the video. It is skipped with no network, and failures are only
		// logged or ignored.
		if (Utils.getNetWorkStatus(myContext) != Contants.NETWORK_NONE) {

			try {
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("videoId", videoId);
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoservice.example/twitter/v2/service/pub/video/hits", map, new RequestCallBack<String>() {
					// A failed hit is dropped with no retry or toast.
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->playNumberAddToServer" + json);
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner, non-static class, because its constructor reads the outer screenWidth. It must
	 * therefore be created after the adapter's constructor has set that field.
	 */
	public class ViewHodel {
		PingLunTopAdapter pingLunTopAdapter;
		public View view;
		public LinearLayout linearLayout;
		public CircleImageView headImageView;
		public TextView userNameTextView;
		public TextView timeTextView;
		public TextView videoNameTextView;
		Button zanButton;
		Button btn_zanNum;
		ImageView iv_guanzhu;
		Button pinglunButton;
		ImageButton moreButton;
		NoScrollListView listView;
		ImageView fengMianImageView;
		FrameLayout squareFrameLayout;
		ProgressBar progressBar;
		ImageView palyImageView;
		ImageButton fenXiangeButton;
		public TextureView textureView;
		ImageView vImageView;
		TextView totalTextView;
		TextView nowTextView;
		SeekBar playSeekBar;
		LinearLayout linearLayout_play;
		View viewPlay;
		TextView tv_hot;
		TextView allPingLunTextView;

		/**
		 * Binds every card view by id once, so the rest of the class works through these fields.
		 */
		public ViewHodel(View paramView) {
			this.view = paramView;
			this.linearLayout = (LinearLayout) paramView.findViewById(R.id.linearlayout_square_more);
			this.headImageView = (CircleImageView) paramView.findViewById(R.id.cImageView_head);
			this.userNameTextView = (TextView) paramView.findViewById(R.id.textView_userName);
			this.timeTextView = (TextView) paramView.findViewById(R.id.textView_video_time);
			this.videoNameTextView = (TextView) paramView.findViewById(R.id.textView_video_name);
			this.zanButton = (Button) paramView.findViewById(R.id.button_zan);
			this.btn_zanNum = (Button) paramView.findViewById(R.id.btn_zanNum);
			this.iv_guanzhu = (ImageView) paramView.findViewById(R.id.iv_guanzhu);
			this.pinglunButton = (Button) paramView.findViewById(R.id.button_pinglun);
			this.moreButton = (ImageButton) paramView.findViewById(R.id.imButton_more);
			this.listView = (NoScrollListView) paramView.findViewById(R.id.listview_all_pinglun);

			this.fengMianImageView = (ImageView) paramView.findViewById(R.id.imageView_video_fengmian);
			this.squareFrameLayout = (FrameLayout) paramView.findViewById(R.id.frameLayout_square_more);
			this.progressBar = (ProgressBar) paramView.findViewById(R.id.video_progressbar);
			this.palyImageView = (ImageView) paramView.findViewById(R.id.imageView_play);
			this.fenXiangeButton = (ImageButton) paramView.findViewById(R.id.imButton_fenxiang);

			this.textureView = (TextureView) paramView.findViewById(R.id.textureView);
			this.vImageView = (ImageView) paramView.findViewById(R.id.imageView_v);

			this.totalTextView = (TextView) paramView.findViewById(R.id.textView_totalTime);
			this.nowTextView = (TextView) paramView.findViewById(R.id.textView_nowTime);
			this.playSeekBar = (SeekBar) paramView.findViewById(R.id.seekBar_video_play);
			this.linearLayout_play = (LinearLayout) paramView.findViewById(R.id.linearLayout_play_video);
			this.viewPlay = paramView.findViewById(R.id.view_play);
			this.tv_hot = (TextView) paramView.findViewById(R.id.tv_hot);
			this.allPingLunTextView = (TextView) paramView.findViewById(R.id.textView_all_pinglun);
			// Forces the video frame to a screenWidth square, the box that setVideoScreen fits the
			// video into.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
			this.squareFrameLayout.setLayoutParams(layoutParams);

		}
	}
}
