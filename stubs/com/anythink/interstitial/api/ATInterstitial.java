package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the TopOn ad SDK's interstitial: no ad network. A load completes on the main looper;
 * show plays the ad through the listener at once (show, video start and end, close).
 */
public class ATInterstitial {
    private static final String TAG = "ATInterstitial";
    public ATInterstitialListener listener;
    private final String placementId;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }

    public void load() {
        Log.i(TAG, "load " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() { return ready; }

    /**
     * Fires every callback before returning and displays nothing; the SDK opens a full-screen ad
     * and calls back as it plays.
     */
    public void show(Activity activity) {
        Log.i(TAG, "show " + placementId);
        ready = false;
        ATAdInfo info = new ATAdInfo();
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }
}
