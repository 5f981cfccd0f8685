/*
 * Shows video search results as rows with a cover, a title, a heat figure and a praise button, and
 * lets a logged-in user praise a video or withdraw the praise. getView binds the row, then
 * addListener attaches a click handler that checks the stored login id, disables the button and
 * calls zanToServer or cancleZanToServer depending on the row's isPraise flag. Each of those posts
 * the video id and re-enables the button in its callbacks. Only when the reply's code is "0" does
 * it flip the button state and write the new flag and count back into the list item, so later
 * binds agree.
 */
package com.example.cloudvideo.module.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchVideoAdapter extends BaseAdapter {
	private List<SearchResultBean.VideoList> videoLists;
	private Context myContext;
	private String userId;
	private DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren)
			.showImageOnFail(R.drawable.icon_square_moren)
			.showImageForEmptyUri(R.drawable.icon_square_moren)
			.resetViewBeforeLoading(true)
			.build();
	private int screenWidth;
	private int imageWidth;
	private int imageHeight;
	public SearchVideoAdapter(Context context,List<SearchResultBean.VideoList> videoLists){
		this.myContext=context;
		this.videoLists=videoLists;
		// The context must be an Activity or this cast throws. Element 0 of the returned array is
		// used as the screen width.
		screenWidth=Utils.getScreenWithAndHeight((Activity) context)[0];
		// The cover width is half the screen minus 60 px: for example, a width of 1080 gives 480,
		// and 480/1.4 truncates to 342 for the height.
		imageWidth=screenWidth/2-60;
		imageHeight=(int) (imageWidth/1.4);
	}
	
	@Override
	public int getCount() {
		return videoLists.size();
	}
	@Override
	public Object getItem(int position) {
		return videoLists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		if (convertView==null) {
			convertView=LayoutInflater.from(myContext).inflate(R.layout.layout_search_video_item, parent,false);
			viewHodel=new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else {
			viewHodel=(ViewHodel) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(videoLists.get(position).getImg(), viewHodel.videoImageView, displayImageOptions);
		viewHodel.videoNameTextView.setText(videoLists.get(position).getName());
		// Prefixing an empty string turns the int count into text. Passing the int alone would
		// make setText treat it as a string resource id.
		viewHodel.zanButton.setText(""+videoLists.get(position).getPraiseNum());
		// The selected state must be set both ways because a recycled button may still be selected
		// from its previous row.
		if (videoLists.get(position).isPraise()) {
			viewHodel.zanButton.setSelected(true);
		}else {
			viewHodel.zanButton.setSelected(false);
		}
		viewHodel.textViewhotDigree.setText("热度 "+hotToString(videoLists.get(position).getHotDigree()));
		// The click listener is rebound on every getView so that a recycled button acts on its
		// current row.
		addListener(viewHodel,position);
		return convertView;
	}
	/**
	 * Values of 10000 and up are shown in units of 10000 with one decimal and a W suffix. For
	 * example, 12345 becomes 1.2345 and prints as 1.2W, while 19999 rounds to 2.0W. Smaller
	 * values, such as 9999, print as plain integers.
	 */
	public String hotToString(int hot){
		String hotString;
		if (hot>=10000) {
			String hotdegree=String.format("%.1f", ((float)hot/10000.0f));
			hotString=hotdegree+"W";
		}else {
			hotString=String.valueOf(hot);
		}
		return hotString;
	}
	public class ViewHodel{
		ImageView videoImageView;
		TextView videoNameTextView;
		TextView textViewhotDigree;
		Button zanButton;
		public ViewHodel(View v) {
			videoImageView=(ImageView) v.findViewById(R.id.imageView_videoImage);
			// Forces the cover to a square of imageWidth per side, replacing whatever size the row
			// layout declared. The RelativeLayout params type assumes the image's parent is a
			// RelativeLayout.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(imageWidth, imageWidth);
			videoImageView.setLayoutParams(layoutParams);
			videoNameTextView=(TextView) v.findViewById(R.id.textView_videoName);
			textViewhotDigree=(TextView) v.findViewById(R.id.textView_hotDigree);
			zanButton=(Button) v.findViewById(R.id.button_zan);
		}
		
	}
	
	public void addListener(final ViewHodel viewHodel,final int position){
		// The position is stored on the button as its tag and read back in onClick, so the handler
		// uses the row the button was last bound to.
		viewHodel.zanButton.setTag(position);
		viewHodel.zanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int ps=Integer.valueOf(v.getTag().toString());
				//判断是否登录
				userId=SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId==null||TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
				}else {
					if (videoLists.get(ps).isPraise()) {
						// Disabling the button before the request keeps repeated taps from sending
						// duplicate praise or cancel calls while one is in flight.
						viewHodel.zanButton.setEnabled(false);
						cancleZanToServer(viewHodel,ps);
					}else {
						viewHodel.zanButton.setEnabled(false);
						zanToServer(viewHodel,ps);
					}
				}
			}
		});
	}
	
	/**
	 * Posts the row's video id to the praise endpoint. With no network, it re-enables the button
	 * and only shows a toast.
	 */
	private void zanToServer(final ViewHodel viewHodel,final int position){
		if(Utils.getNetWorkStatus(myContext)==Contants.NETWORK_NONE){
			viewHodel.zanButton.setEnabled(true);
			ToastAlone.showToast((Activity)myContext, "无网络链接", Toast.LENGTH_LONG);
		}else {
			Map<String, String> params=new HashMap<String, String>();
			params.put("videoId", ""+videoLists.get(position).getId());
			try {
			NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoapp.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					viewHodel.zanButton.setEnabled(true);
					ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The button is re-enabled first, so every later branch of the reply, success
					// or not, leaves it usable.
					viewHodel.zanButton.setEnabled(true);
					if (responseInfo!=null) {
						String json=responseInfo.result;
						LogUtils.e("json-->"+json);
						if (json==null||TextUtils.isEmpty(json.trim())) {
							ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
						}else {
							try{
							JSONObject jsonObject=new JSONObject(json);
							String code=jsonObject.optString("code");
							String msg=jsonObject.optString("msg");
							jsonObject.optString("result");
							// Only a code of "0" counts as success. Any other code shows the
							// server's msg, or a generic toast when msg is blank.
							if (code!=null&&"0".equals(code.trim())) {
								int zanNumber=videoLists.get(position).getPraiseNum()+1;
								viewHodel.zanButton.setSelected(true);
								viewHodel.zanButton.setText(String.valueOf(zanNumber));
								//更改数据
								videoLists.get(position).setPraise(true);
								videoLists.get(position).setPraiseNum(zanNumber);
							}else {
								if (msg==null||TextUtils.isEmpty(msg.trim())) {
									ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
								}else {
									ToastAlone.showToast((Activity)myContext, msg, Toast.LENGTH_LONG);
								}
							}
							}catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
							}
						}
					}else {
						ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * Mirrors zanToServer against the cancel endpoint. On a code of "0", it clears the selected
	 * state and lowers the count by one, for example from 8 to 7, both on the button and in the
	 * list item.
	 */
	private void cancleZanToServer(final ViewHodel viewHodel,final int position){
		if(Utils.getNetWorkStatus(myContext)==Contants.NETWORK_NONE){
			viewHodel.zanButton.setEnabled(true);
			ToastAlone.showToast((Activity)myContext, "无网络链接", Toast.LENGTH_LONG);
		}else {
			Map<String, String> params=new HashMap<String, String>();
			params.put("videoId", ""+videoLists.get(position).getId());
			try {
			NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.videoapp.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String err) {
					viewHodel.zanButton.setEnabled(true);
					ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					viewHodel.zanButton.setEnabled(true);
					if (responseInfo!=null) {
						String json=responseInfo.result;
						LogUtils.e("json-->"+json);
						if (json==null||TextUtils.isEmpty(json.trim())) {
							ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
						}else {
							try{
								JSONObject jsonObject=new JSONObject(json);
								String code=jsonObject.optString("code");
								String msg=jsonObject.optString("msg");
								jsonObject.optString("result");
								
								if (code!=null&&"0".equals(code.trim())) {
									int zanNumber=videoLists.get(position).getPraiseNum()-1;
									viewHodel.zanButton.setSelected(false);
									viewHodel.zanButton.setText(String.valueOf(zanNumber));
									//更改数据
									videoLists.get(position).setPraise(false);
									videoLists.get(position).setPraiseNum(zanNumber);
								}else {
									if (msg==null||TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
									}else {
										ToastAlone.showToast((Activity)myContext, msg, Toast.LENGTH_LONG);
									}
								}
							}catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
							}
						}
					}else {
						ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast((Activity)myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}
}
