/*
 * Tests the account settings, about and feedback screens of this package under Robolectric against
 * the stub backend. logIn seeds user 1 the way a login would, in UserInfoDB and the LOGIN_USER
 * preference, and the settings screen reads that at creation. The settings tests pick a new head
 * photo by handing camera or gallery results back through the activity shadow, save, then check
 * both the stub server's user and the local row. The about test walks the update dialogs and the
 * links to two other screens, and the feedback test checks that blank input is refused and trimmed
 * input reaches the server. UndecodableGallery makes the gallery decode return null for one test
 * so the screen's file fallback runs.
 */
package com.example.cloudvideo.module.left;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.login.LoginJobsTest;
import com.example.cloudvideo.util.SPUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LeftJobsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void accountSettings() {
        // Seeding must come before the screen is built, since the asserted starting values come
        // from the stored row.
        logIn();
        ZhanHaoSettingActivity settings = Robolectric.buildActivity(ZhanHaoSettingActivity.class).setup().get();
        assertEquals("小明", text(settings, R.id.edit_nicheng));
        // Gender 1 in the seeded row shows as the raButton_boy choice.
        assertTrue(((RadioButton) settings.findViewById(R.id.raButton_boy)).isChecked());
        assertEquals("喜欢拍视频，也喜欢看视频", text(settings, R.id.edit_qianming));

        settings.findViewById(R.id.cImageView_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.textView_paizhao).performClick();
        Intent camera = shadowOf(settings).getNextStartedActivity();
        // The camera option starts an ACTION_IMAGE_CAPTURE intent, which is answered below with a
        // 120x90 bitmap.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // The picture goes back as the "data" extra, the thumbnail form an ACTION_IMAGE_CAPTURE
        // result uses.
        shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        type(settings, R.id.edit_nicheng, "小明明");
        ((RadioButton) settings.findViewById(R.id.raButton_girl)).setChecked(true);
        type(settings, R.id.edit_qianming, "新的签名");
        settings.findViewById(R.id.textView_baocun).performClick();
        waitToast("修改成功");
        State.User me = StubServer.state().user(1);
        assertEquals("小明明", me.nickName);
        // Picking raButton_girl is saved as gender 2.
        assertEquals(2, me.gender);
        assertEquals("新的签名", me.remark);
        // The upload gets a fresh name starting "/media/head1-"; the message shows the actual path
        // if it doesn't match.
        assertTrue(me.img, me.img.startsWith("/media/head1-"));
        // The stub's media map is keyed by the name after "/media/", and the stored bytes must be
        // non-empty.
        assertTrue(StubServer.state().media.get(me.img.substring("/media/".length())).length > 0);
        UserInfoDB row = DataSupport.where("userId=?", "1").find(UserInfoDB.class).get(0);
        assertEquals("小明明", row.getNickName());
        // The local row may keep a full address, so only its path is compared with the server's
        // img.
        assertEquals(me.img, Uri.parse(row.getImg()).getPath());
    }

    @Test
    public void accountSettingsEmptyNicknameAndGalleryHead() {
        logIn();
        ZhanHaoSettingActivity settings = Robolectric.buildActivity(ZhanHaoSettingActivity.class).setup().get();
        // A nickname of a single space counts as empty; the save is refused before any upload, so
        // img keeps its seeded value.
        type(settings, R.id.edit_nicheng, " ");
        settings.findViewById(R.id.textView_baocun).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("/media/head1.png", StubServer.state().user(1).img);

        settings.findViewById(R.id.cImageView_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.textView_shouji).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The gallery option starts a chooser whose EXTRA_INTENT holds the ACTION_PICK intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registered PNG bytes give the screen something to read for the picked URI.
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        // The result is sent for the chooser intent, since that is the intent the activity
        // started.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The nickname still holds the space from above, so a valid one is typed before saving.
        type(settings, R.id.edit_nicheng, "小明");
        settings.findViewById(R.id.textView_baocun).performClick();
        waitToast("修改成功");
        assertTrue(StubServer.state().user(1).img.startsWith("/media/head1-"));
    }

    /** A gallery picture that doesn't decode is sent from the gallery's own file; closing the screen leaves that file. */
    @Test
    @Config(shadows = UndecodableGallery.class)
    public void galleryFallbackKeepsTheOwnPhoto() throws Exception {
        logIn();
        ActivityController<ZhanHaoSettingActivity> controller = Robolectric.buildActivity(ZhanHaoSettingActivity.class).setup();
        ZhanHaoSettingActivity settings = controller.get();
        // A real PNG file in the app's files directory plays the picture the gallery provider
        // points to.
        File own = new File(settings.getFilesDir(), "own.png");
        FileOutputStream out = new FileOutputStream(own);
        out.write(png());
        out.close();
        // a gallery app's own provider answers the path
        Uri picked = Uri.parse("content://gallery/photos/8");
        // A one-row cursor with a single MediaStore DATA column answers queries on the picked URI
        // with that file's path.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][] {{own.getPath()}});
        shadowOf(settings.getContentResolver()).setCursor(picked, row);
        settings.findViewById(R.id.cImageView_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_shouji).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // Taking the screen through pause, stop and destroy runs its teardown; the file must still
        // exist afterward.
        controller.pause().stop().destroy();
        assertTrue(own.exists());
    }

    /** The device's gallery decoder failing on the picked picture (a format it can't read). */
    @Implements(MediaStore.Images.Media.class)
    public static class UndecodableGallery {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
            return null;
        }
    }

    @Test
    public void about() {
        // No logIn is needed; the about screen is checked without a stored user.
        GuanYuActivity about = Robolectric.buildActivity(GuanYuActivity.class).setup().get();
        assertEquals("V1.0.0", text(about, R.id.textView_version));
        about.findViewById(R.id.button_update_version).performClick();
        // the 稍后 progress dialog first, then the answer's 升级提示
        Backend.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "升级提示".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text carries the stub server's latest version, 2.0.0.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0.0"));
        // the screen's own window: a system alert window needs the overlay permission, else show() throws
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, dialog.getWindow().getAttributes().type);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the button click posted, so the started intent exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("/media/yanzhi-2.0.0.apk"));

        // Making the latest version equal the installed 1.0.0 turns the same click into the
        // no-update toast.
        StubServer.state().version.latest = "1.0.0";
        about.findViewById(R.id.button_update_version).performClick();
        waitToast("您已经是最新版本，不需要升级！");

        about.findViewById(R.id.textView_qu_pingfen).performClick();
        assertEquals(PingFenActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.textView_yijian_fankui).performClick();
        assertEquals(YiJianFanKuiActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedback() {
        YiJianFanKuiActivity feedback = Robolectric.buildActivity(YiJianFanKuiActivity.class).setup().get();
        // Blank content is refused on the device, and the stub records no advice.
        type(feedback, R.id.editText_yijian, "  ");
        feedback.findViewById(R.id.textView_baocun).performClick();
        assertEquals("请输入您对言值的意见或者建议", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.state().advices.isEmpty());

        type(feedback, R.id.editText_yijian, "希望能加滤镜");
        // The surrounding spaces are trimmed before sending, as the "concater" check shows.
        type(feedback, R.id.editText_yijian_lianxi, " 13800000009 ");
        feedback.findViewById(R.id.textView_baocun).performClick();
        waitToast("提交成功，谢谢您的支持！");
        Map<String, String> advice = StubServer.state().advices.get(0);
        assertEquals("希望能加滤镜", advice.get("content"));
        assertEquals("13800000009", advice.get("concater"));
        // After a successful send the content box is cleared.
        assertEquals("", text(feedback, R.id.editText_yijian));
    }

    /** Logged in as user 1, the way LoginActivity leaves it: LOGIN_USER and the UserInfoDB row. */
    private static void logIn() {
        // Gson fills the row from the same fields a login answer carries; userId is set apart from
        // "id" because it is the column the queries use.
        UserInfoDB user = new Gson().fromJson("{\"id\":1,\"nickName\":\"小明\",\"img\":\"/media/head1.png\",\"gender\":1,"
                + "\"remark\":\"喜欢拍视频，也喜欢看视频\"}", UserInfoDB.class);
        user.setUserId("1");
        user.save();
        // LOGIN_USER holds the user id as a string, here "1".
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "1");
        assertNotNull(DataSupport.where("userId=?", "1").find(UserInfoDB.class).get(0));
    }

    private static byte[] png() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // A blank 60x60 bitmap compressed to PNG gives valid image bytes; PNG is lossless, so the
        // quality of 100 has no effect.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // Only an exact match with the latest toast ends the wait, so an earlier toast with other
        // text doesn't satisfy it.
        Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
