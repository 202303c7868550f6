/*
 * Stand-in for the ad service, which is not part of this project: it loads and shows no ad.
 */
package com.mivorio.dev337735.app651856;

public final class ContentAdManager {

    private ContentAdManager() {
    }

    public static void loadContentAd() {
    }

    public static void onActivityCreated() {
    }
}
