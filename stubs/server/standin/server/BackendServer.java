// Stand-in for the app's backend (course API, enterprise API and chat server): a plain JDK HTTP server over in-memory state.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Serves the live rooms (/live: LiveRooms), the course API (/Midapi/, the photo upload and the
 * share page: CourseApi.serves) and everything else through the enterprise API, and runs the
 * chat relay that the enterprise API's getiminfo points at. State lives in {@link Store}, seeded
 * from stubs/server/seed.json. Run alone: {@code BackendServer [port]} (default: the server.port
 * setting, else 8090); from tests: {@link #start(int)} with 0 for a free port.
 */
public class BackendServer {

	public final Store store;
	public final CourseApi courseApi;
	public final EnterpriseApi enterpriseApi;
	public final ChatRelay chat;
	private final LiveRooms liveRooms;
	private final HttpServer http;

	private BackendServer(HttpServer http, Store store) throws IOException {
		this.http = http;
		this.store = store;
		this.chat = new ChatRelay(store);
		this.courseApi = new CourseApi(store);
		this.enterpriseApi = new EnterpriseApi(store, chat);
		this.liveRooms = new LiveRooms(store);
	}

	public static BackendServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendServer server = new BackendServer(http, Store.load());
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base URL that the app's settings point at. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
	}

	private void handle(HttpExchange exchange) throws IOException {
		Response response;
		try {
			Request request = Request.read(exchange);
			System.out.println("[server] " + request.method + " " + request.path + " " + request.params);
			response = LiveRooms.serves(request.path) ? liveRooms.handle(request)
					: CourseApi.serves(request.path) ? courseApi.handle(request)
					: enterpriseApi.handle(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
			response = Response.text(500, String.valueOf(e));
		}
		byte[] body = response.body;
		exchange.getResponseHeaders().set("Content-Type", response.contentType);
		if (!response.headers.isEmpty()) {
			java.util.Map<String, java.util.List<String>> sent = asSent(exchange.getResponseHeaders());
			response.headers.forEach((name, value) -> sent.put(name, java.util.List.of(value)));
		}
		exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The header map that goes out as it is: Headers.set would send "Set-cookie", and the app
	 * takes a cookie only from a header named "Set-Cookie", as its server sends it.
	 */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, java.util.List<String>> asSent(com.sun.net.httpserver.Headers headers) {
		try {
			java.lang.reflect.Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
			return (java.util.Map<String, java.util.List<String>>) unsafe.getObject(headers,
					unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map")));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: Integer.getInteger("server.port", 8090);
		BackendServer server = start(port);
		System.out.println("Backend stand-in on " + server.url() + ", chat on port " + server.chat.port());
	}

	/** An answer: status, content type and body. */
	public static class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;
		/** Extra response headers, e.g. Set-Cookie. */
		public final java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response json(Object json) {
			return new Response(200, "application/json; charset=utf-8",
					String.valueOf(json).getBytes(StandardCharsets.UTF_8));
		}

		public static Response text(int status, String text) {
			return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
