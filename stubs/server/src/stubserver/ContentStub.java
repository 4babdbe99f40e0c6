/*
 * Takes the last path segment without .zip as a folder under data/contents and zips its regular
 * files in memory, sorted, with '/'-separated relative entry names.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the content host's zip downloads (intro.DownloadFile / addDownloadFile):
 * GET /android/iTourSeoul/11/NAME.zip is the folder data/contents/NAME zipped (image/, imgselect_th/);
 * no such folder -> 404.
 */
public class ContentStub {
	static void register(StubServer s, HttpServer server) {
		server.createContext("/android/iTourSeoul/11/", ex -> {
			String name = ex.getRequestURI().getPath().replaceFirst(".*/", "").replaceFirst("\\.zip$", "");
			File dir = new File(s.data, "contents/" + name);
			if (!dir.isDirectory() || name.contains("..")) {
				StubServer.send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			StubServer.send(ex, 200, "application/zip", zip(dir.toPath()));
		});
	}

	static byte[] zip(Path dir) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos); Stream<Path> walk = Files.walk(dir)) {
			List<Path> files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
			for (Path f : files) {
				zos.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace(File.separatorChar, '/')));
				zos.write(Files.readAllBytes(f));
				zos.closeEntry();
			}
		}
		return bos.toByteArray();
	}
}
