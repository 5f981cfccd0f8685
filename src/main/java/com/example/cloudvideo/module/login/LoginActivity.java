/*
 * Runs the login screen in one of two modes chosen by the requestType extra. Mode 1 shows a phone
 * and password form plus SINA, QQ and WEIXIN buttons, while mode 2 shows a bare view and starts
 * WEIXIN authorization at once. Social logins go through the Umeng controller in two steps: an
 * auth listener checks for a uid, then a data listener fetches the profile map and hands it to
 * loginServer with a loginType code. loginServer validates or maps the input into form parameters
 * and posts them. On success it stores the returned user with LitePal, records it in SPUtils and
 * announces it on EventBus before finishing with RESULT_OK. The isPause flag, set by the lifecycle
 * methods, stops late profile results from starting a login while the screen is in the background.
 */
package com.example.cloudvideo.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Listens for focus on the password field and for changes to the show-password checkbox. Clicks
 * arrive through onClick from BaseActivity, because the views register this activity as their
 * click listener in addLisenter.
 */
public class LoginActivity extends BaseActivity implements
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for the two RegisterActivity launches; onActivityResult tells the registration
     * result from the password-recovery result by these values.
     */
    private final int REGISTER_CODE = 17;
    private final int FORGET_CODE = 34;

    private Button loginButton;// 登录
    private Button registerButton;// 注册
    private EditText userNameEdit;
    private EditText passWrodEdit;
    private ImageView ywYanImageView;
    private ImageView ywWuYanImageView;
    private TextView forgetPassTextView;
    private CheckBox chaKanPassWord;

    private Button xlButton, wxButton, qqButton;// 新浪微信QQ登录
    // 友盟分享mController
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    /**
     * UID kept from the QQ auth step and sent as the username for loginType 1, because the QQ
     * profile map is read separately. It is cleared when QQ auth is cancelled or the profile fetch
     * fails.
     */
    private String qqUid;
    /**
     * Filled only by the loginType 0 validation in loginServer and read when the form parameters
     * are built.
     */
    private String userName, passWord;
    private HttpUtils httpUtils;
    /**
     * Created for each login attempt in loginServer and cancelled by whichever request callback or
     * catch block ends that attempt.
     */
    private ProgressDialog progressDialog;
    private RequestParams requestParams;

    /**
     * Agreement checkbox; it must be checked before the password login or any of the three social
     * logins can start.
     */
    private CheckBox xieYiCheckBox;
    private RelativeLayout xieYiLayout;
    private TextView xieYiTextView;

    /**
     * True from onPause or onStop until the next onResume or onRestart. The profile listeners
     * check it and drop the result, with no toast and no server login, while the screen is not in
     * front.
     */
    private boolean isPause = false;

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isPause = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isPause = false;
    }

    @Override
    public void initViews() {
        isPause = false;
        // 设置新郎参数
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // Stays in mode 1 unless the caller passes requestType. Any value other than 1 takes the
        // bare WEIXIN-only branch below, although the listeners only give special handling to 2.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            requestType = getIntent().getExtras().getInt("requestType", 1);
        }
        // Only this branch inflates the form, so every view field stays null in the other mode;
        // addLisenter repeats the same check for that reason.
        if (1 == requestType) {
            setContentView(R.layout.activity_login);
            // 顶部标题栏
            new TitleBarManager(LoginActivity.this, "登录", true, false);
            loginButton = (Button) findViewById(R.id.button_login);
            registerButton = (Button) findViewById(R.id.button_register);

            userNameEdit = (EditText) findViewById(R.id.edit_user_name);
            passWrodEdit = (EditText) findViewById(R.id.edit_passwrod);
            ywYanImageView = (ImageView) findViewById(R.id.imageView_yw_yan);
            ywWuYanImageView = (ImageView) findViewById(R.id.imageView_yw_wuyan);
            forgetPassTextView = (TextView) findViewById(R.id.textView_find_password);
            chaKanPassWord = (CheckBox) findViewById(R.id.checkbox_chakan_pass);

            xlButton = (Button) findViewById(R.id.button_xinlang);
            wxButton = (Button) findViewById(R.id.button_weixin);
            qqButton = (Button) findViewById(R.id.button_qq);

            xieYiCheckBox = (CheckBox) findViewById(R.id.checkbox_argee_xieyi);
            xieYiLayout = (RelativeLayout) findViewById(R.id.linear_xieyi);
            xieYiTextView = (TextView) findViewById(R.id.textView_xieyi);
        } else {
            // No form in this mode: a full-size plain view colored with color_touming is the whole
            // content, and WEIXIN auth starts at once. The WEIXIN listeners therefore finish the
            // activity on every failure when requestType is 2.
            View view = new View(LoginActivity.this);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(getResources().getColor(R.color.color_touming));
            setContentView(view);
            ToastAlone.showToast(LoginActivity.this, "开始微信授权", Toast.LENGTH_LONG);
            mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWeiXinUMAuthListener());
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void addLisenter() {
        // The views exist only in mode 1, so listeners are attached only then.
        if (1 == requestType) {
            loginButton.setOnClickListener(this);
            registerButton.setOnClickListener(this);
            xlButton.setOnClickListener(this);
            wxButton.setOnClickListener(this);
            qqButton.setOnClickListener(this);
            chaKanPassWord.setOnCheckedChangeListener(this);
            forgetPassTextView.setOnClickListener(this);
            // Only the password field registers for focus changes, so onFocusChange always refers
            // to it.
            passWrodEdit.setOnFocusChangeListener(this);
            xieYiTextView.setOnClickListener(this);
        }
    }

    // 密码显示
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Swaps the two eye icons: imageView_yw_wuyan shows while the password field has focus,
        // and imageView_yw_yan shows once focus leaves it.
        if (hasFocus) {
            ywWuYanImageView.setVisibility(View.VISIBLE);
            ywYanImageView.setVisibility(View.GONE);
        } else {
            ywWuYanImageView.setVisibility(View.GONE);
            ywYanImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares v with a stored view by reference, so a click matches at most one
        // branch. Only login and the three social buttons are gated by the agreement checkbox.
        if (v == loginButton) {// 登录
            if (xieYiCheckBox.isChecked()) {
                // loginType 0 with no info map; loginServer reads the phone number and password
                // from the form itself.
                loginServer(0, null);
            } else {
                ToastAlone.showToast(LoginActivity.this, "请同意用户协议", Toast.LENGTH_LONG);
            }
        }
        if (v == registerButton) {// 注册
            // RegisterActivity opens with type 1 for registration and type 2 for password
            // recovery; its results come back through onActivityResult under the matching request
            // code.
            startActivityForResult(new Intent(LoginActivity.this,
                    RegisterActivity.class).putExtra("type", 1), REGISTER_CODE);
        }
        if (v == forgetPassTextView) {// 找回密码
            startActivityForResult(new Intent(LoginActivity.this,
                    RegisterActivity.class).putExtra("type", 2), FORGET_CODE);
        }
        if (v == xlButton) {// 新浪
            if (xieYiCheckBox.isChecked()) {
                // Starts the SINA two-step flow. The auth listener checks for a uid, then asks for
                // the profile map, which the data listener passes to loginServer as type 3.
                mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, getSinaUMAuthListener());
            } else {
                ToastAlone.showToast(LoginActivity.this, "请同意用户协议", Toast.LENGTH_LONG);
            }
        }
        if (v == qqButton) {// qq
            if (xieYiCheckBox.isChecked()) {
                // The QQ flow ends in loginServer type 1 and the WEIXIN flow in type 2, each
                // through its own auth and data listeners.
                mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, getQQUMAuthListener());
            } else {
                ToastAlone.showToast(LoginActivity.this, "请同意用户协议", Toast.LENGTH_LONG);
            }
        }
        if (v == wxButton) {// 微信
            if (xieYiCheckBox.isChecked()) {
                mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWeiXinUMAuthListener());
            } else {
                ToastAlone.showToast(LoginActivity.this, "请同意用户协议", Toast.LENGTH_LONG);
            }
        }
        if (v == xieYiTextView) {
            Intent intent = new Intent(LoginActivity.this,
                    BannerWebActivity.class);
            // Shows the agreement page bundled in assets, inside the in-app web screen, with the
            // given title.
            intent.putExtra("uri", "file:///android_asset/xieyi.htm");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only chaKanPassWord registers this listener. Unchecked masks the password with both the
        // transformation and the password input type. Checked switches both to their visible
        // variants, and setSelected mirrors the checked state on the checkbox view.
        if (!isChecked) {
            chaKanPassWord.setSelected(false);
            passWrodEdit
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
            passWrodEdit
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            chaKanPassWord.setSelected(true);
            passWrodEdit
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
            passWrodEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler for this request code, if there is one, must get the raw result so the
        // pending OAuth flow can finish. When no handler matches, the result is null and only the
        // checks below apply.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Registration counts as done only with RESULT_OK and a non-null data Intent; this screen
        // then closes with RESULT_OK, as it does after a login.
        if ((REGISTER_CODE == requestCode) && (RESULT_OK == resultCode)
                && (null != data)) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // A successful recovery keeps this screen open so the user can log in with the new
        // password.
        if ((FORGET_CODE == requestCode) && (RESULT_OK == resultCode)
                && (null != data)) {
            ToastAlone.showToast(this, "密码找回成功,请重新登录", Toast.LENGTH_LONG);
        }
    }

    // 新浪得验证listener 登录
    public SocializeListeners.UMAuthListener getSinaUMAuthListener() {
        // Builds a new listener on each call. The auth result counts only if the Bundle holds a
        // non-empty uid; after that the profile is fetched with the SINA data listener.
        SocializeListeners.UMAuthListener authListener = new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if ((value == null)
                        || TextUtils.isEmpty(value.getString("uid"))) {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                } else {
                    mController.getPlatformInfo(LoginActivity.this,
                            SHARE_MEDIA.SINA, getSinaUMDataListener());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastAlone.showToast(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
            }
        };
        return authListener;
    }

    // 新浪授权登录
    public SocializeListeners.UMDataListener getSinaUMDataListener() {
        SocializeListeners.UMDataListener dataListener = new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a non-null map counts. A result that arrives while isPause
                // is set is dropped silently.
                if ((status == 200) && info != null) {
                    if (!isPause) {// 新浪服务器登录
                        loginServer(3, info);
                    }
                } else {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                }
            }
        };
        return dataListener;
    }

    // qq登录授权获取listener
    public SocializeListeners.UMAuthListener getQQUMAuthListener() {
        // Applies the same checks as the SINA listener, but stores the uid in qqUid, because
        // loginServer type 1 takes the username from that field rather than from the profile map.
        SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if ((value == null)
                        || TextUtils.isEmpty(value.getString("uid"))) {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                } else {
                    qqUid = value.getString("uid");
                    mController.getPlatformInfo(LoginActivity.this,
                            SHARE_MEDIA.QQ, getQQUMDataListener());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                // Drops the uid of the cancelled attempt.
                qqUid = null;
                ToastAlone.showToast(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
            }
        };
        return umAuthListener;
    }

    public SocializeListeners.UMDataListener getQQUMDataListener() {
        SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Status 200 with a map starts login type 1 unless the screen is paused. A failed
                // fetch clears qqUid, as a cancelled auth does.
                if ((status == 200) && info != null) {
                    if (!isPause) {// qq服务器登录
                        loginServer(1, info);
                    }
                } else {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                    qqUid = null;
                }
            }
        };
        return umDataListener;
    }

    // 微信登录授权获取listener
    public SocializeListeners.UMAuthListener getWeiXinUMAuthListener() {
        // Shared by both modes. In mode 2, every error, cancel or missing uid also finishes the
        // activity, because that mode has no form to fall back to.
        SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                if (2 == requestType) {
                    finish();
                }
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if ((value == null)
                        || TextUtils.isEmpty(value.getString("uid"))) {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT);
                    if (2 == requestType) {
                        finish();
                    }
                } else {
                    mController.getPlatformInfo(LoginActivity.this,
                            SHARE_MEDIA.WEIXIN, getWeiXinUMDataListener());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastAlone.showToast(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT);
                if (2 == requestType) {
                    finish();
                }
            }
        };
        return umAuthListener;
    }

    public SocializeListeners.UMDataListener getWeiXinUMDataListener() {
        SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Mode 1 logs in on the server as type 2. Mode 2 skips the server and only hands
                // the openid back to the caller.
                if ((status == 200) && info != null) {
                    if (1 == requestType) {
                        if (!isPause) {// 微信服务器登录
                            loginServer(2, info);
                        }
                    } else if (2 == requestType) {
                        // In mode 2, a one-entry map keyed openId goes out on EventBus to
                        // subscribers, and the activity returns RESULT_OK with an empty Intent.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("openId", info.get("openid").toString());
                        EventBus.getDefault().post(params);
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                } else {
                    ToastAlone.showToast(LoginActivity.this, "授权失败", Toast.LENGTH_LONG);
                    if (2 == requestType) {
                        finish();
                    }
                }
            }
        };
        return umDataListener;
    }

    // 登录
    // loginType=0 为自己的服务器登录
    // loginType=1 为qq服务器登录
    // loginType=2 为微信服务器登录
    // loginType=3 为新浪服务器登录
    public void loginServer(int loginType, Map<String, Object> info) {
        // With no network, nothing is sent and no dialog is shown.
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(LoginActivity.this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            // Only the password login validates form input; the social types take the info map
            // from the data listeners as it comes.
            if (loginType == 0) {
                if (userNameEdit.getText() == null) {
                    ToastAlone.showToast(LoginActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                    return;
                }
                // Prefixing an empty string turns the text into a plain String. The trimmed empty
                // check then rejects input made only of spaces.
                userName = "" + userNameEdit.getText().toString();
                if ((userName == null)
                        || TextUtils.isEmpty(userName.trim())) {
                    ToastAlone.showToast(LoginActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                    return;
                } else {
                    // The phone number must be exactly 11 characters and pass both
                    // Utils.isPhoneNumberValid and the platform's global number check. For
                    // example, a 10-digit entry fails the length test and shows the invalid-number
                    // toast without the other two checks running.
                    if ((userName.length() != 11)
                            || !Utils.isPhoneNumberValid(userName)
                            || !PhoneNumberUtils.isGlobalPhoneNumber(userName)) {
                        ToastAlone.showToast(LoginActivity.this, "手机号不合法", Toast.LENGTH_LONG);
                        return;
                    }
                }
                if (passWrodEdit.getText() == null) {
                    ToastAlone.showToast(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG);
                    return;
                }
                // The password is only checked for being non-blank; it is sent exactly as typed,
                // spaces included.
                passWord = "" + passWrodEdit.getText().toString();
                if ((passWord == null)
                        || TextUtils.isEmpty(passWord.trim())) {
                    ToastAlone.showToast(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG);
                    return;
                }
            }

            // The dialog is closed in onFailure, at the top of onSuccess, and in the catch block
            // below.
            progressDialog = ProgressDialog.show(this, "稍后", "正在登录,请稍后...");
            progressDialog.show();
            // Field names differ by platform, so each branch maps its own profile keys onto the
            // common username, gender, nickName and img parameters and skips any key that is
            // missing.
            Map<String, String> params = new HashMap<String, String>();
            if (loginType == 0) {
                params.put("username", userName);
                params.put("password", passWord);
            } else if (1 == loginType) {
                if (info != null) {
                    if (qqUid != null) {
                        params.put("username", qqUid);
                    }
                    if (info.get("gender") != null) {
                        // QQ reports gender as text, mapped to a code: 男 gives 1, 女 gives 2 and
                        // anything else gives 0. For example, a value of " 女 " is trimmed and sent
                        // as gender=2.
                        int sex = 0;
                        if ("男".equals(info.get("gender").toString().trim())) {
                            sex = 1;
                        } else if ("女".equals(info.get("gender").toString().trim())) {
                            sex = 2;
                        }
                        params.put("gender", sex + "");
                    }
                    if (info.get("screen_name") != null) {
                        params.put("nickName", info.get("screen_name").toString());
                    }
                    if (info.get("profile_image_url") != null) {
                        params.put("img", info.get("profile_image_url").toString());
                    }
                }
            } else if (2 == loginType) {
                if (info != null) {
                    if (info.get("openid") != null) {
                        params.put("username", info.get("openid").toString());
                    }
                    // WEIXIN sex and SINA gender are sent unchanged, as whatever the profile map
                    // holds.
                    if (info.get("sex") != null) {
                        params.put("gender", info.get("sex").toString());
                    }
                    if (info.get("nickname") != null) {
                        params.put("nickName", info.get("nickname").toString());
                    }
                    if (info.get("headimgurl") != null) {
                        params.put("img", info.get("headimgurl").toString());
                    }
                }
            } else if (3 == loginType) {
                if (info != null) {
                    if (info.get("uid") != null) {
                        LogUtils.e("uid--" + info.get("uid").toString());
                        params.put("username", info.get("uid").toString());
                    }
                    if (info.get("gender") != null) {
                        params.put("gender", info.get("gender").toString());
                    }
                    if (info.get("screen_name") != null) {
                        params.put("nickName", info.get("screen_name").toString());
                    }
                    if (info.get("profile_image_url") != null) {
                        params.put("img", info.get("profile_image_url").toString());
                    }
                }
            }
            // Every login type also sends its own number and the channel from Utils.getChannel.
            params.put("loginType", loginType + "");
            params.put("channelCode", Utils.getChannel(this));
            try {
                // The request runs asynchronously, and the callbacks below run later. loginType is
                // read there as the parameter captured by the anonymous class.
                NetWorkUtil.getInitialize().sendPostRequest(this, "https://api.videoapp.example/twitter/v2/service/pub/vip/login", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String err) {
                        progressDialog.cancel();
                        ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.cancel();
                        if (responseInfo == null) {
                            ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                            return;
                        }
                        String json = responseInfo.result;
                        LogUtils.e("json-->" + json);
                        if ((json == null)
                                || TextUtils.isEmpty(json.trim())) {
                            ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                            return;
                        }
                        // The body is read as a JSON object with code, msg and result. optString
                        // returns an empty string for a missing key, so a response without a code
                        // falls into the error branches.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.optString("code");
                            String msg = jsonObject.optString("msg");
                            String result = jsonObject.optString("result");
                            // Code "0" means success; result then holds the user object as a JSON
                            // string.
                            if ((code != null)
                                    && ("0".equals(code.trim()))) {
                                if ((result == null)
                                        || TextUtils.isEmpty(result.trim())) {
                                    ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    return;
                                }
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                UserInfoDB userInfoDB = gson.fromJson(result, UserInfoDB.class);
                                if (userInfoDB != null) {
                                    // userId is derived from the server id as a string, for
                                    // example id 42 becomes "42". It is the key used to find an
                                    // existing local row.
                                    userInfoDB.setUserId("" + userInfoDB.getId());
                                    // Saves through LitePal, updating or inserting. A row matching
                                    // this userId is updated by the id read from the first match.
                                    // If that update reports -1 or 0 rows, the object is saved
                                    // instead. With no match, it is saved as a new row.
                                    List<UserInfoDB> listuser = DataSupport.where("userId=?", userInfoDB.getUserId()).find(UserInfoDB.class);
                                    if ((listuser != null)
                                            && (listuser.size() > 0)) {
                                        long id = listuser.get(0).getId();
                                        int rowsUpdated = userInfoDB.update(id);
                                        if ((-1 == rowsUpdated) || (0 == rowsUpdated)) {
                                            userInfoDB.save();
                                        }
                                    } else {
                                        userInfoDB.save();
                                    }
                                    ToastAlone.showToast(LoginActivity.this, "登录成功", Toast.LENGTH_LONG);
                                    // The user id and login type are stored as strings in SPUtils
                                    // under LOGIN_USER and LOGIN_TYPE. Then the main screen
                                    // refreshes the user data, and subscribers receive the user
                                    // object before this screen closes with RESULT_OK.
                                    SPUtils.getInstance(LoginActivity.this).saveData("LOGIN_USER", userInfoDB.getUserId());
                                    SPUtils.getInstance(LoginActivity.this).saveData("LOGIN_TYPE", loginType + "");
                                    MainActivity.getUserInfoByServer();
                                    EventBus.getDefault().post(userInfoDB);
                                    setResult(RESULT_OK, new Intent());
                                    finish();
                                } else {
                                    ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else if ((msg == null)
                                    || TextUtils.isEmpty(msg.trim())) {
                                ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                                return;
                            } else {
                                ToastAlone.showToast(LoginActivity.this, msg, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            } catch (Exception e) {
                // Handles a throw from starting the request; the dialog is closed here because no
                // callback may run to close it.
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(LoginActivity.this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Defaults to 1 until initViews reads the extra; 2 marks the WEIXIN-only mode, which returns
     * an openid to the caller.
     */
    private int requestType = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts a UserInfoDB with id -1 so EventBus subscribers learn the screen closed
        // without a login. It then finishes the activity itself instead of using the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 通知登录界面已关闭且未登录
            UserInfoDB userInfoDB = new UserInfoDB();
            userInfoDB.setId(-1);
            EventBus.getDefault().post(userInfoDB);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks for a garbage collection after teardown; the runtime may ignore the request.
        System.gc();
    }

}
