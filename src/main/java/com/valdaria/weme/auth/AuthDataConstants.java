/*
 * Holds the key names under which each sign-in provider's values live in WmAuthData. AuthService
 * lists these keys per provider to choose what a login check must send. Several providers share
 * the same access-token key string.
 */
package com.valdaria.weme.auth;

public class AuthDataConstants
{
	public class Kakao
	{
		public static final String USER_ID = "kakaoUserId";
		public static final String ACCESS_TOKEN = "accessToken";
		public static final String CLIENT_ID = "kakaoClientId";
		public static final String SDK_VERSION = "kakaoSdkVer";
	}
	
	public class Facebook
	{
		public static final String USER_ID = "fbUserId";
		public static final String ACCESS_TOKEN = "accessToken";
	}
	
	public class Twitter
	{
		public static final String USER_ID = "twitterUserId";
		public static final String ACCESS_TOKEN = "accessToken";
		public static final String ACCESS_TOKEN_SECRET = "accessTokenSecret";
		public static final String CONSUMER_KEY = "consumerKey";
		public static final String CONSUMER_SECRET = "consumerSecret";
	}
	
	public class Weme
	{
		public static final String CLIENT_ID = "wemeClientId";
		public static final String ACCESS_TOKEN = "accessToken";
		public static final String MEMBER_NUMBER = "wemeMemberNo";
		public static final String CLIENT_SECRET = "wemeClientSecret";
		public static final String UUID = "uuid";
		/**
		 * WemeAuthService.isNeedRefreshToken reads this value as a millisecond time and compares
		 * it with the gate server timestamp; it is not treated as a duration.
		 */
		public static final String EXPIRES_IN = "expires_in";
	}
}
