/*
 * Tests the comment screen, the @ picker and the likers list against the stub server. Each test
 * builds the activity with Robolectric, waits for its list to fill from StubServer.state(), then
 * clicks or types and checks the widgets and the stored records (comments, focus, praise)
 * together. The helpers below share the lookups: list unwraps a PullToRefreshListView, rowCount
 * leaves out header and footer views, byName and last read the stub state, and comment seeds a
 * comment newer than the earlier ones. Backend.logIn sets who is logged in, and a few tests turn
 * the network off and on with Backend.online.
 */
package com.example.cloudvideo.module.square;

import static com.example.cloudvideo.module.square.SquareFeedTest.next;
import static com.example.cloudvideo.module.square.SquareFeedTest.openFeed;
import static com.example.cloudvideo.module.square.SquareFeedTest.row;
import static com.example.cloudvideo.module.square.SquareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoPraiseListBean;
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
import org.robolectric.shadows.ShadowDialog;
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
        // The feed row's comment count before the reply; the end of the test expects exactly one
        // more.
        final int comments = SquareHomeTest.rows(feed).get(0).getVideoInfo().getCommentNum();
        row(feed, 0).findViewById(R.id.button_pinglun).performClick();
        // next(feed) is the intent the comment button started, so the comment screen opens with
        // the feed's extras.
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, next(feed)).setup().get();
        final ListView list = list(pl, R.id.prListView_pinglun);
        // rowCount leaves out the pull list's header and footer views, so ten means ten comment
        // rows.
        Backend.until(() -> rowCount(list) == 10);
        // Two rows are read in two ways (by adapter position and through a child view) so that
        // both avatars can be compared after the reply.
        SquareMoreInfoBean.CommentInfo row1 = (SquareMoreInfoBean.CommentInfo) list.getAdapter().getItem(1);
        SquareMoreInfoBean.CommentInfo row2 = (SquareMoreInfoBean.CommentInfo) list.getItemAtPosition(
                list.getPositionForView(list.getChildAt(2)));
        String head1 = row1.getImg(), head2 = row2.getImg();
        State.Comment replied = StubServer.state().comment(row1.getId());
        // The reply button on one row is tapped, then the item click on another; the hint expected
        // below names the author of row1, so the later tap decides whom the reply goes to.
        list.getChildAt(2).findViewById(R.id.imButton_huifu).performClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        EditText edit = (EditText) pl.findViewById(R.id.edit_pinglun);
        assertEquals("回复：" + StubServer.state().user(replied.userId).nickName, edit.getHint().toString());
        edit.setText("说得好");
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // last() is the newest entry in the server's comments, which is the one just sent.
        State.Comment sent = last();
        assertEquals("说得好", sent.content);
        assertEquals(replied.id, sent.replyCommId);
        assertEquals(2, sent.userId);
        // After a successful send the input field is cleared.
        assertEquals("", edit.getText().toString());
        assertEquals(head1, row1.getImg()); // a reply leaves the avatars of the rows as they were
        assertEquals(head2, row2.getImg());
        // The null check is needed because row returns null while the feed's first row is off
        // screen.
        Backend.until(() -> row(feed, 0) != null
                && text(row(feed, 0), R.id.textView_all_pinglun).equals("所有" + (comments + 1) + "条评论"));
    }

    @Test
    public void emptyListEmptyTextAndLoggedOutSend() {
        // Video 10 has no comments, so the empty view and its text appear. Nobody is logged in
        // yet.
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 10)).setup().get();
        Backend.until(() -> pl.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("这里静悄悄，赶紧来抢个沙发吧", text(pl, R.id.textView_content_none));
        pl.findViewById(R.id.button_pinglun).performClick();
        // Logged out, sending opens LoginActivity instead of posting.
        assertEquals(LoginActivity.class.getName(), next(pl).getComponent().getClassName());

        Backend.logIn(3, null);
        pl.findViewById(R.id.button_pinglun).performClick();
        // Logged in with an empty field, the send is refused with a toast and nothing is stored.
        Backend.until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) pl.findViewById(R.id.edit_pinglun)).setText("沙发");
        pl.findViewById(R.id.button_pinglun).performClick();
        final ListView list = list(pl, R.id.prListView_pinglun);
        Backend.until(() -> rowCount(list) == 1);
        // The first comment both adds a row and hides the empty view.
        assertEquals(View.GONE, pl.findViewById(R.id.linearLayout_content_none).getVisibility());
        assertEquals(10, last().videoId);
    }

    @Test
    public void atPicksAFollowedUserSortedByPinyinAndSendsTheirId() {
        Backend.logIn(1, null); // follows 小红 (XiaoHong), 言王 (YanWang), 小杰 (XiaoJie)
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 2)).setup().get();
        EditText edit = (EditText) pl.findViewById(R.id.edit_pinglun);
        edit.requestFocus();
        // Typing "@" into the focused field starts the picker for a result; the captured intent is
        // later passed back together with the picker's result.
        edit.append("@");
        Intent ask = shadowOf(pl).getNextStartedActivityForResult().intent;
        Activity aite = Robolectric.buildActivity(PingLunAiteActivity.class, ask).setup().get();
        final ListView users = (ListView) aite.findViewById(R.id.listView_aite);
        Backend.until(() -> users.getAdapter() != null && users.getAdapter().getCount() == 3);
        // Sorted by pinyin: XiaoHong and XiaoJie share the prefix "Xiao", and H before J puts 小红
        // first; YanWang comes last because X sorts before Y.
        assertEquals("小红", name(users, 0));
        assertEquals("小杰", name(users, 1));
        assertEquals("言王", name(users, 2));

        View side = aite.findViewById(R.id.sideBar);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 24.5/27 of the side bar's height, the middle of its 25th of 27 equal
        // bands, which the test expects to be Y.
        side.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 24.5f / 27, 0));
        assertEquals("Y", text(aite, R.id.textView_letter));
        assertEquals(View.VISIBLE, aite.findViewById(R.id.textView_letter).getVisibility());
        // The letter overlay must hide itself within a second.
        Backend.idle(1000);
        assertEquals(View.GONE, aite.findViewById(R.id.textView_letter).getVisibility());

        EditText search = (EditText) aite.findViewById(R.id.editText_search);
        search.setText("小");
        // "小" matches two of the three names, 小红 and 小杰; clearing the search restores all three.
        assertEquals(2, users.getAdapter().getCount());
        search.setText("");
        assertEquals(3, users.getAdapter().getCount());

        users.performItemClick(users.getChildAt(0), 0, 0);
        assertTrue(aite.isFinishing());
        // The picker's result intent is handed back to the comment screen, which inserts the name
        // followed by a space.
        shadowOf(pl).receiveResult(ask, Activity.RESULT_OK, shadowOf(aite).getResultIntent());
        assertEquals("@小红 ", edit.getText().toString());
        edit.append("一起看");
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("@小红 一起看", last().content);
        // The mention data is JSON that carries the picked user's id as the string "2", passed as
        // the assertion's message so a failure prints it.
        assertTrue(last().atUserData, last().atUserData.contains("\"userId\":\"2\""));
    }

    @Test
    public void likersListFollowsAndItsEmptyState() {
        Backend.logIn(9, null);
        // queryType 3 is the value the feed's like count passes; the video id travels as a string,
        // not an int.
        Activity zan = Robolectric.buildActivity(ZanListActivity.class,
                new Intent().putExtra("queryType", 3).putExtra("videoId", "1")).setup().get();
        final ListView list = list(zan, R.id.prListView_shoucang);
        Backend.until(() -> rowCount(list) == 7);
        // The liker is found by the name shown on the row, then checked against the video's praise
        // set on the server.
        final State.User liker = byName(text(list.getChildAt(1), R.id.textView_userName));
        assertTrue(StubServer.state().video(1).praise.contains(liker.id));
        final State.User me = StubServer.state().user(9);
        VideoPraiseListBean.PraiseUserBean bean = (VideoPraiseListBean.PraiseUserBean) list.getItemAtPosition(
                list.getPositionForView(list.getChildAt(1)));
        String head = bean.getImg();
        list.getChildAt(1).findViewById(R.id.imButton_guanzhu).performClick();
        // Following stores the liker in user 9's focus list and shows the success toast.
        Backend.until(() -> me.focus.contains(liker.id) && "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(head, bean.getImg()); // following leaves the liker's avatar as it was

        Activity none = Robolectric.buildActivity(ZanListActivity.class,
                new Intent().putExtra("queryType", 3).putExtra("videoId", "3")).setup().get();
        Backend.until(() -> none.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("还没有人赞过!", text(none, R.id.textView_content_none));
    }

    /** After a pull down that failed offline, a comment sent is listed. */
    @Test
    public void aCommentAfterAFailedRefreshIsListed() {
        Backend.logIn(3, null);
        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 1)).setup().get();
        final ListView list = list(pl, R.id.prListView_pinglun);
        // The first load must finish before going offline; otherwise it, and not the pull down,
        // would fail.
        Backend.until(() -> rowCount(list) > 0);
        Backend.online(false);
        SquareHomeTest.pull(pl.findViewById(R.id.prListView_pinglun), true);
        Backend.online(true);
        ((EditText) pl.findViewById(R.id.edit_pinglun)).setText("刷新后评论");
        pl.findViewById(R.id.button_pinglun).performClick();
        Backend.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test expects the failed pull down to have left no rows, so the one row counted is
        // the new comment.
        assertEquals(1, rowCount(list));
        assertEquals("刷新后评论", text(list.getChildAt(1), R.id.textView_pinglun_content));
    }

    /** Mention data naming nobody in the text (empty, or a name not after an @) leaves the text shown plainly. */
    @Test
    public void mentionsOfNoOneInTheTextShowThePlainText() {
        // Two comments of user 3 on video 1: one with an empty mention array, and one whose data
        // names 小伟 although its text holds no @.
        comment(1, "好看", "[]");
        comment(1, "同意", "[{\"userId\":\"7\",\"nickName\":\"小伟\",\"index\":\"0\"}]");
        Activity feed = openFeed(0);
        ListView top = (ListView) row(feed, 0).findViewById(R.id.listview_all_pinglun);
        // Three children in the feed row's top comments; the two newest come first, 同意 before 好看
        // because it was added later.
        Backend.until(() -> top.getChildCount() == 3);
        assertEquals("同意", text(top.getChildAt(0), R.id.textView_pinglun_content));
        assertEquals("好看", text(top.getChildAt(1), R.id.textView_pinglun_content));

        Activity pl = Robolectric.buildActivity(PingLunActivity.class, new Intent().putExtra("videoId", 1)).setup().get();
        final ListView list = list(pl, R.id.prListView_pinglun);
        Backend.until(() -> rowCount(list) > 2);
        // The comment screen lists the same two texts unchanged, below its header child.
        assertEquals("同意", text(list.getChildAt(1), R.id.textView_pinglun_content));
        assertEquals("好看", text(list.getChildAt(2), R.id.textView_pinglun_content));
    }

    /** Offline the @ picker lets go of its loading dialog; online, a letter heads the first row of each initial, scrolled up too. */
    @Test
    public void atPickerOfflineAndItsLetterHeadersScrolledUp() {
        Backend.logIn(1, null);
        // Ids 5 to 24 are 20 users; together with the three the seed already follows, that makes
        // the 23 rows expected below.
        for (int id = 5; id <= 24; id++) { // 23 followed users, initials M to Z
            StubServer.state().user(1).focus.add(id);
        }
        Backend.online(false);
        Activity aite = Robolectric.buildActivity(PingLunAiteActivity.class).setup().get();
        EditText search = (EditText) aite.findViewById(R.id.editText_search);
        // Setting the search and clearing it makes the picker load its list again; offline, that
        // load fails with the no-network toast.
        search.setText("小");
        search.setText("");
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Backend.online(true);
        search.setText("小");
        search.setText("");
        final ListView users = (ListView) aite.findViewById(R.id.listView_aite);
        Backend.until(() -> users.getAdapter() != null && users.getAdapter().getCount() == 23);
        // Jump to the last row, then scroll up by one list height, so that the rows checked are
        // views used again for other positions.
        users.setSelection(22);
        Backend.idle(100);
        users.scrollListBy(-users.getHeight());
        Backend.idle(100);
        for (int i = 0; i < users.getChildCount(); i++) {
            int pos = users.getFirstVisiblePosition() + i;
            // A row heads its letter when it is the first or its initial differs from the row
            // above; for initials X, X, Y only the first X and the Y show the header.
            boolean head = pos == 0 || initial(users, pos) != initial(users, pos - 1);
            assertEquals("row " + pos, head ? View.VISIBLE : View.GONE,
                    users.getChildAt(i).findViewById(R.id.textView_ping_yin).getVisibility());
        }
    }

    /** Scrolled, each liker's row shows their own signature (none when they have none). */
    @Test
    public void likersRowsShowTheirOwnSignatureWhenScrolled() {
        // Ids 9 to 24 are 16 likers; with the seven of the earlier test that gives 23.
        for (int id = 9; id <= 24; id++) { // 23 likers, some without a signature
            StubServer.state().video(1).praise.add(id);
        }
        Activity zan = Robolectric.buildActivity(ZanListActivity.class,
                new Intent().putExtra("queryType", 3).putExtra("videoId", "1")).setup().get();
        final ListView list = list(zan, R.id.prListView_shoucang);
        // Twenty rows are listed first, fewer than the 23 likers.
        Backend.until(() -> rowCount(list) == 20);
        Backend.idle(100);
        // Eight half-screen steps down, so rows that scrolled off are bound again to new likers.
        for (int i = 0; i < 8; i++) { // down, a half screen at a time: rows that leave are used again below
            list.scrollListBy(list.getHeight() / 2);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Header views are skipped; only liker rows carry a user name.
            if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()) {
                State.User u = byName(text(list.getChildAt(i), R.id.textView_userName));
                // The signature must be this row's own remark, or empty when the user has none,
                // not text left from the row's earlier liker.
                assertEquals(u.nickName, u.remark == null ? "" : u.remark, text(list.getChildAt(i), R.id.textView_qianming));
            }
        }
    }

    static char initial(ListView users, int pos) {
        // Reads the first letter of the pinyin of the picker's entry at that adapter position.
        return ((AiTeUserInfoDB) users.getAdapter().getItem(pos)).getPinYin().charAt(0);
    }

    /** a comment of user 3 on the video, newer than all before */
    static void comment(int videoId, String content, String atUserData) {
        State.Comment c = new State.Comment();
        c.id = StubServer.state().newId();
        c.videoId = videoId;
        c.userId = 3;
        c.content = content;
        c.atUserData = atUserData;
        // Adding the id to the current time keeps comments made in the same millisecond in order
        // of their ids.
        c.createTime = System.currentTimeMillis() + c.id;
        StubServer.state().comments.add(c);
    }

    static ListView list(Activity a, int id) {
        // The pull-to-refresh widget wraps the real ListView, which is where adapters, children
        // and clicks live.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int rowCount(ListView lv) {
        // No adapter counts as zero rows; for example 12 adapter items with one header and one
        // footer give 10.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String name(ListView users, int i) {
        return ((AiTeUserInfoDB) users.getAdapter().getItem(i)).getNickName();
    }

    /**
     * Returns the first stub user whose nick name equals the one given, or null when none does.
     */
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
        // The newest comment is the last one added to the stub list; an empty list throws
        // IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    /** The mention sorter (util.AiTeInfoComparator) orders the entries by their position in the text: 9 before 10. */
    @Test
    public void mentionSorterOrdersByPosition() {
        com.example.cloudvideo.module.square.adapter.PingLunAdapter.PingLunAiteInfo nine = new com.example.cloudvideo.module.square.adapter.PingLunAdapter.PingLunAiteInfo();
        nine.setIndex("9");
        com.example.cloudvideo.module.square.adapter.PingLunAdapter.PingLunAiteInfo ten = new com.example.cloudvideo.module.square.adapter.PingLunAdapter.PingLunAiteInfo();
        ten.setIndex("10");
        // Compared as text, "10" would sort before "9"; the test requires the numeric order, 9
        // first.
        assertTrue(new com.example.cloudvideo.util.AiTeInfoComparator().compare(nine, ten) < 0);
    }
}
