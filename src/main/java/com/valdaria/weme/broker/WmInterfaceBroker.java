package com.valdaria.weme.broker;

import android.app.Activity;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.UiThreadManager;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Entry point of the interface broker: a JSON request {"uri": ..., "params": {...}} goes to the
 * handler registered for its URI, and the handler's JSON text is the answer.
 */
public final class WmInterfaceBroker {

    private static final String TAG = "WmInterfaceBroker";

    private static boolean initialized = false;

    public interface WmInterfaceBrokerCallback {
        void onResponse(String response);
    }

    private WmInterfaceBroker() {
    }

    /**
     * Runs the async handler of the request's URI. An unknown URI or an unreadable request is
     * answered with an invalid-parameter error, posted to the UI thread.
     */
    public static void requestAsync(Activity activity, String request, final WmInterfaceBrokerCallback callback) {
        initialize();
        JSONObject parsed = parseRequest(request);
        final String uri = getUri(parsed);
        Map<String, Object> params = getParams(parsed);
        WmLog.d(TAG, "requestAsync: " + uri);

        WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler handler =
                uri == null ? null : WmInterfaceBrokerRegistry.getAsyncHandler(uri);
        if (handler != null && params != null) {
            handler.handle(activity, uri, params, callback);
        } else {
            UiThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(getInvalidRequestError(uri));
                }
            });
        }
    }

    /**
     * Runs the sync handler of the request's URI and returns its answer. An unknown URI or an
     * unreadable request gives an invalid-parameter error.
     */
    public static String requestSync(Activity activity, String request) {
        initialize();
        JSONObject parsed = parseRequest(request);
        String uri = getUri(parsed);
        Map<String, Object> params = getParams(parsed);
        WmLog.d(TAG, "requestSync: " + uri);

        WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler handler =
                uri == null ? null : WmInterfaceBrokerRegistry.getSyncHandler(uri);
        if (handler != null && params != null) {
            return handler.handle(activity, uri, params);
        }
        return getInvalidRequestError(uri);
    }

    /**
     * Registers the platform's own URIs once, before the first request.
     */
    private static synchronized void initialize() {
        if (!initialized) {
            WemeInterfaceBrokerManager.intialize();
            initialized = true;
        }
    }

    /**
     * The request object, or null when the text is not a JSON object.
     */
    private static JSONObject parseRequest(String request) {
        try {
            Object parsed = new JSONParser().parse(request);
            if (parsed instanceof JSONObject) {
                return (JSONObject) parsed;
            }
        } catch (Exception e) {
            WmLog.e(TAG, "parseRequest: " + e);
        }
        return null;
    }

    private static String getUri(JSONObject request) {
        Object uri = request == null ? null : request.get("uri");
        return uri instanceof String ? (String) uri : null;
    }

    /**
     * The params object, an empty map when there is none, or null when "params" is not an object.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> getParams(JSONObject request) {
        Object params = request == null ? null : request.get("params");
        if (params == null) {
            return new JSONObject();
        }
        return params instanceof Map ? (Map<String, Object>) params : null;
    }

    private static String getInvalidRequestError(String uri) {
        return InterfaceBrokerUtil.makeResponseJSONString(uri, WmError.getResult("WmInterfaceBroker", 268435458));
    }
}
