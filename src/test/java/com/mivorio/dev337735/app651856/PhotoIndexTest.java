/*
 * Opens the photo index from the dashboard before each test. It checks the index's grid, its
 * thumbnail cache, the viewer launch, the context menu's share and set-as-wallpaper actions, and
 * Up. The wallpaper tests cover storage permission granted, refused, and asked for only after an
 * explanation.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * Listed in grid order, so a child index names a photo: 0 is red, 1 green, 2 blue.
     */
    private static final String[] PHOTOS = { "red.jpg", "green.jpg", "blue.jpg", "amber.jpg" };

    private Gallery98845 index;
    private RecyclerView grid;

    @Before
    public void openIndexFromDashboard() {
        index = Screens.openIndex();
        grid = index.findViewById(R.id.recycler);
    }

    @Test
    public void showsASquareThumbnailOfEachPhoto() throws Exception {
        assertEquals(PHOTOS.length, grid.getChildCount());
        for (int i = 0; i < PHOTOS.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails decode in a ThumbnailTask, so the drawable must have arrived before it is
            // checked.
            Screens.awaitDrawable(thumbnail);
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
            assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
            // A cleared tag shows onPostExecute applied the thumbnail to this very view.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void imageCacheDecodesAScaledThumbnailOnAMissAndAnswersAHit() throws Exception {
        // Clearing the private singleton gives this test a new, empty cache, so the first lookup
        // misses even if another test already cached red.jpg.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ImageCache cache = ImageCache.getInstance(index);
        String path = Screens.FOLDER + "red.jpg";
        ImageView view = new ImageView(index);
        view.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
        // The tag differs from the path, so the finished task caches the thumbnail but does not
        // set it on the view.
        view.setTag("a photo bound since");

        ThumbnailTask miss = new ThumbnailTask(view, path);
        assertNull(cache.getBitmap(path, miss));
        // Waits for the background decode; idling the main looper then runs onPostExecute.
        miss.get(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());

        ThumbnailTask hit = new ThumbnailTask(view, path);
        // 64x48 halved while both sides stay at least 16.
        assertEquals(32, cache.getBitmap(path, hit).getBitmap().getWidth());
        // On a hit the cache returns the drawable without executing the task, which stays pending.
        assertEquals(AsyncTask.Status.PENDING, hit.getStatus());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery98845_Content.class.getName(), intent.getComponent().getClassName());
        // The viewer receives the tapped position as index_position; the -1 default shows up only
        // when the extra is missing.
        assertEquals(2, intent.getIntExtra("index_position", -1));
    }

    @Test
    public void contextShareOffersTheProviderUri() {
        // Context item 1 shares and item 0 sets as wallpaper; grid child 1 is green.jpg, which the
        // provider URI must name.
        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(1), 1));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.mivorio.dev337735.app651856.provider.FileAssetProvider/" + Screens.FOLDER + "green.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersTheSetAsChooser() throws Exception {
        // Without this step the action asks for storage permission instead, as the next tests
        // show.
        Screens.allowSavingPhotos();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Piano");

        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(2), 0));
        assertArrayEquals(assetBytes("blue.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 1 is the first insert into the media store, as LegacyMediaStore numbers rows; the
        // chooser gets that MediaStore URI.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());

        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(0), 0));
        // wallpaper.jpg now exists, so the second copy takes the free name wallpaper1.jpg.
        assertArrayEquals(assetBytes("red.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
    }

    /**
     * Reads an asset's bytes to compare with the copied file.
     */
    private byte[] assetBytes(String name) throws Exception {
        try (InputStream in = index.getAssets().open(Screens.FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void setAsWallpaperAsksForStorageAndDoesNothingWhenRefused() {
        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(1), 0));
        // 2 is the request code the index uses when it asks for storage.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(index).getNextStartedActivity(); // the platform's permission screen

        index.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        // With the permission denied, no chooser starts and no file is written.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Piano/wallpaper.jpg").exists());
    }

    @Test
    public void setAsWallpaperExplainsBeforeAskingWhenThePlatformWantsIt() {
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        index.onContextItemSelected(Screens.contextItem(grid.getChildAt(1), 0));
        // When a rationale is due, the dialog comes first and no request is made yet.
        assertNull(shadowOf(index).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's handling queued on the main looper before checking for the request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void upFinishesTheIndex() {
        // The manifest names the dashboard as the index's parent, so the bar shows the up arrow.
        assertTrue((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // OptionsMenuHandler takes home, finishes the screen and reports the item as handled.
        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(index.isFinishing());
    }
}
