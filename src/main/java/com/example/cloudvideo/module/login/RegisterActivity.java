/*
 * Drives a two-step phone verification screen used either for registration (type 1, the default)
 * or password recovery (type 2), chosen by an int "type" extra. The user first requests an SMS
 * code, which POSTs the phone number and type to sendSms and starts a 60-second countdown on the
 * get-code button. The user then submits the code, which POSTs the phone number and code to
 * checkSms. When the server answers code "0", RegisterNextActivity is started for a result, and a
 * RESULT_OK from it is passed back up before this screen closes. initData and addLisenter
 * dereference views found in initViews, so they must run after it.
 */
package com.example.cloudvideo.module.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.CountdownUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册，找回密码
 */
public class RegisterActivity extends BaseActivity {
    private ImageButton backImButton;
    private TextView nextTextView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeTextView;
    private TextView titleTextView;
    /**
     * Link shown only in recovery mode; tapping it closes the screen without setting a result.
     */
    private TextView buXiangGaiTextView;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    /**
     * Shared by both requests, and each request replaces it. A callback cancels whichever dialog
     * the field holds when that callback runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Created only after a successful sendSms reply, bound to the get-code button.
     */
    private CountdownUtil countDownUtil;

    /**
     * Request code given to startActivityForResult for RegisterNextActivity; onActivityResult
     * reacts only to results carrying this value.
     */
    private final int REGISTER_CODE = 0x11;
    /**
     * Refilled from the input box on every request. The checkSms callback reads it when the reply
     * arrives, not when the request was sent.
     */
    private String strPhone = null;
    private String strCode = null;
    /**
     * 1 means register and 2 means recover a password. It is sent as the "type" field to sendSms
     * and forwarded to the next screen.
     */
    private int intType = 1;//默认注册


    @Override
    public void initViews() {
        // If extras exist but lack "type", Bundle.getInt returns 0. That matches neither branch in
        // initData, so the layout's own title and button text stay in place.
        if(getIntent().getExtras()!=null){
            intType = getIntent().getExtras().getInt("type");
        }
        // The layout must be inflated before findViewById, or every lookup below returns null.
        setContentView(R.layout.activity_register);
        backImButton = (ImageButton) findViewById(R.id.imbutton_back);
        nextTextView = (TextView) findViewById(R.id.textView_next);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_yanzhengma);
        getCodeTextView = (TextView) findViewById(R.id.textView_get_yanzhengma);
        titleTextView = (TextView) findViewById(R.id.textView_title);
        buXiangGaiTextView = (TextView) findViewById(R.id.textView_buxinggail);
    }

    @Override
    public void initData() {
        // The two checks are independent. For example, intType 2 skips this block and takes the
        // next one: title "找回密码", button "重置密码", and the recovery link made visible.
        if(1==intType){
            titleTextView.setText("注册");
            nextTextView.setText("下一步");
            buXiangGaiTextView.setVisibility(View.GONE);
        }
        if(2==intType){
            titleTextView.setText("找回密码");
            nextTextView.setText("重置密码");
            buXiangGaiTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addLisenter() {
        backImButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        getCodeTextView.setOnClickListener(this);
        buXiangGaiTextView.setOnClickListener(this);
    }

    /**
     * Views are matched by reference, and each branch is tested even after an earlier one matched.
     * Back and the recovery link both just finish().
     */
    @Override
    public void onClick(View v) {
        if (v == backImButton) {
            finish();
        }
        if (v == nextTextView) {
            checkCodeIsTrueByServer();
        }
        if (v == getCodeTextView) {
            getCodeByServer();
        }
        if(v == buXiangGaiTextView){
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with a non-null data Intent counts. In that case this screen reports
        // RESULT_OK with an empty Intent to its own caller and closes, so both screens leave
        // together.
        if (REGISTER_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        }
    }

    //获取验证码接口
    public void getCodeByServer() {
        // The connectivity check comes before any input validation, so with no network the user
        // sees only "无网络链接".
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(RegisterActivity.this, "无网络链接", Toast.LENGTH_LONG);
            return;
        }
        if (phoneEdit.getText() == null) {
            ToastAlone.showToast(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
            return;
        }else {
            // The text is re-read on every tap, so edits made after a failed attempt are picked
            // up.
            strPhone = phoneEdit.getText().toString();
            if (strPhone == null || TextUtils.isEmpty(strPhone.trim())) {
                ToastAlone.showToast(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                return;
            } else {
                // All three tests must pass. For example, "1380013800" has 10 characters and is
                // rejected by the length test before the other two run.
                if (strPhone.length() != 11||!Utils.isPhoneNumberValid(strPhone)||!PhoneNumberUtils.isGlobalPhoneNumber(strPhone)) {
                    ToastAlone.showToast(RegisterActivity.this, "手机号不合法", Toast.LENGTH_LONG);
                    return;
                } else {
                    // The dialog is shown before the request is sent, and every path below cancels
                    // it.
                    progressDialog = ProgressDialog.show(RegisterActivity.this, "稍后", "正在获取验证码,请稍后...");
                    progressDialog.show();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("username", strPhone);
                    // The int is sent as a string, for example 2 becomes "2".
                    params.put("type", intType + "");
                    try {
                        // NetWorkUtil delivers the reply to this anonymous callback. onFailure
                        // covers transport errors, and onSuccess still has to inspect the JSON
                        // body.
                        NetWorkUtil.getInitialize().sendPostRequest(RegisterActivity.this, "https://api.service.example/twitter/v2/service/pub/smsPhoneService/sendSms", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                progressDialog.cancel();
                                ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Cancelled first so the dialog closes whatever the parse outcome.
                                progressDialog.cancel();
                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (json == null || TextUtils.isEmpty(json.trim())) {
                                        ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    } else {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            // optString returns "" for a missing key. A reply
                                            // without "code" therefore fails the "0" test, and one
                                            // without "msg" falls back to the generic "请求失败"
                                            // toast.
                                            String code = jsonObject.optString("code");
                                            String msg = jsonObject.optString("msg");
                                            jsonObject.optString("result");
                                            if (code != null && "0".equals(code.trim())) {
                                                ToastAlone.showToast(RegisterActivity.this, "验证码已发送", Toast.LENGTH_LONG);
                                                // The countdown runs 60000 ms in 1000 ms ticks on
                                                // the get-code button. The button is disabled so
                                                // another code cannot be requested while it counts.
                                                countDownUtil = new CountdownUtil(60000, 1000,getCodeTextView);
                                                countDownUtil.start();
                                                getCodeTextView.setEnabled(false);
                                                return;
                                            } else {
                                                // A server-supplied msg is shown as-is. Only an
                                                // empty msg is replaced by the generic text.
                                                if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                    return;
                                                } else {
                                                    ToastAlone.showToast(RegisterActivity.this, msg, Toast.LENGTH_LONG);
                                                    return;
                                                }
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                            ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                        ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }
                }
            }
        }
    }

    //验证验证码是否正确
    public void checkCodeIsTrueByServer() {
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(RegisterActivity.this, "无网络链接", Toast.LENGTH_LONG);
            return;
        }

        if (phoneEdit.getText() == null) {
            ToastAlone.showToast(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
            return;
        }else {
            strPhone = phoneEdit.getText().toString();
            if (strPhone == null || TextUtils.isEmpty(strPhone.trim())) {
                ToastAlone.showToast(RegisterActivity.this, "手机号不能为空", Toast.LENGTH_LONG);
                return;
            } else {
                if (strPhone.length() != 11||!Utils.isPhoneNumberValid(strPhone)||!PhoneNumberUtils.isGlobalPhoneNumber(strPhone)) {
                    ToastAlone.showToast(RegisterActivity.this, "手机号不合法", Toast.LENGTH_LONG);
                    return;
                } else {
                    if (codeEdit.getText() == null) {
                        ToastAlone.showToast(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_LONG);
                        return;
                    } else {
                        // Blank or whitespace-only input is rejected before any request is made.
                        // Other content is sent exactly as typed, without trimming.
                        strCode = codeEdit.getText().toString();
                        if (strCode == null || TextUtils.isEmpty(strCode.trim())) {
                            ToastAlone.showToast(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_LONG);
                            return;
                        } else {
                            progressDialog = ProgressDialog.show(RegisterActivity.this, "稍后", "正在提交验证码,请稍后...");
                            progressDialog.show();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("username", strPhone);
                            params.put("code", strCode);
                            try {
                                NetWorkUtil.getInitialize().sendPostRequest(RegisterActivity.this, "https://api.service.example/twitter/v2/service/pub/smsPhoneService/checkSms", params, new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException e, String s) {
                                        progressDialog.cancel();
                                        ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        progressDialog.cancel();
                                        if (responseInfo != null) {
                                            String json = responseInfo.result;
                                            // The raw reply body is logged before parsing.
                                            LogUtils.e("json-->" + json);
                                            if (json == null || TextUtils.isEmpty(json.trim())) {
                                                ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            } else {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String code = jsonObject.optString("code");
                                                    String msg = jsonObject.optString("msg");
                                                    jsonObject.optString("result");
                                                    // Only a "0" code advances the flow. Phone, code and
                                                    // type travel as extras so RegisterNextActivity can
                                                    // complete the registration or reset without asking
                                                    // again.
                                                    if (code != null && "0".equals(code.trim())) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(RegisterActivity.this, RegisterNextActivity.class);
                                                        intent.putExtra("phone", strPhone);
                                                        intent.putExtra("code", strCode);
                                                        intent.putExtra("type", intType);
                                                        // REGISTER_CODE ties this launch to the check in
                                                        // onActivityResult.
                                                        startActivityForResult(intent, REGISTER_CODE);
                                                        return;
                                                    } else {
                                                        // Same fallback rule as for sendSms: a non-empty msg
                                                        // is shown, otherwise the generic failure text.
                                                        if (msg == null || TextUtils.isEmpty(msg.trim())) {
                                                            ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                            return;
                                                        } else {
                                                            ToastAlone.showToast(RegisterActivity.this, msg, Toast.LENGTH_LONG);
                                                            return;
                                                        }
                                                    }
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                    ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } else {
                                            ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.cancel();
                                ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        }
                    }

                }
            }
        }
    }
}
