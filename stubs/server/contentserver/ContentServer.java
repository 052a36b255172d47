// Stand-in for the app's content server (www.content-host.example, www.foodapi.example), which
// can't be had here. It pages the titles of stubs/server/items.txt; each item's picture is
// stubs/server/pic.png and its page a small HTML page naming it. Run it alone from the project's
// root: java stubs/server/contentserver/ContentServer.java PORT
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public static HttpServer start(int port) throws IOException {
		Map<String, List<String>> titles = new HashMap<>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/items.txt"))) {
			String[] kindAndTitle = line.split("\t");
			titles.computeIfAbsent(kindAndTitle[0], k -> new ArrayList<>()).add(kindAndTitle[1]);
		}
		byte[] pic = Files.readAllBytes(Paths.get("stubs/server/pic.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String[] parts = path.split("/");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String kind = query.get("v");
			if (path.equals("/others/index.php") && titles.containsKey(kind)
					&& "getpagelist".equals(query.get("a"))) {
				String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
				List<String> items = titles.get(kind);
				int page = Integer.parseInt(query.get("page"));
				int counts = Integer.parseInt(query.getOrDefault("counts", "10"));
				StringBuilder info = new StringBuilder();
				for (int n = (page - 1) * counts; n < Math.min(page * counts, items.size()); n++) {
					info.append(info.length() == 0 ? "" : ",").append(String.format(
							"{\"title\":\"%s\",\"pic\":\"%s/pic/%s/%d.png\",\"url\":\"%s/item/%s/%d.html\"}",
							items.get(n), host, kind, n, host, kind, n));
				}
				int pages = (items.size() + counts - 1) / counts;
				send(exchange, 200, "application/json",
						"{\"data\":{\"info\":[" + info + "],\"pages\":" + pages + "}}");
			} else if (parts.length == 4 && parts[1].equals("pic")) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				exchange.sendResponseHeaders(200, pic.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(pic);
				}
			} else if (parts.length == 4 && parts[1].equals("item") && titles.containsKey(parts[2])) {
				String title = titles.get(parts[2]).get(Integer.parseInt(parts[3].replace(".html", "")));
				send(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body><h1>"
						+ title + "</h1></body></html>");
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
