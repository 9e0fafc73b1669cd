/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, takes it through its full start-up, and then runs the main looper for about a second.
 * Only after that is the decor view drawn and its text views walked, so the picture and the
 * printed texts show what that second of work produced.
 */
package com.mivorio.dev706873.app822853;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: starts the manifest's launcher activity as Android does, lets the screen
 * settle, saves target/start-screen.png and prints the texts on screen. Surefire runs it only when
 * asked by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp
{
	@Test
	public void start() throws Exception
	{
		// getLaunchIntentForPackage gives null when the manifest declares no launcher activity,
		// and the next line would then fail with a NullPointerException.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher class is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and makes the window visible, so the
		// decor view is attached and laid out before it is drawn.
		View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
		// Fifty rounds of idling with a 20 ms sleep between them give results posted from other
		// threads about one second to reach the main looper.
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// createBitmap throws IllegalArgumentException if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and opening it fails if the
		// target folder does not exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screen saved to target/start-screen.png");
		printTexts(screen);
	}

	private static void printTexts(View view)
	{
		// isShown is true only when this view and all its ancestors are visible and attached, so
		// texts in hidden branches are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) view).getText());
		}
		// The walk is depth-first in child order, so texts print in the order of the view tree.
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
