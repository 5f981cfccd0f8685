// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// a service's settings: its SSO handlers (found again by their request code) and platforms.
package com.umeng.socialize.bean;

import android.util.SparseArray;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler whose request code this is, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	/** The platforms of the share board; the stand-in has no board (the app shares with directShare), so nothing reads them. */
	public void setPlatforms(SHARE_MEDIA... platforms) {
	}
}
