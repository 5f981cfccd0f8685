/*
 * Robolectric tests drive NewActivity's letters page with synthetic touch gestures and dialog
 * clicks, then check list counts, toasts, view visibility and the stub server's letter state.
 * Loads finish asynchronously, so each step waits with Backend.until for a count or refresh state
 * before the next gesture. pull, swipeLeft and drag all send DOWN, MOVE, MOVE, UP sequences.
 * answer checks and clicks the latest alert dialog, and deleted reads the server-side result. drag
 * is public because SearchJobsTest reuses it.
 */
package com.example.cloudvideo.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        // Runs before every test, and the counts asserted below (10 on the first page, 12 in all)
        // assume the data present after this call.
        Backend.start();
    }

    /** Job: the letters page by time, refresh, swipe-delete one and 清空 (both ask), then the empty text. */
    @Test
    public void lettersPageDeleteAndClear() {
        final NewActivity a = Robolectric.buildActivity(NewActivity.class).setup().get();
        final PullToRefreshScrollView ptr = (PullToRefreshScrollView) a.findViewById(R.id.prScrollView_news);
        final ListView list = (ListView) a.findViewById(R.id.prListView_news);
        // The first page shows 10 rows; one pull up from the end loads 2 more, so the page totals
        // 12.
        Backend.until(() -> list.getCount() == 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_qingkong).getVisibility());
        pull(ptr, -1);
        Backend.until(() -> list.getCount() == 12);
        pull(ptr, -1);
        // Waiting on !isRefreshing as well as on the toast keeps the next pull from landing while
        // this one is still open.
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()) && !ptr.isRefreshing());
        pull(ptr, 1);
        // A pull down reloads from the first page, so the 12 loaded rows drop back to 10.
        Backend.until(() -> list.getCount() == 10 && !ptr.isRefreshing());

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The swipe scrolls the row sideways to reveal its second child, and a positive getScrollX
        // shows it opened.
        swipeLeft(list, row);
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // The delete asks for confirmation first, and only the positive button removes the row.
        answer("是否删除该消息", DialogInterface.BUTTON_POSITIVE);
        Backend.until(() -> list.getCount() == 9);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, deleted());

        a.findViewById(R.id.textView_qingkong).performClick();
        // The negative answer cancels, so the 9 rows stay.
        answer("是否删除全部消息", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, list.getCount());
        a.findViewById(R.id.textView_qingkong).performClick();
        answer("是否删除全部消息", DialogInterface.BUTTON_POSITIVE);
        Backend.until(() -> list.getCount() == 0);
        // Clearing marks all 12 letters deleted: the 1 from before plus 11 more, although only 9
        // rows were shown.
        assertEquals(12, deleted());
        assertEquals(View.GONE, a.findViewById(R.id.textView_qingkong).getVisibility());

        pull(ptr, -1);
        pull(ptr, 1);
        // With nothing left, the pulls end with the scroll view hidden and the empty text shown.
        Backend.until(() -> ptr.getVisibility() == View.GONE);
        assertEquals("你没有收到任何消息", ((TextView) a.findViewById(R.id.textView_content_none)).getText().toString());
    }

    /** Offline, a pull ends at once; a pull down or a new push empties the list it shows. */
    @Test
    public void offlinePullEndsAndEmptiesShownList() {
        // The controller is kept so that newIntent can be delivered later.
        ActivityController<NewActivity> c = Robolectric.buildActivity(NewActivity.class).setup();
        final PullToRefreshScrollView ptr = (PullToRefreshScrollView) c.get().findViewById(R.id.prScrollView_news);
        final ListView list = (ListView) c.get().findViewById(R.id.prListView_news);
        Backend.until(() -> list.getCount() == 10);
        Backend.online(false);
        pull(ptr, -1);
        // This is asserted right after the gesture with no wait, so the offline pull must end
        // synchronously.
        assertFalse(ptr.isRefreshing());
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        pull(ptr, 1);
        assertFalse(ptr.isRefreshing());
        // Offline, a pull down still empties the shown list, from 10 to 0.
        assertEquals(0, list.getCount());

        Backend.online(true);
        pull(ptr, 1);
        Backend.until(() -> list.getCount() == 10);
        Backend.online(false);
        // A new intent while offline also empties the list that was reloaded to 10.
        c.newIntent(new Intent());
        assertEquals(0, list.getCount());
    }

    /** Job: back from a screen a push opened goes to MainActivity when the app is not running, else closes. */
    @Test
    public void backFromPushOpensMainWhenAppNotRunning() {
        // The type extra 1 marks a screen opened from a push. a keeps the shadow's default
        // task-root state, so back starts MainActivity.
        NewActivity a = Robolectric.buildActivity(NewActivity.class, new Intent().putExtra("type", 1)).setup().get();
        a.findViewById(R.id.imbutton_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        NewActivity b = Robolectric.buildActivity(NewActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // With b not the task root, back only finishes and starts nothing.
        shadowOf(b).setIsTaskRoot(false);
        b.findViewById(R.id.imbutton_back).performClick();
        assertTrue(b.isFinishing());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    /**
     * Counts letters whose deletedBy is non-empty, so each letter counts once however many users
     * deleted it.
     */
    private static int deleted() {
        int n = 0;
        for (State.Letter l : StubServer.state().letters) {
            n += l.deletedBy.isEmpty() ? 0 : 1;
        }
        return n;
    }

    /**
     * The message is checked before clicking, so a different or stale dialog fails the test. The
     * idle that follows gives the work started by the click a chance to run before the caller
     * asserts.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Backend.idle(50);
    }

    /** Pulls the page down (dir 1, from the top) or up (dir -1, from its end) past the threshold. */
    private static void pull(View ptr, int dir) {
        ((PullToRefreshScrollView) ptr).getRefreshableView().scrollTo(0, dir > 0 ? 0 : 100000);
        // The offset is 200 dp in pixels, signed by dir; at density 1.0 a pull up moves -200 px.
        float dy = dir * 200 * ptr.getResources().getDisplayMetrics().density;
        // Starting 10 px inside the edge keeps the DOWN event within the view. A pull up starts at
        // height-10 and ends 200 dp higher.
        float y = dir > 0 ? 10 : ptr.getHeight() - 10;
        drag(ptr, 20, y, 20, y + dy);
        Backend.idle(50);
    }

    private static void swipeLeft(ListView list, View row) {
        // Takes the vertical middle of the row in list coordinates, and moves from 20 px inside
        // the right edge to x=20.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(list, list.getWidth() - 20, y, 20, y);
    }

    /**
     * Sends four events sharing the down time t, 10 ms apart, with a single midpoint move between
     * the start and end points.
     */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
