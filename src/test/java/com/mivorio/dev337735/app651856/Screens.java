package com.mivorio.dev337735.app651856;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Opens the app's screens the way a user does, from the launcher, and reads their menus. */
final class Screens {

    static final String FOLDER = "Gallery98845/gallery_651856_337735_98845/";

    private Screens() {
    }

    /** Storage granted, and a MediaStore that records file paths, as the wallpaper flow needs. */
    static void allowSavingPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    static Gallery98845 openIndex() {
        Main dashboard = Robolectric.setupActivity(Main.class);
        RecyclerView sections = dashboard.findViewById(R.id.recycler);
        sections.getChildAt(0).performClick();
        return Robolectric.buildActivity(Gallery98845.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The viewer as a tap on the index's thumbnail at position opens it. */
    static Intent viewerIntent(int position) {
        Gallery98845 index = openIndex();
        RecyclerView grid = index.findViewById(R.id.recycler);
        grid.getChildAt(position).performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    /** The item at index of the context menu that a long press on view opens. */
    static MenuItem contextItem(View view, int index) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu.getItem(index);
    }

    static void awaitDrawable(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
