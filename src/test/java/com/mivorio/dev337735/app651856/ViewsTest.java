/*
 * Tests two custom views. AspectRatioImageView keeps a drawable's aspect ratio when measured, and
 * it can be capped by an ancestor it finds by id. MaxTextureSizeLinearLayout records texture
 * limits in TextureLimits only when it draws on a hardware-accelerated canvas. photo() builds an
 * image view from an attribute set that holds the scale flags, the width ratio and the target id
 * photo_page, and measure() offers AT_MOST specs so the view can pick its own size within them.
 */
package com.mivorio.dev337735.app651856;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own Main activity to
     * act as the views' context.
     */
    private final Activity activity = Robolectric.setupActivity(Main.class);

    private AspectRatioImageView photo(String scale, String widthRatio, Drawable drawable) {
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectScale, scale)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.targetView, "@id/photo_page")
                .build());
        view.setImageDrawable(drawable);
        return view;
    }

    private static ShapeDrawable sized(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    private static void measure(AspectRatioImageView view, int width, int height) {
        // AT_MOST gives the view room to shrink one side to fit the ratio; EXACTLY would force
        // both sides.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Test
    public void aspectRatioImageViewKeepsTheDrawablesRatio() {
        // The drawable is 2:1, so with both flags and a 480 by 480 bound the width stays 480 and
        // the height becomes 480 / 2 = 240.
        AspectRatioImageView both = photo("heightByWidth|widthByHeight", "1.0", sized(200, 100));
        measure(both, 480, 480);
        assertEquals(480, both.getMeasuredWidth());
        assertEquals(240, both.getMeasuredHeight());

        AspectRatioImageView byWidth = photo("heightByWidth", "1.0", sized(200, 100));
        // Only the height follows the width: 300 wide gives 300 / 2 = 150 high.
        measure(byWidth, 300, 900);
        assertEquals(150, byWidth.getMeasuredHeight());

        AspectRatioImageView byHeight = photo("widthByHeight", "1.0", sized(200, 100));
        // Only the width follows the height: 50 high gives 50 * 2 = 100 wide, well under the 900
        // offered.
        measure(byHeight, 900, 50);
        assertEquals(100, byHeight.getMeasuredWidth());

        // No intrinsic size: nothing to keep, so the spec's size stands.
        AspectRatioImageView noSize = photo("heightByWidth|widthByHeight", "1.0", new ColorDrawable());
        // EXACTLY specs, so the 300 by 200 size offered is the size the view ends up with.
        noSize.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, noSize.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewIsCappedByItsTargetAncestor() {
        FrameLayout page = new FrameLayout(activity);
        page.setId(R.id.photo_page);
        page.setLayoutParams(new FrameLayout.LayoutParams(1000, 1000));
        AspectRatioImageView view = photo("heightByWidth|widthByHeight", "0.5", sized(200, 100));
        view.setPadding(10, 0, 10, 0);
        page.addView(view);
        // The cap, 1000 * 0.5 less 20 of padding, is below the 600 offered: 480 wide plus the padding.
        measure(view, 600, 600);
        // The 480 content width plus 10 of padding on each side makes 500.
        assertEquals(500, view.getMeasuredWidth());
        // 480 content width at 2:1 gives 240.
        assertEquals(240, view.getMeasuredHeight());

        // In a window with no such ancestor the walk ends at the root and no cap applies.
        AspectRatioImageView uncapped = photo("heightByWidth|widthByHeight", "0.5", sized(200, 100));
        activity.setContentView(uncapped);
        measure(uncapped, 600, 600);
        // Without the cap the full 600 width is used, so the height is 600 / 2 = 300.
        assertEquals(300, uncapped.getMeasuredHeight());
    }

    @Test
    public void maxTextureSizeLinearLayoutRecordsLimitsOnlyFromAHardwareCanvas() {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(activity, null);
        // TextureLimits holds static fields shared across tests, so it is reset to 0 to show
        // whether this draw writes to it.
        TextureLimits.maxWidth = 0;
        // A bitmap-backed canvas is not hardware accelerated, so maxWidth must stay 0.
        layout.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(0, TextureLimits.maxWidth);
        assertTrue(layout.willNotDraw());

        // This canvas claims hardware acceleration and reports 4096 by 2048, so the values that
        // land in TextureLimits can be matched to their source.
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 2048;
            }
        });
        assertEquals(4096, TextureLimits.maxWidth);
        assertEquals(2048, TextureLimits.maxHeight);
    }
}
