// Stand-in for the app's ringtone server at Config.ROOTURL, which can't be had here: a small HTTP
// server on 127.0.0.1 that serves the catalogue in stubs/catalogue.txt in the reply format the app
// parses, "code$$second$$records", and a short synthesized tone as each ringtone's audio.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RingtoneServer {
	static final String RECORD = "\u0109";
	static final String FIELD = "\u00a1";
	static final int SAMPLE_RATE = 8000;

	final HttpServer http;
	final List<String[]> categories = new ArrayList<>(); // cat, id, title, description
	final List<String[]> items = new ArrayList<>(); // item, category, id, title, description, Hz, ms
	String pingTimeout = "30000";
	/** Device ids that adv.php was told. */
	public final List<String> devices = new CopyOnWriteArrayList<>();
	/** Requests of ping.php. */
	public final AtomicInteger pings = new AtomicInteger();

	public RingtoneServer(Path catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (f[0].equals("ping")) {
				pingTimeout = f[1];
			} else if (f[0].equals("cat")) {
				categories.add(f);
			} else if (f[0].equals("item")) {
				items.add(f);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Each ringtone's audio url with its length in ms. */
	public Map<String, Integer> audioLengths() {
		Map<String, Integer> lengths = new LinkedHashMap<>();
		for (String[] item : items) {
			lengths.put(audioUrl(item), Integer.parseInt(item[6]));
		}
		return lengths;
	}

	public void stop() {
		http.stop(0);
	}

	String audioUrl(String[] item) {
		return url() + "audio/" + item[2] + ".wav";
	}

	void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
		q.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		String[] audio = path.startsWith("/audio/") ? findItem(path.substring(7).replace(".wav", "")) : null;
		byte[] body;
		if (path.equals("/gm.php")) {
			List<String> records = new ArrayList<>();
			for (String[] c : categories) {
				records.add(String.join(FIELD, c[1], c[2], c[3], String.valueOf(itemsOf(c[1]).size()),
						String.valueOf(records.size()), "0"));
			}
			body = reply(0, url() + "ping.php|" + pingTimeout, String.join(RECORD, records));
		} else if (path.equals("/gi.php")) {
			List<String[]> found = itemsOf(q.get("p"));
			body = page(found, q.get("str"), q.get("n"), found.isEmpty() ? "This category does not exist."
					: "There are no more ringtones in this category.");
		} else if (path.equals("/s.php")) {
			String keyword = new String(Base64.getDecoder().decode(q.getOrDefault("k", "")), StandardCharsets.UTF_8);
			List<String[]> found = new ArrayList<>();
			for (String[] item : items) {
				if (item[3].toLowerCase().contains(keyword.toLowerCase())) {
					found.add(item);
				}
			}
			body = page(found, q.get("srt"), q.get("n"), "No ringtone matches \"" + keyword + "\".");
		} else if (path.equals("/adv.php")) {
			devices.add(q.get("u"));
			body = reply(0, "", "");
		} else if (path.equals("/ping.php")) {
			pings.incrementAndGet();
			body = reply(0, "", "");
		} else if (audio != null) {
			body = tone(audio);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type",
				audio != null ? "audio/wav" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	List<String[]> itemsOf(String category) {
		List<String[]> found = new ArrayList<>();
		for (String[] item : items) {
			if (item[1].equals(category)) {
				found.add(item);
			}
		}
		return found;
	}

	String[] findItem(String id) {
		for (String[] item : items) {
			if (item[2].equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** Items from offset str, n of them; the second part is the total. An empty page is an error. */
	byte[] page(List<String[]> found, String str, String n, String emptyMessage) {
		int from = Math.min(found.size(), Integer.parseInt(str));
		int to = Math.min(found.size(), from + Integer.parseInt(n));
		if (from == to) {
			return reply(1, "0", emptyMessage);
		}
		List<String> records = new ArrayList<>();
		for (String[] item : found.subList(from, to)) {
			records.add(String.join(FIELD, item[3], item[4], item[2], audioUrl(item),
					String.valueOf(44 + samples(item)), item[6]));
		}
		return reply(0, String.valueOf(found.size()), String.join(RECORD, records));
	}

	static byte[] reply(int code, String second, String third) {
		return (code + "$$" + second + "$$" + third).getBytes(StandardCharsets.UTF_8);
	}

	/** A WAV file: 8-bit mono PCM, a sine at the item's tone for the item's length. */
	static byte[] tone(String[] item) {
		double hz = Double.parseDouble(item[5]);
		int samples = samples(item);
		ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples);
		wav.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
		wav.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
		for (int i = 0; i < samples; i++) {
			wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / SAMPLE_RATE)));
		}
		return wav.array();
	}

	static int samples(String[] item) {
		return SAMPLE_RATE * Integer.parseInt(item[6]) / 1000;
	}

	static Map<String, String> params(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}
}
