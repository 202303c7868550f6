/*
 * Samples the hardware canvas's largest allowed bitmap width and height into TextureLimits on this
 * layout's first draw, then stops drawing itself.
 */
package com.mivorio.dev337735.app651856;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{
	  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle){
	    super(context, attrs, defStyle);
	    // LinearLayout skips onDraw by default; clearing the flag makes the first draw call it.
	    setWillNotDraw(false);
	  }

	  public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs){
	    super(context, attrs);
	    setWillNotDraw(false);
	  }

	  @Override
	  public void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);
	    // Canvas.isHardwareAccelerated needs API 14; a software canvas leaves the limits
	    // untouched.
	    if (Build.VERSION.SDK_INT >= 14) {
	      if (canvas.isHardwareAccelerated()) {
	    	  TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
	    	  TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
	      }
	    }
	    // Turns drawing off after the first pass, accelerated or not, so the limits are sampled at
	    // most once.
	    setWillNotDraw(true);
	  }
}
