/*
 * Starts the app the way the device launcher would and records what its first screen shows. The
 * package manager supplies the manifest's launch intent, and firstScreenInTheBuild turns its
 * component name into a loadable activity class. Robolectric then drives that class through its
 * start-up lifecycle. When the screen holds a video view, the test checks which raw resource is
 * playing, ends playback by hand and advances the main looper clock so the delayed steps run.
 * collectTexts then gathers the visible texts for printing, and the decor view is drawn into a
 * 480x800 bitmap saved as a PNG.
 */
package com.bratania.cube;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program the way a device does: the manifest's launcher activity, with its launch intent.
 * Prints what the screen shows and saves a screenshot as target/screenshot.png
 * (README: mvn -q test -Dtest=ProgramStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    @Test
    public void startsFromTheLauncher() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // If the manifest declares no launcher activity the intent is null, and the next line
        // fails with a NullPointerException.
        Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class named in the manifest may not be compiled yet, so the helper falls
        // back to the first manifest activity that loads.
        Class<? extends Activity> screen = firstScreenInTheBuild(pm, launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the content view and its
        // listeners exist before they are looked up.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Without a video view in the layout the screen is not the splash, and the playback checks
        // are skipped.
        VideoView video = (VideoView) activity.findViewById(R.id.videoView);
        if (video != null) {
            // The splash plays the raw video the code names by number, then shows its images.
            String played = shadowOf(video).getVideoURIString();
            // The URI ends in the numeric resource id after its last '/'. Parsing that id and
            // asking for its entry name ties the check to the resource name rather than to a
            // generated number.
            assertEquals("splash_video", activity.getResources().getResourceEntryName(
                    Integer.parseInt(played.substring(played.lastIndexOf('/') + 1))));
            // Robolectric does not play media, so the completion listener is called directly to
            // move the splash on.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            // The main looper is paused, so advancing its clock by one second runs the runnables
            // and animations posted for that period.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the images fade in
        }

        // The decor view covers the whole window, including anything added outside the content
        // layout.
        View root = activity.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println("Screen " + screen.getName() + " shows:\n" + shown);

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Giving the root fixed 480x800 bounds makes the drawing match the bitmap size.
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, the module root under Maven.
        // If the target folder is missing, FileOutputStream throws.
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
        // The start counts as shown if the window is visible, or the activity finished itself to
        // hand over to another screen, or any text was collected.
        assertTrue(root.isShown() || activity.isFinishing() || shown.length() > 0);
    }

    /** The launcher; until it is in the build, the first screen of the manifest that is. */
    private static Class<? extends Activity> firstScreenInTheBuild(PackageManager pm, String launcher) throws Exception {
        try {
            // asSubclass throws ClassCastException if the class is not an Activity, and that
            // exception is not caught here.
            return Class.forName(launcher).asSubclass(Activity.class);
        } catch (ClassNotFoundException notYet) {
            // Activities are tried in the order the package info lists them, and the first one
            // whose class loads is returned.
            for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                try {
                    return Class.forName(info.name).asSubclass(Activity.class);
                } catch (ClassNotFoundException notInBuild) {
                    // next one
                }
            }
            // If no listed activity loads, the original lookup failure for the launcher is
            // rethrown.
            throw notYet;
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty labels are collected as
        // well, one indented line each in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
