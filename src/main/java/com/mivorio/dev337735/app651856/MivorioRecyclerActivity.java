/*
 * Shows the dashboard layout with a grid that lists sections, and opens the tapped section's
 * activity. onCreate runs setupActivity first, and only then looks up the grid, so the grid gets
 * its layout manager and adapter only when the content view was set and contains it. Section class
 * names and titles come from two parallel string arrays, and each name is resolved against the
 * package name at tap time.
 */
package com.mivorio.dev337735.app651856;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose grid lists the app's sections; tapping one opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    /**
     * One checker serves every instance; it allows only the product "none", which is what this
     * screen asks for.
     */
    private static final MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Two is the span for a portrait display; DashboardTest shows ColumnGridLayoutManager
            // choosing three on a wide landscape screen.
            recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
            recyclerView.setAdapter(new SectionAdapter());
        }
    }

    /** The dashboard classes, relative to the application package. */
    protected String[] getDashboardClassNames() {
        return getResources().getStringArray(R.array.dashboard_classes);
    }

    /** The sections' classes, relative to the application package. */
    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.dashboard_section_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean isAccessAllowed() {
        return accessChecker.isAllowed(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private void openSection(String className) {
        try {
            // The entry's name is joined to the package name, so an entry naming Gallery98845
            // opens that class in this package; a name with no matching class is caught below and
            // nothing opens.
            ActivityLauncher.start(this, new Intent(this, Class.forName(getPackageName() + "." + className)));
        } catch (ClassNotFoundException e) {
            // A section whose class is not present opens nothing.
        }
    }

    private final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classNames = getActivityClasses();
        /**
         * Titles are matched to class names by index, so both arrays need the same order and at
         * least as many titles as class names; getItemCount follows the class names.
         */
        private final String[] titles = getResources().getStringArray(R.array.dashboard_section_titles);

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_entry, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(titles[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so a tap
                    // opens the entry the holder shows now.
                    openSection(classNames[holder.getAdapterPosition()]);
                }
            });
        }
    }
}
