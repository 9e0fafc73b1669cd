/*
 * Fills a screen's banner layout with a new banner view and remembers that screen weakly, so
 * refresh calls back into the latest screen's refreshAds without keeping a finished screen alive.
 */
package com.mivorio.dev706873.app822853;

import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Places the banner on a screen and has the last such screen refresh it.
 */
public final class AdBannerHelper
{
	private static WeakReference<MivorioActivity> currentActivity = new WeakReference<MivorioActivity>(null);

	/**
	 * Puts a banner into layout, replacing the one it held.
	 */
	public static void addBanner(MivorioActivity activity, LinearLayout layout, AdConfig.BannerPosition position)
	{
		currentActivity = new WeakReference<MivorioActivity>(activity);
		// A null layout still records the screen for refresh.
		if (layout != null)
		{
			layout.removeAllViews();
			layout.addView(new AdNetworkStandIn.BannerView(activity));
		}
	}

	public static void refresh()
	{
		MivorioActivity activity = currentActivity.get();
		if (activity != null)
		{
			activity.refreshAds();
		}
	}
}
