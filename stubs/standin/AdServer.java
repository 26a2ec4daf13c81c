/*
 * Stand-in for the ad server (https://www.adserver.example) and the mediator
 * (https://www.mediator.example), ad services that are not rebuilt here: on 127.0.0.10 (stubs/hosts
 * maps the names there) it serves the ad and the network list that its starter gives it, and keeps
 * each event reported to it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AdServer {
	public static final String IMAGE_URL = "https://www.adserver.example/ad.png";
	public static final int IMAGE_WIDTH = 32, IMAGE_HEIGHT = 8;
	/** The ad's link; null serves no ad. */
	public static volatile String adLink = "http://www.studio.example/ad";
	/** The mediator's networks, "id|key,…". */
	public static volatile String networks = "100|house";
	/** Given only when not null. */
	public static volatile String keywords, lat, lon;
	/** The query of each event request to /d. */
	public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());

	private static HttpsServer server;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		events.clear();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.10", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ScoreServer.ssl()));
		server.createContext("/a", exchange -> ScoreServer.answer(exchange,
				adLink == null ? "" : "image|" + IMAGE_URL + "\tlink|" + adLink + "\n"));
		server.createContext("/ad.png", exchange -> ScoreServer.answer(exchange, image(), "image/png"));
		server.createContext("/p", exchange -> ScoreServer.answer(exchange, "adnetworks:" + networks
				+ (keywords == null ? "" : "\tkeywords:" + keywords)
				+ (lat == null || lon == null ? "" : "\tlat:" + lat + "\tlon:" + lon) + "\n"));
		server.createContext("/d", exchange -> {
			events.add(query(exchange));
			ScoreServer.answer(exchange, "");
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/** A plain green banner. */
	private static byte[] image() throws IOException {
		BufferedImage img = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
