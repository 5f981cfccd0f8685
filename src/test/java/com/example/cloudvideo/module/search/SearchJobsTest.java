/*
 * Robolectric tests cover the search screen and its two paged result lists for users and videos.
 * They press buttons, click items and send synthetic pulls, then assert the started intents and
 * their extras, toasts, visibility and the stub server's praise state. search types a query,
 * clicks, and waits for the latest dialog to close. rows counts list items without ListView
 * headers, and pullUp and pullDown scroll to an end before dragging. pullsThatSendNothing runs one
 * offline and blank-query pull sequence against either paged list, given that list's total count.
 */
package com.example.cloudvideo.module.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.news.NewsJobsTest;
import com.example.cloudvideo.module.search.activity.SearchUserMoreActivity;
import com.example.cloudvideo.module.search.activity.SearchVideoMoreActivity;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Job: search from the arena's search button: refused when empty, users and videos with totals, taps, 更多. */
    @Test
    public void searchShowsUsersAndVideosAndOpensThem() {
        final SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the query field empty, the click is refused with a toast and no search is sent.
        a.findViewById(R.id.button_search).performClick();
        Backend.idle(100);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());

        search(a, "小");
        // The query 小 matches 12 users and 15 videos, and those totals appear in the headers.
        assertEquals("相关用户（12）", text(a, R.id.textView_user_number));
        assertEquals("相关视频（15）", text(a, R.id.textView_video_number));
        ((GridView) a.findViewById(R.id.gridView_user)).performItemClick(null, 1, 0);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // Grid position 1 opens the user with id 2, passed as the serializable userInfo extra.
        assertEquals(2, ((SquareMoreInfoBean.UserInfo) user.getSerializableExtra("userInfo")).getId());
        ((GridView) a.findViewById(R.id.gridView_video)).performItemClick(null, 0, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The first video cell opens video 65 by its videoId extra.
        assertEquals(65, video.getIntExtra("videoId", -1));

        search(a, "搞笑");
        assertEquals("相关用户（0）", text(a, R.id.textView_user_number));
        // With zero matching users, the none text for users is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_none_user).getVisibility());
        a.findViewById(R.id.imButton_video_more).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchVideoMoreActivity.class.getName(), more.getComponent().getClassName());
        // 更多 hands the current query to the video list as its name extra.
        assertEquals("搞笑", more.getStringExtra("name"));

        search(a, "没有这个");
        // With no result at all, the result scroll view is hidden and the shared none layout is
        // shown.
        assertEquals(View.GONE, a.findViewById(R.id.scrollview_search_result).getVisibility());
        assertEquals("对不起，没有搜索到相关内容", text(a, R.id.textView_content_none));
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_content_none).getVisibility());
    }

    /** Job: the paged user list from 更多 pages to its end; a query typed there searches for it. */
    @Test
    public void userMorePagesAndSearchesTypedQuery() {
        // The name extra is the list's initial query.
        final SearchUserMoreActivity a = Robolectric.buildActivity(SearchUserMoreActivity.class,
                new Intent().putExtra("name", "小")).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.prListView_search_user_more);
        // rows leaves out header views. The first page holds 10 users and a pull up brings the
        // total to 12, the same as on the search screen.
        Backend.until(() -> rows(list.getRefreshableView()) == 10);
        pullUp(list, list.getRefreshableView());
        Backend.until(() -> rows(list.getRefreshableView()) == 12);
        pullUp(list, list.getRefreshableView());
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
        // The pull at the end adds nothing, so the count stays at 12.
        assertEquals(12, rows(list.getRefreshableView()));

        ((EditText) a.findViewById(R.id.editText_search)).setText("马力");
        // A query typed here replaces the extra and reloads the list with a single match.
        a.findViewById(R.id.button_search).performClick();
        Backend.until(() -> rows(list.getRefreshableView()) == 1);
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The click opens the matching user, whose id is 14.
        assertEquals(14, ((SquareMoreInfoBean.UserInfo) user.getSerializableExtra("userInfo")).getId());

        ((EditText) a.findViewById(R.id.editText_search)).setText("没有这个");
        a.findViewById(R.id.button_search).performClick();
        // With no match, the list view itself is hidden and the user-specific none text is shown.
        Backend.until(() -> list.getVisibility() == View.GONE);
        assertEquals("对不起，没有搜索到相关用户", text(a, R.id.textView_content_none));
    }

    /** Job: the paged video list: like from a cell (logged out: login; offline: the button stays usable), a cell opens the video. */
    @Test
    public void videoMoreLikesAndOpensVideo() {
        final SearchVideoMoreActivity a = Robolectric.buildActivity(SearchVideoMoreActivity.class,
                new Intent().putExtra("name", "搞笑萌宠")).setup().get();
        final PullToRefreshGridView grid = (PullToRefreshGridView) a.findViewById(R.id.gridView_video);
        // Waits until the grid has laid out at least one cell.
        Backend.until(() -> grid.getRefreshableView().getChildCount() > 0);
        View zan = grid.getRefreshableView().getChildAt(0).findViewById(R.id.button_zan);
        zan.performClick();
        // Logged out, the praise button opens LoginActivity instead of liking.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Stores user 2 as the logged-in user, so the praise added below is recorded under id 2.
        SPUtils.getInstance(a).saveData("LOGIN_USER", "2");
        int videoId = ((SearchResultBean.VideoList) grid.getRefreshableView().getAdapter().getItem(0)).getId();
        // Takes the server-side count first, so the test can prove the click added exactly one
        // praise.
        final int before = StubServer.state().video(videoId).praise.size();
        final TextView zanText = (TextView) zan;
        final String count = zanText.getText().toString();
        zan.performClick();
        // The button becomes selected once the like succeeds. Its count then grows by one, e.g.
        // "5" becomes "6".
        Backend.until(() -> zan.isSelected());
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), zanText.getText().toString());
        assertTrue(StubServer.state().video(videoId).praise.contains(2));
        assertEquals(before + 1, StubServer.state().video(videoId).praise.size());

        Backend.online(false);
        zan.performClick();
        Backend.idle(50);
        // Offline, a click only toasts and leaves the button enabled for a retry.
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        assertTrue(zan.isEnabled());
        View other = grid.getRefreshableView().getChildAt(1).findViewById(R.id.button_zan);
        other.performClick();
        // A second cell's button also stays enabled after an offline click.
        assertTrue(other.isEnabled());

        grid.getRefreshableView().performItemClick(null, 0, 0);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        // The cell opens the same video whose id was read from the adapter's first item.
        assertEquals(videoId, video.getIntExtra("videoId", -1));
    }

    /** Offline or with a blank query, a pull on the paged lists ends at once and keeps its page; what is cleared leaves the screen. */
    @Test
    public void moreListsEndPullsThatSendNothing() {
        // 12 and 15 are the user and video totals for 小, matching the search screen.
        pullsThatSendNothing(Robolectric.buildActivity(SearchUserMoreActivity.class,
                new Intent().putExtra("name", "小")).setup().get(), R.id.prListView_search_user_more, 12);
        pullsThatSendNothing(Robolectric.buildActivity(SearchVideoMoreActivity.class,
                new Intent().putExtra("name", "小")).setup().get(), R.id.gridView_video, 15);
    }

    /**
     * Runs one sequence on a paged list: offline pulls end without loading, a blank query empties
     * the list and blocks pulls, and restoring the text lets a pull up fetch the page after the
     * first. all is the list's total for 小.
     */
    private static void pullsThatSendNothing(Activity a, int id, final int all) {
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(id);
        final AbsListView list = (AbsListView) ptr.getRefreshableView();
        Backend.until(() -> rows(list) == 10);
        Backend.online(false);
        pullUp(ptr, list);
        // This is asserted straight after the gesture, so the offline pull must end without
        // waiting.
        assertFalse(ptr.isRefreshing());
        Backend.online(true);
        pullUp(ptr, list);
        // Online, the same pull loads the remaining rows, up to all.
        Backend.until(() -> rows(list) == all);
        Backend.online(false);
        pullDown(ptr, list);
        assertFalse(ptr.isRefreshing());
        // An offline pull down still clears the list, from all rows to 0.
        assertEquals(0, rows(list));

        Backend.online(true);
        pullDown(ptr, list);
        Backend.until(() -> rows(list) == 10);
        ((EditText) a.findViewById(R.id.editText_search)).setText("");
        a.findViewById(R.id.button_search).performClick();
        // A blank query is refused with the toast and leaves the list empty.
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list));
        pullUp(ptr, list);
        // While the query is blank, a pull up ends at once.
        assertFalse(ptr.isRefreshing());
        ((EditText) a.findViewById(R.id.editText_search)).setText("小");
        pullUp(ptr, list);
        // With the text restored, the pull up loads only the page after the first: 12-10=2 users
        // or 15-10=5 videos.
        Backend.until(() -> rows(list) == all - 10);
    }

    private static void search(Activity a, String query) {
        ((EditText) a.findViewById(R.id.editText_search)).setText(query);
        a.findViewById(R.id.button_search).performClick();
        // The dialog is taken right after the click, and the wait ends when that dialog closes.
        final Dialog wait = ShadowDialog.getLatestDialog();
        Backend.until(() -> !wait.isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(AbsListView list) {
        // A null adapter counts as 0. Headers are subtracted only for a ListView, so a GridView's
        // count is used as is.
        return list.getAdapter() == null ? 0 : list.getCount() - ((list instanceof ListView) ? ((ListView) list).getHeaderViewsCount() : 0);
    }

    /** Drags the list to its end and pulls up past the threshold. */
    static void pullUp(View ptr, AbsListView list) {
        // Selecting the last item scrolls to the end, and the idle lets the layout settle before
        // the drag.
        list.setSelection(list.getCount() - 1);
        Backend.idle(100);
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom and moves up 200 dp in two steps. Density here comes from
        // the application's resources.
        float y = ptr.getHeight() - 10;
        float dy = 200 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, y - dy / 2, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, y - dy, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, y - dy, 0));
    }

    /** Drags the list to its top and pulls down past the threshold. */
    static void pullDown(View ptr, AbsListView list) {
        // Scrolls up by half a height at a time until the top is reached. The count check skips
        // this loop for an empty list.
        while (list.getCount() > 0 && list.canScrollVertically(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        Backend.idle(100);
        // Reuses drag to move from 10 px below the top down by 200 dp.
        NewsJobsTest.drag(ptr, 20, 10, 20, 10 + 200 * ptr.getResources().getDisplayMetrics().density);
    }
}
