// The start runner: runs the program under Robolectric (backend stand-in, app, device) and lets a user work its screens by commands on standard input.
package standin.device;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

/**
 * Settings (system properties): server.port (8090), start.noServer (true: start no backend, so the
 * app finds its server unreachable), device.id, start.activity (an activity's class name or simple
 * name; else the manifest's launcher) with start.extra.0, start.extra.1, ... as key=value,
 * key:int=N, key:long=N or key:bool=B. The screen goes to standard output, the app's and the
 * server's own output to standard error.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	private static final String EOF = "\u0000";
	private static final String HELP = "commands: screen | click <id, text or [image]> [row] | type <id> [text] | "
			+ "pick <row> [list id] | scroll <row> [list id] | pull [list id] | notification [id] | picture <file> | "
			+ "open <Activity> [key=value ...] | back | wait [seconds] | quit";
	private static final String OPEN = "open <Activity> [key=value | key:int=N | key:long=N | key:bool=B ...]";

	public static void main(String[] args) {
		run(Start.class);
	}

	/** Runs the class's run() under Robolectric (as a test) and exits with its outcome. */
	static void run(Class<?> runner) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(runner);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Standard output, for the screen; what the app prints goes to standard error. */
	static PrintStream screen() throws IOException {
		System.setOut(System.err);
		return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
	}

	@Test
	public void run() throws Exception {
		PrintStream out = screen();
		int port = Integer.getInteger("server.port", 8090);
		BackendServer server = Boolean.getBoolean("start.noServer") ? null : BackendServer.start(port);
		String deviceId = System.getProperty("device.id", "860000000000001");
		Device device = new Device("http://127.0.0.1:" + port, deviceId);
		device.events = event -> out.println("* " + event);
		out.println(server == null ? "* no server: the app's server is unreachable"
				: "* backend stand-in on " + server.url() + " (chat relay on port " + server.chat.port() + "), device id "
						+ deviceId);
		device.start(startIntent());
		device.waitQuiet(30000);
		out.print(device.screen());
		out.println(HELP);

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.put(line);
				}
			} catch (Exception e) {
				// the input ended
			}
			lines.add(EOF);
		});
		reader.setDaemon(true);
		reader.start();

		String shown = frame(device);
		while (device.top() != null) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line != null && (line.equals(EOF) || line.trim().equals("quit"))) {
				break;
			}
			try {
				if (line == null) {
					device.tick();
					String frame = frame(device);
					if (!frame.equals(shown)) {
						shown = frame;
						out.print(device.screen());
					}
					continue;
				}
				String reply = command(device, line.replaceFirst("^\\s+", ""));
				if (reply != null) {
					out.println(reply);
				}
				device.waitQuiet(30000);
			} catch (RuntimeException e) {
				e.printStackTrace();
				out.println("* the app stopped: " + e);
				break;
			}
			out.print(device.screen());
			shown = frame(device);
		}
		device.close();
		if (server != null) {
			server.stop();
		}
	}

	/** Runs one command; returns what to tell the user first, or null. Spaces inside the text it names are kept. */
	private static String command(Device device, String line) {
		String[] words = line.trim().split("\\s+", 3);
		String typed = line.replaceFirst("^\\S+\\s+\\S+\\s?", ""); // type's text, as typed
		String rest = line.replaceFirst("^\\S+\\s*", "").trim();
		switch (words[0]) {
		case "":
		case "screen":
			return null;
		case "click":
			String name = rest.replaceFirst("\\s+\\d{1,9}$", "");
			return device.click(rest) || !name.equals(rest)
					&& device.click(name, Integer.parseInt(rest.substring(name.length()).trim())) ? null
							: "no enabled view \"" + rest + "\" in the front window";
		case "type":
			return words.length > 1 && device.type(words[1], words.length == 3 ? typed : "") ? null
					: "no enabled field \"" + (words.length > 1 ? words[1] : "") + "\" in the front window";
		case "pick":
		case "scroll":
			try {
				int row = Integer.parseInt(words[1]);
				String listId = words.length == 3 ? words[2] : null;
				return (words[0].equals("pick") ? device.pick(row, listId) : device.scroll(row, listId)) ? null
						: "no such row on the screen";
			} catch (RuntimeException e) {
				return words[0] + " <row> [list id]";
			}
		case "pull":
			return device.pull(rest.isEmpty() ? null : rest) ? null : "no such list on the screen";
		case "notification":
			return rest.matches("\\d{0,9}") && device.openNotification(rest.isEmpty() ? null : Integer.valueOf(rest)) ? null
					: "no such notification";
		case "picture":
			if (!new File(rest).isFile()) {
				return "picture <file>: no file \"" + rest + "\"";
			}
			try {
				device.picture(new File(rest));
				return null;
			} catch (IOException e) {
				return "can't hand over the picture: " + e;
			}
		case "open":
			List<String> args = Arrays.asList(rest.split("\\s+"));
			try {
				Intent intent = intent(args.get(0), args.subList(1, args.size()));
				if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
					return OPEN + ": no activity \"" + args.get(0) + "\"";
				}
				(device.tab() != null ? device.tab() : device.top()).startActivity(intent); // from the one in front
				return null;
			} catch (Exception e) {
				return OPEN;
			}
		case "back":
			device.back();
			return null;
		case "wait":
			device.run(rest.isEmpty() ? 0 : (long) (Double.parseDouble(rest) * 1000));
			return null;
		default:
			return HELP;
		}
	}

	/** What must change before the screen is shown again unasked: the activity, its tab, its windows, the notifications, another app. */
	private static String frame(Device device) {
		return device.top() + " " + device.tab() + " " + device.windows().size() + " " + device.notifications().length
				+ " " + device.request();
	}

	/** The activity named by start.activity with its extras, else the manifest's launcher. */
	private static Intent startIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String name = System.getProperty("start.activity", "");
		if (name.isEmpty()) {
			return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		}
		List<String> extras = new ArrayList<>();
		for (int i = 0; System.getProperty("start.extra." + i) != null; i++) {
			extras.add(System.getProperty("start.extra." + i));
		}
		return intent(name, extras);
	}

	/** The activity by class name or simple name, with extras as key=value, key:int=N, key:long=N or key:bool=B. */
	private static Intent intent(String name, List<String> extras) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			if (info.name.endsWith("." + name)) {
				name = info.name;
			}
		}
		Intent intent = new Intent().setClassName(app, name);
		for (String extra : extras) {
			String key = extra.substring(0, extra.indexOf('='));
			String value = extra.substring(extra.indexOf('=') + 1);
			if (key.endsWith(":int")) {
				intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
			} else if (key.endsWith(":long")) {
				intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
			} else if (key.endsWith(":bool")) {
				intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
			} else {
				intent.putExtra(key, value);
			}
		}
		return intent;
	}
}
