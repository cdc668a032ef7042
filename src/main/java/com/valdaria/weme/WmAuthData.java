/*
 * Holds credentials as string pairs in one insertion-ordered map. The provider factories put the
 * "authProvider" entry first and then each provider's keys. createAuthData rebuilds an instance
 * from any map and takes the provider from that map's own entry, if it has one. All reads and
 * writes go through the same map, which getAuthDataMap hands out directly.
 */
package com.valdaria.weme;

import com.valdaria.weme.auth.AuthDataConstants;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A login's credentials: one map holding the provider under "authProvider" and the values under
 * the keys of AuthDataConstants. Serializable, since AuthService stores it.
 */
public final class WmAuthData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This key shares the map with the provider values, so putAuthData with it changes what
     * getAuthProvider returns.
     */
    private static final String AUTH_PROVIDER = "authProvider";

    /**
     * LinkedHashMap keeps entries in the order they were put, so toString lists the keys as the
     * factory added them. It also permits null values, which the factories store when given null.
     */
    private final LinkedHashMap<String, String> authDataMap = new LinkedHashMap<String, String>();

    private WmAuthData() {
    }

    private static WmAuthData create(String authProvider) {
        WmAuthData authData = new WmAuthData();
        authData.putAuthData(AUTH_PROVIDER, authProvider);
        return authData;
    }

    /**
     * Copies the map; values that are not text (a JSON number, say) are kept as their text. A null
     * map gives null.
     */
    public static WmAuthData createAuthData(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        WmAuthData authData = new WmAuthData();
        // Iterates through raw types so that a map whose values are not really strings at run
        // time, despite its declared type, is still copied. A null key becomes the text "null".
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
            Object value = entry.getValue();
            authData.putAuthData(String.valueOf(entry.getKey()), value == null ? null : String.valueOf(value));
        }
        return authData;
    }

    public static WmAuthData createWemeAuthData(String clientId, String clientSecret, String uuid,
            String accessToken, String expiresIn, String memberNumber) {
        WmAuthData authData = create("weme");
        authData.putAuthData(AuthDataConstants.Weme.CLIENT_ID, clientId);
        authData.putAuthData(AuthDataConstants.Weme.CLIENT_SECRET, clientSecret);
        authData.putAuthData(AuthDataConstants.Weme.UUID, uuid);
        authData.putAuthData(AuthDataConstants.Weme.ACCESS_TOKEN, accessToken);
        authData.putAuthData(AuthDataConstants.Weme.EXPIRES_IN, expiresIn);
        authData.putAuthData(AuthDataConstants.Weme.MEMBER_NUMBER, memberNumber);
        return authData;
    }

    public static WmAuthData createTwitterAuthData(String consumerKey, String consumerSecret,
            String accessToken, String accessTokenSecret, String userId) {
        WmAuthData authData = create("twitter");
        authData.putAuthData(AuthDataConstants.Twitter.CONSUMER_KEY, consumerKey);
        authData.putAuthData(AuthDataConstants.Twitter.CONSUMER_SECRET, consumerSecret);
        authData.putAuthData(AuthDataConstants.Twitter.ACCESS_TOKEN, accessToken);
        authData.putAuthData(AuthDataConstants.Twitter.ACCESS_TOKEN_SECRET, accessTokenSecret);
        authData.putAuthData(AuthDataConstants.Twitter.USER_ID, userId);
        return authData;
    }

    public static WmAuthData createFacebookAuthData(String accessToken, String userId) {
        WmAuthData authData = create("facebook");
        authData.putAuthData(AuthDataConstants.Facebook.ACCESS_TOKEN, accessToken);
        authData.putAuthData(AuthDataConstants.Facebook.USER_ID, userId);
        return authData;
    }

    public String getAuthProvider() {
        return authDataMap.get(AUTH_PROVIDER);
    }

    public String getAuthData(String key) {
        return authDataMap.get(key);
    }

    /**
     * Replaces any value already under the key.
     */
    public void putAuthData(String key, String value) {
        authDataMap.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this object.
     */
    public Map<String, String> getAuthDataMap() {
        return authDataMap;
    }

    /**
     * Names the provider and the keys only, never the values, since it is logged.
     */
    @Override
    public String toString() {
        return "WmAuthData [authProvider=" + getAuthProvider() + ", keys=" + authDataMap.keySet() + "]";
    }
}
