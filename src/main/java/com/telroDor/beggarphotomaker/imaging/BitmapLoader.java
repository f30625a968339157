/*
 * Loads an image file into a bitmap in two steps. decodeSampled reads only the stored size, picks
 * a power-of-two sample size for the target, and decodes the smaller image. applyExifRotation then
 * turns a bitmap to match the file's EXIF orientation and returns a mutable copy. Each method
 * reads the file again, and returns null when an IOException is caught before its result is
 * assigned.
 */
package com.telroDor.beggarphotomaker.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {
    /**
     * Arguments are height before width. When the source is at least the target size, the result
     * stays at least the target size in both dimensions.
     */
    public static Bitmap decodeSampled(final File file, final int targetH, final int targetW) {
        Bitmap sampledBitmap = null;

        try {

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels, so a
            // second stream is opened for the real decode.
            bitmapOptions.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
            boundsStream.close();

            int scaleFactor = 1;


            // Example: a 4000x3000 image with target 1000 wide and 750 high doubles to 2, then 4.
            // It stops because 4000/4/2 is below 1000, so the decode is about 1000x750.
            while ((bitmapOptions.outWidth / scaleFactor / 2 >= targetW)
                    && (bitmapOptions.outHeight / scaleFactor / 2 >= targetH))
                scaleFactor *= 2;

            BitmapFactory.Options finalBitmapOptions = new BitmapFactory.Options();
            finalBitmapOptions.inSampleSize = scaleFactor;

            FileInputStream pixelStream = new FileInputStream(file);
            sampledBitmap = BitmapFactory.decodeStream(
                    pixelStream, null, finalBitmapOptions);
            pixelStream.close();


        } catch (IOException e) {

        }

        return sampledBitmap;
    }

    /**
     * Static state shared by all callers, overwritten with the input bitmap's size on each
     * applyExifRotation call.
     */
    static int sourceWidth, sourceHeight;

    public static Bitmap applyExifRotation(final File file, Bitmap intermediateBitmap) {
        Bitmap rotatedBitmap = null;

        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            int rotationInDegrees = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    // The value 1 stays under the rotation threshold below, so normal orientation
                    // is left unturned, like unmatched orientations, which keep 0.
                    rotationInDegrees = 1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationInDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationInDegrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationInDegrees = 270;
                    break;
            }

            Matrix bitmapTransform = new Matrix();


            sourceWidth = intermediateBitmap.getWidth();
            sourceHeight = intermediateBitmap.getHeight();

            if (rotationInDegrees > 1) {
                bitmapTransform.preRotate(rotationInDegrees);
                intermediateBitmap = Bitmap.createBitmap(intermediateBitmap, 0, 0,
                        sourceWidth, sourceHeight, bitmapTransform, false);
            }


            // A mutable ARGB_8888 copy is returned whether or not a rotation happened.
            rotatedBitmap = intermediateBitmap.copy(Bitmap.Config.ARGB_8888, true);

        } catch (IOException e) {


        }

        return rotatedBitmap;
    }
}
