/*
 * Reports are numbered by counting the entries in dir under a class lock, so each number is one
 * more than the folders already there. parts reads the body as ISO-8859-1 so every byte maps to
 * one char and back unchanged, cutting parts at each boundary line until the closing '--'.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the report receiver of the update host (JsonUtil.sendFile, Report_Activity):
 * POST /ITS20/communicate/errReport.jsp, multipart form (udid, cont_id, lang, type, text, file).
 * Each report is stored as dir/N/fields.txt (name=value lines) plus its file part under the sent
 * file name; the answer names the report number. dir is a fresh temporary folder per server.
 */
public class ReportStub {
	public static File dir;

	static void register(StubServer s, HttpServer server) throws IOException {
		dir = Files.createTempDirectory("errReport").toFile();
		server.createContext("/ITS20/communicate/errReport.jsp", ex -> {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary=")) {
				StubServer.send(ex, 400, "text/plain", "multipart POST expected".getBytes(StandardCharsets.UTF_8));
				return;
			}
			File out;
			synchronized (ReportStub.class) {
				out = new File(dir, String.valueOf(dir.list().length + 1));
				out.mkdirs();
			}
			StringBuilder fields = new StringBuilder();
			for (Map.Entry<String, byte[]> part : parts(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")).entrySet()) {
				String name = part.getKey();
				if (name.contains("/")) // file part: "name/filename"
					Files.write(new File(out, new File(name.substring(name.indexOf('/') + 1)).getName()).toPath(), part.getValue());
				else
					fields.append(name).append('=').append(new String(part.getValue(), StandardCharsets.UTF_8)).append('\n');
			}
			Files.write(new File(out, "fields.txt").toPath(), fields.toString().getBytes(StandardCharsets.UTF_8));
			StubServer.send(ex, 200, "text/plain", ("report " + out.getName()).getBytes(StandardCharsets.UTF_8));
		});
	}

	/** Parts of a multipart/form-data body by field name; a file part's key is "name/filename". */
	public static Map<String, byte[]> parts(byte[] body, String boundary) {
		Map<String, byte[]> m = new LinkedHashMap<String, byte[]>();
		String b = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
		int i = b.indexOf(sep);
		while (i >= 0 && !b.startsWith("--", i + sep.length())) {
			int head = i + sep.length() + 2, start = b.indexOf("\r\n\r\n", head) + 4, end = b.indexOf("\r\n" + sep, start);
			if (start < 4 || end < 0) break;
			String headers = b.substring(head, start);
			String name = headers.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) name += "/" + headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
			m.put(name, b.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
			i = end + 2;
		}
		return m;
	}
}
