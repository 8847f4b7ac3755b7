/*
 * Resets Adjust's singleton by reflection and installs a dynamic proxy as its activity handler, so
 * tests read plain strings from one shared list.
 */
package com.adjust.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Adjust's activity handler in tests, so nothing goes to the network, and records what
 * the app asks of Adjust: "init TOKEN ENVIRONMENT", "trackEvent TOKEN", "onResume", "onPause".
 */
public final class AdjustRecorder {
    /**
     * Static and shared by every test; it keeps growing until the next install clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    /** A new Adjust instance for the next launch, as in a new process. */
    public static void install() throws ReflectiveOperationException {
        // Nulling the private static field drops any instance a previous launch made.
        Field instance = Adjust.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Cleared before the handler is set, so only calls made after this install are recorded.
        calls.clear();
        AdjustFactory.setActivityHandler((IActivityHandler) Proxy.newProxyInstance(
                IActivityHandler.class.getClassLoader(), new Class<?>[] {IActivityHandler.class},
                (proxy, method, args) -> {
                    String call = method.getName();
                    // Only the first argument is inspected; a call whose first argument is neither
                    // type is recorded by name alone.
                    if (args != null && args[0] instanceof AdjustConfig) {
                        call += " " + ((AdjustConfig) args[0]).appToken + " " + ((AdjustConfig) args[0]).environment;
                    } else if (args != null && args[0] instanceof AdjustEvent) {
                        call += " " + ((AdjustEvent) args[0]).eventToken;
                    }
                    calls.add(call);
                    // Boolean methods answer false because returning null there would fail on
                    // unboxing; every other call, void included, gets null.
                    return method.getReturnType() == boolean.class ? false : null;
                }));
    }
}
