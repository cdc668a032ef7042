/*
 * Builds the JSON strings that broker handlers hand back to callers. Each response holds the
 * request uri and an "error" object taken from a WmError, plus any extra top-level entries the
 * caller passes in. The success and not-initialized helpers only pick the WmError, then delegate
 * to the three-argument makeResponseJSONString, which assembles and serializes the response.
 */
package com.valdaria.weme.broker;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;

import java.util.Map;

import org.json.simple.JSONObject;

public class InterfaceBrokerUtil {

    private static final String TAG = "InterfaceBrokerUtil";

    /**
     * Holds static helpers only, so the private constructor blocks instances.
     */
    private InterfaceBrokerUtil() {
    }

    @SuppressWarnings("unchecked")
    public static String makeSuccessResponseJSONString(String uri) {
        return makeSuccessResponseJSONString(uri, null);
    }

    public static String makeSuccessResponseJSONString(String uri, Map<String, Object> addonResponse) {
        return makeResponseJSONString(uri, WmError.getSuccessResult("WmInterfaceBroker"), addonResponse);
    }

    @SuppressWarnings("unchecked")
    public static String makeResponseJSONString(String uri, WmError result) {
        return makeResponseJSONString(uri, result, null);
    }

    @SuppressWarnings("unchecked")
    public static String makeResponseJSONString(String uri, WmError result, Map<String, Object> addonResponse) {
        JSONObject response = new JSONObject();
        response.put("uri", uri);
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("code", result.getCode());
        // Domain and description are left out, rather than written as null, when the WmError has
        // none.
        if (result.getDomain() != null) {
            errorInfo.put("domain", result.getDomain());
        }
        if (result.getDescription() != null) {
            errorInfo.put("desc", result.getDescription());
        }
        response.put("error", errorInfo);

        // putAll runs after "uri" and "error" are set, so an addon key with either name replaces
        // them.
        if (addonResponse != null) {
            response.putAll(addonResponse);
        }

        String responseString = response.toJSONString();
        // The response may carry auth data, so only the uri and error code are logged
        WmLog.d(TAG, "makeResponseJSONString: " + uri + ", code: " + result.getCode());
        return responseString;
    }

    public static String getNotInitializedSDKError(String uri) {
        WmLog.d(TAG, "getNotInitializedSDKError: " + uri);
        // The manager sends this same WmError on every call made while WmCore.getInstance() is
        // null, so callers can test one code for that case.
        WmError errorResult = WmError.getResult("WmInterfaceBroker", 268435470);
        return InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult);
    }
}
