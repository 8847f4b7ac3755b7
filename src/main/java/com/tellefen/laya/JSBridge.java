/*
 * Gives the script a static hook that dismisses the activity's splash dialog on the UI thread.
 */
package com.tellefen.laya;

/**
 * Static methods the game's script calls through the engine.
 */
public class JSBridge {
    /**
     * hideSplash throws if this is still null.
     */
    public static MainActivity mMainActivity;

    /**
     * Called by the script once the game shows.
     */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismiss();
            }
        });
    }
}
