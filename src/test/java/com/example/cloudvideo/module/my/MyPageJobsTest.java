/*
 * Robolectric tests for the 我的 page inside MainActivity, its video cards, another user's page, and
 * the wall and pager fragments hosted alone. Tests log a user in, reach the page through the tab
 * or an intent, then drive taps, pulls, scrolls and EventBus posts. Results are checked against
 * the stub server's State, with videosOf giving the order the cards should show. The text and
 * drain helpers are shared with MyListsJobsTest. Intents are read from a queue, so drain empties
 * it before a tap whose intent is checked.
 */
package com.example.cloudvideo.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.DongTaiFragment;
import com.example.cloudvideo.module.my.activity.FenSiOrGuanZhuActivity;
import com.example.cloudvideo.module.my.activity.MyShouCangActivity;
import com.example.cloudvideo.module.my.activity.ShiPingQFragment;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.view.NoScrollGridView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubserver.State;
import stubserver.StubServer;

/** 我的 (MyFragment), the video cards (MyMoreBaseAdapter) and another user's page (UserInfoActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyPageJobsTest {

    /**
     * Each test starts from a fresh Backend with the network on.
     */
    @Before
    public void setUp() {
        Backend.start();
        Backend.online(true);
    }

    @Test
    public void myPageLoggedOutLogsInFromTheHead() {
        Backend.logIn(1, null);
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        // Waits for the page to load as user 1 before logging out.
        firstCard(myTab(main));
        main.findViewById(R.id.imbutton_title_menu).performClick();
        main.findViewById(R.id.textView_left_login).performClick(); // 退出登录
        // After logging out the shell returns to the 广场 title.
        assertEquals("广场", ((TextView) main.findViewById(R.id.textView_title)).getText().toString());
        final View my = myTab(main);
        // Gives the page time to redraw for a logged-out user before its fields are read.
        Backend.idle(300);
        // A logged-out page shows placeholders: "未登录", zero fans and no cards.
        assertEquals("未登录", text(my, R.id.textView_qian_ming));
        assertEquals("0", text(my, R.id.textView_fensi_number));
        assertEquals(0, ((LinearLayout) my.findViewById(R.id.linear_listview)).getChildCount());
        // Drops intents queued while the page was built, so the next one read comes from the
        // avatar tap.
        drain(main);
        my.findViewById(R.id.cImageView_head).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // The shell is paused and stopped, as when the login screen covers it, and resumed once
        // login finishes.
        shell.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edit_user_name)).setText("13800000008"); // a user without a signature
        ((EditText) login.findViewById(R.id.edit_passwrod)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        Backend.until(() -> login.isFinishing());
        shell.restart().resume();
        final LinearLayout cards = (LinearLayout) my.findViewById(R.id.linear_listview);
        // Waits until every video of user 8, private ones included, has a card and the placeholder
        // signature is gone.
        Backend.until(() -> cards.getChildCount() == videosOf(8, true).size() && !"未登录".equals(text(my, R.id.textView_qian_ming)));
        assertEquals(videosOf(8, true).get(0).name, text(cards.getChildAt(0), R.id.textView_video_name));
        // User 8 has no signature, so the field shows an empty string.
        assertEquals("", text(my, R.id.textView_qian_ming));
    }

    @Test
    public void myPageShowsHeaderAndPagesOwnVideos() {
        Backend.logIn(1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View my = myTab(main);
        final LinearLayout cards = (LinearLayout) my.findViewById(R.id.linear_listview);
        final State.User me = StubServer.state().user(1);
        // Waits for the first 10 cards and the fans count from user 1's header.
        Backend.until(() -> cards.getChildCount() == 10 && ("" + me.fans.size()).equals(text(my, R.id.textView_fensi_number)));
        assertEquals(me.remark, text(my, R.id.textView_qian_ming));
        assertEquals("" + me.focus.size(), text(my, R.id.textView_guanzhu_number));
        assertEquals("" + me.collects.size(), text(my, R.id.textView_shoucang_number));
        assertEquals(View.VISIBLE, my.findViewById(R.id.imageView_sex).getVisibility());
        // Cards follow videosOf order, newest first.
        assertEquals(videosOf(1, true).get(0).name, text(cards.getChildAt(0), R.id.textView_video_name));

        PullToRefreshScrollView pull = (PullToRefreshScrollView) my.findViewById(R.id.dragTopLayout_user);
        pull.setRefreshing(); // pull up (the only direction once cards are shown)
        // 10 + 3 = 13 cards: user 1 has 13 own videos, so the second page holds 3.
        Backend.until(() -> cards.getChildCount() == 13 && !pull.isRefreshing());
        // Index 12 is the oldest video, so the newest-first order holds across pages.
        assertEquals(videosOf(1, true).get(12).name, text(cards.getChildAt(12), R.id.textView_video_name));
        pull.setRefreshing();
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // The empty third page adds nothing and the count stays 13.
        assertEquals(13, cards.getChildCount());
    }

    @Test
    public void myPageWithoutVideosSaysSo() {
        State s = StubServer.state();
        // Every video of user 20, private ones included, is removed before logging in, so its page
        // has nothing to show.
        s.videos.removeAll(videosOf(20, true));
        Backend.logIn(20, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View my = myTab(main);
        Backend.until(() -> my.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        // Gives the page time to settle before the card list is checked to be hidden.
        Backend.idle(300);
        assertEquals("亲，你还没有发布视频噢！", text(my, R.id.textView_content_none));
        assertEquals(View.GONE, my.findViewById(R.id.linear_listview).getVisibility());
    }

    @Test
    public void cardPlaysLikesAndOpensLikersCommentsAndShare() {
        Backend.logIn(1, null);
        final State.Video v = videosOf(1, true).get(0);
        // hits is read before the page is built, so hits + 1 means the first card played its video
        // once.
        final int hits = v.hits;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = firstCard(myTab(main));
        Backend.until(() -> v.hits == hits + 1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.textureView).getVisibility());

        final View zan = card.findViewById(R.id.button_zan);
        // A like tried offline fails with a toast and leaves the button enabled.
        Backend.online(false);
        zan.performClick();
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        assertTrue(zan.isEnabled()); // the like can be tried again
        Backend.online(true);
        zan.performClick();
        Backend.until(() -> zan.isSelected());
        assertTrue(v.praise.contains(1));
        // The like count on the card equals the praise set's size after the like.
        assertEquals("" + v.praise.size(), text(card, R.id.btn_zanNum));
        // A second tap on the selected button takes the like back.
        zan.performClick();
        Backend.until(() -> !zan.isSelected());
        assertFalse(v.praise.contains(1));

        drain(main);
        card.findViewById(R.id.btn_zanNum).performClick();
        Intent likers = shadowOf(main).getNextStartedActivity();
        assertEquals(ZanListActivity.class.getName(), likers.getComponent().getClassName());
        // The likers list gets queryType 3 and videoId as a String, while comments get videoId as
        // an int.
        assertEquals(3, likers.getIntExtra("queryType", 0));
        assertEquals("" + v.id, likers.getStringExtra("videoId"));
        card.findViewById(R.id.button_pinglun).performClick();
        Intent comments = shadowOf(main).getNextStartedActivity();
        assertEquals(PingLunActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(v.id, comments.getIntExtra("videoId", 0));
        card.findViewById(R.id.imButton_fenxiang).performClick();
        // The share entry opens a SharePopupWindow that is showing.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share instanceof SharePopupWindow && share.isShowing());
    }

    @Test
    public void cardMenuCollectsReportsAndDeletes() {
        Backend.logIn(1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        final LinearLayout cards = (LinearLayout) my.findViewById(R.id.linear_listview);
        View card = firstCard(my);
        State s = StubServer.state();
        final State.Video v = videosOf(1, true).get(0);

        menu(card, R.id.textView_shoucang, "收藏");
        Backend.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A collected video goes to the front of collects.
        assertEquals(Integer.valueOf(v.id), s.user(1).collects.get(0));
        // The same menu entry now reads "取消收藏" and undoes the collect.
        menu(card, R.id.textView_shoucang, "取消收藏");
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.user(1).collects.contains(v.id));
        menu(card, R.id.textView_jubao, "举报");
        Backend.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(v.reports.contains(1));

        // Deleting first asks for confirmation, naming the video.
        menu(card, R.id.textView_shanchu, "删除");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除视频“" + v.name + "”", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The card goes away: 10 − 1 = 9, and videosOf, read again from State, gives the new first
        // video.
        Backend.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && cards.getChildCount() == 9);
        assertFalse(s.videos.contains(v));
        assertEquals(videosOf(1, true).get(0).name, text(cards.getChildAt(0), R.id.textView_video_name));

        // the cards below the deleted one act on their own videos
        View moved = cards.getChildAt(1);
        // Once the deleted card is gone, the card at index 1 shows the second of the remaining
        // videos.
        final State.Video second = videosOf(1, true).get(1);
        assertEquals(second.name, text(moved, R.id.textView_video_name));
        menu(moved, R.id.textView_shanchu, "删除");
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除视频“" + second.name + "”", shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so the video stays.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        final View zan = moved.findViewById(R.id.button_zan);
        // Liking the moved card likes second, not the video that was at that index before the
        // delete.
        zan.performClick();
        Backend.until(() -> zan.isSelected());
        assertTrue(second.praise.contains(1));
    }

    @Test
    public void myCardsKeepTheirOwnListAfterAnotherUsersPage() {
        Backend.logIn(1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = firstCard(myTab(main));
        // Opening user 3's page with its 8 cards must not take over the cards on user 1's own
        // page.
        UserInfoActivity other = openUser(3);
        final LinearLayout otherCards = (LinearLayout) other.findViewById(R.id.linear_listview);
        Backend.until(() -> otherCards.getChildCount() == 8);

        final View zan = card.findViewById(R.id.button_zan);
        zan.performClick();
        Backend.until(() -> zan.isSelected());
        assertTrue(videosOf(1, true).get(0).praise.contains(1));
        assertTrue(videosOf(3, false).get(0).praise.contains(1)); // liked before, left as it was
    }

    @Test
    public void headerLinksOpenFavouritesFansAndFollows() {
        Backend.logIn(1, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // Intents queued while the page was built are dropped before the header taps.
        drain(main);
        my.findViewById(R.id.linear_shoucang).performClick();
        assertEquals(MyShouCangActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.linear_fensi).performClick();
        // The fans link opens the list with queryType 1, the follows link with 2.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("queryType", 0));
        my.findViewById(R.id.linear_guanzhu).performClick();
        Intent follows = shadowOf(main).getNextStartedActivity();
        assertEquals(FenSiOrGuanZhuActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(2, follows.getIntExtra("queryType", 0));
    }

    @Test
    public void otherUsersPageFollowsWithoutRepeatingCards() {
        Backend.logIn(1, null);
        final UserInfoActivity page = openUser(5);
        final LinearLayout cards = (LinearLayout) page.findViewById(R.id.linear_listview);
        // User 5's page shows 4 cards.
        Backend.until(() -> cards.getChildCount() == 4);
        State.User five = StubServer.state().user(5);
        assertEquals(five.nickName, text(page.getWindow().getDecorView(), R.id.textView_title));
        assertEquals("" + five.fans.size(), text(page.getWindow().getDecorView(), R.id.textView_fensi_number));
        // fans is the count before following, so the page should show fans + 1 and then fans
        // again.
        final int fans = five.fans.size();

        page.findViewById(R.id.imageButton_guanzhu).performClick();
        Backend.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(five.fans.contains(1));
        assertEquals("" + (fans + 1), text(page.getWindow().getDecorView(), R.id.textView_fensi_number));
        // A second tap on the follow button unfollows, after a confirmation that names the user.
        page.findViewById(R.id.imageButton_guanzhu).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要取消关注“" + five.nickName + "”", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(five.fans.contains(1));
        // Waits before checking that the fans count went back and the page still has 4 cards, not
        // new ones appended.
        Backend.idle(500);
        assertEquals("" + fans, text(page.getWindow().getDecorView(), R.id.textView_fensi_number));
        assertEquals(4, cards.getChildCount());

        // The fans link passes user 5 as the String otherUserId, with queryType 1; the follows
        // link uses 2.
        page.findViewById(R.id.lineaLayut_fensi).performClick();
        Intent fansList = shadowOf(page).getNextStartedActivity();
        assertEquals(1, fansList.getIntExtra("queryType", 0));
        assertEquals("5", fansList.getStringExtra("otherUserId"));
        page.findViewById(R.id.lineaLayut_guanzhu).performClick();
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("queryType", 0));
    }

    @Test
    public void otherUsersPageWallAndPaging() {
        // User 2 views user 1's page: 12 cards against 13 on user 1's own page, as only public
        // videos are shown to another user.
        Backend.logIn(2, null);
        final UserInfoActivity page = openUser(1);
        final LinearLayout cards = (LinearLayout) page.findViewById(R.id.linear_listview);
        Backend.until(() -> cards.getChildCount() == 10);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) page.findViewById(R.id.dragTopLayout_user);
        pull.setRefreshing();
        Backend.until(() -> cards.getChildCount() == 12 && !pull.isRefreshing());
        pull.setRefreshing();
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));

        // Switching to the wall shows 10 grid items and hides the cards.
        page.findViewById(R.id.raButton_shipingqiang).performClick();
        final NoScrollGridView wall = (NoScrollGridView) page.findViewById(R.id.gridView_spq);
        Backend.until(() -> wall.getAdapter() != null && wall.getAdapter().getCount() == 10);
        assertEquals(View.GONE, cards.getVisibility());
        // The play counts of user 1's public videos are summed before the scroll.
        final int hits = hits(videosOf(1, false));
        ScrollView scroll = pull.getRefreshableView();
        // Scrolls halfway down and lifts a finger, which ends a scroll.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() / 2);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.idle(500);
        assertEquals(hits, hits(videosOf(1, false))); // no hidden card plays behind the wall
        // Item 2 opens the player for the third public video in videosOf order.
        wall.performItemClick(null, 2, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(videosOf(1, false).get(2).id, play.getIntExtra("videoId", 0));
    }

    @Test
    public void otherUsersPagePlaysTheCardScrolledPastItsMiddle() {
        Backend.logIn(2, null);
        final UserInfoActivity page = openUser(1);
        final LinearLayout cards = (LinearLayout) page.findViewById(R.id.linear_listview);
        Backend.until(() -> cards.getChildCount() == 10);
        Backend.idle(300);
        ScrollView scroll = ((PullToRefreshScrollView) page.findViewById(R.id.dragTopLayout_user)).getRefreshableView();
        // h is the measured height of a card; the cards are taken to be stacked with no gap.
        int h = cards.getChildAt(0).getMeasuredHeight();
        int title = page.getResources().getDimensionPixelOffset(R.dimen.dimen_title_bar_height);
        // Scrolls so that the top of what shows below the title bar sits 1.75 cards into the list:
        // with h = 400 that is 700 px, leaving 100 px of card 1 in view. Card 2 is then the card
        // scrolled past its middle.
        scroll.scrollTo(0, cards.getTop() - title + h + h * 3 / 4);
        // Lifting a finger ends the scroll, which picks the card to play.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.idle(300);
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.textureView).getVisibility());
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.textureView).getVisibility());
    }

    @Test
    public void userPagePiecesShowPageOneAgainWhenTheirViewIsRecreated() {
        Backend.logIn(2, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Hosts the wall fragment for user 1 in the shell's content frame.
        Fragment wall = hostUserPiece(main, new ShiPingQFragment(), 1);
        final GridView grid = ((PullToRefreshGridView) wall.getView().findViewById(R.id.prGridView_spq)).getRefreshableView();
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
        recreateView(main, wall);
        final GridView again = ((PullToRefreshGridView) wall.getView().findViewById(R.id.prGridView_spq)).getRefreshableView();
        Backend.until(() -> again.getAdapter() != null);
        // After its view is made again, the grid still has 10 items, page one, and not 20.
        Backend.idle(300);
        assertEquals(10, again.getAdapter().getCount());

        // Hosts the 动态 pager fragment for user 1 in the same way.
        Fragment pager = hostUserPiece(main, new DongTaiFragment(), 1);
        Backend.until(() -> ((ViewGroup) pager.getView().findViewById(R.id.verticalViewPager_dongtai)).getChildCount() > 0);
        recreateView(main, pager);
        final ViewGroup pages = (ViewGroup) pager.getView().findViewById(R.id.verticalViewPager_dongtai);
        Backend.until(() -> pages.getChildCount() > 0);
        Backend.idle(300);
        // After the view is made again, the pager shows user 1's newest public video first.
        assertEquals(videosOf(1, false).get(0).name, text(pages.getChildAt(0), R.id.textView_video_name));
        assertEquals(2, pages.getChildCount()); // the first page and the one after it
    }

    @Test
    public void dynamicsPagerRestartsItsVideoOnlyOnItsOwnEvent() {
        Backend.logIn(2, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment pager = hostUserPiece(main, new DongTaiFragment(), 1);
        final ViewGroup pages = (ViewGroup) pager.getView().findViewById(R.id.verticalViewPager_dongtai);
        Backend.until(() -> pages.getChildCount() > 0);
        // texture is the video view of the pager's first page.
        View texture = pages.getChildAt(0).findViewById(R.id.textureView);
        main.getSupportFragmentManager().beginTransaction().hide(pager).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // While the pager is hidden, an event tagged for another fragment leaves the video view
        // GONE.
        EventBus.getDefault().post(hiddenStatus("SquareMoreFragment", 2));
        assertEquals(View.GONE, texture.getVisibility());
        main.getSupportFragmentManager().beginTransaction().show(pager).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        // Once shown again, an event with the pager's own tag makes the video view VISIBLE.
        EventBus.getDefault().post(hiddenStatus("DongTaiFragment", 2));
        assertEquals(View.VISIBLE, texture.getVisibility());
    }

    // ---- helpers ----

    private static int hits(List<State.Video> videos) {
        // Total play count of the given videos, used to see whether any of them played.
        int n = 0;
        for (State.Video v : videos) {
            n += v.hits;
        }
        return n;
    }

    /** puts a piece of a user's page (its fragment, with the user as argument) into the shell */
    private static Fragment hostUserPiece(MainActivity main, Fragment piece, int userId) {
        // The user is passed as a serialized UserInfo under "userInfo" with only the id set.
        SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
        userInfo.setId(userId);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", userInfo);
        piece.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_main_content, piece).commit();
        // Running the transaction at once means the fragment's view exists when this returns.
        main.getSupportFragmentManager().executePendingTransactions();
        return piece;
    }

    /** detaches and attaches the fragment, as a pager gives a page back its view */
    private static void recreateView(MainActivity main, Fragment piece) {
        FragmentManager fm = main.getSupportFragmentManager();
        // Each transaction runs at once, so the view is torn down before it is made again.
        fm.beginTransaction().detach(piece).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(piece).commit();
        fm.executePendingTransactions();
    }

    private static VideoHiddenStatus hiddenStatus(String tag, int status) {
        // Builds the event DongTaiFragment gets: a tag naming the fragment, and a status.
        VideoHiddenStatus hiddenStatus = new VideoHiddenStatus();
        hiddenStatus.setBiaoji(tag);
        hiddenStatus.setStatus(status);
        return hiddenStatus;
    }

    /** the user's videos as the lists show them, newest first (the private ones only to the owner) */
    static List<State.Video> videosOf(int userId, boolean own) {
        List<State.Video> list = new ArrayList<State.Video>();
        for (State.Video v : StubServer.state().videos) {
            // own = true keeps the private videos too; another viewer gets only the public ones.
            if (v.userId == userId && (v.isPublic || own)) {
                list.add(v);
            }
        }
        Collections.sort(list, new Comparator<State.Video>() {
            public int compare(State.Video a, State.Video b) {
                // Newer createTime first, and when two are equal the higher id first: ids 4 and 7
                // with the same time give 7 then 4.
                return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;
            }
        });
        return list;
    }

    static String text(View root, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void drain(Activity activity) {
        // Takes intents off the queue until none are left; the loop needs no body.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** opens 我的 and answers the fragment's own view */
    private static View myTab(MainActivity main) {
        // Climbs from the page's pull view to the child of the content frame, which is the
        // fragment's root view; this relies on the pull view being under that frame.
        main.findViewById(R.id.textView_tab_my).performClick();
        View v = main.findViewById(R.id.dragTopLayout_user);
        while (((View) v.getParent()).getId() != R.id.frameLayout_main_content) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View firstCard(View my) {
        // Waits for the first page of 10 cards, so it only fits a user with at least 10 videos
        // shown.
        final LinearLayout cards = (LinearLayout) my.findViewById(R.id.linear_listview);
        Backend.until(() -> cards.getChildCount() == 10);
        return cards.getChildAt(0);
    }

    private static UserInfoActivity openUser(int id) {
        // The page gets a UserInfo with only the id set, under "userInfo".
        SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
        userInfo.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userInfo", userInfo);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /** taps the card's 更多 and then the menu entry, checking its word */
    private static void menu(View card, int entry, String word) {
        card.findViewById(R.id.imButton_more).performClick();
        // The menu is the latest popup window, and its entry must show the expected word before it
        // is tapped.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(word, text(pop, entry));
        pop.findViewById(entry).performClick();
    }
}
