/*
 * Stand-in for the app's song backend: a small HTTP server on this machine (Constant.SERVER_URL)
 * that answers api.php?cat_id=ID and api.php?artist_name=NAME with the matching songs of
 * songs.json, as {"ONLINE_MP3":[...]}, and serves the files under images/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongServer {

	private static final File DIR = new File("stubs/backend");

	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8095), 0);
		server.createContext("/api.php", SongServer::songs);
		server.createContext("/images/", exchange -> {
			File file = new File(DIR, exchange.getRequestURI().getPath());
			send(exchange, file.isFile() ? 200 : 404,
					file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.start();
		return server;
	}

	/** Keeps the songs whose cat_id, or whose mp3_artist, is the query's value. */
	private static void songs(HttpExchange exchange) throws IOException {
		String[] query = exchange.getRequestURI().getRawQuery().split("=", 2);
		String field = query[0].equals("cat_id") ? "cat_id" : "mp3_artist";
		String value = URLDecoder.decode(query[1], "UTF-8");
		try {
			JSONArray all = new JSONObject(new String(Files.readAllBytes(
					new File(DIR, "songs.json").toPath()), "UTF-8")).getJSONArray("ONLINE_MP3");
			JSONArray found = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString(field).equals(value)) {
					found.put(all.getJSONObject(i));
				}
			}
			send(exchange, 200, new JSONObject().put("ONLINE_MP3", found).toString()
					.getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
