/*
 * Robolectric tests of the screen frame and ad plumbing: a counting InterstitialHelperBase
 * subclass checks when showAd runs its action under each AdState, and real screens check the
 * banner refresh, the audio pending-resume flag, theme, action bar, backgrounds, up navigation and
 * the screen list.
 */
package com.mivorio.dev706873.app822853;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameAndAdsTest
{
	/** An interstitial whose state and ad the test sets, counting the runs of its action. */
	private static final class Interstitial extends InterstitialHelperBase
	{
		final int state;
		final boolean ad;
		int runs;

		Interstitial(int state, boolean ad)
		{
			this.state = state;
			this.ad = ad;
			// The fields are set before showAd, so the overridden getters it may call already
			// answer.
			showAd(() -> runs++);
		}

		@Override protected int getState() { return state; }
		@Override protected boolean isReady() { return ad; }
		/**
		 * One flag answers every readiness check: true means an ad is fully ready, false means
		 * none at all.
		 */
		@Override protected boolean canShowFrom(Activity activity) { return ad; }
		@Override protected boolean isLoaded() { return ad; }
		@Override protected boolean hasAd() { return ad; }
		@Override protected void loadAd() { }
	}

	@Test
	public void showAdRunsTheActionOnceAsEachStateSays()
	{
		// With no ad the action still runs once, even under RUN_ON_CLOSE.
		assertEquals(1, new Interstitial(AdState.RUN_ON_CLOSE, false).runs);
		Interstitial before = new Interstitial(AdState.RUN_BEFORE_SHOW, true);
		// The action ran before the ad, and a later dismissal must not run it again.
		before.onAdDismissed();
		assertEquals(1, before.runs);
		assertEquals(1, new Interstitial(AdState.RUN_AFTER_SHOW, true).runs);

		Interstitial onClose = new Interstitial(AdState.RUN_ON_CLOSE, true);
		// Under RUN_ON_CLOSE a failure does not run it, and a second dismissal does not run it
		// twice.
		onClose.onAdFailed();
		assertEquals(0, onClose.runs);
		onClose.onAdDismissed();
		onClose.onAdDismissed();
		assertEquals(1, onClose.runs);

		Interstitial onCloseOrFail = new Interstitial(AdState.RUN_ON_CLOSE_OR_FAIL, true);
		assertEquals(0, onCloseOrFail.runs);
		onCloseOrFail.onAdFailed();
		assertEquals(1, onCloseOrFail.runs);
	}

	@Test
	public void bannerRefreshReplacesTheBannerOfTheLastScreen()
	{
		Gallery158503 index = Robolectric.buildActivity(Gallery158503.class).setup().get();
		ViewGroup adLayout = (ViewGroup) index.findViewById(R.id.contentAdLayout);
		Object banner = adLayout.getChildAt(0);
		// Showing an ad once index has a banner leaves exactly one banner view there, a new
		// object.
		new Interstitial(AdState.RUN_AFTER_SHOW, true);
		assertEquals(1, adLayout.getChildCount());
		assertNotSame(banner, adLayout.getChildAt(0));
	}

	@Test
	public void audioReceiverTakesOnlyTheFirstPauseWhileAResumeIsPending()
	{
		// The action and extra names are hidden (empty), so state and item share one extra here.
		InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
		// The flag is static, so it is set explicitly rather than left from another test.
		InterstitialHelperBase.pendingAudioResume = true;
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
		// A Playing report leaves the flag set; the Paused report that follows clears it.
		assertTrue(InterstitialHelperBase.pendingAudioResume);
		receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
		assertFalse(InterstitialHelperBase.pendingAudioResume);
	}

	@Test
	public void frameSetsThemeTitleUpArrowAndNamedBackground()
	{
		Gallery158503_Content viewer = Robolectric.buildActivity(Gallery158503_Content.class).setup().get();
		assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeStyle());
		ActionBar actionBar = viewer.getSupportActionBar();
		assertEquals("Photo Gallery", actionBar.getTitle());
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Covers loadBackground's three outcomes: "none", an unknown name and an existing
		// drawable.
		assertFalse(MivorioActivity.ThemeHelper.loadBackground(viewer, "none"));
		assertFalse(MivorioActivity.ThemeHelper.loadBackground(viewer, "no_such_drawable"));
		assertTrue(MivorioActivity.ThemeHelper.loadBackground(viewer, "ic_share_black_24dp"));
		assertTrue(viewer.onSupportNavigateUp());
		assertTrue(viewer.isFinishing());
		for (String name : viewer.getActivityClasses())
		{
			// Each listed name must load and extend MivorioActivity; classNamed turns a missing
			// class into a failure.
			assertTrue(name, MivorioActivity.class.isAssignableFrom(classNamed(name)));
		}
	}

	private static Class<?> classNamed(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}
}
