// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// what is shared to a WeChat friend.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
