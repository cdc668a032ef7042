/*
 * Holds the two static handler tables that the broker looks URIs up in, shared by every thread.
 * Registration and lookup go straight to a ConcurrentHashMap, so handlers can be registered while
 * requests are being served on other threads.
 */
package com.valdaria.weme.broker;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the broker's handlers by URI: async ones answer through a callback, sync ones return
 * their answer. Registering a URI again replaces its handler.
 */
public final class WmInterfaceBrokerRegistry {

    public interface WmInterfaceBrokerAsyncHandler {
        void handle(Activity activity, String uri, Map<String, Object> params,
                WmInterfaceBroker.WmInterfaceBrokerCallback callback);
    }

    public interface WmInterfaceBrokerSyncHandler {
        String handle(Activity activity, String uri, Map<String, Object> params);
    }

    /**
     * A ConcurrentHashMap rejects a null key or value with a NullPointerException, on put as well
     * as on get. This is why the broker checks the URI for null before it looks up a handler.
     */
    private static final Map<String, WmInterfaceBrokerAsyncHandler> asyncHandlers =
            new ConcurrentHashMap<String, WmInterfaceBrokerAsyncHandler>();
    private static final Map<String, WmInterfaceBrokerSyncHandler> syncHandlers =
            new ConcurrentHashMap<String, WmInterfaceBrokerSyncHandler>();

    private WmInterfaceBrokerRegistry() {
    }

    public static void registerAsyncInterface(String uri, WmInterfaceBrokerAsyncHandler handler) {
        asyncHandlers.put(uri, handler);
    }

    public static void registerSyncInterface(String uri, WmInterfaceBrokerSyncHandler handler) {
        syncHandlers.put(uri, handler);
    }

    static WmInterfaceBrokerAsyncHandler getAsyncHandler(String uri) {
        return asyncHandlers.get(uri);
    }

    static WmInterfaceBrokerSyncHandler getSyncHandler(String uri) {
        return syncHandlers.get(uri);
    }
}
