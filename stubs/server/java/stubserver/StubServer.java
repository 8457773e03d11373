/*
 * Stand-in for the app's own server: a small HTTP server on loopback. It answers the URLs that the
 * app's calls build (com.ixroria.client.util.Constants: "/api/<builder name>?sid=...&..."; not those
 * of the ApiAccessor calls nothing in the app makes, see README), computing each reply from the
 * request and from its own stored data (Store, seeded from stubs/server/data). It also serves the
 * uploaded files and the plain web pages that the app's WebViews load.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	/** One part of the server: it adds its calls and its pages. */
	public interface Area {
		void register(Map<String, Api> api, Map<String, Page> pages);
	}

	/** A web page under a path prefix, as HTML. */
	public interface Page {
		String html(Request req);
	}

	private static final Area[] AREAS = { new AccountApi(), new WendaApi(), new PeopleApi(),
			new WalletApi(), new TaskApi(), new StewardApi(), new CarDataApi() };

	private static StubServer running;
	private final HttpServer http;
	private final Map<String, Api> api = new HashMap<String, Api>();
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();

	private StubServer(int port) throws IOException {
		for (Area area : AREAS) {
			area.register(api, pages);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts the server once on the given port (0: any free one) and returns it. */
	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			running = new StubServer(port);
		}
		return running;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stub server on " + server.base());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Request req = new Request(path, query(ex.getRequestURI().getRawQuery()), readAll(ex.getRequestBody()),
					"http://" + ex.getRequestHeaders().getFirst("Host"));
			if (path.startsWith("/api/")) {
				Api handler = api.get(path.substring(5));
				JsonObject reply;
				synchronized (Store.get()) {
					try {
						reply = handler == null ? Reply.fail(404, "未知的请求: " + path) : handler.handle(req);
					} catch (Reply.Fail f) {
						reply = Reply.fail(f.code, f.getMessage());
					}
				}
				send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (path.startsWith("/files/")) {
				byte[] data;
				synchronized (Store.get()) {
					// The app asks for thumbnails by adding ".48.jpg" or ".thumb.jpg" to a file's URL.
					data = Store.get().file(path.substring(7).replaceFirst("\\.png\\..*$", ".png"));
				}
				send(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
				return;
			}
			for (Map.Entry<String, Page> page : pages.entrySet()) {
				if (path.startsWith(page.getKey())) {
					String html;
					synchronized (Store.get()) {
						html = page.getValue().html(req);
					}
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
