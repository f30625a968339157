/*
 * Robolectric tests of the home screen. The first checks that its buttons read Camera, Gallery and
 * My Creations. The second shows that the gallery picker leads to the editor only on an OK result:
 * it follows a 200x100 red PNG, given as a file: Uri, through onActivityResult into MainActivity,
 * where it arrives scaled to 1100x550 with capture unclickable.
 */
package com.telroDor.beggarphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsItsThreeControls() {
        StartMain_Activity home = StartApp.start();
        assertEquals("Camera", ((Button) home.findViewById(R.id.camera_Bt)).getText().toString());
        assertEquals("Gallery", ((Button) home.findViewById(R.id.gallery_Bt)).getText().toString());
        assertEquals("My Creations", ((Button) home.findViewById(R.id.mycreation_Bt)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mycreation_Bt).getVisibility());
    }

    @Test
    public void galleryPickOpensTheEditorOnTheScaledPictureAndACancelStaysHome() throws Exception {
        StartMain_Activity home = StartApp.start();
        home.findViewById(R.id.gallery_Bt).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // A cancelled pick with null data must start nothing, matching the result and null checks
        // in onActivityResult.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.gallery_Bt).performClick();
        pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker is aimed at the media store's external image collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        File picture = Pictures.write("landscape.png", 200, 100, Color.RED);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        MainActivity editor = StartApp.follow(home, MainActivity.class);

        Bitmap shown = EditorTest.shownBitmap(editor.findViewById(R.id.image));
        // Width 200 scaled to 1100 keeps the 2:1 ratio, so the height is 550; (500, 300) lies
        // inside and stays red.
        assertEquals(1100, shown.getWidth());
        assertEquals(550, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(500, 300));
        // Unlike the camera path, capture is not clickable on a picked picture.
        assertFalse(editor.findViewById(R.id.capture).isClickable());
    }
}
