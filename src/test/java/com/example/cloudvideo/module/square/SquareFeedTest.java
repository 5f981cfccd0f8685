/*
 * Tests the video feed (SquareMoreActivity) that opens when a video in MainActivity's grid is
 * tapped. openFeed builds MainActivity, waits for nine grid items, taps one and builds the feed
 * from the intent that tap started. The tests then act on rows found through row(), which maps an
 * item index to a visible child, and check the stub server's video and user records (hits, praise,
 * collects, focus, shares, reports). Reflection helpers reach private fields: scrollStops calls
 * the list's scroll listener with the idle state, and player reads the adapter's MediaPlayer.
 * postRowEvents and HandlerErrors collect what other EventBus subscribers throw, and other tests
 * in the package reuse these helpers.
 */
package com.example.cloudvideo.module.square;

import static com.example.cloudvideo.module.square.SquareHomeTest.count;
import static com.example.cloudvideo.module.square.SquareHomeTest.feedList;
import static com.example.cloudvideo.module.square.SquareHomeTest.rows;
import static com.example.cloudvideo.module.square.SquareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.util.SPUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The video feed (SquareMoreActivity) as the square's grid opens it: playing, likes, the more menu, follow, share. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void onWifiTheChosenVideoPlaysCountsAHitAndATapPauses() {
        Backend.online(true);
        final State.Video v = StubServer.state().video(1); // the newest, first in the grid
        final int hits = v.hits;
        Activity feed = openFeed(0);
        // Playing on Wi-Fi counts exactly one hit on the server and shows the row's play layout.
        Backend.until(() -> v.hits == hits + 1
                && row(feed, 0).findViewById(R.id.linearLayout_play_video).getVisibility() == View.VISIBLE);
        View row = row(feed, 0);
        final SeekBar bar = (SeekBar) row.findViewById(R.id.seekBar_video_play);
        // The seek bar's scale is fixed at 10000, whatever the video's length.
        assertEquals(10000, bar.getMax());
        assertEquals("00:10", text(row, R.id.textView_totalTime));
        Backend.idle(1000); // the player's clock moves with the looper's
        assertTrue(bar.getProgress() > 0);
        // Tapping the video pauses it: the play icon shows again, and after a short wait the seek
        // bar stops moving.
        row.findViewById(R.id.textureView).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView_play).getVisibility());
        Backend.idle(400);
        int at = bar.getProgress();
        Backend.idle(600);
        assertEquals(at, bar.getProgress());
        // Pausing does not count another hit.
        assertEquals(hits + 1, v.hits);
    }

    @Test
    public void onMobileNetworkThePlayerAsksFirst() {
        // Unlike the Wi-Fi test, Backend.online(true) is not called here, and the feed shows a
        // dialog before it plays anything.
        Activity feed = openFeed(0);
        final State.Video v = StubServer.state().video(rows(feed).get(0).getVideoInfo().getId());
        int hits = v.hits;
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("温馨提示您", shadowOf(ask).getTitle().toString());
        // Declining leaves the video unplayed: the play icon shows and no hit is counted.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.idle(300);
        assertEquals(View.VISIBLE, row(feed, 0).findViewById(R.id.imageView_play).getVisibility());
        assertEquals(hits, v.hits);

        // Tapping the video asks again; accepting this time starts playback and counts one hit.
        row(feed, 0).findViewById(R.id.textureView).performClick();
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> v.hits == hits + 1);
    }

    @Test
    public void likeAndUnlikeMoveTheCountAndTheServer() {
        StubServer.state().video(1).praise.remove(2);
        Backend.logIn(2, null);
        Activity feed = openFeed(0);
        View row = row(feed, 0);
        // Logging out after the feed opened keeps its rows on screen while a like must still go to
        // LoginActivity.
        logout();
        row.findViewById(R.id.button_zan).performClick();
        assertEquals(LoginActivity.class.getName(), next(feed).getComponent().getClassName());

        // The like count opens the likers list even when logged out, with queryType 3 and the
        // video id as a string.
        row.findViewById(R.id.btn_zanNum).performClick();
        Intent likers = next(feed);
        assertEquals(ZanListActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals(3, likers.getIntExtra("queryType", 0));

        Backend.logIn(2, null);
        final State.Video v = StubServer.state().video(rows(feed).get(0).getVideoInfo().getId());
        assertEquals(String.valueOf(v.id), likers.getStringExtra("videoId"));
        final boolean liked = v.praise.contains(2);
        final int shown = Integer.parseInt(text(row, R.id.btn_zanNum));
        Backend.online(false);
        row.findViewById(R.id.button_zan).performClick();
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        // A like refused offline shows the no-network toast and leaves the button enabled.
        assertTrue(row.findViewById(R.id.button_zan).isEnabled());
        Backend.online(true);
        row.findViewById(R.id.button_zan).performClick();
        // The like flips the server's state and moves the count by one; for example with liked
        // false and 5 shown, 6 is expected.
        Backend.until(() -> v.praise.contains(2) != liked && text(row, R.id.btn_zanNum).equals(String.valueOf(shown + (liked ? -1 : 1))));
        assertEquals(!liked, row.findViewById(R.id.button_zan).isSelected());
        // A second click undoes the first: the original state and count come back.
        row.findViewById(R.id.button_zan).performClick();
        Backend.until(() -> v.praise.contains(2) == liked && text(row, R.id.btn_zanNum).equals(String.valueOf(shown)));
    }

    @Test
    public void moreMenuCollectsUncollectsAndReports() {
        Activity feed = openFeed(0);
        final int id = rows(feed).get(0).getVideoInfo().getId();
        final State.User me = StubServer.state().user(2);
        // Integer.valueOf makes this a removal by value, so the video starts out uncollected.
        me.collects.remove(Integer.valueOf(id));
        row(feed, 0).findViewById(R.id.imButton_more).performClick();
        PopupWindow menu = popup();
        menu.getContentView().findViewById(R.id.textView_shoucang).performClick();
        // Logged out, collecting from the more menu opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(feed).getComponent().getClassName());

        Backend.logIn(2, null);
        row(feed, 0).findViewById(R.id.imButton_more).performClick();
        popup().getContentView().findViewById(R.id.textView_shoucang).performClick();
        Backend.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.collects.contains(id));
        row(feed, 0).findViewById(R.id.imButton_more).performClick();
        View collect = popup().getContentView().findViewById(R.id.textView_shoucang);
        // Once the video is collected, the menu's item shows the cancel text instead.
        assertEquals("取消收藏", text(collect.getRootView(), R.id.textView_shoucang));
        collect.performClick();
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.collects.contains(id));

        row(feed, 0).findViewById(R.id.imButton_more).performClick();
        popup().getContentView().findViewById(R.id.textView_jubao).performClick();
        Backend.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A report stores user 2 in the video's reports.
        assertTrue(StubServer.state().video(id).reports.contains(2));
    }

    @Test
    public void followThenUnfollowTheAuthorAfterConfirming() {
        Backend.logIn(2, null);
        Activity feed = openFeed(0);
        final State.User me = StubServer.state().user(2);
        int pos = 0;
        // Finds the first row whose author user 2 neither follows nor is, so a follow can be made.
        while (me.focus.contains(rows(feed).get(pos).getUserInfo().getId()) || rows(feed).get(pos).getUserInfo().getId() == 2) {
            pos++;
        }
        // The + 1 skips the list's header, so the chosen row is brought on screen.
        feedList(feed).setSelection(pos + 1);
        Backend.idle(200);
        final int author = rows(feed).get(pos).getUserInfo().getId();
        final int p = pos;
        row(feed, p).findViewById(R.id.iv_guanzhu).performClick();
        // A follow needs no confirmation; it is stored on the server at once.
        Backend.until(() -> me.focus.contains(author) && "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        row(feed, p).findViewById(R.id.iv_guanzhu).performClick();
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Unfollowing asks first, and the message names the author.
        assertEquals("确认要取消关注“" + rows(feed).get(p).getUserInfo().getNickName() + "”", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.until(() -> !me.focus.contains(author) && "取消成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareGoesThroughEachTargetAndIsReported() {
        Activity feed = openFeed(0);
        row(feed, 0).findViewById(R.id.imButton_fenxiang).performClick();
        // Logged out, sharing opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(feed).getComponent().getClassName());

        Backend.logIn(2, null);
        final State.Video v = StubServer.state().video(rows(feed).get(0).getVideoInfo().getId());
        row(feed, 0).findViewById(R.id.imButton_fenxiang).performClick();
        View share = popup().getContentView();
        int[] targets = {R.id.textView_weixin, R.id.textView_peng_you_quan, R.id.textView_xinlang,
                R.id.textView_qq_kongjian, R.id.textView_douban};
        // Each target is clicked in turn, and the server's share count must reach i + 1 before the
        // next click, so every target adds exactly one share.
        for (int i = 0; i < targets.length; i++) {
            share.findViewById(targets[i]).performClick();
            final int n = i + 1;
            Backend.until(() -> v.shares == n);
        }
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorsHeadOpensTheirPage() {
        Activity feed = openFeed(0);
        row(feed, 0).findViewById(R.id.cImageView_head).performClick();
        Intent user = next(feed);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(rows(feed).get(0).getUserInfo().getId(),
                ((SquareMoreInfoBean.UserInfo) user.getSerializableExtra("userInfo")).getId());
    }

    /** One row fills the screen: where scrolling stops, that row plays (the list's header is not a row). */
    @Test
    public void theRowAScrollStopsOnPlays() throws Exception {
        Backend.online(true);
        // Touch mode is set before the feed opens, so the list takes scrolls as a finger would
        // make them.
        new Instrumentation().setInTouchMode(true); // the screen as a finger uses it
        Activity feed = openFeed(0);
        ListView lv = feedList(feed);
        assertEquals(1, lv.getChildCount());
        // One step from a row to the next is the row's height plus the divider.
        int next = row(feed, 0).getHeight() + lv.getDividerHeight();
        // The step is split in two halves because a single scroll moves at most the list's height;
        // the second half is next - next / 2, so odd values still add up.
        lv.scrollListBy(next / 2); // a step is at most the list's height
        lv.scrollListBy(next - next / 2);
        assertEquals(1, lv.getChildCount());
        // Stopping the scroll is what makes the feed choose the row to play, here the second item.
        scrollStops(lv);
        Backend.until(() -> row(feed, 1) != null
                && row(feed, 1).findViewById(R.id.linearLayout_play_video).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(feed, 1).findViewById(R.id.textureView).getVisibility());

        // Three half steps up cover a step and a half, more than the one row scrolled, which
        // brings the header back on screen at position 0.
        lv.scrollListBy(-next / 2); // back to the top: the list's header and the first row
        lv.scrollListBy(-next / 2);
        lv.scrollListBy(-next / 2);
        assertEquals(0, lv.getFirstVisiblePosition());
        scrollStops(lv);
        Backend.until(() -> row(feed, 0).findViewById(R.id.linearLayout_play_video).getVisibility() == View.VISIBLE);
    }

    /** A load more that fails (HTML for JSON, a network error) asks for the same page next time. */
    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() {
        // Twelve public videos, so loading more has a page still to fetch.
        SquareHomeTest.keepPublicVideos(12);
        Activity feed = openFeed(0);
        View pull = feed.findViewById(R.id.pullListView_square_more);
        // The previous answer source is kept so it can be restored after the two failures.
        String backend = SquareHomeTest.answerFrom(System.getProperty("stubs.server") + "/web/banner");
        SquareHomeTest.pull(pull, false);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so the next wait sees a new failure, not the one from before.
        ShadowToast.reset();
        SquareHomeTest.answerFrom(SquareHomeTest.NETWORK_ERROR);
        SquareHomeTest.pull(pull, false);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        SquareHomeTest.answerFrom(backend);
        SquareHomeTest.pull(pull, false);
        // All twelve rows arrive only if neither failure skipped a page.
        Backend.until(() -> rows(feed).size() == 12);
    }

    /** A pull down stops the video playing; while it has no list (it failed), events about the row are let be. */
    @Test
    public void aPullDownStopsThePlayerAndEventsWaitForAList() throws Exception {
        Backend.online(true);
        Activity feed = openFeed(0);
        Backend.until(() -> row(feed, 0).findViewById(R.id.linearLayout_play_video).getVisibility() == View.VISIBLE);
        // Read by reflection before the pull down, so the same player's state can be checked
        // afterwards.
        MediaPlayer playing = player(feed);
        assertTrue(playing.isPlaying());
        SquareHomeTest.answerFrom(SquareHomeTest.NETWORK_ERROR);
        SquareHomeTest.pull(feed.findViewById(R.id.pullListView_square_more), true);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // END is the released state of the shadow player, so the pull down stopped and released
        // it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        // The failed pull down leaves the feed with no rows.
        assertEquals(0, rows(feed).size());
        assertEquals(new ArrayList<Throwable>(), postRowEvents());
    }

    /**
     * Posts the events about a feed row (a comment on video 1, a changed user) and returns what the
     * app's handlers threw (the event bus only logs it).
     */
    static List<Throwable> postRowEvents() {
        HandlerErrors watcher = new HandlerErrors();
        // The watcher is registered only for these two posts and unregistered after both, so it
        // keeps only exceptions raised by them.
        EventBus.getDefault().register(watcher);
        SquareMoreInfoBean.CommentInfo comment = new SquareMoreInfoBean.CommentInfo();
        // Video 1 is the one the stub data lists first.
        comment.setCreateTime(1); // PingLunActivity's event: createTime carries the video id
        EventBus.getDefault().post(comment);
        // A blank UserInfo with no fields set, as an event about a changed user.
        EventBus.getDefault().post(new SquareMoreInfoBean.UserInfo());
        EventBus.getDefault().unregister(watcher);
        return watcher.thrown;
    }

    /** an event bus subscriber that keeps what the other subscribers threw */
    public static class HandlerErrors {
        final List<Throwable> thrown = new ArrayList<Throwable>();

        @Subscribe
        public void onEvent(SubscriberExceptionEvent e) {
            // Keeps the throwable that EventBus wraps in the exception event it posts.
            thrown.add(e.throwable);
        }
    }

    /** what the list tells its scroll listener when a scroll ends */
    public static void scrollStops(AbsListView lv) throws Exception {
        // The list keeps its scroll listener in a private framework field; getDeclaredField throws
        // NoSuchFieldException if that name is not present.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** the feed's player (its adapter's) */
    static MediaPlayer player(Activity feed) throws Exception {
        // The list has headers, so its adapter is a HeaderViewListAdapter and the feed's own
        // adapter is the one it wraps.
        Object adapter = ((HeaderViewListAdapter) feedList(feed).getAdapter()).getWrappedAdapter();
        // getDeclaredField looks only at the adapter's own class, not its superclasses.
        Field f = adapter.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(adapter);
    }

    /** the feed as the square's video grid opens it, at the tapped video */
    static Activity openFeed(int position) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.noGridView_tuijian);
        // The square's grid must show nine items before a tap can be made on one of them.
        Backend.until(() -> count(grid) == 9);
        // The tap uses the child view at the same index as the position, which assumes the grid
        // has not scrolled.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Activity feed = Robolectric.buildActivity(com.example.cloudvideo.module.square.activity.SquareMoreActivity.class,
                next(main)).setup().get();
        // The feed is returned only once the tapped item's row is on screen.
        Backend.until(() -> row(feed, position) != null);
        return feed;
    }

    /** the row view of the feed's item at this index, or null when it is not on screen */
    public static View row(Activity feed, int index) {
        ListView lv = feedList(feed);
        // An item's child index is shifted by the header views and by the first visible position;
        // with one header and position 0 first, item 0 is child 1.
        int child = index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition();
        return child < 0 || child >= lv.getChildCount() ? null : lv.getChildAt(child);
    }

    static Intent next(Activity a) {
        // Robolectric takes the intent off the activity's queue of started intents, so each call
        // returns the next one.
        return shadowOf(a).getNextStartedActivity();
    }

    static PopupWindow popup() {
        // The latest popup window the application shows, such as the more menu or the share panel.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** logged out on the open screen */
    static void logout() {
        // Saving null under LOGIN_USER is what counts as logged out for these tests.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", null);
    }
}
