/*
 * Robolectric tests of MainActivity reached through the home screen's camera button. They cover
 * which camera opens and previews, how a capture is turned (and for the front camera mirrored),
 * the toasts with one camera or none, the editor's own gallery button, and saving. Each test
 * begins with StartApp.start, which puts a back camera at id 0 and a front camera at id 1.
 * cameraSees writes a JPEG and puts its path in the camera.picture system property, and
 * forgetPicture clears that property after every test.
 */
package com.telroDor.beggarphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The editor opened on the camera from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraEditorTest {

    /**
     * System properties outlive a test in the shared process, so the picture is cleared each time.
     * The save test, which never calls cameraSees, then gets the grey frame it expects.
     */
    @After
    public void forgetPicture() {
        System.clearProperty("camera.picture");
    }

    /**
     * Taps the camera button and builds the MainActivity it started; follow fails if anything else
     * was started.
     */
    static MainActivity cameraEditor(StartMain_Activity home) {
        home.findViewById(R.id.camera_Bt).performClick();
        return StartApp.follow(home, MainActivity.class);
    }

    /** A 200x100 JPEG for the camera to take: red on the left half, blue on the right. */
    static void cameraSees() throws Exception {
        // The frame is erased to blue, then columns 0 to 99 are painted red. Quality 100 keeps the
        // JPEG close to these colours but not exact, which is why reddish is tolerant.
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 100; y++) frame.setPixel(x, y, Color.RED);
        File jpeg = File.createTempFile("frame", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        System.setProperty("camera.picture", jpeg.getPath());
    }

    /**
     * JPEG compression shifts pure red slightly, so red above 200 with blue below 60 accepts the
     * left half and rejects the blue right half.
     */
    static boolean reddish(int color) {
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    @Test
    public void cameraOpensTheBackCameraWithPreviewAndDefaultSticker() {
        MainActivity editor = cameraEditor(StartApp.start());
        // Id 0 is the back camera that StartApp.start installs.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(editor.camera).isPreviewing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.surfaceView2).getVisibility());
        Bitmap sticker = EditorTest.shownBitmap(editor.findViewById(R.id.rl));
        // StartApp.start resets the sticker path to stickers/beggars/1.png, and this pixel
        // identifies that default sticker; EditorTest checks 0xFF1E88E5 at the same point for the
        // second one.
        assertEquals(0xFFE53935, sticker.getPixel(60, 60));
    }

    @Test
    public void captureShowsTheTurnedPhotoAndCaptureAgainRetakes() throws Exception {
        cameraSees();
        MainActivity editor = cameraEditor(StartApp.start());
        ImageView photo = editor.findViewById(R.id.image);
        editor.findViewById(R.id.capture).performClick();
        Bitmap shown = EditorTest.shownBitmap(photo);
        // The 200x100 landscape frame arrives turned to portrait and at half size: 100x200 becomes
        // 50x100, and the red left half now lies along the top.
        assertEquals(50, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertTrue(reddish(shown.getPixel(25, 10)));   // the left half turned to the top
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.surfaceView2).getVisibility());

        // A second tap on the same button discards the photo, as GONE rather than INVISIBLE, and
        // restarts the preview, so capture toggles between taking and retaking.
        editor.findViewById(R.id.capture).performClick();
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.surfaceView2).getVisibility());
        assertTrue(shadowOf(editor.camera).isPreviewing());
    }

    @Test
    public void switchReopensOnTheFrontCameraWhoseCaptureIsFlipped() throws Exception {
        cameraSees();
        MainActivity editor = cameraEditor(StartApp.start());
        editor.findViewById(R.id.toggleButton1).performClick();
        // The front camera isn't necessarily open when performClick returns, so the test polls
        // until id 1 is the last one opened.
        StartApp.waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 1);
        assertTrue(shadowOf(editor.camera).isPreviewing());

        editor.findViewById(R.id.capture).performClick();
        Bitmap shown = EditorTest.shownBitmap(editor.findViewById(R.id.image));
        assertEquals(50, shown.getWidth());
        assertEquals(100, shown.getHeight());
        // Mirroring first moves red to the right half, and the quarter turn then puts it at the
        // bottom, where the back camera had it at the top.
        assertTrue(reddish(shown.getPixel(25, 90)));   // flipped, then the left half turned to the bottom
    }

    @Test
    public void switchWithOnlyABackCameraOrNoCameraSaysSo() {
        StartMain_Activity home = StartApp.start();
        // Only id 0 remains, a back camera, so the switch finds no front camera: it toasts and
        // camera 0 stays the last one opened.
        ShadowCamera.clearCameraInfo();
        StartApp.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        MainActivity editor = cameraEditor(home);
        editor.findViewById(R.id.toggleButton1).performClick();
        assertEquals("Front Camera Not Detected.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // With every camera cleared, the next editor can't open one: it toasts and leaves capture
        // unclickable.
        ShadowCamera.clearCameraInfo();
        editor = cameraEditor(home);
        assertEquals("Camera Not Available.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.findViewById(R.id.capture).isClickable());
        // Called by hand so the editor's surface callback runs with no camera open; any exception
        // would fail the test.
        editor.surfaceDestroyed(editor.surfaceHolder);   // as the window does when the editor goes
    }

    @Test
    public void editorGalleryShowsThePickedMediaImageAndACancelLeavesCaptureOff() throws Exception {
        MainActivity editor = cameraEditor(StartApp.start());
        // The editor's gallary button starts a picker; a RESULT_CANCELED with null data must leave
        // capture off.
        editor.findViewById(R.id.gallary).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(editor.findViewById(R.id.capture).isClickable());

        editor.findViewById(R.id.gallary).performClick();
        pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is a content: Uri from the media index whose DATA column holds the file
        // path, unlike the file: Uri that EditorTest and HomeTest pass.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, Pictures.write("media.png", 300, 600, Color.GREEN).getPath());
        Uri media = editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));

        Bitmap shown = EditorTest.shownBitmap(editor.findViewById(R.id.image));
        // The 300x600 picture is shown at 750x1500, two and a half times its size, and capture
        // stays off after the pick.
        assertEquals(750, shown.getWidth());
        assertEquals(1500, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(300, 300));
        assertFalse(editor.findViewById(R.id.capture).isClickable());
    }

    @Test
    public void saveAfterCaptureHoldsPhotoAndStickerAndIsIndexed() throws Exception {
        MainActivity editor = cameraEditor(StartApp.start());
        editor.findViewById(R.id.capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the photo is laid out before Save is seen
        editor.findViewById(R.id.save).performClick();
        // Save doesn't start the share screen before performClick returns, so the looper is pumped
        // until something has been started.
        StartApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        String path = StartApp.follow(editor, SharefromMyCreation_Activity.class)
                .getIntent().getStringExtra("ImagePath");
        Bitmap png = BitmapFactory.decodeFile(path);
        // A tolerance of 4 on the red channel allows for drift in the captured grey. (160, 235) is
        // the sticker pixel in the 320x470 composition that EditorTest also checks.
        assertEquals(Color.red(Color.GRAY), Color.red(png.getPixel(10, 10)), 4);   // the camera's grey frame
        assertEquals(0xFFE53935, png.getPixel(160, 235));

        // The saved file must have exactly one media-index row, found by its DATA path, with MIME
        // type image/png.
        try (Cursor rows = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns.MIME_TYPE}, MediaStore.MediaColumns.DATA + "=?",
                new String[] {path}, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("image/png", rows.getString(0));
        }
    }
}
