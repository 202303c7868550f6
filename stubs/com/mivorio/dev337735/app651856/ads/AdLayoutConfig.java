/*
 * Stand-in for the ad service's layout settings: no ad is shown, so the ad area stays hidden.
 */
package com.mivorio.dev337735.app651856.ads;

import android.view.View;

public final class AdLayoutConfig {

    public static int visibility = View.GONE;

    private AdLayoutConfig() {
    }
}
