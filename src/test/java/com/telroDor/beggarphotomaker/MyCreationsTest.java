/*
 * Robolectric tests of My Creations. openCreations writes two PNGs into the Photo Sticker Maker
 * folder, stamped 1000000 and 2000000, adds a media row for each, then opens the grid and waits
 * for both cells. The tests check newest-first order, opening a cell to its share screen and share
 * intent, the zoom limits of that screen's ZoomImageView, and the delete dialog's yes, no and
 * already-gone cases. openCreations sets home, older and newer, and the helpers and assertions
 * read them afterwards.
 */
package com.telroDor.beggarphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;

import com.telroDor.beggarphotomaker.utils.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** My Creations: the saved pictures, their share screen and their deletion. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {
    private StartMain_Activity home;
    private File older;
    private File newer;

    /** Two pictures saved as the editor saves them, file and media row, then My Creations. */
    private GridView openCreations() throws Exception {
        home = StartApp.start();
        // Pictures.write needs the folder to exist first. setLastModified then gives the two files
        // distinct, ordered times however quickly they were written.
        new File(Environment.getExternalStorageDirectory(), "Photo Sticker Maker").mkdirs();
        older = Pictures.write("Photo Sticker Maker/SNAP_1000.png", 300, 200, Color.YELLOW);
        older.setLastModified(1000000);
        newer = Pictures.write("Photo Sticker Maker/SNAP_2000.png", 300, 200, Color.CYAN);
        newer.setLastModified(2000000);
        // One media row per file, as saving makes, so a delete can be checked to remove the row
        // too.
        for (File file : new File[] {older, newer}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        home.findViewById(R.id.mycreation_Bt).performClick();
        MyCreation_Activity creations = StartApp.follow(home, MyCreation_Activity.class);
        GridView grid = creations.findViewById(R.id.mycreation_gd);
        // Cells are made after layout, so the test waits until both exist.
        StartApp.waitFor(() -> grid.getChildCount() == 2);
        return grid;
    }

    private int mediaRows(File file) {
        // Counts media rows whose DATA equals the file's absolute path: 0 once deleted, 1 while
        // kept.
        try (Cursor rows = home.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.DATA + "=?",
                new String[] {file.getAbsolutePath()}, null)) {
            return rows.getCount();
        }
    }

    /**
     * Taps a cell's delete button and presses the given dialog button. It then idles the looper so
     * the toast and any list change are done before the caller asserts.
     */
    private static void answerDelete(GridView grid, int cell, int button) {
        grid.getChildAt(cell).findViewById(R.id.btndelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharefromMyCreation_Activity openCell(GridView grid, int cell) {
        grid.getChildAt(cell).findViewById(R.id.rowimage_Iv).performClick();
        // The grid's context is the MyCreation_Activity that owns it, from which the share screen
        // was started.
        return StartApp.follow((MyCreation_Activity) grid.getContext(), SharefromMyCreation_Activity.class);
    }

    @Test
    public void savedPicturesShowNewestFirstAndOpenToShare() throws Exception {
        GridView grid = openCreations();
        // Item 0 is the file stamped 2000000, so cell 1 holds the older one.
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        SharefromMyCreation_Activity share = openCell(grid, 1);
        assertEquals(older.getAbsolutePath(), share.getIntent().getStringExtra("ImagePath"));
        // Opening a picture finishes My Creations.
        assertTrue(((MyCreation_Activity) grid.getContext()).isFinishing());

        share.findViewById(R.id.share_Bt).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share carries a file: Uri of exactly the picture displayed.
        assertEquals(Uri.fromFile(older), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareScreenZoomStaysBetweenOneAndFour() throws Exception {
        ZoomImageView view = (ZoomImageView) openCell(openCreations(), 0).findViewById(R.id.share_Ziv);
        assertEquals(300, EditorTest.shownBitmap(view).getWidth());
        // fit is the scale at which the 300x200 picture fits the view, the smaller of the two
        // ratios; the zoom limits are checked as multiples of it.
        float fit = Math.min(view.getWidth() / 300f, view.getHeight() / 200f);

        Fingers.touch(view, MotionEvent.ACTION_DOWN, 60, 150);
        Fingers.touch(view, MotionEvent.ACTION_POINTER_DOWN, 60, 150, 260, 150);
        // The fingers start 200 px apart about x 160 and widen by 30 px a step to 790 on each
        // side, 1580 apart. That is almost eight times the start, so reading exactly 4 shows the
        // zoom stops there.
        for (float half = 100; half <= 800; half += 30) {   // 200 px spread to 1600
            Fingers.touch(view, MotionEvent.ACTION_MOVE, 160 - half, 150, 160 + half, 150);
        }
        // Fingers lift at the last positions, 790 each side, so the release adds no movement.
        Fingers.touch(view, MotionEvent.ACTION_POINTER_UP, 160 - 790, 150, 160 + 790, 150);
        Fingers.touch(view, MotionEvent.ACTION_UP, 160 - 790, 150);
        assertEquals(4, scale(view) / fit, 0.01);

        // The second pinch starts at 160 - 800 and 160 + 800 and closes to 220 apart, about a
        // seventh. From 4 that would give about 0.55, so reading 1 shows the lower bound.
        Fingers.touch(view, MotionEvent.ACTION_DOWN, -640, 150);
        Fingers.touch(view, MotionEvent.ACTION_POINTER_DOWN, -640, 150, 960, 150);
        for (float half = 800; half >= 100; half -= 30) {   // and back
            Fingers.touch(view, MotionEvent.ACTION_MOVE, 160 - half, 150, 160 + half, 150);
        }
        assertEquals(1, scale(view) / fit, 0.01);
    }

    private static float scale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void deleteYesRemovesFileRowAndCell() throws Exception {
        GridView grid = openCreations();
        // Yes on cell 0, the newer file, deletes its file and media row and removes the cell,
        // leaving the older file as item 0.
        answerDelete(grid, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertEquals(0, mediaRows(newer));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteNoOrOfAGoneFileKeepsTheCell() throws Exception {
        GridView grid = openCreations();
        answerDelete(grid, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertEquals(1, mediaRows(newer));
        assertEquals(2, grid.getAdapter().getCount());
        // No changes nothing and shows no toast at all.
        assertNull(ShadowToast.getLatestToast());

        // With the file already gone, yes still toasts success, but the cell and the media row
        // stay.
        older.delete();
        answerDelete(grid, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, mediaRows(older));
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
    }
}
