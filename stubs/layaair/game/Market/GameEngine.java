package layaair.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * Stand-in for the LayaAir game engine: no renderer, no script. It keeps the proxy and the options it
 * is given, logs each call, and its view is a plain dark green placeholder.
 */
public class GameEngine implements IPlugin {
    private static final String TAG = "GameEngine";
    public final Map<String, String> options = new HashMap<>();
    public IPluginRuntimeProxy proxy;
    public int initType = -1;
    private final View view;

    public GameEngine(Context context) {
        view = new View(context);
        view.setBackgroundColor(Color.rgb(0x20, 0x60, 0x30));
    }

    @Override public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) { this.proxy = proxy; }

    @Override public void game_plugin_set_option(String key, String value) {
        Log.i(TAG, "option " + key + "=" + value);
        options.put(key, value);
    }

    @Override public void game_plugin_init(int type) {
        Log.i(TAG, "init(" + type + ") gameUrl=" + options.get("gameUrl"));
        initType = type;
    }

    @Override public View game_plugin_get_view() { return view; }

    @Override public void game_plugin_onPause() { Log.i(TAG, "onPause"); }

    @Override public void game_plugin_onResume() { Log.i(TAG, "onResume"); }

    @Override public void game_plugin_onDestory() { Log.i(TAG, "onDestroy"); }
}
