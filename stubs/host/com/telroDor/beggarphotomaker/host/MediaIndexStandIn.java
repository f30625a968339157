// Stand-in for the phone's media index (the "media" provider), a part of the phone's system that
// is not rebuilt here. It keeps image rows in memory: insert keeps the values, "_data" included,
// and answers content://media/external/images/media/<id>; a query answers the columns asked for,
// of one row when the Uri ends in its id; a delete with "_data=?" removes the rows with that path
// and answers their count.
package com.telroDor.beggarphotomaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaIndexStandIn extends ContentProvider {
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        rows.put(id, new ContentValues(values));
        // The answer always names external images, whatever Uri was given.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, ContentValues> row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.getValue().get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Map.Entry<Long, ContentValues>> gone = matching(uri, selection, selectionArgs);
        for (Map.Entry<Long, ContentValues> row : gone) {
            rows.remove(row.getKey());
        }
        return gone.size();
    }

    /** The rows the Uri's id (when it ends in one) and a "_data=?" selection (when given) name. */
    private List<Map.Entry<Long, ContentValues>> matching(Uri uri, String selection,
            String[] selectionArgs) {
        // Any other selection throws, where the real provider accepts any SQL where clause.
        if (selection != null && !selection.equals(MediaStore.MediaColumns.DATA + "=?")) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        List<Map.Entry<Long, ContentValues>> found = new ArrayList<>();
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            if ((id == null || id.equals(row.getKey())) && (selection == null
                    || selectionArgs[0].equals(row.getValue().getAsString(MediaStore.MediaColumns.DATA)))) {
                found.add(row);
            }
        }
        return found;
    }

    @Override
    public String getType(Uri uri) {
        // Answers null, where the real media provider gives a MIME type such as image/jpeg.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws, where the real provider updates the matching rows and answers their count.
        throw new UnsupportedOperationException("update");
    }
}
