/*
 * Drives the app from its launcher activity through every activity it goes on to start, the way a
 * device would, and saves a picture of each one. start() gets the launch intent from the package
 * manager, builds that activity and sets it up, then loops. On each pass, settle() runs the main
 * looper for about 1.5 s of real time so that network answers and images can land. picture() then
 * draws the window's decor view into a PNG under target/. Finally the looper's clock moves on four
 * seconds so that timers fire. The loop follows getNextStartedActivity and stops at the first
 * screen that starts nothing.
 */
package com.peldavel.kubo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host, Robolectric (README): launches the manifest's launcher activity
 * as Android does, lets the splash's countdown run out, and prints and pictures each screen that
 * opens (target/screen-*.png). The backend stand-in answers its HTTP.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by name from the intent's component, so the walk begins at whatever
        // activity the manifest marks as the launcher.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The counter starts at 1 and is used in the file names; for example, a second screen of
        // class MainActivity is saved as target/screen-2-MainActivity.png.
        for (int shown = 1; screen != null; shown++) {
            settle();
            System.out.println("screen " + shown + ": " + screen.getClass().getSimpleName());
            picture(screen, new File("target/screen-" + shown + "-" + screen.getClass().getSimpleName() + ".png"));
            // idleFor moves the paused looper's clock forward and runs the delayed posts that fall
            // due, which settle() cannot do. Four seconds is past the splash countdown, which
            // starts MainActivity between 2.5 and 3.1 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // This hands over the earliest start that has not yet been read, so one next screen is
            // followed per pass.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    /** Gives the backend's answers and the images time to arrive. */
    private static void settle() throws Exception {
        // The wait uses wall-clock time because HTTP replies arrive on background threads outside
        // the looper; at 50 ms per pass that comes to about 30 idle passes.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A decor view that has not been laid out measures 0×0, and createBitmap rejects a zero
        // width or height, so the bitmap is at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
