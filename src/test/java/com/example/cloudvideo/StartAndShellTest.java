/*
 * Checks the launch screen and the main shell under Robolectric, with each test starting from
 * Backend.start's reset state. The shell is built and set up through launchMain. Tests act through
 * clicks, event bus posts and static calls on MainActivity. They then run the main looper, or poll
 * with Backend.until when a server answer is awaited. Finally they read back texts, visibility,
 * selection, the fragment manager's tab fragments and the intents each activity started. Logging
 * in is imitated by saving a user row and LOGIN_USER directly, without any login screen.
 */
package com.example.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.arena.ArenaFragment;
import com.example.cloudvideo.module.left.GuanYuActivity;
import com.example.cloudvideo.module.left.ZhanHaoSettingActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.login.RegisterNextActivity;
import com.example.cloudvideo.module.my.MyFragment;
import com.example.cloudvideo.module.my.activity.MyDongTaiFragment;
import com.example.cloudvideo.module.news.NewActivity;
import com.example.cloudvideo.module.square.SquareFragment;
import com.example.cloudvideo.module.theatre.SmallTheatreFragment;
import com.example.cloudvideo.util.SPUtils;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Splash, first-launch guide and the MainActivity shell: tabs, 动态 gate, left menu, news button. */
@RunWith(RobolectricTestRunner.class)
public class StartAndShellTest {

    /**
     * Set only by launchMain, so a test that never opens the shell leaves it null and tearDown
     * skips it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Backend.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the shell through pause, stop and destroy so it does not stay resumed after
            // the test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * With ANZHUANG_ONE already "1", the start screen shows its splash layout and hides the guide
     * pager. At 3.9 s of looper time nothing has started; by 4.1 s MainActivity has started and
     * the start screen is finishing. So the delay lies between those two times.
     */
    @Test
    public void splashOpensMainAfterFourSeconds() {
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("ANZHUANG_ONE", "1");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.linaerLayout_no_first).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.viewPager_first).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /**
     * No ANZHUANG_ONE is saved here, so the start screen shows the guide pager. Half-second idles
     * let each page's animation run before its state is read. The final click must save
     * ANZHUANG_ONE as "1", start MainActivity and finish the start screen.
     */
    @Test
    public void guideShowsThreePagesAndTiYanOpensMain() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.GONE, start.findViewById(R.id.linaerLayout_no_first).getVisibility());
        Backend.idle(500);
        // page 1: the frame animation runs
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) start.findViewById(R.id.animationIV)).getDrawable();
        assertTrue(frames.isRunning());
        // page 2: the strips scroll and grow
        int scrolled = ((HorizontalScrollView) start.findViewById(R.id.scrollview_2)).getScrollX();
        Backend.idle(500);
        assertTrue(((HorizontalScrollView) start.findViewById(R.id.scrollview_2)).getScrollX() > scrolled);
        assertTrue(((LinearLayout) start.findViewById(R.id.liearlayout_scroll_1)).getChildCount() > 1);
        // the backward strips add a tile as one has scrolled by (some 5 s), not on every 50 ms tick
        LinearLayout top = (LinearLayout) start.findViewById(R.id.liearlayout_scroll_1);
        LinearLayout bottom = (LinearLayout) start.findViewById(R.id.liearlayout_scroll_3);
        int tiles = top.getChildCount() + bottom.getChildCount();
        // Two seconds is 40 ticks of 50 ms, so one tile per tick would add 80 over the two strips;
        // the bound of 2 allows about one per strip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(top.getChildCount() + bottom.getChildCount() <= tiles + 2);
        // page 3: the rotating image and 立即体验
        ((ViewPager) start.findViewById(R.id.viewPager_first)).setCurrentItem(2, false);
        Backend.idle(300);
        assertTrue(start.findViewById(R.id.imageView_xuanzhuan).getAnimation().hasStarted());
        start.findViewById(R.id.imButton_tiyan).performClick();
        assertEquals("1", SPUtils.getInstance(start).getData("ANZHUANG_ONE", null));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /**
     * The shell opens on the square tab. Each tab click must leave exactly one fragment visible
     * and the others hidden. Going back to square must return the same instance, and exactly four
     * fragments must be added for the four tabs visited. Together these show that tabs are kept
     * and hidden rather than replaced.
     */
    @Test
    public void tabsSwitchFragmentsWithShowHide() {
        MainActivity main = launchMain();
        Fragment square = shown(main);
        assertTrue(square instanceof SquareFragment);
        assertEquals("广场", text(main, R.id.textView_title));
        click(main, R.id.textView_tab_arena);
        assertTrue(shown(main) instanceof ArenaFragment);
        assertTrue(square.isHidden());
        assertEquals("擂台", text(main, R.id.textView_title));
        assertTrue(main.findViewById(R.id.textView_tab_arena).isSelected());
        click(main, R.id.textView_tab_theatre);
        assertTrue(shown(main) instanceof SmallTheatreFragment);
        click(main, R.id.textView_tab_my);
        assertTrue(shown(main) instanceof MyFragment);
        assertEquals("我的", text(main, R.id.textView_title));
        click(main, R.id.textView_tab_square);
        assertSame(square, shown(main));
        assertFalse(main.findViewById(R.id.textView_tab_my).isSelected());
        assertEquals(4, added(main).size());
    }

    /**
     * While logged out, the 动态 tab starts LoginActivity and leaves square shown. After a login is
     * saved, pausing and resuming the shell is expected to open MyDongTaiFragment, select the tab
     * and set the title.
     */
    @Test
    public void dongTaiTabNeedsLogin() {
        MainActivity main = launchMain();
        click(main, R.id.textView_tab_dongtai);
        assertStarted(main, LoginActivity.class);
        assertTrue(shown(main) instanceof SquareFragment);
        // logged in on the login screen, back to the shell: the feed opens
        login(1, "小明");
        controller.pause().resume();
        assertTrue(shown(main) instanceof MyDongTaiFragment);
        assertEquals("动态", text(main, R.id.textView_title));
        assertTrue(main.findViewById(R.id.textView_tab_dongtai).isSelected());
    }

    /**
     * The local row says "旧名", but the name shown must become the server's "小明" for user 1.
     * Backend.until polls because that answer arrives on another thread.
     */
    @Test
    public void leftMenuShowsUserAndItsItemsOpenTheirScreens() {
        login(1, "旧名");
        MainActivity main = launchMain();
        click(main, R.id.imbutton_title_menu);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout_left_menu).getVisibility());
        assertEquals("退出登录", text(main, R.id.textView_left_login));
        // the shell fetches the user from the server at start
        Backend.until(() -> "小明".equals(text(main, R.id.textView_left_name)));
        // Changing the stub server's user and calling the static fetch again must update the name,
        // so the menu follows every fetch, not just the first.
        StubServer.state().user(1).nickName = "大明";
        MainActivity.getUserInfoByServer();
        Backend.until(() -> "大明".equals(text(main, R.id.textView_left_name)));

        click(main, R.id.textView_left_zhanghao);
        // Opening an account item also closes the menu.
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_left_menu).getVisibility());
        assertStarted(main, ZhanHaoSettingActivity.class);
        click(main, R.id.textView_left_password);
        // The default 0 differs from the expected 3, so a missing extra fails the check.
        assertEquals(3, assertStarted(main, RegisterNextActivity.class).getIntExtra("type", 0));
        click(main, R.id.textView_left_guanyu);
        assertStarted(main, GuanYuActivity.class);

        MainActivity.setDongTaiNumber(5);
        assertEquals("5", text(main, R.id.textView_dongtai_number));
        click(main, R.id.imbutton_title_menu);
        click(main, R.id.textView_left_login);
        // Logging out writes an empty LOGIN_USER rather than removing the key. It also resets the
        // menu and the 动态 badge without opening any screen.
        assertEquals("", SPUtils.getInstance(main).getData("LOGIN_USER", null));
        assertEquals("未登录", text(main, R.id.textView_left_name));
        assertEquals("登录", text(main, R.id.textView_left_login));
        assertEquals(View.GONE, main.findViewById(R.id.textView_dongtai_number).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * While logged out, back closes an open menu instead of finishing the shell, and each of the
     * three menu items starts LoginActivity. assertStarted takes each intent, so every check sees
     * a new start. Posting the saved user must refresh the menu at once, since the texts are read
     * with no looper run after the post.
     */
    @Test
    public void leftMenuLoggedOutGatesItemsAndRefreshesOnLoginEvent() {
        MainActivity main = launchMain();
        assertEquals("未登录", text(main, R.id.textView_left_name));
        click(main, R.id.imbutton_title_menu);
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.linearLayout_left_menu).getVisibility());
        assertFalse(main.isFinishing());
        click(main, R.id.textView_left_zhanghao);
        assertStarted(main, LoginActivity.class);
        click(main, R.id.textView_left_password);
        assertStarted(main, LoginActivity.class);
        click(main, R.id.textView_left_login);
        assertStarted(main, LoginActivity.class);
        // LoginActivity saves the user and posts it
        EventBus.getDefault().post(login(2, "小红"));
        assertEquals("小红", text(main, R.id.textView_left_name));
        assertEquals("退出登录", text(main, R.id.textView_left_login));
    }

    @Test
    public void newsButtonMarksOnEventsAndOpensNews() {
        MainActivity main = launchMain();
        ImageButton news = (ImageButton) main.findViewById(R.id.imButton_news);
        // The news button reacts to the plain strings "yes_news" and "no_news" on the bus,
        // switching between the marked and unmarked icons.
        EventBus.getDefault().post("yes_news");
        assertSameImage(R.drawable.icon_title_news_marked, news);
        EventBus.getDefault().post("no_news");
        assertSameImage(R.drawable.icon_title_news, news);
        news.performClick();
        // The default -1 keeps a missing extra from passing as 0.
        assertEquals(0, assertStarted(main, NewActivity.class).getIntExtra("type", -1));
    }

    /**
     * Drawables loaded from one resource share a ConstantState. So this compares the image source
     * even though each getDrawable call returns a new Drawable object.
     */
    public static void assertSameImage(int res, ImageView view) {
        assertSame(view.getContext().getResources().getDrawable(res).getConstantState(), view.getDrawable().getConstantState());
    }

    private MainActivity launchMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** What LoginActivity does on success: the user row and LOGIN_USER. */
    static UserInfoDB login(int id, String nickName) {
        // Gson fills id, userId and nickName from a JSON object joined from strings, and save
        // stores the row. The row is returned so a test can post it as LoginActivity would.
        UserInfoDB user = new Gson().fromJson("{\"id\":" + id + ",\"userId\":\"" + id + "\",\"nickName\":\"" + nickName + "\"}", UserInfoDB.class);
        user.save();
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "" + id);
        return user;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static Intent assertStarted(MainActivity main, Class<?> type) {
        // Consumes the latest started intent, so two calls in a row need two separate starts.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The tab fragments in the shell's container. */
    private static List<Fragment> added(MainActivity main) {
        List<Fragment> list = new ArrayList<Fragment>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // getFragments can hold null entries; the container id keeps only the fragments placed
            // in the shell's content frame, which are the tabs.
            if (f != null && f.isAdded() && f.getId() == R.id.frameLayout_main_content) {
                list.add(f);
            }
        }
        return list;
    }

    /** The one tab fragment not hidden. */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : added(main)) {
            if (!f.isHidden()) {
                // Fails as soon as a second visible tab is found; returns null when every tab is
                // hidden.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }
}
