/*
 * Shows a rewarded video and reports through an AdsCallback whether the reward was earned. The
 * constructor reads the placement id from a string resource and loads once. showAds either shows a
 * ready ad, or reports type "1" and reloads. On close the listener reports "3" if onReward fired
 * during that showing and "2" otherwise, then loads the next ad, and a play failure reports "1".
 * Every callback uses the callback and result object stored by the latest showAds call.
 */
package com.tellefen.platforms.lankun.ads;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.tellefen.bzwzx.R;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.lankun.Main;

public class RewardAds {

    private static String TAG = "lankun_rewardAds";

    private static String unitid = null;
    private boolean isLoading = false;
    /**
     * Set by onReward and cleared in the close handler before the result is reported.
     */
    private boolean isAdRewarded = false;

    private AdsCallback adsCallback = null;
    private AdsCallback.AdsCallbackObj adsRes = null;

    private ATRewardVideoAd mRewardVideoAd;

    public RewardAds() {

        unitid = Main.mMainActivity.getResources().getString(R.string.REWARD_AD_ID);

        isAdRewarded = false;
        loadAds();
    }

    private void loadAds(){

        LogUtil.d(TAG, "===loadAds: ");

        isLoading = true;

        mRewardVideoAd = new ATRewardVideoAd(Main.mMainActivity, unitid);

        mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                isLoading = false;
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                isLoading = false;
                Log.e(TAG, "onRewardedVideoAdFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedAdFailedToShow: ");
                adsRes.setType("1");
                adsCallback.showAdsResult(adsRes);
                Log.e(TAG, "onRewardedVideoAdPlayFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                // Defaults to "2" and changes to "3" only when onReward fired first; for example,
                // closing with isAdRewarded false reports "2", while closing with it true reports
                // "3" and resets the flag.
                adsRes.setType("2");
                if (isAdRewarded){
                    isAdRewarded = false;
                    adsRes.setType("3");
                }
                adsCallback.showAdsResult(adsRes);
                // Starts the next load right after reporting, so that a later showAds call can
                // find an ad ready.
                mRewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                isAdRewarded = true;
            }
        });

        mRewardVideoAd.load();
    }

    public void showAds(AdsCallback adsCallback){

        this.adsCallback = adsCallback;
        adsRes = new AdsCallback.AdsCallbackObj();
        // Preset to "1", so both early-return paths below report that type without further
        // changes.
        adsRes.setType("1");

        // isLoading is set only by loadAds, so after the constructor's load completes, readiness
        // is judged by isAdReady alone.
        if (isLoading){
            adsCallback.showAdsResult(adsRes);
            return;
        }

        if (mRewardVideoAd.isAdReady()){
            mRewardVideoAd.show(Main.mMainActivity);
        }else {
            Log.d(TAG, "The rewarded ad wasn't loaded yet.");
            adsCallback.showAdsResult(adsRes);
            mRewardVideoAd.load();
        }
    }
}
