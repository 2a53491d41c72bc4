// Stand-in for the app's REST server: HTTP on 127.0.0.1, request parameters, JSON replies; the work is in Store.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {
	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private final Store store = new Store();
	private final File file;

	private ApiServer(int port, File file) throws IOException {
		this.file = file;
		if (file != null && file.isFile())
			store.d = GSON.fromJson(Files.readString(file.toPath()), Store.Data.class);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Serves on 127.0.0.1:port (0 = any free port) with state kept in memory. */
	public static ApiServer start(int port) {
		return start(port, null);
	}

	/** As start(port), loading the state from file when it exists and writing it back after each request. */
	public static ApiServer start(int port, File file) {
		try {
			return new ApiServer(port, file);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds a promo code that /subscriptionPromoCode accepts once per user, for the given number of days. */
	public void addPromoCode(String code, int days) {
		synchronized (store) {
			store.d.promo.put(code, days);
		}
	}

	/** args: [port (default 8089)] [state file (JSON, optional)]. Runs until killed. */
	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? new File(args[1]) : null);
		System.out.println("Server stand-in listening on http://127.0.0.1:" + s.port());
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Map<String, Object> reply;
			synchronized (store) {
				reply = store.handle(ex.getRequestURI().getPath(), params(ex));
				if (reply != null && file != null)
					Files.writeString(file.toPath(), GSON.toJson(store.d));
			}
			byte[] out = (reply == null ? "{\"r\":\"0\",\"m\":\"Not found\"}" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** Parameters from the query string and a urlencoded, multipart or JSON body; "Ids[]" is filed as "Ids". */
	static Map<String, List<String>> params(HttpExchange ex) throws IOException {
		Map<String, List<String>> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.toLowerCase().contains("multipart/form-data"))
			multipart(new String(body, StandardCharsets.ISO_8859_1), type, p);
		else if (type.toLowerCase().contains("json") || text.trim().startsWith("{"))
			json(text, p);
		else
			form(text, p);
		return p;
	}

	private static void add(Map<String, List<String>> p, String key, String value) {
		if (key.endsWith("[]"))
			key = key.substring(0, key.length() - 2);
		p.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	private static void form(String s, Map<String, List<String>> p) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty())
				add(p, URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private static void json(String s, Map<String, List<String>> p) {
		JsonObject o = JsonParser.parseString(s).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getValue().isJsonArray())
				e.getValue().getAsJsonArray().forEach(v -> add(p, e.getKey(), text(v)));
			else
				add(p, e.getKey(), text(e.getValue()));
		}
	}

	private static String text(JsonElement v) {
		return v.isJsonNull() ? "null" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
	}

	/** Text fields of a multipart body (read as ISO-8859-1 so bytes survive); file parts are skipped. */
	private static void multipart(String body, String type, Map<String, List<String>> p) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split || part.substring(0, split).contains("filename="))
				continue;
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			add(p, part.substring(name + 6, part.indexOf('"', name + 6)),
					new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}
}
