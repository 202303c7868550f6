package com.mivorio.dev337735.app651856;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The theme an activity runs with: its own from the manifest, else the application's.
     */
    public static int getThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                return context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the application's theme.
            }
        }
        return context.getApplicationInfo().theme;
    }
}
