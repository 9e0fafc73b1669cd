/*
 * Parcelable with no fields: writeToParcel writes nothing and createFromParcel returns a fresh
 * AudioItem, so only the type crosses a parcel.
 */
package com.mivorio.dev706873.app822853;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio that was playing when it was paused for an ad.
 */
public class AudioItem implements Parcelable
{
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
