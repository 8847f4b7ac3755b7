package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

/**
 * Stand-in for the LayaAir engine's APK updater. There is no update server here, so it answers
 * {@link #answer} (1: no update, start the game) at once; a test may set another value.
 */
public class AutoUpdateAPK {
    public static int answer = 1;

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        callback.onReceiveValue(answer);
    }
}
