/*
 * Robolectric tests of MainActivity opened on a 200x100 red PNG picked from the home screen. They
 * cover choosing stickers from Sticker_Activity's grid, including a file placed in the app's
 * Stickers folder, dragging and two-finger scaling of the photo, saving with and without a
 * writable album folder, sharing, and going back home. editorOnPickedPicture, shownBitmap and
 * pickSticker are also used by the other test classes to reach and inspect the editor.
 */
package com.telroDor.beggarphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The editor opened on a picture picked from the home screen's gallery. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * Follows the real path: the gallery button, its picker intent, an OK result carrying a file:
     * Uri, and then the MainActivity that home started.
     */
    static MainActivity editorOnPickedPicture() throws Exception {
        StartMain_Activity home = StartApp.start();
        home.findViewById(R.id.gallery_Bt).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        File picture = Pictures.write("picked.png", 200, 100, Color.RED);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return StartApp.follow(home, MainActivity.class);
    }

    static Bitmap shownBitmap(ImageView view) {
        // Expects a BitmapDrawable; any other drawable makes the cast throw and the test error.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Opens the sticker grid from the editor, which shows count stickers, and taps one. */
    static void pickSticker(MainActivity editor, int count, int position) {
        // The frame button starts the sticker chooser, and follow fails unless that is
        // Sticker_Activity.
        editor.findViewById(R.id.frame).performClick();
        Sticker_Activity stickers = StartApp.follow(editor, Sticker_Activity.class);
        GridView grid = stickers.findViewById(R.id.StickTieGrid_gd);
        assertEquals(count, grid.getAdapter().getCount());
        // The adapter count is correct at once, but the cells and their images appear later. So
        // the wait holds until every cell is laid out and the last cell's image has a drawable.
        StartApp.waitFor(() -> grid.getChildCount() == count
                && ((ImageView) grid.getChildAt(count - 1).findViewById(R.id.rowimage_sticker)).getDrawable() != null);
        // Position is passed as both position and id. The chooser must then be finishing, which
        // returnResult asserts before it hands the result to the editor.
        grid.performItemClick(grid.getChildAt(position), position, position);
        StartApp.returnResult(stickers, editor);
    }

    @Test
    public void stickerPickedFromTheGridShowsInTheEditor() throws Exception {
        MainActivity editor = editorOnPickedPicture();
        pickSticker(editor, 3, 1);
        // Position 1 is the second of the three assets, so the chosen path ends in 2.png.
        assertEquals("stickers/beggars/2.png", Sticker_Activity.selectedStickerPath);
        Bitmap sticker = shownBitmap(editor.findViewById(R.id.rl));
        assertEquals(0xFF1E88E5, sticker.getPixel(60, 60));

        // Pictures.write puts the file on external storage, so it is renamed into this folder
        // under filesDir. The chooser then counts 4 cells, and this sticker sits at position 3.
        File folder = new File(editor.getFilesDir(), "Stickers/null");   // listed after the assets
        folder.mkdirs();
        Pictures.write("4.png", 40, 40, Color.MAGENTA).renameTo(new File(folder, "4.png"));
        pickSticker(editor, 4, 3);
        assertEquals(Color.MAGENTA, shownBitmap(editor.findViewById(R.id.rl)).getPixel(20, 20));
    }

    @Test
    public void dragMovesAndSpreadScalesThePhoto() throws Exception {
        MainActivity editor = editorOnPickedPicture();
        ImageView photo = editor.findViewById(R.id.image);
        // Dragging from (100, 100) to (130, 140) must shift the matrix by exactly (30, 40).
        Fingers.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        Fingers.touch(photo, MotionEvent.ACTION_MOVE, 130, 140);
        Fingers.touch(photo, MotionEvent.ACTION_UP, 130, 140);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(40, values[Matrix.MTRANS_Y], 0.01);

        // The second finger lands 100 px from the first on y 200. Both then move to 150 px apart
        // about the same midpoint, so the scale is 150/100 = 1.5. The translation becomes 150 +
        // 1.5*(-120) = -30 and 200 + 1.5*(-160) = -40.
        Fingers.touch(photo, MotionEvent.ACTION_DOWN, 100, 200);
        Fingers.touch(photo, MotionEvent.ACTION_POINTER_DOWN, 100, 200, 200, 200);
        Fingers.touch(photo, MotionEvent.ACTION_MOVE, 75, 200, 225, 200);
        photo.getImageMatrix().getValues(values);
        // 1.5 about the midpoint (150, 200), applied to the earlier (30, 40) offset
        assertEquals(1.5, values[Matrix.MSCALE_X], 0.001);
        assertEquals(150 + 1.5 * (30 - 150), values[Matrix.MTRANS_X], 0.01);
        assertEquals(200 + 1.5 * (40 - 200), values[Matrix.MTRANS_Y], 0.01);
    }

    @Test
    public void saveWritesTheComposedPngAndOpensTheShareScreen() throws Exception {
        MainActivity editor = editorOnPickedPicture();
        File album = new File(Environment.getExternalStorageDirectory(), "Photo Sticker Maker");
        album.delete();
        // The first save must fail: only the toast appears and no share screen starts.
        album.createNewFile();   // a file where the folder goes: the PNG can't be written
        editor.findViewById(R.id.save).performClick();
        StartApp.waitFor(() -> "Image Not Saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).getNextStartedActivity());

        // With a real folder restored, the same editor saves, so after a failure the editor can
        // still be used to save again.
        album.delete();
        album.mkdir();
        editor.findViewById(R.id.save).performClick();
        StartApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        SharefromMyCreation_Activity share = StartApp.follow(editor, SharefromMyCreation_Activity.class);
        File saved = new File(share.getIntent().getStringExtra("ImagePath"));
        assertEquals(album, saved.getParentFile());
        // SNAP_ followed by digits is the same naming MyCreationsTest uses for the files it
        // prepares.
        assertTrue(saved.getName().matches("SNAP_\\d+\\.png"));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG is 320x470, not the picture's 200x100. Its corner holds the picture's red
        // and (160, 235) holds the default sticker.
        assertEquals(320, png.getWidth());
        assertEquals(470, png.getHeight());
        assertEquals(Color.RED, png.getPixel(10, 10));
        assertEquals(0xFFE53935, png.getPixel(160, 235));
        // After starting the share screen, the editor is finishing.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void shareSavesAndOffersTheFile() throws Exception {
        MainActivity editor = editorOnPickedPicture();
        // Share saves first: the chooser wraps an ACTION_SEND whose stream is a file: Uri to a
        // file that now exists.
        editor.findViewById(R.id.Share_Iv).performClick();
        StartApp.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("file", stream.getScheme());
        assertTrue(new File(stream.getPath()).isFile());
    }

    @Test
    public void backReturnsHomeWithTheDefaultSticker() throws Exception {
        MainActivity editor = editorOnPickedPicture();
        pickSticker(editor, 3, 1);
        // Back must start home, finish the editor and return the static sticker path to the first
        // asset, even after another sticker was chosen.
        editor.findViewById(R.id.Back_Iv).performClick();
        StartApp.follow(editor, StartMain_Activity.class);
        assertTrue(editor.isFinishing());
        assertEquals("stickers/beggars/1.png", Sticker_Activity.selectedStickerPath);
    }
}
