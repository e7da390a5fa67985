// Part of the backend stand-in: its whole state, in memory, seeded from stubs/server/seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The seed file's JSON tree, changed in place by the APIs: each top-level key is one table (an
 * array of records). Callers synchronize on the store while they read or change it.
 */
public class Store {
	public static final Path SEED = Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"));
	/** The folder beside the seed file (stubs/server/files): static files and the live rooms' picture. */
	public static final Path SEED_FILES = SEED.toAbsolutePath().resolveSibling("files");

	public final JsonObject data;
	/** The last ID given out per table, so that IDs of removed records are not given again. */
	private final Map<String, Integer> lastIds = new HashMap<>();

	private Store(JsonObject data) {
		this.data = data;
	}

	static Store load() throws IOException {
		try (Reader in = Files.newBufferedReader(SEED, StandardCharsets.UTF_8)) {
			return new Store(JsonParser.parseReader(in).getAsJsonObject());
		}
	}

	/** The table under this key, made empty when the seed has none. */
	public synchronized JsonArray table(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The records of a table, in order. */
	public Stream<JsonObject> rows(String table) {
		return table(table).asList().stream().map(JsonElement::getAsJsonObject);
	}

	/** The first record of a table whose member key is this value as text; null for an empty value. */
	public JsonObject find(String table, String key, String value) {
		return value.isEmpty() ? null : rows(table).filter(o -> s(o, key).equals(value)).findFirst().orElse(null);
	}

	/** The first live course (CoursesType "1") with this ID, or null. */
	public JsonObject liveCourse(String id) {
		return rows("courses").filter(c -> s(c, "ID").equals(id) && s(c, "CoursesType").equals("1")).findFirst().orElse(null);
	}

	/**
	 * The next free integer id of a table whose records keep it under this field: above every id
	 * in the table (ids that are not numbers count as 0) and above every id given out before.
	 */
	public synchronized int nextId(String table, String idField) {
		int id = Math.max(lastIds.getOrDefault(table, 0), rows(table).mapToInt(o -> num(s(o, idField))).max().orElse(0)) + 1;
		lastIds.put(table, id);
		return id;
	}

	/** A member as text, "" when it or the record is missing or null. */
	public static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A whole number written in text, 0 when it is not one. */
	public static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
