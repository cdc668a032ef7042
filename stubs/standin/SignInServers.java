// Stand-in for the sign-in servers the code calls over HTTP, which can't be had here: the weme auth
// server's token refresh, Facebook's Graph "me" and Twitter's OAuth 1.0a token endpoints, as parts
// of StandInServer, answering from what they are sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;

final class SignInServers {

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private SignInServers() {
	}

	/** Answers a request to a sign-in host (path = host, path); false for any other host. */
	static boolean answer(HttpExchange exchange, String[] path, Map<String, String> query) throws IOException {
		String host = path[0];
		String method = path.length > 1 ? path[1] : "";
		if (host.matches("(beta-)?auth\\.(kr|jp)\\.example") && method.equals("oauth/authenticate")) {
			wemeAuthenticate(exchange, query);
		} else if (host.equals("graph.facebook.com") && method.equals("me")) {
			facebookMe(exchange, query.get("access_token"));
		} else if (host.equals("api.twitter.com") && method.startsWith("oauth/")) {
			twitterToken(exchange, method, oauthParams(exchange.getRequestHeaders().getFirst("Authorization")));
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The weme token refresh: a new token made from the one sent, the same member number and an
	 * expiry (milliseconds) an hour on; error_no for a token starting with "refused" or a missing
	 * parameter.
	 */
	@SuppressWarnings("unchecked")
	private static void wemeAuthenticate(HttpExchange exchange, Map<String, String> query) throws IOException {
		String token = query.get("access_token");
		String memberNumber = query.get("member_number");
		JSONObject answer = new JSONObject();
		if (token == null || token.isEmpty() || memberNumber == null || memberNumber.isEmpty()) {
			answer.put("error_no", 400);
			answer.put("error_msg", "access_token and member_number are required");
		} else if (token.startsWith("refused")) {
			answer.put("error_no", 401);
			answer.put("error_msg", "token refused");
		} else {
			answer.put("access_token", "refreshed-" + Integer.toHexString((query.get("uuid") + token).hashCode()));
			answer.put("member_number", memberNumber);
			answer.put("expires_in", System.currentTimeMillis() + 3600000L);
		}
		send(exchange, 200, "application/json", answer.toJSONString());
	}

	/** Graph's me?fields=id: an id made from the token; 400 without a token. */
	private static void facebookMe(HttpExchange exchange, String token) throws IOException {
		if (token == null || token.isEmpty()) {
			send(exchange, 400, "application/json", "{\"error\":{\"message\":\"An access token is required\",\"code\":2500}}");
		} else {
			send(exchange, 200, "application/json", "{\"id\":\"" + Math.abs((long) token.hashCode()) + "\"}");
		}
	}

	/**
	 * request_token: a token made from the consumer key and nonce, for a request with a callback;
	 * access_token: a token, secret and user id made from the verifier, for a request with the
	 * request token and a verifier. 401 for anything missing, and for a consumer key or verifier
	 * starting with "refused".
	 */
	private static void twitterToken(HttpExchange exchange, String method, Map<String, String> oauth) throws IOException {
		String key = oauth.get("oauth_consumer_key");
		String verifier = oauth.get("oauth_verifier");
		if (key != null && !key.startsWith("refused") && method.equals("oauth/request_token") && oauth.get("oauth_callback") != null) {
			String token = Integer.toHexString((key + oauth.get("oauth_nonce")).hashCode());
			send(exchange, 200, "application/x-www-form-urlencoded",
					"oauth_token=request-" + token + "&oauth_token_secret=secret-" + token + "&oauth_callback_confirmed=true");
		} else if (key != null && method.equals("oauth/access_token") && oauth.get("oauth_token") != null && verifier != null
				&& !verifier.startsWith("refused")) {
			long userId = Math.abs((long) (oauth.get("oauth_token") + verifier).hashCode());
			send(exchange, 200, "application/x-www-form-urlencoded", "oauth_token=" + userId + "-access&oauth_token_secret=secret-"
					+ Integer.toHexString(verifier.hashCode()) + "&user_id=" + userId + "&screen_name=user" + userId);
		} else {
			send(exchange, 401, "text/plain", "Invalid OAuth request");
		}
	}

	/** The OAuth parameters of an Authorization header: OAuth k1="v1", k2="v2" (percent-encoded). */
	private static Map<String, String> oauthParams(String header) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		Matcher matcher = OAUTH_PARAM.matcher(header == null ? "" : header);
		while (matcher.find()) {
			params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
