/*
 * Robolectric tests of the photo viewer: open starts it on an index_position extra and keeps the
 * controller for recreation; the tests cover the first page and swiping, the caption toggle across
 * pages and recreation, share and wallpaper from menus and long-press, the rationale dialog,
 * hiding the wallpaper item by manufacturer, and recording texture limits on the first accelerated
 * draw.
 */
package com.mivorio.dev706873.app822853;

import static com.mivorio.dev706873.app822853.TestScreens.await;
import static com.mivorio.dev706873.app822853.TestScreens.chooseFromContextMenu;
import static com.mivorio.dev706873.app822853.TestScreens.installSetAsApp;
import static com.mivorio.dev706873.app822853.TestScreens.nextChooserTarget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Gallery158503_ContentTest
{
	private ActivityController<Gallery158503_Content> controller;

	private Gallery158503_Content open(int position)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery158503_Content.class).putExtra("index_position", position);
		// Kept so a test can recreate this same screen.
		controller = Robolectric.buildActivity(Gallery158503_Content.class, intent).setup();
		return controller.get();
	}

	private static View page(Gallery158503_Content viewer, int position)
	{
		return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, position)).getView();
	}

	private static String text(View page, int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static boolean captionsShown(View page)
	{
		return page.findViewById(R.id.captionBox).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensOnThePhotoAskedForAndSwipesToTheNext() throws Exception
	{
		Gallery158503_Content viewer = open(1);
		assertEquals(1, viewer.pager.getCurrentItem());
		// The requested page has been reported, so pendingSelection is back to null.
		assertNull(viewer.pager.pendingSelection);
		assertEquals(16, viewer.pager.getPageMargin());
		assertEquals("Green", text(page(viewer, 1), R.id.title));
		assertEquals("A plain green placeholder photo.", text(page(viewer, 1), R.id.caption));
		ImageView photo = (ImageView) page(viewer, 1).findViewById(R.id.photo);
		// A cached thumbnail (160 px wide) may stand in until the whole photo arrives.
		await(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320);
		// GlideConfiguration asks for ARGB_8888; Glide 3 decodes a JPEG as RGB_565 without it.
		assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) photo.getDrawable()).getBitmap().getConfig());

		// Dragging left by 80% of the width, then letting the settle run for a second, lands on
		// the next page.
		viewer.pager.beginFakeDrag();
		viewer.pager.fakeDragBy(-viewer.pager.getWidth() * 0.8f);
		viewer.pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals("Blue", text(page(viewer, 2), R.id.title));
	}

	@Test
	public void captionsToggleReachesEveryPageAndSurvivesRecreation()
	{
		Gallery158503_Content viewer = open(0);
		// Captions start shown; this toggle hides them.
		shadowOf(viewer).clickMenuItem(R.id.captions);
		// The current page fades out; the live neighbour changes at once.
		assertTrue(captionsShown(page(viewer, 0)));
		assertTrue(!captionsShown(page(viewer, 1)));
		// After the 300 ms fade the end action sets the current page's box to GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!captionsShown(page(viewer, 0)));
		// A page moved to after the toggle also shows captions hidden.
		viewer.pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!captionsShown(page(viewer, 2)));

		// Recreation keeps the hidden state, and a second toggle shows captions on the current
		// page again.
		viewer = controller.recreate().get();
		assertTrue(!captionsShown(page(viewer, viewer.pager.getCurrentItem())));
		shadowOf(viewer).clickMenuItem(R.id.captions);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(captionsShown(page(viewer, viewer.pager.getCurrentItem())));
	}

	@Test
	public void shareAndWallpaperFromTheMenusAndThePhotosLongPress() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		installSetAsApp();
		Gallery158503_Content viewer = open(1);
		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent send = nextChooserTarget(viewer);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The authority is the provider's class name and the path is the asset path, which
		// assetPath recovers by dropping the leading slash.
		assertEquals(Uri.parse("content://com.mivorio.dev706873.app822853.provider.FileAssetProvider/Gallery158503/gallery_822853_706873_158503/photo_green.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));

		// With the permission granted up front, the menu item and the photo's long-press both go
		// straight to the ATTACH_DATA chooser.
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget(viewer).getAction());
		chooseFromContextMenu(page(viewer, 1).findViewById(R.id.photo), "Set as wallpaper");
		assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget(viewer).getAction());
	}

	@Test
	public void rationaleDialogAsksBeforeThePermissionRequest() throws Exception
	{
		installSetAsApp();
		Gallery158503_Content viewer = open(2);
		// With a rationale due, the menu item shows a dialog and requests nothing until its
		// positive button is pressed.
		shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNull(shadowOf(viewer).getLastRequestedPermission());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted before the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// Drops whatever the request started, so the next chooser read is the wallpaper one.
		shadowOf(viewer).getNextStartedActivity();
		viewer.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(Intent.ACTION_ATTACH_DATA, nextChooserTarget(viewer).getAction());
	}

	@Test
	public void devicesWithoutWallpaperSupportGetNoWallpaperItem()
	{
		// Makes lacksWallpaperSupport true, so the options menu omits the item.
		ShadowBuild.setManufacturer("Amazon");
		Gallery158503_Content viewer = open(0);
		assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
	}

	@Test
	public void firstAcceleratedDrawRecordsTextureLimits()
	{
		MaxTextureSizeLinearLayout root = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
		// A canvas that claims hardware acceleration and reports its own bitmap size caps.
		root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
		{
			@Override
			public boolean isHardwareAccelerated()
			{
				return true;
			}

			@Override
			public int getMaximumBitmapWidth()
			{
				return 4096;
			}

			@Override
			public int getMaximumBitmapHeight()
			{
				return 8192;
			}
		});
		// TextureLimits now holds the canvas caps, which PhotoViewerFragment passes to Glide.
		assertEquals(4096, TextureLimits.maxWidth);
		assertEquals(8192, TextureLimits.maxHeight);
		// willNotDraw still holds after the draw, so the layout adds no drawing of its own.
		assertTrue(root.willNotDraw());
	}
}
