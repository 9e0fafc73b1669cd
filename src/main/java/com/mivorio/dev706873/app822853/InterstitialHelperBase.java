/*
 * A base for interstitial ad helpers: showAd stores a caller action and runs it at the point
 * chosen by the subclass's getState, which can be before the ad, after it, on close, or on close
 * or failure. runPendingAction runs the stored action at most once and then drops it, and each of
 * these paths refreshes the banner through AdBannerHelper. A static receiver tracks audio playback
 * state: on a paused broadcast it stores the audio item only while pendingAudioResume is set, then
 * clears that flag.
 */
package com.mivorio.dev706873.app822853;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "" .equals(intent.getAction()))
            {
                String stateString = intent.getStringExtra("");
                // valueOf throws IllegalArgumentException, or NullPointerException for a missing
                // extra, unless the extra names a PlaybackState constant exactly.
                AudioState.PlaybackState state = Enum.valueOf(AudioState.PlaybackState.class, stateString);

                switch (state)
                {
                    case Paused:
                        // The item is captured only once for each time pendingAudioResume is
                        // raised.
                        if (pendingAudioResume)
                        {
                            currentAudioItem = intent.getParcelableExtra("");
                            pendingAudioResume = false;
                        }
                        break;
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                }
            }
        }
    }

    boolean enabled = true;
    static AudioItem currentAudioItem;
    static AudioServiceReceiver audioReceiver;
    static boolean pendingAudioResume;
    static Context appContext;
    private Runnable pendingAction;

    /**
     * Clearing after the run means later calls do nothing, e.g. with RUN_BEFORE_SHOW and no ad the
     * second call in showAd finds null, so the action runs only once.
     */
    private void runPendingAction()
    {
        if (pendingAction != null)
        {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean showAd(Runnable action)
    {
        pendingAction = action;
        boolean result;

        if (getState() == AdState.RUN_BEFORE_SHOW)
        {
            runPendingAction();
            AdBannerHelper.refresh();
        }

        result = hasAd();
        // With no ad to show, the action runs at once so the caller is never left waiting on an
        // ad.
        if (!result || getState() == AdState.RUN_AFTER_SHOW)
        {
            runPendingAction();
            AdBannerHelper.refresh();
        }
        return result;
    }

    protected abstract int getState();

    protected abstract boolean isReady();

    protected abstract boolean canShowFrom(Activity activity);

    protected abstract boolean isLoaded();

    protected abstract boolean hasAd();

    protected abstract void loadAd();

    protected void onAdClosed()
    {
    }

    /**
     * Runs the stored action only for the close-based states and refreshes the banner in every
     * case.
     */
    protected final void onAdDismissed()
    {
        if (getState() == AdState.RUN_ON_CLOSE || getState() == AdState.RUN_ON_CLOSE_OR_FAIL)
        {
            runPendingAction();
        }
        AdBannerHelper.refresh();
    }

    /**
     * Only RUN_ON_CLOSE_OR_FAIL runs the action on failure; under RUN_ON_CLOSE a failed ad leaves
     * the action stored.
     */
    protected final void onAdFailed()
    {
        if (getState() == AdState.RUN_ON_CLOSE_OR_FAIL)
        {
            runPendingAction();
        }
        AdBannerHelper.refresh();
    }
}
