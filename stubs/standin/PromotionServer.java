// Stand-in for the game server's promotion service and for the server of its images, which can't
// be had here: the asked game's promotions from promotions.json, the images from the PNG files
// beside it, and the click reports. StandInServer hands it the promotion:// requests and the
// image host.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public final class PromotionServer {

	/** The host of the image addresses in promotions.json. */
	static final String IMAGE_HOST = "img.kr.example";

	/** The data file and the images, read from the project folder the build runs in. */
	private static final File DIR = new File("stubs/standin");

	/** The promotion ids of the click reports received, in order. */
	public static final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

	private PromotionServer() {
	}

	/** The content answered to promotion://1.0/list (the exposes of the sent gameId) or /click. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> answer(String uri, Map<String, Object> params) throws IOException {
		JSONObject content = new JSONObject();
		if (uri.endsWith("/click")) {
			clicks.add((String) params.get("promotionId"));
			content.putAll(params);
			return content;
		}
		Reader reader = new InputStreamReader(new FileInputStream(new File(DIR, "promotions.json")), "UTF-8");
		Object exposes = ((JSONObject) JSONValue.parse(reader)).get(params.get("gameId"));
		reader.close();
		content.put("gameId", params.get("gameId"));
		content.put("exposes", exposes != null ? exposes : new JSONArray());
		return content;
	}

	/** The image file the path names, or 404. */
	static void image(HttpExchange exchange, String path) throws IOException {
		File file = new File(DIR, new File(path).getName());
		if (!file.getName().endsWith(".png") || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
