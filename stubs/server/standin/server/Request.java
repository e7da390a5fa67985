// Part of the backend stand-in: one HTTP request, its query, form, JSON-body and multipart parameters merged.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
	public final String method;
	public final String path;
	public final Map<String, String> params = new LinkedHashMap<>();
	public final Map<String, String> headers = new LinkedHashMap<>();
	/** Every file part of a multipart body in order, also those that share a field name. */
	public final List<byte[]> uploads = new ArrayList<>();
	/** Uploaded files of a multipart body, by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();
	public final String contentType;
	public final byte[] body;

	private Request(String method, String path, String contentType, byte[] body) {
		this.method = method;
		this.path = path;
		this.contentType = contentType == null ? "" : contentType;
		this.body = body;
	}

	static Request read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(bytes);
		}
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				exchange.getRequestHeaders().getFirst("Content-Type"), bytes.toByteArray());
		exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(request.body, StandardCharsets.UTF_8), request.params);
		} else if (request.contentType.startsWith("application/json") && request.body.length > 0) {
			JsonElement json = JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8));
			if (json.isJsonObject()) {
				json.getAsJsonObject().entrySet().stream().filter(e -> !e.getValue().isJsonNull())
						.forEach(e -> request.params.put(e.getKey(), e.getValue().isJsonPrimitive()
								? e.getValue().getAsString() : e.getValue().toString()));
			}
		} else if (request.contentType.startsWith("multipart/form-data")) {
			request.parseMultipart();
		}
		return request;
	}

	static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart/form-data body: text parts go to params, file parts to files. */
	private void parseMultipart() {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2))
					.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				files.put(name, content);
				uploads.add(content);
			} else {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The value of one cookie that the request carries, or null. */
	public String cookie(String name) {
		for (String pair : headers.getOrDefault("cookie", "").split(";")) {
			String[] kv = pair.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return kv[1];
			}
		}
		return null;
	}
}
