/*
 * Static fields that the screens write and read across activities, plus a helper that scales a
 * bitmap to a width while keeping its proportions.
 */
package com.telroDor.beggarphotomaker.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State shared between the screens through static fields.
 */
public class AppState {
    /** The picture picked on the home screen, read when the editor opens on a gallery pick. */
    public static Uri galleryUri;
    public static boolean imageSaved;
    public static boolean fromEditor;
    public static Bitmap selectedSticker;

    /**
     * Scales to the given width, the height in proportion: 2000x1000 at 1100 gives 1100x550.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        // The float cast keeps the fraction until rounding: 3x2 at width 100 gives 2*100/3 =
        // 66.67, rounded to 67.
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
