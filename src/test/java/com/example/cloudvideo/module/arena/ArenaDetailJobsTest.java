/*
 * Drives the arena detail screens CanYuLeiTaiActivity and CanYuLeiTaiActivity2 under Robolectric
 * against the stub server, with s holding the server's live State. arena builds the arena extra
 * from State, open starts the screen with it, and the grid helpers read the entry list through its
 * adapter. The joining and winner flows read the next started intent, build that activity with
 * runFor, drive it, then giveBack its result code and data to the page; record and upload wrap the
 * recorder and upload steps. Backend.until waits for each reply, while Backend.logIn and
 * Backend.online set the viewer and the network beforehand.
 */
package com.example.cloudvideo.module.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.recorder.RecordActivity;
import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity2;
import com.example.cloudvideo.module.arena.activity.CommitIdentifyActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** An arena's page (CanYuLeiTaiActivity): header, intro video, entry tabs, likes, joining and the winner's bounty; and CanYuLeiTaiActivity2. */
@RunWith(RobolectricTestRunner.class)
public class ArenaDetailJobsTest {

    /**
     * The stub server's State, read after Backend.start; tests read it to check effects and also
     * change it directly, as with wxAcc and reviewWinner.
     */
    private State s;
    /**
     * The screen under test: open replaces it, and secondArenaScreenPagesListEntriesAndMine sets
     * it to a CanYuLeiTaiActivity2 instead.
     */
    private Activity page;
    /**
     * Kept so the intro-video test can pause the screen; only open sets it.
     */
    private ActivityController<CanYuLeiTaiActivity> controller;

    @Before
    public void setUp() {
        Backend.start();
        s = StubServer.state();
    }

    /** the extra ArenaFragment passes: the arena as pub/comption/list gives it */
    private Intent arena(Class<?> screen, int id) {
        // c is the server's arena; img and detailVideoUrl are prefixed with the stub host to make
        // full URLs.
        State.Competition c = s.competition(id);
        String host = System.getProperty("stubs.server");
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("id", c.id);
        m.put("videoId", c.videoId);
        m.put("detailFileType", c.detailFileType);
        m.put("name", c.name);
        m.put("img", host + c.img);
        m.put("remark", c.remark);
        m.put("detailVideoUrl", host + c.detailVideoUrl);
        m.put("comRule", c.comRule);
        // finish comes from State's finished(), and only a finished arena gets a userInfo with the
        // winner's id and nickname, which the header then shows.
        m.put("finish", c.finished());
        m.put("bounty", c.bounty);
        m.put("endTime", c.endTime);
        if (c.finished()) {
            Map<String, Object> u = new HashMap<String, Object>();
            u.put("id", c.winnerId);
            u.put("nickName", s.user(c.winnerId).nickName);
            m.put("userInfo", u);
        }
        // The map goes through Gson to JSON and back into ArenaInfoBean, so its keys must match
        // the bean's field names; a key with no matching field is dropped without error.
        Gson gson = new Gson();
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("arenaInfoBean", gson.fromJson(gson.toJson(m), ArenaJsonBean.ArenaInfoBean.class));
    }

    private void open(int id) {
        // Each call builds a new screen and overwrites controller and page, so helpers act on the
        // newest one; tests reopen to reload the arena after changing State.
        controller = Robolectric.buildActivity(CanYuLeiTaiActivity.class, arena(CanYuLeiTaiActivity.class, id)).setup();
        page = controller.get();
    }

    private GridView grid() {
        return (GridView) page.findViewById(R.id.obGridView_zk);
    }

    private int entries() {
        // Returns 0 until the first list reply has set an adapter, so Backend.until(entries() ==
        // n) keeps waiting before then.
        return grid().getAdapter() == null ? 0 : grid().getAdapter().getCount();
    }

    private View entry(int position) {
        // getView with no convertView inflates a fresh row from the adapter's current item, so
        // calling entry again shows the latest counts, while a row kept from earlier may not.
        return grid().getAdapter().getView(position, null, grid());
    }

    private int videoIdAt(int position) {
        // The adapter's items are ZhangKuangInfoBean, and the id read here is the one the play
        // screen and State use.
        return ((com.example.cloudvideo.bean.ZhanKuangJsonBean.ZhangKuangInfoBean) grid().getAdapter().getItem(position)).getVideoId();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /** the hidden button already reads 领取奖金: wait for getUploadStatus to show it */
    private void untilClaimShown() {
        Backend.until(() -> "领取奖金".equals(text(page.getWindow().getDecorView(), R.id.button_jiangjin))
                && page.findViewById(R.id.button_jiangjin).getVisibility() == View.VISIBLE);
    }

    private PopupWindow latestPopup() {
        // The application's newest popup, so it is whichever popup the last action opened: steps,
        // share or claim.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int hottest(int competitionId) {
        State.Video top = null;
        for (State.Video v : s.videos) {
            // Strict > keeps the earliest video in s.videos on a tie; if no video has that
            // competition, top stays null and top.id throws.
            if (v.competitionId == competitionId && (top == null || s.hotDigree(v) > s.hotDigree(top))) {
                top = v;
            }
        }
        return top.id;
    }

    /** runs the started screen and hands its result back to the page */
    private Activity runFor(Intent started) {
        // Builds the activity the intent names and runs it through setup; its result is handed
        // back separately by giveBack.
        return Robolectric.buildActivity(classOf(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The component's class is loaded by name, and a missing class fails the test as an
            // AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void giveBack(Intent started, Activity done) {
        // Pairs the intent the page started with the finished screen's result code and data, as if
        // that screen had returned.
        shadowOf(page).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** 参与 / step 2: the recorder stand-in records, and the page starts the upload screen with the clip */
    private Intent record() {
        // This consumes the next started intent, so it must run right after the action that
        // started the recorder; any other start in between fails the class check.
        Intent rec = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), rec.getComponent().getClassName());
        giveBack(rec, runFor(rec));
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        // The upload screen gets requestType 2, and videoPath must name a file the recorder left
        // on disk.
        assertEquals(2, upload.getIntExtra("requestType", 0));
        assertTrue(new java.io.File(upload.getStringExtra("videoPath")).isFile());
        return upload;
    }

    private Activity upload(Intent upload, String name) {
        Activity up = runFor(upload);
        ((EditText) up.findViewById(R.id.edit_video_name)).setText(name);
        // Success is seen only as the 视频上传成功 toast, after the name has been typed.
        up.findViewById(R.id.button_upload_gk).performClick();
        Backend.until(() -> "视频上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Returned without giveBack so a caller can act on the upload screen first, as the
        // winner's share does.
        return up;
    }

    @Test
    public void detailOfRunningArenaTabsPagingEntryTapSearchAndShare() {
        // User 2 watches arena 1, a running arena with 12 entries that load 10 to a page.
        Backend.logIn(2, "");
        open(1);
        Backend.until(() -> entries() == 10);
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_canyu_video).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.leitai_frameLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_jiangjin).getVisibility());
        // The default tab lists by heat, so the first row must be the video that hottest computes
        // from State.
        assertEquals(hottest(1), videoIdAt(0));

        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) page.findViewById(R.id.dragTopLayout_arena);
        // Each refresh asks for the next page: 10 plus 2 makes 12, and a third request finds
        // nothing, toasts 暂无更多数据 and keeps 12.
        pull.setRefreshing();
        Backend.until(() -> entries() == 12);
        pull.setRefreshing();
        Backend.until(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, entries());

        click(R.id.raButton_zhankuang);
        // raButton_zhankuang reloads the first page in another order, with video 41 first, and
        // relabels itself 最新战况.
        Backend.until(() -> entries() == 10 && videoIdAt(0) == 41);
        assertEquals("最新战况", text(page.getWindow().getDecorView(), R.id.raButton_zhankuang));
        click(R.id.raButton_leizhu);
        // raButton_leizhu has nothing for this running arena, so the grid hides and the empty text
        // shows.
        Backend.until(() -> grid().getVisibility() == View.GONE);
        assertEquals("更多精彩，等你参与", text(page.getWindow().getDecorView(), R.id.textView_content_none));
        click(R.id.raButton_zuizan);
        Backend.until(() -> grid().getVisibility() == View.VISIBLE && entries() == 10);

        // The play intent carries the arena's id, platform 2 and name along with the video id of
        // the row tapped.
        grid().performItemClick(null, 2, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("competitionId", 0));
        assertEquals(2, play.getIntExtra("platform", 0));
        assertEquals(s.competition(1).name, play.getStringExtra("competitionName"));
        assertEquals(videoIdAt(2), play.getIntExtra("videoId", 0));

        click(R.id.imButton_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        click(R.id.imButton_fenxiang);
        assertTrue(latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.textView_weixin) != null);
    }

    @Test
    public void headersAndEmptyArena() {
        Backend.logIn(2, "");
        // Arena 2 is finished with user 3 as winner. Logged in as user 2, the header shows the
        // name, the bounty and the winner, while the join area and the claim button stay hidden.
        open(2);
        Backend.until(() -> entries() == 4);
        assertEquals("最美笑容", text(page.getWindow().getDecorView(), R.id.textView_leitai_name));
        assertEquals("￥500", text(page.getWindow().getDecorView(), R.id.textView_jiangjin));
        assertEquals(s.user(3).nickName, text(page.getWindow().getDecorView(), R.id.textView_userName));
        assertEquals(View.GONE, page.findViewById(R.id.relative_canyu_video).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.button_jiangjin).getVisibility());

        // Arena 5 has no entries, so its empty text and remark show instead of a grid.
        open(5);
        Backend.until(() -> page.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
        assertEquals("处处不同，不如舌战群雄，言值擂台，等你来战！", text(page.getWindow().getDecorView(), R.id.textView_content_none));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_remark).getVisibility());
    }

    @Test
    public void introVideoOnMobileNetworkAsksFirstThenPlays() {
        // Makes the active network a connected mobile one, so playing the intro asks first.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Video 62's server hits are counted so the play after the positive button shows as one
        // more.
        int hits = s.video(62).hits;
        open(1);
        Backend.until(() -> entries() == 10);
        ((TextureView) page.findViewById(R.id.textureView)).setSurfaceTexture(new SurfaceTexture(0));

        click(R.id.imageView_video_fengmian);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Refusing leaves the play icon showing and counts no hit, and the next tap asks again, so
        // a refusal is not remembered.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_play).getVisibility());

        click(R.id.imageView_video_fengmian);
        ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("土豪继续", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting plays: one more hit on the server, the player shown, the cover hidden and a
        // total time of 00:10 from the clip.
        Backend.until(() -> s.video(62).hits == hits + 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout_play_video).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imageView_video_fengmian).getVisibility());
        assertEquals("00:10", text(page.getWindow().getDecorView(), R.id.textView_totalTime));

        // Pausing the activity shows the play icon again.
        controller.pause();
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_play).getVisibility());
    }

    @Test
    public void likeAndBooEntryAndCountsFollowTheVideoPage() {
        Backend.logIn(2, "");
        open(1);
        Backend.until(() -> entries() == 10);
        // Whatever the row's starting state, the click toggles it: e.g. 5 likes without user 2
        // becomes 6 and selected, while 5 with user 2 becomes 4 and unselected.
        int videoId = videoIdAt(0);
        int likes = s.video(videoId).praise.size();
        boolean liked = s.video(videoId).praise.contains(2);
        View row = entry(0);
        row.findViewById(R.id.textView_zan).performClick();
        // The like button is disabled while its request runs, so its re-enabling marks the reply.
        Backend.until(() -> row.findViewById(R.id.textView_zan).isEnabled());
        assertEquals(!liked, s.video(videoId).praise.contains(2));
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), text(row, R.id.textView_zan));
        assertEquals(!liked, row.findViewById(R.id.textView_zan).isSelected());
        int hates = s.video(videoId).hates.size();
        row.findViewById(R.id.textView_pei).performClick();
        Backend.until(() -> row.findViewById(R.id.textView_pei).isEnabled());
        assertEquals(hates + 1, s.video(videoId).hates.size());
        // The boo count is read from a fresh row built by entry(0), not from the kept one.
        assertEquals(String.valueOf(hates + 1), text(entry(0), R.id.textView_pei));

        // likes and boos made on the video page (its events) show in the row that was opened
        grid().performItemClick(null, 1, 0);
        // Both events name arena 1 and row 1's video; the new counts and state apply during post,
        // since the checks follow with no wait.
        ZhanKuangDianZanBean zan = new ZhanKuangDianZanBean();
        zan.setCompetitionId(1);
        zan.setVideoId(videoIdAt(1));
        zan.setPraise(true);
        zan.setPraiseNumber(33);
        EventBus.getDefault().post(zan);
        ZhangKuangPeiBean pei = new ZhangKuangPeiBean();
        pei.setCompetitionId(1);
        pei.setVideoId(videoIdAt(1));
        pei.setHate(true);
        pei.setHatesNum(7);
        EventBus.getDefault().post(pei);
        assertEquals("33", text(entry(1), R.id.textView_zan));
        assertEquals("7", text(entry(1), R.id.textView_pei));
        assertTrue(entry(1).findViewById(R.id.textView_pei).isSelected());
    }

    @Test
    public void likesRefusedOnFinishedArenaAndAskLoginWhenLoggedOut() {
        // Logged out on running arena 4, a like starts LoginActivity at once.
        open(4);
        Backend.until(() -> entries() == 2);
        entry(0).findViewById(R.id.textView_zan).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        Backend.logIn(2, "");
        open(2);
        Backend.until(() -> entries() == 4);
        int likes = s.video(videoIdAt(0)).praise.size();
        // On finished arena 2 both taps are refused with a toast before any request, so the like
        // count stays the same.
        entry(0).findViewById(R.id.textView_zan).performClick();
        assertEquals("该擂台已结束，不能点赞", ShadowToast.getTextOfLatestToast());
        entry(0).findViewById(R.id.textView_pei).performClick();
        assertEquals("该擂台已结束，不能点呸", ShadowToast.getTextOfLatestToast());
        assertEquals(likes, s.video(videoIdAt(0)).praise.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void joinRecordsUploadsAndTheEntryAppears() {
        Backend.logIn(2, "");
        open(4);
        Backend.until(() -> entries() == 2);
        // Tapping the join area stores FIRST_VIDEO_USE as "1" before the recorder opens.
        click(R.id.relative_canyu_video);
        assertEquals("1", SPUtils.getInstance(page).getData("FIRST_VIDEO_USE", "0"));
        Intent upload = record();
        // The upload carries competitionId 4, so the new video joins this arena.
        assertEquals(4, upload.getIntExtra("competitionId", 0));
        Activity up = upload(upload, "我的参赛作品");
        giveBack(upload, up);
        // Once the upload result is handed back, the page reloads: 2 entries become 3, and the
        // newest video in State, the last in s.videos, belongs to arena 4 and is one of the rows.
        Backend.until(() -> entries() == 3);
        int newest = s.videos.get(s.videos.size() - 1).id;
        assertEquals(4, s.video(newest).competitionId);
        boolean shown = false;
        for (int i = 0; i < entries(); i++) {
            shown |= videoIdAt(i) == newest;
        }
        assertTrue(shown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void winnerCompletesTheStepsAndClaimsTheBounty() {
        // User 1 wins arena 3; the WeChat account is set both on the login and on the stub user,
        // which winnerWithoutWeChatIsSentToBindIt leaves unset.
        Backend.logIn(1, "wx-xiaoming");
        s.user(1).wxAcc = "wx-xiaoming";
        open(3);
        untilClaimShown();

        // step 1: identity info
        click(R.id.button_jiangjin);
        // steps is the steps popup's view, kept so step 2 can be tapped on it after other popups
        // have opened.
        View steps = latestPopup().getContentView();
        steps.findViewById(R.id.iv_step1).performClick();
        Intent identify = shadowOf(page).getNextStartedActivity();
        assertEquals(CommitIdentifyActivity.class.getName(), identify.getComponent().getClassName());
        assertEquals(3, identify.getIntExtra("competitionId", 0));
        Activity id = runFor(identify);
        ((EditText) id.findViewById(R.id.edit_identify_name)).setText("小明");
        ((EditText) id.findViewById(R.id.edit_identify_phone)).setText("13800000001");
        ((EditText) id.findViewById(R.id.edit_identify_card)).setText("11010519491231002X");
        id.findViewById(R.id.button_identify_commit).performClick();
        // The identity screen finishes once the server accepts it; given back, it makes the page
        // show 完善信息 and sets arena 3's uploadStatus to 1.
        Backend.until(() -> id.isFinishing());
        giveBack(identify, id);
        Backend.until(() -> "完善信息".equals(text(page.getWindow().getDecorView(), R.id.button_jiangjin)));
        assertEquals(1, s.competition(3).uploadStatus);

        // step 2: record and upload the winner's video, then share it
        steps.findViewById(R.id.iv_step2).performClick();
        Intent upload = record();
        // isLeiZhu marks this upload as the winner's video. Right after it the status is 2, and
        // the newest popup is the upload screen's share, whose textView_weixin tap finishes that
        // screen.
        assertTrue(upload.getBooleanExtra("isLeiZhu", false));
        Activity up = upload(upload, "我是擂主");
        assertEquals(2, s.competition(3).uploadStatus);
        latestPopup().getContentView().findViewById(R.id.textView_weixin).performClick();
        Backend.until(() -> up.isFinishing());
        giveBack(upload, up);
        // With the result given back, the button reads 等待审核 until the stub approves.
        Backend.until(() -> "等待审核".equals(text(page.getWindow().getDecorView(), R.id.button_jiangjin)));

        // approved: claim, draw with the packet the status names, boast
        assertTrue(s.reviewWinner(3, true));
        open(3);
        untilClaimShown();
        click(R.id.button_jiangjin);
        latestPopup().getContentView().findViewById(R.id.imButton_lingjiang).performClick();
        // The draw ends when the popup offers button_leizhu_xuanyao, and by then packet 2 in State
        // lists user 1 as drawing it.
        Backend.until(() -> latestPopup().getContentView().findViewById(R.id.button_leizhu_xuanyao) != null);
        assertTrue(s.packet(2).drawnBy.contains(1));
        latestPopup().getContentView().findViewById(R.id.button_leizhu_xuanyao).performClick();
        assertTrue(latestPopup().getContentView().findViewById(R.id.textView_weixin) != null);
        // Boasting opens a share popup; afterwards the button reads 已领取奖金 and is disabled.
        Backend.until(() -> "已领取奖金".equals(text(page.getWindow().getDecorView(), R.id.button_jiangjin)));
        assertTrue(!page.findViewById(R.id.button_jiangjin).isEnabled());
    }

    @Test
    public void winnerWithoutWeChatIsSentToBindIt() {
        // User 3 wins arena 2 but no wxAcc is set on the stub user, so claiming starts
        // LoginActivity for a result with requestType 2 and request code 30 instead of drawing.
        Backend.logIn(3, "");
        open(2);
        untilClaimShown();
        click(R.id.button_jiangjin);
        latestPopup().getContentView().findViewById(R.id.imButton_lingjiang).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult bind = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(2, bind.intent.getIntExtra("requestType", 0));
        assertEquals(30, bind.requestCode);
    }

    @Test
    public void secondArenaScreenPagesListEntriesAndMine() {
        Backend.logIn(4, "");
        // page becomes the second screen for arena 1. Its tab label carries the total, 战况(12),
        // while the first pager page holds the 10 rows of the first load.
        page = Robolectric.buildActivity(CanYuLeiTaiActivity2.class, arena(CanYuLeiTaiActivity2.class, 1)).setup().get();
        Backend.until(() -> "战况(12)".equals(text(page.getWindow().getDecorView(), R.id.raButton_zhankuang)));
        assertEquals(10, pagerRows(0));
        click(R.id.raButton_leizhu);
        // raButton_leizhu switches the pager to page 1, which lists one row, and the total label
        // stays as it was.
        Backend.until(() -> pagerRows(1) == 1);
        assertEquals("战况(12)", text(page.getWindow().getDecorView(), R.id.raButton_zhankuang));

        // another arena's screen (e.g. from search) leaves this one entering its own arena
        Robolectric.buildActivity(CanYuLeiTaiActivity2.class, arena(CanYuLeiTaiActivity2.class, 4)).setup();
        // The join tap on page still records for arena 1, since record() reads the intent that
        // this page started.
        click(R.id.relative_canyu_video);
        assertEquals(1, record().getIntExtra("competitionId", 0));
    }

    @Test
    public void likeAndBooOfflineLeaveTheButtonsUsable() {
        Backend.logIn(2, "");
        open(1);
        Backend.until(() -> entries() == 10);
        View row = entry(0);
        // The network goes off only after the list has loaded, so the rows exist; each tap toasts
        // no connection and leaves its button enabled for a retry.
        Backend.online(false);
        row.findViewById(R.id.textView_zan).performClick();
        assertEquals("无网络链接", ShadowToast.getTextOfLatestToast());
        assertTrue(row.findViewById(R.id.textView_zan).isEnabled());
        row.findViewById(R.id.textView_pei).performClick();
        assertTrue(row.findViewById(R.id.textView_pei).isEnabled());
    }

    /** rows of the pager's page (0 ZhanKuangFragment, 1 WoShiLeiZhuFragment), -1 before it loads */
    private int pagerRows(int position) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // finds the fragment without the adapter; the method returns -1 while the fragment, its
        // view or its grid adapter is missing.
        android.support.v4.app.Fragment f = ((CanYuLeiTaiActivity2) page).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPaget_leitai + ":" + position);
        if (f == null || f.getView() == null) {
            return -1;
        }
        // The grid sits inside PullToRefreshGridView, and getRefreshableView returns it.
        GridView g = ((com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView) f.getView().findViewById(R.id.prGridView_zhankuang)).getRefreshableView();
        return g.getAdapter() == null ? -1 : g.getAdapter().getCount();
    }
}
