package com.mivorio.dev337735.app651856;

/**
 * The launcher: the dashboard, with its action bar and content ad area.
 */
public class Main extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean hasContentAd() {
        return true;
    }
}
