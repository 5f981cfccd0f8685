/*
 * Robolectric tests for the favourites, fans/follows, 动态 feed and notices screens, checked against
 * the stub server's State objects, which tests also edit to set up empty or changed lists. Each
 * test logs a user in, builds the activity, and reads rows through the unwrapped list adapter
 * until Backend.until's condition on a count or toast holds. More pages are loaded by switching a
 * pull list to PULL_FROM_END and calling setRefreshing, or for the feed by scrolling to the end
 * and dragging. The first load gives 10 rows for favourites and the feed and 20 for another user's
 * fans, and later pulls add the rest.
 */
package com.example.cloudvideo.module.my;

import static com.example.cloudvideo.module.my.MyPageJobsTest.drain;
import static com.example.cloudvideo.module.my.MyPageJobsTest.text;
import static com.example.cloudvideo.module.news.NewsJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.FenSiOrGuanZhuActivity;
import com.example.cloudvideo.module.my.activity.MyShouCangActivity;
import com.example.cloudvideo.module.my.activity.MyTopNewsActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.SquareFeedTest;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** 收藏 (MyShouCangActivity), 粉丝/关注 (FenSiOrGuanZhuActivity), 动态 (MyDongTaiFragment), 最新消息 (MyTopNewsActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyListsJobsTest {

    /**
     * Each test starts from Backend.start() with the network on; a test that goes offline switches
     * it back on itself.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.online(true);
    }

    @Test
    public void favouritesArePagedAndLinkToOwnerAndVideo() {
        Backend.logIn(1, null);
        MyShouCangActivity fav = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
        final ListView list = listOf(fav);
        // The first page holds ten favourites; the pull below brings the count to 12, so user 1
        // has twelve.
        Backend.until(() -> count(list) == 10);
        State s = StubServer.state();
        // collects is in the order the list shows, so entry 0 is the video in row 0.
        State.Video first = s.video(s.user(1).collects.get(0));
        View row = row(list, 0);
        assertEquals(first.name, text(row, R.id.textView_video_name));
        assertEquals(s.user(first.userId).nickName, text(row, R.id.textView_userName));
        // The avatar opens the video owner's page, passing a serialized UserInfo whose id is
        // checked.
        row.findViewById(R.id.cImageView_head).performClick();
        // getNextStartedActivity takes the intent off the queue, so the next call sees only the
        // play intent.
        Intent owner = shadowOf(fav).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), owner.getComponent().getClassName());
        assertEquals(first.userId, ((SquareMoreInfoBean.UserInfo) owner.getSerializableExtra("userInfo")).getId());
        row.findViewById(R.id.imageView_xianshi).performClick();
        Intent play = shadowOf(fav).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.id, play.getIntExtra("videoId", 0));

        // pullUp sets PULL_FROM_END before refreshing, so this asks for page two: 10 + 2 = 12
        // rows.
        pullUp(fav);
        Backend.until(() -> count(list) == 12);
        // A further page is empty; the activity answers with the "暂无更多数据" toast rather than adding
        // rows.
        pullUp(fav);
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fansListFollowsAndUnfollowsWithConfirm() {
        Backend.logIn(1, null);
        // queryType 1 with no otherUserId is the logged-in user's own fans, as the "粉丝" title
        // confirms.
        FenSiOrGuanZhuActivity fans = open(1, null);
        final ListView list = listOf(fans);
        State.User me = StubServer.state().user(1);
        // The row count equals the whole fans set, so all of user 1's fans fit on the first page.
        Backend.until(() -> count(list) == me.fans.size());
        assertEquals("粉丝", text(fans.getWindow().getDecorView(), R.id.textView_title));
        // Skips fans user 1 already follows, so the tapped button follows rather than unfollows;
        // this relies on at least one fan not yet being followed.
        int i = 0;
        while (me.focus.contains(bean(list, i).getId())) {
            i++;
        }
        final FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fan = bean(list, i);
        String img = fan.getImg();
        String remark = fan.getRemark();
        View row = row(list, i);
        row.findViewById(R.id.imButton_guanzhu).performClick();
        Backend.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.focus.contains(fan.getId()));
        assertEquals(img, bean(list, i).getImg()); // the row keeps its avatar and signature
        // row() builds a fresh view each call, so the row is fetched again to read what it shows
        // after the follow.
        assertEquals(remark, text(row(list, i), R.id.textView_qianming));

        // The same row, now followed, asks for confirmation instead of unfollowing at once.
        row.findViewById(R.id.imButton_guanzhu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要取消关注“" + fan.getNickName() + "”", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.focus.contains(fan.getId()));
    }

    @Test
    public void anotherUsersListsArePagedAndHideTheOwnButton() {
        Backend.logIn(1, null);
        // queryType 2 with otherUserId "3" lists whom user 3 follows: one entry, user 1.
        FenSiOrGuanZhuActivity follows = open(2, "3");
        final ListView followList = listOf(follows);
        Backend.until(() -> count(followList) == 1);
        assertEquals("关注", text(follows.getWindow().getDecorView(), R.id.textView_title));
        assertEquals(1, bean(followList, 0).getId());
        // Another user's list hides the follow button with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(followList, 0).findViewById(R.id.imButton_guanzhu).getVisibility());

        // User 3's fans need more than one 20-row page, so the first pull from the end reaches the
        // whole set.
        FenSiOrGuanZhuActivity fans = open(1, "3");
        final ListView list = listOf(fans);
        final int all = StubServer.state().user(3).fans.size();
        Backend.until(() -> count(list) == 20);
        pullUp(fans);
        Backend.until(() -> count(list) == all);
        pullUp(fans);
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedRefreshLeavesListsThatLoadFromPageOne() {
        Backend.logIn(1, null);
        // The favourites list has a first page of 10, user 3's fans list 20 and the feed 10.
        refreshOfflineThenPullUp(pullOf(Robolectric.buildActivity(MyShouCangActivity.class).setup().get()), 10);
        refreshOfflineThenPullUp(pullOf(open(1, "3")), 20);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the 动态 tab brings in the feed list, which the helper then looks up by its own
        // id.
        main.findViewById(R.id.textView_tab_dongtai).performClick();
        refreshOfflineThenPullUp((PullToRefreshListView) main.findViewById(R.id.pullListView_square_more), 10);
    }

    @Test
    public void emptyListsSaySo() {
        State s = StubServer.state();
        // User 24's fans and follows are cleared before logging in, so both lists come back empty;
        // its favourites and notices must already be empty in State.
        s.user(24).fans.clear();
        s.user(24).focus.clear();
        Backend.logIn(24, null);
        // Own fans list; an empty answer shows the placeholder layout and its text rather than
        // rows.
        Activity fans = open(1, null);
        Backend.until(() -> fans.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("还没有人关注你噢，赶快发个视频让大家关注你吧", text(fans.getWindow().getDecorView(), R.id.textView_content_none));
        Activity follows = open(2, null);
        Backend.until(() -> follows.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("你还没有关注任何人", text(follows.getWindow().getDecorView(), R.id.textView_content_none));
        Activity fav = Robolectric.buildActivity(MyShouCangActivity.class).setup().get();
        Backend.until(() -> fav.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("你还没有收藏任何视频噢！", text(fav.getWindow().getDecorView(), R.id.textView_content_none));
        // The notices screen reports an empty list only with a toast.
        Robolectric.buildActivity(MyTopNewsActivity.class).setup();
        Backend.until(() -> "没有最新动态".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myFeedShowsUnreadCountsAndFollowedVideosAndRefreshesWhenShownAgain() {
        Backend.logIn(1, null);
        // Touch mode is on so that scrolls and the later drag act as a finger would.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // worked by a finger
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_tab_dongtai).performClick();
        final View badge = main.findViewById(R.id.textView_dongtai_number);
        Backend.until(() -> badge.getVisibility() == View.VISIBLE);
        // The badge reads 3, the sum of the three counters below, each 1: comments, likes and
        // mentions.
        assertEquals("3", ((android.widget.TextView) badge).getText().toString());
        View top = main.findViewById(R.id.top_view);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals("1", text(top, R.id.button_dongtai_pinglun));
        assertEquals("1", text(top, R.id.button_dongtai_zan));
        assertEquals("1", text(top, R.id.button_dongtai_aite));

        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.pullListView_square_more);
        final ListView list = pull.getRefreshableView();
        // feed is taken before any paging: the public videos of the users user 1 follows.
        final int feed = feedSize(1);
        Backend.until(() -> count(list) == 10);
        // The first page holds 10 rows; a pull by hand from the end loads the rest up to feed.
        pullUpByHand(pull);
        Backend.until(() -> count(list) == feed);

        // Intents queued by earlier taps are dropped, so the next one read is the notices screen.
        drain(main);
        top.performClick();
        assertEquals(MyTopNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the notices clears the unread state: both badge and the top view go GONE.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        // Leaving the tab and coming back reloads page one, which the wait for 10 rows and no
        // running refresh shows.
        main.findViewById(R.id.textView_tab_square).performClick();
        main.findViewById(R.id.textView_tab_dongtai).performClick();
        Backend.until(() -> count(list) == 10 && !pull.isRefreshing());
        pullUpByHand(pull); // shown again, it still pages
        Backend.until(() -> count(list) == feed);

        // Unfollowing users 2 and 3 makes the feed shorter; the wait calls feedSize(1) again, so
        // it uses the new total.
        StubServer.state().user(1).focus.remove(2);
        StubServer.state().user(1).focus.remove(3);
        main.findViewById(R.id.textView_tab_my).performClick();
        main.findViewById(R.id.textView_tab_dongtai).performClick();
        Backend.until(() -> count(list) == feedSize(1) && !pull.isRefreshing());
    }

    /** One row fills the 动态 list: where scrolling stops, that row plays (the list's header is not a row). */
    @Test
    public void myFeedPlaysTheRowAScrollStopsOn() throws Exception {
        Backend.logIn(1, null);
        Backend.online(true);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_tab_dongtai).performClick();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.pullListView_square_more)).getRefreshableView();
        // Waits for both the rows and the first row view to exist before reading its height.
        Backend.until(() -> count(list) == 10 && SquareFeedTest.row(main, 0) != null);
        // The distance from one row's top to the next one's top: row height plus the divider.
        int next = SquareFeedTest.row(main, 0).getHeight() + list.getDividerHeight();
        list.scrollListBy(next / 3); // a step is at most the list's height
        list.scrollListBy(next / 3);
        // The third step takes the remainder so the three add up to exactly next; with next = 301
        // they are 100, 100 and 101.
        list.scrollListBy(next - 2 * (next / 3));
        list.scrollListBy(SquareFeedTest.row(main, 1).getTop()); // the divider above it
        // After these scrolls one child is on screen.
        assertEquals(1, list.getChildCount());
        SquareFeedTest.scrollStops(list);
        // The row the scroll ended on, row 1, shows its play layout.
        Backend.until(() -> SquareFeedTest.row(main, 1) != null
                && SquareFeedTest.row(main, 1).findViewById(R.id.linearLayout_play_video).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noticesListWhoDidWhatWithThumbnails() {
        Backend.logIn(1, null);
        MyTopNewsActivity news = Robolectric.buildActivity(MyTopNewsActivity.class).setup().get();
        final ListView list = listOf(news);
        // User 1 has four notices, in the order of the words below.
        Backend.until(() -> count(list) == 4);
        String[] words = {"@了你", "评论了你", "关注了你", "赞了你"};
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            assertEquals(words[i], text(row, R.id.textView_zuo_yong));
            // The follow notice (index 2) has no video thumbnail; the others do.
            assertEquals(i == 2 ? View.GONE : View.VISIBLE, row.findViewById(R.id.imageView_xianshi).getVisibility());
        }
        View row = row(list, 0);
        // The first notice comes from user 2, and its avatar opens user 2's page.
        assertEquals(StubServer.state().user(2).nickName, text(row, R.id.textView_userName));
        row.findViewById(R.id.cImageView_head).performClick();
        Intent user = shadowOf(news).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(2, ((SquareMoreInfoBean.UserInfo) user.getSerializableExtra("userInfo")).getId());
    }

    // ---- helpers ----

    /** pulls the shown first page down while offline, then pulls up online: page one comes back */
    private static void refreshOfflineThenPullUp(PullToRefreshListView pull, final int firstPage) {
        // Pulls the list down offline, then pulls from the end online, and expects page one again.
        final ListView list = pull.getRefreshableView();
        Backend.until(() -> count(list) == firstPage);
        // With the network off, the refresh fails at once: the toast is checked right after
        // setRefreshing without waiting.
        Backend.online(false);
        pull.setRefreshing(); // down
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        // Lets the failed refresh finish before the network returns.
        Backend.idle(300);
        Backend.online(true);
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
        // firstPage rows, not two pages: after a failed refresh, the next pull from the end loads
        // page one again.
        Backend.until(() -> count(list) == firstPage);
    }

    /**
     * Builds the fans (queryType 1) or follows (queryType 2) screen; otherUserId is a String
     * extra, left out for the logged-in user's own lists.
     */
    private static FenSiOrGuanZhuActivity open(int queryType, String otherUserId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FenSiOrGuanZhuActivity.class).putExtra("queryType", queryType);
        if (otherUserId != null) {
            intent.putExtra("otherUserId", otherUserId);
        }
        return Robolectric.buildActivity(FenSiOrGuanZhuActivity.class, intent).setup().get();
    }

    private static ListView listOf(Activity activity) {
        return pullOf(activity).getRefreshableView();
    }

    /**
     * The favourites, fans/follows and notices screens all use prListView_shoucang for their pull
     * list.
     */
    private static PullToRefreshListView pullOf(Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.prListView_shoucang);
    }

    /** the list's own adapter (the pull header is wrapped around it) */
    private static ListAdapter adapter(ListView list) {
        // The pull view adds a header, so ListView.getAdapter() returns a HeaderViewListAdapter
        // whose count includes it; unwrapping leaves only the data rows.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        // -1 while no adapter is set, so waits for a row count such as 0 or 10 cannot hold before
        // the list is filled.
        return list.getAdapter() == null ? -1 : adapter(list).getCount();
    }

    private static View row(ListView list, int i) {
        // Asks the adapter for a new view with no view to reuse, so the row reflects the adapter's
        // data at the time of the call.
        return adapter(list).getView(i, null, list);
    }

    private static FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean bean(ListView list, int i) {
        // Only for fans/follows lists, whose items are FenSiOrGuanZhuBean.
        return (FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean) adapter(list).getItem(i);
    }

    private static void pullUp(Activity activity) {
        PullToRefreshListView pull = pullOf(activity);
        // The mode is set before refreshing so the refresh counts as a pull from the end and loads
        // the next page.
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
    }

    /** a finger pulls the list up from its end */
    private static void pullUpByHand(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls one list height at a time while more lies below, giving up after 40 steps, with
        // 50 ms between steps.
        for (int i = 0; i < 40 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            Backend.idle(50);
        }
        // The numbers passed put both points at x 20: the first 10 px above the bottom and the
        // second 200 dp (200 × density px) above the first.
        drag(pull, 20, pull.getHeight() - 10, 20, pull.getHeight() - 10 - 200 * pull.getResources().getDisplayMetrics().density);
    }

    /** public videos of the users the user follows */
    private static int feedSize(int userId) {
        // Counts the public videos whose owners the user follows; if a followed user has 3 public
        // and 1 private video, 3 are counted.
        State s = StubServer.state();
        int n = 0;
        for (State.Video v : s.videos) {
            if (v.isPublic && s.user(userId).focus.contains(v.userId)) {
                n++;
            }
        }
        return n;
    }
}
