/*
 * Exercises VideoPlayActivity under Robolectric against the stub server. Each test sets the
 * network and login, opens the screen through open, taps its views and checks the stub server's
 * State, toasts, dialogs, popups and started intents. open and more both end in awaitDialog, which
 * waits out a ProgressDialog left showing by a request. await lets the main looper run in steps of
 * Backend.idle(50) until a server reply has been applied. The controller opened by a test is kept
 * so tearDown can take the activity through pause, stop and destroy.
 */
package com.example.cloudvideo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.module.square.activity.ZanListActivity;
import com.example.cloudvideo.util.SPUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayJobsTest {

    /**
     * Holds the activity opened by open; it stays null in a test that never opens one, which
     * tearDown checks.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the opened screen through its teardown callbacks so it does not stay resumed
            // past the test.
            controller.pause().stop().destroy();
        }
    }

    /** Job: detail, play (hits counted), like, a new comment and the comment count. */
    @Test
    public void detailPlaysLikesAndCountsNewComment() {
        // Online, with user 2 stored before open, so the screen's first requests run as user 2.
        Backend.online(true);
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        State.Video v = StubServer.state().video(9);
        // The hit count is read before opening, because opening plays the video and the server
        // counts one hit, e.g. 5 before means 6 is awaited.
        int hits = v.hits;
        VideoPlayActivity a = open(new Intent().putExtra("videoId", 9));
        assertEquals("小明", text(a, R.id.textView_userName));
        assertEquals("言值担当9", text(a, R.id.textView_video_name));
        // button_pei and the comment total both start hidden: no competition extras are given, and
        // video 9 has no comments yet, which is why the total later reads 1.
        assertEquals(View.GONE, a.findViewById(R.id.button_pei).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textView_all_pinglun).getVisibility());
        await(() -> StubServer.state().video(9).hits == hits + 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_play_video).getVisibility());
        // a tap on the cover, with a player already there, plays it afresh
        a.findViewById(R.id.imageView_video_fengmian).performClick();
        await(() -> StubServer.state().video(9).hits == hits + 2);

        // The like count is read from the button text before liking; after the reply the text must
        // be exactly one more, e.g. "12" becomes "13".
        String likes = text(a, R.id.btn_zanNum);
        a.findViewById(R.id.button_zan).performClick();
        await(() -> a.findViewById(R.id.button_zan).isSelected());
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(a, R.id.btn_zanNum));
        // v comes live from the stub State, so its praise set shows the like without being read
        // again.
        assertTrue(v.praise.contains(2));

        // The comment button starts PingLunActivity; the test builds it from that intent, waits
        // out its loading dialog and posts the comment there.
        a.findViewById(R.id.button_pinglun).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(PingLunActivity.class.getName(), comments.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(PingLunActivity.class, comments).setup().get();
        awaitDialog();
        ((EditText) p.findViewById(R.id.edit_pinglun)).setText("拍得真好");
        p.findViewById(R.id.button_pinglun).performClick();
        // The play screen's own comment total becomes visible, so the new comment reaches it
        // without reopening.
        await(() -> a.findViewById(R.id.textView_all_pinglun).getVisibility() == View.VISIBLE);
        assertEquals("所有1条评论", text(a, R.id.textView_all_pinglun));
        assertEquals("拍得真好", StubServer.state().commentsOf(9).get(0).content);
    }

    /** Job: collect, report, share, follow (unfollow asks), the like count and the head. */
    @Test
    public void collectReportShareFollowAndOpenLists() {
        Backend.online(true);
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        VideoPlayActivity a = open(new Intent().putExtra("videoId", 9));
        State.User me = StubServer.state().user(2);

        // more opens the overflow popup, taps the given item and waits for the request's progress
        // dialog to close.
        more(a, R.id.textView_shoucang);
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.collects.contains(9));
        more(a, R.id.textView_jubao);
        await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.state().video(9).reports.contains(2));

        a.findViewById(R.id.imButton_fenxiang).performClick();
        // The share popup is the application's newest popup; tapping its textView_weixin item adds
        // one share on the server.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.textView_weixin).performClick();
        await(() -> StubServer.state().video(9).shares == 1);

        // User 2 already follows user 1, the video's author, in the stub data, so the first tap on
        // iv_guanzhu is an unfollow that asks for confirmation and the second follows with no
        // dialog.
        assertTrue(me.focus.contains(1));
        a.findViewById(R.id.iv_guanzhu).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要取消关注“小明”", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.focus.contains(1));
        a.findViewById(R.id.iv_guanzhu).performClick();
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.focus.contains(1));

        a.findViewById(R.id.btn_zanNum).performClick();
        // ZanListActivity gets the video id as the String "9", unlike the int videoId the play
        // screen itself takes.
        Intent zan = shadowOf(a).getNextStartedActivity();
        assertEquals(ZanListActivity.class.getName(), zan.getComponent().getClassName());
        assertEquals("9", zan.getStringExtra("videoId"));
        a.findViewById(R.id.cImageView_head).performClick();
        Intent head = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), head.getComponent().getClassName());
        assertEquals(1, ((SquareMoreInfoBean.UserInfo) head.getSerializableExtra("userInfo")).getId());
    }

    /** Job: an arena entry (platform 2) shows 踩; booing moves its count and the server's. */
    @Test
    public void arenaEntryBoos() {
        // competitionId with platform 2 makes the screen treat video 42 as an arena entry, which
        // shows the 踩 button and its count starting at 0.
        Backend.online(true);
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        VideoPlayActivity a = open(new Intent().putExtra("videoId", 42).putExtra("competitionId", 1)
                .putExtra("platform", 2).putExtra("competitionName", "言王争霸赛·第一季"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_pei).getVisibility());
        assertEquals("0", text(a, R.id.btn_peiNum));
        a.findViewById(R.id.button_pei).performClick();
        await(() -> a.findViewById(R.id.button_pei).isSelected());
        assertEquals("1", text(a, R.id.btn_peiNum));
        assertTrue(StubServer.state().video(42).hates.contains(2));
    }

    /** Logged out, like opens login; on a carrier network playing asks first and 土豪继续 plays. */
    @Test
    public void loginGateAndCarrierNetworkAsks() {
        // No Backend.online(true) and no stored login: the screen opens with the carrier-network
        // question, and the hit is counted only after its positive button.
        int hits = StubServer.state().video(9).hits;
        VideoPlayActivity a = open(new Intent().putExtra("videoId", 9));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您现在使用的是运营商网络，继续观看可能产生超额流量费。", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> StubServer.state().video(9).hits == hits + 1);

        // Liking with no stored login starts LoginActivity at once instead of calling the server.
        a.findViewById(R.id.button_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline the detail never comes: share and follow, logged in, wait for it. */
    @Test
    public void offlineShareAndFollowDoNothing() {
        // Offline, the detail request never answers, and the screen shows its no-network toast
        // during open.
        Backend.online(false);
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        VideoPlayActivity a = open(new Intent().putExtra("videoId", 9));
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        // Share and follow need the loaded detail, so with none both taps leave no popup and no
        // dialog of any kind.
        a.findViewById(R.id.imButton_fenxiang).performClick();
        a.findViewById(R.id.iv_guanzhu).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private VideoPlayActivity open(Intent intent) {
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        // Waits out the loading dialog of the first request so each test starts from a settled
        // screen.
        awaitDialog();
        return controller.get();
    }

    private static void awaitDialog() {
        // Taken once, before waiting: this passes at once when the latest dialog is absent or not
        // a ProgressDialog, and otherwise waits until it is dismissed.
        final Dialog wait = ShadowDialog.getLatestDialog();
        await(() -> !(wait instanceof ProgressDialog) || !wait.isShowing());
    }

    /** Waits, with the main looper's clock moving on, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // At most 150 rounds; the final check turns a timeout into an assertion failure.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Backend.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void more(VideoPlayActivity a, int item) {
        a.findViewById(R.id.imButton_more).performClick();
        // The item is looked up in the newest popup, which must be the one the more button just
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        awaitDialog();
    }

    private static String text(Activity a, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
