/*
 * Follows the launcher chain without naming any activity: it resolves the launcher activity
 * through the package manager, advances the paused main looper past the splash delay, reads which
 * activity the splash started and builds that one, saving each screen's decor view as a PNG.
 */
package com.miribex.xmirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): Robolectric creates XMirrorApplication, launches the launcher
 * activity with the launcher intent, lets the 5 s splash hand over to the home screen, and writes
 * a PNG of each screen to target/screens/. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and the next line then fails with a NullPointerException.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the launcher component is not an Activity, so
        // the generic buildActivity call below stays type-correct.
        Class<? extends Activity> splashClass = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        screenshot(splash, "1-splash");

        // Moves the main looper clock forward 5000 ms and runs every delayed task due by then,
        // which is how the splash's timed hand-over gets to run inside the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // getNextStartedActivity removes the intent from the shadow's queue; if the splash started
        // nothing, it is null and the test fails on the next line.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> homeClass = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(homeClass, next).setup().get();
        // Runs the tasks Home posted during setup, so the screenshot shows the screen after they
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(home, "2-home");
        System.out.println("AppStart: " + splashClass.getSimpleName() + " -> " + homeClass.getSimpleName()
                + ", screens in " + new File("target/screens").getAbsolutePath());
    }

    /**
     * The bitmap takes the decor view's laid-out size, which the qualifiers set to a 360x640 dp
     * screen at xhdpi, i.e. 720x1280 pixels; a zero width or height would make createBitmap throw.
     */
    private static void screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The relative folder resolves against the test's working directory; mkdirs returns false
        // when it already exists, and that result is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
