/*
 * Exercises MainActivity's small theatre tab: opening it, playing a guest's video, paging both
 * guest lists, switching pages, and the like, collect, comment and share buttons, checked against
 * both the screen and StubServer's State. A play is detected by a video's hits rising.
 * rememberHits snapshots every video's hits into hitsBefore, and seedHits reads that baseline.
 * openTheatre takes the snapshot before building the activity, then waits for video 65 to gain one
 * play. The controller field holds the activity for the whole test, so tearDown, recreate and
 * leave act on it. theatre, page and list find the visible fragment and its pager pages by the tag
 * FragmentPagerAdapter gives them.
 */
package com.example.cloudvideo.module.theatre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The small theatre tab: guests, the player, like/collect/comment/share, paging and pause. */
@RunWith(RobolectricTestRunner.class)
public class TheatreJobsTest {

    /**
     * Replaced by each openTheatre and by the last line of the leave test; tearDown runs the end
     * of the lifecycle on whichever activity it holds last.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The shared server State, read after Backend.start so tests see the data the backend serves.
     */
    private State s;

    @Before
    public void setUp() {
        Backend.start();
        s = StubServer.state();
    }

    @After
    public void tearDown() {
        // the fragments subscribe to the shared EventBus until their screen ends
        controller.pause().stop().destroy();
    }

    private void openTheatre() {
        // The snapshot must come before the activity is built, because opening the tab already
        // plays video 65 and raises its hits.
        rememberHits();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.textView_tab_theatre).performClick();
        // Video 65 is the guest playing when the tab opens; one more hit than the snapshot means
        // its play reached the server.
        Backend.until(() -> s.video(65).hits == 1 + seedHits(65));
    }

    /** play counts before the step, by video id */
    private final Map<Integer, Integer> hitsBefore = new HashMap<>();

    private int seedHits(int videoId) {
        // An id missing from the snapshot gives null, and unboxing null into int throws
        // NullPointerException. So only videos present at the last rememberHits may be asked for.
        return hitsBefore.get(videoId);
    }

    private void rememberHits() {
        for (State.Video v : s.videos) {
            hitsBefore.put(v.id, v.hits);
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /** the theatre tab the shell shows (after a re-creation the restored one is there too) */
    private SmallTheatreFragment theatre() {
        // Keeps the last visible match and returns null when none is visible, so callers must have
        // shown the tab first.
        SmallTheatreFragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SmallTheatreFragment && f.isVisible()) {
                shown = (SmallTheatreFragment) f;
            }
        }
        return shown;
    }

    private Fragment page(int page) {
        // This is the tag FragmentPagerAdapter gives each page: the pager's view id plus the
        // position. Page 1 is the one raButton_lishi_jiabin switches to.
        return theatre().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPaget_juchang + ":" + page);
    }

    private PullToRefreshListView list(int page) {
        return (PullToRefreshListView) page(page).getView().findViewById(R.id.prListView_arena);
    }

    private int rows(int page) {
        ListView lv = list(page).getRefreshableView();
        // A missing adapter counts as 0; otherwise one entry of the adapter's count is left out,
        // so the numbers below are the rows the tests expect.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - 1;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    @Test
    public void currentGuestPlaysWithCountsAndTapPlaysAnother() {
        openTheatre();
        State.Video v = s.video(65);
        // The screen shows the hits from before this play, seedHits(65), not the count the server
        // has just raised.
        assertEquals(String.valueOf(seedHits(65)), text(R.id.textView_bofang_number));
        assertEquals(String.valueOf(v.praise.size()), text(R.id.button_zan));
        assertEquals(String.valueOf(s.commentsOf(65).size()), text(R.id.button_pinglun));
        assertEquals(View.VISIBLE, visibility(R.id.surfaceView));
        assertEquals(View.GONE, visibility(R.id.imageView_juchang));
        assertEquals(3, rows(0));

        // Position 2 in this list is the row whose video is 66; the click view is null and only
        // the position matters.
        list(0).getRefreshableView().performItemClick(null, 2, 0);
        Backend.until(() -> s.video(66).hits == 1 + seedHits(66));
        assertEquals(String.valueOf(s.video(66).praise.size()), text(R.id.button_zan));
        // As with 65, the count shown is the one from before the new play.
        assertEquals(String.valueOf(seedHits(66)), text(R.id.textView_bofang_number));
    }

    @Test
    public void pastGuestsTabOpensAndBothListsPage() {
        openTheatre();
        click(R.id.raButton_lishi_jiabin);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPaget_juchang);
        assertEquals(1, pager.getCurrentItem());
        // The first page of this list holds 10 rows.
        Backend.until(() -> rows(1) == 10);

        // On these lists setRefreshing loads the next page, so rows grow from 10 to 12 instead of
        // reloading. The wait also needs the indicator to stop.
        list(1).setRefreshing();
        Backend.until(() -> rows(1) == 12 && !list(1).isRefreshing());
        list(1).setRefreshing();
        // A second load more has nothing past 12; the list stays at 12 and stops refreshing.
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(1));
        assertFalse(list(1).isRefreshing());

        // Clears the toast from page 1, so the wait for page 0 needs its own.
        ShadowToast.reset();
        list(0).setRefreshing();
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(list(0).isRefreshing());
        // Page 0 already holds all 3 of its rows, so a load more there adds none.
        assertEquals(3, rows(0));

        // Earlier plays changed the hits, so a new snapshot is taken before checking the play of
        // video 79 at position 12.
        rememberHits();
        list(1).getRefreshableView().performItemClick(null, 12, 0);
        Backend.until(() -> s.video(79).hits == 1 + seedHits(79));
        click(R.id.raButton_benqi_jiabin);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void guestListsShowAgainWhenTheirViewsAreMadeAgain() {
        openTheatre();
        click(R.id.raButton_lishi_jiabin);
        Backend.until(() -> rows(1) == 10);
        // a page's view made again (as on a return from the back stack) shows the rows already loaded
        FragmentManager fm = theatre().getChildFragmentManager();
        // Detach then attach each page, running the pending transactions after each step so the
        // view is torn down before it is rebuilt. The counts below then come from the rebuilt
        // views.
        for (int p = 0; p < 2; p++) {
            Fragment f = page(p);
            fm.beginTransaction().detach(f).commit();
            fm.executePendingTransactions();
            fm.beginTransaction().attach(f).commit();
            fm.executePendingTransactions();
        }
        assertEquals(3, rows(0));
        assertEquals(10, rows(1));
    }

    @Test
    public void guestPagesShowInTheTheatreMadeAgain() {
        openTheatre();
        // the screen made again (a configuration change): the theatre's pager shows its own pages
        controller.recreate();
        // recreate makes a new activity, so main must be read again before the tab is clicked on
        // it.
        main = controller.get();
        click(R.id.textView_tab_theatre);
        // The pager is looked up inside the visible theatre's own view, so a pager of another copy
        // is not picked.
        ViewPager pager = (ViewPager) theatre().getView().findViewById(R.id.viewPaget_juchang);
        // Two children means the pager has attached both guest pages again.
        Backend.until(() -> pager.getChildCount() == 2);
        Backend.until(() -> rows(0) == 3);
    }

    @Test
    public void leavingBeforeAnAnswerClosesItsWaitDialog() {
        // Logged in as user 1, so the like goes to the server with a wait dialog instead of
        // starting LoginActivity.
        Backend.logIn(1, null);
        openTheatre();
        list(0).setRefreshing();   // the next page of guests loads behind a dialog
        leave();
        // A second, fresh activity, so the like below is the request that is cut short.
        openTheatre();
        click(R.id.button_zan);
        leave();
        // The activity left by leave is already destroyed; tearDown needs a live one to pause,
        // stop and destroy.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** the screen ends while a request is out: its wait dialog does not stay on the dead window, and the late answer harms nothing */
    private void leave() {
        // The latest dialog must be the wait dialog of the request just sent, showing before the
        // destroy and gone right after.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        controller.pause().stop().destroy();
        assertFalse(waiting.isShowing());
        // Gives the late answer time to arrive after the destroy; the test fails if handling it
        // throws.
        Backend.idle(500);
    }

    @Test
    public void likeAndCollectToggle() {
        Backend.logIn(1, null);
        openTheatre();
        State.Video v = s.video(65);
        // The button_zan text shows the like count, so the waits below compare it with this
        // baseline.
        int likes = v.praise.size();
        click(R.id.button_zan);
        Backend.until(() -> text(R.id.button_zan).equals(String.valueOf(likes + 1)));
        // praise holds the ids of users who liked; 1 is the user logged in above.
        assertTrue(v.praise.contains(1));
        assertTrue(main.findViewById(R.id.button_zan).isSelected());
        click(R.id.button_zan);
        Backend.until(() -> text(R.id.button_zan).equals(String.valueOf(likes)));
        assertFalse(v.praise.contains(1));

        click(R.id.imButton_shou_cang);
        Backend.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // collects holds the ids of the user's collected videos.
        assertTrue(s.user(1).collects.contains(65));
        assertTrue(main.findViewById(R.id.imButton_shou_cang).isSelected());
        click(R.id.imButton_shou_cang);
        Backend.until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.user(1).collects.contains(65));
    }

    @Test
    public void loggedOutLikeAndShareAskLoginAndCollectIsRefused() {
        openTheatre();
        int likes = s.video(65).praise.size();
        // Logged out, like and share start LoginActivity at once. Collect goes to the server, is
        // refused with a toast, and changes nothing.
        click(R.id.button_zan);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.imButton_fenxiang);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.imButton_shou_cang);
        Backend.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused actions left the server's likes unchanged and the collect button unselected.
        assertEquals(likes, s.video(65).praise.size());
        assertFalse(main.findViewById(R.id.imButton_shou_cang).isSelected());
    }

    @Test
    public void commentOpensPingLunAndCountFollows() {
        Backend.logIn(1, null);
        openTheatre();
        int before = s.commentsOf(65).size();
        click(R.id.button_pinglun);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PingLunActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen gets the playing guest's video id.
        assertEquals(65, next.getIntExtra("videoId", 0));

        ActivityController<PingLunActivity> pl = Robolectric.buildActivity(PingLunActivity.class, next).setup();
        PingLunActivity pingLun = pl.get();
        // Lets PingLunActivity finish its own loading before the text is typed.
        Backend.idle(300);
        ((EditText) pingLun.findViewById(R.id.edit_pinglun)).setText("嘉宾说得好");
        pingLun.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The theatre's count is read only after the comment screen has ended, and it must match
        // the server's new total.
        pl.pause().stop().destroy();
        assertEquals(before + 1, s.commentsOf(65).size());
        assertEquals(String.valueOf(before + 1), text(R.id.button_pinglun));
    }

    @Test
    public void shareGivesThePopupTheGuestsVideo() {
        Backend.logIn(1, null);
        openTheatre();
        int shares = s.video(65).shares;
        click(R.id.imButton_fenxiang);
        // The share popup is fetched as the latest PopupWindow shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Tapping a share target makes the server count one share, followed by the success toast.
        popup.getContentView().findViewById(R.id.textView_weixin).performClick();
        Backend.until(() -> s.video(65).shares == shares + 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackStopsWhenHiddenOrPausedAndResumes() {
        openTheatre();
        // Switching to the arena tab hides the playing surface and shows the play image.
        click(R.id.textView_tab_arena);
        assertEquals(View.GONE, visibility(R.id.surfaceView));
        assertEquals(View.VISIBLE, visibility(R.id.imageView_play));
        click(R.id.textView_tab_theatre);
        // Returning to the tab plays again: two hits over the baseline, one from opening and one
        // now.
        Backend.until(() -> s.video(65).hits == 2 + seedHits(65));
        assertEquals(View.VISIBLE, visibility(R.id.surfaceView));

        controller.pause();
        // Pausing the activity also hides the surface; resuming plays once more, for three hits
        // over the baseline.
        assertEquals(View.GONE, visibility(R.id.surfaceView));
        controller.resume();
        Backend.until(() -> s.video(65).hits == 3 + seedHits(65));
        assertEquals(View.GONE, visibility(R.id.imageView_play));
    }
}
