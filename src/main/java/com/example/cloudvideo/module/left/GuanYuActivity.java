/*
 * Shows the About screen: the app version plus entries for feedback, rating and an update check.
 * initViews has to run before initData and addLisenter, because both use the view fields it
 * assigns. The update check runs as follows: check the network, show a progress dialog, send a
 * POST request, then parse the JSON reply by its code. Code "0" opens an upgrade dialog with a
 * message and download URL, code "2" reports that the app is already up to date, and anything else
 * shows the server's msg or a generic failure toast.
 */
package com.example.cloudvideo.module.left;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.NetWorkUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanYuActivity extends BaseActivity {

	private TextView yiJianTextView;
	private TextView pingFenTextView;
	private Button updateSoftButton;
	private TextView versionTextView;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_guanyu);
		new TitleBarManager(this, "关于我们", true, false);
		yiJianTextView = (TextView) findViewById(R.id.textView_yijian_fankui);
		pingFenTextView = (TextView) findViewById(R.id.textView_qu_pingfen);
		updateSoftButton = (Button) findViewById(R.id.button_update_version);
		versionTextView = (TextView) findViewById(R.id.textView_version);
	}

	@Override
	public void initData() {
		// The version is prefixed with "V", so "1.2" shows as "V1.2".
		versionTextView.setText("V" + Utils.getSofftVersion(this));
	}

	@Override
	public void addLisenter() {
		yiJianTextView.setOnClickListener(this);
		pingFenTextView.setOnClickListener(this);
		updateSoftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing identity against the stored views.
		if (v == yiJianTextView) {
			startActivity(new Intent(this, YiJianFanKuiActivity.class));
		}
		if (v == pingFenTextView) {
			startActivity(new Intent(this, PingFenActivity.class));
		}
		if (v == updateSoftButton) {
			updateSofftVersion();
		}
	}

	/**
	 * Shared between updateSofftVersion and its callbacks; every outcome of the request cancels
	 * it.
	 */
	private ProgressDialog progressDialog;

	public void openMarket() {
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(this, "没有找到你手机上的应用市场", Toast.LENGTH_LONG);
		}

	}

	public void updateSofftVersion() {
		// Returns before the dialog is created, so no progress dialog is left open when offline.
		if (Utils.getNetWorkStatus(getApplicationContext()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(GuanYuActivity.this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在检查更新，请稍后...");
		progressDialog.show();
		// The params map is empty, so the request sends no form fields.
		Map<String, String> params = new HashMap<>();

		try {
			NetWorkUtil.getInitialize().sendPostRequest(GuanYuActivity.this, "https://api.videoapp.example/twitter/v2/service/pub/version", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							progressDialog.cancel();
							if (response != null) {
								String json = response.result;
								// An empty or whitespace-only body is treated as a failure.
								if (json != null && !TextUtils.isEmpty(json.trim())) {
									LogUtils.e("json-->" + json);
									try {
										JSONObject jsonObject = new JSONObject(json);
										if (jsonObject != null) {
											// optString returns "" for missing keys. A reply
											// without a code therefore falls through to the msg
											// branch, and if msg is blank too the generic failure
											// toast is shown.
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											String result = jsonObject.optString("result");
											if (code != null && "0".equals(code.trim())) {
												// 请求成功
												JSONObject resultObject = new JSONObject(result);
												if (resultObject != null) {
													final String msgUp = resultObject.optString("message");
													final String url = resultObject.optString("url");

													// The upgrade dialog appears only when both message
													// and url are non-blank.
													if (msgUp != null && url != null && !TextUtils.isEmpty(msgUp.trim())
															&& !TextUtils.isEmpty(url.trim())) {

														showUpDiaLog(msgUp, url);

													} else {
														ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
													}

												} else {
													ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
												}

											} else if (code != null && "2".equals(code.trim())) {
												ToastAlone.showToast(GuanYuActivity.this, "您已经是最新版本，不需要升级！", Toast.LENGTH_LONG);

											} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
												ToastAlone.showToast(GuanYuActivity.this, msg, Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
										} else {
											ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
									}

								} else {
									ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
							}

						}

					});
		} catch (Exception e) {
			// Exceptions thrown while sending the request also cancel the dialog, so it is never
			// left spinning.
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
		}

	}

	/**
	 * The message is rendered as HTML. The positive button opens the URL with ACTION_VIEW, and the
	 * negative button only dismisses the dialog.
	 */
	public void showUpDiaLog(String msgUp, final String url) {
		AlertDialog alertDialog = new AlertDialog.Builder(GuanYuActivity.this).setTitle("升级提示").setMessage(Html.fromHtml(msgUp))
				.setPositiveButton("马上升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		// The dialog window type is set explicitly to an ordinary application window before it is
		// shown.
		alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		alertDialog.show();
	}
}
