package com.valdaria.weme.service;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.HttpManager;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.server.TonicResponseData;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The connection to the game server (Tonic) that the gate info names as "tonicServer": each
 * request is a JSON object {"uri": "scheme://version/path", "header": {...}, "body": {...}} posted
 * to it, and each answer has the same shape, with the HTTP status telling success from failure.
 */
public final class TonicService {

    private static final String TAG = "TonicService";

    private static final String DOMAIN = "TonicConnector";

    private static final int DEFAULT_TIMEOUT = 30000;

    private static volatile boolean connected = false;

    private TonicService() {
    }

    /**
     * Sends a login request; an answered login opens the connection.
     */
    public static ResponseData requestLogin(String scheme, String version, String path, Map<String, Object> params) {
        ResponseData responseData = requestWeme(scheme, version, path, params);
        connected = responseData.getResult().isSuccess();
        return responseData;
    }

    public static ResponseData requestWeme(String scheme, String version, String path, Map<String, Object> params) {
        TonicResponseData answer = send(scheme + "://" + version + "/" + path, null, params, DEFAULT_TIMEOUT);
        Object body = answer.getResponse() instanceof JSONObject ? ((JSONObject) answer.getResponse()).get("body") : answer.getResponse();
        return WemeServerResponseData.getResponseData(new TonicResponseData(answer.getResult(), body, answer.getRequestUri()));
    }

    public static void requestWithoutResponse(final String scheme, final String version, final String path,
            final Map<String, Object> params) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                send(scheme + "://" + version + "/" + path, null, params, DEFAULT_TIMEOUT);
            }
        });
    }

    /**
     * A game request: on success the answer's whole JSON object (uri, header, body), otherwise the
     * failure as the server's answers map it.
     */
    public static ResponseData request(String uri, Map<String, Object> header, Object body, long timeout) {
        TonicResponseData answer = send(uri, header, body, (int) timeout);
        if (answer.getResult().isSuccess()) {
            return answer;
        }
        Object failure = answer.getResponse() instanceof JSONObject ? ((JSONObject) answer.getResponse()).get("body") : answer.getResponse();
        return WemeServerResponseData.getResponseData(new TonicResponseData(answer.getResult(), failure, uri));
    }

    public static void disconnect() {
        WmLog.d(TAG, "disconnect");
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Posts the request; the result is success for a 2xx answer, the HTTP status as its code
     * otherwise, or 268435457 when no answer came, which marks the connection dropped.
     */
    @SuppressWarnings("unchecked")
    private static TonicResponseData send(String uri, Map<String, Object> header, Object body, int timeout) {
        WmLog.d(TAG, "send: " + uri);
        JSONObject request = new JSONObject();
        request.put("uri", uri);
        request.put("header", header);
        request.put("body", body);
        String serverUrl = (String) WmCore.getInstance().getGateInfo().getGameDomain().getObject("tonicServer");
        HttpManager.HttpResponseData httpResponseData = HttpManager.requestPOST(serverUrl, request.toJSONString(), timeout);
        int statusCode = httpResponseData.getStatusCode();
        if (statusCode == 0) {
            connected = false;
            return new TonicResponseData(WmError.getResult(DOMAIN, 268435457, (String) httpResponseData.getContent()), null, uri);
        }
        Object content = JSONValue.parse((String) httpResponseData.getContent());
        WmError result = httpResponseData.isSuccess() ? WmError.getSuccessResult(DOMAIN) : WmError.getResult(DOMAIN, statusCode);
        return new TonicResponseData(result, content != null ? content : httpResponseData.getContent(), uri);
    }
}
