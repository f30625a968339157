/*
 * Writes a solid-colour bitmap of the given size to a path under external storage and returns the
 * file. A name ending in .png is written as PNG, and anything else as a quality-100 JPEG.
 */
package com.telroDor.beggarphotomaker;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image files that the tests hand to the app as a user's pictures. */
final class Pictures {
    static File write(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The name may include a subfolder, which must already exist or the FileOutputStream
        // throws.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }
}
