/*
 * Collects a feedback text and an optional contact string from two input fields and posts them,
 * with the device id, as a form map to a remote endpoint. Views and click handling are wired
 * through the overridden BaseActivity hooks. A tap on the save text view runs yiJianToServer,
 * which validates input, shows a progress dialog and sends the request. The asynchronous callback
 * closes the dialog and reports the outcome through toasts, clearing the feedback field only when
 * the server's code is "0".
 */
package com.example.cloudvideo.module.left;

import android.app.ProgressDialog;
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

public class YiJianFanKuiActivity extends BaseActivity {

	// 顶部栏控件
	private ImageButton backButton;// 返回按钮
	private TextView baoCunTextView;// 保存按钮
	// 中心栏控件
	private EditText lianXiEdit;
	private EditText yiJianEdit;
	
	/**
	 * Created on each submission in yiJianToServer and cancelled on each exit path of the request,
	 * both in the callback and in the synchronous catch.
	 */
	private ProgressDialog progressDialog;
	private String userId = null;// 用户id,如果没有，则为null

	@Override
	public void initViews() {
		setContentView(R.layout.activity_yijian_fankui);

		backButton = (ImageButton) this.findViewById(R.id.imbutton_back);
		yiJianEdit = (EditText) this.findViewById(R.id.editText_yijian);
		lianXiEdit = (EditText) this
				.findViewById(R.id.editText_yijian_lianxi);
		baoCunTextView = (TextView) this.findViewById(R.id.textView_baocun);
	}

	@Override
	public void initData() {
		userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
	}

	@Override
	public void addLisenter() {
		backButton.setOnClickListener(this);
		baoCunTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by identity against the stored view references set in initViews.
		if (v == backButton) {
			this.finish();
		}
		if (v == baoCunTextView) {
			yiJianToServer();
		}
	}

	public void yiJianToServer() {
		// The network check runs first, so no dialog is shown and nothing is sent while offline.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(YiJianFanKuiActivity.this, "无网络链接",
					Toast.LENGTH_LONG);
			return;
		}
		if (yiJianEdit.getText() == null) {
			ToastAlone.showToast(YiJianFanKuiActivity.this, "请输入您对言值的意见或者建议",
					Toast.LENGTH_LONG);
			return;
		}
		String contentStr = yiJianEdit.getText().toString();
		// Trimming means whitespace-only feedback such as "   " gets the same prompt as an empty
		// field.
		if (contentStr == null
				|| TextUtils.isEmpty(contentStr.trim())) {
			ToastAlone.showToast(YiJianFanKuiActivity.this, "请输入您对言值的意见或者建议",
					Toast.LENGTH_LONG);
			return;
		}

		progressDialog = ProgressDialog.show(YiJianFanKuiActivity.this, "稍后",
				"正在提交意见信息,请稍后...");
		progressDialog.show();
		Map<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("uuid", Utils.getDeviceId(YiJianFanKuiActivity.this));// 设备UUID
		reqMap.put("content", contentStr);
		// The contact field is optional. Blank or whitespace-only input is sent as an empty
		// "concater" value, otherwise the trimmed text, so the key is present either way.
		if (lianXiEdit.getText() == null
				|| lianXiEdit.getText().toString() == null
				|| TextUtils
						.isEmpty(lianXiEdit.getText().toString().trim())) {
			reqMap.put("concater", "");
		} else {
			reqMap.put("concater", lianXiEdit.getText().toString().trim());
		}

		try {
			// Exceptions thrown while dispatching the request are caught below, where the dialog
			// is cancelled because the callback will not run.
			NetWorkUtil.getInitialize().sendPostRequest(YiJianFanKuiActivity.this, "https://api.videoapp.example/twitter/v2/service/pub/advice/saveAdvice", reqMap, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is cancelled before any check, so it closes even on a null, blank
					// or malformed response.
					progressDialog.cancel();
					if(responseInfo == null) {
						ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
						return;
					}
					String json = responseInfo.result;
					LogUtils.e("json-->"+json);
					if(json == null || TextUtils.isEmpty(json.trim())) {
						ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(json);
						// optString yields a value instead of throwing when a key is missing, so a
						// response without "code" falls through to the failure branch.
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						jsonObject.optString("result");
						// A code of 0, whether sent as a number or as a string like " 0 ", counts
						// as success. Any other code shows the server's msg when it is non-blank,
						// else the generic failure text.
						if(code != null && "0".equals(code.trim())) {
							ToastAlone.showToast(YiJianFanKuiActivity.this, "提交成功，谢谢您的支持！", Toast.LENGTH_LONG);
							yiJianEdit.setText("");
						}else {
							//提交失败信息
							if(msg == null || TextUtils.isEmpty(msg.trim())) {
								ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
							}else {
								ToastAlone.showToast(YiJianFanKuiActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
					} catch (Exception e) {
						// Bodies that are not valid JSON land here and get the generic failure
						// toast.
						e.printStackTrace();
						ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}

}
