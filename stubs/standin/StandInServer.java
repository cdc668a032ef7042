// Stand-in for the platform's servers, which can't be had here: one HTTP server on 127.0.0.1 plays
// the gate and the game (Tonic) server, answering from what it is sent. Its start sends every
// https request of the JVM to it, as http://127.0.0.1:<port>/<host><path>, so the code keeps the
// server names it has.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class StandInServer {

	/** The heart-beat interval, in seconds, that the gate hands out. */
	public static volatile String heartBeatInterval = "120";

	/** While true, the game server closes each exchange without an answer, as a lost connection does. */
	public static volatile boolean unanswered = false;

	/** The URIs of the game-server requests received, in order. */
	public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	/** The user id key of each provider that checkauth knows. */
	private static final Map<String, String> USER_ID_KEYS = new HashMap<String, String>();

	static {
		USER_ID_KEYS.put("kakao", "kakaoUserId");
		USER_ID_KEYS.put("facebook", "fbUserId");
		USER_ID_KEYS.put("twitter", "twitterUserId");
		USER_ID_KEYS.put("weme", "wemeMemberNo");
	}

	private static int port;

	private StandInServer() {
	}

	/** Starts the server once per JVM and returns its port. */
	public static synchronized int start() throws IOException {
		if (System.getProperty("standin.port") != null) {
			return port = Integer.parseInt(System.getProperty("standin.port"));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String[] hostAndPath = exchange.getRequestURI().getPath().substring(1).split("/", 2);
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				if (SignInServers.answer(exchange, hostAndPath, query)) {
					return;
				}
				if (hostAndPath[0].equals(PromotionServer.IMAGE_HOST)) {
					PromotionServer.image(exchange, hostAndPath[1]);
				} else if (hostAndPath[0].contains("gate.")) {
					gate(exchange, query);
				} else if (hostAndPath[0].equals("tonic")) {
					tonic(exchange);
				} else {
					answer(exchange, 404, "no such server: " + hostAndPath[0]);
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		port = server.getAddress().getPort();
		URL.setURLStreamHandlerFactory(new java.net.URLStreamHandlerFactory() {
			public URLStreamHandler createURLStreamHandler(String protocol) {
				if (!"https".equals(protocol)) {
					return null;
				}
				return new URLStreamHandler() {
					protected URLConnection openConnection(URL url) throws IOException {
						return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
					}
				};
			}
		});
		System.setProperty("standin.port", String.valueOf(port));
		return port;
	}

	/** The query's parameters, URL-decoded. */
	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String item : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			String[] pair = item.split("=", 2);
			query.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
		}
		return query;
	}

	/** The gate info of the asked game, in the asked domain. */
	@SuppressWarnings("unchecked")
	private static void gate(HttpExchange exchange, Map<String, String> query) throws IOException {
		String gameCode = query.get("gameCode");
		if (gameCode == null || gameCode.isEmpty()) {
			answer(exchange, 400, "gameCode is missing");
			return;
		}
		JSONObject domain = new JSONObject();
		domain.put("heartBeatInterval", heartBeatInterval);
		domain.put("tonicServer", "http://127.0.0.1:" + port + "/tonic");
		domain.put("pushSenderId", "sender-" + gameCode);
		JSONObject domains = new JSONObject();
		domains.put(query.get("domain"), domain);
		JSONObject gate = new JSONObject();
		gate.put("gameId", "G-" + gameCode);
		gate.put("timestamp", System.currentTimeMillis());
		gate.put("domains", domains);
		answer(exchange, 200, gate.toJSONString());
	}

	/** A game-server request {"uri", "header", "body"}, answered in the same shape. */
	@SuppressWarnings("unchecked")
	private static void tonic(HttpExchange exchange) throws IOException {
		if (unanswered) {
			exchange.close();
			return;
		}
		JSONObject request = (JSONObject) JSONValue.parse(read(exchange.getRequestBody()));
		String uri = (String) request.get("uri");
		Map<String, Object> params = request.get("body") instanceof Map ? (Map<String, Object>) request.get("body") : new JSONObject();
		received.add(uri);

		JSONObject content = new JSONObject();
		int status = 200;
		String desc = null;
		if (uri.startsWith("auth://1.0/checkauth/")) {
			String provider = uri.substring("auth://1.0/checkauth/".length());
			String userId = USER_ID_KEYS.containsKey(provider) ? (String) params.get(USER_ID_KEYS.get(provider)) : null;
			if (userId == null || params.get("gameId") == null) {
				status = 400;
				desc = "unknown provider or user id missing";
			} else if (userId.startsWith("refused")) {
				status = 401;
				desc = "authentication refused";
			} else if (userId.startsWith("restricted")) {
				status = 403;
				desc = "player restricted";
				content.put("restrCode", 7);
				content.put("restrReason", "restricted: " + userId);
				content.put("permitTime", System.currentTimeMillis() + 86400000L);
			} else {
				content.put("playerKey", "PK-" + provider + "-" + userId);
			}
		} else if (uri.startsWith("auth://") || uri.startsWith("prs://") || uri.startsWith("push://")) {
			if (params.get("playerKey") == null) {
				status = 400;
				desc = "playerKey is missing";
			} else {
				content.putAll(params);
			}
		} else if (uri.startsWith("promotion://")) {
			content.putAll(PromotionServer.answer(uri, params));
		} else {
			JSONObject echo = new JSONObject();
			echo.put("uri", uri);
			echo.put("header", request.get("header"));
			echo.put("body", request.get("body"));
			answer(exchange, 200, echo.toJSONString());
			return;
		}
		JSONObject body = new JSONObject();
		if (status != 200) {
			body.put("code", status);
			body.put("desc", desc);
		}
		body.put("content", content);
		JSONObject response = new JSONObject();
		response.put("uri", uri);
		response.put("header", new JSONObject());
		response.put("body", body);
		answer(exchange, status, response.toJSONString());
	}

	private static String read(InputStream in) throws IOException {
		byte[] data = new byte[0];
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			byte[] more = new byte[data.length + n];
			System.arraycopy(data, 0, more, 0, data.length);
			System.arraycopy(buffer, 0, more, data.length, n);
			data = more;
		}
		return new String(data, "UTF-8");
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] data = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
