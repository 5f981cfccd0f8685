// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// a platform's single-sign-on handler, given the Activity result of its sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** The request code of the platform's sign-in screen. */
	public abstract int getRequestCode();

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
