/*
 * Hosts the game: onCreate makes the window full screen, hands itself to JSBridge, runs Main.init
 * for platform setup, shows a splash dialog and starts the update check. checkApkUpdate loads
 * config.ini, then needs a network, or a config that skips that check, before it asks
 * AutoUpdateAPK or answers 1 itself. The value 1 starts the engine through initEngine, and any
 * other value finishes the activity. Without a network a settings dialog is shown, and coming back
 * from settings reruns the whole check through onActivityResult.
 */
package com.tellefen.laya;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.tellefen.platforms.lankun.Main;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {
    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    /**
     * Request code for the network settings screen; onActivityResult matches it to restart the
     * update check.
     */
    public static final int AR_CHECK_UPDATE = 1;//检测apk更新
    public static SplashDialog mSplashDialog;
    /**
     * Set only at the end of initEngine; until then mPlugin is null, so pause, resume and destroy
     * skip the engine.
     */
    boolean isLoad = false;
    boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content is added; the banner and the engine view
        // are added later, by Main.init and initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        JSBridge.mMainActivity = this;
        // Must run before the update check can reach initEngine, which reads the game options
        // Main.init loads from local storage.
        Main.init(this);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();
        checkApkUpdate(this);
    }
    public void initEngine() {
        mProxy = new RuntimeProxy(this);
        mPlugin = new GameEngine(this);
        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize",Main.game_option_localize);
        mPlugin.game_plugin_set_option("gameUrl",Main.game_option_gameUrl);
        mPlugin.game_plugin_init(3);
        // Under the views added before it, such as the banner's container.
        ((ViewGroup) findViewById(android.R.id.content)).addView(mPlugin.game_plugin_get_view(), 0);
        isLoad = true;
    }

    public boolean isOpenNetwork(Context context)
    {
        // Config can turn the check off, and then every call counts as online; config.ini has to
        // be loaded first, which checkApkUpdate(Context) does.
        if(!config.GetInstance().m_bCheckNetwork){
            return true;
        }

        ConnectivityManager connManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online only when there is an active network that is both available and connected; no
        // active network gives false.
        if(connManager.getActiveNetworkInfo()!=null&&connManager.getActiveNetworkInfo().isAvailable()&&connManager.getActiveNetworkInfo().isConnected())
        {
            return true;
        }
        return false;
    }
    public void settingNetwork(final Context context,final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // p_nType becomes the request code, so the return from settings lands in
                // onActivityResult; context must be an Activity for the cast, and a failure to
                // start settings is only printed.
                try {
                    Intent i;
                    // API levels above 10 open the general wireless settings action; older ones
                    // target the settings app's wireless screen by explicit component.
                    if (Integer.valueOf(Build.VERSION.SDK)>10) {
                        i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }else{
                        i=new Intent();
                        i.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
                        i.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(i,p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining finishes the activity, so the engine is never started.
                dialog.cancel();
                ((Activity) context).finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {
        // When offline, callback is not called here; the check starts again from onActivityResult
        // once settings return.
        if(!isOpenNetwork(context))
        {
            settingNetwork(context,AR_CHECK_UPDATE);
            return ;
        }
        // IsHandleUpdateAPK defaults to "0"; only a different value hands the check to
        // AutoUpdateAPK, whose reported value is passed on to callback unchanged.
        if (!"0".equals(config.GetInstance().getProperty("IsHandleUpdateAPK", "0")))
        {
            Log.e("0","==============Java流程 checkApkUpdate");
            new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                @Override
                public void onReceiveValue(Integer value) {
                    Log.e("",">>>>>>>>>>>>>>>>>>");
                    callback.onReceiveValue(value);
                }
            });
        }
        else
        {
            Log.e("0","==============Java流程 checkApkUpdate 不许要自己管理update");
            // 1 is the value that makes checkApkUpdate(Context) start the engine.
            callback.onReceiveValue(1);
        }
    }

    public void checkApkUpdate(final Context context) {
        // Read as a class-loader resource and loaded again on every call, including each rerun
        // from onActivityResult.
        InputStream is = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);
        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // 1 启动引擎，其他值退出
                if (value == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        switch (requestCode)
        {
            // Any result code from the settings screen reruns the check; other request codes are
            // ignored.
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected  void onPause()
    {
        super.onPause();
        if (isLoad)
        {
            mPlugin.game_plugin_onPause();
        }
    }
    @Override
    protected  void onResume()
    {
        super.onResume();
        if (isLoad)
        {
            mPlugin.game_plugin_onResume();
        }
        // Called whether or not the engine has loaded.
        Main.onResume();
    }
    @Override
    protected  void onDestroy()
    {
        super.onDestroy();
        if (isLoad)
        {
            mPlugin.game_plugin_onDestory();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode,event);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d("test", "===debuglog===requestCode: "+requestCode);
        // Main made the request in requestPermissions, so the answer is handed back to it.
        Main.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
