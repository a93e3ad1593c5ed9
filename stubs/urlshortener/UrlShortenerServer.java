/*
 * Stand-in for the URL-shortening web service that the app's UrlShortener posts to, which cannot be
 * reached here. A small working service on the JDK's HTTP server: a POST of {"longUrl": "..."}
 * answers {"id": "http://<host>/<code>"}, the same long URL always getting the same short one; a
 * body without longUrl answers 400; a GET of a short URL redirects to its long URL.
 * Run: java -cp target/classes urlshortener.UrlShortenerServer [port]  (default 8089)
 */
package urlshortener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlShortenerServer {

	private static final Pattern LONG_URL = Pattern.compile("\"longUrl\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private final List<String> longUrls = new ArrayList<>();
	private final Map<String, Integer> codes = new HashMap<>();

	public static HttpServer start(String host, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		final UrlShortenerServer service = new UrlShortenerServer();
		server.createContext("/", exchange -> {
			try {
				service.handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start("127.0.0.1", port);
		System.out.println("URL shortener listening on http://127.0.0.1:" + port + "/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod())) {
			String path = exchange.getRequestURI().getPath().substring(1);
			int code = path.matches("[0-9a-z]+") ? Integer.parseInt(path, 36) : -1;
			if (code >= 0 && code < longUrls.size()) {
				exchange.getResponseHeaders().set("Location", longUrls.get(code));
				exchange.sendResponseHeaders(301, -1);
			} else {
				reply(exchange, 404, "{\"error\":\"unknown short URL\"}");
			}
			return;
		}
		Matcher m = LONG_URL.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if (!"POST".equals(exchange.getRequestMethod()) || !m.find()) {
			reply(exchange, 400, "{\"error\":\"longUrl is missing\"}");
			return;
		}
		String longUrl = m.group(1).replaceAll("\\\\(.)", "$1");
		Integer code = codes.get(longUrl);
		if (code == null) {
			code = longUrls.size();
			longUrls.add(longUrl);
			codes.put(longUrl, code);
		}
		String shortUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + Integer.toString(code, 36);
		reply(exchange, 200, "{\"id\":\"" + shortUrl + "\"}");
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
