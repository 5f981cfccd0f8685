package com.example.cloudvideo.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alibaba.sdk.android.recorder.RecordActivity;
import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.util.SPUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerWebJobsTest {

    /**
     * Set by open, and every helper after it reads the activity and WebView from these two fields,
     * so open must come first in each test.
     */
    private BannerWebActivity a;
    private WebView web;

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Job: the page with the viewer in data; play, view, follow / unfollow (asks), join → record → upload → reload. */
    @Test
    public void bannerPageLinks() {
        // User 2 is stored as the logged-in viewer before the screen is built, so the very first
        // load already shows the viewer's greeting checked below.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        open(2);
        String page = page();
        assertTrue(page, page.contains("小红，欢迎参加"));

        // The started intent is read straight after the click with no await, so the screen must
        // start VideoPlayActivity synchronously inside shouldOverrideUrlLoading.
        click(link(page, "type=play"));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(64, play.getIntExtra("videoId", -1));
        click(link(page, "type=view"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(6, ((SquareMoreInfoBean.UserInfo) view.getSerializableExtra("userInfo")).getId());

        // me is the server-side record of user 2; follow and unfollow are checked on its focus set
        // rather than on the page.
        State.User me = StubServer.state().user(2);
        click(link(page, "type=addFocus"));
        await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(me.focus.contains(6));
        // getReloadInvocations counts every reload since the WebView was created, so 1 here means
        // the follow reloaded the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The cancel link is read from a fresh fetch of the loaded URL, not from the text taken at
        // open, so it reflects the page as served after the follow.
        click(link(page(), "type=cancleFocus"));
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要取消关注“小晨”", shadowOf(sure).getMessage().toString());
        // Unfollowing only happens after the confirmation's positive button, so the toast and the
        // focus set are checked only after that press.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(me.focus.contains(6));

        // join starts the recorder for a result. The recorder is built from that same intent and
        // only created, and its result code and intent are fed back to the banner screen, which
        // must then start the upload screen for a result.
        click(link(page, "type=join"));
        ShadowActivity.IntentForResult record = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecordActivity.class.getName(), record.intent.getComponent().getClassName());
        Activity recorder = Robolectric.buildActivity(RecordActivity.class, record.intent).create().get();
        shadowOf(a).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        ShadowActivity.IntentForResult upload = shadowOf(a).getNextStartedActivityForResult();
        // requestType 6 and the bannerId extra tie the upload to banner 2.
        assertEquals(6, upload.intent.getIntExtra("requestType", -1));
        assertEquals(2, upload.intent.getIntExtra("bannerId", -1));
        // setup runs the upload screen through resume so its name field and upload button exist.
        Activity u = Robolectric.buildActivity(VideoUploadActivity.class, upload.intent).setup().get();
        ((EditText) u.findViewById(R.id.edit_video_name)).setText("活动作品");
        u.findViewById(R.id.button_upload_gk).performClick();
        // The upload screen finishes once its upload completes; only then does it carry the result
        // that receiveResult passes back.
        await(() -> u.isFinishing());
        shadowOf(a).receiveResult(upload.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        // The count covers all reloads since open, the follow's included, and the final fetch must
        // list the uploaded work by its name.
        assertEquals(3, shadowOf(web).getReloadInvocations());
        assertTrue(page().contains("活动作品"));
    }

    /** Job: logged out, the login link asks for login, the page reloads with the viewer; back goes back, then closes; other keys don't. */
    @Test
    public void loginLinkReloadsAndBackGoesBackThenCloses() {
        // No login is stored, so the served page offers a type=login link instead of the greeting.
        open(2);
        click(link(page(), "type=login"));
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is stored before the result is delivered, so the reload the screen makes on
        // RESULT_OK already sees user 2.
        SPUtils.getInstance(a).saveData("LOGIN_USER", "2");
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertTrue(page().contains("小红，欢迎参加"));

        // With history available, back navigates inside the WebView once and leaves the activity
        // open; with none, the same button finishes it.
        shadowOf(web).setCanGoBack(true);
        a.findViewById(R.id.imbutton_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // a volume key is the system's, not a close
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        shadowOf(web).setCanGoBack(false);
        a.findViewById(R.id.imbutton_back).performClick();
        assertTrue(a.isFinishing());
    }

    private void open(int bannerId) {
        // The stub server's base URL comes from the stubs.server system property; the title and
        // bannerId extras go along with the URI.
        String uri = System.getProperty("stubs.server") + "/web/banner/" + bannerId;
        a = Robolectric.buildActivity(BannerWebActivity.class, new Intent().putExtra("uri", uri)
                .putExtra("title", "夏日才艺秀").putExtra("bannerId", bannerId)).setup().get();
        web = (WebView) a.findViewById(R.id.webview_banner);
        // The screen must append a data query to the given URI before loading it, and page() later
        // fetches exactly that URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(uri + "?data="));
    }

    /** The page the WebView shows now, as the server serves it for the url it loaded. */
    private String page() {
        try {
            // The \A delimiter makes the whole stream one token, and an empty body yields an empty
            // string instead of throwing.
            InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
            Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
            String html = s.hasNext() ? s.next() : "";
            in.close();
            return html;
        } catch (Exception e) {
            // Any I/O failure becomes a test failure instead of a checked exception each test
            // would have to declare.
            throw new AssertionError(e);
        }
    }

    private static String link(String page, String type) {
        Matcher m = Pattern.compile("href=\"(yanzhi://[^\"]*" + type + "[^\"]*)\"").matcher(page);
        // Fails with the type as the message when the page has no such link.
        assertTrue(type, m.find());
        return m.group(1);
    }

    private void click(String url) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        Backend.idle(50);
    }

    private static void await(BooleanSupplier condition) {
        // Up to 150 rounds of Backend.idle(50); the condition is checked once more after the loop,
        // so a timeout fails with an assertion instead of passing silently.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Backend.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
