/*
 * Content provider that serves files packed in the app's assets, using the URI path without its
 * leading slash as the asset name. The two open methods return an AssetFileDescriptor from
 * AssetManager.openFd. query reports one row holding the name, the size when known, the MIME type
 * and a data column. Every file is reported as image/jpeg, and inserts, updates and deletes change
 * nothing.
 */
package com.mivorio.dev337735.app651856;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every open and query call.
     */
    private AssetManager assetManager;

    /**
     * Formats the unable-to-open string with the URI through the application instance rather than
     * the provider's own context.
     */
    private static String getOpenErrorMessage(Uri uri) {
        Context context = MivorioApplication.getInstance();
        return context.getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Get the file name and path
        String path = uri.getPath().substring(1);
        // Throw exception if there is no path
        if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        // Attempt to open the file
        try {
            // A URI path of /images/a.jpg becomes the asset name images/a.jpg. openFd only works
            // for assets stored uncompressed in the APK; a compressed or absent asset throws
            // IOException, which is reported as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException ex) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    /**
     * Same lookup as openAssetFile; the MIME filter and the options are not consulted.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Get the file name and path
        String path = uri.getPath().substring(1);
        // Throw exception if there is no path
        if (path == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        // Attempt to open the file
        try {
            return assetManager.openFd(path);
        } catch (IOException ex) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        //Get path
        String path = uri.getPath().substring(1);
        //Open file descriptor
        long fileSize = 0;
        // fileSize stays 0 when the asset cannot be opened, which also drops the size column
        // below.
        if (path != null) {
            try {
                // Opened only to read its length and closed right away; failures to open or close
                // are ignored.
                AssetFileDescriptor fd = assetManager.openFd(path);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // Return a cursor for projected file details
        String[] cols;
        // The size is omitted rather than reported as 0, so a zero-length asset also appears
        // without a size.
        if (fileSize == 0) {
            cols = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        } else {
            cols = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        if (fileSize == 0) {
            // Both the display name and the data column hold the last path segment, e.g. a.jpg.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment() });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
