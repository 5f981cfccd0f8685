/*
 * Shows the device's message list with pull-down refresh, pull-up paging and swipe or bulk
 * deletion, using the data from two POST endpoints. getNewsInfoByServer fills listNews, which the
 * NewsAdapter shares, and createTime is the paging cursor: 0 fetches the first page and otherwise
 * it carries the last loaded item's timestamp. A delete goes through deleteNewsAlert, which
 * records the target row in intDeletePosition, and then deleteNews, whose success handler edits
 * listNews at that position. The type extra, read in initViews and again in onNewIntent, decides
 * what the back button does.
 */
package com.example.cloudvideo.module.news;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.NewInfoBean;
import com.example.cloudvideo.bean.NewJsonBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
import com.example.cloudvideo.view.swipemenulistview.SwipeMenu;
import com.example.cloudvideo.view.swipemenulistview.SwipeMenuCreator;
import com.example.cloudvideo.view.swipemenulistview.SwipeMenuItem;
import com.example.cloudvideo.view.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息界面
 */
public class NewActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener{

	private ImageButton backButton;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private SwipeMenuListView preListView;
	/**
	 * Starts empty and is later replaced by the first non-empty server page; after that the
	 * adapter holds the same list object, so clear, addAll and remove on it change what is
	 * displayed once notifyDataSetChanged runs.
	 */
	private List<NewInfoBean> listNews;
	private NewsAdapter newsAdapter;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private ProgressDialog progressDialog;
	/**
	 * Bulk-delete button; it is visible only while the list holds data, shown when the first page
	 * arrives and hidden on an empty first page or after a full delete.
	 */
	private TextView qingKongTextView; 
	/**
	 * Paging cursor: 0 asks for the first page; otherwise it is the createTime of the last loaded
	 * item and is sent with the next request.
	 */
	private long createTime=0;//创建时间

	private int type=0;//0:返回时直接关闭    1:应用未运行时返回主界面
	/**
	 * 接收新intent,重新封装数据
	 */
    @Override
    protected void onNewIntent(Intent intent) {
    	// A new intent can change the back-button behaviour, so type is read again rather than
    	// kept from the first launch.
    	if (intent.getExtras()!=null) {
			type=intent.getExtras().getInt("type");
		}
    	// Resets to a first-page load; listNews only has items once the adapter exists, so
    	// notifyDataSetChanged is reached only when newsAdapter is set.
    	createTime=0;
    	if (listNews!=null&&listNews.size()>0) {
			listNews.clear();
			newsAdapter.notifyDataSetChanged();
		}
    	getNewsInfoByServer();
    	super.onNewIntent(intent);
    }
	@Override
	public void initViews() {
		// Missing extras leave type at 0, so back simply finishes.
		if (getIntent().getExtras()!=null) {
			type=getIntent().getExtras().getInt("type");
		}
		setContentView(R.layout.activity_new);
		pullToRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.prScrollView_news);
		preListView=(SwipeMenuListView) findViewById(R.id.prListView_news);
		backButton=(ImageButton) findViewById(R.id.imbutton_back);
		qingKongTextView=(TextView) findViewById(R.id.textView_qingkong);
		//隐藏清空按钮
	    qingKongTextView.setVisibility(View.GONE);
	    // An empty list keeps the size checks in the callbacks working before any data arrives.
	    listNews=new ArrayList<NewInfoBean>();
	    //创建侧滑菜单
	  	SwipeMenuCreator creator = new SwipeMenuCreator() {

  			// Builds a single menu item, so the only index onMenuItemClick can receive for a row
  			// is 0.
  			@Override
  			public void create(SwipeMenu menu) {
  				// create "delete" item
  				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
  				// set item background
  				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
  						0x3F, 0x25)));
  				// set item width
  				deleteItem.setWidth(Utils.dip2px(NewActivity.this, 90));
  				// set a icon
  				deleteItem.setIcon(R.drawable.ic_delete);
  				// add to menu
  				menu.addMenuItem(deleteItem);
  			}
  		};
  		//设置menuCreater
  		preListView.setMenuCreator(creator);
	}

	@Override
	public void initData() {
		//发送no_news事件
    	EventBus.getDefault().post("no_news");
    	// Posts the plain string event "no_news" to EventBus subscribers before the first-page
    	// request.
    	getNewsInfoByServer();
	}

	@Override
	public void addLisenter() {
		backButton.setOnClickListener(this);
		qingKongTextView.setOnClickListener(this);
		preListView.setOnMenuItemClickListener(this);
		// Both refresh directions reuse getNewsInfoByServer; only the cursor and the list state
		// differ.
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
				createTime=0;
				// Clearing before the request makes the response go through the empty-list branch,
				// which rebuilds the adapter from the new first page.
				if (listNews!=null&&listNews.size()>0) {
					listNews.clear();
					newsAdapter.notifyDataSetChanged();
				}
				getNewsInfoByServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//上拉加载 (an emptied list keeps the cursor it has)
				if (listNews.size()>0) {
					// Example: if the last item has createTime 1500, the next request sends
					// createTime=1500 together with pageSize 10.
					createTime=listNews.get(listNews.size()-1).getCreateTime();
				}
				getNewsInfoByServer();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// type 0 always finishes; type 1 starts MainActivity when Utils reports the app is not
		// running and otherwise finishes; any other value makes the back button do nothing.
		if (v==backButton) {
			if (type==0) {
				finish();
			}else if (1==type) {
				//判断应用是否在运行
				if (!Utils.getSofftIsRuning(NewActivity.this)) {
					Intent intent=new Intent(NewActivity.this,MainActivity.class);
					startActivity(intent);
				}else {
					finish();
				}
				
			}

		}
		if (v==qingKongTextView) {	
			if (listNews!=null&&listNews.size()>0) {
				// -1 marks a full delete for both the dialog's positive button and deleteNews.
				intDeletePosition=-1;
				deleteNewsAlert(intDeletePosition, "\u662f\u5426\u5220\u9664\u5168\u90e8\u6d88\u606f");
			}
		}
		
	}
	

	/**
	 * 菜单点击事件
	 */
	@Override
	public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
		if (index==0) {//删除消息
			deleteNewsAlert(position, "\u662f\u5426\u5220\u9664\u8be5\u6d88\u606f");
		}
		// The item-click handler returns false for every index.
		return false;
	}
	
	/**
	 * Shared between the dialog callbacks and deleteNews's success handler; a value of -1 means
	 * the last request was a full delete or the dialog was cancelled.
	 */
	private int intDeletePosition;//删除列表的位置 
	/**
	 * 显示删除弹窗
	 * @param position
	 * @param msg
	 */
	public void deleteNewsAlert(int position,String msg){
		// The position is stored rather than captured, so the positive button reads it when it is
		// pressed.
		intDeletePosition=position;
		AlertDialog.Builder builder=new AlertDialog.Builder(NewActivity.this);
		builder.setMessage(msg);
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A single delete sends the item's server id, not its position; the position is
				// used later to remove the row locally.
				if (-1!=intDeletePosition) {
					deleteNews(listNews.get(intDeletePosition).getId());
				}else {
					deleteNews(-1);//全删
				}
			}
		}).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling resets the marker so a later success cannot remove a stale row.
				intDeletePosition=-1;
			}
		});
		builder.create().show();
	}
	
	/**
	 * 发送请求获取消息
	 */
	public void getNewsInfoByServer(){
		// With no network, a refresh gesture already in progress is ended at once and no request
		// is sent.
		int netStatus=Utils.getNetWorkStatus(NewActivity.this);
		if (Contants.NETWORK_NONE==netStatus) {
			ToastAlone.showToast(NewActivity.this, "\u65e0\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
			pullToRefreshScrollView.onRefreshComplete();
		}else {
			//加载进度,当不是下拉刷新加载时才显示
	        if(!pullToRefreshScrollView.isRefreshing()){
	        	// The dialog is shown only for loads that did not come from a pull gesture, such
	        	// as initData, onNewIntent or programmatic calls; each callback checks
	        	// isRefreshing again to close whichever indicator is active.
	        	progressDialog=ProgressDialog.show(this, "\u7a0d\u540e", "\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
	            progressDialog.show();
	        }
			//获取安装设备ID
			Map<String,String> params=new HashMap<String, String>();
			params.put("uuid", Utils.getDeviceId(NewActivity.this));
			// Each page asks for 10 items; the createTime key is omitted on the first page.
			params.put("pageSize", "10");
			if (0!=createTime) {
				params.put("createTime", ""+createTime);
			}
			
			try {
				NetWorkUtil.getInitialize().sendPostRequest(NewActivity.this, "https://api.videoapp.example/twitter/v2/service/user/privateLetter/list", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String err) {
				        // This repeats the check made before the request, so it cancels the dialog
				        // for non-gesture loads and completes the refresh for pull gestures.
				        if(!pullToRefreshScrollView.isRefreshing()){
				        	progressDialog.cancel();
				        }else {
				        	pullToRefreshScrollView.onRefreshComplete();
						}
						ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
				        if(!pullToRefreshScrollView.isRefreshing()){
				        	progressDialog.cancel();
				        }else {
				        	pullToRefreshScrollView.onRefreshComplete();
						}
						if (responseInfo==null) {
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
							return;
						}
						String json=responseInfo.result;
						LogUtils.e("json-->"+json);
						if (json==null||TextUtils.isEmpty(json.trim())) {
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
							return;
						}
						try {
							//用Gson解析
							Gson gson=new GsonBuilder().serializeNulls().create();
							Type type=new TypeToken<NewJsonBean>(){}.getType();
							NewJsonBean newJsonBean=gson.fromJson(json, type);
							if (newJsonBean!=null) {
								// Only the code "0" counts as success; any other code shows the
								// server's msg when it is non-blank, otherwise a generic failure
								// toast.
								if (newJsonBean.getCode()!=null&&"0".equals(newJsonBean.getCode().trim())) {
									List<NewInfoBean> lists=newJsonBean.getResult();
									if (lists!=null&&lists.size()>0) {
										// A non-empty list means a page is being appended; an
										// empty list means this is a first page, so the server
										// list becomes listNews and a new adapter is attached.
										if (listNews!=null&&listNews.size()>0) {
											listNews.addAll(lists);
											newsAdapter.notifyDataSetChanged();
										}else {
											// After this the activity and the adapter share the
											// server's list object.
											listNews=lists;
											pullToRefreshScrollView.setVisibility(View.VISIBLE);
											//隐藏无数据提示
											ContentNoneManager.getInstance().setData(NewActivity.this, null, "", 0).hidden();
											newsAdapter=new NewsAdapter(NewActivity.this, listNews);
											preListView.setAdapter(newsAdapter);
											//显示清空按钮
											qingKongTextView.setVisibility(View.VISIBLE);
										}
									}else {
										// An empty reply with a cursor set only means there are no
										// more pages; an empty first page hides the list and the
										// clear button and shows the placeholder image and text.
										if (0!=createTime) {
											ToastAlone.showToast(NewActivity.this, "\u6682\u65e0\u66f4\u591a\u6570\u636e", Toast.LENGTH_LONG);
										}else {
											//隐藏清空按钮
											qingKongTextView.setVisibility(View.GONE);
					  						pullToRefreshScrollView.setVisibility(View.GONE);
					  						//消息为空时图片显示
					  						ContentNoneManager.getInstance().setData(NewActivity.this, null, "\u4f60\u6ca1\u6709\u6536\u5230\u4efb\u4f55\u6d88\u606f", R.drawable.icon_xiaoxi_none).show();
										}
									}
								}else {
									if (newJsonBean.getMsg()!=null&&!TextUtils.isEmpty(newJsonBean.getMsg().trim())) {
										ToastAlone.showToast(NewActivity.this, newJsonBean.getMsg(), Toast.LENGTH_LONG);
									}else {
										ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
									}
								}
							}else {
								ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
						}
					}
				});	
			} catch (Exception e) {
				// Reached when sendPostRequest itself throws, so no callback will clear the
				// loading state; it is cleared here instead.
				e.printStackTrace();
		        if(!pullToRefreshScrollView.isRefreshing()){
		        	progressDialog.cancel();
		        }else {
		        	pullToRefreshScrollView.onRefreshComplete();
				}
				ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
			}
		}
	}
	
	/**
	 * 删除消息请求
	 */
	public void deleteNews(int ids){
		// Always shows a blocking dialog, because deletes are never started from a pull gesture.
		int netStatus=Utils.getNetWorkStatus(NewActivity.this);
		if (Contants.NETWORK_NONE==netStatus) {
			ToastAlone.showToast(NewActivity.this, "\u65e0\u7f51\u7edc\u94fe\u63a5", Toast.LENGTH_LONG);
		}else {
			//加载进度
	        progressDialog=ProgressDialog.show(this, "\u7a0d\u540e", "\u6b63\u5728\u52a0\u8f7d,\u8bf7\u7a0d\u540e...");
            progressDialog.show();
			//获取安装设备ID和应用版本号
			String appVersionString=Utils.getSofftVersion(this);
			Map<String,String> params=new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", appVersionString);
			// userId is added only when a non-blank login value is stored; uuid and ids are always
			// sent.
			String userId=SPUtils.getInstance(NewActivity.this).getData("LOGIN_USER", null);
			if (userId!=null&&!TextUtils.isEmpty(userId.trim())) {
				params.put("userId", userId);
			}	
			params.put("uuid", Utils.getDeviceId(NewActivity.this));
			params.put("ids", ""+ids);//-1为全删
            
			try {
				NetWorkUtil.getInitialize().sendPostRequest(NewActivity.this, "https://api.videoapp.example/twitter/v2/service/user/privateLetter/clear", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String err) {
			        	progressDialog.cancel();
						ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
			        	// Every path closes the dialog before the toast it shows.
			        	progressDialog.cancel();
						if (responseInfo==null) {
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
							return;
						}
						String json=responseInfo.result;
						LogUtils.e("json-->"+json);
						if (json==null||TextUtils.isEmpty(json.trim())) {
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
							return;
						}
						try {
							JSONObject jsonObject=new JSONObject(json);
							// optString returns an empty string for a missing key, so a reply
							// without a code falls into the failure branch.
							String code=jsonObject.optString("code");
							String msg=jsonObject.optString("msg");
							jsonObject.optString("result");
							if (code!=null&&"0".equals(code.trim())) {
								ToastAlone.showToast(NewActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_LONG);
								// A full delete empties the shared list and hides the clear
								// button; a single delete removes the row recorded in
								// intDeletePosition.
								if (-1==ids) {
									//全删
									if (listNews!=null&&listNews.size()>0) {
										listNews.clear();
									}
									//隐藏清空按钮
									qingKongTextView.setVisibility(View.GONE);
				  					
								}else {
									if (-1!=intDeletePosition) {
										listNews.remove(intDeletePosition);
									}
								}								
								// Assumes newsAdapter exists, which holds because a delete can
								// only be triggered from rows or the clear button, and both appear
								// only after the adapter is created.
								newsAdapter.notifyDataSetChanged();
							}else {
								if (msg!=null&&!TextUtils.isEmpty(msg.trim())) {
									ToastAlone.showToast(NewActivity.this, msg, Toast.LENGTH_LONG);
								}else {
									ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
						}
					}
				});	
			} catch (Exception e) {
				e.printStackTrace();
		        progressDialog.cancel();
				ToastAlone.showToast(NewActivity.this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_LONG);
			}
		}
	}
}
