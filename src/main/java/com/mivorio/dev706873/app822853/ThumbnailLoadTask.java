/*
 * Decodes one asset at a power-of-two reduction chosen from its view's layout width, caches it,
 * and shows it only while the view's tag still equals the path.
 */
package com.mivorio.dev706873.app822853;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset into a thumbnail about the size of its view, off the main thread, and caches it.
 * The view shows it only if its tag still names that path.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final ImageView imageView;
	private final String path;
	private final Resources resources;
	private final int size;

	public ThumbnailLoadTask(ImageView imageView, String path)
	{
		this.imageView = imageView;
		this.path = path;
		this.resources = imageView.getResources();
		// Read once here; missing params, MATCH_PARENT or WRAP_CONTENT make size 0 or less, so no
		// downsampling.
		this.size = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
	}

	@Override
	protected BitmapDrawable doInBackground(Void... params)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The bounds pass reads only dimensions; decode reopens the asset for the real pass.
			options.inJustDecodeBounds = true;
			decode(options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			// Example: 320x240 with size 80: 240 / 2 = 120 >= 80 sets 2, then 240 / 4 = 60 < 80
			// stops, so it decodes 160x120.
			while (size > 0 && Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size)
			{
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = decode(options);
			if (bitmap == null)
			{
				return null;
			}
			BitmapDrawable thumbnail = new BitmapDrawable(resources, bitmap);
			// Cached on the worker thread, so the cache fills even when the view has moved on.
			ThumbnailCache.getInstance(imageView.getContext()).putThumbnail(path, thumbnail);
			return thumbnail;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(BitmapFactory.Options options) throws IOException
	{
		InputStream in = resources.getAssets().open(path);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		}
		finally
		{
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable thumbnail)
	{
		if (thumbnail != null && path.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(thumbnail);
		}
	}
}
