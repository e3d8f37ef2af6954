/*
 * Launches the app's launcher activity under Robolectric, pumps the main looper until
 * UIMenu.firstLoad is cleared, then captures and lists what is on screen. main runs the single
 * test through JUnitCore and turns its result into an exit code. start resolves the launcher from
 * the package manager and drives it with Robolectric. It then draws the decor view into a bitmap
 * and hands the same root to listShown, which walks the tree collecting shown app views.
 */
package com.ixnetix.sketches.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixnetix.sketches.uimenu.UIMenu;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric stands in for the phone. It launches the manifest's
 * launcher activity with the manifest's application, runs the main looper until the first drawing
 * is loaded, writes a screenshot of the window to target/screen.png and prints the views shown.
 * Run: mvn -q process-test-resources exec:exec -Dhost.main=com.ixnetix.sketches.host.Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Runs the test through JUnitCore so the class can start as a plain program; each failure's
     * trace is printed and the exit code is 0 only when the run passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so the getComponent call below would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        System.out.println("activity: " + launcher.getName());
        // The first drawing loads on other threads; FirstLoadFinishedListener clears firstLoad once
        // it is loaded.
        for (int i = 0; i < 400 && UIMenu.firstLoad; i++) {
            // Each pass advances the paused main looper 50 ms and runs what fell due, then sleeps
            // 5 ms so the loading threads can post; 400 passes cap this at 20 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // Runs work posted after the flag cleared, such as what playLaunchAnimation started,
        // before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Prints false when all 400 passes ran out first.
        System.out.println("first drawing loaded: " + !UIMenu.firstLoad);
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
        System.out.println("views shown:");
        // Insertion order keeps the tree's visiting order; a repeated entry, such as two views
        // sharing an id, prints once.
        Set<String> shown = new LinkedHashSet<>();
        listShown(root, activity, shown);
        for (String view : shown) {
            System.out.println("  " + view);
        }
    }

    private static void listShown(View view, Activity activity, Set<String> shown) {
        // Keeps only views that are visible along with every ancestor and whose id comes from the
        // app's own resource package, whose top byte is 0x7f (0x7f0a0012 >>> 24 = 0x7f); framework
        // ids are skipped.
        if (view.getId() != View.NO_ID && view.isShown() && view.getId() >>> 24 == 0x7f) {
            shown.add(activity.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listShown(((ViewGroup) view).getChildAt(i), activity, shown);
            }
        }
    }
}
