/*
 * Shows the photos bundled in the app's assets as swipeable pages, with file names, titles and
 * captions taken from three parallel string-array resources indexed by page position.
 * PhotoPagerAdapter builds a PhotoViewerFragment for each page and keeps weak references to them,
 * so a caption toggle can reach every live page. The context menu and the options menu both lead
 * to setting the current photo as wallpaper, which first asks for storage permission, and to
 * sharing it through a content Uri. The wallpaper route copies the asset into the public Pictures
 * folder, finds or adds its MediaStore row and opens a chooser, or falls back to WallpaperManager,
 * where a registered receiver toasts success. Caption visibility survives recreation under the
 * "CaptionState" key.
 */
package com.mivorio.dev706873.app822853;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery158503_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * One helper shared by every instance of this activity; loadBackgroundImage asks it to load
	 * the "none" background.
	 */
	private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

	/**
	 * The page count is the length of the photo file array, and getItem reads the same index from
	 * the title and caption arrays, so those two arrays need at least as many entries as the file
	 * array.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps each position to the fragment most recently instantiated there, held weakly so that
		 * caption toggling can reach live pages without keeping them in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) 
		{
            super(fm);
		}

	    @Override
	    public Object instantiateItem(ViewGroup container, int position) 
	    {
	        // The base adapter returns the fragment it still holds for this position, or calls
	        // getItem to build one; the cast assumes every page is a PhotoViewerFragment.
	        Object obj = super.instantiateItem(container, position);
	        
	        if (obj != null)
	        {
	        	PhotoViewerFragment frag = (PhotoViewerFragment)obj;

	            // A position can be instantiated again after it was destroyed, so the old
	            // reference is cleared before the new one replaces it.
	            final WeakReference<Fragment> old = fragments.get(position);
	            if (old != null) 
	            {
	                old.clear();
	            }
	            
	            fragments.put(position, new WeakReference<Fragment>(frag));
	        }

	        return obj;
	    }
			
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object)
	    {
	        super.destroyItem(container, position, object);

	        // The map entry stays after destruction, but its reference is cleared, so a later
	        // lookup returns a reference whose get() is null and callers must check for it.
	        final WeakReference<Fragment> old = fragments.get(position);
	        if (old != null) 
	        {
	            old.clear();
	        }
	    }			
		
		@Override
		public int getCount()
		{
			Resources r = getResources();
			String[] photoFiles = r.getStringArray(R.array.Gallery158503_photo_files);
			return photoFiles.length;
		}

		@Override
		public Fragment getItem(int position)
		{
			Resources r = getResources();
			if (r != null)
			{
				String[] photoFiles = r.getStringArray(R.array.Gallery158503_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery158503_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Gallery158503_photo_captions);
				
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					// Asset-relative path, built the same way as in getPhotoPath.
					String fileUri = "Gallery158503/gallery_822853_706873_158503/" + photoFiles[position];
					
					// New pages take the current captionsVisible value, so a page created after a
					// toggle already matches the other pages.
					return PhotoViewerFragment.newInstance(fileUri, photoTitles[position], photoCaptions[position], captionsVisible, thumbnailCache);
				}
			}
			// Reached only when the resources or one of the three arrays are unavailable.
			return null;
		}
	}

	int currentPosition = -1;
	
	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra.
	 */
	private boolean useIntentPosition = true;
	/**
	 * Computed once when the activity is constructed; it gates both menus and setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.lacksWallpaperSupport();
	private boolean shareEnabled = true;
	
	Gallery158503_Content.PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is live for the whole activity
	 * lifetime.
	 */
	private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
	/**
	 * Set only on the direct WallpaperManager route, so only that route's wallpaper-changed
	 * broadcast produces the success toast; the chooser route leaves it false.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Starts as captionsEnabled; onCreate replaces it with the saved value when there is one.
	 */
	private boolean captionsVisible = captionsEnabled;
	
	/**
	 * Assigned in onCreate before the adapter is created and handed to every fragment.
	 */
	private ThumbnailCache thumbnailCache = null;

	private Uri copyPhotoToGallery(int index, boolean isWallpaper)
	{
		// Get the photo file uri
		Uri uri = null;
		String filePath = getPhotoPath(index);
		
		if (filePath != "")
			uri = Uri.parse(filePath);
		if (uri != null)
		{
			String fileName = uri.getLastPathSegment();
			// The extension keeps its dot, e.g. ".jpg", because uniqueFilePath joins name and
			// extension directly.
			String extension = fileName.substring(fileName.lastIndexOf("."));
			
			if (isWallpaper)
			{
				if (fileName == null || "".equals(fileName))
				{
					fileName = "wallpaper";
					extension = ".jpg";
				}
				else
				{
					extension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}
			}
			else
			{
				if (fileName == null || "".equals(fileName))
				{
					fileName = "image";
					extension = ".jpg";					
				}
			}
		
			// Get the path to the Pictures directory on the SD card
			File picturesDir;
			// getExternalStoragePublicDirectory exists from API 8 (FROYO); older releases build
			// the same Pictures subfolder path by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Nike Wallpaper");
			else
				picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Nike Wallpaper");
			// Make sure the directory exists
			if (!picturesDir.exists())
			{
			    // The return value is not checked; if the folder cannot be made, opening the
			    // output file throws IOException and the method returns null.
			    picturesDir.mkdirs();
			}
			
			String dirPath = picturesDir.getAbsolutePath();
			String outputPath = null;
			if (dirPath != null)
			{
				outputPath = uniqueFilePath(dirPath, fileName, extension);
			}
			
			// Get the destination file uri
			if (outputPath != null)
			{
				// From here uri names the destination copy, not the asset, so that is what the
				// caller receives.
				uri = Uri.parse(outputPath);
	
				File outputFile = null;
				if (uri != null)
				{
					// Get the destination file
					outputFile = new File(uri.getPath());
				}
				
				// Copy the photo to the output location
				if (outputFile != null)
				{
					AssetFileDescriptor afd = null;
					
					try
					{
						// openFd throws IOException for an asset stored compressed in the package,
						// and that case also returns null.
						afd = getResources().getAssets().openFd(filePath);
						copyAssetToFile(afd, outputFile);
						
						// Force a rescan to ensure the file appears in Gallery
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						// Asks the media scanner to index the copy; setAsWallpaper still looks for
						// the MediaStore row itself and inserts one when the scan has not added it
						// yet.
						sendBroadcast(mediaScanIntent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						uri = null;
					}
				}
			}
			else
			{
				uri = null;
			}
		}
		
		return uri;
	}
	
	private static String uniqueFilePath(String dirPath, String fileName, String extension)
	{
		int suffix = 0;
		String candidateName;
		String candidatePath;
		
		candidateName = fileName + extension;
		candidatePath = dirPath + File.separator + candidateName;
		// The loop condition builds a new File from candidateName, which the body has just
		// updated.
		for (File f = new File(dirPath, candidateName); f.exists(); f = new File(dirPath, candidateName))
		{
			++suffix;
			candidateName = fileName + suffix + extension;
			candidatePath = dirPath + File.separator + candidateName; 
		}
		
		return "file://" + candidatePath;
	}
	
	/**
	 * instantiateItem serves as a lookup that returns the page's existing fragment or builds one
	 * through getItem. Positions outside 0 to count-1 are ignored, such as position + 1 while on
	 * the last page.
	 */
	private void updateFragmentCaptions(int position, boolean isVisible, boolean isAnimated)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			
			if (frag != null)
			{
				frag.setCaptionsVisible(isVisible, isAnimated);
			}
		}
	}
	
	/**
	 * Streams the asset in 8 KB chunks; the IOException is logged and rethrown so
	 * copyPhotoToGallery can return null.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File outputFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			int read;
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());

			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			// read returns -1 at the end of the asset.
			while ((read = in.read(buffer)) != -1)
			    out.write(buffer, 0, read);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Returns a chooser that wraps an ACTION_SEND intent. Its stream is a content Uri made from
	 * the app's FileAssetProvider authority plus the asset path. It returns null when sharing is
	 * off or the index has no photo.
	 */
	private Intent createShareIntent(int fileIndex)
	{
		Intent shareIntent = null;

		if (shareEnabled)
		{
			shareIntent = new Intent(Intent.ACTION_SEND);
			if (shareEnabled)
			{
				shareIntent.setType("image/jpeg");
				String filePath = getPhotoPath(fileIndex);
				
				if (filePath != "")
				{
					Uri fileUri = Uri.parse("content://com.mivorio.dev706873.app822853.provider.FileAssetProvider/" + filePath);
					shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
				}
				else
					shareIntent = null;
			}
			else
				shareIntent = null;
			
			// Wrapping in a chooser shows the app list on every share.
			if (shareIntent != null)
				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		
		return shareIntent;
	}
	
	/**
	 * Maps a page index to its asset-relative path, or returns "" when the index is outside the
	 * file array.
	 */
	private String getPhotoPath(int index)
	{
		Resources r = getResources();
		String filename = "";
		String[] photoFiles = r.getStringArray(R.array.Gallery158503_photo_files);

		// Some error checking
		if (index >= 0 && index < photoFiles.length)
		{
			if (photoFiles[index] != "")
			{
				filename = "Gallery158503/gallery_822853_706873_158503/" + photoFiles[index];
			}
		}
		return filename;
	}

	/**
	 * Two routes. From API 9 (GINGERBREAD), or when WallpaperFallback forces the chooser, the
	 * photo is copied to Pictures, matched to a MediaStore row and offered through an
	 * ACTION_ATTACH_DATA chooser. Below API 9 it goes straight to WallpaperManager.setStream.
	 */
	private void setAsWallpaper(int index)
	{		
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserForced())
			{
				if (wallpaperEnabled)
				{
					String filename = getPhotoPath(index);
					if (filename != "")
					{				
						// wallpaperEnabled is already known to be true here, so the copy is always
						// named "wallpaper".
						Uri saveUri = copyPhotoToGallery(index, wallpaperEnabled);
						if (saveUri == null)
						{
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						
						File f = new File(saveUri.getPath());
						String filePath = f.getAbsolutePath();
						
						// Make sure the photo is in Gallery
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String [] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null );
						Uri photoUri = null;
						
						if (cursor != null && cursor.moveToFirst())
						{
						    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (f.exists())
						{
						    // If the scan has not indexed the copy yet, a row holding only its
						    // path is inserted.
						    ContentValues values = new ContentValues();
						    values.put(MediaStore.Images.Media.DATA, filePath);
						    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null)
							cursor.close();
						
						if (photoUri != null)
						{
							Intent wallpaperIntent =  new Intent(Intent.ACTION_ATTACH_DATA);
							final String type = "image/*";
							wallpaperIntent.setDataAndType(photoUri, type); 
							wallpaperIntent.putExtra("mimeType", type);
							// These flags let the chosen app read the MediaStore Uri.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
							
							// Show a chooser dialog for setting the wallpaper
							Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chosen app start in its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							try
							{
								// The chooser itself always resolves, so a missing handler is found
								// on the wrapped intent.
								if (wallpaperIntent.resolveActivity(getPackageManager()) == null)
									throw new ActivityNotFoundException();
								startActivity(chooserIntent);
							}
							catch (ActivityNotFoundException e)
							{
								// No Gallery app support the Set As Wallpaper action. Fallback to set the wallpaper directly.
								if (WallpaperFallback.shouldShowDialog())
								{
									// Display the fallback dialog
									WallpaperFallback.showDialog(this);
								}
								else
								{
									// Set the wallpaper
									try
									{
										if (filename != "")
										{
											try
											{
												// Set before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast it causes shows
												// the success toast.
												wallpaperSetPending = true;
												
												// Get the image data stream
												InputStream imgStream = getResources().getAssets().open(filename);
												
												// Set the wallpaper
												try
												{
													WallpaperManager.getInstance(this).setStream(imgStream);
												}
												finally
												{
													// The asset stream is closed in the finally block
													// even if setStream throws.
													imgStream.close();
												}
											}
											catch (IOException e2)
											{
												// Cleared on failure so that a later, unrelated
												// wallpaper change does not show the success toast.
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									}
									catch (NullPointerException e2)
									{
										// Ignored
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// Fallback for API level < 9
				if (wallpaperEnabled)
				{
					String filename = getPhotoPath(index);
					if (filename != "")
					{
						try
						{
							// Same handshake with WallpaperSetReceiver as on the fallback route
							// above.
							wallpaperSetPending = true;
							
							// Get the image data stream
							InputStream imgStream = getResources().getAssets().open(filename);
							
							// Set the wallpaper
							try
							{
								WallpaperManager.getInstance(this).setStream(imgStream);
							}
							finally
							{
								imgStream.close();
							}
							
							// Wait for a confirmation that the wallpaper has been set
						}
						catch (IOException e)
						{
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows one success toast for each direct WallpaperManager set, then clears the flag;
	 * wallpaper changes made through the chooser or by other apps show nothing.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected final boolean isContentActivity()
	{
		return true;
	}

	@Override
	protected final String getContentType()
	{
		return "Photo";
	}
	
	@Override
	protected final String getActivityTitle()
	{
		return getString(R.string.Gallery158503_activity_title);
	}

	@Override
	protected final boolean loadBackgroundImage()
	{
		return themeHelper.loadBackground(this, "none");
	}
	
	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected final int getThemeStyle()
	{
		int theme = super.getThemeStyle();
		
		// Unpinned detail themes are replaced by their pinned variants on this screen; any other
		// theme passes through unchanged.
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
		{
			theme = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return theme;
	}
	
	@Override
	public final void refreshAds()
	{
		super.refreshAds();
		
		// Add a banner ad
		LinearLayout adLayoutView = findViewById(R.id.contentAdLayout);
		// Adds the banner to the same container that onCreate fills.
		AdBannerHelper.addBanner(this, adLayoutView, AdConfig.BannerPosition.CONTENT);
	}
	
	@Override
	public final String[] getActivityClasses()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels)
	{
		// While a swipe is in progress, the current page and the next page are both on screen, so
		// both are given the current caption state, without animation.
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int position)
	{
		pager.pendingSelection = null;			
		updateFragmentCaptions(position, captionsVisible, false);
	}	

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int position = pager.getCurrentItem();
		if (position != -1)
		{		
			// These group ids match the ones added in onCreateContextMenu: 1 sets the wallpaper, 3
			// shares, and 2 is consumed without doing anything.
			switch (item.getGroupId())
			{
				// Set as Wallpaper
				case 1:
					if (wallpaperEnabled)
					{
						requestStoragePermissionAndSet();
					}
					break;
					
				case 2:
					break;

				// Share picture
				case 3:
					if (shareEnabled)
					{
						Intent shareIntent = createShareIntent(position);
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;

				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}
		return super.onContextItemSelected(item);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		initActionBar();
		
		// Restore the caption state
		if (savedInstanceState != null)
		{
			// If the key is missing, captions default to visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
			captionsVisible = captionsEnabled;
		
		thumbnailCache = ThumbnailCache.getInstance(this);			
		
		// Listen for wallpaper events
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Needed for WallpaperSetReceiver to see the broadcast that follows a direct setStream
		// call.
		registerReceiver(wallpaperSetReceiver, iFilter);		
		
		// Initialize the photo gallery
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		pager = findViewById(R.id.pager);
		
		// A 16 dp gap converted to pixels, e.g. 32 px at a display density of 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		
		pager.setAdapter(pagerAdapter);
		// The activity listens to page changes so that caption state is applied while paging.
		pager.setOnPageChangeListener(this);
		
		if (useIntentPosition)
		{
			Bundle intentData = getIntent().getExtras();
			int newPos = -1;
			
			if (intentData != null)
			{
				// -1 means no position was passed, and the pager then stays on its default page.
				newPos = intentData.getInt("index_position", -1);
			}
			
			if (newPos != -1)
			{
				pager.setCurrentPage(newPos, false);
			}
		}
		
		// Add a banner ad
		LinearLayout adLayoutView = findViewById(R.id.contentAdLayout);
		AdBannerHelper.addBanner(this, adLayoutView, AdConfig.BannerPosition.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		// Group ids 1 and 3 are read back in onContextItemSelected.
		if (wallpaperEnabled)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			// Removes the inflated items for features that are turned off.
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);		
		}
		
		if (shareEnabled)
		{
			// The share item is added in code with the id R.id.share, which onOptionsItemSelected
			// handles.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null)
			{
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null)
				{
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Clean up
		unregisterReceiver(wallpaperSetReceiver);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.captions:
				// The current page's captions change with animation and other live pages change at
				// once through the weak references; pages built later pick up the new value in
				// getItem.
				captionsVisible = !captionsVisible;
				int position = pager.getCurrentItem();
				updateFragmentCaptions(position, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); ++i)
				{
					Fragment fragment = null;
					// Positions never instantiated have no entry, and destroyed ones hold a
					// cleared reference; both give a null fragment, which is skipped.
					WeakReference<Fragment> ref = pagerAdapter.fragments.get(i);
					if (ref != null)
					{
						fragment = ref.get();
					}
					PhotoViewerFragment f = (PhotoViewerFragment)fragment;
					if (i != position && f != null)
					{
						f.setCaptionsVisible(captionsVisible, false);
					}
				}					
				return true;
			case R.id.set_as_wallpaper:
				
				// Check if we need to request permission to write to external storage
				requestStoragePermissionAndSet();
				return true;

			case R.id.share:
				int fileIndex = pager.getCurrentItem();
				startActivity(createShareIntent(fileIndex));
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	private int storagePermissionRequestCode;
	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, the current page is set as wallpaper at once.
	 * Otherwise the permission is requested, after an explanation dialog when Android says one is
	 * due, and the flow continues in onRequestPermissionsResult.
	 */
	private void requestStoragePermissionAndSet()
	{
		// Both request paths use code 2, the value onRequestPermissionsResult matches.
		storagePermissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
		{
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
                // sees the explanation, request the permission again.
				String message = getString(R.string.file_save_permission_request);
				
				// Show a dialog requesting permission
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{
					@Override
					public final void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							// Only the positive button requests the permission; Cancel closes the
							// dialog and no wallpaper is set.
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery158503_Content.this,
					                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					                    storagePermissionRequestCode);
								break;
						}
					}
					
				};
				new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create()
					.show();
			}
			else
			{
				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
	                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    2);
			}
		}
		else
		{
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults)
	{
        switch (requestCode)
        {
            case 2:	// Request code for setting wallpaper
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                	// Uses the page that is current when the result arrives, which can differ from
                	// the page current when the request was made.
                	setAsWallpaper(pager.getCurrentItem());
                } 
                return;
            }

            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restore the caption state
		if (savedInstanceState != null)
		{
			// Uses the same key and default as onCreate.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		if (outState != null)
		{
			// Read back in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
