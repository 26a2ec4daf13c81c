/*
 * Stand-in for the game's score server, which can't be had here: it serves
 * https://www.gravity-scores.example and http://www.gravity-app.example on 127.0.0.9 (stubs/hosts
 * maps the names there) and keeps in memory what it is sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ScoreServer {
	public static final String ADDRESS = "127.0.0.9";
	/** The score entries, one form each, in the order they came. */
	public static final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<>());
	/** The map points, one form each. */
	public static final List<Map<String, String>> mapPoints = Collections.synchronizedList(new ArrayList<>());

	private static HttpServer http;
	private static HttpsServer https;

	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		entries.clear();
		mapPoints.clear();
		https = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl()));
		http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/gravity/save.php", post(entries));
			server.createContext("/gravity/save_maps.php", post(mapPoints));
			server.createContext("/gravity/getmyscore.php", ScoreServer::myScore);
			server.createContext("/gravity/gettopten.php", ScoreServer::topTen);
			server.start();
		}
	}

	/** The TLS key of stubs/standin.p12, for each name that stubs/hosts maps. */
	static SSLContext ssl() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/standin.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		http = null;
		https = null;
	}

	private static HttpHandler post(List<Map<String, String>> store) {
		return exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			if (form == null) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			store.add(form);
			answer(exchange, "OK");
		};
	}

	/** The form's fields, or null when the closing boundary is missing, as a strict server rejects it. */
	static Map<String, String> parseMultipart(String body, String boundary) {
		Map<String, String> form = new LinkedHashMap<>();
		String[] parts = body.split("--" + java.util.regex.Pattern.quote(boundary));
		if (!parts[parts.length - 1].startsWith("--"))
			return null;
		for (String part : parts) {
			int name = part.indexOf("name=\"");
			int start = part.indexOf("\r\n\r\n");
			if (name < 0 || start < 0)
				continue;
			String value = part.substring(start + 4);
			while (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			form.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
		}
		return form;
	}

	/** The entries, best g_acc first. */
	private static List<Map<String, String>> ranked() {
		List<Map<String, String>> list;
		synchronized (entries) {
			list = new ArrayList<>(entries);
		}
		list.sort(Comparator.comparingDouble((Map<String, String> e) -> Double.parseDouble(e.get("g_acc"))).reversed());
		return list;
	}

	private static void myScore(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String deviceId = query == null ? "" : query.replaceFirst(".*device_id=([^&]*).*", "$1");
		List<Map<String, String>> list = ranked();
		int rank = 0;
		for (int i = 0; i < list.size() && rank == 0; i++)
			if (deviceId.equals(list.get(i).get("device_id")))
				rank = i + 1;
		answer(exchange, "<scores><score your_rank=\"" + rank + "\" number_entries=\"" + list.size() + "\"/></scores>");
	}

	private static void topTen(HttpExchange exchange) throws IOException {
		StringBuilder xml = new StringBuilder("<scores>");
		List<Map<String, String>> list = ranked();
		for (Map<String, String> e : list.subList(0, Math.min(10, list.size())))
			xml.append("<score g_acc=\"").append(escape(e.get("g_acc"))).append("\" ms_acc=\"").append(escape(e.get("ms_acc")))
					.append("\" how=\"").append(escape(e.get("how"))).append("\" name=\"").append(escape(e.get("name"))).append("\"/>");
		answer(exchange, xml.append("</scores>").toString());
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		answer(exchange, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	static void answer(HttpExchange exchange, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
