package com.valdaria.weme.service;

import com.valdaria.weme.common.ResponseData;

import java.util.Map;

/**
 * The connection to the game server (Tonic): login requests, authorized requests and
 * fire-and-forget requests, each to scheme://version/path.
 */
public final class TonicService {

    private TonicService() {
    }

    public static ResponseData requestLogin(String scheme, String version, String path, Map<String, Object> params) {
        throw new UnsupportedOperationException("filled by issue 3: TonicService.requestLogin");
    }

    public static ResponseData requestWeme(String scheme, String version, String path, Map<String, Object> params) {
        throw new UnsupportedOperationException("filled by issue 3: TonicService.requestWeme");
    }

    public static void requestWithoutResponse(String scheme, String version, String path, Map<String, Object> params) {
        throw new UnsupportedOperationException("filled by issue 3: TonicService.requestWithoutResponse");
    }

    public static void disconnect() {
        throw new UnsupportedOperationException("filled by issue 3: TonicService.disconnect");
    }

    public static boolean isConnected() {
        throw new UnsupportedOperationException("filled by issue 3: TonicService.isConnected");
    }
}
