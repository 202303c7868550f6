package com.mivorio.dev337735.app651856;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.mivorio.dev337735.app651856.ads.AdLayoutConfig;

/**
 * Base of the app's screens. Subclasses call setupActivity() after super.onCreate and before they
 * look up their views.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract boolean isAccessAllowed();

    protected abstract void setContentLayout();

    protected boolean isFullscreen() {
        return false;
    }

    protected boolean isDetailView() {
        return false;
    }

    protected int getStyleId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Finishes the screen when access is refused; otherwise applies the style, sets the layout,
     * the title and the action bar, and updates the content ad.
     */
    protected void setupActivity() {
        if (!isAccessAllowed()) {
            finish();
            return;
        }
        getTheme().applyStyle(getStyleId(), true);
        if (isFullscreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailView()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        updateContentAd();
    }

    public void updateContentAd() {
        View contentAdLayout = findViewById(R.id.contentAdLayout);
        if (contentAdLayout != null) {
            contentAdLayout.setVisibility(AdLayoutConfig.visibility);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionsMenuHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The app has no billing: only the product "none" is allowed, as it needs no purchase.
     */
    public static class AccessChecker {

        public boolean isAllowed(Context context, String product) {
            return "none".equals(product);
        }
    }
}
