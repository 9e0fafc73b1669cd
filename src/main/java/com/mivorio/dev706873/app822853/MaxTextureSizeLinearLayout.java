/*
 * A LinearLayout that, on its first draw, records the maximum bitmap width and height of a
 * hardware-accelerated canvas (API 14 and up) in TextureLimits, then turns its own drawing off.
 */
package com.mivorio.dev706873.app822853;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout
{

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// ViewGroups skip onDraw by default, so drawing has to be turned on for the limits to be
		// read.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}
		
	@Override
    public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// On a software canvas nothing is recorded, and because drawing is turned off below,
			// the values are not read later either.
			if (canvas.isHardwareAccelerated())
			{
				TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
				TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
			}
		}
		
		// Texture size limits are read on the first draw only
		setWillNotDraw(true);
	}
	
}
