/*
 * Gives the engine a proxy that only holds the activity it was made for and implements no methods
 * itself.
 */
package com.tellefen.laya;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The activity's runtime proxy for the game engine.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
