// Stand-in for the mall's API server, which can't be had here: the JDK's HTTP server on 127.0.0.1,
// one handler per path that the app calls (grouped by area in the *Routes files), state in memory.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MallServer {

	/** The system property that AppConfig.apiBase reads. */
	public static final String API_PROPERTY = "boyuan.api";
	/** The system property that AppConfig.mediaBase reads: the host put before the pictures' paths. */
	public static final String MEDIA_PROPERTY = "boyuan.media";
	static final String API_PATH = "/mallapi/mall";

	public interface Route {
		Object handle(Request req) throws Exception;
	}

	final Map<String, Route> routes = new HashMap<>();
	public final Store store = new Store();
	private HttpServer http;

	/** Starts on 127.0.0.1 (port 0 picks a free one) and points the app at it. */
	public static MallServer start(int port) throws Exception {
		MallServer server = new MallServer();
		AccountRoutes.register(server);
		GoodsRoutes.register(server);
		ShopRoutes.register(server);
		OrderRoutes.register(server);
		RequestRoutes.register(server);
		MessageRoutes.register(server);
		FundRoutes.register(server);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		System.setProperty(API_PROPERTY, server.base() + API_PATH);
		System.setProperty(MEDIA_PROPERTY, server.base());
		return server;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	void route(String path, Route route) {
		routes.put(API_PATH + path, route);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body;
			String type = "application/json; charset=utf-8";
			// A stored file under the path it was handed out as, or the "original/" and
			// "upload/cache/WxH-Z/" forms that the app's ImageUtil builds from that path.
			if (path.startsWith("/files/") || path.startsWith("/upload/")) {
				body = store.files.get(path.substring(path.lastIndexOf('/') + 1));
				System.out.println("[server] " + path + " -> " + (body == null ? "none" : body.length + " bytes"));
				type = "application/octet-stream";
			} else {
				Route route = routes.get(path);
				if (route == null) {
					body = null;
				} else {
					Request req = new Request(ex);
					Object reply;
					synchronized (store) {
						reply = route.handle(req);
					}
					String text = reply instanceof String ? (String) reply : Json.write(reply);
					System.out.println("[server] " + path + " " + req.fields + " -> " + text);
					body = text.getBytes(StandardCharsets.UTF_8);
					if (reply instanceof String) {
						type = "text/html; charset=utf-8";
					}
				}
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The form fields of a request (query, url-encoded or multipart body) and its uploaded files. */
	public static class Request {
		public final Map<String, String> fields = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		Request(HttpExchange ex) throws Exception {
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				body = out.toByteArray();
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9));
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parseQuery(String query) throws Exception {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int end = part.indexOf("\r\n\r\n");
				if (end < 0) {
					continue;
				}
				String head = part.substring(0, end);
				java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (!name.find()) {
					continue;
				}
				String data = part.substring(end + 4, part.length() - 2);
				if (head.contains("filename=")) {
					files.put(name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					fields.put(name.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		public String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}

		public int num(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public double dec(String name) {
			try {
				return Double.parseDouble(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public static void main(String[] args) throws Exception {
		MallServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("mall API stand-in at " + System.getProperty(API_PROPERTY));
	}
}
