/*
 * Lists the PNG files in the external-storage folder named by the app_name string and shows them
 * in a grid, newest first. It passes their absolute paths to GalleryAdapter along with the
 * process-wide ImageLoader. This screen gives the loader default settings only if nothing has set
 * it up yet.
 */
package com.telroDor.beggarphotomaker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telroDor.beggarphotomaker.adapter.GalleryAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of the PNGs that the editor saved into the app_name folder of external storage, newest
 * first.
 */
public class MyCreation_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // isInited tells whether other code already configured the singleton, so the default
        // configuration is applied only when no earlier setup exists.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        ArrayList<String> paths = new ArrayList<String>();
        File[] files = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder is missing or can't be read, and the grid is then
        // simply empty.
        if (files != null) {
            // The comparator reads b before a, so larger timestamps sort first: files stamped
            // 2000000 and 1000000 list in that order. Sorting happens before the PNG filter, so
            // other entries are just skipped afterwards.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                if (file.getName().endsWith(".png")) paths.add(file.getAbsolutePath());
            }
        }
        GridView grid = findViewById(R.id.mycreation_gd);
        grid.setAdapter(new GalleryAdapter(this, paths, imageLoader));
    }
}
