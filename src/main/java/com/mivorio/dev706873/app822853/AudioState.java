/*
 * Enum of the four playback states: paused, preparing, stopped and playing.
 */
package com.mivorio.dev706873.app822853;

public final class AudioState
{
	public enum PlaybackState
	{
		Paused, Preparing, Stopped, Playing
	}
}
