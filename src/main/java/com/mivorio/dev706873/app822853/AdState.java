package com.mivorio.dev706873.app822853;

/**
 * When InterstitialHelperBase runs the action that an ad stands before.
 */
public final class AdState
{
	/** Before the ad is shown. */
	public static final int RUN_BEFORE_SHOW = 0;
	/** Right after the ad is shown. */
	public static final int RUN_AFTER_SHOW = 1;
	/** When the ad is closed. */
	public static final int RUN_ON_CLOSE = 2;
	/** When the ad is closed or fails. */
	public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
