// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// the screen WeChat calls back after a sign-in or share. No WeChat app calls it here, so it
// just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
