/*
 * Drives the column pager that MainActivity shows when a column MainBean is posted on the
 * EventBus, with the stub server supplying the data. One test adds comments to the stub state
 * before building the activity, then checks the first page's progress bar, its comment count after
 * a posted CommentInfo, and an offline like. The other test forces a pull down to fail and uses
 * SquareFeedTest.postRowEvents to check that comment and user events posted afterwards make no
 * handler throw.
 */
package com.example.cloudvideo.module.square;

import static com.example.cloudvideo.module.square.SquareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.view.VerticalViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** A column's video pager (SquareMoreFragment2 + SquareMoreAdapter), as MainActivity shows it on a column event. */
@RunWith(RobolectricTestRunner.class)
public class SquareColumnPagerTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void pagePlaysWithItsProgressAndCountsANewComment() {
        Backend.online(true);
        State.Video v = null; // the column's newest video is on the first page
        for (State.Video each : StubServer.state().videos) {
            // Keeps the newest public video of column 2 by createTime; the first one seen always
            // replaces null, and a later one replaces it only when strictly newer.
            if (each.columnId == 2 && each.isPublic && (v == null || each.createTime > v.createTime)) {
                v = each;
            }
        }
        for (int i = 0; i < 4; i++) { // at least four comments: three previews and a count above them
            // Each added comment gets a fresh id from the stub state and belongs to user 3 on the
            // chosen video, so commentsOf(v.id) counts these four plus any seeded ones.
            State.Comment c = new State.Comment();
            c.id = StubServer.state().newId();
            c.videoId = v.id;
            c.userId = 3;
            c.content = "评论" + i;
            StubServer.state().comments.add(c);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainBean column = new MainBean();
        // SQUARE_2 with data id 2 opens the same column (columnId 2) the loop above searched.
        column.setIntTag(Contants.SQUARE_2);
        column.setDataId(2);
        column.setStrTitle("才艺");
        column.setPosition(0);
        EventBus.getDefault().post(column);
        final VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.verticalViewPager_squere_more);
        // Both parts of the condition are needed: a page can be attached before its progress bar
        // turns visible.
        Backend.until(() -> pager.getChildCount() > 0
                && ((ProgressBar) pager.getChildAt(0).findViewById(R.id.progressBar_video_play)).getVisibility() == View.VISIBLE);
        View page = pager.getChildAt(0);
        final ProgressBar progress = (ProgressBar) page.findViewById(R.id.progressBar_video_play);
        // The bar's scale is fixed at 10000 here, whatever the video's length.
        assertEquals(10000, progress.getMax());
        Backend.idle(1000); // the player's clock moves with the looper's
        assertTrue(progress.getProgress() > 0);

        int shown = Integer.parseInt(text(page, R.id.button_pinglun));
        // The count shown on the page must match the server's count for that video, the four added
        // comments included.
        assertEquals(StubServer.state().commentsOf(v.id).size(), shown);
        SquareMoreInfoBean.CommentInfo added = new SquareMoreInfoBean.CommentInfo();
        added.setContent("好看");
        added.setUserName("小红");
        added.setCreateTime(v.id); // PingLunActivity's event: createTime carries the video id
        EventBus.getDefault().post(added);
        // The count rises by one only if the page matched the event to its own video through
        // createTime.
        assertEquals(String.valueOf(shown + 1), text(page, R.id.button_pinglun));

        // Logged in, then taken offline, so the like is refused for the network and not for a
        // missing login; the button must stay enabled afterwards.
        Backend.logIn(1, null);
        Backend.online(false);
        page.findViewById(R.id.button_zan).performClick();
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.button_zan).isEnabled());
    }

    /** While a column has no list (a pull down failed), comment and user events are let be. */
    @Test
    public void eventsWhileTheColumnHasNoListAreLetBe() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainBean column = new MainBean();
        column.setIntTag(Contants.SQUARE_2);
        column.setDataId(2);
        // No title is set here; only the tag, data id and position are needed to open the column.
        column.setPosition(0);
        EventBus.getDefault().post(column);
        final VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.verticalViewPager_squere_more);
        Backend.until(() -> pager.getChildCount() > 0);
        // From here on, requests fail with a network error, so the pull down below cannot fill the
        // list.
        SquareHomeTest.answerFrom(SquareHomeTest.NETWORK_ERROR);
        SquareHomeTest.pull(main.findViewById(R.id.prScrollView_square_more), true);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // An empty list means no subscriber threw while the column had no list.
        assertEquals(new ArrayList<Throwable>(), SquareFeedTest.postRowEvents());
    }
}
