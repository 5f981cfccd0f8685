/*
 * Drives the app as a user starting it twice under Robolectric. The first start has no install
 * mark saved, so the launcher activity shows its guide; the second comes after the guide's button
 * has saved the mark, so it shows the splash. Each later screen is built from the intent the
 * previous screen started. Every step prints the activity class with its visible texts and saves a
 * PNG named after the step. Waiting goes through Backend.idle, which advances the main looper and
 * also lets real time pass so backend answers arrive.
 */
package com.example.cloudvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host's part of starting the app under Robolectric. Starts the backend
 * stand-in, launches the manifest's launcher activity as on a fresh install (the guide) and again as on a
 * later start (the splash), follows each screen the app opens, prints it with its visible texts and writes a
 * PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        Backend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());

        Activity guide = open(launcher);
        show(guide, "1-guide");
        ((ViewPager) guide.findViewById(R.id.viewPager_first)).setCurrentItem(2, false);
        idle(Duration.ofSeconds(1));
        show(guide, "2-guide-last");
        guide.findViewById(R.id.imButton_tiyan).performClick();
        Activity main = follow(guide);
        show(main, "3-main");

        // Same launcher intent, but the mark saved by the guide button now leads to the splash
        // layout instead of the guide.
        Activity splash = open(launcher);
        show(splash, "4-splash");
        // The splash starts the main screen at about four seconds, so five seconds of looper time
        // carries past that point.
        idle(Duration.ofSeconds(5));
        main = follow(splash);
        show(main, "5-main");
        int[] tabs = {R.id.textView_tab_arena, R.id.textView_tab_theatre, R.id.textView_tab_my, R.id.textView_tab_square};
        // Saves steps 6-tab through 9-tab, one for each tab in the array's order, each after two
        // seconds of idling.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(Duration.ofSeconds(2));
            show(main, (6 + i) + "-tab");
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, which follow takes from the screen the
        // previous step started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // can be measured and drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(Duration.ofSeconds(1));
        return activity;
    }

    private static Activity follow(Activity from) throws Exception {
        // Takes, and so removes, the latest intent the activity started; a step that started
        // nothing fails here, naming the screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        return open(next);
    }

    private static void idle(Duration time) {
        Backend.idle(time.toMillis());
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("[screen " + name + "] " + activity.getClass().getName() + " texts=" + texts);
        // A decor that has not been laid out has a width or height of 0, which createBitmap
        // rejects, hence the 1-pixel minimum.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree adds
        // no texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
