/*
 * Collects a name, a phone number and an ID card number for one competition, checks them locally,
 * and posts them together with the stored login user id. initViews reads competitionId and binds
 * the views, and it has to run before addLisenter, because that method wires commitButton. onClick
 * then starts the submit. The submit opens a progress dialog that every path cancels. Only a code
 * of "0" ends the screen with RESULT_OK, while any other answer just shows a toast and leaves the
 * form open for another try.
 */
package com.example.cloudvideo.module.arena.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 擂主领取奖金第一步：完善身份信息（姓名、手机号、身份证号）。
 * 提交成功后返回 RESULT_OK，Intent 带 status=1。
 */
public class CommitIdentifyActivity extends BaseActivity {

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText idCardEdit;
	private Button commitButton;
	private ProgressDialog progressDialog;
	/**
	 * -1 stands for no competition passed in. The submit does not check this value, so "-1" is
	 * sent as it is.
	 */
	private int competitionId = -1;// 擂台id

	@Override
	public void initViews() {
		// getExtras() returns null when the Intent has no extras, and in that case competitionId
		// keeps its default of -1.
		if (getIntent().getExtras() != null) {
			competitionId = getIntent().getExtras().getInt("competitionId", -1);
		}
		setContentView(R.layout.activity_commit_identify);
		new TitleBarManager(this, "完善身份信息", true, false);
		nameEdit = (EditText) findViewById(R.id.edit_identify_name);
		phoneEdit = (EditText) findViewById(R.id.edit_identify_phone);
		idCardEdit = (EditText) findViewById(R.id.edit_identify_card);
		commitButton = (Button) findViewById(R.id.button_identify_commit);
	}

	@Override
	public void initData() {
	}

	@Override
	public void addLisenter() {
		// The activity itself is the listener, and onClick filters clicks down to this button.
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == commitButton) {
			commitIdentifyToServer();
		}
	}

	/**
	 * 提交身份信息
	 */
	public void commitIdentifyToServer() {
		// Connectivity is checked before any field, so when offline the form shows only the
		// network toast.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		// trim() makes input of only whitespace count as empty in the checks below.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String idCard = idCardEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastAlone.showToast(this, "姓名不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.showToast(this, "手机号不能为空", Toast.LENGTH_LONG);
			return;
		}
		// The length is checked before the helper runs. For example, a 10-digit entry fails here
		// and never reaches Utils.isPhoneNumberValid.
		if (phone.length() != 11 || !Utils.isPhoneNumberValid(phone)) {
			ToastAlone.showToast(this, "手机号不合法", Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(idCard)) {
			ToastAlone.showToast(this, "身份证号不能为空", Toast.LENGTH_LONG);
			return;
		}
		// 15位数字，或17位数字加一位数字/X
		if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) {
			ToastAlone.showToast(this, "身份证号不合法", Toast.LENGTH_LONG);
			return;
		}
		// ProgressDialog.show already displays the dialog. The field keeps a reference so that
		// each callback path can cancel it.
		progressDialog = ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("competitionId", competitionId + "");
		params.put("name", name);
		params.put("phone", phone);
		// Upper-casing turns a trailing x into X, since the regex accepts either case.
		params.put("idCard", idCard.toUpperCase());
		// A null default means no stored user, and in that case no userId parameter is sent at
		// all.
		String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		}
		try {
			NetWorkUtil.getInitialize().sendPostRequest(this, NetWorkConfig.UPLOAD_WINNERINFO, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is cancelled first, so it closes whatever the body turns out to
					// be.
					progressDialog.cancel();
					String json = responseInfo == null ? null : responseInfo.result;
					LogUtils.e("json-->" + json);
					// A missing, empty or blank body counts as a failed request.
					if (json == null || TextUtils.isEmpty(json.trim())) {
						ToastAlone.showToast(CommitIdentifyActivity.this, "请求失败", Toast.LENGTH_LONG);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						// optString returns "" for a missing key. A missing code therefore fails
						// the "0" test, and with msg also missing the flow reaches the generic
						// failure toast.
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						if (code != null && "0".equals(code.trim())) {
							ToastAlone.showToast(CommitIdentifyActivity.this, "提交成功", Toast.LENGTH_LONG);
							// The caller receives RESULT_OK with status 1. finish() follows so
							// that the result is delivered and the screen closes.
							setResult(RESULT_OK, new Intent().putExtra("status", 1));
							finish();
						} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
							ToastAlone.showToast(CommitIdentifyActivity.this, msg, Toast.LENGTH_LONG);
						} else {
							ToastAlone.showToast(CommitIdentifyActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						// Reached when the body is not valid JSON, because new JSONObject throws
						// for it.
						e.printStackTrace();
						ToastAlone.showToast(CommitIdentifyActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					// A network or HTTP failure closes the dialog and shows the same generic
					// toast.
					progressDialog.cancel();
					ToastAlone.showToast(CommitIdentifyActivity.this, "请求失败", Toast.LENGTH_LONG);
				}
			});
		} catch (Exception e) {
			// Covers an exception thrown by sendPostRequest itself, outside the callbacks, and
			// closes the dialog here too.
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}
}
