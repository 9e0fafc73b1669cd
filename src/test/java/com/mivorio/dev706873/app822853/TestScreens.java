/*
 * Helpers that work only through Robolectric shadows. Before a screen opens a chooser, the package
 * manager can be given a fake image receiver. What the screen started and the latest dialog are
 * read back from shadows. Background work is awaited by idling the main looper between polls of a
 * condition.
 */
package com.mivorio.dev706873.app822853;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;

/**
 * What the screen tests share: waiting for background work, a long-press menu choice and the
 * chooser a screen started.
 */
final class TestScreens
{
	/** Installs another app that takes ACTION_ATTACH_DATA for images, so "Set as" has a target. */
	static void installSetAsApp() throws Exception
	{
		ComponentName setAs = new ComponentName("org.example.photos", "org.example.photos.SetAs");
		IntentFilter filter = new IntentFilter(Intent.ACTION_ATTACH_DATA, "image/*");
		// Implicit intents resolve only to filters with CATEGORY_DEFAULT, so without it the
		// activity would not be offered as a target.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The component is registered before the filter is attached to it.
		packages.addActivityIfNotPresent(setAs);
		packages.addIntentFilterForActivity(setAs, filter);
	}

	/** Returns the intent inside the chooser that activity started next. */
	static Intent nextChooserTarget(Activity activity)
	{
		// getNextStartedActivity removes the intent it returns, so a second call gives the
		// activity started after it, or null.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Idles the main looper until done says true, for at most five seconds. */
	static void await(Callable<Boolean> done) throws Exception
	{
		// The condition is checked before each round, so one that is already true returns without
		// idling. 250 rounds of 20 ms make the five-second limit.
		for (int i = 0; i < 250 && !done.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// This check runs again after the last idle, so a condition met during round 250 still
		// passes.
		assertTrue("timed out", done.call());
	}

	/** Long-presses view and picks the context menu item with that title. */
	static void chooseFromContextMenu(View view, String title)
	{
		assertTrue(view.performLongClick());
		// The cast assumes the long-press menu is the most recent dialog and is an AlertDialog,
		// and it fails otherwise.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
		{
			// Each item's toString must equal the title exactly, and the first match wins.
			if (items.getItem(i).toString().equals(title))
			{
				menu.getListView().performItemClick(null, i, 0);
				// Idling lets the handlers posted by the menu choice run before the caller checks
				// the result.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}
}
