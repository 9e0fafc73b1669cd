/*
 * STAND-IN for the ad network, which this project does not have: no ad SDK is named anywhere.
 * Interstitial never has an ad, so every action that waits on one runs at once; BannerView is a
 * plain strip where a banner would stand. Neither shows, loads or charges anything.
 */
package com.mivorio.dev706873.app822853;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdNetworkStandIn
{
	public static final class Interstitial extends InterstitialHelperBase
	{
		@Override
		protected int getState()
		{
			return AdState.RUN_AFTER_SHOW;
		}

		@Override
		protected boolean isReady()
		{
			return false;
		}

		@Override
		protected boolean canShowFrom(Activity activity)
		{
			return false;
		}

		@Override
		protected boolean isLoaded()
		{
			return false;
		}

		@Override
		protected boolean hasAd()
		{
			return false;
		}

		@Override
		protected void loadAd()
		{
		}
	}

	public static final class BannerView extends TextView
	{
		public BannerView(Context context)
		{
			super(context);
			setText("Ad");
			setGravity(Gravity.CENTER);
			setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
			setTextColor(Color.BLACK);
			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics())));
		}
	}
}
