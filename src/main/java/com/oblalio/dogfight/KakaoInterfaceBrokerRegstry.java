package com.oblalio.dogfight;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.valdaria.weme.WmError;
import com.valdaria.weme.broker.InterfaceBrokerUtil;
import com.valdaria.weme.broker.WmInterfaceBroker;
import com.valdaria.weme.broker.WmInterfaceBrokerRegistry;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.util.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KakaoInterfaceBrokerRegstry {

	/**
	 * Log tag shared by every debug line in this class.
	 */
	private static final String TAG = "Unity";
	private static final String SCHEME = "kakao://";
	/**
	 * Domain for errors that come back from the Kakao SDK; broker-side errors such as bad
	 * parameters use the "WmInterfaceBroker" domain instead.
	 */
	private static final String DOMAIN = "KAErrorDomain";

	/**
	 * Set to a new handler on each login request made while not authorized, replacing the previous
	 * one, and passed to kakao.login.
	 */
	public static KakaoResponseHandler loginHandler = null;

	/**
	 * Shared SDK instance, written only by the init handler and null until init receives a
	 * non-empty clientId and clientSecret.
	 */
	static Kakao kakao;

	/**
	 * Has only static members, so it is never instantiated.
	 */
	private KakaoInterfaceBrokerRegstry() {
	}

	public static void initialize() {
		Log.d(TAG, "initialize");
		regstinit();
		regstlogin();
		regstlogout();
		regstunregister();
		regstlocaluser();
		regstfriends();
		regstsendMessage();
		regstisAuthorized();
		regstsdkVersion();
		
		//어떤 경로에 따라서라도 사용할 수 없는 API
		regstpayment();
		Log.d(TAG, "complete");
		
	}
	/**
	 * initializaionKakao
	 * 
	 * @param clientId-앱 ID
	 * @param clientSecret
	 * @return result
	 */
	private static void regstinit(){

		// Sync handler: the response string is returned to the caller directly, without a
		// callback.
		WmInterfaceBrokerRegistry.registerSyncInterface(SCHEME+"init", new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler() {

			@Override
			public String handle(final Activity activity, final String uri, Map<String, Object> params) {
				final String clientIdKey = "clientId";
				final String clientSecretKay = "clientSecret";				
				// The casts require String values; a value of another type throws
				// ClassCastException. If either value is null or empty, kakao keeps its previous
				// value.
				String clientId = (String) params.get(clientIdKey);
				String clientSecret = (String) params.get(clientSecretKay);

				if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
					kakao = KakaoManager.getKakao(activity.getApplicationContext(), clientId, clientSecret);
				}

				// The result depends only on kakao being non-null, so a call with empty parameters
				// still succeeds after an earlier successful init, and fails with the
				// not-initialized error if none happened.
				return kakao != null ? InterfaceBrokerUtil.makeSuccessResponseJSONString(uri) : getNotInitializedSDKError(uri);
			}
		});
	} 
	
	/**
	 * login - 이미 인증되어 있으면 바로 localUser를 호출하고, 아니면 로그인 후 localUser를 호출한다.
	 * 
	 * @return result
	 * 			values :
	 * 			accessToken : (String)
				authProvider : (String)
				kakaoClientId : (String)
				kakaoSdkVer : (String)
				kakaoUserId : (String)
	 */
	private static void regstlogin(){
		// The response carries authData with accessToken, authProvider, kakaoClientId, kakaoSdkVer
		// and kakaoUserId, or an error.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"login", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				
				// SDK calls are made on the UI thread; the callback is invoked later from the SDK
				// response handlers.
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Two paths: if already authorized, localUser is queried at once;
						// otherwise kakao.login runs first and localUser is queried from its
						// onComplete.
						if (KakaoManager.isAuthorized(activity.getApplicationContext())) {
							
							// This path takes the instance from KakaoManager.getKakao(context),
							// not from the static kakao field.
							Kakao kakao = KakaoManager.getKakao(activity.getApplicationContext());
							kakao.localUser(new KakaoResponseHandler(activity) {
								@Override
								public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
									// Each of the four checks below can set errorResult, and all
									// use the same code, so any one missing value yields the same
									// error. For example, an empty user_id leaves kakaoUserId out
									// and sends an error response instead of a partial authData.
									WmError errorResult = null;
									Map<String, Object> addonResponse = new HashMap<String, Object>();
									Map<String, Object> authDataResponse = new HashMap<String, Object>();

									if (TextUtils.isEmpty(KakaoManager.getClientId())) {
										errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
									} else {
										authDataResponse.put("kakaoClientId", KakaoManager.getClientId());
									}

									if (TextUtils.isEmpty(KakaoManager.getSDKVersion())) {
										errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
									} else {
										authDataResponse.put("kakaoSdkVer", KakaoManager.getSDKVersion());
									}

									// optString with a "" default makes a missing user_id key
									// count as empty.
									if (TextUtils.isEmpty(result.optString("user_id", ""))) {
										errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
									} else {
										authDataResponse.put("kakaoUserId", result.optString("user_id", ""));
									}

									if (TextUtils.isEmpty(KakaoManager.getAccessToken(activity.getApplicationContext()))) {
										errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
									} else {
										authDataResponse.put("accessToken", KakaoManager.getAccessToken(activity.getApplicationContext()));
									}

									// authProvider is added only when every check passed, and the
									// map is nested under the "authData" key of the response.
									if (errorResult == null) {
										authDataResponse.put("authProvider", "kakao");

										addonResponse.put("authData", authDataResponse);

										callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
									} else {
										callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
									}
								}

								@Override
								public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
									// The message falls back to "Unknown" when the error result
									// has no "message" field.
									WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
									callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
								}
							});
						} else {
							// Not authorized: the login handler chains into the same localUser
							// validation once login completes.
							loginHandler = new KakaoResponseHandler(activity) {

								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
									// localUser is posted to the UI thread again from inside the
									// login completion.
									UiThreadManager.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// Repeats the validation of the authorized path; a
											// change to the response fields must be made in both
											// blocks.
											Kakao kakao = KakaoManager.getKakao(activity.getApplicationContext());
											kakao.localUser(new KakaoResponseHandler(activity) {
												@Override
												public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
													WmError errorResult = null;
													Map<String, Object> addonResponse = new HashMap<String, Object>();
													Map<String, Object> authDataResponse = new HashMap<String, Object>();

													if (TextUtils.isEmpty(KakaoManager.getClientId())) {
														errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
													} else {
														authDataResponse.put("kakaoClientId", KakaoManager.getClientId());
													}

													if (TextUtils.isEmpty(KakaoManager.getSDKVersion())) {
														errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
													} else {
														authDataResponse.put("kakaoSdkVer", KakaoManager.getSDKVersion());
													}

													if (TextUtils.isEmpty(result.optString("user_id", ""))) {
														errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
													} else {
														authDataResponse.put("kakaoUserId", result.optString("user_id", ""));
													}

													if (TextUtils.isEmpty(KakaoManager.getAccessToken(activity.getApplicationContext()))) {
														errorResult = WmError.getResult("WmInterfaceBroker", 268435458);
													} else {
														authDataResponse.put("accessToken", KakaoManager.getAccessToken(activity.getApplicationContext()));
													}

													if (errorResult == null) {
														authDataResponse.put("authProvider", "kakao");

														addonResponse.put("authData", authDataResponse);

														callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
													} else {
														callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
													}
												}

												@Override
												public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
													WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
													callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
												}
											});
										}
									});
								}

								@Override
								public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
									WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
									callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
								}
							};

							kakao.login(activity, loginHandler);
						}
					}
				});
			}
		});
	} 
	
	
	/**
	 * KakaoLogout - 카카오 계정을 로그아웃한다.
	 * 
	 * @return result 
	 */
	private static void regstlogout(){
		// Parameters are ignored; the call uses the shared kakao instance set by init.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"logout", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						kakao.logout(new KakaoResponseHandler(activity) {
							@Override
							public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
								// The SDK result is only logged; the success response carries no
								// payload.
								Log.d(TAG + " regstlogout", result.toString());
								callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri));
							}

							@Override
							public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
								WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
								callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							}
						});
					}
				});
			}
		});
	}
	
	
	/**
	 * KaKaoUnregister - 카카오 계정의 앱 연결을 해제한다.
	 * 
	 * @return result
	 */
	private static void regstunregister(){
		// Parameters are ignored; success carries no payload and failures are mapped like the
		// other handlers.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"unregister", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						kakao.unregister(new KakaoResponseHandler(activity) {
							@Override
							public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
								callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri));
							}

							@Override
							public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
								WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
								callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							}
						});
					}
				});
			}
		});
	}
	
	
	/** KaKao 사용자의 정보를 json으로 가져다가 보여 준다.
	 * 
	 * @return result
	 * 			values : localuser (Map)
	 */
	private static void regstlocaluser(){
		// Returns the current user's data as a map under the "localuser" key.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"localuser", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						kakao.localUser(new KakaoResponseHandler(activity) {
							@Override
							public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
								Log.d(TAG, "localuser complete " + result.toString());

								// Rewrites each top-level value as its string form in place, so
								// for example a numeric user_id of 12345 becomes "12345"; a nested
								// object becomes its JSON text.
								changeToStringValues(result);
								Log.d(TAG, "localuser complete");
								Map<String, Object> addonResponse = new HashMap<String, Object>();
								
								// The result is serialized and parsed again by JSONUtil so that it
								// can be placed in the response as a Map.
								addonResponse.put("localuser", JSONUtil.jsonStringToMap(result.toString()));
								
								callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
							}

							@Override
							public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
								WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
								callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * 
	 * @param jsonArray : 배열 안 각 객체의 값들을 문자열로 바꾼다. A missing list and entries that
	 *        are not objects are left as they are.
	 */
	private static void changeToStringValues(JSONArray jsonArray){
		
		// The null check is part of the loop condition, so a null array runs zero iterations.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			// optJSONObject returns null for an entry that is not an object, and such entries are
			// skipped.
			JSONObject obj = jsonArray.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			// Only existing keys are written, so each put replaces a value and the set of keys
			// stays the same.
			Iterator<String> iter = obj.keys();

			while (iter.hasNext()) {
				String key = iter.next();
				String value = obj.optString(key);
				Log.d(TAG, "key : " + key + " value : " + value);
				try {
					// If the put throws JSONException, the exception is ignored and the original
					// value is kept.
					obj.put(key, value);
				} catch (JSONException e) {}
			}
		}
	}
	
	/**
	 * Applies the same per-object conversion to a single object; obj must not be null, because
	 * keys() is called on it directly.
	 */
	private static void changeToStringValues(JSONObject obj){
		Iterator<String> iter = obj.keys();

		while (iter.hasNext()) {
			String key = iter.next();
			String value = obj.optString(key);
			Log.d(TAG, "key : " + key + " value : " + value);
			try {
				obj.put(key, value);
			} catch (JSONException e) {}
		}
	}
	
	
	/**
	 * KaKao 친구와 관련된 정보를 가져다 준다.
	 * @return reuslt 
	 * 					[app_friends_info] : (org.json.JSONArray)
						[friends_info] : (org.json.JSONArray)
	 */
	private static void regstfriends(){
		// Returns the whole SDK result under "friends", with the entries of both friend arrays
		// turned into strings.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"friends", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						kakao.friends(new KakaoResponseHandler(activity) {
							@Override
							public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
								Log.d(TAG, "make start" + result.toString());
								
								Map<String, Object> addonResponse = new HashMap<String, Object>();
								
								// Each array is converted in place; if a key is missing,
								// optJSONArray returns null and the call does nothing.
								changeToStringValues(result.optJSONArray("app_friends_info"));
								changeToStringValues(result.optJSONArray("friends_info"));
								
								// Unlike localuser, the JSONObject itself goes into the response
								// rather than a Map parsed from it.
								addonResponse.put("friends", result);
								
								Log.d(TAG, "make complete" + result.toString());
								callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse));
							}

							@Override
							public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
								WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
								callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
							}
						});
					}
				});
			}
		});
	}
	

	
	
	/**
	 * sendMessage
	 * 
	 * @param uri 
	 * 			params(pairs) :
	 * 				friendId : (String)
	 * 				executeUrl : (String)
	 * 				message	   : (String)
	 * 
	 * @return result 응답결과는 빈 것을 돌려줌.
	 * 			
	 */
	private static void regstsendMessage(){
		// Succeeds with an empty response once the SDK reports the message as sent.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"sendMessage", new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler() {

			@Override
			public void handle(final Activity activity, final String uri, final Map<String, Object> params, final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				UiThreadManager.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						final String FRIEND_ID = "friendId";
						final String MESSAGE = "message";
						final String EXECUTE_URL = "executeUrl";
						// params is read inside the Runnable, which is why the handler parameter
						// is declared final.
						String friendId = (String) params.get(FRIEND_ID);
						String message = (String) params.get(MESSAGE);
						String executeUrl = (String) params.get(EXECUTE_URL);

						// friendId and message are required; executeUrl is not checked and may be
						// null, in which case null is stored in both entries.
						if (!TextUtils.isEmpty(friendId) && !TextUtils.isEmpty(message)) {
							// Builds two meta entries, one for "android" and one for "ios", both
							// carrying the same executeurl value.
							ArrayList<Map<String, String>> metaInfo = new ArrayList<Map<String, String>>();
							Map<String, String> metaInfoAndroid = new HashMap<String, String>();

							metaInfoAndroid.put("os", "android");
							metaInfoAndroid.put("executeurl", executeUrl);
							metaInfo.add(metaInfoAndroid);

							Map<String, String> metaInfoIos = new HashMap<String, String>();

							metaInfoIos.put("os", "ios");
							metaInfoIos.put("executeurl", executeUrl);

							metaInfo.add(metaInfoIos);

							kakao.sendMessage(activity, new KakaoResponseHandler(activity) {
								@Override
								public void onComplete(int statusCode, int kakaoStatusCode, JSONObject result) {
									callback.onResponse(InterfaceBrokerUtil.makeSuccessResponseJSONString(uri));
								}

								@Override
								public void onError(int statusCode, int kakaoStatusCode, JSONObject result) {
									Log.d(TAG, result.toString());
									WmError errorResult = WmError.getResult(DOMAIN, kakaoStatusCode, result.optString("message", "Unknown"));
									callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
								}
							}, friendId, false, message, metaInfo);
						} else {
							// Rejected before any SDK call, with the broker's "invalid parameter"
							// error sent through the callback.
							WmError errorResult = WmError.getResult("WmInterfaceBroker", 268435458, "invalid parameter");
							callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
						}
					}
				});
			}
		});
	}
	
	private static void regstisAuthorized(){
		// Sync handler that returns the boolean from KakaoManager under the "authorized" key; it
		// works without init because it does not read the kakao field.
		WmInterfaceBrokerRegistry.registerSyncInterface(SCHEME+ "isAuthorized",new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler(){
			public String handle(final Activity activity,final String uri, Map<String, Object> params) {
					Map<String, Object> addonResponse = new HashMap<String, Object>();
					
					addonResponse.put("authorized", KakaoManager.isAuthorized(activity.getApplicationContext()));
					
					return InterfaceBrokerUtil.makeSuccessResponseJSONString(uri, addonResponse);
			}					
		});
	}
	
	private static void regstsdkVersion(){
		// The version is placed under "kKASdkVer" without the emptiness check that login applies
		// to the same value.
		WmInterfaceBrokerRegistry.registerSyncInterface(SCHEME+"sdkVersion",new WmInterfaceBrokerRegistry.WmInterfaceBrokerSyncHandler(){

			@Override
			public String handle(Activity activity, String uri, Map<String, Object> params) {
				Map<String, Object> addonResponse = new HashMap<String, Object>();
				
				addonResponse.put("kKASdkVer", KakaoManager.getSDKVersion());
			
				return InterfaceBrokerUtil.makeSuccessResponseJSONString(uri,addonResponse);
			}
			
		});
	}
	private static void regstpayment(){
		// Never calls the SDK: every request is answered on the UI thread with a fixed broker
		// error, and the parameters are ignored.
		WmInterfaceBrokerRegistry.registerAsyncInterface(SCHEME+"payment",new WmInterfaceBrokerRegistry.WmInterfaceBrokerAsyncHandler(){

			@Override
			public void handle(Activity activity, final String uri, Map<String, Object> params,
					final WmInterfaceBroker.WmInterfaceBrokerCallback callback) {
				
				UiThreadManager.runOnUiThread(new Runnable(){
					@Override
					public void run(){
						WmError errorResult = WmError.getResult("WmInterfaceBroker", 268435459);
						callback.onResponse(InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult));
					}					
				});
			}
		});
	}
	
	/**
	 * Builds the error string that init returns when kakao is still null.
	 */
	private static String getNotInitializedSDKError(String uri) {
		WmError errorResult = WmError.getResult("WmInterfaceBroker", 268435470);
	
		return InterfaceBrokerUtil.makeResponseJSONString(uri, errorResult);
	}
}
