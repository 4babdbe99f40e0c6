/*
 * start must be called before port or stop; it binds every handler, then serves each request on a
 * cached thread pool. params reads the whole body, so a handler that needs the raw body must not
 * call it first.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Local stand-in for the servers the app calls, on 127.0.0.1. Each path is served by a handler class
 * in this package that computes its answer from its own files under the data directory
 * (stubs/server/data) and the request.
 */
public class StubServer {
	public final File data = new File("stubs/server/data");
	private HttpServer server;

	public StubServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// one line per handler class
		ContentStub.register(this, server);
		UpdateStub.register(this, server);
		ReportStub.register(this, server);
		SvcLogStub.register(this, server);
		TileStub.register(this, server);
		OldApiStub.register(this, server);
		GisStub.register(this, server);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Query string (and a form-encoded body) as a map. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) q = (q == null ? "" : q + "&") + body;
		if (q == null) return m;
		for (String p : q.split("&")) {
			if (p.isEmpty()) continue;
			int i = p.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? p : p.substring(0, i), StandardCharsets.UTF_8);
			m.put(k, i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Sends the body with its Content-Length. */
	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
