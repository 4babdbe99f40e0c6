/*
 * Both paths end in answer, which checks the layer against layers.tsv, reread per request, then
 * the level and the x/50 and y/50 folders. The colour is hex RGB, darkened once per level mod 3
 * and once more when x+y is odd; for level 5, x=3, y=4 that makes three darker steps.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Stands in for the map tile servers of OTMap's layer table (no map renderer):
 * /mapimage/LAYER/LEVEL/X÷50/Y÷50/X_Y.png and /MapAppServer/Service?timg=LAYER/LEVEL/X÷50/Y÷50/X_Y.png.
 * Each answer is a plain 256x256 PNG in the layer's colour from data/tiles/layers.tsv, shaded by
 * level and by the parity of x+y (so the grid shows) with a dark edge; an unknown layer, a level
 * outside 0-10 or folders that do not match x and y answer 404. Served tiles are listed in served.
 */
public class TileStub {
	public static final Set<String> served = ConcurrentHashMap.newKeySet();
	static final Pattern TILE = Pattern.compile("([a-z_]+)/(\\d+)/(\\d+)/(\\d+)/(\\d+)_(\\d+)\\.png");

	static void register(StubServer s, HttpServer server) {
		server.createContext("/mapimage/", ex -> answer(s, ex, ex.getRequestURI().getPath().substring("/mapimage/".length())));
		server.createContext("/MapAppServer/Service", ex -> {
			String t = StubServer.params(ex).get("timg");
			answer(s, ex, t == null ? "" : t);
		});
	}

	static void answer(StubServer s, HttpExchange ex, String tile) throws IOException {
		Matcher m = TILE.matcher(tile);
		String colour = m.matches() ? colour(s, m.group(1)) : null;
		if (colour == null) {
			StubServer.send(ex, 404, "text/plain", "no such tile".getBytes());
			return;
		}
		int level = Integer.parseInt(m.group(2)), x = Integer.parseInt(m.group(5)), y = Integer.parseInt(m.group(6));
		if (level > 10 || Integer.parseInt(m.group(3)) != x / 50 || Integer.parseInt(m.group(4)) != y / 50) {
			StubServer.send(ex, 404, "text/plain", "no such tile".getBytes());
			return;
		}
		Color c = new Color(Integer.parseInt(colour, 16));
		for (int i = 0; i < level % 3; i++) c = c.darker();
		BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor((x + y) % 2 == 0 ? c : c.darker());
		g.fillRect(0, 0, 256, 256);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, 255, 255);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		served.add(tile);
		StubServer.send(ex, 200, "image/png", out.toByteArray());
	}

	static String colour(StubServer s, String layer) throws IOException {
		for (String line : Files.readAllLines(new File(s.data, "tiles/layers.tsv").toPath())) {
			String[] f = line.split("\t");
			if (!line.startsWith("#") && f.length == 2 && f[0].equals(layer)) return f[1];
		}
		return null;
	}
}
