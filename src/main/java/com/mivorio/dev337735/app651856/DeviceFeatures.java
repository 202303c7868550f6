package com.mivorio.dev337735.app651856;

import android.app.WallpaperManager;

public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    /**
     * True when this device has no wallpaper or its policy forbids setting it.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
