/*
 * Drives the square home screen and the column screen under Robolectric against Backend and
 * StubServer's shared State, checking what the grids, the banner pager and dialogs show and which
 * Intents taps start. Before building an activity, a test often trims or adds videos in
 * StubServer.state(). It then polls with Backend.until until the asynchronous loads land. Paging
 * goes through pull, which calls PullToRefreshBase's private startRefresh directly instead of
 * replaying a touch gesture. count and rows read what the adapters hold. answerFrom swaps the
 * "stubs.server" system property so later requests fail, and the saved address is put back
 * afterwards.
 */
package com.example.cloudvideo.module.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.module.square.activity.CloumsActivity;
import com.example.cloudvideo.module.square.activity.SquareMoreActivity;
import com.example.cloudvideo.view.FlashView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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

/** 广场 home: banners, columns, the paged video grid, the upgrade prompt, and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class SquareHomeTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's changes to StubServer.state() are made after the
        // backend has started.
        Backend.start();
    }

    @Test
    public void homeShowsBannersColumnsAndPagesTheVideos() {
        // Twelve public videos with nine a page: the first load shows 9, one load more adds the
        // last 3 to reach 12, and a second load more finds nothing.
        keepPublicVideos(12);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.noGridView_tuijian);
        final GridView columns = (GridView) main.findViewById(R.id.head_gridview);
        // Waits for both conditions at once because the assertions below read the video grid and
        // the column grid together.
        Backend.until(() -> count(grid) == 9 && columns.getChildCount() == 4);
        FlashView flash = (FlashView) main.findViewById(R.id.flashView);
        // The FlashView's first child is treated as its ViewPager, and its adapter count is the
        // number of banners.
        assertEquals(3, ((ViewPager) flash.getChildAt(0)).getAdapter().getCount());
        assertEquals("精彩视频", text(main, R.id.textView_nogridview_title));
        assertEquals("搞笑", text(columns.getChildAt(0), R.id.textView_cloumns_name));
        // A positive width shows the fourth cell has been laid out, not merely added as a child.
        assertTrue("the column cells are drawn", columns.getChildAt(3).getWidth() > 0);

        View pull = main.findViewById(R.id.pScrollView_square);
        // false means up, so this is a load more that appends the next page, not a reload.
        pull(pull, false);
        Backend.until(() -> count(grid) == 12);
        pull(pull, false);
        // The second load more has nothing past item 12; the toast is the only sign, and the
        // unchanged count shows nothing was appended.
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, count(grid));
        // A pull down reloads from the first page, so the grid drops back from 12 to one page of 9
        // instead of keeping what it had.
        pull(pull, true);
        Backend.until(() -> count(grid) == 9);
    }

    @Test
    public void upgradePromptOpensTheDownload() {
        // The wait below must finish before MainActivity is built, because the test then expects
        // the upgrade dialog to be the latest dialog shown.
        RuntimeEnvironment.getApplication().onCreate(); // asks pub/version again, now of the stand-in
        Backend.until(() -> CloudVideoApplication.getUpdateUrl() != null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
        // The dialog must use the ordinary application window type of its activity's window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work run before the started Intent is read.
        Backend.idle(100);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download link is handed on with ACTION_VIEW, and the data URI must end with the apk
        // path.
        assertTrue(view.getDataString().endsWith("/media/yanzhi-2.0.0.apk"));
    }

    @Test
    public void bannerColumnAndVideoTapsOpenTheirScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.noGridView_tuijian);
        final GridView columns = (GridView) main.findViewById(R.id.head_gridview);
        Backend.until(() -> count(grid) == 9 && columns.getChildCount() == 4);

        ViewPager pager = (ViewPager) ((FlashView) main.findViewById(R.id.flashView)).getChildAt(0);
        // Clicking the pager's first child taps the first banner, whose extras carry its title, id
        // 1 and a uri ending in its id.
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("言王争霸赛", web.getStringExtra("title"));
        assertEquals(1, web.getIntExtra("bannerId", 0));
        assertTrue(web.getStringExtra("uri").endsWith("/web/banner/1"));

        // Position 2 is the third column cell; in this data its columnId is 3, one more than the
        // position.
        columns.performItemClick(columns.getChildAt(2), 2, 2);
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(CloumsActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("萌宠", column.getStringExtra("title"));
        assertEquals(3, column.getIntExtra("columnId", 0));

        // Tapping position 4 hands the whole loaded page of 9 beans to SquareMoreActivity, with
        // the tapped position and page 1 as the page already loaded.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        Intent feed = shadowOf(main).getNextStartedActivity();
        assertEquals(SquareMoreActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(4, feed.getIntExtra("position", -1));
        assertEquals(1, feed.getIntExtra("page", 0));
        assertEquals(9, ((List<?>) feed.getSerializableExtra("listMoreBeans")).size());
    }

    /** 18 a page in the column grid, 9 a page in the feed it opens: loading more there goes on after the last shown. */
    @Test
    public void columnFeedLoadsMoreWithoutRepeatsOrGaps() {
        State s = StubServer.state();
        // createTime values 0 to 3 make these the oldest in the column, so they lie beyond the
        // first 18 and can only arrive through a load more.
        for (int i = 0; i < 4; i++) { // 22 videos in column 2, the oldest four added here
            State.Video v = new State.Video();
            // newId gives each added video a fresh id, which lets the distinct-id count below
            // reach 22.
            v.id = s.newId();
            v.userId = 3;
            v.name = "老视频" + i;
            v.url = "/media/v1.mp4";
            v.columnId = 2;
            v.createTime = i;
            s.videos.add(v);
        }
        Activity cloums = Robolectric.buildActivity(CloumsActivity.class,
                new Intent().putExtra("title", "才艺").putExtra("columnId", 2)).setup().get();
        final GridView grid = ((PullToRefreshGridView) cloums
                .findViewById(R.id.prGridView_cloumns)).getRefreshableView();
        // 18 is one page of the column grid.
        Backend.until(() -> count(grid) == 18);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = shadowOf(cloums).getNextStartedActivity();
        // The Intent the column grid started is passed unchanged to a new SquareMoreActivity, so
        // the feed begins with the 18 rows the column handed over.
        Activity feed = Robolectric.buildActivity(SquareMoreActivity.class, open).setup().get();
        pull(feed.findViewById(R.id.pullListView_square_more), false);
        // Waits for any change from 18 rather than for 22, so a wrong page still ends the wait and
        // then fails the assertions below.
        Backend.until(() -> rows(feed).size() != 18);
        // With 9 a page, 18 shown rows are pages 1 and 2, so the next request must be page 3,
        // which holds items 19 to 22. Asking for page 2 again would give 27 rows but only 22 ids.
        // Skipping ahead would give fewer than 22 rows.
        Set<Integer> ids = new HashSet<Integer>();
        for (SquareMoreInfoBean.MoreBean b : rows(feed)) {
            ids.add(b.getVideoInfo().getId());
        }
        assertEquals(22, rows(feed).size());
        assertEquals(22, ids.size());
    }

    /** A load more that fails (HTML for JSON, a network error) asks for the same page next time; offline, a pull down ends. */
    @Test
    public void failedPullsEndAndLoadTheSamePageAgain() {
        keepPublicVideos(12);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.noGridView_tuijian);
        Backend.until(() -> count(grid) == 9);
        View pull = main.findViewById(R.id.pScrollView_square);
        // Requests now get an HTML page where JSON is expected; the old address is kept in backend
        // so it can be restored.
        String backend = answerFrom(System.getProperty("stubs.server") + "/web/banner");
        pull(pull, false);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the first failure toast, so the next wait needs a new toast instead of passing on
        // the old one.
        ShadowToast.reset();
        // Now the connection itself fails instead of the parsing.
        answerFrom(NETWORK_ERROR);
        pull(pull, false);
        Backend.until(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        answerFrom(backend);
        // With the address restored, this load more must still bring the 3 remaining videos.
        // Reaching 12 shows that neither failure moved the page forward.
        pull(pull, false);
        Backend.until(() -> count(grid) == 12);

        // Offline, the pull down below cannot reach the server. The refresh indicator must still
        // stop, and the grid must show no rows at all.
        Backend.online(false);
        pull(pull, true);
        Backend.idle(100);
        assertFalse(((PullToRefreshBase<?>) pull).isRefreshing());
        assertEquals(0, grid.getCount());
    }

    /** Offline, a pull down in a column's grid empties what it shows along with its list. */
    @Test
    public void columnGridPulledDownOfflineShowsNoStaleCells() {
        Activity cloums = Robolectric.buildActivity(CloumsActivity.class,
                new Intent().putExtra("title", "才艺").putExtra("columnId", 2)).setup().get();
        final GridView grid = ((PullToRefreshGridView) cloums
                .findViewById(R.id.prGridView_cloumns)).getRefreshableView();
        Backend.until(() -> count(grid) == 18);
        // Offline, the reload fails after the grid has shown 18 cells.
        Backend.online(false);
        pull(cloums.findViewById(R.id.prGridView_cloumns), true);
        // Scrolling makes the grid lay out cells again while Backend.idle runs, so the count check
        // follows a fresh layout pass and not only the first reaction to the pull.
        grid.smoothScrollBy(2000, 100);
        Backend.idle(300);
        assertEquals(0, grid.getCount());
    }

    /**
     * The loopback address on port 1, where connections are refused.
     */
    static final String NETWORK_ERROR = "http://127.0.0.1:1";

    /**
     * The app's requests go to this address from now on; returns the one before. A closed port fails
     * them; the stand-in's address plus "/web/banner" answers them with its HTML page.
     */
    static String answerFrom(String address) {
        String was = System.getProperty("stubs.server");
        // The previous value is returned so the caller can put it back; failureless pulls need the
        // original address restored.
        System.setProperty("stubs.server", address);
        return was;
    }

    static void keepPublicVideos(int n) {
        Iterator<State.Video> it = StubServer.state().videos.iterator();
        int kept = 0;
        while (it.hasNext()) {
            State.Video v = it.next();
            // The post-increment counts public videos as they are met. The first n, with kept at 0
            // to n-1, stay, and every later public one is removed. For example, with n = 12 the
            // 13th sees kept == 12 and goes. Videos that are not public are never removed or
            // counted.
            if (v.isPublic && kept++ >= n) {
                it.remove();
            }
        }
    }

    static int count(AbsListView v) {
        // A missing adapter counts as 0, so Backend.until can poll before the screen has set one.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static ListView feedList(Activity feed) {
        return ((PullToRefreshListView) feed.findViewById(R.id.pullListView_square_more)).getRefreshableView();
    }

    static List<SquareMoreInfoBean.MoreBean> rows(Activity feed) {
        ListView lv = feedList(feed);
        List<SquareMoreInfoBean.MoreBean> out = new ArrayList<SquareMoreInfoBean.MoreBean>();
        // Starts after the header views and stops before the footer views, so only data items are
        // cast to MoreBean. A missing adapter gives an empty list.
        for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
            out.add((SquareMoreInfoBean.MoreBean) lv.getAdapter().getItem(i));
        }
        return out;
    }

    /** the end of a pull gesture on a pull-to-refresh view: down (reload) or up (load more) */
    static void pull(View v, boolean down) {
        try {
            // startRefresh is looked up on PullToRefreshBase itself because it is declared there.
            // The one Method then works on the scroll view, grid and list subclasses alike.
            Method start = PullToRefreshBase.class.getDeclaredMethod("startRefresh", boolean.class);
            start.setAccessible(true);
            start.invoke(v, down);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError carrying the cause, so the test
            // fails instead of going on.
            throw new AssertionError(e);
        }
    }
}
