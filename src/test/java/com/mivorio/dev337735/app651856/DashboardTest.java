/*
 * Runs the launcher screen under Robolectric and checks its share menu item, the first section's
 * tap, and the grid's span count in portrait and in a wide landscape configuration.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Each test gets a freshly created dashboard, as JUnit builds a new test instance for every
     * method.
     */
    private final Main dashboard = Robolectric.setupActivity(Main.class);

    private int spanCount() {
        RecyclerView grid = dashboard.findViewById(R.id.recycler);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    public void shareOffersTheAppAsText() {
        shadowOf(dashboard).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND in EXTRA_INTENT, and that intent carries the type
        // and the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Gallery"));
        // ShareHelper ends the store address with id= and the package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.mivorio.dev337735.app651856"));
    }

    @Test
    public void tappingTheSectionOpensThePhotoIndex() {
        RecyclerView grid = dashboard.findViewById(R.id.recycler);
        grid.getChildAt(0).performClick();
        // The first grid entry maps to Gallery98845, which openSection starts by class name.
        assertEquals(Gallery98845.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void portraitKeepsTheDefaultSpan() {
        // Two is the span MivorioRecyclerActivity passes, kept on a portrait display.
        assertEquals(2, spanCount());
    }

    @Test
    @Config(qualifiers = "w1200dp-h720dp-land-mdpi")
    public void widerScreensTakeTheSpanClosestToThePortraitCellWidth() {
        // Reference 720 and span 2 give 360; 1200 wide gives 600, 400, 300 for spans 2, 3, 4.
        assertEquals(3, spanCount());
    }
}
