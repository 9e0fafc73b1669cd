/*
 * Routes every screen start through one shared interstitial helper, whose showAd then decides from
 * its AdState when the startActivity runnable runs.
 */
package com.mivorio.dev706873.app822853;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter
{
	private static InterstitialHelperBase interstitialHelper;

	/**
	 * Starts intent as the action of an interstitial ad, which runs it before, after or instead of
	 * the ad.
	 */
	public static void start(final Activity activity, final Intent intent)
	{
		// Made on first use and kept for the rest of the process.
		if (interstitialHelper == null)
		{
			interstitialHelper = new AdNetworkStandIn.Interstitial();
		}
		interstitialHelper.showAd(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
