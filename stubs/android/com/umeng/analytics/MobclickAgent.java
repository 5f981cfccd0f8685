// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the served SDK fails JVM
// verification under Robolectric, and page statistics have nowhere to go here, so these do nothing.
package com.umeng.analytics;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
