// Stand-in for the ad service under http://adservice.example/prank_adservice/, which can't be had
// here: a small HTTP server on a loopback port. GET of the list script answers the list text it was
// given (the start gives it apps.json beside this file); POST of updatedownloadcount.php counts
// downloads per packagename and answers the new count; any other request is 404.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {

	public static final String DATA_FILE = "stubs/adservice/apps.json";
	private static final String BASE = "/prank_adservice/";

	private final HttpServer server;
	private final String listJson;
	private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

	public AdService(String listJson) throws IOException {
		this.listJson = listJson;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static AdService withDataFile() throws IOException {
		return new AdService(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
	}

	public String url(String script) {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + BASE + script;
	}

	public int downloads(String packageName) {
		return downloads.getOrDefault(packageName, 0);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		if (method.equals("GET") && path.equals(BASE + "getapps.php")) {
			reply(exchange, 200, listJson);
		} else if (method.equals("POST") && path.equals(BASE + "updatedownloadcount.php")) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String packageName = null;
			for (String pair : form.split("&")) {
				String[] field = pair.split("=", 2);
				if (field.length == 2 && URLDecoder.decode(field[0], "UTF-8").equals("packagename")) {
					packageName = URLDecoder.decode(field[1], "UTF-8");
				}
			}
			if (packageName == null) {
				reply(exchange, 400, "packagename missing");
			} else {
				reply(exchange, 200, String.valueOf(downloads.merge(packageName, 1, Integer::sum)));
			}
		} else {
			reply(exchange, 404, "not found");
		}
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
