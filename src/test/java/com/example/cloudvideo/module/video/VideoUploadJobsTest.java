/*
 * Runs VideoUploadActivity under Robolectric, fed the Intent that recorded() builds from what
 * RecordActivity leaves as its result. Login is set by writing a user id under "LOGIN_USER"
 * through SPUtils before the activity is built, or left alone for the logged-out checks. After an
 * upload, the newest video in StubServer's list is checked. await polls in 50 ms idle steps, up to
 * 150 of them (about 7.5 seconds), then asserts the condition.
 */
package com.example.cloudvideo.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.sdk.android.recorder.RecordActivity;
import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.util.SPUtils;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/**
 * Native graphics mode gives bitmaps real pixel data; the first test checks that the stored cover
 * file is not empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoUploadJobsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** Job: cover from the thumbnails, tags from the server, name required, 私密 upload → the video on the server. */
    @Test
    public void uploadFromRecorderResult() {
        // User 2 is logged in, and the uploaded video must carry userId 2.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "2");
        final VideoUploadActivity u = Robolectric.buildActivity(VideoUploadActivity.class, recorded()).setup().get();
        final ViewGroup tags = (ViewGroup) u.findViewById(R.id.tagCloudLayout);
        // Six tags come from the server. Clicking children 0 and 2 selects the labels stored as 1
        // and 3, each id one more than its position in this data.
        await(() -> tags.getChildCount() == 6);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        ((ViewGroup) u.findViewById(R.id.linearlayout_select)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, u.findViewById(R.id.button_upload_sm).getVisibility());

        u.findViewById(R.id.button_upload_sm).performClick();
        // With the name still empty, the click only raises a toast; the short idle lets it post.
        Backend.idle(50);
        assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
        ((EditText) u.findViewById(R.id.edit_video_name)).setText("我的新视频");
        u.findViewById(R.id.button_upload_sm).performClick();
        // The activity finishes on success, and its result is RESULT_OK.
        await(() -> u.isFinishing());
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        State.Video v = newest();
        assertEquals("我的新视频", v.name);
        assertEquals(2, v.userId);
        assertFalse(v.isPublic);
        assertEquals(Arrays.asList(1, 3), v.labels);
        // The cover is stored under "up" plus the new video's id plus ".jpg".
        assertTrue(StubServer.state().media.get("up" + v.id + ".jpg").length > 0);
    }

    /** Job: the arena winner's upload goes to uploadWinnerVideo, then offers the share; sharing closes it. */
    @Test
    public void winnerUploadThenShare() {
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "1");
        // Competition 3 is set up on the server before the activity sends anything. The extras
        // mark the upload as the winner's, and the private button is hidden for it.
        StubServer.state().competition(3).uploadStatus = 1;
        Intent intent = recorded().putExtra("requestType", 2).putExtra("competitionId", 3).putExtra("isLeiZhu", true);
        final VideoUploadActivity u = Robolectric.buildActivity(VideoUploadActivity.class, intent).setup().get();
        assertEquals(View.GONE, u.findViewById(R.id.button_upload_sm).getVisibility());
        ((EditText) u.findViewById(R.id.edit_video_name)).setText("擂主视频");
        u.findViewById(R.id.button_upload_gk).performClick();
        await(() -> "视频上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The result status is 2 after the upload and 3 after the share closes the screen, and the
        // video then has one share.
        assertEquals(2, shadowOf(u).getResultIntent().getIntExtra("status", -1));
        State.Video v = newest();
        assertTrue(v.winnerVideo);
        assertEquals(v.id, StubServer.state().competition(3).winnerVideoId);

        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.textView_weixin).performClick();
        await(() -> u.isFinishing());
        assertEquals(3, shadowOf(u).getResultIntent().getIntExtra("status", -1));
        assertEquals(1, v.shares);
    }

    /** Back asks before discarding (否 stays, 是 closes); logged out, 公开 opens login. */
    @Test
    public void backAsksAndLoginGate() {
        VideoUploadActivity u = Robolectric.buildActivity(VideoUploadActivity.class, recorded()).setup().get();
        u.findViewById(R.id.imbutton_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃上传该段视频", shadowOf(ask).getMessage().toString());
        // The negative button dismisses the question and leaves the upload screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(u.isFinishing());

        ((EditText) u.findViewById(R.id.edit_video_name)).setText("不登录");
        // No user is saved in this test, so the public upload starts LoginActivity instead of
        // uploading.
        u.findViewById(R.id.button_upload_gk).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());

        // The hardware back key asks the same question; the positive button finishes the activity
        // once idle has let it run.
        u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle(50);
        assertTrue(u.isFinishing());
    }

    /** What the recorder stand-in returns, passed on as its callers pass it. */
    private static Intent recorded() {
        // Only create is run; the result Intent is read right after. The recorder's keys are
        // renamed for the upload screen, and the duration is narrowed from long to int.
        Activity recorder = Robolectric.buildActivity(RecordActivity.class).create().get();
        Intent data = shadowOf(recorder).getResultIntent();
        return new Intent().putExtra("videoPath", data.getStringExtra("path"))
                .putExtra("videoThumbnail", data.getStringArrayExtra("thumbnail"))
                .putExtra("duration", (int) data.getLongExtra("duration", 0));
    }

    private static State.Video newest() {
        // Uploaded videos are appended, so the last entry is the one just made.
        return StubServer.state().videos.get(StubServer.state().videos.size() - 1);
    }

    private static void await(BooleanSupplier condition) {
        // Stops as soon as the condition holds, or after 150 steps; the final assert reports a
        // timeout as a failure.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Backend.idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
