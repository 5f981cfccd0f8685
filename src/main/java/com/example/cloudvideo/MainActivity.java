/*
 * Hosts the main shell: a title bar, a left menu and five bottom tabs whose fragments are created
 * on first use and switched by hiding the current one and showing or adding the next. The square
 * tab has two states kept in squareTag, the plain square and a column page, which MainBean events
 * from EventBus open and back leaves. Login state is the LOGIN_USER preference. The left menu
 * reads the matching UserInfoDB row from LitePal, and logging out drops the two user-bound
 * fragments. A static pointer to the live instance lets static methods update the dynamics badge
 * and reload the profile.
 */
package com.example.cloudvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.arena.ArenaFragment;
import com.example.cloudvideo.module.left.GuanYuActivity;
import com.example.cloudvideo.module.left.ZhanHaoSettingActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.login.RegisterNextActivity;
import com.example.cloudvideo.module.my.MyFragment;
import com.example.cloudvideo.module.my.activity.MyDongTaiFragment;
import com.example.cloudvideo.module.news.NewActivity;
import com.example.cloudvideo.module.square.SquareFragment;
import com.example.cloudvideo.module.square.SquareMoreFragment2;
import com.example.cloudvideo.module.theatre.SmallTheatreFragment;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 主界面：底部五个标签（广场、擂台、动态、小剧场、我的）切换Fragment，顶部标题栏，左侧菜单
 */
public class MainActivity extends BaseActivity {

	/**
	 * 分享服务，各处分享共用
	 */
	public static UMSocialService mController;

	static {
		// Built once when the class loads and kept static, so all callers reach the same service
		// instance.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * 正在运行的主界面，供静态方法刷新界面
	 */
	private static MainActivity mainActivity;

	// 标题栏
	private ImageButton backButton;
	private ImageButton menuButton;
	private ImageButton newsButton;
	private TextView titleTextView;

	// 底部标签
	private TextView squareTextView;
	private TextView arenaTextView;
	private TextView dongTaiTextView;
	private TextView theatreTextView;
	private TextView myTextView;
	private TextView dongTaiNumberTextView;// 动态数目

	// 左侧菜单
	private LinearLayout leftMenuLayout;
	private View leftMenuShadeView;
	private CircleImageView leftHeadImageView;
	private TextView leftNameTextView;
	private TextView zhangHaoTextView;// 账号设置
	private TextView passWordTextView;// 修改密码
	private TextView guanYuTextView;// 关于
	private TextView loginTextView;// 登录/退出登录

	private SquareFragment squareFragment;
	private SquareMoreFragment2 squareMoreFragment2;
	private ArenaFragment arenaFragment;
	private MyDongTaiFragment myDongTaiFragment;
	private SmallTheatreFragment smallTheatreFragment;
	private MyFragment myFragment;
	private Fragment currentFragment;

	/**
	 * SQUARE_1 means the plain square and SQUARE_2 the column page; showSquare, onClick and
	 * onBackPressed all branch on it.
	 */
	private int squareTag = Contants.SQUARE_1;// 广场显示的页面
	private String squareTitle;// 广场更多的标题（栏目名）
	/**
	 * Column id of the page last opened, -1 before any; a new MainBean compares against it to
	 * decide between reloading and resuming.
	 */
	private int squareColumnId = -1;// 广场更多的栏目
	/**
	 * Set when the dynamics tab sends the user to log in, so that onResume can open the tab once
	 * the login screen returns.
	 */
	private boolean isLoginToDongTai = false;// 登录成功后进入动态

	/**
	 * Used for every head image in the left menu. The same default head shows while loading, on
	 * failure and for a null URL, which is how a logged-out menu gets its placeholder.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_lef_head_moren)
			.showImageOnFail(R.drawable.icon_lef_head_moren)
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
			.build();

	@Override
	public void initViews() {
		setContentView(R.layout.activity_main);
		backButton = (ImageButton) findViewById(R.id.imbutton_back);
		menuButton = (ImageButton) findViewById(R.id.imbutton_title_menu);
		newsButton = (ImageButton) findViewById(R.id.imButton_news);
		titleTextView = (TextView) findViewById(R.id.textView_title);

		squareTextView = (TextView) findViewById(R.id.textView_tab_square);
		arenaTextView = (TextView) findViewById(R.id.textView_tab_arena);
		dongTaiTextView = (TextView) findViewById(R.id.textView_tab_dongtai);
		theatreTextView = (TextView) findViewById(R.id.textView_tab_theatre);
		myTextView = (TextView) findViewById(R.id.textView_tab_my);
		dongTaiNumberTextView = (TextView) findViewById(R.id.textView_dongtai_number);

		leftMenuLayout = (LinearLayout) findViewById(R.id.linearLayout_left_menu);
		leftMenuShadeView = findViewById(R.id.view_left_menu_shade);
		leftHeadImageView = (CircleImageView) findViewById(R.id.cImageView_left_head);
		leftNameTextView = (TextView) findViewById(R.id.textView_left_name);
		zhangHaoTextView = (TextView) findViewById(R.id.textView_left_zhanghao);
		passWordTextView = (TextView) findViewById(R.id.textView_left_password);
		guanYuTextView = (TextView) findViewById(R.id.textView_left_guanyu);
		loginTextView = (TextView) findViewById(R.id.textView_left_login);
	}

	@Override
	public void initData() {
		// The static pointer is set before getUserInfoByServer below reads it, and before
		// registration lets events arrive.
		mainActivity = this;
		EventBus.getDefault().register(this);
		showLeftUserInfo();
		// The square is the first tab shown; with no current fragment yet, showTab adds it without
		// hiding anything.
		showSquare();
		if (isLogin()) {
			// 更新登录用户信息
			getUserInfoByServer();
		}
	}

	@Override
	public void addLisenter() {
		backButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		newsButton.setOnClickListener(this);
		squareTextView.setOnClickListener(this);
		arenaTextView.setOnClickListener(this);
		dongTaiTextView.setOnClickListener(this);
		theatreTextView.setOnClickListener(this);
		myTextView.setOnClickListener(this);
		leftMenuShadeView.setOnClickListener(this);
		zhangHaoTextView.setOnClickListener(this);
		passWordTextView.setOnClickListener(this);
		guanYuTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// 广场更多返回广场
			squareTag = Contants.SQUARE_1;
			showSquare();
		}
		if (v == menuButton) {
			if (leftMenuLayout.getVisibility() == View.VISIBLE) {
				hideLeftMenu();
			} else {
				showLeftMenu();
			}
		}
		if (v == leftMenuShadeView) {
			hideLeftMenu();
		}
		if (v == newsButton) {
			startActivity(new Intent(this, NewActivity.class).putExtra("type", 0));
		}
		if (v == squareTextView) {
			// Coming back to a hidden column page passes a null bundle, the same signal the event
			// handler sends for an unchanged column, so the page continues rather than reloads.
			if (Contants.SQUARE_2 == squareTag && squareMoreFragment2 != null && currentFragment != squareMoreFragment2) {
				// 回到原来的广场更多，继续播放
				squareMoreFragment2.setTagBundle(null);
			}
			showSquare();
		}
		if (v == arenaTextView) {
			if (arenaFragment == null) {
				arenaFragment = new ArenaFragment();
			}
			showTab(arenaTextView, arenaFragment, "擂台");
		}
		if (v == dongTaiTextView) {
			if (isLogin()) {
				showDongTai();
			} else {
				// onResume consumes this flag; if login is abandoned, the flag is cleared there
				// without switching tabs.
				isLoginToDongTai = true;
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		if (v == theatreTextView) {
			if (smallTheatreFragment == null) {
				smallTheatreFragment = new SmallTheatreFragment();
			}
			showTab(theatreTextView, smallTheatreFragment, "小剧场");
		}
		if (v == myTextView) {
			if (myFragment == null) {
				myFragment = new MyFragment();
			}
			showTab(myTextView, myFragment, "我的");
		}
		if (v == zhangHaoTextView) {
			hideLeftMenu();
			if (isLogin()) {
				startActivity(new Intent(this, ZhanHaoSettingActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		if (v == passWordTextView) {
			hideLeftMenu();
			if (isLogin()) {
				startActivity(new Intent(this, RegisterNextActivity.class).putExtra("type", 3));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
		if (v == guanYuTextView) {
			hideLeftMenu();
			startActivity(new Intent(this, GuanYuActivity.class));
		}
		if (v == loginTextView) {
			hideLeftMenu();
			if (isLogin()) {
				loginOut();
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, but acts only after a
		// login attempt started from the dynamics tab.
		if (isLoginToDongTai) {
			// 从动态进入登录后返回
			isLoginToDongTai = false;
			if (isLogin()) {
				showDongTai();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the left menu, then leaves the column page for the square, and only
		// after that finishes as usual.
		if (leftMenuLayout.getVisibility() == View.VISIBLE) {
			hideLeftMenu();
			return;
		}
		// Checking currentFragment too means back on any other tab exits, even while squareTag
		// still remembers the column page.
		if (Contants.SQUARE_2 == squareTag && currentFragment == squareMoreFragment2) {
			squareTag = Contants.SQUARE_1;
			showSquare();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The static pointer is cleared only while it still points here, so a newer instance
		// created before this one is destroyed keeps its pointer.
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}

	/**
	 * 广场切换：SQUARE_2显示栏目更多，SQUARE_1返回广场
	 */
	@Subscribe
	public void onEventMainThread(MainBean mainBean) {
		if (mainBean == null) {
			return;
		}
		// Example: the first SQUARE_2 event for column 7 creates the page with the bundle; a
		// second for column 7 without refresh passes null and resumes; one for column 9, or one
		// with isRefresh, reloads with the new bundle.
		if (Contants.SQUARE_2 == mainBean.getIntTag()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("mainBean", mainBean);
			if (squareMoreFragment2 == null) {
				squareMoreFragment2 = new SquareMoreFragment2();
				squareMoreFragment2.setTagBundle(bundle);
			} else if (mainBean.isRefresh() || squareColumnId != mainBean.getDataId()) {
				// 重新加载栏目，定位到点击的视频
				squareMoreFragment2.setTagBundle(bundle);
			} else {
				// 同一栏目，继续原来的播放
				squareMoreFragment2.setTagBundle(null);
			}
			// Stored after the comparison above, so the next event is always compared with the
			// column opened before it.
			squareColumnId = mainBean.getDataId();
			squareTitle = mainBean.getStrTitle();
			squareTag = Contants.SQUARE_2;
			showSquare();
		} else if (Contants.SQUARE_1 == mainBean.getIntTag()) {
			squareTag = Contants.SQUARE_1;
			showSquare();
		}
	}

	/**
	 * 登录、注册、修改资料后刷新左侧菜单（id为-1表示登录界面关闭且未登录）
	 */
	@Subscribe
	public void onEventMainThread(UserInfoDB userInfoDB) {
		// The event object is ignored and the menu is rebuilt from the preference and the
		// database, so any posted UserInfoDB, the id -1 one included, simply refreshes it.
		showLeftUserInfo();
	}

	/**
	 * 新消息提示
	 */
	@Subscribe
	public void onEventMainThread(String news) {
		// Every String posted on the default bus reaches this handler; values other than the two
		// constants leave the icon as it is.
		if (Contants.YES_NEWS.equals(news)) {
			newsButton.setImageResource(R.drawable.icon_title_news_marked);
		} else if (Contants.NO_NEWS.equals(news)) {
			newsButton.setImageResource(R.drawable.icon_title_news);
		}
	}

	/**
	 * 显示广场当前页面
	 */
	private void showSquare() {
		// If squareTag is SQUARE_2 but the column page was never created, this falls back to the
		// plain square.
		if (Contants.SQUARE_2 == squareTag && squareMoreFragment2 != null) {
			showTab(squareTextView, squareMoreFragment2, squareTitle == null ? "" : squareTitle);
			// 广场更多可返回广场
			backButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		} else {
			if (squareFragment == null) {
				squareFragment = new SquareFragment();
			}
			showTab(squareTextView, squareFragment, "广场");
		}
	}

	/**
	 * 显示我的动态
	 */
	private void showDongTai() {
		if (myDongTaiFragment == null) {
			SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
			// Built once per login from the stored user id; loginOut nulls the field, so the next
			// login gets a fresh fragment for the new user.
			userInfo.setId(Integer.valueOf(SPUtils.getInstance(this).getData(Contants.LOGIN_USER, null).trim()));
			Bundle bundle = new Bundle();
			bundle.putSerializable("userInfo", userInfo);
			myDongTaiFragment = new MyDongTaiFragment();
			myDongTaiFragment.setArguments(bundle);
		}
		showTab(dongTaiTextView, myDongTaiFragment, "动态");
	}

	/**
	 * 选中标签，设置标题，显示对应Fragment（首次显示时添加）
	 */
	private void showTab(TextView tabTextView, Fragment fragment, String title) {
		squareTextView.setSelected(tabTextView == squareTextView);
		arenaTextView.setSelected(tabTextView == arenaTextView);
		dongTaiTextView.setSelected(tabTextView == dongTaiTextView);
		theatreTextView.setSelected(tabTextView == theatreTextView);
		myTextView.setSelected(tabTextView == myTextView);

		titleTextView.setText(title);
		backButton.setVisibility(View.GONE);
		menuButton.setVisibility(View.VISIBLE);

		// Title and buttons are set before this early return, so opening another column while its
		// page is already shown still updates the title.
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}
		// Fragments stay added once shown and are only hidden afterwards, so each keeps its views
		// and state across tab switches.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.frameLayout_main_content, fragment);
		}
		transaction.commit();
		// Running the transaction now makes isAdded true before the next showTab call, so a quick
		// second switch cannot add the same fragment twice.
		getSupportFragmentManager().executePendingTransactions();
		currentFragment = fragment;
	}

	private void showLeftMenu() {
		leftMenuShadeView.setVisibility(View.VISIBLE);
		leftMenuLayout.setVisibility(View.VISIBLE);
	}

	private void hideLeftMenu() {
		leftMenuShadeView.setVisibility(View.GONE);
		leftMenuLayout.setVisibility(View.GONE);
	}

	private boolean isLogin() {
		String userId = SPUtils.getInstance(this).getData(Contants.LOGIN_USER, null);
		// Logout stores an empty string rather than removing the key, so a null, empty or blank
		// value all count as logged out.
		return userId != null && !TextUtils.isEmpty(userId.trim());
	}

	/**
	 * 左侧菜单显示登录用户的头像与昵称
	 */
	private void showLeftUserInfo() {
		UserInfoDB userInfoDB = null;
		String userId = SPUtils.getInstance(this).getData(Contants.LOGIN_USER, null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			// If several rows share the userId, only the first is shown.
			List<UserInfoDB> listUser = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
			if (listUser != null && listUser.size() > 0) {
				userInfoDB = listUser.get(0);
			}
			loginTextView.setText("退出登录");
		} else {
			loginTextView.setText("登录");
		}
		if (userInfoDB != null) {
			ImageLoader.getInstance().displayImage(userInfoDB.getImg(), leftHeadImageView, headDisplayImageOptions);
			leftNameTextView.setText(userInfoDB.getNickName() == null ? "" : userInfoDB.getNickName());
		} else {
			ImageLoader.getInstance().displayImage(null, leftHeadImageView, headDisplayImageOptions);
			// A logged-in user with no saved row gets a blank name instead of the not-logged-in
			// label.
			leftNameTextView.setText(isLogin() ? "" : "未登录");
		}
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		// The preference is cleared first so that showLeftUserInfo and the later isLogin checks
		// see the logged-out state.
		SPUtils.getInstance(this).saveData(Contants.LOGIN_USER, "");
		showLeftUserInfo();
		hidenDongTaiNumber();
		// 动态与我的属于登录用户，退出后回到广场，并在下次显示时重新创建
		if (currentFragment != null && (currentFragment == myDongTaiFragment || currentFragment == myFragment)) {
			showSquare();
		}
		// Removal comes after showSquare has moved away from them. Nulling the fields below makes
		// the tab handlers build new fragments for the next login.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : new Fragment[] { myDongTaiFragment, myFragment }) {
			if (fragment != null) {
				transaction.remove(fragment);
			}
		}
		transaction.commit();
		myDongTaiFragment = null;
		myFragment = null;
	}

	/**
	 * 显示动态数目
	 */
	public static void setDongTaiNumber(int number) {
		// Does nothing while no main screen is alive, such as before initData or after onDestroy.
		if (mainActivity != null) {
			mainActivity.dongTaiNumberTextView.setText(String.valueOf(number));
			mainActivity.dongTaiNumberTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏动态数目
	 */
	public static void hidenDongTaiNumber() {
		if (mainActivity != null) {
			mainActivity.dongTaiNumberTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 从服务器获取登录用户信息，保存到数据库并刷新左侧菜单
	 */
	public static void getUserInfoByServer() {
		// The pointer is read once into a local so the checks and the request use one activity.
		// The callback re-reads mainActivity because the screen may be gone when the reply
		// arrives.
		final MainActivity activity = mainActivity;
		if (activity == null || Utils.getNetWorkStatus(activity) == Contants.NETWORK_NONE) {
			return;
		}
		String userId = SPUtils.getInstance(activity).getData(Contants.LOGIN_USER, null);
		if (userId == null || TextUtils.isEmpty(userId.trim())) {
			return;
		}
		// 已创建的“我的”同时载入登录用户的视频
		if (activity.myFragment != null) {
			// This refresh of the "my" page starts before the request and does not depend on its
			// outcome.
			activity.myFragment.getDongTaiInfoByServer();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The user asks for his own details, so the same id fills both parameters.
		params.put("otherUserId", userId);
		try {
			NetWorkUtil.getInitialize().sendPostRequest(activity, "https://api.videoapp.example/twitter/v2/service/pub/vip/detail", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("detail-->" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (responseInfo == null || responseInfo.result == null || TextUtils.isEmpty(responseInfo.result.trim())) {
								return;
							}
							LogUtils.e("json-->" + responseInfo.result);
							try {
								Gson gson = new GsonBuilder().serializeNulls().create();
								OtherUserInfoBean userInfoBean = gson.fromJson(responseInfo.result, OtherUserInfoBean.class);
								if (userInfoBean != null && "0".equals(userInfoBean.getCode()) && userInfoBean.getResult() != null) {
									UserInfoDB userInfoDB = userInfoBean.getResult().getUserInfo();
									if (userInfoDB != null) {
										// The numeric id is copied as text into userId, the column
										// that showLeftUserInfo queries.
										userInfoDB.setUserId("" + userInfoDB.getId());
										List<UserInfoDB> listUser = DataSupport.where("userId=?", userInfoDB.getUserId()).find(UserInfoDB.class);
										if (listUser != null && listUser.size() > 0) {
											// An update result of 0 or -1 falls back to save,
											// which inserts a new row, so the profile is stored
											// either way.
											int rowsUpdated = userInfoDB.update(listUser.get(0).getId());
											if (rowsUpdated == -1 || rowsUpdated == 0) {
												userInfoDB.save();
											}
										} else {
											userInfoDB.save();
										}
										if (mainActivity != null) {
											mainActivity.showLeftUserInfo();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
