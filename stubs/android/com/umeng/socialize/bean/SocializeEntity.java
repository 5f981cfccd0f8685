// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// what a share posted: the service's text and media at the time of the share.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class SocializeEntity {

	private final String descriptor;
	private final String shareContent;
	private final UMediaObject shareMedia;

	public SocializeEntity(String descriptor, String shareContent, UMediaObject shareMedia) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
		this.shareMedia = shareMedia;
	}
}
