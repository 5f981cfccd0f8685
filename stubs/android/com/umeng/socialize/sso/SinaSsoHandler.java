// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// Sina Weibo single sign-on.
package com.umeng.socialize.sso;

import android.content.Intent;

public class SinaSsoHandler extends UMSsoHandler {

	private static final int SINA_REQUEST_CODE = 5657;

	@Override
	public int getRequestCode() {
		return SINA_REQUEST_CODE;
	}

	/** The stand-in's Sina sign-in answers doOauthVerify itself and opens no screen, so no result comes back to complete. */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
