package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

/** Stand-in for the TopOn ad SDK's entry point: no ad network here, it only logs its set-up. */
public class ATSDK {
    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) { }

    /**
     * Returns a fixed string in this stub; the SDK reports its actual version.
     */
    public static String getSDKVersionName() { return "stand-in"; }

    public static void integrationChecking(Context context) { }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }
}
