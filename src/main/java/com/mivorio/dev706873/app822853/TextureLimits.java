/*
 * Mutable static caps that PhotoViewerFragment passes to Glide as its decode size override.
 */
package com.mivorio.dev706873.app822853;

/**
 * The largest bitmap the screen can draw, recorded by MaxTextureSizeLinearLayout; 2048 until then.
 */
public final class TextureLimits
{
	public static int maxWidth = 2048;
	public static int maxHeight = 2048;
}
