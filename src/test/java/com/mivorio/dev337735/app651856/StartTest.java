package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheDashboard() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(MivorioActivity.class), launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        TextView section = (TextView) grid.getChildAt(0);
        System.out.println(activity.getClass().getSimpleName() + " is up: \"" + activity.getSupportActionBar().getTitle() + "\", grid lists \"" + section.getText() + "\"");
        assertEquals("Photos", section.getText().toString());
    }
}
