// Part of the backend stand-in: its whole state, in memory, seeded from stubs/server/seed.json.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The seed file's JSON tree, changed in place by the APIs: each top-level key is one table (an
 * array of records). Callers synchronize on the store while they read or change it.
 */
public class Store {
	public static final Path SEED = Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"));

	public final JsonObject data;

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

	/** The next free integer id of a table whose records keep it under this field. */
	public synchronized int nextId(String table, String idField) {
		int max = 0;
		for (com.google.gson.JsonElement e : table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(idField)) {
				max = Math.max(max, o.get(idField).getAsInt());
			}
		}
		return max + 1;
	}
}
