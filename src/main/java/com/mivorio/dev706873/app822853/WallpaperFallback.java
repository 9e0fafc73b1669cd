/*
 * Two switches, both fixed at false, and a helper showing the no-wallpaper-app message in a dialog
 * whose OK button only closes it.
 */
package com.mivorio.dev706873.app822853;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * What the screens do when no app takes a photo to set as wallpaper. Both settings are off in this
 * app: the chooser is used from API 9 on, and the wallpaper is then set directly.
 */
public final class WallpaperFallback
{
	/**
	 * Compile-time constants, so branches on these getters never change at run time.
	 */
	private static final boolean CHOOSER_FORCED = false;
	private static final boolean DIALOG_ENABLED = false;

	public static boolean isChooserForced()
	{
		return CHOOSER_FORCED;
	}

	public static boolean shouldShowDialog()
	{
		return DIALOG_ENABLED;
	}

	/**
	 * Tells that no app on this device can set the photo as wallpaper.
	 */
	public static void showDialog(Activity activity)
	{
		new AlertDialog.Builder(activity).setMessage(R.string.no_wallpaper_app).setPositiveButton(android.R.string.ok, null).create().show();
	}
}
