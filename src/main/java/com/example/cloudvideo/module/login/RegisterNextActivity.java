/*
 * Runs the second step of three account flows, chosen by the integer type extra: 1 registers a new
 * account with a nickname and password, 2 resets a password, and 3 changes a password given the
 * old one. initViews reads the phone, code and type extras and binds the views. initData reshapes
 * the form for types 2 and 3, and onClick routes the finish tap to the matching submit method.
 * Each submit method checks its fields locally, shows a progress dialog, posts a form map through
 * NetWorkUtil and, in its callback, cancels the dialog and treats only a response code of "0" as
 * success. Registration alone parses the returned user, stores it with LitePal, records its id in
 * SPUtils and posts it on EventBus before finishing with RESULT_OK.
 */
package com.example.cloudvideo.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * initData and addLisenter use views that initViews binds, so they must run after it. The activity
 * itself is the click listener for its three clickable views.
 */
public class RegisterNextActivity extends BaseActivity{
	private ImageButton backImButton;//返回
	private TextView wanchengTextView;//完成
	private EditText userNameEdit;//用户名
	private EditText passWordEdit;//密码
	private EditText passWordAgainEdit;//密码
	private  HttpUtils httpUtils;
	private ProgressDialog progressDialog;
	private RequestParams requestParams;
	/**
	 * Holds the nickname for type 1 but the old password for type 3, because both flows read it
	 * from the same first edit field.
	 */
	private String strUserName;
	private String strPassWord;
	/**
	 * The phone number and verification code passed in by the previous screen. Both stay null when
	 * the Intent has no extras, and both are sent unchanged in the registration and reset
	 * requests.
	 */
	private String strPhone;
	private String strCode;
	private View  topView;
	private TextView titleTextView;//标题
	/**
	 * Selects the flow: 1 register, 2 reset, 3 change. Bundle.getInt gives 0 when "type" is
	 * missing, and it also stays 0 with no extras; in that case the finish button starts no
	 * request.
	 */
	private int  intType;
	private CheckBox xieYiCheckBox;
	private LinearLayout xieYiLayout;
	private TextView xieYiTextView;
	@Override
	public void initViews() {
		if (getIntent().getExtras()!=null) {
			strPhone=getIntent().getExtras().getString("phone");
			strCode=getIntent().getExtras().getString("code");
			intType=getIntent().getExtras().getInt("type");
		}
		setContentView(R.layout.activity_register_next);
		backImButton=(ImageButton) findViewById(R.id.imbutton_back);
		wanchengTextView=(TextView) findViewById(R.id.textView_wancheng);
		userNameEdit=(EditText) findViewById(R.id.edit_nicheng);
		passWordEdit=(EditText) findViewById(R.id.edit_passwrod_one);
		passWordAgainEdit=(EditText) findViewById(R.id.edit_passwrod_two);
		topView=findViewById(R.id.view_top);
		titleTextView=(TextView) findViewById(R.id.textView_title);
		xieYiCheckBox=(CheckBox) findViewById(R.id.checkbox_argee_xieyi);
		xieYiLayout=(LinearLayout) findViewById(R.id.linear_xieyi);
		xieYiTextView=(TextView) findViewById(R.id.textView_xieyi);
	}

	@Override
	public void initData() {
		// The reset flow has no nickname or old-password input and no agreement row, so those are
		// hidden and the title is replaced.
		if (2==intType) {
			userNameEdit.setVisibility(View.GONE);//隐藏昵称
			topView.setVisibility(View.VISIBLE);//显示topView
			xieYiLayout.setVisibility(View.GONE);
			titleTextView.setText("重置密码");
			userNameEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			userNameEdit.setInputType(InputType.TYPE_NULL);
		}
		// The change flow reuses the nickname field as a masked old-password input. Setting both
		// the password transformation and the password input type keeps the typed characters
		// hidden.
		if (3==intType) {
			userNameEdit.setHint("请输入旧密码");
			userNameEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			titleTextView.setText("修改密码");
			xieYiLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void addLisenter() {
		backImButton.setOnClickListener(this);
		wanchengTextView.setOnClickListener(this);
		xieYiTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These are independent ifs rather than an else chain, but only one can match a given view
		// because each compares against a different view instance.
		if (v==backImButton) {
			finish();
		}
		if (v==wanchengTextView) {
			if (1==intType) {
				regiestUserToServer();
			}else if (2==intType) {
				findPassWordByServer();
			}
			else if (3==intType) {
				updatePassWordToServer();
			}
		
		}
		// Opens the agreement page bundled in the app assets in the web screen, passing its
		// location and title as extras.
		if (v == xieYiTextView) {
			// 本地用户协议
			Intent intent = new Intent(this, BannerWebActivity.class);
			intent.putExtra("uri", "file:///android_asset/xieyi.htm");
			intent.putExtra("title", "用户协议");
			startActivity(intent);
		}
	}
	/**
	 * 注册用户信息到服务器
	 */
	public void regiestUserToServer() {
		// Checks run in a fixed order and stop at the first failure, so the user sees one toast at
		// a time: network, nickname, password, repeat, match, then agreement.
		if (Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		if (userNameEdit.getText()==null) { 
			ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
			return;
		}
		 strUserName=userNameEdit.getText().toString();
		 // The trimmed emptiness check rejects input made only of spaces, such as "   ", as well
		 // as an empty field.
		 if (strUserName==null||TextUtils.isEmpty(strUserName.trim())) {
			 ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordEdit.getText()==null) {
			 ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord=passWordEdit.getText().toString();
		if (strPassWord==null||TextUtils.isEmpty(strPassWord.trim())) {
			 ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAgainEdit.getText()==null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass=passWordAgainEdit.getText().toString();
		if (againPass==null||TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);	
			return;
		}
		// The passwords are compared after trimming, but the untrimmed strPassWord is what gets
		// sent. For example, "abc " and "abc" pass the check, and "abc " is submitted.
		if (!strPassWord.trim().equals(againPass.trim())) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		if (!xieYiCheckBox.isChecked()) {
			ToastAlone.showToast(this, "请同意用户协议", Toast.LENGTH_LONG);
			return;
		}
		// The dialog is created before the request so that both callbacks and the outer catch can
		// cancel it.
		progressDialog=ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		// The phone number fills both username and phone. The channel and device id come from
		// Utils.
		Map<String, String> params=new HashMap<String, String>();
		params.put("username",strPhone);//手机号
		params.put("password",strPassWord);//密码
		params.put("code",strCode);//验证码
		params.put("nickName",strUserName);//用户名
		params.put("phone",strPhone);
		params.put("channelCode", Utils.getChannel(this));
		params.put("uuid", Utils.getDeviceId(this));
		// This outer catch handles exceptions thrown while the request is being sent. Failures
		// reported after sending arrive through onFailure instead.
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this,
					"https://api.videoservice.example/twitter/v2/service/pub/vip/register",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
						
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is cancelled before any check, so it closes on every
							// outcome, including the early returns below.
							progressDialog.cancel();
							if (responseInfo==null) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json=responseInfo.result;
							LogUtils.e("json-->"+json);
							if (json==null||TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject=new JSONObject(json);
								// optString returns an empty string for a missing key, so a body
								// without "code" fails the "0" test. For example,
								// {"code":"1","msg":""} shows the generic failure toast, while a
								// non-blank msg is shown as it is.
								String code=jsonObject.optString("code");
								String msg=jsonObject.optString("msg");
								String result=jsonObject.optString("result");
								if (code==null||!"0".equals(code.trim())) {
									if (msg==null||TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
									}else {
										ToastAlone.showToast(RegisterNextActivity.this, msg, Toast.LENGTH_LONG);
									}
									return;
								}
								// On success, result must hold the user object as JSON text. An
								// empty result stops the method before anything is stored.
								if (result==null||TextUtils.isEmpty(result.trim())) {
									ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
									return;
								}
								Gson gson= new GsonBuilder().serializeNulls().create();
								  Type type =new TypeToken<UserInfoDB>(){}.getType();
								   UserInfoDB userInfoDB=gson.fromJson(result, type);
								   // Copies the numeric id into the string userId field. An id of
								   // 42 becomes "42", which is then the key for the local lookup
								   // and the saved login.
								   userInfoDB.setUserId(userInfoDB.getId()+"");
								   // Upsert: if a local row already has this userId, update it by
								   // that row's primary key, and save it instead when the update
								   // reports 0 or -1 rows. If no row matches, insert a new one.
								   List<UserInfoDB> listuser=DataSupport.where("userId=?",userInfoDB.getUserId()).find(UserInfoDB.class);
								   if(listuser!=null&&listuser.size()>0) {
									   long id = listuser.get(0).getId();
									   int rowsUpdated = userInfoDB.update(id);
									   if(rowsUpdated == -1 || rowsUpdated == 0) { 
										   userInfoDB.save();
									   }
								   }else {
									   userInfoDB.save();
								   }               
								   ToastAlone.showToast(RegisterNextActivity.this, "注册成功", Toast.LENGTH_LONG);
								    // The LOGIN_USER entry and the EventBus post let other parts
								    // of the app pick up the newly registered user, and RESULT_OK
								    // tells the caller that registration succeeded.
								    SPUtils.getInstance(RegisterNextActivity.this).saveData("LOGIN_USER", userInfoDB.getUserId());
								    EventBus.getDefault().post(userInfoDB);
									setResult(RESULT_OK, new Intent());
									finish();
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
			
		}
	}
	
	/**
	 * 重置密码到服务器
	 */
	public void findPassWordByServer() {
		// The reset flow checks only the new password and its repeat, in that order. The phone
		// number and code it sends come from the previous screen's extras.
		if (passWordEdit.getText()==null) {
			ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord=passWordEdit.getText().toString();
		if (strPassWord==null||TextUtils.isEmpty(strPassWord.trim())) {
			 ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAgainEdit.getText()==null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass=passWordAgainEdit.getText().toString();
		if (againPass==null||TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!strPassWord.trim().equals(againPass.trim())) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		progressDialog=ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		// The reset request sends the phone number as username, together with the verification
		// code.
		Map<String, String> params=new HashMap<String, String>();
		params.put("username",strPhone);//手机号
		params.put("password",strPassWord);//密码
		params.put("code",strCode);//验证码
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this,
					"https://api.videoservice.example/twitter/v2/service/pub/vip/updatepassword",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
						
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.cancel();
							if (responseInfo==null) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json=responseInfo.result;
							LogUtils.e("json-->"+json);
							if (json==null||TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject=new JSONObject(json);
								// Success depends only on code being "0". The result field is not
								// used, and the caller learns of success through RESULT_OK.
								String code=jsonObject.optString("code");
								String msg=jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code==null||!"0".equals(code.trim())) {
									if (msg==null||TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
									}else {
										ToastAlone.showToast(RegisterNextActivity.this, msg, Toast.LENGTH_LONG);
									}
									return;
								}
								setResult(RESULT_OK, new Intent());
								finish();
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
			
		}
	}
	/**
	 * 修改密码到服务器
	 */
	public void updatePassWordToServer() {
		// The checks follow the registration order, but the first field is read as the old
		// password and no agreement checkbox is required.
		if (Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		if (userNameEdit.getText()==null) { 
			ToastAlone.showToast(this, "旧密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strUserName=userNameEdit.getText().toString();
		if (strUserName==null||TextUtils.isEmpty(strUserName.trim())) {
			ToastAlone.showToast(this, "旧密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordEdit.getText()==null) {
			ToastAlone.showToast(this, "新密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord=passWordEdit.getText().toString();
		if (strPassWord==null||TextUtils.isEmpty(strPassWord.trim())) {
			ToastAlone.showToast(this, "新密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAgainEdit.getText()==null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass=passWordAgainEdit.getText().toString();
		if (againPass==null||TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!strPassWord.trim().equals(againPass.trim())) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		progressDialog=ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		SPUtils.getInstance(this).getData("LOGIN_USER", null );
		Map<String, String> params=new HashMap<String, String>();
		// The old password, taken from the reused first field, and the new password make up the
		// whole form. No phone number or code is included.
		params.put("oldPassword",strUserName);//旧密码
		params.put("newPassword",strPassWord);//新密码
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this,
					"https://api.videoservice.example/twitter/v2/service/user/vip/updatePassword",
					params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
						
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.cancel();
							if (responseInfo==null) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json=responseInfo.result;
							LogUtils.e("json-->"+json);
							if (json==null||TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject=new JSONObject(json);
								String code=jsonObject.optString("code");
								String msg=jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code==null||!"0".equals(code.trim())) {
									if (msg==null||TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
									}else {
										ToastAlone.showToast(RegisterNextActivity.this, msg, Toast.LENGTH_LONG);
									}
									return;
								}
								// On code "0" a success toast is shown and the screen finishes
								// without setting a result, unlike the other two flows.
								ToastAlone.showToast(RegisterNextActivity.this, "密码修改成功", Toast.LENGTH_LONG);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(RegisterNextActivity.this, "请求失败", Toast.LENGTH_LONG);
			
		}
	}
}
