/*
 * Base screen for dashboard activities, where subclasses decide whether to hide the action bar and
 * whether to request a content ad. On creation it either hides the action bar or records its own
 * position in the dashboard class list, then notifies ContentAdManager. The options menu always
 * gains a share action. Item clicks go to the share intent, then OptionsMenuHandler, then the
 * default handling.
 */
package com.mivorio.dev337735.app651856;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this activity's class among getDashboardClassNames(); it stays -1 while unknown
     * or when the class is not listed.
     */
    int dashboardIndex = -1;

    private ImageView logoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Should we display an action bar?
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (dashboardIndex == -1) {
            // Work out which dashboard class this activity is
            String[] classNames = getDashboardClassNames();
            // Listed names are relative to the package, so each is compared as package name plus
            // "." plus the entry; the first match wins.
            String cName = getClass().getName();
            String prefix = getPackageName() + ".";
            int clsIndex = -1;
            for (int index = 0, classNamesLength = classNames.length; index < classNamesLength; index++) {
                String className = classNames[index];
                if (cName.equals(prefix + className)) {
                    clsIndex = index;
                    break;
                }
            }
            dashboardIndex = clsIndex;
        }

        // Are we supposed to display a content ad?
        if (hasContentAd()) {
            ContentAdManager.loadContentAd();
        }
        // Called on every creation, whether or not an ad was requested above.
        ContentAdManager.onActivityCreated();
    }

    protected abstract boolean shouldHideActionBar();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the XML menu, so the share item appears even when no inflater is
        // available.
        MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the logo's drawables and the reference so they are not held after the activity is
        // gone.
        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView.setBackgroundDrawable(null);
            logoView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.share) {
            Intent shareIntent = ShareHelper.createShareIntent(this);
            startActivity(shareIntent);
            return true;
        }
        // Items handled neither here nor by OptionsMenuHandler fall through to the superclass.
        if (OptionsMenuHandler.handleOptionsItem(this, item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract boolean hasContentAd();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
