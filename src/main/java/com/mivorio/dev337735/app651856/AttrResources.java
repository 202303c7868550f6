package com.mivorio.dev337735.app651856;

public final class AttrResources {

    private AttrResources() {
    }

    public static final class Styleable {

        /** 0 aspectScale (flags), 1 heightRatio, 2 targetView, 3 widthRatio. */
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
