/*
 * Builds the intent that shares the app as text: the subject is the app's name, and the body is
 * the share_app_text resource filled with that name and a Play Store address built from the
 * package name.
 */
package com.mivorio.dev337735.app651856;

import android.app.Activity;
import android.content.Intent;

public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * A chooser around a plain-text ACTION_SEND that names the app and its store address.
     */
    public static Intent createShareIntent(Activity activity) {
        String storeUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), storeUrl));
        return Intent.createChooser(shareIntent, activity.getString(R.string.share_using));
    }
}
