/*
 * Maps broker URIs to handlers in WmInterfaceBrokerRegistry, covering core, push and OAuth calls.
 * Sync handlers return a JSON string at once. Async handlers reply later through the
 * WmInterfaceBrokerCallback, usually from inside the callback of the WmCore, WmPushService,
 * WmPromotion or WmOAuth call they forward to. Most handlers look up WmCore.getInstance() on every
 * call and answer with InterfaceBrokerUtil.getNotInitializedSDKError when it is null. Every
 * response string is built by InterfaceBrokerUtil, and params are read by casting map values, so a
 * value of the wrong type raises ClassCastException.
 */
package com.valdaria.weme.broker;

import android.app.Activity;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmCommonTypes;
import com.valdaria.weme.WmConfiguration;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.WmPushService;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.promotion.WmPromotion;

import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

@SuppressWarnings("WeakerAccess")
class WemeInterfaceBrokerManager {

    private WemeInterfaceBrokerManager() {
    }

    /**
     * The handlers below are registered only when this runs, in the order core, push, OAuth; this
     * class keeps no other state.
     */
    static void intialize() {
        registerWmCoreInterface();
        registerWmPushServiceInterface();
        registerWmOAuthInterface();
    }

    private static void registerWmCoreInterface() {
        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://start", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                // Each value is cast to String, so a missing key yields null here and a non-string
                // value raises ClassCastException.
                String serverZone = (String) params.get("serverZone");
                String gameCode = (String) params.get("gameCode");
                String gameVersion = (String) params.get("gameVersion");
                String domain = (String) params.get("domain");
                String marketCode = (String) params.get("marketCode");

                WmConfiguration config = new WmConfiguration(WmCommonTypes.WmServerZone.getServerZone(serverZone), gameCode, gameVersion, domain, marketCode);

                WmCore.start(activity, config, new WmCore.WmStartCallback() {
                    @Override
                    public void onStart(WmError result) {
                        // The start result is forwarded as it is, with no addon fields.
                        callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                    }
                });
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://login", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                // The instance is looked up on each call rather than captured at registration, so
                // a handler registered before WmCore exists still answers correctly once it does.
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> authDataMap = (Map<String, String>) params.get("authData");
                    WmAuthData authData = WmAuthData.createAuthData(authDataMap);

                    wmCore.login(authData, new WmCore.WmLoginCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onLogin(WmError result) {
                            JSONObject addonResponse = null;
                            // The detail is read only when the result code equals 268435473, and
                            // it is cast to WmCore.WmRestrictionInfo, so that code must always
                            // carry such a detail.
                            if (result.getCode() == 268435473) {
                                addonResponse = new JSONObject();
                                JSONObject detailInfo = new JSONObject();

                                WmCore.WmRestrictionInfo restrictionInfo = (WmCore.WmRestrictionInfo) result.getDetail();
                                detailInfo.put("restrCode", restrictionInfo.getCode());
                                detailInfo.put("restrReason", restrictionInfo.getReason());
                                // permitTime holds the value of getPermitDate().getTime(), so the
                                // restriction info must have a permit date.
                                detailInfo.put("permitTime", restrictionInfo.getPermitDate().getTime());

                                // For that code the response becomes
                                // {"uri":...,"error":{...},"detail":{"restrCode":...,"restrReason":...,"permitTime":...}};
                                // every other code gets only uri and error.
                                addonResponse.put("detail", detailInfo);
                            }
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result, addonResponse));
                        }
                    });
                } else {
                    // With no instance, the error reply goes through UiThreadManager.runOnUiThread
                    // instead of calling the callback directly inside handle.
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        // logout, withdraw, suspend and resume share one shape: when an instance exists, the
        // matching WmCore method runs and its WmError is forwarded unchanged; otherwise the
        // not-initialized error is sent.
        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://logout", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    wmCore.logout(new WmCore.WmLogoutCallback() {
                        @Override
                        public void onLogout(WmError result) {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://withdraw", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    wmCore.withdraw(new WmCore.WmWithdrawCallback() {
                        @Override
                        public void onWithdraw(WmError result) {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://suspend", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    wmCore.suspend(new WmCore.WmSuspendCallback() {
                        @Override
                        public void onSuspend(WmError result) {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://resume", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    wmCore.resume(new WmCore.WmResumeCallback() {
                        @Override
                        public void onResume(WmError result) {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://request", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    // "uri" names the request target; "header" and "body" are maps that come
                    // through as null when absent and are passed on as given.
                    String requestUri = (String) params.get("uri");
                    Map<String, Object> requestHeader = (Map<String, Object>) params.get("header");
                    Map<String, Object> requestBody = (Map<String, Object>) params.get("body");

                    WmCore.WmRequestCallback requestCallback = new WmCore.WmRequestCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onRequest(WmError result, String responseUri, Map<String, Object> headerObjects, Object bodyObject) {
                            // On success the incoming WmError is dropped and
                            // makeSuccessResponseJSONString builds a fresh success result, with
                            // the server reply nested under "response".
                            if (result.isSuccess()) {
                                JSONObject addonResponse = new JSONObject();

                                JSONObject responseData = new JSONObject();
                                responseData.put("uri", responseUri);
                                responseData.put("header", headerObjects);
                                // bodyObject is stored as whatever object WmCore returned, and
                                // json-simple serializes it when the response string is built.
                                responseData.put("body", bodyObject);

                                addonResponse.put("response", responseData);

                                callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
                            } else {
                                callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                            }
                        }
                    };

                    // timeout is read as a Number, so any numeric JSON type is accepted; longValue
                    // truncates, e.g. 1500.9 becomes 1500. Without the key, the overload that
                    // takes no timeout is used.
                    if (params.containsKey("timeout")) {
                        long timeout = ((Number) params.get("timeout")).longValue();
                        wmCore.request(requestUri, requestHeader, requestBody, timeout, requestCallback);
                    } else {
                        wmCore.request(requestUri, requestHeader, requestBody, requestCallback);
                    }
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        // Sync handlers return their string directly, so the no-instance case returns the error at
        // once instead of going through UiThreadManager.
        WmInterfaceBrokerRegistry.registerSyncInterface("weme://isAuthorized", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    JSONObject addonResponse = new JSONObject();
                    // The flag is read at call time, so it reflects any login or logout already
                    // finished.
                    addonResponse.put("authorized", wmCore.isAuthorized());
                    result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://gateInfo", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    JSONObject addonResponse = new JSONObject();
                    // getGateInfo() must be non-null once an instance exists; its map is embedded
                    // as "gateInfo".
                    addonResponse.put("gateInfo", wmCore.getGateInfo().getMap());
                    result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://configuration", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    WmConfiguration conf = wmCore.getConfiguration();
                    JSONObject addonResponse = new JSONObject();
                    JSONObject configuration = new JSONObject();
                    // The server zone is sent by its getName() value; the other fields are copied
                    // as plain strings, including nulls.
                    configuration.put("serverZone", conf.getServerZone().getName());
                    configuration.put("gameCode", conf.getGameCode());
                    configuration.put("domain", conf.getDomain());
                    configuration.put("gameVersion", conf.getGameVersion());
                    configuration.put("marketCode", conf.getMarketCode());
                    addonResponse.put("configuration", configuration);
                    result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://authData", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    // authData and playerKey need authorization as well as an instance; when not
                    // authorized they return error 268435457 with domain "WmInterfaceBroker", a
                    // code different from the not-initialized one.
                    if (wmCore.isAuthorized()) {
                        JSONObject addonResponse = new JSONObject();
                        // A raw Map is embedded, so json-simple serializes whatever entries it
                        // holds.
                        Map authDataMap = wmCore.getAuthData().getAuthDataMap();
                        addonResponse.put("authData", authDataMap);
                        result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                    } else {
                        result = InterfaceBrokerUtil.makeResponseJSONString(uri, WmError.getResult("WmInterfaceBroker", 268435457));
                    }
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://gameId", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    JSONObject addonResponse = new JSONObject();
                    addonResponse.put("gameId", wmCore.getGameId());
                    result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://playerKey", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    if (wmCore.isAuthorized()) {
                        JSONObject addonResponse = new JSONObject();
                        // Reached only after isAuthorized() is true, so getPlayerKey() is never
                        // read for a core that is not authorized.
                        addonResponse.put("playerKey", wmCore.getPlayerKey());
                        result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                    } else {
                        result = InterfaceBrokerUtil.makeResponseJSONString(uri, WmError.getResult("WmInterfaceBroker", 268435457));
                    }
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://sdkVersion", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                JSONObject addonResponse = new JSONObject();
                addonResponse.put("sdkVersion", WmCore.getSdkVersion(activity));
                return InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("weme://debugMode", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                // params are ignored; every call sets WmLog to the VERBOSE level and returns a
                // plain success response.
                WmLog.setLoggingLevel(android.util.Log.VERBOSE);
                return InterfaceBrokerUtil.makeSuccessResponseJSONString(uri);
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("weme://promotion", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
                // The instance is only a guard here; the promotion itself is fetched through the
                // static WmPromotion.getPromotion.
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    WmPromotion.getPromotion(new WmPromotion.WmPromotionCallback() {
                        @Override
                        public void onResult(WmError result, WmPromotion promotion) {
                            String jsonResponse;
                            if (result.isSuccess()) {
                                JSONObject addonResponse = new JSONObject();
                                // promotion.getMap() is read only on success, so a failure result
                                // never touches the promotion argument.
                                addonResponse.put("promotion", promotion.getMap());
                                jsonResponse = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                                callback.onResponse(jsonResponse);
                            } else {
                                jsonResponse = InterfaceBrokerUtil.makeResponseJSONString(uri, result);
                                callback.onResponse(jsonResponse);
                            }
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });
    }

    private static void registerWmPushServiceInterface() {
        WmInterfaceBrokerRegistry.registerAsyncInterface("wemePush://requestAllowPushMessage", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {

                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    // allow is unboxed from a Boolean, so a missing key raises
                    // NullPointerException and a non-boolean value raises ClassCastException.
                    boolean allow = (Boolean) params.get("allow");
                    WmPushService.requestAllowPushMessage(allow, new WmPushService.WmRequestAllowPushMessageCallback() {
                        @Override
                        public void onResponseAllowPushMessage(WmError result) {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    });
                } else {
                    UiThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(InterfaceBrokerUtil.getNotInitializedSDKError(uri));
                        }
                    });
                }
            }
        });

        WmInterfaceBrokerRegistry.registerSyncInterface("wemePush://isAllowPushMessage", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public String handle(Activity activity, String uri, Map<String, Object> params) {
                String result;
                WmCore wmCore = WmCore.getInstance();
                if (wmCore != null) {
                    JSONObject addonResponse = new JSONObject();
                    // The instance only guards this call; the flag comes from the static
                    // WmPushService.isAllowPushMessage.
                    addonResponse.put("allow", WmPushService.isAllowPushMessage());
                    result = InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
                } else {
                    result = InterfaceBrokerUtil.getNotInitializedSDKError(uri);
                }
                return result;
            }
        });
    }

    /**
     * Matches "portrait" or "landscape" ignoring case, so "Landscape" gives the landscape value; a
     * missing key or any other string, such as "auto", gives null, and that null is passed to
     * WmOAuth.
     */
    private static WmOAuth.WmOAuthDisplayOrientation getDisplayOrientation(Map<String, Object> params) {
        WmOAuth.WmOAuthDisplayOrientation orientation = null;
        if (params.containsKey("orientation")) {
            if ("portrait".equalsIgnoreCase((String) params.get("orientation"))) {
                orientation = WmOAuth.WmOAuthDisplayOrientation.WM_OAUTH_DISPLAY_ORIENTATION_PORTRAIT;
            } else if ("landscape".equalsIgnoreCase((String) params.get("orientation"))) {
                orientation = WmOAuth.WmOAuthDisplayOrientation.WM_OAUTH_DISPLAY_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    private static void registerWmOAuthInterface() {
        WmInterfaceBrokerRegistry.registerAsyncInterface("wemeOAuth://loginWeme", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {

                // clientId and clientSecret are cast to String and passed on as given, null
                // included.
                String clientId = (String) params.get("clientId");
                String clientSecret = (String) params.get("clientSecret");
                WmOAuth.WmOAuthDisplayOrientation orientation = getDisplayOrientation(params);

                WmOAuth.loginWeme(activity, orientation, clientId, clientSecret, new WmOAuth.WmOAuthLoginCallback() {
                    @Override
                    public void onLogin(WmError result, WmAuthData authData) {
                        if (result.isSuccess()) {
                            JSONObject addonResponse = new JSONObject();
                            // On success the auth data map is returned under "authData"; on
                            // failure the response carries only uri and error.
                            addonResponse.put("authData", authData.getAuthDataMap());

                            callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
                        } else {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    }
                });
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("wemeOAuth://loginFacebook", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {

                String appId = (String) params.get("appId");
                // The cast to List<String> does not check element types; a non-string element
                // surfaces only when it is read as a String.
                List<String> permissions = (List<String>) params.get("permissions");
                String redirectUri = (String) params.get("redirectUri");
                WmOAuth.WmOAuthDisplayOrientation orientation = getDisplayOrientation(params);

                // redirectUri comes before permissions in this call, the reverse of the order the
                // params are read above.
                WmOAuth.loginFacebook(activity, orientation, appId, redirectUri, permissions, new WmOAuth.WmOAuthLoginCallback() {
                    @Override
                    public void onLogin(WmError result, WmAuthData authData) {
                        if (result.isSuccess()) {
                            JSONObject addonResponse = new JSONObject();
                            addonResponse.put("authData", authData.getAuthDataMap());

                            callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
                        } else {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    }
                });
            }
        });

        WmInterfaceBrokerRegistry.registerAsyncInterface("wemeOAuth://loginTwitter", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handle(Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {

                String consumerKey = (String) params.get("consumerKey");
                String consumerSecret = (String) params.get("consumerSecret");
                String callbackUrl = (String) params.get("callbackUrl");
                WmOAuth.WmOAuthDisplayOrientation orientation = getDisplayOrientation(params);

                // consumerKey, consumerSecret and callbackUrl are passed by position, so they must
                // stay in this order.
                WmOAuth.loginTwitter(activity, orientation, consumerKey, consumerSecret, callbackUrl, new WmOAuth.WmOAuthLoginCallback() {
                    @Override
                    public void onLogin(WmError result, WmAuthData authData) {
                        if (result.isSuccess()) {
                            JSONObject addonResponse = new JSONObject();
                            addonResponse.put("authData", authData.getAuthDataMap());

                            callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
                        } else {
                            callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, result));
                        }
                    }
                });
            }
        });
    }
}
