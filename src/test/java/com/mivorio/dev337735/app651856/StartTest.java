/*
 * Finds the MAIN/LAUNCHER activity through PackageManager instead of naming a class, builds it
 * with Robolectric, and checks the dashboard it shows: an action bar that is visible, a
 * DetachingRecyclerView laid out by ColumnGridLayoutManager whose first cell reads "Photos", and
 * an ad area that stays hidden.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheDashboard() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass fails at once with ClassCastException if the launcher activity does not
        // extend MivorioActivity.
        MivorioActivity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(MivorioActivity.class), launch).setup().get();

        RecyclerView grid = activity.findViewById(R.id.recycler);
        TextView section = (TextView) grid.getChildAt(0);
        // Prints a one-line summary for whoever reads the test output; nothing checks it.
        System.out.println(activity.getClass().getSimpleName() + " is up: \"" + activity.getSupportActionBar().getTitle() + "\", grid lists \"" + section.getText() + "\"");
        assertTrue(activity.getSupportActionBar().isShowing());
        // Checks the concrete types, not just RecyclerView, because the layout must inflate these
        // custom classes.
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals("Photos", section.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
