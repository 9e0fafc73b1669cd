/*
 * Robolectric tests of the index screen. Setup opens it and waits until thumbnails 0 and 2 have
 * images; the tests then cover grid sizing and spacing, thumbnail decoding and caching, the tag
 * check in ThumbnailLoadTask, opening the viewer on tap, the permission-guarded wallpaper copy and
 * chooser, the direct wallpaper path, and sharing through FileAssetProvider.
 */
package com.mivorio.dev706873.app822853;

import static com.mivorio.dev706873.app822853.TestScreens.await;
import static com.mivorio.dev706873.app822853.TestScreens.chooseFromContextMenu;
import static com.mivorio.dev706873.app822853.TestScreens.installSetAsApp;
import static com.mivorio.dev706873.app822853.TestScreens.nextChooserTarget;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Gallery158503Test
{
	/**
	 * Asset path of position 0's photo, used as both the cache key and the asset to compare bytes
	 * against.
	 */
	private static final String RED = "Gallery158503/gallery_822853_706873_158503/photo_red.jpg";

	private Gallery158503 activity;
	private RecyclerView recycler;

	@Before
	public void start() throws Exception
	{
		activity = Robolectric.buildActivity(Gallery158503.class).setup().get();
		recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		// Thumbnails load on AsyncTasks, so tests start only once both have arrived.
		await(() -> thumbnail(0).getDrawable() != null && thumbnail(2).getDrawable() != null);
	}

	private View cell(int position)
	{
		// Throws when the position has no laid-out view holder, for example when it is off screen.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	private ImageView thumbnail(int position)
	{
		return (ImageView) cell(position).findViewById(R.id.thumbnail);
	}

	/** The copies in the app's folder under Pictures, by name. */
	private static java.util.SortedMap<String, File> copies()
	{
		java.util.SortedMap<String, File> copies = new java.util.TreeMap<>();
		// Scans each folder under Pictures one level deep; no Pictures folder yields no copies.
		File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		for (File folder : folders == null ? new File[0] : folders)
		{
			for (File copy : folder.listFiles())
			{
				// Keyed by name, so same-named copies in two folders keep only one entry.
				copies.put(copy.getName(), copy);
			}
		}
		return copies;
	}

	private static byte[] read(InputStream in) throws Exception
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads to the end and closes the stream, so each call needs a fresh one.
		for (int n; (n = in.read(buffer)) != -1; )
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void showsSpacedGridOfCachedThumbnailsUnderTheTitleWithBanner()
	{
		assertEquals("Photo Gallery", activity.getSupportActionBar().getTitle());
		assertEquals(822853, activity.appId);
		assertEquals(3, recycler.getAdapter().getItemCount());
		// The 320x470 screen gives cells of min(320, 470) / 3 = 106 px, rounded up to 4 columns of 80.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		// ThumbnailLoadTask reads this layout width as its target, so 80 gives the half-size
		// decode checked below.
		assertEquals(80, thumbnail(0).getLayoutParams().width);
		// Two half gaps meet between neighbours, 2 + 2 = 4 px.
		assertEquals(4, cell(1).getLeft() - cell(0).getRight());
		// Decoded scaled down towards the cell: 320x240 at half size.
		BitmapDrawable red = (BitmapDrawable) thumbnail(0).getDrawable();
		assertEquals(160, red.getBitmap().getWidth());
		// The drawable on screen is the same object held in the cache.
		assertSame(red, ThumbnailCache.getInstance(activity).getThumbnail(RED, null));
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
	}

	@Test
	public void thumbnailIsCachedButNotShownOnceTheViewWantsAnotherPath() throws Exception
	{
		String green = "Gallery158503/gallery_822853_706873_158503/photo_green.jpg";
		ImageView view = new ImageView(activity);
		view.setTag("another path");
		// The tag names another path, so onPostExecute must leave the view empty though the load
		// succeeds.
		new ThumbnailLoadTask(view, green).execute();
		await(() -> ThumbnailCache.getInstance(activity).getThumbnail(green, null) != null);
		assertNull(view.getDrawable());
	}

	@Test
	public void tapOpensTheViewerOnThatPhoto()
	{
		cell(1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery158503_Content.class.getName(), intent.getComponent().getClassName());
		// The viewer opens on the tapped position, page 1.
		Gallery158503_Content viewer = Robolectric.buildActivity(Gallery158503_Content.class, intent).setup().get();
		assertEquals(1, viewer.pager.getCurrentItem());
	}

	@Test
	public void setAsWallpaperAsksPermissionThenCopiesAndOffersTheCopy() throws Exception
	{
		String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
		installSetAsApp();
		chooseFromContextMenu(cell(0), "Set as wallpaper");
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Drops whatever the request started, so the next check sees only what the result causes.
		shadowOf(activity).getNextStartedActivity();
		activity.onRequestPermissionsResult(2, permission, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(copies().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The grant carries out the pending choice and the next choice runs with the permission
		// held, so two copies exist, the second named wallpaper1.jpg because wallpaper.jpg is
		// taken.
		activity.onRequestPermissionsResult(2, permission, new int[]{PackageManager.PERMISSION_GRANTED});
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		chooseFromContextMenu(cell(0), "Set as wallpaper");
		byte[] asset = read(activity.getAssets().open(RED));
		assertEquals("[wallpaper.jpg, wallpaper1.jpg]", copies().keySet().toString());
		for (File copy : copies().values())
		{
			assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
		}
		for (int i = 0; i < 2; i++)
		{
			Intent attach = nextChooserTarget(activity);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// The two chooser targets offer ATTACH_DATA on media store URIs.
			assertEquals("media", attach.getData().getAuthority());
		}
	}

	@Test
	public void withNoAppToTakeItTheWallpaperIsSetDirectly() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// No set-as app is installed in this test, so the photo goes straight to WallpaperManager
		// and nothing starts.
		chooseFromContextMenu(cell(2), "Set as wallpaper");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The success toast waits for the wallpaper-changed broadcast.
		assertEquals(0, ShadowToast.shownToastCount());
		Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		activity.sendBroadcast(changed);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		// A second broadcast shows no second toast.
		activity.sendBroadcast(changed);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void shareOffersTheAssetThroughTheProvider() throws Exception
	{
		chooseFromContextMenu(cell(0), "Share");
		Intent send = nextChooserTarget(activity);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider guesses the type from the .jpg name.
		assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
		assertArrayEquals(read(activity.getAssets().open(RED)), read(activity.getContentResolver().openInputStream(stream)));
	}
}
