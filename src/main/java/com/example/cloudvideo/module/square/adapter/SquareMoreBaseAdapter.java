package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import java.util.List;
import java.util.Map;

/**
 * Feed adapter for square items. At most one row is the playback row, tracked by
 * intSelectPosition. squareMap holds the most recent holder bound for each position.
 */
public class SquareMoreBaseAdapter extends BaseAdapter  {
    private Context myContext;
    public Map<Integer,ViewHodel> squareMap;
    /**
     * -1 means no row is selected for playback. getView starts playback on the row whose position
     * equals this value.
     */
    private int intSelectPosition = -1;
    private ViewHodel selectViewHodel;
    private int intBgTag = -1;
    private boolean isPaly = false;
    private MediaPlayer mediaPlayer;
    private int screenWidth;
    private int screenHeight;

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
    private boolean isHeadClick = true;
    private boolean isGprsPlay = false;
    private boolean isShowDialog = false;
    private boolean isDialogCancle = false;
    private boolean seekBarAutoFlag = true;

    private HttpUtils httpUtils;
    private ProgressDialog progressDialog;
    private RequestParams requestParams;
    private String userId;
    private Integer selectKey;
    private Thread thread;
    
    private int type = 0;
    private PopupWindow morePopupWindow;
	private TextView shanChuTextView;
	private TextView jubaoTextView;
	private TextView shouCangTextView;
	private boolean isMySelf = false; 
	private List<Map<String, String>> pingLunTopList;
	
    public SquareMoreBaseAdapter(Context context,List<SquareMoreInfoBean.MoreBean> list,boolean ishead,int type,boolean isMySelf) {
    	this.myContext = context;
    	intBgTag = -1;
    	listMorebeans = list;
    	squareMap = new ArrayMap<Integer, ViewHodel>();
    	// The context must be an Activity; any other Context throws ClassCastException here.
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
    	// This is null when no user is stored. Then no item counts as the user's own, and the
    	// follow button shows on all of them.
    	userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
	}
    
    
    
    public void addData(List<SquareMoreInfoBean.MoreBean> list){
    	listMorebeans.addAll(list);
    	 
    }
    
    private List<SquareMoreInfoBean.MoreBean> listMorebeans;

    @Override
    public int getCount() {
        return listMorebeans.size();
    }

    @Override
    public Object getItem(int arg0) {
        return listMorebeans.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
    	 
    	Integer key = position;
        convertView = LayoutInflater.from(myContext).inflate(
                R.layout.layout_square_more_item3, arg2, false);
        final ViewHodel viewHodel = new ViewHodel(convertView);
        convertView.setTag(viewHodel);
        SquareMoreInfoBean.UserInfo userInfo = listMorebeans.get(position).getUserInfo();
        final SquareMoreInfoBean.VideoInfo videoInfo = listMorebeans.get(position).getVideoInfo();
        // 头像
        if(userInfo.getImg()!=null){
        	ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headImageView,
                    headDisplayImageOptions);
        }else{
        	// A literal string is passed instead of null. The head options show the default avatar
        	// for an empty or failing URI.
        	ImageLoader.getInstance().displayImage("null", viewHodel.headImageView,
                    headDisplayImageOptions);
        }
        
        // Type 2 always hides the follow button. Otherwise it is hidden only on the logged-in
        // user's own items.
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
             	 viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_yi_guanzhu);
              }else{
             	 viewHodel.iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
              } 
        }
       
        //v
        if(CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))){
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
        viewHodel.tv_hot.setText("热度 "+hotToString(videoInfo.getHotDigree()));
        
        
         
        // 播放
        viewHodel.textureView = (TextureView) viewHodel.view.findViewById(R.id.textureView);
        // 播放进度
        viewHodel.progressBar.setVisibility(View.GONE);
          
    	// Each row starts in cover-image state, so only the selected row shows the texture view
    	// and controls.
    	viewHodel.progressBar.setVisibility(View.GONE); 
    	viewHodel.textureView.setVisibility(View.GONE); 
    	viewHodel.palyImageView.setVisibility(View.VISIBLE);
    	viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
    	viewHodel.linearLayout_play.setVisibility(View.GONE);
    	viewHodel.viewPlay.setVisibility(View.GONE);
    	viewHodel.playSeekBar.setProgress(0); 
    
        // Playback restarts whenever the selected row is rebound, including after
        // notifyDataSetChanged.
        if (intSelectPosition == position) {
            startPlayVideo(viewHodel, position);
        }

           
        // With comments, the label keeps the layout's own visibility; it is hidden only at zero.
        if(videoInfo.getCommentNum()>0){
             
            viewHodel.allPingLunTextView.setText("所有"+videoInfo.getCommentNum()+"条评论");
        }else{
        
       	 viewHodel.allPingLunTextView.setVisibility(View.GONE);//隐藏评论
        }
         
        // 评论列表
        setPingLun(viewHodel, position);
        
        addLisenter(viewHodel, position);

        // A later bind of the same position replaces the earlier holder.
        squareMap.put(position,viewHodel);
        return convertView;
    }
    /**
     * Values of 10000 and up are shown in units of 10000 with one decimal: 12345 gives "1.2W",
     * 9999 gives "9999". The format uses the default locale, so the decimal mark may be a comma.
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
    private List<SquareMoreInfoBean.CommentInfo> listCommentInfos;

    public void setPingLun(ViewHodel viewHodel, int position) {
        viewHodel.listView.setVisibility(View.VISIBLE);
        // This field is overwritten on every bind. Each row keeps its own PingLunTopAdapter in its
        // holder.
        listCommentInfos = listMorebeans.get(position).getVideoInfo().getComments();
        if (listCommentInfos == null || listCommentInfos.size()<=0) {
            viewHodel.listView.setVisibility(View.GONE);
        } else {
            viewHodel.pingLunTopAdapter = new PingLunTopAdapter(myContext, listCommentInfos);
            viewHodel.listView.setAdapter(viewHodel.pingLunTopAdapter);
            viewHodel.pingLunTopAdapter.notifyDataSetChanged();
        }
    }
    public void startPlayVideo(final ViewHodel selectViewHodel,final int position) {
    	intSelectPosition = position;
        selectViewHodel.textureView.setVisibility(View.VISIBLE);
    	selectViewHodel.textureView.requestLayout();
        selectViewHodel.textureView.invalidate();
        selectViewHodel.textureView.setAlpha(1);
        // The tag records which position this texture view belongs to.
        selectViewHodel.textureView.setTag(position);
        
        
        //播放暂停切换
        selectViewHodel.textureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        if(mediaPlayer!=null){
		        	try {
		        		// A tap toggles between pause and resume. Any player error drops the row
		        		// into the error state.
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
		        	  if (2 == Utils.getNetWorkStatus(myContext)) {
		        		    // A tap clears the earlier cancel, so the user can be asked again.
		        		    isDialogCancle = false;
		                    if (isGprsPlay) {
		                    	setMediaPlay(selectViewHodel,intSelectPosition);
		                    } else {
		                        // This guard stops a second warning dialog from stacking on one
		                        // that is already open.
		                        if (!isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
		                        	showDiaLog(selectViewHodel);
		                        }
		                    }
		                } else if (1 == Utils.getNetWorkStatus(myContext)) {
		                	setMediaPlay(selectViewHodel,intSelectPosition);
		                } else if (Utils.getNetWorkStatus(myContext) == 0) {
		                    ToastAlone.showToast((Activity) myContext, "无\ufe0f网络链接",
		                            1);
		                    setVideoPalyErr(selectViewHodel);
		                }
		        }
			}
		});
        
        // Status 2 is the carrier network named in the warning dialog. Status 1 plays without
        // asking, and 0 shows the no-network toast.
        if (2 == Utils.getNetWorkStatus(myContext)) {
            if (isGprsPlay) {
            	setMediaPlay(selectViewHodel,intSelectPosition);
            } else {
                // After "取消观看", isDialogCancle stays true, so rebinding the row shows the error
                // state instead of asking again. Only a tap on the video, which resets the flag,
                // prompts again.
                if (!isDialogCancle && !isShowDialog && (alertDialog == null || !alertDialog.isShowing())) {
                	showDiaLog(selectViewHodel);
                } else {
                	setVideoPalyErr(selectViewHodel);
                }
            }
        } else if (1 == Utils.getNetWorkStatus(myContext)) {
        	setMediaPlay(selectViewHodel,intSelectPosition);
        } else if (Utils.getNetWorkStatus(myContext) == 0) {
            ToastAlone.showToast((Activity) myContext, "无网络链接",
                    1);
            setVideoPalyErr(selectViewHodel);
        }
    }
    
	 

    /**
     * Stops current playback, then rebinds every row. getView starts playback only on the row
     * matching the new position.
     */
    public void setStartPalyPosition(int position){
       stopAllPlayVideo();
       stopAllPlayVideo();
       intSelectPosition = position;
       notifyDataSetChanged();
    }

    private AlertDialog alertDialog;
    public void showDiaLog(final  ViewHodel viewHodel) {
        // This is set before the dialog shows, so taps arriving meanwhile do not open another one.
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
                // The choice lasts for the life of this adapter. Later starts on status 2 play
                // without the prompt.
                isGprsPlay = true;
                isDialogCancle = false;
                setMediaPlay(viewHodel, intSelectPosition);
            }
        }).create();
        // The dialog cannot be cancelled, so one of its two buttons always runs. Both buttons
        // clear isShowDialog; a back-press dismissal would leave it set and block every later
        // prompt.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    
}
