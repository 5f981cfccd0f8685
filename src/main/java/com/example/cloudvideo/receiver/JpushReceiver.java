/*
 * Routes JPush broadcast intents by action. Both a received custom message and a received
 * notification post the string "yes_news" on the default EventBus, so subscribers are told new
 * content has arrived. Opening a notification starts NewActivity with a "type" extra of 1. The
 * extras of the incoming intent are read into locals but are not passed on; only the action
 * decides what happens.
 */
package com.example.cloudvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.example.cloudvideo.module.news.NewActivity;

import de.greenrobot.event.EventBus;

public class JpushReceiver extends BroadcastReceiver {

	/**
	 * Holds the extras of the most recent message or notification intent, replaced on each
	 * matching broadcast.
	 */
	private Bundle bundle;
	@Override
	public void onReceive(Context context, Intent intent) {
				
		// An intent without an action matches none of the branches below and is ignored.
		if (null != intent && intent.getAction() != null) {
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) { 
				//接收到推送下来的自定义消息
				if (null != intent.getExtras()) {
					bundle = intent.getExtras();
					String messageTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					String messageConent = bundle.getString(JPushInterface.EXTRA_EXTRA);
					String messageConentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
	                String messageFilePath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
	                String messageId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
					
				}
				// Posted whether or not the intent carried extras, so subscribers are notified
				// even for an empty message.
				EventBus.getDefault().post("yes_news");
			}
			// Separate if blocks rather than else-if, but an action equals at most one constant,
			// so only one branch runs per broadcast.
			if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				//接收到推送下来的通知  可以获取通知ID,notification_content,和title
				if (null != intent.getExtras()) {
					bundle = intent.getExtras();
					String notificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//NotificationTitle即通知的标题   
	                String notificationContent = bundle.getString(JPushInterface.EXTRA_ALERT);//NotificationContent即通知内容
	                String notificationConent = bundle.getString(JPushInterface.EXTRA_EXTRA);
	                int notificationID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
	                String notificationConentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
	                String notificationUrl = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
	                String notifcationHtmlRes = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
	                String notifcationId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
					
				}
				EventBus.getDefault().post("yes_news");
			}
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				//用户点击打开了通知
				Intent openNews = new Intent(context, NewActivity.class);
				openNews.putExtra("type", 1);
				// A receiver's Context is not an Activity, and Android requires this flag to start
				// an activity from such a context.
				openNews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(openNews);
			}
		}
		
	}

}
