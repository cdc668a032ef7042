/*
 * Keeps the process-wide login state for one game. It checks saved or given provider credentials
 * with the login server, stores the resulting player key and the encrypted credentials in
 * preferences, and starts or stops the push, presence and connection services around login and
 * logout. initialize must run first, since every other path reads the static context and game id
 * it sets. autoCheckAuth reloads the saved credentials, refreshing an expired token for the
 * provider WemeAuthService serves, then hands them to checkAuth. logout, deletePlayer and some
 * failed checks all end in handleLogout, which clears the session.
 */
package com.valdaria.weme.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmSystem;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.SdkManager;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.service.PresenceService;
import com.valdaria.weme.service.PushService;
import com.valdaria.weme.service.TonicService;
import com.valdaria.weme.util.AES256Cipher;
import com.valdaria.weme.util.LocaleUtil;
import com.valdaria.weme.util.NetworkUtil;
import com.valdaria.weme.util.PreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public final class AuthService
{
	private static final String TAG = "AuthService";
	
	private static final String SCHEME = "auth";
	private static final String VERSION = "1.0";
	private static final String DOMAIN = "AuthService";
	
	/**
	 * True only between a successful checkAuth and handleLogout; logout, deletePlayer, getUserId
	 * and the relogin receiver all gate on it.
	 */
	private static boolean authorized = false;
	private static boolean firstLogin = false;
	/**
	 * Loaded from preferences in initialize and overwritten on each successful check. handleLogout
	 * leaves it as it is, so it can still hold the last player's key while logged out.
	 */
	private static String playerKey;
	/**
	 * The credentials last loaded, refreshed, set or accepted. autoCheckAuth replays them, and
	 * handleLogout or a failed refresh sets this field to null.
	 */
	private static WmAuthData reservedAuthData;
	
	private static Context context;
	private static String gameId;
	
	private static final Object RELOGIN_LOCK = new Object();
	
	/**
	 * For each provider name, the auth data keys that checkAuth requires and forwards, in
	 * insertion order. Lookup is by the exact provider string, so a provider name written in a
	 * different case gets no list.
	 */
	private static final Map<String, List<String>> checkAuthParamKeyList = new LinkedHashMap<String, List<String>>();
	
	static
	{
		List<String> keyList = new ArrayList<String>();
		
		keyList.add(AuthDataConstants.Kakao.USER_ID);
		keyList.add(AuthDataConstants.Kakao.ACCESS_TOKEN);
		keyList.add(AuthDataConstants.Kakao.CLIENT_ID);
		keyList.add(AuthDataConstants.Kakao.SDK_VERSION);
		
		checkAuthParamKeyList.put("kakao", keyList);
		
		keyList = new ArrayList<String>();
		
		keyList.add(AuthDataConstants.Weme.MEMBER_NUMBER);
		keyList.add(AuthDataConstants.Weme.ACCESS_TOKEN);
		keyList.add(AuthDataConstants.Weme.CLIENT_SECRET);
		
		checkAuthParamKeyList.put("weme", keyList);
		
		keyList = new ArrayList<String>();
		
		keyList.add(AuthDataConstants.Facebook.USER_ID);
		keyList.add(AuthDataConstants.Facebook.ACCESS_TOKEN);
		
		checkAuthParamKeyList.put("facebook", keyList);
		
		keyList = new ArrayList<String>();
		
		keyList.add(AuthDataConstants.Twitter.USER_ID);
		keyList.add(AuthDataConstants.Twitter.ACCESS_TOKEN);
		keyList.add(AuthDataConstants.Twitter.ACCESS_TOKEN_SECRET);
		keyList.add(AuthDataConstants.Twitter.CONSUMER_KEY);
		keyList.add(AuthDataConstants.Twitter.CONSUMER_SECRET);
		
		checkAuthParamKeyList.put("twitter", keyList);
	}
	
	private AuthService() { }
	
	/**
	 * Call this before any other method here: it sets the shared context and game id and reloads
	 * the saved player key and credentials. Each call registers one more connectivity receiver,
	 * and firstLogin is not reset.
	 */
	public static void initialize(Context context, String gameId)
	{
		AuthService.context = context;
		AuthService.gameId = gameId;
		
		authorized = false;
		
		playerKey = PlayerKeyManager.loadPlayerKey(context, gameId);
		reservedAuthData = AuthDataManager.loadAuthData(context, gameId);
		
		registerReloginReceiver();
	}
	
	/**
	 * Returns the outcome of checkAuth on the saved credentials, or an error result without any
	 * request when none are saved.
	 */
	public static ResponseData autoCheckAuth()
	{
		WmLog.d(TAG, "autoCheckAuth");
		
		ResponseData responseData = null;
		
		if(reservedAuthData != null)
		{
			String authProvider = reservedAuthData.getAuthProvider();
			WmLog.d(TAG, "autoCheckAuth: Provider = " + authProvider);
			
			// Only this provider's data carries an expiry. isNeedRefreshToken also answers true
			// when the stored expiry is missing or not a number, so such data is refreshed before
			// the check.
			if("weme".equalsIgnoreCase(authProvider) && WemeAuthService.isNeedRefreshToken(reservedAuthData))
			{
				responseData = WemeAuthService.requestRefreshToken(context, reservedAuthData);
				
				if(!responseData.getResult().isSuccess())
				{
					WmLog.i(TAG, "autoCheckAuth: refresh token is failed");
					
					// A failed refresh drops the saved credentials so the next start does not
					// retry them, and checkAuth is skipped.
					reservedAuthData = null;
					
					AuthDataManager.clearAuthData(context);
					
					return responseData;
				}
				else
				{
					WmLog.i(TAG, "autoCheckAuth: refresh token is success");
					
					// requestRefreshToken updates the passed object in place and returns it, so
					// this is the same instance with the new token and expiry. checkAuth persists
					// it only if the login check succeeds.
					reservedAuthData = (WmAuthData)responseData.getResponse();
				}
			}
			
			responseData = checkAuth(reservedAuthData);
			
			WmLog.i(TAG, "autoCheckAuth: checkAuth = " + responseData);
		}
		else
		{
			WmLog.i(TAG, "autoCheckAuth: auth data is not exist");
			
			responseData = new ResponseData(WmError.getResult("TonicConnector", 268435470));
		}
		
		return responseData;
	}
	
	/**
	 * authData must not be null. The method checks that every key listed for the provider has a
	 * non-empty value, sends those values with the game id to the login server, and on success
	 * marks the session authorized and saves the key and credentials. For example, a provider
	 * listed with two keys whose second value is empty gets an error result naming that key, and
	 * nothing is sent.
	 */
	public static ResponseData checkAuth(final WmAuthData authData)
	{
		WmLog.d(TAG, "checkAuth: " + authData);
		
		ResponseData responseData = null;
		
		String authProvider = null;
		String authParamValue = null;
		List<String> keyList = null;
		
		Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
		
		requestParamMap.put("gameId", gameId);
		
		authProvider = authData.getAuthProvider();
		
		if(TextUtils.isEmpty(authProvider))
		{
			responseData = new ResponseData(WmError.getResult("TonicConnector", 268435458, "authProvider"));
		}
		else
		{
			// This is an exact-match lookup; an unlisted provider skips validation and goes to the
			// else branch below.
			keyList = checkAuthParamKeyList.get(authProvider);
			
			if(keyList != null)
			{
				for(String key : keyList)
				{
					authParamValue = authData.getAuthData(key);
					
					if(TextUtils.isEmpty(authParamValue))
					{
						responseData = new ResponseData(WmError.getResult("TonicConnector", 268435458, key));
						
						return responseData;
					}
					else
					{
						requestParamMap.put(key, authParamValue);
					}
				}
			}
			else
			{
				// providers without a key list send their whole auth data
				requestParamMap.putAll(authData.getAuthDataMap());
			}
			
			String pathUri = "checkauth/" + authProvider;
			
			// Sent through requestLogin, while logout and deletePlayer use requestWeme.
			responseData = TonicService.requestLogin(SCHEME, VERSION, pathUri, requestParamMap);
			
			if(responseData.getResult().isSuccess())
			{
				JSONObject resultData = (JSONObject)responseData.getResponse();
				
				authorized = true;
				// The first-login entry is keyed by game id plus this player key, so the key must
				// be set before the lookups below.
				playerKey = (String)resultData.get("playerKey");
				
				PlayerKeyManager.savePlayerKey(context, gameId, playerKey);
				
				reservedAuthData = authData;
				
				// Read before setFirstLogin stores false, so a player key never seen before
				// reports true once, then false on every later login until deletePlayer removes
				// the entry.
				firstLogin = FirstLoginManager.isFirstLogin(context, gameId, playerKey);
				
				FirstLoginManager.setFirstLogin(context, gameId, playerKey);
				
				AuthDataManager.saveAuthData(context, gameId, authData);
				
				// Push registration and the usage record run on pool threads so this call does not
				// wait on them. recordClient reads the static playerKey when it runs, not when it
				// is queued.
				ThreadPoolManager.run(new Runnable()
				{
					@Override
					public void run()
					{
						PushService.register();
					}
				});
				
				ThreadPoolManager.run(new Runnable()
				{
					@Override
					public void run()
					{
						recordClient("login");
					}
				});
				
				PresenceService.start();
			}
			else
			{
				int errorCode = responseData.getResult().getCode();
				
				// Only these two codes end the session; other failures leave authorized and the
				// saved credentials as they were.
				switch(errorCode)
				{
				case 268435457:
				case 268435473:
					handleLogout();
					break;
				default:
					break;
				}
			}
		}
		
		return responseData;
	}
	
	/**
	 * Without an authorized session it returns an error result and sends nothing. The session is
	 * cleared only when the server accepts the logout.
	 */
	public static ResponseData logout()
	{
		WmLog.d(TAG, "logout: " + authorized);
		
		ResponseData responseData = null;
		
		if(!authorized)
		{
			responseData = new ResponseData(WmError.getResult(DOMAIN, 268435457));
		}
		else
		{
			Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
			
			requestParamMap.put("gameId", gameId);
			requestParamMap.put("playerKey", playerKey);
			
			responseData = TonicService.requestWeme(SCHEME, VERSION, "logout", requestParamMap);
			
			if(responseData.getResult().isSuccess())
			{
				handleLogout();
			}
		}
		
		return responseData;
	}
	
	/**
	 * Works like logout, but on success it also drops the first-login mark, so this player key
	 * reports a first login again next time.
	 */
	public static ResponseData deletePlayer()
	{
		WmLog.d(TAG, "deletePlayer: " + authorized);
		
		ResponseData responseData = null;
		
		if(!authorized)
		{
			responseData = new ResponseData(WmError.getResult(DOMAIN, 268435457));
		}
		else
		{
			Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
			
			requestParamMap.put("gameId", gameId);
			requestParamMap.put("playerKey", playerKey);
			
			responseData = TonicService.requestWeme(SCHEME, VERSION, "delete/player", requestParamMap);
			
			if(responseData.getResult().isSuccess())
			{
				handleLogout();
				
				// Runs after handleLogout because handleLogout keeps playerKey, which still names
				// the entry to remove.
				FirstLoginManager.removeFirstLogin(context, gameId, playerKey);
			}
		}
		
		return responseData;
	}
	
	/**
	 * Ends the session locally: it forgets the credentials in memory and in storage, removes web
	 * cookies, stops presence and disconnects. playerKey and firstLogin keep their last values.
	 */
	private static void handleLogout()
	{
		WmLog.d(TAG, "handleLogout");
		
		authorized = false;
		reservedAuthData = null;
		
		AuthDataManager.clearAuthData(context);
		
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		
		PresenceService.stop();
		
		TonicService.disconnect();
	}
	
	/**
	 * Sends a record of the action with device, network, locale and version details. No response
	 * is read, so the result never reaches any caller.
	 */
	private static void recordClient(String action)
	{
		WmLog.d(TAG, "recordClient");
		
		Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
		
		requestParamMap.put("playerKey", playerKey);
		requestParamMap.put("gameId", gameId);
		requestParamMap.put("action", action);
		requestParamMap.put("market", WmCore.getInstance().getConfiguration().getMarketCode());
		requestParamMap.put("gcVer", WmCore.getInstance().getConfiguration().getGameVersion());
		requestParamMap.put("sdkVer", SdkManager.getSdkVersion());
		requestParamMap.put("telecom", NetworkUtil.getNetworkOperatorName(context));
		requestParamMap.put("devModel", Build.MODEL);
		requestParamMap.put("os", SdkManager.getOSName());
		requestParamMap.put("osVer", WmSystem.getOSVersion());
		requestParamMap.put("country", LocaleUtil.getCountry());
		requestParamMap.put("devKey", WmSystem.getDeviceKey(context));
		requestParamMap.put("network", NetworkUtil.getNetworkTypeName(context));
		
		TonicService.requestWithoutResponse(SCHEME, VERSION, "record/client", requestParamMap);
	}
	
	/**
	 * Returns the stored user id only while authorized with credentials from the provider that
	 * AuthDataConstants.Kakao describes, matched ignoring case; otherwise returns null.
	 */
	public static String getUserId()
	{
		if(authorized && "kakao".equalsIgnoreCase(reservedAuthData.getAuthProvider()))
		{
			return reservedAuthData.getAuthData(AuthDataConstants.Kakao.USER_ID);
		}
		
		return null;
	}
	
	public static String getPlayerKey()
	{
		return playerKey;
	}
	
	public static boolean isAuthorized()
	{
		return authorized;
	}
	
	public static boolean isFirstLogin()
	{
		return firstLogin;
	}
	
	public static WmAuthData getAuthData()
	{
		return reservedAuthData;
	}
	
	/**
	 * Replaces and saves the credentials without any server check and without changing authorized;
	 * a later autoCheckAuth uses them.
	 */
	public static void setAuthData(WmAuthData authData)
	{
		reservedAuthData = authData;
		
		AuthDataManager.saveAuthData(context, gameId, authData);
	}
	
	/**
	 * On a connectivity change, a logged-in client whose connection dropped while the network is
	 * up logs in again through autoCheckAuth, on a pool thread.
	 */
	private static void registerReloginReceiver()
	{
		BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				WmLog.d(TAG, "NetworkReceiver: " + authorized + " : " + TonicService.isConnected());
				
				// This quick check runs on the thread that delivers the broadcast and avoids
				// queuing work when logged out, already connected or offline. The network test is
				// not repeated under the lock.
				if(authorized && !TonicService.isConnected() && NetworkUtil.isNetworkConnected(context))
				{
					WmLog.i(TAG, "ReConnect: Try");
					
					// The login requests wait for the servers, so they run on the pool, not on the main
					// thread that delivers the broadcast. Every start's receiver queues one, so each
					// looks again under one lock and only the first still finds the connection down.
					ThreadPoolManager.run(new Runnable()
					{
						@Override
						public void run()
						{
							synchronized(RELOGIN_LOCK)
							{
								if(authorized && !TonicService.isConnected())
								{
									ResponseData responseData = AuthService.autoCheckAuth();
									
									WmLog.i(TAG, "ReConnect: " + responseData.getResult());
								}
							}
						}
					});
				}
			}
		};
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		
		context.registerReceiver(receiver, filter);
	}
	
	
	/**
	 * Stores the last player key for each game id in its own preference group.
	 */
	private static class PlayerKeyManager
	{
		private static final String PREFERENCE_NAME = "PlayerKey";
		
		private static void savePlayerKey(Context context, String gameId, String playerKey)
		{
			WmLog.d(TAG, "savePlayerKey: " + gameId + " : " + playerKey);
			
			PreferenceUtil.setString(context, PREFERENCE_NAME, gameId, playerKey);
		}
		
		private static String loadPlayerKey(Context context, String gameId)
		{
			String playerKey = PreferenceUtil.getString(context, PREFERENCE_NAME, gameId);
			
			WmLog.d(TAG, "loadPlayerKey: " + gameId + " : " + playerKey);
			
			return playerKey;
		}
	}
	
	/**
	 * Persists credentials as Java serialization, then Base64 text, then AES256Cipher output, with
	 * one entry per game id; loadAuthData undoes those steps in reverse.
	 */
	private static class AuthDataManager
	{
		private static final String PREFERENCE_NAME = "AuthData";
		
		private static final String ENCRYPT_KEY = "1c501f7d0f30e6e0744a50e275c2f50e";
		
		/**
		 * Any failure, including an authData that cannot be serialized, is logged and swallowed,
		 * and the previously stored value stays in place. A null cipher result also stores
		 * nothing.
		 */
		private static void saveAuthData(Context context, String gameId, WmAuthData authData)
		{
			WmLog.d(TAG, "saveAuthData: " + authData);
			
			try
			{
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ObjectOutputStream so = new ObjectOutputStream(bo);
				so.writeObject(authData);
				byte[] b = bo.toByteArray();
				so.close();
				bo.close();
				
				ByteArrayOutputStream bao = new ByteArrayOutputStream();
				Base64OutputStream bos = new Base64OutputStream(bao, Base64.DEFAULT);
				bos.write(b);
				bos.close();
				
				// Base64 output is ASCII, so converting with the default charset here and back in
				// loadAuthData keeps the bytes intact.
				String encryptedData = new String(bao.toByteArray());
				
				encryptedData = AES256Cipher.encodeString(ENCRYPT_KEY, encryptedData);
				
				if(encryptedData != null)
				{
					PreferenceUtil.setString(context, PREFERENCE_NAME, gameId, encryptedData);
				}
			}
			catch(Exception e)
			{
				WmLog.e(TAG, e.toString(), e);
			}
		}
		
		/**
		 * Returns null when nothing is stored or any step fails, so an unreadable entry acts the
		 * same as no saved login.
		 */
		private static WmAuthData loadAuthData(Context context, String gameId)
		{
			WmAuthData authData = null;
			
			String encryptedString = PreferenceUtil.getString(context, PREFERENCE_NAME, gameId, null);
			
			if(encryptedString != null)
			{
				try
				{
					encryptedString = AES256Cipher.decodeString(ENCRYPT_KEY, encryptedString);
					
					if(encryptedString != null)
					{
						ByteArrayInputStream bis = new ByteArrayInputStream(encryptedString.getBytes());
						
						Base64InputStream is = new Base64InputStream(bis, Base64.DEFAULT);
						ObjectInputStream so = new ObjectInputStream(is);
						
						authData = (WmAuthData)so.readObject();
						
						so.close();
						
						WmLog.d(TAG, "loadAuthData: " + authData);
					}
				}
				catch(Exception e)
				{
					WmLog.e(TAG, e.toString(), e);
				}
			}
			
			return authData;
		}
		
		private static void clearAuthData(Context context)
		{
			WmLog.d(TAG, "clearAuthData");
			
			PreferenceUtil.remove(context, PREFERENCE_NAME);
		}
	}
	
	/**
	 * Tracks, for each game and player key, whether a login has happened; an absent entry counts
	 * as a first login.
	 */
	private static class FirstLoginManager
	{
		private static final String PREFERENCE_NAME = "FirstLogin";
		
		private static void setFirstLogin(Context context, String gameId, String playerKey)
		{
			WmLog.d(TAG, "setFirstLogin: " + gameId + " : " + playerKey);
			
			String userKey = gameId + "_" + playerKey;
			
			PreferenceUtil.setBoolean(context, PREFERENCE_NAME, userKey, false);
		}
		
		private static boolean isFirstLogin(Context context, String gameId, String playerKey)
		{
			String userKey = gameId + "_" + playerKey;
			boolean firstLogin = PreferenceUtil.getBoolean(context, PREFERENCE_NAME, userKey, true);
			
			WmLog.d(TAG, "isFirstLogin: " + gameId + " : " + playerKey + " : " + firstLogin);
			
			return firstLogin;
		}
		
		private static void removeFirstLogin(Context context, String gameId, String playerKey)
		{
			WmLog.d(TAG, "removeFirstLogin: " + gameId + " : " + playerKey);
			
			String userKey = gameId + "_" + playerKey;
			
			PreferenceUtil.removeKey(context, PREFERENCE_NAME, userKey);
		}
	}
}
