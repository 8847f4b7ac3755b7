/*
 * Shows a banner ad in a full-width container at the bottom of the main activity and toggles its
 * visibility. The constructor reads the placement id from a string resource and starts the first
 * load. The listener callbacks set three flags that showBanner and hiddenBanner read, and a banner
 * close is routed through hiddenBanner.
 */
package com.tellefen.platforms.lankun.ads;

import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.tellefen.bzwzx.R;
import com.tellefen.platforms.common.ads.AdsCallback;
import com.tellefen.platforms.common.utils.LogUtil;
import com.tellefen.platforms.lankun.Main;

public class BannerAds {

    private static String TAG = "lankun_bannerAds";

    /**
     * Static, so every instance shares it, and each constructor overwrites it with the same
     * resource value.
     */
    private static String unitId = null;
    /**
     * isLoading is true from loadAds until a load callback arrives; isLoad holds the last load
     * result; isShowing is what hiddenBanner checks before hiding.
     */
    private boolean isLoading = false;
    private boolean isLoad = false;
    private boolean isShowing = false;

    private FrameLayout bannerView;
    private AdsCallback adsCallback = null;
    private AdsCallback.AdsCallbackObj adsRes = null;

    private ATBannerView mBannerAd;

    public BannerAds(){

        Resources resource = Main.mMainActivity.getResources();
        unitId = resource.getString(R.string.BANNER_AD_ID);

        loadAds();
    }

    private void loadAds(){

        LogUtil.d(TAG, "===loadAds: ");

        isLoading = true;
        isLoad = false;
        // The container keeps its default visibility here, and onBannerLoaded marks it as showing
        // without changing that, so hiddenBanner can hide it right after the first successful
        // load.
        bannerView = createBannerView();
        bannerView.removeAllViews();

        mBannerAd = new ATBannerView(Main.mMainActivity);
        mBannerAd.setPlacementId(unitId);
        mBannerAd.setVisibility(View.VISIBLE);
        bannerView.addView(mBannerAd);

        // The callbacks run against the flags of this instance, so showBanner and hiddenBanner see
        // the load outcome only after the SDK reports it.
        mBannerAd.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LogUtil.d(TAG, "onAdLoaded: ");
                isLoad = true;
                isLoading = false;
                isShowing = true;
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e(TAG, "onBannerFailed:" + adError.getFullErrorInfo());
                isLoad = false;
                isLoading = false;
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {

            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                hiddenBanner();
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

            }
        });

        mBannerAd.loadAd();
    }

    public void showBanner(){

        if (isLoading){
            return;
        }
        if (isLoad){
            isShowing = true;
            bannerView.setVisibility(View.VISIBLE);
        }else {
            // Retries the load without setting isLoading, so each call made before a callback
            // arrives calls loadAd again; the container only becomes visible on a later call that
            // finds isLoad true.
            mBannerAd.loadAd();
        }
    }

    public void hiddenBanner(){

        LogUtil.d(TAG, "hiddenBanner: ");

        // Returning early means a call made before any successful load leaves the container
        // untouched.
        if (!isShowing){
            return;
        }

        isShowing = false;
        if (bannerView != null){
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call adds one more FrameLayout to the activity content, and loadAds calls it once per
     * instance.
     */
    public FrameLayout createBannerView() {

        bannerView = new FrameLayout(Main.mMainActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        Main.mMainActivity.addContentView(bannerView, params);

        return bannerView;
    }
}
