// Stand-in for the old Umeng social SDK (com.umeng.socialize), which no registry here serves:
// what a service can share as media (an image or a platform's share content).
package com.umeng.socialize.media;

public interface UMediaObject {
}
