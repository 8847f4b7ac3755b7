package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

/**
 * Stand-in for the TopOn ad SDK's banner view: no ad network. A load completes on the main looper and
 * turns the view into a plain yellow 50dp strip.
 */
public class ATBannerView extends FrameLayout {
    public ATBannerListener listener;
    private String placementId;

    public ATBannerView(Context context) { super(context); }

    public void setPlacementId(String placementId) { this.placementId = placementId; }

    public void setBannerAdListener(ATBannerListener listener) { this.listener = listener; }

    /**
     * Paints itself and reports loaded, then shown, in one posted task; the SDK fetches a real ad
     * first.
     */
    public void loadAd() {
        Log.i("ATBannerView", "load " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            setBackgroundColor(Color.rgb(0xF0, 0xC0, 0x20));
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            listener.onBannerLoaded();
            listener.onBannerShow(new ATAdInfo());
        });
    }
}
