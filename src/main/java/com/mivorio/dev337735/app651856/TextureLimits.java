package com.mivorio.dev337735.app651856;

/**
 * The largest bitmap a hardware canvas takes, recorded by MaxTextureSizeLinearLayout; 0 until known.
 */
public final class TextureLimits {

    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
