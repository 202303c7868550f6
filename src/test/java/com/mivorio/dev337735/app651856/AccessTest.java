/*
 * Checks that access rules gate screens. The checker allows "none" on the dashboard. A screen
 * asking for "premium" is finished in setupActivity before any layout is set, while the photo
 * index opened from the dashboard stays open.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessTest {

    /** A screen that needs a purchase, which the app has no way to make. */
    public static class PaidScreen extends MivorioActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setupActivity();
        }

        @Override
        public String[] getActivityClasses() {
            return new String[0];
        }

        @Override
        protected String getActivityType() {
            return "Paid";
        }

        @Override
        protected String getActivityTitle() {
            return "Paid";
        }

        @Override
        protected boolean isAccessAllowed() {
            // Asks for a product other than "none", which AccessChecker refuses, so setupActivity
            // finishes this screen.
            return new AccessChecker().isAllowed(this, "premium");
        }

        @Override
        protected void setContentLayout() {
            setContentView(R.layout.photo_index_main);
        }
    }

    @Test
    public void onlyWhatNeedsNoPurchaseIsShown() {
        MivorioActivity.AccessChecker checker = new MivorioActivity.AccessChecker();
        assertTrue(checker.isAllowed(Robolectric.setupActivity(Main.class), "none"));

        PaidScreen paid = Robolectric.setupActivity(PaidScreen.class);
        assertTrue(paid.isFinishing());
        // No content view was set, so the lookup finds nothing.
        assertNull(paid.findViewById(R.id.recycler));
        assertFalse(Screens.openIndex().isFinishing());
    }
}
