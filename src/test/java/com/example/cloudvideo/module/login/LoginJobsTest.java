/*
 * Tests the login, register, password reset, password change and agreement screens under
 * Robolectric against the stub backend. An Events subscriber sits on the default EventBus for the
 * whole of each test and keeps the last user record or map a screen posts. Screens are built from
 * the intents the previous screen started, and when a chain of screens completes, passBack returns
 * each result in reverse order so the first screen can finish. Small helpers type, click, wait for
 * a toast or wait for a started activity, and the stub server's state is read to confirm accounts,
 * passwords and SMS codes.
 */
package com.example.cloudvideo.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cloudvideo.Backend;
import com.example.cloudvideo.R;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.util.SPUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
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

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Catches what the screens post on the default EventBus. */
    public static class Events {
        /**
         * Overwritten by every event, so a test must read it right after the step that posts.
         */
        Object last;

        @Subscribe
        public void onEvent(UserInfoDB user) {
            last = user;
        }

        @Subscribe
        public void onEvent(Map<String, String> map) {
            last = map;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        Backend.start();
        // The default bus is shared by the whole process, so the subscriber registered here is
        // removed in tearDown; otherwise it would keep receiving events after the test.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void phoneLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_user_name, "13800000001");
        type(login, R.id.edit_passwrod, "123456");
        click(login, R.id.button_login);
        waitToast("登录成功");
        // A good phone login finishes the screen with RESULT_OK, stores the id in LOGIN_USER,
        // saves the user row and posts the UserInfoDB.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1", SPUtils.getInstance(login).getData("LOGIN_USER", null));
        assertEquals("小明", DataSupport.where("userId=?", "1").find(UserInfoDB.class).get(0).getNickName());
        assertEquals("1", ((UserInfoDB) events.last).getUserId());
    }

    @Test
    public void phoneLoginChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox_argee_xieyi)).setChecked(false);
        click(login, R.id.button_login);
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.checkbox_argee_xieyi)).setChecked(true);
        click(login, R.id.button_login);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, is refused as an invalid phone number.
        type(login, R.id.edit_user_name, "1380000000");
        click(login, R.id.button_login);
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_user_name, "13800000001");
        click(login, R.id.button_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        CheckBox show = (CheckBox) login.findViewById(R.id.checkbox_chakan_pass);
        EditText password = (EditText) login.findViewById(R.id.edit_passwrod);
        show.setChecked(true);
        // With the password shown, the field must still accept typing.
        assertTrue("typable while shown", password.onCheckIsTextEditor());
        show.setChecked(false);
        // Masking with TYPE_MASK_CLASS compares only the input class, leaving out the variation
        // bits that switch between shown and hidden.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        type(login, R.id.edit_passwrod, "654321");
        click(login, R.id.button_login);
        waitToast("用户名或密码错误");
        // A wrong password keeps the screen open and stores no login.
        assertFalse(login.isFinishing());
        assertNull(SPUtils.getInstance(login).getData("LOGIN_USER", null));
    }

    @Test
    public void thirdPartyLogin() {
        // The three arrays go together by index: button, the uid the stub authorizes, and the
        // login type that account must have.
        int[] buttons = {R.id.button_xinlang, R.id.button_qq, R.id.button_weixin};
        String[] uids = {"sina_uid_0001", "qq_uid_0001", "weixin_uid_0001"};
        int[] loginTypes = {3, 1, 2};
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Clearing toasts stops the previous pass's success toast from ending this pass's
            // wait.
            ShadowToast.reset();
            click(login, buttons[i]);
            waitToast("登录成功");
            // The account must exist on the server under that uid and login type after the login.
            State.User user = StubServer.state().userByName(uids[i], loginTypes[i]);
            assertNotNull(uids[i], user);
            assertEquals(loginTypes[i], user.loginType);
            assertEquals("" + user.id, SPUtils.getInstance(login).getData("LOGIN_USER", null));
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        }
    }

    @Test
    public void register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_register);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        // Type 1 marks registration; password reset uses 2 and password change 3, as the later
        // tests show.
        assertEquals(1, toRegister.getIntExtra("type", 0));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        type(register, R.id.edit_phone, "13900000001");
        click(register, R.id.textView_get_yanzhengma);
        waitToast("验证码已发送");
        // After 1.2 seconds the countdown is running: the button stays disabled and shows a number
        // of seconds.
        Backend.idle(1200);
        TextView getCode = (TextView) register.findViewById(R.id.textView_get_yanzhengma);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\d+s"));
        // The code is read from the last SMS the stub sent to this number.
        type(register, R.id.edit_yanzhengma, StubServer.lastSmsCode("13900000001"));
        click(register, R.id.textView_next);
        // The next screen starts only after the server accepts the code, so the wait polls for the
        // started intent.
        Intent toNext = waitStarted(register);
        assertEquals(1, toNext.getIntExtra("type", 0));

        RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
        type(next, R.id.edit_nicheng, "新人");
        type(next, R.id.edit_passwrod_one, "abc123");
        type(next, R.id.edit_passwrod_two, "abc123");
        click(next, R.id.textView_wancheng);
        waitToast("注册成功");
        State.User user = StubServer.state().userByName("13900000001", 0);
        assertEquals("新人", user.nickName);
        assertEquals("" + user.id, SPUtils.getInstance(next).getData("LOGIN_USER", null));
        assertEquals("新人", ((UserInfoDB) events.last).getNickName());

        // Results travel innermost first, next to register, then register to login, after which
        // login finishes with RESULT_OK.
        passBack(next, register, toNext);
        passBack(register, login, toRegister);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registerRefusals() {
        // Built directly with type 1, so no code was ever sent for this number.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        type(register, R.id.edit_phone, "13900000002");
        click(register, R.id.textView_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A code the server never sent is refused by the server, and no next screen starts.
        type(register, R.id.edit_yanzhengma, "000000");
        click(register, R.id.textView_next);
        waitToast("验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());

        // The next screen is opened directly with a code the server will refuse, to step through
        // its local checks in order; only the last submit reaches the server.
        Intent toNext = new Intent().putExtra("phone", "13900000002").putExtra("code", "000000").putExtra("type", 1);
        RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
        click(next, R.id.textView_wancheng);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(next, R.id.edit_nicheng, "新人");
        click(next, R.id.textView_wancheng);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(next, R.id.edit_passwrod_one, "abc123");
        type(next, R.id.edit_passwrod_two, "abc124");
        click(next, R.id.textView_wancheng);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(next, R.id.edit_passwrod_two, "abc123");
        ((CheckBox) next.findViewById(R.id.checkbox_argee_xieyi)).setChecked(false);
        click(next, R.id.textView_wancheng);
        assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) next.findViewById(R.id.checkbox_argee_xieyi)).setChecked(true);
        click(next, R.id.textView_wancheng);
        waitToast("验证码错误");
        // No account is created when the server refuses the code.
        assertNull(StubServer.state().userByName("13900000002", 0));
    }

    @Test
    public void resetPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_find_password);
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        assertEquals("找回密码", ((TextView) register.findViewById(R.id.textView_title)).getText().toString());
        type(register, R.id.edit_phone, "13800000002");
        click(register, R.id.textView_get_yanzhengma);
        waitToast("验证码已发送");
        type(register, R.id.edit_yanzhengma, StubServer.lastSmsCode("13800000002"));
        click(register, R.id.textView_next);
        Intent toNext = waitStarted(register);
        assertEquals(2, toNext.getIntExtra("type", 0));

        RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, toNext).setup().get();
        type(next, R.id.edit_passwrod_one, "654321");
        type(next, R.id.edit_passwrod_two, "654321");
        click(next, R.id.textView_wancheng);
        // Waiting for finish rather than for a toast; the success toast is checked only after the
        // results reach the login screen.
        Backend.until(() -> next.isFinishing());
        passBack(next, register, toNext);
        passBack(register, login, toRegister);
        assertEquals("密码找回成功,请重新登录", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_user_name, "13800000002");
        type(login, R.id.edit_passwrod, "123456");
        click(login, R.id.button_login);
        // After the reset, the old password no longer works and the new one does.
        waitToast("用户名或密码错误");
        type(login, R.id.edit_passwrod, "654321");
        click(login, R.id.button_login);
        waitToast("登录成功");
        assertEquals("2", SPUtils.getInstance(login).getData("LOGIN_USER", null));
    }

    @Test
    public void changePassword() {
        // Logged in as user 1 through the preference alone; no user row is needed for the change.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "1");
        RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("type", 3)).setup().get();
        assertEquals("修改密码", ((TextView) next.findViewById(R.id.textView_title)).getText().toString());
        // In type 3 the edit_nicheng field takes the old password; "111111" is wrong, so the
        // screen stays open.
        type(next, R.id.edit_nicheng, "111111");
        type(next, R.id.edit_passwrod_one, "abcdef");
        type(next, R.id.edit_passwrod_two, "abcdef");
        click(next, R.id.textView_wancheng);
        waitToast("原密码错误");
        assertFalse(next.isFinishing());
        type(next, R.id.edit_nicheng, "123456");
        click(next, R.id.textView_wancheng);
        waitToast("密码修改成功");
        assertTrue(next.isFinishing());
        // The stub stores the new password only after the correct old one is given.
        assertEquals("abcdef", StubServer.state().user(1).password);
    }

    @Test
    public void userAgreement() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.textView_xieyi);
        Intent toWeb = shadowOf(login).getNextStartedActivity();
        assertEquals(BannerWebActivity.class.getName(), toWeb.getComponent().getClassName());
        assertEquals("用户协议", toWeb.getStringExtra("title"));
        BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class, toWeb).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview_banner);
        // The agreement loads from the app's assets; a prefix check allows anything after the file
        // name.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/xieyi.htm"));
        InputStream in = web.getAssets().open("xieyi.htm");
        // The \A delimiter makes the Scanner return the whole stream as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains("用户协议"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weiXinAuthForBinding() {
        // requestType 2 makes the screen start WeChat authorization at creation, without any
        // click.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("requestType", 2)).setup().get();
        assertEquals("开始微信授权", ShadowToast.getTextOfLatestToast());
        Backend.until(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The posted map carries the authorized openId.
        assertEquals("weixin_uid_0001", ((Map<String, String>) events.last).get("openId"));
    }


    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        Backend.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent waitStarted(Activity a) {
        // A one-element array lets the lambda store the intent, because locals captured by a
        // lambda must be effectively final.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it has to be kept at the moment
        // it is seen or it is lost.
        Backend.until(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    private static void passBack(Activity from, Activity to, Intent request) {
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        // request must be the intent that started from, so the shadow can match it to the pending
        // request.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
