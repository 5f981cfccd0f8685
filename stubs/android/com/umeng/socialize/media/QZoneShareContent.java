// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// what is shared to QQ Zone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
