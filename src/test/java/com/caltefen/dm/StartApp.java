/*
 * Drives the app from its splash screen through the guide pager to the main screen in one test,
 * saving a PNG of each screen reached under the name of its activity class. Each activity is built
 * from the Intent the one before it started, so the steps must run in order. The splash is idled
 * past its delay before its Intent is read, and the guide is paged before its go button is
 * clicked. The main screen is drawn only once its scene list has rows.
 */
package com.caltefen.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.caltefen.dm.ui.person.LaunchActivity;
import com.caltefen.dm.ui.person.WelcomeSplash;
import com.caltefen.dm.ui.slidingmenu.SlidingmenuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the backend stand-in and launches the app under Robolectric from its
 * launcher as a first-time user would, writing a PNG of each screen it reaches to target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        Host.playerService();

        WelcomeSplash splash = Robolectric.buildActivity(WelcomeSplash.class).setup().get();
        screen(splash);
        // Advances the paused main looper by 600 ms so that work the splash posted with a delay
        // runs; the Intent read next is whatever that work started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent toGuide = shadowOf(splash).getNextStartedActivity();

        LaunchActivity guide = Robolectric.buildActivity(LaunchActivity.class, toGuide).setup().get();
        screen(guide);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Idling lets the work the pager posted for the page change run before the go button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.goBtn).performClick();

        SlidingmenuMainActivity main = Robolectric.buildActivity(SlidingmenuMainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ListView scenes = (ListView) main.findViewById(R.id.rotate_header_list_view);
        // Waiting for a non-empty adapter keeps the screenshot from showing an empty list; the two
        // seconds of looper time after it let the posted UI work finish before drawing.
        Host.until(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen(main);
    }

    /**
     * Forces an exact measure and layout at the decor view's current size, then draws into an
     * ARGB_8888 bitmap, which holds real pixels under native graphics mode. A zero width or height
     * makes createBitmap throw. The file name is only the simple class name, so a second screen of
     * the same class overwrites the first.
     */
    private static void screen(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = activity.getClass().getSimpleName();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name);
    }
}
