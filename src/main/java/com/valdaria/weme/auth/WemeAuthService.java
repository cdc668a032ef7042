/*
 * Supplies the server addresses and fixed OAuth values for this provider and renews its access
 * token. AuthService calls isNeedRefreshToken on saved credentials and, when it answers true,
 * calls requestRefreshToken. That method calls the auth server and writes the new token, member
 * number and expiry back into the same WmAuthData.
 */
package com.valdaria.weme.auth;

import android.content.Context;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmCommonTypes;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.HttpManager;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class WemeAuthService
{
	private static final String TAG = "WemeAuthService";
	
	private static final String DOMAIN = "WemeAuth";
	
	/**
	 * Query parameter and JSON field names used with the auth server; they differ from the storage
	 * keys in AuthDataConstants.Weme.
	 */
	public static class ParameterKey
	{
		public static final String CLIENT_ID = "client_id";
		public static final String UUID = "uuid";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String MEMBER_NUMBER = "member_number";
		public static final String EXPIRES_IN = "expires_in";
		public static final String ERROR_NO = "error_no";
		
		public static final String OSCODE = "oscode";
		public static final String OSVERSION = "osversion";
		public static final String STATE = "state";
		public static final String REDIRECT_URI = "redirect_uri";
		
		public static final String ERROR_MSG = "error_msg";
	}
	
	private WemeAuthService() { }
	
	public static String getOSCode()
	{
		return "20";
	}
	
	public static String getState()
	{
		return "weme_oauth_state_aos";
	}
	
	public static String getRedirectUri()
	{
		return "http://portal.example";
	}
	
	/**
	 * Picks the base address by the configured server zone. Each address ends with a slash so a
	 * method path can be appended directly. Any other zone yields an empty string, which leaves
	 * only the method path.
	 */
	public static String getWemeAuthServerUrl()
	{
		WmCommonTypes.WmServerZone serverZone = WmCore.getInstance().getConfiguration().getServerZone();
		
		if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_BETA)
		{
			return "https://beta-auth.kr.example/";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_REAL)
		{
			return "https://auth.kr.example/";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_BETA)
		{
			return "https://beta-auth.jp.example/";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_REAL)
		{
			return "https://auth.jp.example/";
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Uses the same zone choice as the auth address, but these domains have no trailing slash;
	 * other zones give an empty string.
	 */
	public static String getWemeSignupServerDomain()
	{
		WmCommonTypes.WmServerZone serverZone = WmCore.getInstance().getConfiguration().getServerZone();
		
		if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_BETA)
		{
			return "https://m.beta-account.kr.example";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_KR_REAL)
		{
			return "https://m.account.kr.example";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_BETA)
		{
			return "https://m.beta-account.jp.example";
		}
		else if(serverZone == WmCommonTypes.WmServerZone.WM_SERVER_ZONE_JP_REAL)
		{
			return "https://m.account.jp.example";
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Returns true unless the stored expiry parses as a number that is not below the gate server's
	 * current time plus two seconds. For example, expiry 1,000,000 with gate time 999,000 gives a
	 * compared time of 1,001,000, so a refresh is needed. A missing or non-numeric expiry throws
	 * inside the try and keeps the default true.
	 */
	static boolean isNeedRefreshToken(WmAuthData authData)
	{
		boolean isNeedRefreshToken = true;
		String expiresIn = authData.getAuthData(AuthDataConstants.Weme.EXPIRES_IN);
		
		try
		{
			long expiresInTime = Long.parseLong(expiresIn);
			long adjustmentTime = 2000;		// milliseconds
			// Uses the gate server's timestamp, not the device clock. Any exception while reaching
			// that timestamp is caught and also leaves the answer true.
			long curTime = WmCore.getInstance().getGateInfo().getTimestamp().getTime() + adjustmentTime;
			
			WmLog.d(TAG, "expires_in:" + expiresIn);
			WmLog.d(TAG, "gate_time:" + curTime);
			
			if(expiresInTime < curTime)
			{
				isNeedRefreshToken = true;
				WmLog.d(TAG, "token is expired: " + expiresInTime + " : " + curTime);
			}
			else
			{
				isNeedRefreshToken = false;
				WmLog.d(TAG, "token is NOT expired");
			}
		}
		catch(Exception e)
		{
			WmLog.e(TAG, e.toString(), e);
		}
		
		return isNeedRefreshToken;
	}
	
	/**
	 * Sends the saved client id, uuid, token and member number as GET query parameters. On success
	 * it overwrites the token, member number and expiry in authData itself and returns that object
	 * as the response. Otherwise it returns an error result and leaves authData unchanged.
	 */
	static ResponseData requestRefreshToken(Context context, WmAuthData authData)
	{
		WmLog.d(TAG, "requestRefreshToken:" + authData);
		
		ResponseData responseData = null;
		
		Map<String, String> requestParamMap = new LinkedHashMap<String, String>();
		
		requestParamMap.put(ParameterKey.CLIENT_ID, authData.getAuthData(AuthDataConstants.Weme.CLIENT_ID));
		requestParamMap.put(ParameterKey.UUID, authData.getAuthData(AuthDataConstants.Weme.UUID));
		requestParamMap.put(ParameterKey.ACCESS_TOKEN, authData.getAuthData(AuthDataConstants.Weme.ACCESS_TOKEN));
		requestParamMap.put(ParameterKey.MEMBER_NUMBER, authData.getAuthData(AuthDataConstants.Weme.MEMBER_NUMBER));
		
		String serverUrl = WemeAuthService.getWemeAuthServerUrl();
		String method = "oauth/authenticate";
		
		serverUrl += method;
		
		String url = StringUtil.makeRequestUrl(serverUrl, requestParamMap);
		
		HttpManager.HttpResponseData httpResponseData = HttpManager.requestGET(context, url, null, HttpManager.HttpResponseType.STRING);
		
		if(httpResponseData.isSuccess())
		{
			String jsonData = (String)httpResponseData.getContent();
			
			WmLog.d(TAG, "Response JSON String received: " + (jsonData != null ? jsonData.length() : 0) + " chars");
			
			try
			{
				JSONObject jsonResult = (JSONObject)JSONValue.parse(jsonData);
				
				int resultCode = 0;
				
				// An absent error number counts as success.
				if(jsonResult.containsKey(ParameterKey.ERROR_NO))
				{
					resultCode = ((Number)jsonResult.get(ParameterKey.ERROR_NO)).intValue();
				}
				
				if(resultCode == 0)
				{
					WmLog.d(TAG, "refresh token is success");
					
					String accessToken = (String)jsonResult.get(ParameterKey.ACCESS_TOKEN);
					String memberNumber = (String)jsonResult.get(ParameterKey.MEMBER_NUMBER);
					// The expiry arrives as a number and is stored as its string form, which
					// isNeedRefreshToken later parses. If the field is missing, toString throws
					// before anything is written, and the catch below reports a parse failure.
					String expires_in = ((Number)jsonResult.get(ParameterKey.EXPIRES_IN)).toString();
					
					WmLog.d(TAG, "[refresh token] accessToken" + (accessToken != null ? " received" : " missing"));
					WmLog.d(TAG, "[refresh token] memberNumber" + memberNumber);
					WmLog.d(TAG, "[refresh token] expires_in" + expires_in);
					
					authData.putAuthData(AuthDataConstants.Weme.ACCESS_TOKEN, accessToken);
					authData.putAuthData(AuthDataConstants.Weme.MEMBER_NUMBER, memberNumber);
					authData.putAuthData(AuthDataConstants.Weme.EXPIRES_IN, expires_in);
					
					responseData = new ResponseData(WmError.getSuccessResult(DOMAIN), authData);
				}
				else
				{
					WmLog.e(TAG, "refresh token is failed: " + jsonData);
					
					responseData = new ResponseData(WmError.getResult(DOMAIN, 268435457, jsonData));
				}
			}
			catch(Exception e)
			{
				WmLog.e(TAG, "failed to parsing: " + jsonData, e);
				
				responseData = new ResponseData(WmError.getResult(DOMAIN, 268435463, jsonData));
			}
		}
		else
		{
			// HttpManager converts transport or HTTP failures into this domain's error result.
			responseData = httpResponseData.toResponseData(DOMAIN);
		}
		
		return responseData;
	}
}
