// Stand-in for the phone's asset listing, applied to every run through robolectric.properties:
// Robolectric's AssetManager.list answers a folder's whole subtree ("beggars/1.png" under
// "stickers"), where a phone answers the folder's own entries ("beggars"), as the sticker screen
// expects.
package com.telroDor.beggarphotomaker.host;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

@Implements(AssetManager.class)
public class AssetListStandIn extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] subtree = ShadowArscAssetManager10.nativeList(ptr, path);
        if (subtree == null) return null;
        // Several subtree paths share one first segment, so the set keeps each once, in the order
        // Robolectric listed them.
        Set<String> entries = new LinkedHashSet<>();
        for (String entry : subtree) {
            entries.add(entry.split("/", 2)[0]);
        }
        return entries.toArray(new String[0]);
    }
}
