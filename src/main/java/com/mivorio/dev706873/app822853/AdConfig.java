/*
 * Holds the banner position enum, whose only value is CONTENT.
 */
package com.mivorio.dev706873.app822853;

public final class AdConfig
{
	/**
	 * Where a banner stands on a screen.
	 */
	public enum BannerPosition
	{
		CONTENT
	}
}
