/*
 * Calls MainJSBridge's static methods as the script would, after a full launch through
 * Phone.startApp, and checks what comes back. Answers to the script are read from log lines under
 * the ConchJNI tag, ad loads from the ad stubs' logs, and Adjust calls from AdjustRecorder. The
 * stub ads finish loading on a main-looper post and then play through synchronously, so most tests
 * idle the looper before reading results. Listeners and views are reached by reflection into
 * Main's ad wrappers.
 */
package com.tellefen.platforms.lankun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.adjust.sdk.AdjustRecorder;
import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.tellefen.laya.JSBridge;
import com.tellefen.laya.MainActivity;
import com.tellefen.laya.Phone;
import com.tellefen.platforms.common.utils.AppSharedUtil;
import com.tellefen.platforms.lankun.ads.RewardAds;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainJSBridgeTest {
    /**
     * %s takes the type code the test expects in the script callback.
     */
    private static final String REWARD = "Lq.lkapp.showRewardAdResult({\"type\":\"%s\",\"desc\":\"\"})";
    private static final String SCREEN = "Lq.lkapp.showScreenAdResult({\"type\":\"%s\",\"desc\":\"\"})";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AdjustRecorder.install();
        // The launch has already run the first loads, so one ad of each kind is ready when a test
        // begins.
        activity = Phone.startApp().get();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static List<String> scripts() {
        return logs("ConchJNI");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks only at the object's own class, not its superclasses.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void rewardedVideoPlaysThroughAndRewards() {
        // The ad loaded at launch plays through at once in the stub, so the answer is 3.
        MainJSBridge.showRewardAds("{}");
        idle();

        assertEquals(List.of(String.format(REWARD, "3")), scripts());
    }

    @Test
    public void rewardedVideoNotReadyOrLoadingAnswers1AndLoads() {
        MainJSBridge.showRewardAds("{}");
        // The first call plays the ready ad (3); the second comes before the next load has
        // finished, so it gets 1; after idle the third plays (3).
        MainJSBridge.showRewardAds("{}");
        idle();
        MainJSBridge.showRewardAds("{}");
        idle();
        assertEquals(List.of(String.format(REWARD, "3"), String.format(REWARD, "1"), String.format(REWARD, "3")),
                scripts());

        // Asked while a new wrapper's first load is still under way.
        ShadowLog.clear();
        MainJSBridge.showRewardAds("{}");
        // showRewardAds only posts its work, so the posted task finds this new wrapper, whose own
        // load is posted later and not yet done; the answer is 1.
        Main.rewardAds = new RewardAds();
        idle();
        assertEquals(List.of(String.format(REWARD, "1")), scripts());
    }

    @Test
    public void rewardedVideoClosedWithoutRewardAnswers2AndFailureAnswers1() throws Exception {
        MainJSBridge.showRewardAds("{}");
        idle();
        // The listener the wrapper registered on the stub ad, called directly to imitate the SDK.
        ATRewardVideoListener listener = ((ATRewardVideoAd) field(Main.rewardAds, "mRewardVideoAd")).listener;
        // A close with no reward since the last play gives 2; a play failure gives 1.
        listener.onRewardedVideoAdClosed(new ATAdInfo());
        listener.onRewardedVideoAdPlayFailed(new AdError("2001", "play failed"), new ATAdInfo());

        assertEquals(List.of(String.format(REWARD, "3"), String.format(REWARD, "2"), String.format(REWARD, "1")),
                scripts());
    }

    @Test
    public void interstitialAnswers3AfterClose() {
        // The stub shows and closes at once, so the close answer 3 arrives when idle runs the
        // posted show.
        MainJSBridge.showScreenAds("{}");
        idle();

        assertEquals(List.of(String.format(SCREEN, "3")), scripts());
    }

    @Test
    public void interstitialNotReadyOrVideoErrorAnswers1() throws Exception {
        MainJSBridge.showScreenAds("{}");
        // The first show plays (3); the second runs before the reload has finished (1); a reported
        // video error adds another 1; after idle the reloaded ad plays (3).
        MainJSBridge.showScreenAds("{}");
        idle();
        ((ATInterstitial) field(Main.interstitialAds, "mInterstitialAd")).listener
                .onInterstitialAdVideoError(new AdError("2002", "video error"));
        MainJSBridge.showScreenAds("{}");
        idle();

        assertEquals(List.of(String.format(SCREEN, "3"), String.format(SCREEN, "1"), String.format(SCREEN, "1"),
                String.format(SCREEN, "3")), scripts());
    }

    @Test
    public void bannerShowsAtTheBottomAndHidesOnClose() throws Exception {
        // bannerView is the view whose visibility the wrapper toggles; mBannerAd is the stub
        // banner that holds the listener.
        View strip = (View) field(Main.bannerAds, "bannerView");
        ATBannerListener listener = ((ATBannerView) field(Main.bannerAds, "mBannerAd")).listener;
        listener.onBannerClose(new ATAdInfo());
        // A repeated close still leaves the strip gone.
        listener.onBannerClose(new ATAdInfo());
        assertEquals(View.GONE, strip.getVisibility());

        // showBanner makes the strip visible again.
        MainJSBridge.showBanner("{}");
        idle();
        assertTrue(strip.isShown());
    }

    @Test
    public void bannerThatFailedIsLoadedAgain() throws Exception {
        ((ATBannerView) field(Main.bannerAds, "mBannerAd")).listener.onBannerFailed(new AdError("3001", "no fill"));
        MainJSBridge.showBanner("{}");
        idle();

        assertEquals(List.of("load banner_ad_id", "load banner_ad_id"), logs("ATBannerView"));
        assertTrue((Boolean) field(Main.bannerAds, "isLoad"));
    }

    @Test
    public void hideSplashDismissesTheSplash() {
        assertTrue(MainActivity.mSplashDialog.isShowing());
        JSBridge.hideSplash();
        idle();

        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void upLogEventTracksTheTypesTokenOnly() {
        // Clears the launch's own enter event so that only these calls count.
        AdjustRecorder.calls.clear();
        // Each type maps to its own token: end sends endgm0, replay sends replay, and jump or a
        // missing type sends nothing.
        for (String type : new String[] {"enter", "start", "end", "level", "replay", "jump"}) {
            MainJSBridge.upLogEvent("{\"type\":\"" + type + "\"}");
        }
        MainJSBridge.upLogEvent("{}");

        assertEquals(List.of("trackEvent enter0", "trackEvent start0", "trackEvent endgm0", "trackEvent level0",
                "trackEvent replay"), AdjustRecorder.calls);
    }

    @Test
    public void getLaunchDataAnswersTheDeviceAndPlatform() {
        // Answered synchronously, since no idle runs before the check.
        MainJSBridge.getLaunchData("{}");

        assertEquals(List.of("Lq.lkapp.getLaunchDataResult({\"uuid\":\"" + Phone.ANDROID_ID
                + "\",\"sType\":0,\"sGameid\":0})"), scripts());
    }

    @Test
    public void getUuidAnswersTheAndroidId() {
        MainJSBridge.getUuid("{}");

        assertEquals(List.of("Lq.lkapp.getUuid('" + Phone.ANDROID_ID + "')"), scripts());
    }

    @Test
    public void naviToAppOpensTheGameOrElseUrlFail() {
        // Turns on activity checking, so an intent that no app handles fails instead of being
        // recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The http URL resolves to the browser Phone registered, and gameid is appended as a query
        // parameter.
        MainJSBridge.naviToApp("{\"gameid\":12,\"url\":\"https://example.com/g\",\"url_fail\":\"https://example.com/dl\"}");
        assertEquals("https://example.com/g?gameid=12", shadowOf(activity).getNextStartedActivity().getDataString());

        MainJSBridge.naviToApp("{\"gameid\":12,\"url\":\"myapp://open\",\"url_fail\":\"https://example.com/dl\"}");
        assertEquals("https://example.com/dl", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void setItemStoresWhatTheNextLaunchReads() {
        // The next launch picks up this value as the engine's gameUrl; a setItem with no value
        // leaves its key unset, so the default comes back.
        MainJSBridge.setItem("{\"key\":\"GAME_OPTION_GAMEURL\",\"value\":\"http://cdn.example.com/index.js\"}");
        MainJSBridge.setItem("{\"key\":\"LAST_LEVEL\"}");
        assertEquals("none", AppSharedUtil.get(activity, "LAST_LEVEL", "none"));

        ShadowLog.clear();
        Phone.startApp();
        assertTrue(logs("GameEngine").contains("option gameUrl=http://cdn.example.com/index.js"));
    }
}
