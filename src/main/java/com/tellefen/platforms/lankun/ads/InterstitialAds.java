/*
 * Shows a full-screen interstitial ad and reports the outcome through an AdsCallback. The
 * constructor reads the placement id from a string resource and loads once. showAds then either
 * shows a ready ad, or reports a result of type "1" right away and starts another load. The
 * listener callbacks report through the callback and result object stored by the latest showAds
 * call, so showAds must run before any close or video-error event.
 */
package com.tellefen.platforms.lankun.ads;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.tellefen.bzwzx.R;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.lankun.Main;

public class InterstitialAds {

    private static String TAG = "lankun_interAds";

    private static String unitId = null;
    /**
     * Set only by loadAds and cleared by either load callback; loads started later with load()
     * leave it false, so showAds then relies on isAdReady.
     */
    private boolean isLoading = false;

    private AdsCallback adsCallback = null;
    private AdsCallback.AdsCallbackObj adsRes = null;

    private ATInterstitial mInterstitialAd;

    public InterstitialAds(){

        unitId = Main.mMainActivity.getResources().getString(R.string.INTER_AD_ID);

        loadAds();
    }

    private void loadAds(){

        LogUtil.d(TAG, "===loadAds: ");

        isLoading = true;

        mInterstitialAd = new ATInterstitial(Main.mMainActivity, unitId);
        mInterstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                isLoading = false;
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                isLoading = false;
                Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {

            }

            // Reports type "3" on close, then loads the next ad so that a later showAds call can
            // find one ready.
            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                adsRes.setType("3");
                adsCallback.showAdsResult(adsRes);
                mInterstitialAd.load();
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            // Reports type "1" but starts no reload, unlike the close handler.
            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                adsRes.setType("1");
                adsCallback.showAdsResult(adsRes);
                Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });

        mInterstitialAd.load();
    }

    public void showAds(AdsCallback adsCallback){

        this.adsCallback = adsCallback;
        // A fresh result object on each call, preset to "1", so every early-return path reports
        // that type; the close and video-error callbacks overwrite it.
        adsRes = new AdsCallback.AdsCallbackObj();
        adsRes.setType("1");

        if (isLoading){
            adsCallback.showAdsResult(adsRes);
            return;
        }

        if (mInterstitialAd.isAdReady()){
            mInterstitialAd.show(Main.mMainActivity);
        }else {
            adsCallback.showAdsResult(adsRes);
            mInterstitialAd.load();
        }
    }
}
