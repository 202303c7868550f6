package com.mivorio.dev337735.app651856;

import android.app.Activity;
import android.view.MenuItem;

public final class OptionsMenuHandler {

    private OptionsMenuHandler() {
    }

    /**
     * Up (home) finishes the screen, which returns to the one that opened it. Returns false for any
     * other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
