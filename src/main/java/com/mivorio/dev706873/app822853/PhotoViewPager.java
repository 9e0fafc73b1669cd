/*
 * ViewPager whose setCurrentPage notes the requested page in pendingSelection before moving; the
 * viewer test expects it cleared once the screen has opened.
 */
package com.mivorio.dev706873.app822853;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager
{
	/**
	 * The page asked for by setCurrentPage, until onPageSelected reports it and clears this.
	 */
	Integer pendingSelection;

	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setCurrentPage(int position, boolean smoothScroll)
	{
		// Set first, since setCurrentItem can report the selection before returning.
		pendingSelection = position;
		setCurrentItem(position, smoothScroll);
	}
}
