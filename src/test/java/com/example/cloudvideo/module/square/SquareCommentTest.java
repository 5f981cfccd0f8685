package com.example.cloudvideo.module.square;

import static com.example.cloudvideo.module.square.SquareFeedTest.next;
import static com.example.cloudvideo.module.square.SquareFeedTest.openFeed;
import static com.example.cloudvideo.module.square.SquareFeedTest.row;
import static com.example.cloudvideo.module.square.SquareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.db.AiTeUserInfoDB;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.PingLunAiteActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** Comments (PingLunActivity), the @ picker (PingLunAiteActivity) and the likers list (ZanListActivity). */
@RunWith(RobolectricTestRunner.class)
public class SquareCommentTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void replyFromTheFeedIsStoredAndTheFeedRowCounts() {
        Backend.logIn(2, null);
        Activity feed = openFeed(0);
        final int comments = SquareHomeTest.rows(feed).get(0).getVideoInfo().getCommentNum();
        row(feed, 0).findViewById(R.id.button_pinglun).performClick();
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, next(feed)).setup().get();
        final ListView list = list(pl, R.id.prListView_pinglun);
        Backend.until(() -> rowCount(list) == 10);
        State.Comment replied = StubServer.state().comment(((com.example.cloudvideo.bean.SquareMoreInfoBean.CommentInfo)
                list.getAdapter().getItem(1)).getId());
        list.performItemClick(list.getChildAt(1), 1, 1);
        EditText edit = (EditText) pl.findViewById(R.id.edit_pinglun);
        assertEquals("回复：" + StubServer.state().user(replied.userId).nickName, edit.getHint().toString());
        edit.setText("说得好");
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        State.Comment sent = last();
        assertEquals("说得好", sent.content);
        assertEquals(replied.id, sent.replyCommId);
        assertEquals(2, sent.userId);
        assertEquals("", edit.getText().toString());
        Backend.until(() -> row(feed, 0) != null
                && text(row(feed, 0), R.id.textView_all_pinglun).equals("所有" + (comments + 1) + "条评论"));
    }

    @Test
    public void emptyListEmptyTextAndLoggedOutSend() {
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 10)).setup().get();
        Backend.until(() -> pl.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("这里静悄悄，赶紧来抢个沙发吧", text(pl, R.id.textView_content_none));
        pl.findViewById(R.id.button_pinglun).performClick();
        assertEquals(LoginActivity.class.getName(), next(pl).getComponent().getClassName());

        Backend.logIn(3, null);
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pl.findViewById(R.id.edit_pinglun)).setText("沙发");
        pl.findViewById(R.id.button_pinglun).performClick();
        final ListView list = list(pl, R.id.prListView_pinglun);
        Backend.until(() -> rowCount(list) == 1);
        assertEquals(View.GONE, pl.findViewById(R.id.linearLayout_content_none).getVisibility());
        assertEquals(10, last().videoId);
    }

    @Test
    public void atPicksAFollowedUserSortedByPinyinAndSendsTheirId() {
        Backend.logIn(1, null); // follows 小红 (XiaoHong), 言王 (YanWang), 小杰 (XiaoJie)
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 2)).setup().get();
        EditText edit = (EditText) pl.findViewById(R.id.edit_pinglun);
        edit.requestFocus();
        edit.append("@");
        Intent ask = shadowOf(pl).getNextStartedActivityForResult().intent;
        Activity aite = Robolectric.buildActivity(PingLunAiteActivity.class, ask).setup().get();
        final ListView users = (ListView) aite.findViewById(R.id.listView_aite);
        Backend.until(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
        assertEquals("小红", name(users, 0));
        assertEquals("小杰", name(users, 1));
        assertEquals("言王", name(users, 2));

        View side = aite.findViewById(R.id.sideBar);
        long t = SystemClock.uptimeMillis();
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 24.5f / 27, 0));
        assertEquals("Y", text(aite, R.id.textView_letter));
        assertEquals(View.VISIBLE, aite.findViewById(R.id.textView_letter).getVisibility());
        Backend.idle(1000);
        assertEquals(View.GONE, aite.findViewById(R.id.textView_letter).getVisibility());

        EditText search = (EditText) aite.findViewById(R.id.editText_search);
        search.setText("小");
        assertEquals(2, users.getAdapter().getCount());
        search.setText("");
        assertEquals(3, users.getAdapter().getCount());

        users.performItemClick(users.getChildAt(0), 0, 0);
        assertTrue(aite.isFinishing());
        shadowOf(pl).receiveResult(ask, Activity.RESULT_OK, shadowOf(aite).getResultIntent());
        assertEquals("@小红 ", edit.getText().toString());
        edit.append("一起看");
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("@小红 一起看", last().content);
        assertTrue(last().atUserData, last().atUserData.contains("\"userId\":\"2\""));
    }

    @Test
    public void likersListFollowsAndItsEmptyState() {
        Backend.logIn(9, null);
        Activity zan = Robolectric.buildActivity(ZanListActivity.class,
                new Intent().putExtra("queryType", 3).putExtra("videoId", "1")).setup().get();
        final ListView list = list(zan, R.id.prListView_shoucang);
        Backend.until(() -> rowCount(list) == 7);
        final State.User liker = byName(text(list.getChildAt(1), R.id.textView_userName));
        assertTrue(StubServer.state().video(1).praise.contains(liker.id));
        final State.User me = StubServer.state().user(9);
        list.getChildAt(1).findViewById(R.id.imButton_guanzhu).performClick();
        Backend.until(() -> me.focus.contains(liker.id));

        Activity none = Robolectric.buildActivity(ZanListActivity.class,
                new Intent().putExtra("queryType", 3).putExtra("videoId", "3")).setup().get();
        Backend.until(() -> none.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("还没有人赞过!", text(none, R.id.textView_content_none));
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int rowCount(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String name(ListView users, int i) {
        return ((AiTeUserInfoDB) users.getAdapter().getItem(i)).getNickName();
    }

    static State.User byName(String nickName) {
        for (State.User u : StubServer.state().users) {
            if (u.nickName.equals(nickName)) {
                return u;
            }
        }
        return null;
    }

    static State.Comment last() {
        java.util.List<State.Comment> all = StubServer.state().comments;
        return all.get(all.size() - 1);
    }
}
