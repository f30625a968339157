// Stand-in for the phone's camera, a device that is not rebuilt here: a Robolectric shadow of
// android.hardware.Camera, applied to every run through robolectric.properties. Its parameters
// report what a phone camera reports, and takePicture hands the JPEG callback a real JPEG: the
// bytes of the file named by the system property camera.picture, else a plain grey frame at the
// current picture size. Camera.open() answers null on a phone without a back camera.
package com.telroDor.beggarphotomaker.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject private Camera realCamera;
    private boolean phoneParameters;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (!phoneParameters) {
            parameters.set("picture-size-values", "1600x1200,1280x960,640x480");
            parameters.set("preview-size-values", "1280x960,800x480,640x480");
            parameters.set("focus-mode-values", "auto,continuous-picture,infinity");
            parameters.setPictureSize(1280, 960);
            parameters.setPreviewSize(800, 480);
            phoneParameters = true;
        }
        return parameters;
    }

    @Implementation
    protected static Camera open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < getNumberOfCameras(); id++) {
            getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return open(id);
        }
        return null;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        // This calls the callbacks at once on the calling thread and never calls raw, where a
        // phone camera posts them later through its event handler and also calls raw, with null
        // data when no raw buffer was given.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(jpegBytes(), realCamera);
        }
    }

    private byte[] jpegBytes() {
        String picture = System.getProperty("camera.picture");
        try {
            if (picture != null) {
                return Files.readAllBytes(Paths.get(picture));
            }
        } catch (IOException e) {
            throw new IllegalStateException("camera.picture cannot be read: " + picture, e);
        }
        Camera.Size size = getParameters().getPictureSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpegStream);
        return jpegStream.toByteArray();
    }
}
