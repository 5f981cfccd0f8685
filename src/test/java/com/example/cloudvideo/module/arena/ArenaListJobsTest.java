/*
 * Drives the arena tab of MainActivity under Robolectric against the stub backend, reading rows
 * straight from the pull-to-refresh list's adapter instead of from laid-out views. openArenaTab
 * builds the activity, switches tab and waits for the first page, and the other helpers then fetch
 * row views, their texts and the latest popup window. The tests cover the row layouts of running
 * and finished arenas, the rules popup, paging to the end, row taps that start the detail screen,
 * and reuse of a row view, and they show which red packet popups appear for different logged-in
 * users. Tests edit the shared State either before or after the tab opens, and that order decides
 * what the list and popups show.
 */
package com.example.cloudvideo.module.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.MainActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.db.CompetitionsDB;
import com.example.cloudvideo.db.RedpacketsDB;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The 擂台 tab (ArenaFragment): the paged arena list, its rules popup and row taps, and the like red packet. */
@RunWith(RobolectricTestRunner.class)
public class ArenaListJobsTest {

    /**
     * Set only by openArenaTab; every view helper below reads through it, so they may run only
     * after the tab is open.
     */
    private MainActivity main;
    /**
     * Taken from StubServer after the backend starts; tests read it for expected names and edit it
     * to shape the server's answers.
     */
    private State s;

    @Before
    public void setUp() {
        Backend.start();
        s = StubServer.state();
    }

    private void openArenaTab() {
        // setup takes the activity through create, start and resume, so its tab views exist before
        // the click.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.textView_tab_arena).performClick();
        // Ten arena rows, header excluded, means the first page has arrived; later steps index
        // rows against that page.
        Backend.until(() -> rows() == 10);
    }

    private PullToRefreshListView pull() {
        return (PullToRefreshListView) main.findViewById(R.id.prListView_arena);
    }

    private ListView list() {
        return pull().getRefreshableView();
    }

    private int rows() {
        // The adapter counts one header row at position 0, so one is subtracted; a count of 11
        // gives 10 arenas. With no adapter yet the result is 0, so the wait can poll safely before
        // the list fills.
        return list().getAdapter() == null ? 0 : list().getAdapter().getCount() - 1;
    }

    /** the row view of list position (1 = first arena, after the header row) */
    private View row(int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, so a row returned
        // here is never one the list itself reuses.
        return list().getAdapter().getView(position, null, list());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private PopupWindow latestPopup() {
        // The application shadow keeps only the most recently shown popup; tests compare it by
        // identity with an earlier one to notice that a new popup appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void arenaListPagesShowsRunningAndFinishedRowsRulesAndOpensDetail() {
        openArenaTab();
        // newest end first: 11, 9, 7, 5, 4, 1 (running), 3 (finished, won by 小明), ...
        View running = row(1);
        assertEquals("擂台第11期", text(running, R.id.textView_leitai_name));
        assertEquals("￥210", text(running, R.id.textView_jiangjin));
        // Only a prefix is compared, because the countdown's last minute digit and seconds depend
        // on the clock when the row binds.
        assertTrue(text(running, R.id.textView_daojishi).startsWith("剩余11天23:5"));
        assertEquals(View.GONE, running.findViewById(R.id.cImageView_head).getVisibility());
        // Position 7 is the seventh arena in the order noted above: competition 3, the first
        // finished one.
        View finished = row(7);
        assertEquals("才艺达人", text(finished, R.id.textView_leitai_name));
        assertEquals(View.VISIBLE, finished.findViewById(R.id.textView_userName).getVisibility());
        // The expected winner name comes from user 1 in the stub state rather than a fixed string.
        assertEquals(s.user(1).nickName, text(finished, R.id.textView_userName));
        assertEquals(View.GONE, finished.findViewById(R.id.textView_jiangjin).getVisibility());

        // the rules popup of 言王争霸赛 (row 6)
        View withRules = row(6);
        assertEquals(View.VISIBLE, withRules.findViewById(R.id.iv_guize).getVisibility());
        withRules.findViewById(R.id.iv_guize).performClick();
        assertTrue(text(latestPopup().getContentView(), R.id.tv_guize).contains("截止时热度最高的作品获得擂主"));

        // pull up: the last two arenas, then the end
        pull().setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull().setRefreshing();
        Backend.until(() -> rows() == 12);
        pull().setRefreshing();
        // A third pull finds nothing more; the toast is the signal that the request finished, and
        // the count must still be 12.
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows());

        // the header row opens nothing; a row opens its arena
        list().performItemClick(null, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        list().performItemClick(null, 7, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CanYuLeiTaiActivity.class.getName(), detail.getComponent().getClassName());
        ArenaJsonBean.ArenaInfoBean bean = (ArenaJsonBean.ArenaInfoBean) detail.getSerializableExtra("arenaInfoBean");
        // Id 3 and the finished flag tie position 7 back to competition 3 from the ordering above.
        assertEquals(3, bean.getId());
        assertTrue(bean.isFinish());
    }

    @Test
    public void recycledRunningOrWinnerlessRowDropsTheWinnersBadge() {
        // Edited before the tab opens so the first page already shows competition 6 as finished
        // without a winner at position 9.
        s.competition(6).winnerId = 0;   // finished (row 9) without a winner
        openArenaTab();
        // With key "1" in the application-wide renQiKeyMap, row 7 (won by user 1) shows the
        // imageView_v badge; the entry is removed at the end to undo this edit.
        com.example.cloudvideo.CloudVideoApplication.renQiKeyMap.put("1", "1");
        View recycled = list().getAdapter().getView(7, null, list());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.imageView_v).getVisibility());
        // Binding running row 1 into the same view must hide the badge, or a reused row would keep
        // the previous winner's badge.
        list().getAdapter().getView(1, recycled, list());
        assertEquals(View.GONE, recycled.findViewById(R.id.imageView_v).getVisibility());
        // Row 7 first sets the badge again, so the following bind of winnerless row 9 has to clear
        // it itself.
        list().getAdapter().getView(7, recycled, list());
        list().getAdapter().getView(9, recycled, list());
        assertEquals(View.GONE, recycled.findViewById(R.id.imageView_v).getVisibility());
        com.example.cloudvideo.CloudVideoApplication.renQiKeyMap.remove("1");
    }

    @Test
    public void winnersBountyIsOfferedThenTheLikePacket() {
        // User 3 logs in with a bound WeChat account; for this user the winner's bounty popup
        // comes before the like packet.
        Backend.logIn(3, s.user(3).wxAcc);
        openArenaTab();
        Backend.until(() -> latestPopup() != null);
        PopupWindow bounty = latestPopup();
        assertTrue(bounty.isShowing() && bounty.getContentView().findViewById(R.id.imButton_lingjiang) != null);
        assertTrue(text(bounty.getContentView(), R.id.textView_dejiang_content).contains("《最美笑容》擂台赛获得擂主"));
        // Claiming draws packet 1 for user 3 and stores one CompetitionsDB row for competition 2
        // on the device, as the later asserts check.
        bounty.getContentView().findViewById(R.id.imButton_lingjiang).performClick();
        // The wait needs a popup other than the bounty one that also carries the boast button.
        Backend.until(() -> latestPopup() != bounty && latestPopup().getContentView().findViewById(R.id.button_leizhu_xuanyao) != null);
        assertTrue(s.packet(1).drawnBy.contains(3));
        assertEquals(1, DataSupport.where("competitionId=?", "2").find(CompetitionsDB.class).size());
        // the boast closed unshared: the like packet
        latestPopup().dismiss();
        // Dismissing the boast unshared brings up the like packet, which names user 5.
        assertEquals(s.user(5).nickName, text(latestPopup().getContentView(), R.id.textView_userName));
    }

    @Test
    public void likePacketBindsWeChatDrawsAndBoasts() {
        // User 4 has no WeChat account, so drawing the packet first sends them to authorize.
        Backend.logIn(4, "");
        openArenaTab();
        Backend.until(() -> latestPopup() != null);
        PopupWindow packet = latestPopup();
        assertTrue(packet.isShowing());
        assertEquals(s.user(5).nickName, text(packet.getContentView(), R.id.textView_userName));

        // 抢 without WeChat: the WeChat auth stand-in, then user/vip/bind
        packet.getContentView().findViewById(R.id.imButton_qiang_hongbao).performClick();
        Intent auth = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), auth.getComponent().getClassName());
        // requestType 2 is what makes LoginActivity run WeChat authorization rather than a normal
        // login.
        assertEquals(2, auth.getIntExtra("requestType", 0));
        // Running LoginActivity with that intent lets authorization complete; the stored wxAcc and
        // the toast then show that the arena screen bound the account.
        Robolectric.buildActivity(LoginActivity.class, auth).setup();
        Backend.until(() -> "绑定成功，请点击领取红包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("weixin_uid_0001", s.user(4).wxAcc);

        // the packet again: draw it, boast, share
        PopupWindow again = latestPopup();
        // After binding, a new packet popup replaces the first one.
        assertTrue(again != packet && again.isShowing());
        again.getContentView().findViewById(R.id.imButton_qiang_hongbao).performClick();
        Backend.until(() -> latestPopup() != again && latestPopup().getContentView().findViewById(R.id.textView_dianzan_money) != null);
        assertEquals("3.33元", text(latestPopup().getContentView(), R.id.textView_dianzan_money));
        assertTrue(s.packet(3).drawnBy.contains(4));
        // A successful draw is recorded on the device as one RedpacketsDB row for competition 1.
        assertEquals(1, DataSupport.where("competitionId=?", "1").find(RedpacketsDB.class).size());
        latestPopup().getContentView().findViewById(R.id.button_dianzan_xuanyao).performClick();
        assertTrue(latestPopup().getContentView().findViewById(R.id.textView_weixin) != null);
    }

    @Test
    public void packetRulesEmptyPacketAndOneAlreadyDrawnHere() {
        Backend.logIn(2, s.user(2).wxAcc);
        openArenaTab();
        Backend.until(() -> latestPopup() != null);
        PopupWindow packet = latestPopup();
        // Set to zero after the popup is shown but before the tap, so the draw meets an empty
        // packet; the result popup has button_jixu_canyu and no local row is written.
        s.packet(3).count = 0;
        packet.getContentView().findViewById(R.id.imButton_qiang_hongbao).performClick();
        Backend.until(() -> latestPopup() != packet && latestPopup().getContentView().findViewById(R.id.button_jixu_canyu) != null);
        assertTrue(DataSupport.where("competitionId=?", "1").find(RedpacketsDB.class).isEmpty());

        // a packet of an arena drawn on this phone is not offered again
        s.packet(3).count = 3;
        RedpacketsDB drawn = new RedpacketsDB();
        drawn.setCompetitionId(1);
        drawn.save();
        PopupWindow before = latestPopup();
        pull().setRefreshing();
        Backend.until(() -> !pull().isRefreshing());
        // Extra idle time lets any delayed popup appear before checking that none did.
        Backend.idle(1000);
        assertTrue(latestPopup() == before);
    }
}
