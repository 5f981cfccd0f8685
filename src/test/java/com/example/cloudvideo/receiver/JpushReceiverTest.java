package com.example.cloudvideo.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.StartAndShellTest;
import com.example.cloudvideo.module.news.NewActivity;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Pushes arrive as the manifest's JPush broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    @Test
    public void pushMarksNewsAndOpenedNotificationOpensNews() {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ImageButton news = (ImageButton) controller.get().findViewById(R.id.imButton_news);
        Application app = RuntimeEnvironment.getApplication();
        String[] arrived = {"cn.jpush.android.intent.MESSAGE_RECEIVED", "cn.jpush.android.intent.NOTIFICATION_RECEIVED"};
        for (String action : arrived) {
            EventBus.getDefault().post("no_news");
            StartAndShellTest.assertSameImage(R.drawable.icon_title_news, news);
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            StartAndShellTest.assertSameImage(R.drawable.icon_title_news_marked, news);
        }

        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", 0));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        controller.pause().stop().destroy();
    }
}
