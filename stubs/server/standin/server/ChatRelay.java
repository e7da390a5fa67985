// Part of the backend stand-in: the chat TCP server that getiminfo's ImTCP points the app's HOSTService at.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Store.s;

/**
 * Frames are one JSON object per line, UTF-8, as HOSTService writes and reads them:
 * {"Type":"request","Command":"login|logout|heartbeat|message","Guid":…,"BusinessJson":"…"}.
 * A login's BusinessJson is the LoginJson that {@link #imInfo} gave; a message's BusinessJson is
 * {Type, ReceiveType (user|group|dept), ToID, Contect, FormUserID}. Each message goes, with the
 * server's Time, to every member of its target but the sender (kept for one who is offline until
 * they log in); the sender gets a receipt: the same Guid and Time with an empty BusinessJson.
 */
public class ChatRelay {
	private final Store store;
	private final ServerSocket socket;
	/** The open connections of each logged-in user. */
	private final Map<String, List<Client>> online = new HashMap<>();
	/** Messages for users who were offline, sent when they log in. */
	private final Map<String, List<String>> pending = new HashMap<>();

	ChatRelay(Store store) throws IOException {
		this.store = store;
		this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(this::accept, "chat-relay");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** Whether the user has a logged-in connection. */
	public synchronized boolean online(String userId) {
		return !online.getOrDefault(userId, new ArrayList<>()).isEmpty();
	}

	/** The ImTCP object that getiminfo answers for this user: where to connect and how to log in. */
	public JsonObject imInfo(JsonObject user) {
		JsonObject login = new JsonObject();
		login.addProperty("UserID", s(user, "ID"));
		JsonObject tcp = new JsonObject();
		tcp.addProperty("ImIp", "127.0.0.1");
		tcp.addProperty("Port", String.valueOf(port()));
		tcp.addProperty("LoginJson", login.toString());
		return tcp;
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private void accept() {
		while (!socket.isClosed()) {
			try {
				Client client = new Client(socket.accept());
				Thread thread = new Thread(client::serve, "chat-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The user id that a login's LoginJson names, or null when it names no known user. */
	private String login(String loginJson) {
		if (loginJson.isEmpty()) {
			return null;
		}
		String id = s(JsonParser.parseString(loginJson).getAsJsonObject(), "UserID");
		synchronized (store) {
			return store.find("users", "ID", id) == null ? null : id;
		}
	}

	/** The user ids a message is for: the user, or the members of the group or department. */
	private Set<String> recipients(String receiveType, String toId) {
		Set<String> ids = new LinkedHashSet<>();
		synchronized (store) {
			if (receiveType.equals("group")) {
				for (JsonElement e : store.table("groups")) {
					JsonObject group = e.getAsJsonObject();
					if (toId.equals(s(group, "id"))) {
						for (JsonElement member : group.getAsJsonArray("userids")) {
							ids.add(member.getAsString());
						}
					}
				}
			} else {
				String key = receiveType.equals("dept") ? "deptid" : "ID";
				for (JsonElement e : store.table("users")) {
					JsonObject user = e.getAsJsonObject();
					if (toId.equals(s(user, key))) {
						ids.add(s(user, "ID"));
					}
				}
			}
		}
		return ids;
	}

	private void relay(String sender, JsonObject frame) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String businessJson = s(frame, "BusinessJson");
		JsonObject business = JsonParser.parseString(businessJson).getAsJsonObject();
		Set<String> to = recipients(s(business, "ReceiveType"), s(business, "ToID"));
		if (to.isEmpty()) {
			System.out.println("[chat] no one to receive " + businessJson);
			return;
		}
		JsonObject out = new JsonObject();
		out.addProperty("Type", "request");
		out.addProperty("Command", "message");
		out.addProperty("Guid", s(frame, "Guid"));
		out.addProperty("Time", time);
		out.addProperty("BusinessJson", businessJson);
		to.remove(sender);
		for (String id : to) {
			deliver(id, out.toString());
		}
		JsonObject receipt = new JsonObject();
		receipt.addProperty("Type", "response");
		receipt.addProperty("Command", "message");
		receipt.addProperty("Guid", s(frame, "Guid"));
		receipt.addProperty("Time", time);
		receipt.addProperty("BusinessJson", "");
		deliver(sender, receipt.toString());
	}

	private void deliver(String userId, String line) {
		List<Client> clients;
		synchronized (this) {
			clients = new ArrayList<>(online.getOrDefault(userId, new ArrayList<>()));
			if (clients.isEmpty()) {
				pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(line);
				return;
			}
		}
		for (Client client : clients) {
			client.send(line);
		}
	}

	/** One connection from the app. */
	private class Client {
		private final Socket socket;
		private final Writer out;
		private String userId;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void serve() {
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					System.out.println("[chat] " + (userId == null ? "-" : userId) + " " + line);
					JsonObject frame = JsonParser.parseString(line).getAsJsonObject();
					String command = s(frame, "Command");
					if (command.equals("login")) {
						loggedIn(login(s(frame, "BusinessJson")));
					} else if (command.equals("logout")) {
						break;
					} else if (command.equals("heartbeat")) {
						send("{\"Type\":\"response\",\"Command\":\"heartbeat\",\"BusinessJson\":\"\"}");
					} else if (command.equals("message") && userId != null) {
						relay(userId, frame);
					}
				}
			} catch (IOException | RuntimeException e) {
				System.out.println("[chat] connection ended: " + e);
			}
			close();
		}

		/** A login that names no known user leaves the connection as it was. */
		private void loggedIn(String id) {
			if (id == null) {
				return;
			}
			List<String> waiting;
			synchronized (ChatRelay.this) {
				if (userId != null) {
					online.get(userId).remove(this);
				}
				userId = id;
				online.computeIfAbsent(id, k -> new ArrayList<>()).add(this);
				waiting = pending.remove(id);
			}
			if (waiting != null) {
				for (String line : waiting) {
					send(line);
				}
			}
		}

		private void close() {
			synchronized (ChatRelay.this) {
				if (userId != null) {
					online.get(userId).remove(this);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
	}
}
