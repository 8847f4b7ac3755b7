/*
 * Drives MainActivity under Robolectric through Phone.startApp and checks the launch: window
 * flags, splash, permission request, Adjust calls via AdjustRecorder, ad SDK init, the stored
 * device id, and the engine's set-up and view order. The engine is read from the activity's
 * private field by reflection, and its lifecycle calls from log lines under the GameEngine tag.
 * Network state is switched through the shadow ConnectivityManager. A config.ini written beside
 * robolectric.properties turns the network and update checks on or off. AutoUpdateAPK.answer
 * decides whether the update check lets the launch go on.
 */
package com.tellefen.laya;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.adjust.sdk.AdjustRecorder;
import com.tellefen.platforms.common.utils.AppSharedUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.Market.GameEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final ConnectivityManager connectivity =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    /**
     * Saved at construction so a test that turns the network off can put the connected state back.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();
    private File configIni;

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh Adjust instance and an empty call list.
        AdjustRecorder.install();
        // 1 lets the update check go on to the engine; 0 makes the activity finish, as
        // updateCheckHandsTheDecisionToAutoUpdateAPK shows.
        AutoUpdateAPK.answer = 1;
    }

    @After
    public void tearDown() {
        // Deleted after each test so a config.ini written by one test cannot change the next
        // test's launch.
        if (configIni != null) {
            configIni.delete();
        }
    }

    /** config.ini as the file would have it: written ahead of the shipped one on the class path. */
    private void configIni(String text) throws Exception {
        // new File(URI) needs a file URI, so this works only while the test resources are a
        // directory on disk, not inside a jar.
        File assets = new File(new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile(), "assets");
        assets.mkdirs();
        configIni = new File(assets, "config.ini");
        Files.writeString(configIni.toPath(), text);
    }

    private static GameEngine engine(MainActivity activity) throws Exception {
        // mPlugin is private; null means no engine was built, as while the offline dialog is up or
        // after the update check refuses.
        Field plugin = MainActivity.class.getDeclaredField("mPlugin");
        plugin.setAccessible(true);
        return (GameEngine) plugin.get(activity);
    }

    private static List<String> engineCalls() {
        // Messages under GameEngine come back in the order they were logged; the lifecycle test
        // reads the last one.
        return ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs posted main-looper work, such as button clicks and activity results, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStartsTheGameUnderTheSplashWithTheBannerOverIt() throws Exception {
        MainActivity activity = Phone.startApp().get();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(MainActivity.mSplashDialog.isShowing());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The order matters: init, then the first-launch enter event, then onResume from the
        // activity's own resume.
        assertEquals(List.of("init adjusttoken0 production", "trackEvent enter0", "onResume"), AdjustRecorder.calls);
        assertEquals("init appId=topon_app_id appKey=topon_app_key", ShadowLog.getLogsForTag("ATSDK").get(0).msg);
        // LOCAL_SG_DID holds the ANDROID_ID that Phone wrote into secure settings.
        assertEquals(Phone.ANDROID_ID, AppSharedUtil.get(activity, "LOCAL_SG_DID", ""));

        GameEngine engine = engine(activity);
        assertTrue(engine.proxy instanceof RuntimeProxy);
        // With no config.ini override, the engine gets the stand-alone game URL with localize on.
        assertEquals(Map.of("localize", "true", "gameUrl", "http://stand.alone.version/index.js"), engine.options);
        assertEquals(3, engine.initType);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine view is the content frame's first child and the banner its second, so the
        // banner draws over the game.
        assertSame(engine.game_plugin_get_view(), content.getChildAt(0));
        View banner = content.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(banner.isShown());
    }

    @Test
    public void enterIsSentAtTheFirstLaunchOnly() throws Exception {
        Phone.startApp();
        // The reset between launches leaves only the second launch's calls in the record, and that
        // launch sends no enter event.
        AdjustRecorder.install();
        Phone.startApp();

        assertFalse(AdjustRecorder.calls.contains("trackEvent enter0"));
    }

    @Test
    public void offlineDialogOpensTheSettingsAndChecksAgainOnReturn() throws Exception {
        // With no active network, the launch shows the retry dialog instead of building the
        // engine.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Phone.startApp().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接失败，请检查网络或与开发商联系", shadowOf(dialog).getTitle());
        assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertNull(engine(activity));

        // The positive button opens wireless settings for a result, using the update-check request
        // code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
        assertEquals(MainActivity.AR_CHECK_UPDATE, settings.requestCode);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Even a canceled result makes the activity check again; the network is back by then, so
        // the engine is built.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(3, engine(activity).initType);
    }

    @Test
    public void offlineDialogNoFinishesAndNoCheckNeedsNoNetwork() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Phone.startApp().get();
        // The negative button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // The network is still off here, yet with both checks switched off in config.ini the next
        // launch reaches the engine.
        configIni("CheckNetwork=0\nIsHandleUpdateAPK=0\n");
        assertEquals(3, engine(Phone.startApp().get()).initType);
    }

    @Test
    public void updateCheckHandsTheDecisionToAutoUpdateAPK() throws Exception {
        configIni("CheckNetwork=1\nIsHandleUpdateAPK=1\n");
        AutoUpdateAPK.answer = 0;
        // With answer 0 the activity finishes and never builds the engine.
        MainActivity refused = Phone.startApp().get();
        assertTrue(refused.isFinishing());
        assertNull(engine(refused));

        AutoUpdateAPK.answer = 1;
        assertEquals(3, engine(Phone.startApp().get()).initType);
    }

    @Test
    public void lifecycleReachesTheEngineOnceLoadedAndAdjustSeesResumeAndPause() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline, no engine exists, so this lifecycle run must log nothing under GameEngine.
        Phone.startApp().pause().resume().stop().destroy();
        assertEquals(List.of(), engineCalls());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        AdjustRecorder.install();
        ActivityController<MainActivity> controller = Phone.startApp();
        controller.pause();
        // Each pause and resume reaches both the engine and Adjust; on destroy only the engine is
        // checked.
        assertEquals("onPause", engineCalls().get(engineCalls().size() - 1));
        assertEquals("onPause", AdjustRecorder.calls.get(AdjustRecorder.calls.size() - 1));
        controller.resume();
        assertEquals("onResume", engineCalls().get(engineCalls().size() - 1));
        assertEquals("onResume", AdjustRecorder.calls.get(AdjustRecorder.calls.size() - 1));
        controller.pause().stop().destroy();
        assertEquals("onDestroy", engineCalls().get(engineCalls().size() - 1));
    }

    @Test
    public void permissionResultReachesMain() {
        MainActivity activity = Phone.startApp().get();
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});

        // Index 1 because one message is already under the test tag from the launch before this
        // result arrives.
        assertEquals("===debuglog==permission=requestCode: 0", ShadowLog.getLogsForTag("test").get(1).msg);
    }
}
