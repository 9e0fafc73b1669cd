/*
 * Abstract base for the screens: onCreate sets the theme before super.onCreate, then the
 * subclass's layout; subclasses supply the title, layout, background choice and screen class list,
 * and may override the type flags and refreshAds.
 */
package com.mivorio.dev706873.app822853;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Frame of every screen: applies the theme, sets the content layout and the action bar, and gives
 * the hooks that the screens override.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Sets a named drawable as the window background.
	 */
	public static class ThemeHelper
	{
		/**
		 * Returns true when the drawable called name was set; "none", or a name with no drawable,
		 * sets nothing and returns false.
		 */
		public static boolean loadBackground(Activity activity, String name)
		{
			// getIdentifier returns 0 for an unknown name, so mapping "none" to 0 sends both cases
			// to false without touching the window.
			int id = "none".equals(name) ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
			if (id == 0)
			{
				return false;
			}
			activity.getWindow().setBackgroundDrawableResource(id);
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate and before any content view, so the theme is in place when the
		// window decor and support action bar are built.
		setTheme(getThemeStyle());
		super.onCreate(savedInstanceState);
		setContentLayout();
	}

	/**
	 * Shows the title and, except on the home screen, the up arrow, which goes back.
	 */
	protected void initActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		// Null when the theme has no action bar; then nothing is set.
		if (actionBar != null)
		{
			actionBar.setTitle(getActivityTitle());
			actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
		}
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// Up acts as back, so the screen finishes instead of opening a parent.
		onBackPressed();
		return true;
	}

	protected abstract String getActivityTitle();

	protected abstract void setContentLayout();

	public abstract String[] getActivityClasses();

	protected abstract boolean loadBackgroundImage();

	protected boolean isHomeActivity()
	{
		return false;
	}

	protected boolean isContentActivity()
	{
		return false;
	}

	protected String getActivityType()
	{
		return null;
	}

	protected String getContentType()
	{
		return null;
	}

	protected int getThemeStyle()
	{
		return loadBackgroundImage() ? R.style.DetailOverrides_UnpinnedWithBackgroundImage : R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Called when the banner should be shown again; screens put their banner back in.
	 */
	public void refreshAds()
	{
	}
}
