package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频广场 的适配器
 */
public class SquareMoreBaseAdapter extends BaseAdapter
{

	private Context myContext;
	private List<SquareMoreInfoBean.MoreBean> listMorebeans;// 数据集合

	private int screenWidth;// 屏幕宽

	private ProgressDialog progressDialog;
	private String userId;

	/** 取消收藏 到服务器上 */
	private void quXiaoShouCangToServer(final int poisition)
	{
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == 0)
		{
			ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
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
			params.put("videoId", listMorebeans.get(poisition).getVideoInfo().getId() + "");// 视频ID

			try
			{
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"http://api.videoapp.example/twitter/v2/service/user/collectService/cancelCollect", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{
								progressDialog.cancel();
								ToastAlone.showToast((Activity) myContext, "请求失败", 1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{
								progressDialog.cancel();

								if (arg0 != null)
								{
									String json = arg0.result;
									LogUtils.e("json-->" + json);

									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												ToastAlone.showToast((Activity) myContext, "取消成功", 1);

												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(poisition);
												moreBean.getVideoInfo().setCollect(false);
											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast((Activity) myContext, msg, 1);
												}
												else
												{
													ToastAlone.showToast((Activity) myContext, "请求失败", 1);
												}
											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast((Activity) myContext, "请求失败", 1);
										}
									}
									else
									{
										ToastAlone.showToast((Activity) myContext, "请求失败", 1);
									}

								}
								else
								{
									ToastAlone.showToast((Activity) myContext, "请求失败", 1);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", 1);
			}
		}

	}

	/** 删除视频*/
	private void deleteVideoToServer(final int position)
	{
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == 0)
		{

			ToastAlone.showToast((Activity) myContext, "无网络链接", 1);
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
						"http://api.videoapp.example/twitter/v2/service/user/video/delete", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{

								progressDialog.cancel();
								ToastAlone.showToast((Activity) myContext, "请求失败", 1);

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{

								progressDialog.cancel();

								if (arg0 != null)
								{
									String json = arg0.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												ToastAlone.showToast((Activity) myContext, "删除成功", 1);

												// 发送EventBus
												EventBus.getDefault().post(String.valueOf("delete-" + position));
											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast((Activity) myContext, msg, 1);
												}
												else
												{
													ToastAlone.showToast((Activity) myContext, "请求失败", 1);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast((Activity) myContext, "请求失败", 1);
										}
									}
									else
									{
										ToastAlone.showToast((Activity) myContext, "请求失败", 1);
									}
								}
								else
								{
									ToastAlone.showToast((Activity) myContext, "请求失败", 1);
								}

							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();

				progressDialog.cancel();
				ToastAlone.showToast((Activity) myContext, "请求失败", 1);
			}
		}
	}

	/** 播放次数+1 */
	public void playNumberAddToServer(String videoId)
	{

		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus != 0)
		{

			try
			{
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("videoId", videoId);

				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"http://api.videoapp.example/twitter/v2/service/pub/video/hits",
						params, new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{
								if (arg0 != null)
								{
									String json = arg0.result;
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
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == 0)
		{
			ToastAlone.showToast(myContext, "无网络链接", 1);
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
						"http://api.videoapp.example/twitter/v2/service/user/focus/addFocus", params,
						new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{
								progressDialog.cancel();
								ToastAlone.showToast(myContext, "请求失败", 1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{
								progressDialog.cancel();
								if (arg0 != null)
								{
									String json = arg0.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");
											if (code != null && "0".equals(code.trim()))
											{// 成功

												ToastAlone.showToast(myContext, "关注成功", 1);

												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(position);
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
													ToastAlone.showToast(myContext, msg, 1);
												}
												else
												{
													ToastAlone.showToast(myContext, "请求失败", 1);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast(myContext, "请求失败", 1);
										}
									}
									else
									{
										ToastAlone.showToast(myContext, "请求失败", 1);
									}
								}
								else
								{
									ToastAlone.showToast(myContext, "请求失败", 1);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", 1);
			}
		}
	}

	/** 取消关注用户 */
	private void quXiaoGuanZhuToServer(final int position, final ImageView iv_guanzhu)
	{
		int netWorkStatus = Utils.getNetWorkStatus(myContext);
		if (netWorkStatus == 0)
		{
			ToastAlone.showToast(myContext, "无网络链接", 1);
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
						"http://api.videoapp.example/twitter/v2/service/user/focus/cancelFocus",
						params, new RequestCallBack<String>()
						{

							@Override
							public void onFailure(HttpException arg0, String arg1)
							{
								progressDialog.cancel();
								ToastAlone.showToast(myContext, "请求失败", 1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0)
							{

								progressDialog.cancel();
								if (arg0 != null)
								{
									String json = arg0.result;
									LogUtils.e("json-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim()))
									{
										try
										{
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");

											if (code != null && "0".equals(code.trim()))
											{// 成功
												ToastAlone.showToast(myContext, "取消成功", 1);
												// 更改集合中数据
												SquareMoreInfoBean.MoreBean moreBean = listMorebeans.get(position);
												moreBean.getUserInfo().setFocus(false);
												iv_guanzhu.setImageResource(R.drawable.icon_guanzhu);
												notifyDataSetChanged();

											}
											else
											{
												// 不成功情况
												if (msg != null && !TextUtils.isEmpty(msg.trim()))
												{
													ToastAlone.showToast(myContext, msg, 1);
												}
												else
												{
													ToastAlone.showToast(myContext, "请求失败", 1);
												}

											}
										}
										catch (Exception e)
										{

											e.printStackTrace();

											ToastAlone.showToast(myContext, "请求失败", 1);
										}
									}
									else
									{
										ToastAlone.showToast(myContext, "请求失败", 1);
									}
								}
								else
								{
									ToastAlone.showToast(myContext, "请求失败", 1);
								}
							}
						});
			}
			catch (Exception e)
			{

				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", 1);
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
		PingLunTopAdapter pingLunTopAdapter;
		TextView nowTextView;// 当前播放时间
		TextView totalTextView;// 总长度
		ImageView vImageView;// V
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

		public TextureView textureView;

		public LinearLayout linearLayout;

		public View view;

		ImageView iv_guanzhu;// 关注
		Button btn_zanNum;// 赞个数
		TextView tv_hot;// 热门
	}

}
