package com.oblalio.dogfight;

import static com.oblalio.dogfight.PlatformSessionTest.START;
import static com.oblalio.dogfight.WemeManagerTest.asyncAnswer;
import static com.oblalio.dogfight.WemeManagerTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.valdaria.weme.WmSystem;
import com.valdaria.weme.oauth.LoginActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


/** The OAuth logins through the broker and LoginActivity, the provider's page played by handing its redirect to the WebView's client. */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {

	/**
	 * Parameters per flow; WEME_PAGE and the first facebook page the tests match carry the ids
	 * given here.
	 */
	private static final String WEME = "{\"clientId\":\"c1\",\"clientSecret\":\"s1\",\"orientation\":\"landscape\"}";
	private static final String WEME_PAGE = "https://beta-auth.kr.example/oauth/access_token?client_id=c1";
	private static final String FACEBOOK = "{\"appId\":\"a1\",\"redirectUri\":\"https://app.example/fb\",\"permissions\":[\"user_friends\"]}";
	private static final String TWITTER = "{\"consumerKey\":\"k1\",\"consumerSecret\":\"s1\",\"callbackUrl\":\"https://app.example/tw\"}";

	/**
	 * One user action, given the dialog, its WebView and the URL it last loaded.
	 */
	interface User {
		void act(Dialog dialog, WebView page, String url);
	}

	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = PlatformSessionTest.startedSession();
	}

	/** Runs the main looper until done; once the dialog shows a page starting with page, the user acts on it. */
	private static void play(String page, User user, BooleanSupplier done) throws InterruptedException {
		// Acts at most once per call, so a page loaded after the action is not answered again.
		boolean acted = false;
		// Up to 500 rounds 10 ms apart; the loop ends early once done holds, and the assertion
		// fails if it never did.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// Idling runs posted main-thread work, such as showing the dialog and loading its
			// page, which must happen before the WebView can be found.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The WebView is looked up by its tag in the latest dialog; with no dialog or no such
			// view, url stays null and the round just waits.
			WebView web = dialog == null ? null : (WebView) dialog.getWindow().getDecorView().findViewWithTag("wemesdk_oauth_login_dialog_webview");
			String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
			// Matching a prefix ignores query parts that vary, such as the oauth_token on the
			// authorize page.
			if (!acted && url != null && url.startsWith(page) && dialog.isShowing()) {
				acted = true;
				user.act(dialog, web, url);
			}
			Thread.sleep(10);
		}
		assertTrue("not done", done.getAsBoolean());
	}

	/** Sends the wemeOAuth:// request as Unity does and answers what reached Unity. */
	private String login(String uri, String params, String page, User user) throws InterruptedException {
		ShadowLog.clear();
		// The object and method names only fill the call; the answer is read back from the log.
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"wemeOAuth://" + uri + "\",\"params\":" + params + "}", "Obj", "Method");
		play(page, user, () -> WemeManagerActivityTest.lastUnityMessage() != null);
		String line = WemeManagerActivityTest.lastUnityMessage();
		return line.substring(line.indexOf("text=") + 5);
	}

	private static User redirect(String url) {
		// Calls the client's shouldOverrideUrlLoading with url directly, as a navigation would,
		// and ignores the loaded page.
		return (dialog, web, page) -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private static JSONObject authData(String answer) {
		return (JSONObject) ((JSONObject) JSONValue.parse(answer)).get("authData");
	}

	@Test
	public void wemeLoginTakesTheRedirectsTokenWhenTheStateMatches() throws Exception {
		String signup = "https://m.beta-account.kr.example";
		String[] cookies = new String[1];
		// The cookie is read while the dialog is still open, before the redirect ends the login.
		String answer = login("loginWeme", WEME, WEME_PAGE, (dialog, web, url) -> {
			cookies[0] = CookieManager.getInstance().getCookie(signup);
			// The fragment carries the expected state, the token, its expiry and the member
			// number, which the assertions read back from authData.
			redirect("http://portal.example#state=weme_oauth_state_aos&access_token=wt1&expires_in=1700000000000&member_number=77")
					.act(dialog, web, url);
		});
		assertEquals(0L, code(answer));
		JSONObject authData = authData(answer);
		assertEquals("wt1", authData.get("accessToken"));
		assertEquals("77", authData.get("wemeMemberNo"));
		assertEquals("1700000000000", authData.get("expires_in"));
		// The landscape orientation parameter is applied to the calling activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// the sign-up information lives only while the dialog is open
		String uuid = "uuid=" + WmSystem.getUUID(activity);
		assertTrue(cookies[0], cookies[0].contains(uuid));
		// String.valueOf turns a missing cookie into "null", which also passes as cleared.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(signup)).contains(uuid));

		// The same redirect with a different state is refused with its own code, and its token is
		// not taken.
		assertEquals(268435469L, code(login("loginWeme", WEME, WEME_PAGE, redirect("http://portal.example#state=forged&access_token=wt2"))));
	}

	/** Logs in with a weme token that expired, then restarts the session. */
	private void loginWithExpiredToken(String token) throws InterruptedException {
		// An expires_in of 1 lies in the past, so the next stored login must refresh the token;
		// the request after that restarts the session with START.
		String weme = "{\"authProvider\":\"weme\",\"wemeClientId\":\"c1\",\"wemeClientSecret\":\"s1\",\"uuid\":\"u1\","
				+ "\"accessToken\":\"" + token + "\",\"wemeMemberNo\":\"78\",\"expires_in\":\"1\"}";
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\",\"params\":{\"authData\":" + weme + "}}")));
		asyncAnswer(activity, START);
	}

	@Test
	public void storedWemeLoginRefreshesAnExpiredToken() throws Exception {
		loginWithExpiredToken("wt3");
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\"}")));
		JSONObject authData = authData(WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://authData\"}"));
		// A refreshed token gets the refreshed- prefix and an expiry later than now.
		assertTrue(((String) authData.get("accessToken")).startsWith("refreshed-"));
		assertTrue(Long.parseLong((String) authData.get("expires_in")) > System.currentTimeMillis());

		// a token the auth server refuses ends the stored login
		loginWithExpiredToken("refused-wt4");
		assertEquals(268435457L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\"}")));
		// Asked again right after that refusal, the login fails with a different code.
		assertEquals(268435470L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\"}")));
	}

	@Test
	public void facebookLoginAsksTheGraphForTheIdOfTheFragmentsToken() throws Exception {
		// The token comes from the redirect's fragment, and fbUserId is filled in by a further
		// lookup.
		String answer = login("loginFacebook", FACEBOOK, "https://www.facebook.com/dialog/oauth?client_id=a1",
				redirect("https://app.example/fb#access_token=fb1&expires=5183999"));
		assertEquals(0L, code(answer));
		assertEquals("fb1", authData(answer).get("accessToken"));
		assertNotNull(authData(answer).get("fbUserId"));

		// A user_denied error gets the same code as the back key, while other errors and a
		// redirect with neither token nor error give a general failure.
		assertEquals(268435466L, code(login("loginFacebook", FACEBOOK, "https://www.facebook.com/",
				redirect("https://app.example/fb?error=access_denied&error_reason=user_denied"))));
		assertEquals(268435457L, code(login("loginFacebook", FACEBOOK, "https://www.facebook.com/",
				redirect("https://app.example/fb?error=server_error&error_reason=unknown"))));
		assertEquals(268435457L, code(login("loginFacebook", FACEBOOK, "https://www.facebook.com/", redirect("https://app.example/fb"))));
	}

	@Test
	public void twitterLoginTradesTheVerifierForAnAccessToken() throws Exception {
		// The redirect must echo the oauth_token from the authorize page's query, read from the
		// loaded URL, together with a verifier.
		String answer = login("loginTwitter", TWITTER, "https://api.twitter.com/oauth/authorize?oauth_token=", (dialog, web, url) ->
				redirect("https://app.example/tw?oauth_token=" + Uri.parse(url).getQueryParameter("oauth_token") + "&oauth_verifier=v1")
						.act(dialog, web, url));
		assertEquals(0L, code(answer));
		JSONObject authData = authData(answer);
		// The access token starts with the user id and a dash.
		assertTrue(((String) authData.get("accessToken")).startsWith(authData.get("twitterUserId") + "-"));
		assertEquals("k1", authData.get("consumerKey"));

		// A denied parameter gets the same code as a cancel.
		assertEquals(268435466L, code(login("loginTwitter", TWITTER, "https://api.twitter.com/", redirect("https://app.example/tw?denied=x"))));
		// the provider refuses the consumer key, then the verifier
		assertEquals(268435457L, code(login("loginTwitter", TWITTER.replace("k1", "refused-k1"), "https://api.twitter.com/", redirect("https://app.example/tw"))));
		assertEquals(268435457L, code(login("loginTwitter", TWITTER, "https://api.twitter.com/", redirect("https://app.example/tw?oauth_verifier=refused-v1"))));
	}

	@Test
	public void backKeyAndCloseButtonCancel() throws Exception {
		// Both the back key and the tagged close button end the login with the cancel code.
		assertEquals(268435466L, code(login("loginWeme", WEME, WEME_PAGE, (dialog, web, url) -> dialog.onBackPressed())));
		assertEquals(268435466L, code(login("loginWeme", WEME, WEME_PAGE, (dialog, web, url) ->
				dialog.getWindow().getDecorView().findViewWithTag("wemesdk_oauth_login_dialog_topbar_close_button").performClick())));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginActivityFinishesWithTheResultCodeAndTheAuthData() throws Exception {
		// LoginActivity is started directly with intent extras, bypassing the broker, to check
		// what it hands back.
		Intent intent = new Intent(activity, LoginActivity.class).putExtra(LoginActivity.Keys.COMMON_AUTH_PROVIDER, "facebook")
				.putExtra(LoginActivity.Keys.FACEBOOK_APP_ID, "a1").putExtra(LoginActivity.Keys.FACEBOOK_REDIRECT_URI, "https://app.example/fb");
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// Here play waits for the activity to finish instead of for a logged answer.
		play("https://www.facebook.com/", redirect("https://app.example/fb#access_token=fb2"), login::isFinishing);
		// A result code of 0 comes with the token inside the serializable map extra.
		assertEquals(0, shadowOf(login).getResultCode());
		Map<String, String> authData = (Map<String, String>) shadowOf(login).getResultIntent().getSerializableExtra(LoginActivity.Keys.COMMON_AUTH_DATA);
		assertEquals("fb2", authData.get("accessToken"));

		// Reusing the intent with provider line makes the activity finish during setup with a
		// non-zero code.
		login = Robolectric.buildActivity(LoginActivity.class, intent.putExtra(LoginActivity.Keys.COMMON_AUTH_PROVIDER, "line")).setup().get();
		assertTrue(login.isFinishing());
		assertEquals(268435458, shadowOf(login).getResultCode());
	}
}
