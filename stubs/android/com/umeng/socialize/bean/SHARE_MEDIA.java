// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// the platforms the app signs in with and shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ, DOUBAN
}
