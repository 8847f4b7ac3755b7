/*
 * Runs as a program: main starts JUnit on this class so that Robolectric builds the Android
 * environment, and run launches the app and then plays the script's part from standard input.
 * After each call it runs the main looper and prints any activities that were started, so links
 * opened by the bridge show up as "started" lines. At the end it prints the stored preferences and
 * takes the activity through pause, stop and destroy. startApp is shared with the tests as the one
 * way to launch the app with a phone's permissions, ANDROID_ID and browser in place.
 */
package com.tellefen.laya;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.ILogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the app under Robolectric as a phone runs it, then the game script's part. Each line of
 * standard input, "full.class.Name.method json", calls that static bridge method with the rest of the
 * line as its one String argument (none where the line has none) and runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    /**
     * Fixed so that tests can compare it with the id the app stores and sends to the script.
     */
    public static final String ANDROID_ID = "5b1e3c9a7d2f4e60";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when run passed; each failure's trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends the app's log output to standard output, interleaved with the echoed bridge calls.
        ShadowLog.stream = System.out;
        // No Adjust server here: Adjust keeps its packages queued. Its log is quiet in production, so
        // the phone prints it (all but verbose).
        Adjust.setOfflineMode(true);
        // Adjust's logger methods take a format string and an argument array; verbose is dropped,
        // and the rest are formatted with the array as varargs.
        AdjustFactory.setLogger((ILogger) Proxy.newProxyInstance(ILogger.class.getClassLoader(),
                new Class<?>[] {ILogger.class}, (proxy, method, a) -> {
                    if (!method.getName().equals("verbose") && a != null && a[0] instanceof String) {
                        System.out.println("Adjust/" + method.getName() + ": "
                                + String.format((String) a[0], (Object[]) a[1]));
                    }
                    return null;
                }));
        ActivityController<MainActivity> controller = startApp();
        Application app = RuntimeEnvironment.getApplication();
        printStarted(app);
        // As on a phone, from now on a link that no app handles fails.
        shadowOf(app).checkActivities(true);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // Splits at the first space only, so the JSON may hold spaces; for example,
            // "com.tellefen.laya.JSBridge.hideSplash" gives class com.tellefen.laya.JSBridge and
            // method hideSplash, with no argument.
            String[] call = line.trim().split(" ", 2);
            int dot = call[0].lastIndexOf('.');
            // A line with no dot, blank lines included, is skipped without being echoed.
            if (dot < 0) continue;
            System.out.println("> " + line);
            try {
                Class<?> bridge = Class.forName(call[0].substring(0, dot));
                String method = call[0].substring(dot + 1);
                if (call.length > 1) {
                    // With an argument, only a one-String overload is looked up; without one, only
                    // a no-argument method; any other signature prints a NoSuchMethodException.
                    bridge.getMethod(method, String.class).invoke(null, call[1]);
                } else {
                    bridge.getMethod(method).invoke(null);
                }
            } catch (ReflectiveOperationException e) {
                // An exception thrown inside the bridge method arrives as
                // InvocationTargetException and is printed too, so the loop carries on.
                System.out.println("! " + e);
            }
            // Runs the work the call posted, such as ad loads and dialog dismissals, before
            // checking for started activities.
            shadowOf(Looper.getMainLooper()).idle();
            printStarted(app);
        }
        // Mode 0 is MODE_PRIVATE, and the file name is the one AppSharedUtil uses.
        System.out.println("stored " + app.getSharedPreferences("app_shared", 0).getAll());
        controller.pause().stop().destroy(); // the user leaves the game
        Thread.sleep(500); // Adjust logs from its own thread
    }

    /**
     * The phone's part: the normal permissions granted at install, an ANDROID_ID, a browser for http
     * and https; then it starts the launcher activity and runs the main looper.
     */
    public static ActivityController<MainActivity> startApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Written before the activity is built, so the app reads this id at launch.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        // Runs the work the launch posted, such as the first ad loads, so the caller gets a
        // settled app.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void printStarted(Application app) {
        // Drains the started-activity queue so each intent prints once; toUri(0) puts the action,
        // data and extras into one string.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started " + i.toUri(0));
        }
    }
}
