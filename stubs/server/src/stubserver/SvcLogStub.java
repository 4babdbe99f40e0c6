/*
 * Static lists, shared by every server in the process, keep what arrives; uploads are decoded as
 * UTF-8, so the reported count is chars.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the usage-log pages of the tour-guide API host (ITS2Util.saveLog):
 * /ITS20/communicate/svclog.jsp gets one entry as query parameters (udid, type, id, lang, appid);
 * svclogfile.jsp gets the stored log.txt as a multipart upload. Both keep what they get (entries,
 * uploads) and answer with what they stored.
 */
public class SvcLogStub {
	public static final List<Map<String, String>> entries = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());

	static void register(StubServer s, HttpServer server) {
		server.createContext("/ITS20/communicate/svclog.jsp", ex -> {
			Map<String, String> p = StubServer.params(ex);
			entries.add(p);
			StubServer.send(ex, 200, "text/plain", ("logged " + p.get("type") + " " + p.get("id")).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/ITS20/communicate/svclogfile.jsp", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			uploads.add(body);
			StubServer.send(ex, 200, "text/plain", ("stored " + body.length() + " bytes").getBytes(StandardCharsets.UTF_8));
		});
	}
}
