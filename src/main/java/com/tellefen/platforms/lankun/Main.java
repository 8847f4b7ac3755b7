/*
 * Static platform layer shared by the activity and the script bridge. init has to run first, from
 * the launcher activity's onCreate: it stores the activity, reads the engine options from local
 * storage, creates a main-thread handler, requests storage permission and sets up the Adjust and
 * TopOn SDKs along with the three ad objects. The fields it fills are read later by MainJSBridge
 * and MainActivity, and upLogEvent and getDeviceId depend on mMainActivity being set.
 */
package com.tellefen.platforms.lankun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.anythink.core.api.ATSDK;
import com.tellefen.bzwzx.BuildConfig;
import com.tellefen.bzwzx.R;
import com.tellefen.platforms.common.utils.AppSharedUtil;
import com.tellefen.platforms.lankun.ads.BannerAds;
import com.tellefen.platforms.lankun.ads.InterstitialAds;
import com.tellefen.platforms.lankun.ads.RewardAds;

import java.util.ArrayList;
import java.util.List;

public class Main {
    /**
     * Rebuilt on every requestPermissions call to hold the permissions not yet granted.
     */
    public static List<String> denyPermList = new ArrayList<>();   //请求被拒绝的权限列表

    private static String TAG = "lankun_Main";
    //CP 及 联运平台定制参数
    public static Activity mMainActivity;  //Main activity pointer
    /**
     * The three ad objects are created by initAd after ATSDK.init and stay null until then.
     */
    public static BannerAds bannerAds;
    public static InterstitialAds interstitialAds;
    public static RewardAds rewardAds;
    /**
     * Bound to the main looper; MainJSBridge posts its ad work through it. Posted Runnables run
     * directly, so the callback that returns false is never reached for them.
     */
    public static Handler handler;
    public static String pfName = "lankun";   //平台名称
    public static String[] subPortal;

    //联运平台所需要的DEMO
    public static String game_option_localize = "true";
    /**
     * Both game options are defaults that init may replace with stored values before
     * MainActivity.initEngine passes them to the engine.
     */
    public static String game_option_gameUrl = "http://stand.alone.version/index.js";
    /**
     * Picks the Adjust environment, sandbox when true, and switches TopOn network logging.
     */
    public static Boolean isDebug = BuildConfig.DEBUG;

    //平台标识类型
    public static int sType = 0;
    /**
     * sType and sGameid are sent to the script by getLaunchData.
     */
    public static int sGameid = 0;
    public static String scene;
    /**
     * A single shared instance, so a later init can unregister the earlier registration before
     * adding it again.
     */
    private static final AdjustLifecycleCallbacks adjustLifecycleCallbacks = new AdjustLifecycleCallbacks();


    /**
     * @param activity Launcher activity.
     */
    public static void init(Activity activity) {
        //初始一些cp简单定制参数,联运平台注意是否需要根据自己这些参数
        //init main Activity
        mMainActivity = activity;

        // The current field value is passed as the fallback for a missing key.
        game_option_localize = (String)AppSharedUtil.get(mMainActivity, "GAME_OPTION_LOCALIZE", game_option_localize);
        game_option_gameUrl = (String)AppSharedUtil.get(mMainActivity, "GAME_OPTION_GAMEURL", game_option_gameUrl);
        //init mainHandler
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return false;
            }
        });
        //动态权限申请
        Main.requestPermissions();
        //初始化广告
        initAd();
    }

    /**
     * 权限申请
     */
    public static void requestPermissions() {
        String[] permList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        denyPermList.clear();
        for (int i = 0, l=permList.length; i < l; i++) {
            String permit = permList[i];
            int permitCheck = ContextCompat.checkSelfPermission(mMainActivity, permit);
            if (permitCheck != PackageManager.PERMISSION_GRANTED) {
                denyPermList.add(permit);
            }
        }
        // Nothing is requested when all are granted; otherwise the whole list, not only the denied
        // part, is requested with request code 0, and the answer comes back through
        // MainActivity.onRequestPermissionsResult.
        if (denyPermList.size() == 0) {
            return;
        }

        ActivityCompat.requestPermissions(mMainActivity, permList, 0);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 0 is the one requestPermissions uses.
        Log.d("test", "===debuglog==permission=requestCode: "+requestCode);
        //申请到相应的权限 啥都不做
        if(requestCode == 0 && grantResults.length > 0) {
            int permit = grantResults[0];
        }
    }

    /**
     * 初始化广告
     */
    private static void initAd() {
        // 初始化Adjust
        String ADJUST_TOKEN = mMainActivity.getResources().getString(R.string.ADJUST_TOKEN);
        // BuildConfig.DEBUG is false in this build, so events go to Adjust's production
        // environment.
        String adjustEnvironment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(mMainActivity, ADJUST_TOKEN, adjustEnvironment);
        Adjust.onCreate(adjustConfig);
        // Registered during the main activity's onCreate, so its first onResume is already
        // forwarded to Adjust, as is every later activity of the app. A launcher activity created
        // again replaces the earlier registration.
        mMainActivity.getApplication().unregisterActivityLifecycleCallbacks(adjustLifecycleCallbacks);
        mMainActivity.getApplication().registerActivityLifecycleCallbacks(adjustLifecycleCallbacks);

        // 初始化TopOn
        ATSDK.setNetworkLogDebug(isDebug);
        Log.i(TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName());
        ATSDK.integrationChecking(mMainActivity); //check the SDK Networks integration status and dependency, just for debug online|test

        String TOPON_APP_ID = mMainActivity.getResources().getString(R.string.TOPON_APP_ID);
        String TOPON_APP_KEY = mMainActivity.getResources().getString(R.string.TOPON_APP_KEY);
        ATSDK.init(mMainActivity, TOPON_APP_ID, TOPON_APP_KEY); //Initialize the SDK

        // The ad objects are created only after ATSDK.init has been called.
        bannerAds = new BannerAds();
        rewardAds = new RewardAds();
        interstitialAds = new InterstitialAds();

        //首次进入游戏
        String DID = (String)AppSharedUtil.get(mMainActivity, "LOCAL_SG_DID", "");
        // An empty value marks a device with no stored id: the id from getDeviceId is saved under
        // LOCAL_SG_DID and the enter event is sent to Adjust.
        if (DID ==  ""){
            DID = getDeviceId();
            AppSharedUtil.put(mMainActivity, "LOCAL_SG_DID", DID);
            upLogEvent("enter");
        }
    }


    /**
     * Forwards the resume and pause of each activity in the app to Adjust; the other callbacks do
     * nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * @param  event 事件类型
     */
    public static void upLogEvent(String event) {
        Log.d(TAG, "===debuglog===upLogEvent: "+event);
        String eventToken = "";

        // Maps five event names to Adjust event tokens kept in string resources, e.g. "level"
        // tracks the token in ADJUST_COMPLETE_LEVEL.
        switch (event) {
            case "enter":
                eventToken = mMainActivity.getResources().getString(R.string.ADJUST_ENTER_GAME);
                break;
            case "start":
                eventToken = mMainActivity.getResources().getString(R.string.ADJUST_START_GAME);
                break;
            case "end":
                eventToken = mMainActivity.getResources().getString(R.string.ADJUST_END_GAME);
                break;
            case "level":
                eventToken = mMainActivity.getResources().getString(R.string.ADJUST_COMPLETE_LEVEL);
                break;
            case "replay":
                eventToken = mMainActivity.getResources().getString(R.string.ADJUST_REPLAY_LEVEL);
                break;
            default:
                break;
        }
        // Any other name keeps the initial empty literal, and nothing is tracked.
        if (eventToken == "") return;

        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * 获取设备DeviceID
     */
    public static String getDeviceId(){
        String androidID = "";
        try {
            // Any Throwable from the lookup, for example when init has not set mMainActivity, is
            // swallowed and the empty string is returned.
            androidID = Settings.Secure.getString(
                    mMainActivity.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Throwable t) { }

        return androidID;
    }

    public static void onPause(){

    }
    /**
     * Called from MainActivity.onResume and does nothing.
     */
    public static void onResume(){

    }
}
