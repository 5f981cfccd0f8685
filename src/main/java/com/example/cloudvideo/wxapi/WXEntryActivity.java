package com.example.cloudvideo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Adds no members; all behavior comes from the Umeng library's WXCallbackActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {

}
