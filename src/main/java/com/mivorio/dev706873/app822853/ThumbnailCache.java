/*
 * Process-wide singleton LRU of thumbnails by asset path; getThumbnail may start a
 * ThumbnailLoadTask on a miss, and that task stores its result through putThumbnail.
 */
package com.mivorio.dev706873.app822853;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's memory cache of thumbnails by asset path, sized to an eighth of the heap.
 */
public final class ThumbnailCache
{
	private static ThumbnailCache instance;

	/**
	 * Budget and sizeOf are both in bytes: with a 256 MB heap the cap is 32 MB, about 436
	 * thumbnails of 160x120 ARGB_8888 at 76,800 bytes each.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String path, BitmapDrawable thumbnail)
		{
			return thumbnail.getBitmap().getByteCount();
		}
	};

	public static synchronized ThumbnailCache getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ThumbnailCache();
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail of path, or starts task (when given) to load it and returns null.
	 */
	public BitmapDrawable getThumbnail(String path, ThumbnailLoadTask task)
	{
		BitmapDrawable thumbnail = cache.get(path);
		if (thumbnail == null && task != null)
		{
			task.execute();
		}
		return thumbnail;
	}

	void putThumbnail(String path, BitmapDrawable thumbnail)
	{
		cache.put(path, thumbnail);
	}
}
