/*
 * Shared harness for the tests. start resets the statics and sets up the media provider, cameras
 * and window callbacks before building the home activity. follow, returnResult and waitFor move
 * between activities and pump the main looper, and screenshot draws a window into a PNG.
 * WindowSystem hooks each created activity's layout to give its visible SurfaceViews a surface,
 * once per holder.
 */
package com.telroDor.beggarphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.telroDor.beggarphotomaker.host.MediaIndexStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * The app's start here: plays the phone's part under Robolectric and launches the launcher
 * activity. `mvn -q test -Dtest=StartApp` runs it, writes the window to target/screen.png and
 * prints the activity shown and its title. The tests start the app through {@link #start()}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws IOException {
        // Uses the same start as the tests, so the screenshot shows the app as they see it.
        Activity shown = start();
        screenshot(shown, new File("target/screen.png"));
        System.out.println("Shown: " + shown.getClass().getName() + ", title: " + shown.getTitle());
    }

    /**
     * Does the phone's part, then launches StartMain_Activity: registers the media index
     * stand-in, gives the phone a back camera (id 0) and a front camera (id 1), and has every new
     * camera surface that an activity lays out created and sized, as the window system would.
     * Robolectric keeps one process for every run, so the statics that a fresh process starts
     * with are put back first.
     */
    public static StartMain_Activity start() {
        // These are the values a fresh process starts with: no gallery pick, the first asset
        // sticker and no chosen bitmap. Otherwise one test's choices would carry into the next.
        StartMain_Activity.isGalleryPick = false;
        Sticker_Activity.selectedStickerPath = "stickers/beggars/1.png";
        Sticker_Activity.selectedBitmap = null;
        Robolectric.setupContentProvider(MediaIndexStandIn.class, "media");
        // Cleared first so that earlier changes, such as CameraEditorTest removing every camera,
        // don't carry over.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Registered before the home activity is built, so that activity and every screen follow
        // builds afterwards get the layout hook.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new WindowSystem());
        return Robolectric.buildActivity(StartMain_Activity.class).setup().get();
    }

    /**
     * Records a camera of the given facing under this id in Robolectric's camera table, where the
     * app's camera lookups see it.
     */
    public static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Launches the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the starting screen's name when nothing was started, and with a class
        // mismatch when the wrong screen was started.
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already laid out.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Hands the result of a finished child activity back to the activity that started it. */
    public static void returnResult(Activity child, Activity parent) {
        // Only a finishing child has a final result. The child's own intent is the one the parent
        // started, so it names the request being answered.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 20 seconds. Each round idles the main looper, checks the condition, then
        // sleeps 20 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Fails with "timed out" once the deadline passes without the condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    public static Bitmap screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a size, which setup gives it; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Missing parent folders, such as target, are created.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Creates and sizes each new, shown SurfaceView's surface after a layout pass. */
    private static class WindowSystem implements Application.ActivityLifecycleCallbacks {
        /**
         * Weak keys let holders of destroyed activities drop out. A holder in the set already had
         * its surface created, so later layout passes don't repeat the callbacks.
         */
        private final Set<SurfaceHolder> created = Collections.newSetFromMap(new WeakHashMap<>());

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            View decor = activity.getWindow().getDecorView();
            // Every global layout rescans the whole window, so a SurfaceView shown only after the
            // first pass is still found.
            decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> createSurfaces(decor));
        }

        private void createSurfaces(View view) {
            // A hidden or gone view is skipped along with all its children, so a surface is
            // created only once it is shown.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof SurfaceView) {
                SurfaceHolder holder = ((SurfaceView) view).getHolder();
                Set<SurfaceHolder.Callback> callbacks = shadowOf((SurfaceView) view)
                        .getFakeSurfaceHolder().getCallbacks();
                // Only a holder that has callbacks is marked; one with none yet stays unmarked and
                // is tried again on the next layout. The callbacks are copied to an array first in
                // case running them adds or removes callbacks.
                if (!callbacks.isEmpty() && created.add(holder)) {
                    for (SurfaceHolder.Callback callback : callbacks.toArray(new SurfaceHolder.Callback[0])) {
                        callback.surfaceCreated(holder);
                        // surfaceChanged follows surfaceCreated with the view's laid-out size and
                        // OPAQUE format, the order a window uses.
                        callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
                    }
                }
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
            }
        }

        /**
         * The remaining lifecycle events need no action.
         */
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
