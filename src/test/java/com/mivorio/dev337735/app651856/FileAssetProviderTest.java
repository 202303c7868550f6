/*
 * Exercises the app's FileAssetProvider through the ContentResolver. A query returns a bundled
 * photo's name, size and MIME type. Plain and typed opens both return exactly the asset's bytes. A
 * file that does not exist raises FileNotFoundException carrying the app's unable_to_open_file
 * message. Expected bytes and sizes are read straight from the assets, so the checks hold whatever
 * the photos contain.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * A content URI is this authority followed by the asset path, such as Screens.FOLDER plus
     * green.jpg.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev337735.app651856.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(Screens.FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void answersAQueryWithNameSizeAndType() throws Exception {
        try (Cursor cursor = resolver.query(Uri.parse(AUTHORITY + Screens.FOLDER + "green.jpg"), null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("green.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
    }

    @Test
    public void opensThePhotosBytes() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + Screens.FOLDER + "blue.jpg");
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r"); InputStream in = fd.createInputStream()) {
            assertArrayEquals(asset("blue.jpg"), in.readAllBytes());
        }
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null); InputStream in = fd.createInputStream()) {
            assertArrayEquals(asset("blue.jpg"), in.readAllBytes());
        }
    }

    @Test
    public void aMissingFileIsNotFoundWithTheAppsMessage() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + Screens.FOLDER + "missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            // Reached only when opening the file throws nothing.
            fail();
        } catch (FileNotFoundException e) {
            // The expected message is the resource formatted with the whole requested URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}
