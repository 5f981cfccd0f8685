package com.example.cloudvideo.module.left;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.util.ToastAlone;

/**
 * 去评分：打开手机应用市场中本应用的详情页，由用户在市场里评分。
 */
public class PingFenActivity extends BaseActivity {

	private Button pingFenButton;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_ping_fen);
		new TitleBarManager(this, "去评分", true, false);
		pingFenButton = (Button) findViewById(R.id.button_qu_pingfen);
	}

	@Override
	public void initData() {
	}

	@Override
	public void addLisenter() {
		pingFenButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == pingFenButton) {
			openMarket();
		}
	}

	// 打开应用市场
	public void openMarket() {
		try {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(this, "没有找到你手机上的应用市场", Toast.LENGTH_LONG);
		}
	}
}
