/*
 * Shows a list of arena entries as rows and lets the signed-in user like or "pei" each entry's
 * video through POST requests. getView inflates or reuses a row and caches its views in a
 * ViewHodel. It then fills the avatar, cover, badge, counts, rank and heat, and calls addListener,
 * which stores the row position in each clickable view's tag. The four request methods share one
 * shape: check the network, build params, post, and on a "0" code flip the flag and change the
 * count in both the row's views and the shared bean list. The static competitionId, the isFinish
 * flag and the constructor's list are used by every row.
 */
package com.example.cloudvideo.module.arena.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

public class ZhanKuangAdapter extends BaseAdapter {
	
	/**
	 * Row height in pixels. The constructor computes it once and each ViewHodel applies it to its
	 * row.
	 */
	private int videoFengMianHeight;

	/**
	 * Options for the video cover. One placeholder drawable serves for loading, failure and an
	 * empty URI. resetViewBeforeLoading clears the old image from a recycled row before the new
	 * one arrives.
	 */
	@SuppressWarnings("deprecation")
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()

	.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)

	/**
	 * 设置图片在下载期间显示的图片
	 */
	.showImageOnLoading(R.drawable.icon_square_moren)
	/**
	 * 设置图片加载失败时显示的图片
	 */
	.showImageOnFail(R.drawable.icon_square_moren)

	.showImageForEmptyUri(R.drawable.icon_square_moren)

	.resetViewBeforeLoading(true).build();// 创建配置过得DisplayImageOption对象

	/**
	 * Options for the avatar, the same as the cover options except for the placeholder drawable.
	 */
	@SuppressWarnings("deprecation")
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()

	.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)

	.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)

	.showImageOnFail(R.drawable.icon_reqiwang_head_moren)

	.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)

	.resetViewBeforeLoading(true).build();// 创建配置过得DisplayImageOption对象

	private Context myContext;
	/**
	 * The caller's list object itself is kept, not a copy. Like and pei results are written back
	 * into its beans, so later rebinding shows them.
	 */
	List<ZhanKuangJsonBean.ZhangKuangInfoBean> listZhangKuangs;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private ProgressDialog progressDialog;
	/**
	 * Read again from SPUtils under the key LOGIN_USER on each click and request. A null or empty
	 * value is treated as no signed-in user.
	 */
	private String userId;
	/**
	 * This field is static, so every instance uses the value from the most recently built adapter.
	 * A value of -1 makes each request leave competitionId out.
	 */
	private static int competitionId = -1;
	/**
	 * When true, like and pei clicks only show a toast and send nothing. Avatar clicks still open
	 * the profile.
	 */
	private boolean isFinish;

	public ZhanKuangAdapter(Context context, List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists, boolean isFinish, int competitionId) {
		super();
		this.myContext = context;
		this.listZhangKuangs = lists;
		this.isFinish = isFinish;
		ZhanKuangAdapter.competitionId = competitionId;

		// The context is cast to Activity, so any other Context throws ClassCastException here.
		// Example: if the first array entry is 1080 and dip2px returns 300, the height is 540 +
		// 300 = 840.
		videoFengMianHeight = Utils.getScreenWithAndHeight((Activity) context)[0] / 2 + Utils.dip2px(myContext, 100);
	}

	@Override
	public int getCount() {
		return listZhangKuangs.size();
	}

	@Override
	public Object getItem(int position) {
		return listZhangKuangs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so it is only stable while the list order stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewhodel;
		// A new view is inflated only when there is nothing to recycle. A recycled row gets its
		// ViewHodel back from the tag, which skips the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_zhankuang_item, parent, false);
			viewhodel = new ViewHodel(convertView);
			convertView.setTag(viewhodel);
		} else {
			viewhodel = (ViewHodel) convertView.getTag();
		}

		ZhanKuangJsonBean.ZhangKuangInfoBean bean = listZhangKuangs.get(position);
		// Images load asynchronously. With resetViewBeforeLoading, a recycled row never shows
		// another entry's picture while the new one loads.
		ImageLoader.getInstance().displayImage(bean.getUserImg(), viewhodel.headImageView, displayImageOptions);
		ImageLoader.getInstance().displayImage(bean.getVideoImg(), viewhodel.fengMianImageView, videoDisplayImageOptions);

		// 显示加V图标
		if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(bean.getUserId()))) {//企业加v
			// The enterprise map is checked first, so a user ID found in both maps gets the
			// enterprise badge. The last branch hides the icon so a recycled row does not keep a
			// badge from an earlier entry.
			viewhodel.vImageView.setVisibility(View.VISIBLE);
			viewhodel.vImageView.setImageResource(R.drawable.icon_qy_v);
		} else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(bean.getUserId()))) {//人气加v
			viewhodel.vImageView.setVisibility(View.VISIBLE);
			viewhodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		} else {
			viewhodel.vImageView.setVisibility(View.GONE);
		}

		viewhodel.userNameTextView.setText(bean.getNickName() + "");
		viewhodel.timeTextView.setText(Utils.dateAndNowDateChanBie(bean.getCreateTime()));
		viewhodel.zanTextView.setText(bean.getPraiseNum() + "");
		// Both branches set the state explicitly, because a recycled row may still be selected
		// from an earlier entry.
		if (bean.isPraise()) {
			viewhodel.zanTextView.setSelected(true);
		} else {
			viewhodel.zanTextView.setSelected(false);
		}
		viewhodel.peiTextView.setText(bean.getHatesNum() + "");//呸
		if (bean.isHate()) {
			viewhodel.peiTextView.setSelected(true);
		} else {
			viewhodel.peiTextView.setSelected(false);
		}
		// Example: position 3 with rank 4 shows "Top4". Position 12 with rank 2, or any row with
		// rank 0, shows an empty label.
		if (bean.getRank() > 0 && position < 10) {//如果rank大于0并且前十名，才显示入榜
			viewhodel.mingCiTextView.setText("Top" + bean.getRank());
		} else {
			viewhodel.mingCiTextView.setText("");
		}
		viewhodel.reduTextView.setText("热度 " + hotToString(bean.getHotDigree()));
		// Listeners and tags are set again on every bind, so a recycled row always acts on its
		// current position.
		addListener(viewhodel, position);
		return convertView;
	}

	/**
	 * Values under 10000 stay as plain digits, for example 9999 gives "9999". Larger values are
	 * divided by 10000 and shown to one decimal place with a "W" suffix, so 12345 gives "1.2W" and
	 * 10000 gives "1.0W".
	 */
	public String hotToString(int hot) {
		String hotString;
		if (hot >= 10000) {
			hotString = String.format("%.1f", hot / 10000.0f) + "W";
		} else {
			hotString = String.valueOf(hot);
		}
		return hotString;
	}

	/**
	 * One is created per inflated row and kept in the row's tag. The class is an inner class so it
	 * can read videoFengMianHeight.
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;//用户名
		TextView timeTextView;//时间
		TextView reduTextView;//热度
		TextView zanTextView;//点赞
		TextView peiTextView;
		ImageView fengMianImageView;
		TextView mingCiTextView;
		RelativeLayout arenaItemLayout;
		ImageView vImageView;

		public ViewHodel(View view) {
			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			timeTextView = (TextView) view.findViewById(R.id.textView_time);
			reduTextView = (TextView) view.findViewById(R.id.textView_heat_degree);
			zanTextView = (TextView) view.findViewById(R.id.textView_zan);
			peiTextView = (TextView) view.findViewById(R.id.textView_pei);
			fengMianImageView = (ImageView) view.findViewById(R.id.imageView_fengmian);
			mingCiTextView = (TextView) view.findViewById(R.id.textView_mingchi);
			arenaItemLayout = (RelativeLayout) view.findViewById(R.id.relayout_zhangkuang_item);
			vImageView = (ImageView) view.findViewById(R.id.imageView_v);

			// Gives every row the full width and the same fixed height, whatever its content.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, videoFengMianHeight);
			arenaItemLayout.setLayoutParams(lp);
		}
	}

	//设置增加了zan
	public void setDianZanNumber(int position, ZhanKuangDianZanBean dianZanBean) {
		// A position at or past the end of the list is ignored. The count and flag come from the
		// passed bean, and notifyDataSetChanged then rebinds the visible rows.
		if (listZhangKuangs.size() > position) {
			listZhangKuangs.get(position).setPraiseNum(dianZanBean.getPraiseNumber());
			listZhangKuangs.get(position).setPraise(dianZanBean.isPraise());
			notifyDataSetChanged();
		}
	}

	/**
	 * Same as setDianZanNumber, but for the pei count and flag.
	 */
	public void setPeiNumber(int position, ZhangKuangPeiBean peiBean) {
		if (listZhangKuangs.size() > position) {
			listZhangKuangs.get(position).setHatesNum(peiBean.getHatesNum());
			listZhangKuangs.get(position).setHate(peiBean.isHate());
			notifyDataSetChanged();
		}
	}

	public void addListener(final ViewHodel viewHodel, final int position) {
		// The position is stored in the tag and read back at click time.
		viewHodel.zanTextView.setTag(position);
		viewHodel.zanTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A finished arena blocks the request before any login check.
				if (!isFinish) {
					// The login check runs at each click, so signing in or out takes effect
					// without rebuilding the adapter.
					userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
					if (userId != null && !TextUtils.isEmpty(userId)) {
						int ps = Integer.valueOf(v.getTag().toString());
						// Acts as a toggle: an item that is already liked sends a cancel,
						// otherwise a like. The button stays disabled until the request ends
						// (no network, a throw or its callback).
						if (listZhangKuangs.get(ps).isPraise()) {
							viewHodel.zanTextView.setEnabled(false);
							cancleZanToServer(viewHodel, ps);
						} else {
							viewHodel.zanTextView.setEnabled(false);
							zanToServer(viewHodel, ps);
						}
					} else {
						// When no user ID is stored, the click opens the login screen and sends
						// nothing.
						myContext.startActivity(new Intent(myContext, LoginActivity.class));
					}
				} else {
					// Only this toast shows; nothing is sent and the button state is left as it
					// is.
					ToastAlone.showToast((Activity) myContext, "该擂台已结束，不能点赞", Toast.LENGTH_LONG);
				}
			}
		});

		// Mirrors the like button, but uses the hate flag and the pei request methods.
		viewHodel.peiTextView.setTag(position);
		viewHodel.peiTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinish) {
					userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
					if (userId != null && !TextUtils.isEmpty(userId)) {
						int ps = Integer.valueOf(v.getTag().toString());
						// Same toggle as the like button: an entry already marked sends a cancel,
						// otherwise a pei, and the button stays disabled until that request ends.
						if (listZhangKuangs.get(ps).isHate()) {
							viewHodel.peiTextView.setEnabled(false);
							canclePeiToServer(viewHodel, ps);
						} else {
							viewHodel.peiTextView.setEnabled(false);
							peiToServer(viewHodel, ps);
						}
					} else {
						myContext.startActivity(new Intent(myContext, LoginActivity.class));
					}
				} else {
					ToastAlone.showToast((Activity) myContext, "该擂台已结束，不能点呸", Toast.LENGTH_LONG);
				}

			}
		});

		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the profile with no login or isFinish check. The UserInfo passed on
				// carries only the user id.
				int ps = Integer.valueOf(v.getTag().toString());
				SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
				userInfo.setId(listZhangKuangs.get(ps).getUserId());
				myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", userInfo));
			}
		});
	}

	private void zanToServer(final ViewHodel viewHodel, final int position) {

		/**
		 * 提交点赞的视频id 到服务器端
		 */

		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			// The click handler disabled the button before calling here, so it must be enabled
			// again on every early exit.
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanTextView.setEnabled(true);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			// A competitionId of -1 means none, so the key is left out of the params.
			if (-1 != competitionId) {
				params.put("competitionId", competitionId + "");
			}
			// Unlike the cancel and pei requests, this one never adds userId.
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");

			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.cloudvideo.example/twitter/v2/service/user/praiseService/toPraise", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only re-enables the button and shows a toast; the
						// counts stay as they were.
						viewHodel.zanTextView.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The button is enabled first, so every later branch, including a parse
						// exception, leaves it usable.
						viewHodel.zanTextView.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {

								try {
									JSONObject jsonobject = new JSONObject(json);
									// optString returns an empty string for a missing key. A
									// response without a code therefore fails the "0" check and
									// falls through to the msg toast or the generic one.
									String code = jsonobject.optString("code");
									String msg = jsonobject.optString("msg");
									String result = jsonobject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// 成功
										int zanNumber = listZhangKuangs.get(position).getPraiseNum() + 1;

										// The new count is the local count plus one, for example 7
										// becomes 8; any count in the response is not used. It is
										// written to both the views and the bean so that the next
										// rebind agrees.
										viewHodel.zanTextView.setSelected(true);
										viewHodel.zanTextView.setText(zanNumber + "");
										listZhangKuangs.get(position).setPraise(true);
										listZhangKuangs.get(position).setPraiseNum(zanNumber);

									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									// A body that is not valid JSON ends here with the generic
									// toast; the button was already enabled.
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
				// Catches a throw from sendPostRequest itself, before any callback could run, so
				// the button is enabled again here.
				e.printStackTrace();
				ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
				viewHodel.zanTextView.setEnabled(true);
			}
		}
	}

	/**
	 * Same shape as zanToServer, with two differences: userId is added when a user is signed in,
	 * and success lowers the count by one.
	 */
	private void cancleZanToServer(final ViewHodel viewHodel, final int position) {
		/**
		 * 提交点赞过的视频id 、点赞过的用户id 到服务器端
		 */
		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanTextView.setEnabled(true);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			if (-1 != competitionId) {
				params.put("competitionId", competitionId + "");
			}
			// The stored user ID is read again, because it may have changed since the click.
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.cloudvideo.example/twitter/v2/service/user/praiseService/cancelPraise", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						viewHodel.zanTextView.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						viewHodel.zanTextView.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {

									JSONObject jsonobject = new JSONObject(json);
									String code = jsonobject.optString("code");
									String msg = jsonobject.optString("msg");
									String result = jsonobject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// 成功
										int zanNumber = listZhangKuangs.get(position).getPraiseNum() - 1;

										// Example: a count of 8 becomes 7, and the flag and
										// selected state are cleared in the bean and in the view.
										viewHodel.zanTextView.setSelected(false);
										viewHodel.zanTextView.setText(zanNumber + "");
										listZhangKuangs.get(position).setPraise(false);
										listZhangKuangs.get(position).setPraiseNum(zanNumber);

									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
				viewHodel.zanTextView.setEnabled(true);
			}
		}
	}

	/**
	 * Sends a pei for the entry's video, adding userId when signed in and competitionId unless it
	 * is -1. The response is handled the same way as in zanToServer.
	 */
	public void peiToServer(final ViewHodel viewHodel, final int position) {
		/**
		 * 提交呸过的视频id 、用户id 到服务器端
		 */
		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.peiTextView.setEnabled(true);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", competitionId + "");
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.cloudvideo.example/twitter/v2/service/user/video/hates", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						viewHodel.peiTextView.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						viewHodel.peiTextView.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {

									JSONObject jsonobject = new JSONObject(json);
									String code = jsonobject.optString("code");
									String msg = jsonobject.optString("msg");
									String result = jsonobject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// 成功
										int peiNumber = listZhangKuangs.get(position).getHatesNum() + 1;

										// Example: a hate count of 2 becomes 3, and the bean flag
										// is set so the next click sends a cancel instead.
										viewHodel.peiTextView.setSelected(true);
										viewHodel.peiTextView.setText(peiNumber + "");
										listZhangKuangs.get(position).setHate(true);
										listZhangKuangs.get(position).setHatesNum(peiNumber);

									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
				viewHodel.peiTextView.setEnabled(true);
			}
		}

	}

	/**
	 * Reverses a pei and uses the same params as peiToServer. On success the hate count goes down
	 * by one.
	 */
	public void canclePeiToServer(final ViewHodel viewHodel, final int position) {
		/**
		 * 提交取消呸的视频id 、用户id 到服务器端
		 */
		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			ToastAlone.showToast((Activity) myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.peiTextView.setEnabled(true);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", competitionId + "");
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext, "https://api.cloudvideo.example/twitter/v2/service/user/video/cancle/hates", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						viewHodel.peiTextView.setEnabled(true);
						ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						viewHodel.peiTextView.setEnabled(true);
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {

									JSONObject jsonobject = new JSONObject(json);
									String code = jsonobject.optString("code");
									String msg = jsonobject.optString("msg");
									String result = jsonobject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// Example: a count of 3 becomes 2. The bean flag is
										// cleared so the next click sends a new pei.
										int peiNumber = listZhangKuangs.get(position).getHatesNum() - 1;
										viewHodel.peiTextView.setSelected(false);
										viewHodel.peiTextView.setText(peiNumber + "");
										listZhangKuangs.get(position).setHate(false);
										listZhangKuangs.get(position).setHatesNum(peiNumber);
									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast((Activity) myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast((Activity) myContext, "请求失败", Toast.LENGTH_LONG);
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
				viewHodel.peiTextView.setEnabled(true);
			}
		}
	}

}
