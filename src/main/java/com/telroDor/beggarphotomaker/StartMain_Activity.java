/*
 * Routes the three home buttons. The camera button clears isGalleryPick and opens MainActivity at
 * once. The gallery button asks the media picker for an image and opens MainActivity only when a
 * picture comes back. The creations button opens MyCreation_Activity. A picked picture reaches the
 * editor through the static AppState.galleryUri together with isGalleryPick, so both are set
 * before MainActivity starts.
 */
package com.telroDor.beggarphotomaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.telroDor.beggarphotomaker.utils.AppState;

/**
 * Home screen: opens the editor on the camera or on a picture picked from the gallery, or the
 * saved creations.
 */
public class StartMain_Activity extends Activity implements OnClickListener {

    /** True when the editor is to show a picked picture instead of the camera. */
    public static boolean isGalleryPick;
    /**
     * Request code that ties the picker's answer in onActivityResult back to the gallery button.
     */
    private static final int GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_main);
        findViewById(R.id.camera_Bt).setOnClickListener(this);
        findViewById(R.id.gallery_Bt).setOnClickListener(this);
        findViewById(R.id.mycreation_Bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_Bt:
                // Reset here because the flag is static and would otherwise stay true after an
                // earlier gallery pick.
                isGalleryPick = false;
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.gallery_Bt:
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                break;
            case R.id.mycreation_Bt:
                startActivity(new Intent(this, MyCreation_Activity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with null data, starts nothing and leaves the home screen
        // as it is.
        if (requestCode == GALLERY && resultCode == RESULT_OK && data != null) {
            AppState.galleryUri = data.getData();
            isGalleryPick = true;
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
