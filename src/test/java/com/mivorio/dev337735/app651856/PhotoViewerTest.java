/*
 * Robolectric tests of the photo viewer, Gallery98845_Content, which is opened either with the
 * intent that a thumbnail tap on the index produces (built by Screens) or with a bare intent that
 * carries no position. open() clears Glide's singleton before each build and stores both the
 * controller and the activity. page() and pageTitle() read whichever PhotoViewerFragment is
 * current, so the checks follow the pager after swipes and recreation. Where the result arrives
 * through the main looper, as with pager scrolls and broadcasts, the test idles that looper before
 * it asserts.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Kept so a test can call recreate(); the activity it returns afterwards is a new instance, so
     * viewer must be read from it again.
     */
    private ActivityController<Gallery98845_Content> controller;
    private Gallery98845_Content viewer;

    /**
     * Replaces both fields, so it must run before page() or any other use of viewer.
     */
    private void open(Intent intent) throws Exception {
        // Glide is one per process; each test has an application of its own.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Nulling the static field makes the next Glide use build a fresh instance against the
        // current application rather than keep one from an earlier test.
        glide.set(null, null);
        // setup() drives the activity through create, start and resume, so the pager and its first
        // pages exist before the test reads them.
        controller = Robolectric.buildActivity(Gallery98845_Content.class, intent).setup();
        viewer = controller.get();
    }

    private View page() {
        // Asks the adapter for the item at the pager's current position and takes its view; the
        // cast holds only while the adapter yields PhotoViewerFragment pages.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, viewer.pager.getCurrentItem())).getView();
    }

    private String pageTitle() {
        return ((TextView) page().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void opensAtTheTappedPhotoWithItsPhotoTitleAndCaption() throws Exception {
        open(Screens.viewerIntent(2));
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", pageTitle());
        assertEquals("A plain blue photo", ((TextView) page().findViewById(R.id.caption)).getText().toString());
        ImageView photo = page().findViewById(R.id.photo);
        // Glide decodes off the main thread, so this polls up to 500 times, sleeping and idling 10
        // ms each round, until the drawable lands.
        Screens.awaitDrawable(photo);
        // Decoded through Glide with GlideConfiguration's format, not Glide's default RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void opensAtTheFirstPhotoWithoutAPosition() throws Exception {
        // No position extra is given, so the viewer must fall back to the first photo, index 0.
        open(new Intent(Robolectric.setupActivity(Main.class), Gallery98845_Content.class));
        assertEquals(0, viewer.pager.getCurrentItem());
        assertEquals("Red", pageTitle());
    }

    @Test
    public void swipingSelectsTheNextPhoto() throws Exception {
        open(Screens.viewerIntent(0));
        // The scroll is posted rather than finished at once, so the looper is idled before current
        // item 1 is read.
        viewer.pager.arrowScroll(View.FOCUS_RIGHT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", pageTitle());
    }

    @Test
    public void captionsHideAndShowFadingOnTheCurrentPageAndSurviveRecreation() throws Exception {
        open(Screens.viewerIntent(1));
        // Looked up before recreation because this view belongs to the activity that recreate()
        // destroys; later checks look the view up again.
        View captions = page().findViewById(R.id.captions);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, captions.getVisibility());
        // A non-null animation shows that the hide fades out instead of switching off at once.
        assertNotNull(captions.getAnimation());

        // The hidden state must come back through the saved instance state, because recreate()
        // builds a new activity and new pages.
        controller.recreate();
        viewer = controller.get();
        assertEquals(View.GONE, page().findViewById(R.id.captions).getVisibility());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page().findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void shareOffersTheCurrentPhotosProviderUri() throws Exception {
        open(Screens.viewerIntent(3));
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Share is wrapped in a chooser, so the send intent is the chooser's EXTRA_INTENT and not
        // the started intent itself.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Position 3 is amber.jpg; its uri is the provider authority followed by Screens.FOLDER
        // and the file name.
        assertEquals(Uri.parse("content://com.mivorio.dev337735.app651856.provider.FileAssetProvider/" + Screens.FOLDER + "amber.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperFromTheContextMenuSavesThePhotoAndOffersTheSetAsChooser() throws Exception {
        // Grants write storage and registers a MediaStore provider; the save to Pictures below
        // needs both.
        Screens.allowSavingPhotos();
        open(Screens.viewerIntent(1));
        // Item 0 of the menu that a long press on the current page builds.
        viewer.onContextItemSelected(Screens.contextItem(page(), 0));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Piano/wallpaper.jpg").exists());
        Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void wallpaperChangedToastFollowsOnlyAChangeTheViewerStarted() throws Exception {
        Screens.allowSavingPhotos();
        open(Screens.viewerIntent(0));
        // The viewer has started no wallpaper change yet, so this broadcast must not raise a
        // toast.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // No app takes the set-as chooser and there is no fallback screen: the viewer sets it itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After the viewer sets the wallpaper itself, the same broadcast must now produce the
        // success toast.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFinishesTheViewer() throws Exception {
        open(Screens.viewerIntent(0));
        // true means the home item was consumed, and finishing the activity is what takes the user
        // up.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(viewer.isFinishing());
    }
}
