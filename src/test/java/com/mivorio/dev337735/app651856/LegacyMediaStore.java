/*
 * Stores inserted image paths in a list and answers queries with their row ids, which lets code
 * insert a copied file into MediaStore and look it up by path. Ids are list positions plus one, so
 * the first insert returns an id of 1.
 */
package com.mivorio.dev337735.app651856;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore as an app with legacy storage (target SDK 28) sees it: an image row may
 * carry its file's path in _data, which Robolectric's own media provider refuses.
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
        for (int i = 0; i < paths.size(); i++) {
            // Only the first selection argument is compared with each stored path; every match
            // adds a row, so a path inserted twice yields two ids.
            if (paths.get(i).equals(selectionArgs[0])) {
                cursor.addRow(new Object[] { i + 1 });
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new list size, which equals the position plus one that query returns for
        // this path.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
