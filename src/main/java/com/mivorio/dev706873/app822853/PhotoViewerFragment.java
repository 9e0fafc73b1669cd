/*
 * One pager page showing an asset photo with a caption box. newInstance puts the URI, texts and
 * caption state in the arguments bundle, which survives recreation, and the thumbnail cache in a
 * plain field. setCaptionsVisible updates the argument, then the live view if any.
 */
package com.mivorio.dev706873.app822853;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_FILE_URI = "fileUri";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
	private static final long FADE_MILLIS = 300;

	private ThumbnailCache thumbnailCache;
	private View captionBox;

	public static PhotoViewerFragment newInstance(String fileUri, String title, String caption, boolean captionsVisible, ThumbnailCache thumbnailCache)
	{
		Bundle args = new Bundle();
		args.putString(ARG_FILE_URI, fileUri);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// Not an argument, so it is lost when the system recreates the fragment; onCreateView then
		// fetches the singleton.
		fragment.thumbnailCache = thumbnailCache;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
		ImageView photo = view.findViewById(R.id.photo);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionBox = view.findViewById(R.id.captionBox);
		captionBox.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		// The full photo is decoded no larger than the screen can draw; the index's thumbnail, if
		// cached, stands in while it loads.
		String fileUri = args.getString(ARG_FILE_URI);
		if (thumbnailCache == null)
		{
			thumbnailCache = ThumbnailCache.getInstance(getActivity());
		}
		// The URI points into the assets; atMost with the override keeps the decode within the
		// recorded texture limits, and getThumbnail gets no task, so a miss gives no placeholder
		// and starts no load.
		Glide.with(this).load("file:///android_asset/" + fileUri).asBitmap().atMost()
				.override(TextureLimits.maxWidth, TextureLimits.maxHeight).dontTransform()
				.placeholder(thumbnailCache.getThumbnail(fileUri, null)).into(photo);
		// Long-pressing the photo opens the activity's context menu.
		registerForContextMenu(photo);
		return view;
	}

	/**
	 * Shows or hides the title and caption, fading them when animated. Pages not yet shown take the
	 * state when their view is made.
	 */
	public void setCaptionsVisible(final boolean visible, boolean animated)
	{
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionBox == null)
		{
			return;
		}
		// Cancelling skips the old fade's end action, so it cannot reapply an outdated state.
		captionBox.animate().cancel();
		if (!animated)
		{
			captionBox.setAlpha(1f);
			captionBox.setVisibility(visible ? View.VISIBLE : View.GONE);
			return;
		}
		// Both fades run on a visible box: hiding goes from alpha 1 to 0 over 300 ms, then the end
		// action's plain call restores alpha 1 and sets GONE.
		captionBox.setVisibility(View.VISIBLE);
		captionBox.setAlpha(visible ? 0f : 1f);
		captionBox.animate().alpha(visible ? 1f : 0f).setDuration(FADE_MILLIS).withEndAction(new Runnable()
		{
			@Override
			public void run()
			{
				setCaptionsVisible(visible, false);
			}
		});
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Later setCaptionsVisible calls then update only the argument.
		captionBox = null;
	}
}
