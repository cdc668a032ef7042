/*
 * Every call that loads or sends data runs on ThreadPoolManager, except suspend, which works on
 * the caller's thread. Each callback is posted to the main thread through UiThreadManager. start
 * loads the gate info and, only on success, makes the singleton and initializes AuthService with
 * the gate's gameId, then PresenceService. The instance methods rely on that gate info, and resume
 * replaces it and tells the registered listeners. Login state lives in AuthService, and
 * game-server traffic, including the connection suspend drops, goes through TonicService.
 */
package com.valdaria.weme;

import android.app.Activity;
import android.content.Context;

import com.valdaria.weme.auth.AuthService;
import com.valdaria.weme.common.HttpManager;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.SdkManager;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.gate.info.WmGateInfo;
import com.valdaria.weme.service.PresenceService;
import com.valdaria.weme.service.TonicService;
import com.valdaria.weme.util.StringUtil;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The platform session of one game: start (gate info), login, logout, withdraw, suspend, resume
 * and game-server requests. getInstance() is null until start has made the session.
 */
public final class WmCore {

    /**
     * Set by start on a pool thread and read through getInstance; WmPushService reaches the
     * session only this way.
     */
    private static WmCore instance;

    public interface WmStartCallback {
        void onStart(WmError result);
    }

    public interface WmLoginCallback {
        void onLogin(WmError result);
    }

    public interface WmLogoutCallback {
        void onLogout(WmError result);
    }

    public interface WmWithdrawCallback {
        void onWithdraw(WmError result);
    }

    public interface WmSuspendCallback {
        void onSuspend(WmError result);
    }

    public interface WmResumeCallback {
        void onResume(WmError result);
    }

    public interface WmRequestCallback {
        void onRequest(WmError result, String responseUri, Map<String, Object> headerObjects, Object bodyObject);
    }

    public interface WmGateInfoUpdateListener {
        void onGateInfoUpdated(WmGateInfo gateInfo);
    }

    /**
     * Why and until when a player is restricted: the detail of a login refused with code
     * 268435473.
     */
    public static final class WmRestrictionInfo {

        private final int code;
        private final String reason;
        private final Date permitDate;

        /**
         * Only code in this package can build it; login does so from the server's restriction map.
         */
        WmRestrictionInfo(int code, String reason, Date permitDate) {
            this.code = code;
            this.reason = reason;
            this.permitDate = permitDate;
        }

        public int getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        /**
         * The end of the restriction, made from permitTime read as milliseconds since the epoch.
         */
        public Date getPermitDate() {
            return permitDate;
        }
    }

    private static final String TAG = "WmCore";

    /**
     * Domain given to each WmError this class makes itself, as opposed to results passed through
     * from AuthService or TonicService.
     */
    private static final String DOMAIN = "WmCore";

    /**
     * Thirty seconds, in milliseconds, used by request calls that give no timeout.
     */
    private static final long DEFAULT_TIMEOUT = 30000;

    private final Context context;
    private final WmConfiguration configuration;
    private WmGateInfo gateInfo;
    /**
     * Copy-on-write, so listeners can be added or removed from any thread, even while resume's
     * loop iterates, without a ConcurrentModificationException. The loop sees the list as it was
     * when it began.
     */
    private final List<WmGateInfoUpdateListener> gateInfoUpdateListeners = new CopyOnWriteArrayList<WmGateInfoUpdateListener>();

    private WmCore(Context context, WmConfiguration configuration, WmGateInfo gateInfo) {
        this.context = context;
        this.configuration = configuration;
        this.gateInfo = gateInfo;
    }

    public static WmCore getInstance() {
        return instance;
    }

    /**
     * Loads the gate info on a pool thread. On success the session exists and the game's auth and
     * presence are initialized; on failure there is no session. The callback runs on the main
     * thread.
     */
    public static void start(final Activity activity, final WmConfiguration configuration, final WmStartCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                Context context = activity.getApplicationContext();
                ResponseData responseData = loadGateInfo(context, configuration);
                if (responseData.getResult().isSuccess()) {
                    // The instance must be assigned before the next line, since getGameId reads
                    // the gameId from this new gate info through the instance.
                    instance = new WmCore(context, configuration, (WmGateInfo) responseData.getResponse());
                    AuthService.initialize(context, instance.getGameId());
                    PresenceService.initialize(context);
                } else {
                    // A failed start clears any session left from an earlier start, so getInstance
                    // returns null after it.
                    instance = null;
                }
                final WmError result = responseData.getResult();
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after the instance is set, so on success the callback can
                        // already use getInstance.
                        callback.onStart(result);
                    }
                });
            }
        });
    }

    /**
     * Each zone's gate server. Zones not listed return an empty string.
     */
    private static String getGateServerUrl(WmCommonTypes.WmServerZone serverZone) {
        if (serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_BETA) {
            return "https://beta-gate.kr.example/";
        } else if (serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_REAL) {
            return "https://gate.kr.example/";
        } else if (serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_BETA) {
            return "https://beta-gate.jp.example/";
        } else if (serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_REAL) {
            return "https://gate.jp.example/";
        } else {
            // All four zones are handled above, so only a null zone lands here, and the base
            // before gate/info is then empty.
            return "";
        }
    }

    @SuppressWarnings("unchecked")
    private static ResponseData loadGateInfo(Context context, WmConfiguration configuration) {
        // Insertion-ordered, so the parameters are handed over as gameCode, gameVersion, domain,
        // marketCode.
        Map<String, String> requestParamMap = new LinkedHashMap<String, String>();
        requestParamMap.put("gameCode", configuration.getGameCode());
        requestParamMap.put("gameVersion", configuration.getGameVersion());
        requestParamMap.put("domain", configuration.getDomain());
        requestParamMap.put("marketCode", configuration.getMarketCode());
        String url = StringUtil.makeRequestUrl(getGateServerUrl(configuration.getServerZone()) + "gate/info", requestParamMap);

        HttpManager.HttpResponseData httpResponseData = HttpManager.requestGET(context, url, null, HttpManager.HttpResponseType.STRING);
        // A failed HTTP call is turned into a ResponseData with this class's domain and returned
        // without reading the body.
        if (!httpResponseData.isSuccess()) {
            return httpResponseData.toResponseData(DOMAIN);
        }
        // JSONValue.parse gives null for text that is not JSON, which the instanceof test below
        // also rejects.
        Object gate = JSONValue.parse((String) httpResponseData.getContent());
        // Valid gate info is a JSON object whose timestamp is a number. For example, {"timestamp":
        // "x"} or a JSON array fails, is logged at error level and yields code 268435469 with the
        // raw body as description.
        if (!(gate instanceof JSONObject) || !(((JSONObject) gate).get("timestamp") instanceof Number)) {
            WmLog.e(TAG, "invalid gate info: " + httpResponseData.getContent());
            return new ResponseData(WmError.getResult(DOMAIN, 268435469, httpResponseData.getContent()));
        }
        // The configured domain is passed on to WmGateInfo along with the parsed object.
        return new ResponseData(WmError.getSuccessResult(DOMAIN), new WmGateInfo((JSONObject) gate, configuration.getDomain()));
    }

    /**
     * The context is not used; the version comes from SdkManager alone.
     */
    public static String getSdkVersion(Context context) {
        return SdkManager.getSdkVersion();
    }

    /**
     * Logs in with the auth data, or with the stored one when there is none. A restricted player's
     * result carries a WmRestrictionInfo as its detail.
     */
    public void login(final WmAuthData authData, final WmLoginCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                WmError result = (authData != null ? AuthService.checkAuth(authData) : AuthService.autoCheckAuth()).getResult();
                // For this code the detail is a map with restrCode, restrReason and permitTime.
                // The two numbers are read through Number, so any numeric type works. A missing
                // one throws NullPointerException on the pool thread, and then no callback
                // follows.
                if (result.getCode() == 268435473) {
                    Map<String, Object> restriction = (Map<String, Object>) result.getDetail();
                    WmRestrictionInfo restrictionInfo = new WmRestrictionInfo(((Number) restriction.get("restrCode")).intValue(),
                            (String) restriction.get("restrReason"), new Date(((Number) restriction.get("permitTime")).longValue()));
                    // WmError is immutable, so a new one is built that keeps domain, code and
                    // description and carries the restriction info as detail.
                    result = WmError.getResult(result.getDomain(), result.getCode(), result.getDescription(), restrictionInfo);
                }
                // Copied to a final local because the inner Runnable can capture only final or
                // effectively final variables, and result was reassigned above.
                final WmError loginResult = result;
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLogin(loginResult);
                    }
                });
            }
        });
    }

    public void logout(final WmLogoutCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                // AuthService does the logout on this pool thread, and its result is passed on
                // unchanged.
                final WmError result = AuthService.logout().getResult();
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLogout(result);
                    }
                });
            }
        });
    }

    public void withdraw(final WmWithdrawCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                // Withdrawal deletes the player through AuthService; the result reaches the
                // callback unchanged.
                final WmError result = AuthService.deletePlayer().getResult();
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWithdraw(result);
                    }
                });
            }
        });
    }

    /**
     * The app leaves: what runs while logged in stops (presence, the game-server connection).
     */
    public void suspend(final WmSuspendCallback callback) {
        // Both calls run on the caller's thread before the callback is queued, and the reported
        // result is always success, whatever they did.
        PresenceService.stop();
        TonicService.disconnect();
        UiThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuspend(WmError.getSuccessResult(DOMAIN));
            }
        });
    }

    /**
     * The app comes back: the gate info is loaded again and handed to every listener, and a
     * logged-in session logs in again with its stored auth data.
     */
    public void resume(final WmResumeCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                // Uses the configuration kept from start, so the same zone and game parameters are
                // asked for again.
                ResponseData responseData = loadGateInfo(context, configuration);
                WmError result = responseData.getResult();
                if (result.isSuccess()) {
                    // The old gate info is replaced only on success; on failure it is kept and no
                    // listener is told.
                    gateInfo = (WmGateInfo) responseData.getResponse();
                    // Listeners are posted before the re-login below, so they can run while it is
                    // still in progress.
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (WmGateInfoUpdateListener listener : gateInfoUpdateListeners) {
                                listener.onGateInfoUpdated(gateInfo);
                            }
                        }
                    });
                    // Only a logged-in session logs in again. Its result then replaces the gate
                    // result, so a failed re-login fails the resume.
                    if (AuthService.isAuthorized()) {
                        result = AuthService.autoCheckAuth().getResult();
                    }
                }
                final WmError resumeResult = result;
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResume(resumeResult);
                    }
                });
            }
        });
    }

    public void request(String uri, Map<String, Object> header, Map<String, Object> body, WmRequestCallback callback) {
        request(uri, header, body, DEFAULT_TIMEOUT, callback);
    }

    /**
     * A request to the game server; the timeout in milliseconds bounds the wait. The callback gets
     * the answer's uri, header and body on the main thread.
     */
    public void request(final String uri, final Map<String, Object> header, final Map<String, Object> body, final long timeout,
            final WmRequestCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                // Blocks this pool thread for the length of the TonicService call.
                final ResponseData responseData = TonicService.request(uri, header, body, timeout);
                // On failure an empty JSONObject stands in, so the callback gets null for uri,
                // header and body rather than a NullPointerException. On success the response is
                // taken to be a map with those keys.
                final Map<String, Object> answer = responseData.getResult().isSuccess() ? (Map<String, Object>) responseData.getResponse() : new JSONObject();
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequest(responseData.getResult(), (String) answer.get("uri"), (Map<String, Object>) answer.get("header"), answer.get("body"));
                    }
                });
            }
        });
    }

    public boolean isAuthorized() {
        return AuthService.isAuthorized();
    }

    public WmGateInfo getGateInfo() {
        return gateInfo;
    }

    public WmConfiguration getConfiguration() {
        return configuration;
    }

    public Context getContext() {
        return context;
    }

    public WmAuthData getAuthData() {
        return AuthService.getAuthData();
    }

    public String getGameId() {
        // Read from the gate info's map, so after resume it comes from the newest gate info; a
        // gate without gameId gives null.
        return (String) gateInfo.getMap().get("gameId");
    }

    public String getPlayerKey() {
        return AuthService.getPlayerKey();
    }

    public void addGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        // The same listener may be added twice and is then called twice per update; remove takes
        // out one copy.
        gateInfoUpdateListeners.add(listener);
    }

    public void removeGateInfoUpdateListener(WmGateInfoUpdateListener listener) {
        gateInfoUpdateListeners.remove(listener);
    }
}
