/*
 * Decodes the file named by the ImagePath extra into the ZoomImageView. When the share button is
 * tapped, it sends that same file through a chooser as an ACTION_SEND typed image/png, with the
 * app name as subject. The path is read once and captured by the listener, so the file shared is
 * the one on screen.
 */
package com.telroDor.beggarphotomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telroDor.beggarphotomaker.utils.ZoomImageView;

import java.io.File;

/**
 * Shows one saved picture, given by the "ImagePath" extra, with pinch zoom, and shares it.
 */
public class SharefromMyCreation_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_from_my_creation);
        final String imagePath = getIntent().getStringExtra("ImagePath");
        ((ZoomImageView) findViewById(R.id.share_Ziv)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.share_Bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.setType("image/png");
                // The stream is a file: scheme Uri built from the same path, and that Uri is what
                // the receiving app is given.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        });
    }
}
