package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the TopOn ad SDK's rewarded video: no ad network. A load completes on the main looper;
 * show plays the video through the listener at once (start, end, reward, close).
 */
public class ATRewardVideoAd {
    private static final String TAG = "ATRewardVideoAd";
    public ATRewardVideoListener listener;
    private final String placementId;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }

    public void load() {
        Log.i(TAG, "load " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() { return ready; }

    /**
     * Grants the reward and closes before returning, with no screen; the SDK shows the video and
     * calls back as it plays.
     */
    public void show(Activity activity) {
        Log.i(TAG, "show " + placementId);
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
