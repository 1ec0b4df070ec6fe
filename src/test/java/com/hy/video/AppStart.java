/*
 * Launches the app as the launcher would and saves a picture of the resulting screen. The launch
 * Intent comes from the package manager, and its component class is built under Robolectric. Two
 * seconds of main-looper time are then run, and every window root is drawn into one bitmap that is
 * written as a PNG. Native graphics mode makes that drawing produce real pixels. LocalApiServer is
 * started before the activity so the server is already up when the app starts.
 */
package com.hy.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a tap on its icon would: the launcher activity named by the manifest is launched under Robolectric,
 * the app's server replacement runs on 127.0.0.1, the main looper runs, and what the screen shows (every window, dialogs included) is written to target/app-start.png.
 * Not a test: run it with the README's start command (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The app's server is its replacement in stubs/, on this machine.
        app.api.LocalApiServer.start().pointAppHere();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry, so a change of launcher activity
        // needs no edit here.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class), launch).setup();
        // Twenty 100 ms steps give two seconds of main-looper time for startup work and delayed
        // posts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        writeScreen(new File("target/app-start.png"));
    }

    /** Draws the windows in their stacking order (by window type): the activity first, then each dialog centred over a dimmed screen. */
    static void writeScreen(File out) throws Exception {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) roots.add(global.getRootView(name));
        // Sorting by ascending window type draws application windows before dialogs and other
        // windows stacked above them.
        roots.sort(Comparator.comparingInt(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type));
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        int width = metrics.widthPixels, height = metrics.heightPixels;
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // White fills the area that windows smaller than the display leave uncovered.
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            // Roots that were never laid out have no size and would draw nothing.
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            // A root at least as large as the display is drawn at the origin without dimming.
            boolean full = root.getWidth() >= width && root.getHeight() >= height;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (!full && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim is dimAmount scaled to an alpha: for example, 0.5 gives argb(127, 0, 0,
                // 0) over everything drawn so far.
                canvas.drawColor(Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            canvas.save();
            // Centres smaller windows: a 280 pixel wide dialog on a 320 pixel display is shifted
            // by 20.
            if (!full) canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            // Restoring undoes the translation so the next root starts from the origin again.
            canvas.restore();
        }
        // The output folder may not exist yet on a fresh build.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
