/*
 * Grid layout manager that raises the column count on wide screens so each cell stays near the
 * width it would have on a reference screen. It holds the attached RecyclerView weakly and
 * recomputes the span count on attach. If the view has no width yet, the computation is deferred
 * to a one-shot global layout listener. setSpanCount keeps a copy of the count, which each
 * recomputation uses as its starting value.
 */
package com.mivorio.dev337735.app651856;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Weak, so the manager does not keep a detached RecyclerView alive. It is cleared on detach,
     * which makes computeSpanCount return its argument unchanged.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Returns the input unchanged when no view is attached, when the view is not laid out yet
     * (after scheduling a recompute), or when ScreenUtils says not to adjust.
     */
    protected final int computeSpanCount(int spanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return spanCount;
        }
        if (recyclerView.getWidth() == 0) {
            // RecyclerView is not laid out yet, span count will be computed when it is.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(recyclerView));
        } else {
            int recyclerWidth = recyclerView.getWidth();
            Context context = recyclerView.getContext();
            if (ScreenUtils.shouldAdjustColumns(context)) {
                // Target cell width: the reference width split into the base number of columns.
                int desiredPortraitThumbWidth = ScreenUtils.getReferenceWidth(context) / spanCount;
                int counter = 0;
                int lastDiff = Integer.MAX_VALUE;
                int bestSpan = spanCount;
                int bestSpanDiff = Integer.MAX_VALUE;
                // Try span counts from the default upwards, pick the one that yields
                // the closest thumbnail width to the target
                while (counter < 9) {
                    // Tries at most 9 counts, from spanCount up to spanCount + 8, and stops once
                    // the difference starts to grow. Example: reference 1080 and base 3 give a
                    // target of 360; on a 1920-wide view, 3, 4 and 5 give widths 640, 480 and 384
                    // (diffs 280, 120, 24), then 6 gives 320 with diff 40 > 24, so 5 is returned.
                    int proposedSpan = spanCount + counter;
                    int proposedWidth = recyclerWidth / proposedSpan;
                    int diff = Math.abs(proposedWidth - desiredPortraitThumbWidth);
                    if (diff < bestSpanDiff) {
                        bestSpan = proposedSpan;
                        bestSpanDiff = diff;
                    } else if (diff > lastDiff) {
                        // Trying higher span no longer helps, we're getting further
                        // from our goal.
                        return bestSpan;
                    }
                    lastDiff = diff;
                    counter++;
                }

                return bestSpan;
            }
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        recyclerViewRef = new WeakReference<>(recyclerView);
        // Starts from the stored count, which an earlier pass may already have raised.
        setSpanCount(computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Stored so later recomputations start from the last applied count.
        this.spanCount = spanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private RecyclerView recyclerView;

        public SpanCountListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Remove the listener first so it only runs once
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Recalculate the span count now that the RecyclerView has a width
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            // Goes through the RecyclerView's current layout manager, so the result is applied to
            // whichever manager is attached at that moment.
            lm.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
