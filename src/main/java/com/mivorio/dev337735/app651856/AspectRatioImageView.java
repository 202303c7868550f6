/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio, optionally capped by a fraction
 * of a chosen ancestor's size. The constructor reads the scale-mode bits, the ancestor id and the
 * two ratios once from XML attributes. onMeasure first caps the available content width and height
 * against that ancestor. It then applies one of three scaling modes, or falls back to the normal
 * ImageView measurement.
 */
package com.mivorio.dev337735.app651856;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    /**
     * Fractions of the target ancestor's width and height, used only as an upper bound. Both
     * default to 1.0, and when both are 1.0 the ancestor lookup is skipped entirely.
     */
    private final double widthRatio;
    private final double heightRatio;
    private final int targetViewId;
    /**
     * Set from bit 1 of aspectScale, and scaleWidthByHeight from bit 2, so a value of 3 enables
     * both and the image is fitted inside the available box.
     */
    private final boolean scaleHeightByWidth;
    private final boolean scaleWidthByHeight;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        this.scaleHeightByWidth = (a.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 1) == 1;
        this.scaleWidthByHeight = (a.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 2) == 2;
        this.targetViewId = a.getResourceId(R.styleable.AspectRatioImageView_targetView, View.NO_ID);
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get the spec settings
        int pWidth = MeasureSpec.getSize(widthMeasureSpec);
        int pHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Work out our padding
        int pPadding = getPaddingLeft() + getPaddingRight();
        int pPaddingVert = getPaddingTop() + getPaddingBottom();

        // Work out the desired width and height, being careful to subtract our padding
        double desiredWidth = MeasureSpec.getSize(widthMeasureSpec) - pPadding;
        // The content box available inside the padding; either value can go negative when the
        // padding exceeds the spec size.
        double desiredHeight = MeasureSpec.getSize(heightMeasureSpec) - pPaddingVert;

        if (this.targetViewId != View.NO_ID && (this.widthRatio != 1.0 || this.heightRatio != 1.0)) {
            ViewParent parent = this.getParent();
            // Walks up the parent chain until the view with targetViewId is found; if none
            // matches, the desired size stays as computed from the specs.
            while (parent instanceof View) {
                View ancestorView = (View) parent;
                if (ancestorView.getId() == this.targetViewId) {
                    ViewGroup.LayoutParams params = ancestorView.getLayoutParams();
                    if (params != null) {
                        // A positive layout-params size (a fixed pixel size) is preferred;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so the ancestor's last
                        // measured size is used instead.
                        double width = params.width > 0 ? params.width : ancestorView.getMeasuredWidth();
                        double height = params.height > 0 ? params.height : ancestorView.getMeasuredHeight();

                        width = (width * this.widthRatio) - pPadding;
                        height = (height * this.heightRatio) - pPaddingVert;

                        // The ancestor only shrinks the desired size and never grows it. Example:
                        // ancestor width 1000, widthRatio 0.5 and horizontal padding 20 give 480,
                        // so a desired width of 600 becomes 480.
                        if (width > 0 && desiredWidth > width) {
                            desiredWidth = width;
                        }

                        if (height > 0 && desiredHeight > height) {
                            desiredHeight = height;
                        }
                    }

                    break;
                }

                parent = ancestorView.getParent();
            }
        }

        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();

        // With both bits set, the image is scaled uniformly by the smaller factor so it fits both
        // ways. Example: a 200x100 drawable in a 480x400 box gives scaleW 2.4 and scaleH 4.0, so
        // 2.4 is used and the content is 480x240 before padding.
        if (this.scaleHeightByWidth && this.scaleWidthByHeight) {
            if (dWidth <= 0 || dHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Work out how much we should scale the image by
            double scaleW = Math.abs(desiredWidth / dWidth);
            double scaleH = Math.abs(desiredHeight / dHeight);
            double scaleToUse = Math.min(scaleW, scaleH);

            // Scaled size plus padding
            pWidth = pPadding + (int) (dWidth * scaleToUse + 0.5);
            // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
            pHeight = pPaddingVert + (int) (dHeight * scaleToUse + 0.5);

            // Now perform the measure using our new value
            super.onMeasure(MeasureSpec.makeMeasureSpec(pWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pHeight, MeasureSpec.EXACTLY));
            return;
        }

        // Width-driven mode keeps the incoming width spec and forces only the height. Example: a
        // desired width of 300 with a 150x100 drawable gives scale 2 and a content height of 200.
        if (this.scaleHeightByWidth) {
            if (dWidth <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Work out how much we should scale the image by
            double scaleToUse = desiredWidth / dWidth;

            // Scaled height plus padding
            pHeight = pPaddingVert + (int) (dHeight * scaleToUse + 0.5);

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(pHeight, MeasureSpec.EXACTLY));
            return;
        }

        // Height-driven mirror of the branch above: the height spec is kept and the width is
        // forced to the scaled intrinsic width plus padding.
        if (this.scaleWidthByHeight) {
            if (dHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Work out how much we should scale the image by
            double scaleToUse = desiredHeight / dHeight;

            // Scaled width plus padding
            pWidth = pPadding + (int) (dWidth * scaleToUse + 0.5);

            super.onMeasure(MeasureSpec.makeMeasureSpec(pWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            return;
        }

        // With no scale bits set, it measures like a plain ImageView and the ancestor cap has no
        // effect.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
