/*
 * Decides from Build.MANUFACTURER alone, compared ignoring case, whether the device lacks
 * wallpaper support.
 */
package com.mivorio.dev706873.app822853;

import android.os.Build;

public final class DeviceCapabilities
{
	/**
	 * True on devices that have no wallpaper setting: Amazon's tablets replace the launcher and
	 * ignore the wallpaper.
	 */
	public static boolean lacksWallpaperSupport()
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
