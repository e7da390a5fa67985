// Part of the backend stand-in: the live classroom server that a live course's LiveServerUrl names (the room's picture, its info and its sound).
package standin.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * For a LiveServerUrl u and room r the app reads u/static/r/info (which changes when the picture
 * does), u/static/r/latest (the picture) and u:8000/r (the sound). The stand-in's LiveServerUrl
 * is this server's /live, so the sound is asked for as /live:8000/r. A room is on air while its
 * live course's Status is "1" (a room that no course holds, as the live demo's, by its record in
 * the rooms table); it shows a new picture every PICTURE_MS from the first time it is
 * asked for (the picture is a placeholder file), and its sound is SOUND_BYTES of silence.
 */
class LiveRooms {
	static final long PICTURE_MS = 3000;
	static final int SOUND_BYTES = 8000;
	private static final Path PICTURE = Store.SEED_FILES.resolve("live/picture.png");
	private final Store store;
	/** The placeholder picture, read once. */
	private final byte[] pictureBytes;
	/** When each room was first asked for. */
	private final Map<String, Long> onAirSince = new HashMap<>();

	LiveRooms(Store store) throws IOException {
		this.store = store;
		this.pictureBytes = Files.readAllBytes(PICTURE);
	}

	static boolean serves(String path) {
		return path.startsWith("/live/") || path.startsWith("/live:");
	}

	BackendServer.Response handle(Request r) throws IOException {
		String[] parts = r.path.split("/");
		boolean sound = parts.length == 3 && parts[1].matches("live:\\d+");
		boolean picture = parts.length == 5 && parts[2].equals("static") && (parts[4].equals("info") || parts[4].equals("latest"));
		if (!sound && !picture) {
			return BackendServer.Response.text(404, "no such path: " + r.path);
		}
		String room = sound ? parts[2] : parts[3];
		if (!onAir(room)) {
			return BackendServer.Response.text(404, "room " + room + " is not on air");
		}
		if (sound) {
			return new BackendServer.Response(200, "audio/ogg", new byte[SOUND_BYTES]);
		}
		if (parts[4].equals("latest")) {
			return new BackendServer.Response(200, "image/png", pictureBytes);
		}
		long since;
		synchronized (onAirSince) {
			since = onAirSince.computeIfAbsent(room, k -> System.currentTimeMillis());
		}
		JsonObject info = new JsonObject();
		info.addProperty("room", room);
		info.addProperty("picture", (System.currentTimeMillis() - since) / PICTURE_MS);
		return BackendServer.Response.json(info);
	}

	private boolean onAir(String room) {
		synchronized (store) {
			JsonObject course = store.liveCourse(room);
			if (course != null) {
				return course.get("Status").getAsString().equals("1");
			}
			JsonObject record = store.find("rooms", "ID", room);
			if (record != null) {
				return record.get("Status").getAsString().equals("1");
			}
		}
		return false;
	}
}
