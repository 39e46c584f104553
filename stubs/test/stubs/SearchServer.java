// Search engines' stand-in: a loopback HTTP server, the app's http proxy, answering each engine's search from catalog.tsv, the playlist request and the songs' files.
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchServer {
	private static final int PAGE_SIZE = 3;
	private static final String FILES = "/songs/";
	private static final String PLAYLIST = "/song/playlist/id/";
	private static final Map<String, String[]> catalog = new LinkedHashMap<>(); // id -> id, title, artist, album, length in ms
	private static volatile int engine;
	private static ServerSocket server;

	/** Starts the server once; each call points the http proxy properties at it. */
	public static synchronized void start() {
		if (server == null) {
			try {
				load();
				server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			daemon(SearchServer::accept);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
	}

	/** The spinner's engine number: 0 HtmlSongSearch, 1 JsonSearchEngine, 2 JsonSongSearch, 3 JsonArraySongSearch, 4 HtmlSearchEngine. */
	public static void setEngine(int n) {
		engine = n;
	}

	/** The catalog length in ms of the song whose file this address names, or -1. */
	public static int length(String address) {
		String[] song = song(address);
		return song == null ? -1 : Integer.parseInt(song[4]);
	}

	/** The catalog song whose file this address or path names, or null. */
	private static String[] song(String address) {
		int at = address.indexOf(FILES);
		return at < 0 ? null : catalog.get(address.substring(at + FILES.length()).replace(".mp3", ""));
	}

	private static void load() throws IOException {
		InputStream stream = SearchServer.class.getResourceAsStream("/catalog.tsv");
		try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					catalog.put(line.split("\t")[0], line.split("\t"));
				}
			}
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "search-server");
		thread.setDaemon(true);
		thread.start();
	}

	private static void accept() {
		while (true) {
			try {
				Socket socket = server.accept();
				daemon(() -> serve(socket));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** One request per connection: "GET http://host/path?query HTTP/1.1", headers, no body. */
	private static void serve(Socket socket) {
		// The method, host and headers are ignored, so this one server answers every site the app
		// reaches through the proxy. Each real site serves only its own host.
		try (socket) {
			InputStream in = socket.getInputStream();
			String[] request = line(in).split(" ");
			while (!line(in).isEmpty()) { // headers: not needed
			}
			String target = request[1];
			int start = target.startsWith("http://") ? target.indexOf('/', 7) : 0;
			target = start < 0 ? "/" : target.substring(start);
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			String query = mark < 0 ? "" : target.substring(mark + 1);
			OutputStream out = socket.getOutputStream();
			if (path.startsWith(FILES)) {
				String[] song = song(path);
				respond(out, song == null ? 404 : 200, "audio/mpeg", song == null ? new byte[0] : file(song));
			} else if (path.startsWith(PLAYLIST)) {
				String[] song = catalog.get(path.substring(PLAYLIST.length()).split("/")[0]);
				String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><playlist version=\"1\"><trackList><track>"
						+ "<location>" + (song == null ? "" : location(url(song, "songs.example"))) + "</location>"
						+ "</track></trackList></playlist>";
				respond(out, song == null ? 404 : 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
			} else {
				// The format follows the number given to setEngine, not the host or path asked
				// for. A request meant for one engine gets another engine's format when the number
				// does not match.
				int n = engine;
				Charset charset = n == 0 ? Charset.forName("GB2312") : StandardCharsets.UTF_8;
				String type = n == 0 || n == 4 ? "text/html" : "application/json";
				respond(out, 200, type + "; charset=" + charset.name(), search(n, query, charset).getBytes(charset));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1 && b != '\n';) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static void respond(OutputStream out, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String url(String[] song, String host) {
		return "http://" + host + FILES + song[0] + ".mp3";
	}

	/** A few hundred bytes standing for the song's mp3. */
	private static byte[] file(String[] song) {
		return Arrays.copyOf(("ID3 " + song[1] + " - " + song[2] + "\n").getBytes(StandardCharsets.UTF_8), 400);
	}

	/** What HtmlSearchEngine.getTrueURL reads: a row count, then the URL-encoded address ('0' as '^') written row by row. */
	private static String location(String url) {
		String plain = URLEncoder.encode(url.replace('0', '^'), StandardCharsets.UTF_8).replace("%5E", "^");
		int rows = 3 + plain.length() % 5;
		StringBuilder out = new StringBuilder().append(rows);
		for (int row = 0; row < rows; row++) {
			for (int i = row; i < plain.length(); i += rows) {
				out.append(plain.charAt(i));
			}
		}
		return out.toString();
	}

	/** The songs of the page asked for (the last query value) that match one of the other query values. */
	private static String search(int n, String query, Charset charset) throws JSONException {
		List<String> values = new ArrayList<>();
		for (String pair : query.split("&")) {
			if (!pair.isEmpty()) {
				values.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), charset));
			}
		}
		String last = values.isEmpty() ? "" : values.remove(values.size() - 1);
		int page = last.matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(last)) : 1;
		List<String[]> found = new ArrayList<>();
		for (String[] song : catalog.values()) {
			String text = (song[1] + "\t" + song[2] + "\t" + song[3]).toLowerCase(Locale.ROOT);
			if (values.stream().anyMatch(v -> !v.isEmpty() && text.contains(v.toLowerCase(Locale.ROOT)))) {
				found.add(song);
			}
		}
		List<String[]> songs = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
		StringBuilder html = new StringBuilder("<html><body>");
		JSONArray items = new JSONArray();
		for (String[] song : songs) {
			String file = url(song, "songs.example");
			if (n == 0) {
				html.append("<!--m--><tr><td><a class=\"txt\" href=\"javascript:;\">").append(song[1]).append("</a></td>")
						.append("<td><a href=\"javascript:;\">").append(song[2]).append("</a></td>")
						.append("<td><a href=\"javascript:;\">").append(song[3]).append("</a></td>")
						.append("<td><a href=\"javascript:;\" onclick=\"play('#").append(url(song, "cc.stream.qqmusic.qq.songs.example"))
						.append("#')\">play</a></td></tr>\n");
			} else if (n == 4) {
				html.append("<tr><td class=\"song_name\"><a href=\"/s/").append(song[0]).append("\" target=\"_blank\">").append(song[1])
						.append("</a></td><td class=\"song_artist\"><a href=\"/a/").append(song[0]).append("\" target=\"_blank\">")
						.append(song[2]).append("</a></td><td><a href=\"javascript:;\" onclick=\"xm_download('").append(song[0])
						.append("')\">download</a><input type=\"checkbox\" name=\"recommendids\" value=\"").append(song[0]).append("\"></td></tr>\n");
			} else if (n == 1) {
				items.put(new JSONObject().put("track", song[1]).put("artist", song[2]).put("file", file));
			} else if (n == 2) {
				JSONArray auditions = new JSONArray().put(new JSONObject().put("bitrate", 64).put("url", file))
						.put(new JSONObject().put("bitrate", 128).put("url", file));
				items.put(new JSONObject().put("song_name", song[1]).put("singer_name", song[2])
						.put("album_name", song[3]).put("audition_list", auditions));
			} else {
				items.put(new JSONObject().put("title", song[1]).put("artist", song[2]).put("mp3path", file));
			}
		}
		if (n == 0 || n == 4) {
			return html.append(songs.isEmpty() ? "<p>No songs found.</p>" : "").append("</body></html>").toString();
		}
		return n == 1 ? new JSONObject().put("tracks", items).toString()
				: n == 2 ? new JSONObject().put("data", items).toString() : items.toString();
	}
}
