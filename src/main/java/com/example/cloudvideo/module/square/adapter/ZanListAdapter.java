/*
 * Shows one row per PraiseUserBean (avatar, nickname, signature, verification badge and follow
 * button) and turns taps into navigation or follow requests. getView binds a row and then calls
 * addListener, which stores the position in each clickable view's tag. A follow tap either posts
 * an add request at once or, for an already-followed user, asks for confirmation first and then
 * posts a cancel request. On a "0" code the bean's focus flag and the button image are updated in
 * place. The logged-in id comes from SPUtils: it is read once in the constructor and read again on
 * every follow tap.
 */
package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean.UserInfo;
import com.example.cloudvideo.bean.VideoPraiseListBean.PraiseUserBean;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 *点赞列表适配器
 * 
 */
public class ZanListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied: focus changes are written into these beans so a row rebound
	 * after scrolling shows the new follow state.
	 */
	private List<PraiseUserBean> listBeans;
	private Context myContext;
	/**
	 * getView uses this cached value, so a login made after construction is only seen by rebinding
	 * rows once a follow tap has refreshed it.
	 */
	private String userId;
	private boolean isGuanZhuClick=false;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	/**
	 * One dialog field is shared by both requests; each request replaces it, and its callbacks
	 * cancel whatever dialog the field holds when they run.
	 */
	private ProgressDialog progressDialog;
	private int queryType=1;
	/**
	 * Avatars are cached in memory and on disk, and the default head drawable is shown while
	 * loading, on failure and for an empty URI; resetViewBeforeLoading clears a recycled row's old
	 * avatar first.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.icon_lef_head_moren)
	.showImageOnFail(R.drawable.icon_lef_head_moren).showImageForEmptyUri(R.drawable.icon_lef_head_moren)
	.resetViewBeforeLoading(true).build();
	public ZanListAdapter(Context context, List<PraiseUserBean> lists,boolean isGuanZhuClick,int queryType) {
		myContext = context;
		this.listBeans = lists;
		this.isGuanZhuClick=isGuanZhuClick;
		this.queryType=queryType;
		//初始化得时候取出登录的用户id
		userId=SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
	}

	@Override
	public int getCount() {
		return listBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_fensi_or_guanzhu_item, parent, false);
			viewHodel=new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else{
			viewHodel=(ViewHodel)convertView.getTag();
		}
		final PraiseUserBean praiseUserBean=listBeans.get(position);
		ImageLoader.getInstance().displayImage(praiseUserBean.getImg(),viewHodel.headImageView, headDisplayImageOptions);
		// The enterprise map is checked first, so a user id present in both maps gets the
		// enterprise badge; the key is the id as a string, e.g. 42 is looked up as "42".
		if(CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(praiseUserBean.getId()))){
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
		}
		else if(CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(praiseUserBean.getId()))){
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		}else{
			// GONE must be set explicitly, or a recycled row would keep the badge of the user it
			// showed before.
			viewHodel.vImageView.setVisibility(View.GONE);
		}
		viewHodel.userNameTextView.setText(praiseUserBean.getNickName());
		// A null or whitespace-only remark shows an empty string; setting "" clears text left over
		// from a recycled row.
		if(praiseUserBean.getRemark()!=null&&!TextUtils.isEmpty(praiseUserBean.getRemark().trim())){
			viewHodel.qianMingTextView.setText(praiseUserBean.getRemark());
		}else{
			viewHodel.qianMingTextView.setText("");
		}
		if(userId!=null&&!TextUtils.isEmpty(userId)){//已经登录
			// A bean id of 0 is never treated as the logged-in user's own row; INVISIBLE hides the
			// button but keeps its space in the layout.
			if(praiseUserBean.getId()!=0&&praiseUserBean.getId()==Integer.valueOf(userId)){//自己的
				//隐藏关注按钮
				viewHodel.guanZhuButton.setVisibility(View.INVISIBLE);
			}
			//不是自己的
			else{
				//关注按钮显示
				viewHodel.guanZhuButton.setVisibility(View.VISIBLE);
				//是否关注了此用户
				if(praiseUserBean.isFocus()){//关注了
					viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu);
				}else{//没关注
					viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu);
				}
			}
		//没有登录
		}else{
			//关注按钮显示
			viewHodel.guanZhuButton.setVisibility(View.VISIBLE);
			//是否关注了此用户
			if(praiseUserBean.isFocus()){//关注了
				viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu);
			}else{//没关注
				viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu);
			}
		}
		// Listeners are attached again on every bind so the position tags match the bean now shown
		// in this possibly recycled row.
		addListener(position,viewHodel);
		return convertView;
	}
	public class ViewHodel{
		CircleImageView headImageView;//头像
		TextView userNameTextView;//用户名
		TextView qianMingTextView;//签名
		ImageButton guanZhuButton;//关注按钮
		ImageView vImageView;//加V空间
		public ViewHodel(View view){
			headImageView = (CircleImageView)view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView)view.findViewById(R.id.textView_userName);
			qianMingTextView = (TextView)view.findViewById(R.id.textView_qianming);
			guanZhuButton = (ImageButton)view.findViewById(R.id.imButton_guanzhu);
			vImageView=(ImageView)view.findViewById(R.id.imageView_v);
		}
	}
	/**
	 * Each listener reads the position from the clicked view's tag rather than from a captured
	 * variable, so it follows whichever row the view currently shows.
	 */
	private void addListener(final int position,final ViewHodel viewHodel){
		//头像点击事件
		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ps=Integer.valueOf(v.getTag().toString());
				// Only the id is copied into a fresh UserInfo passed to the profile screen; the
				// other bean fields are not sent.
				if(listBeans.get(ps)!=null){
					UserInfo userInfo=new UserInfo();
					userInfo.setId(listBeans.get(ps).getId());
					myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", userInfo));
				}
			}
		});
		//关注点击事件
		viewHodel.guanZhuButton.setTag(position);
		viewHodel.guanZhuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int ps=Integer.valueOf(v.getTag().toString());
				// The login id is read again here, and unlike getView this check trims it, so a
				// whitespace-only id counts as logged out.
				userId=SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId!=null&&!TextUtils.isEmpty(userId.trim())) {//已经登录
						// Cancelling a follow needs confirmation through a dialog, while adding a
						// follow is sent at once.
						if(listBeans.get(ps).isFocus()){//已经关注
							showSureDialog(ps,viewHodel);
						}else{//加关注
							guanZhuToServer(ps, viewHodel);
						}
				}else{//未登录
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
				}
			}
		});
	}
	/** 显示确认对话框 **/
	public void showSureDialog(final int position,final ViewHodel viewHodel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("提示");
		builder.setMessage("确认要取消关注“"+listBeans.get(position).getNickName()+"”");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quXiaoGuanZhuToServer(position, viewHodel);
			}
		})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		builder.create().show();

	}
	/** 点击取消关注服务 **/
	private void quXiaoGuanZhuToServer(final int position,final ViewHodel viewHodel) {
		// Each toast casts myContext to Activity, so this adapter must be built with an Activity
		// context.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {//没有网络
			ToastAlone.showToast((Activity)myContext,"无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(myContext,"稍后","正在取消关注,请稍后...");
			progressDialog.show();

			Map<String, String> params = new HashMap<String, String>();
			// The target user's id is sent as text, e.g. id 42 becomes focusId "42".
			params.put("focusId", listBeans.get(position).getId()+"");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext,"https://api.cloudvideo.example/twitter/v2/service/user/focus/cancelFocus", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String err) {
						// The progress dialog is cancelled on every path through both callbacks,
						// so no outcome leaves it spinning.
						progressDialog.cancel();
						ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if(responseInfo!=null){
							String json=responseInfo.result;
							LogUtils.e("json-->"+json);
							if(json!=null&&!TextUtils.isEmpty(json.trim())){
								try {
									JSONObject jsonObject=new JSONObject(json);
									// optString gives "" for a missing key, never null. So
									// {"code":"0"} succeeds, {"code":"1","msg":"busy"} shows
									// "busy", and a reply without code or msg shows the generic
									// failure.
									String code=jsonObject.optString("code");
									String msg=jsonObject.optString("msg");
									String result=jsonObject.optString("result");
									if(code!=null&&"0".equals(code.trim())){
										ToastAlone.showToast((Activity)myContext,"取消成功", Toast.LENGTH_LONG);
										//设置按钮为加关注样式
										//设置肯定是没关注
										listBeans.get(position).setFocus(false);
										viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu);
									}
									else if(msg!=null&&!TextUtils.isEmpty(msg.trim())){
										ToastAlone.showToast((Activity)myContext,msg, Toast.LENGTH_LONG);
									}else{
										ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
								}
							}else{
								ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
							}
						}else{
							ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
			}
		}
	}
	/** 点击关注服务 **/
	public void guanZhuToServer(final int position,final ViewHodel viewHodel) {
		// Same flow as the cancel request: check the network, show progress, post focusId, then
		// parse code and msg the same way.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {//没有网络
			ToastAlone.showToast((Activity) myContext,"无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(myContext,"稍后","正在关注,请稍后...");
			progressDialog.show();

			Map<String, String> params = new HashMap<String, String>();
			params.put("focusId", listBeans.get(position).getId()+"");
			try {
				NetWorkUtil.getInitialize().sendPostRequest(myContext,
						"https://api.cloudvideo.example/twitter/v2/service/user/focus/addFocus", params, new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception, String err) {
								progressDialog.cancel();
								ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								progressDialog.cancel();
								if(responseInfo!=null){
									String json=responseInfo.result;
									LogUtils.e("json-->"+json);
									if(json!=null&&!TextUtils.isEmpty(json.trim())){
										try {
											JSONObject jsonObject=new JSONObject(json);
											String code=jsonObject.optString("code");
											String msg=jsonObject.optString("msg");
											String result=jsonObject.optString("result");
											if(code!=null&&"0".equals(code.trim())){
												ToastAlone.showToast((Activity)myContext,"关注成功", Toast.LENGTH_LONG);
												//设置按钮为关注样式
												listBeans.get(position).setFocus(true);
												viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu);
												// The image field is set to the "zhengjia" marker
												// only for the duration of the post call and then
												// put back, so the row's avatar URL stays unchanged.
												String img=listBeans.get(position).getImg();
												listBeans.get(position).setImg("zhengjia");
												EventBus.getDefault().post(listBeans.get(position));
												listBeans.get(position).setImg(img);//行里的头像不变
											}
											else if(msg!=null&&!TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast((Activity)myContext,msg, Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
										}
									}else{
										ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
									}
								}else{
									ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast((Activity)myContext,"请求失败", Toast.LENGTH_LONG);
			}
		}
	}
}
