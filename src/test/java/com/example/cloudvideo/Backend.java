package com.example.cloudvideo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.example.cloudvideo.db.AiTeUserInfoDB;
import com.example.cloudvideo.db.CompetitionsDB;
import com.example.cloudvideo.db.RedpacketsDB;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.util.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import de.greenrobot.event.EventBus;
import org.litepal.crud.DataSupport;
import stubserver.StubServer;

/**
 * The tests' side of the host: the backend stand-in (one per Robolectric sandbox, on a free port, back to its
 * seed for each test), the app pointed at it, a default media info for any clip the players open, and the
 * app's preferences and event bus singletons let go and its tables emptied, so that each test starts logged
 * out on a fresh install.
 */
public final class Backend {

    private Backend() {
    }

    public static void start() {
        settle();
        // Process-wide singletons outlive a test's Application: the preferences helper and the event bus
        // (which would still hold the screens of earlier tests).
        letGo(SPUtils.class, "spUtils");
        letGo(EventBus.class, "defaultInstance");
        for (Class<?> table : new Class<?>[] {UserInfoDB.class, AiTeUserInfoDB.class, CompetitionsDB.class, RedpacketsDB.class}) {
            DataSupport.deleteAll(table);
        }
        System.setProperty("stubs.server", StubServer.start(0));
        StubServer.reset();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(10000, 0);
            }
        });
    }

    /** The device on wifi (on) or with no network at all (off), as the app's Utils.getNetWorkStatus reads it. */
    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Logged in as the server's user id, as a login leaves the phone: LOGIN_USER and the user's row (wxAcc null: none). */
    public static void logIn(int id, String wxAcc) {
        UserInfoDB row = new UserInfoDB();
        row.setId(id);
        row.setUserId("" + id);
        row.save();
        if (wxAcc != null) {
            ContentValues values = new ContentValues();
            values.put("wxAcc", wxAcc);
            DataSupport.update(UserInfoDB.class, values, id);
        }
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_USER", "" + id);
    }

    /**
     * Answers to an earlier test's requests still on their way land now, on that test's screens (where one may
     * fail, its fragment gone), and what they showed is forgotten.
     */
    private static void settle() {
        long end = System.currentTimeMillis() + 3000;
        while (StubServer.busy() && System.currentTimeMillis() < end) {
            sleep(10);
        }
        sleep(50);
        while (true) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                break;
            } catch (RuntimeException earlierScreen) {
                // the next one
            }
        }
        ShadowToast.reset();
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    private static void letGo(Class<?> type, String singleton) {
        try {
            java.lang.reflect.Field instance = type.getDeclaredField(singleton);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (answers from the backend arrive on other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            sleep(10);
        }
    }

    /** Lets the app run for a while: the main looper's clock moves on and answers from the backend arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
