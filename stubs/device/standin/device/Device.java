// Stand-in for the phone under Robolectric: points the app at the backend, gives it a device id and storage, starts and follows its activities (and a TabActivity's tabs), services and notifications, and shows and works its screen.
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.braroto.sdk.play.LiveAuthConfig;
import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.views.activity.HS_LoginActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone: {@link #start} opens an activity, {@link #tick} lets time pass (the main looper runs
 * what is due, started activities open on top, finished ones close, a TabActivity shows its
 * current tab inside its tab frame as TabHost does on a phone, started services run, a frame is
 * drawn), and the user's acts work on the front window: the popup, else the newest showing
 * dialog, else the activity with its tab. A request for another app's result (a picture) waits
 * for {@link #picture} or {@link #back}.
 */
public class Device {

	/** One activity on the stack, and a TabActivity's tab screens by tag. */
	private static class Screen {
		final ActivityController<? extends Activity> controller;
		Activity requester;
		int requestCode = -1;
		boolean resumed = true;
		final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		String tab;

		Screen(ActivityController<? extends Activity> controller) {
			this.controller = controller;
		}

		Activity activity() {
			return controller.get();
		}

		Activity tabActivity() {
			return tab == null ? null : tabs.get(tab).get();
		}
	}

	/** The app's signing certificate as an installed app has one (X.509, RSA; made with keytool for this device). */
	private static final String SIGNATURE =
			"MIIB/zCCAWigAwIBAgIJAI2uL/ryCRwYMA0GCSqGSIb3DQEBCwUAMC8xEDAOBgNVBAoTB3N0YW5kaW4xGzAZBgNVBAMTElJv"
			+ "Ym9sZWN0cmljIGRldmljZTAgFw0yNjEyMTYxNDM1MTZaGA8yMTI2MTEyMjE0MzUxNlowLzEQMA4GA1UEChMHc3RhbmRpbjEb"
			+ "MBkGA1UEAxMSUm9ib2xlY3RyaWMgZGV2aWNlMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC44F9M+uOCm1VOl7svAUpa"
			+ "JiEuaZoYzuHYLNyNafcs6L3igBvSEL27z1GupGhIHFa1AmLSSpbHYwp5cBKoOfj7WqDqtIKsnpWZJ5h2m6sCs7fzr5CGQR9t"
			+ "HIBrjJiR5mf09juAQ7hWpGPu75CNCyrhe2Zi1qUvrscASCfYEzMCWwIDAQABoyEwHzAdBgNVHQ4EFgQUZDEr+aaVDVZiyyjB"
			+ "JXJRxMRtWuAwDQYJKoZIhvcNAQELBQADgYEAopOP/JFRKK5I0A04CX/yNIORUsExzZlm/H0QcJUVvSPewWRdi7fliy1xamyV"
			+ "WQLYg2noylN5Be30tHx+8FNthG2QA6LoPSdNQji8zP0QYXdkqj8q2SIky+Y25uYKifFdmYOO5IZlue+q16FptUWTPqBoeVm2"
			+ "XumTIhQ1PUJAtvc=";

	/** An activity's request for a result that another app (not there) would answer. */
	private static class Request {
		final Activity requester;
		final int requestCode;
		final Intent intent;

		Request(Activity requester, int requestCode, Intent intent) {
			this.requester = requester;
			this.requestCode = requestCode;
			this.intent = intent;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;
	private Request request;
	/** The phone's pictures, as its media store lists them. */
	public final Pictures pictures;
	private int toastsSeen;
	private int dialogsSeen;
	private long lastTick = System.nanoTime();
	/** Told of toasts, dialogs and activities the moment they appear; may be null. */
	public Consumer<String> events;

	/** Points the app at serverUrl, gives the device deviceId, its storage and pictures, and the app its signature. */
	public Device(String serverUrl, String deviceId) {
		pointAt(serverUrl);
		Media.install();
		System.setProperty("robolectric.bindRealServices", "true"); // the app's bound services run, as on a phone
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pictures = Robolectric.buildContentProvider(Pictures.class).create("media").get();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // the user works the screen by touch
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(Base64.getDecoder().decode(SIGNATURE))};
	}

	/**
	 * The settings: the course server, its second address, the enterprise server (kept as the
	 * app's own server setting too), the try-out accounts' server, and on this server the video
	 * SDK's live auth, its schedule server (gslb.ip), the demo live room (demo.live.url) and the
	 * reverse geocoder of the location screens (geocoder.url).
	 */
	public static void pointAt(String url) {
		Config.HS_SERVER_URL = url;
		Config.MACS_URL = url;
		Config.URL_API_SERVER = url;
		PreferenceUtils.setServerURL(url);
		HS_LoginActivity.TY_SERVER_URL = url;
		LiveAuthConfig.liveAuthUrl = LiveAuthConfig.liveAuthUrl.replaceFirst("^\\w+://[^/]+", url);
		System.setProperty("gslb.ip", url.replaceFirst("^\\w+://", ""));
		System.setProperty("demo.live.url", url + "/live");
		System.setProperty("geocoder.url", url);
	}

	/** Opens an activity on top, as the launcher or another app would. */
	public Activity start(Intent intent) {
		Screen below = front();
		if (below != null) {
			pause(below);
		}
		Screen screen = new Screen(Robolectric.buildActivity(activityClass(intent), intent).setup());
		stack.add(screen);
		if (below != null && !below.activity().isFinishing()) {
			below.controller.stop();
			stopTab(below);
		}
		event("open " + screen.activity().getClass().getSimpleName());
		syncTab(screen);
		return screen.activity();
	}

	/** Lets time pass for one step: runs the due work and follows the activities. */
	public void tick() {
		long now = System.nanoTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(0, now - lastTick)));
		lastTick = now;
		followStarts();
		closeFinished();
		if (front() != null) {
			syncTab(front());
		}
		followServices();
		for (View window : windows()) {
			draw(window);
		}
		reportNew();
	}

	/**
	 * Draws a frame of the view as a phone does: each shown view moves on with its scrolling (a
	 * ViewPager's page slides), and a shown SurfaceView gets its surface.
	 */
	private static void draw(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof SurfaceView) {
				Media.showSurface((SurfaceView) view);
			}
			if (view instanceof WebView) {
				WebPages.load((WebView) view);
			}
			view.computeScroll();
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				draw(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Runs each service the app has started since the last step (created when it is not running)
	 * and ends each one stopped, by the app or by itself. A service the app binds is created,
	 * bound and ended by Robolectric (robolectric.bindRealServices), which lists the bind among the
	 * starts too: those are left out.
	 */
	private void followServices() {
		Map<ComponentName, ?> bound = null; // fetched when a service was started
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			String name = info == null ? null : info.serviceInfo.name;
			if (name != null && bound == null) {
				bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
						Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
			}
			if (name == null || bound.containsKey(new ComponentName(info.serviceInfo.packageName, name))) {
				continue;
			}
			Intent started = intent;
			services.computeIfAbsent(name, n -> Robolectric.buildService(appClass(n, Service.class), started).create())
					.withIntent(intent).startCommand(0, ++startId);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null;) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
		services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && service.destroy() != null);
	}

	/** Whether no request waits in or runs through any of the app's Volley queues. */
	public static boolean networkQuiet() {
		for (Thread t : threads()) {
			String name = t.getClass().getName();
			List<String> queues = name.equals("com.android.volley.NetworkDispatcher")
					? List.of("mQueue")
					: name.equals("com.android.volley.CacheDispatcher")
							? List.of("mCacheQueue", "mNetworkQueue") : List.of();
			for (String field : queues) {
				BlockingQueue<?> queue = ReflectionHelpers.getField(t, field);
				if (!queue.isEmpty()) {
					return false;
				}
			}
			if (!queues.isEmpty() && t.isAlive() && t.getState() != Thread.State.WAITING) {
				return false;
			}
		}
		return true;
	}

	/** The live threads, as the root thread group lists them. */
	private static List<Thread> threads() {
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		while (root.getParent() != null) {
			root = root.getParent();
		}
		Thread[] threads = new Thread[root.activeCount() + 16];
		int count;
		while ((count = root.enumerate(threads, true)) == threads.length) {
			threads = new Thread[threads.length * 2]; // it may have missed some: a bigger array
		}
		return Arrays.asList(threads).subList(0, count);
	}

	/** Runs until the network is quiet and the main looper has nothing due, or timeoutMs passes. */
	public boolean waitQuiet(long timeoutMs) {
		int quiet = 0;
		long end = System.currentTimeMillis() + timeoutMs;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			tick();
			quiet = networkQuiet() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			sleep(10);
		}
		return quiet >= 3;
	}

	/** Runs until condition holds or timeoutMs passes; tells whether it holds. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			tick();
			sleep(10);
		}
		return condition.getAsBoolean();
	}

	/** Lets ms of time pass: the phone's clock moves on by at least ms, however slowly this machine runs. */
	public void run(long ms) {
		long until = SystemClock.uptimeMillis() + ms;
		waitFor(() -> SystemClock.uptimeMillis() >= until, ms * 20 + 10000);
	}

	/** The activity in front, or null when the app has closed. */
	public Activity top() {
		return front() == null ? null : front().activity();
	}

	/** The current tab's screen when the activity in front is a TabActivity, else null. */
	public Activity tab() {
		return front() == null ? null : front().tabActivity();
	}

	/** The screen in front, or null when the app has closed. */
	private Screen front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The windows on the screen, backmost first: the activity, its showing dialogs, the popup. */
	public List<View> windows() {
		List<View> windows = new ArrayList<>();
		if (top() != null) {
			windows.add(top().getWindow().getDecorView());
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				windows.add(dialog.getWindow().getDecorView());
			}
		}
		PopupWindow popup = popup();
		if (popup != null) {
			windows.add(popup.getContentView());
		}
		return windows;
	}

	/** The latest popup if it is showing, else null. */
	private PopupWindow popup() {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/**
	 * The shown view in the front window whose id name, text, hint, description or image ("[name]")
	 * is idOrText: one on the screen (or in a ScrollView's page or a list's row) first, else any
	 * visible one (not laid out yet, or below this small screen) that is not beside the part of
	 * its parent that shows (another page of a ViewPager).
	 */
	public View find(String idOrText) {
		List<View> windows = windows();
		if (windows.isEmpty()) {
			return null;
		}
		View found = find(windows.get(windows.size() - 1), idOrText, true);
		return found != null ? found : find(windows.get(windows.size() - 1), idOrText, false);
	}

	private View find(View view, String key, boolean onScreen) {
		if (view.getVisibility() != View.VISIBLE || onScreen && !shown(view)) {
			return null;
		}
		if (key.equals(idName(view)) || key.equals(String.valueOf(view.getContentDescription()))
				|| key.equals("[" + image(view) + "]")
				|| view instanceof TextView && (key.equals(((TextView) view).getText().toString())
						|| key.equals(String.valueOf(((TextView) view).getHint())))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			int left = child.getLeft() - view.getScrollX();
			View found = view.getWidth() > 0 && child.getWidth() > 0 && (left + child.getWidth() <= 0 || left >= view.getWidth())
					? null : find(child, key, onScreen);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Taps the view named by id name, text or image, else the link with that text in a shown
	 * WebView's page or TextView; false when none is shown or the tap finds no enabled view that
	 * takes it.
	 */
	public boolean click(String idOrText) {
		View view = find(idOrText);
		if (view != null) {
			return tap(view);
		}
		List<View> windows = windows();
		return !windows.isEmpty() && link(windows.get(windows.size() - 1), idOrText);
	}

	/** Taps the link with this text in the page of a shown WebView, or the clickable span in a shown TextView. */
	private static boolean link(View view, String text) {
		if (!shown(view)) {
			return false;
		}
		if (view instanceof WebView && WebPages.click((WebView) view, text)) {
			return true;
		}
		CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
		if (shown instanceof Spanned) {
			Spanned spans = (Spanned) shown;
			for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
				if (text.equals(spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString())) {
					span.onClick(view);
					return true;
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (link(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the view named by id name, text or image in row of the list that holds the first such view. */
	public boolean click(String idOrText, int row) {
		View view = find(idOrText);
		while (view != null && !(view.getParent() instanceof AdapterView)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		View rowView = view == null ? null : row((AdapterView<?>) view.getParent(), row);
		View target = rowView == null ? null : find(rowView, idOrText, false);
		return target != null && tap(target);
	}

	/**
	 * A finger's tap, down and up on the view (see spot) when it takes taps (is clickable), else on
	 * the nearest one around it that does, which clicks from the touch when it is enabled; a list
	 * row that takes no taps of its own is the list's item click, or when the list takes none, a
	 * tap on the row's middle.
	 */
	private boolean tap(View view) {
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		if (view.getParent() instanceof AdapterView && !view.isClickable()) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			View under = list.getOnItemClickListener() == null ? under(view, view.getWidth() / 2, view.getHeight() / 2) : null;
			if (under != null && under != view) {
				return tap(under);
			}
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
			return true;
		}
		if (!view.isClickable() || !view.isEnabled()) {
			return false;
		}
		long down = SystemClock.uptimeMillis();
		int[] at = spot(view);
		touch(view, down, down, MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(view, down, down, MotionEvent.ACTION_UP, at[0], at[1]);
		return true;
	}

	/**
	 * Where a finger taps the view: its middle, or when a child that takes taps of its own lies
	 * there, the first place (row by row, a tenth of its size apart) where none does.
	 */
	private static int[] spot(View view) {
		int w = view.getWidth(), h = view.getHeight();
		for (int i = -1; i < 100; i++) {
			int x = i < 0 ? w / 2 : (i % 10) * w / 10 + w / 20, y = i < 0 ? h / 2 : (i / 10) * h / 10 + h / 20;
			if (under(view, x, y) == view) {
				return new int[] {x, y};
			}
		}
		return new int[] {w / 2, h / 2};
	}

	/** The innermost view that takes taps under the point (x, y) of view, as a touch finds it; null if none. */
	private static View under(View view, int x, int y) {
		if (view.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
			return null;
		}
		for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
			View child = ((ViewGroup) view).getChildAt(i);
			View found = under(child, x + view.getScrollX() - child.getLeft(), y + view.getScrollY() - child.getTop());
			if (found != null) {
				return found;
			}
		}
		return view.isClickable() ? view : null;
	}

	/** Types text into the field with this id name (replacing what it holds; "" clears it). */
	public boolean type(String id, String text) {
		View view = find(id);
		if (!(view instanceof EditText) || !view.isEnabled()) {
			return false;
		}
		view.requestFocus();
		((EditText) view).setText(text);
		return true;
	}

	/**
	 * Taps row (a position as the screen shows it) of the list with this id name (or inside the
	 * view with this id name, as a PullDownView's list), or of the first list.
	 */
	public boolean pick(int row, String listId) {
		View rowView = row(list(listId, AdapterView.class), row);
		return rowView != null && tap(rowView);
	}

	/** Scrolls the list named as for pick so that row shows. */
	public boolean scroll(int row, String listId) {
		AdapterView<?> list = list(listId, AdapterView.class);
		if (!hasRow(list, row)) {
			return false;
		}
		list.setSelection(row);
		tick();
		return true;
	}

	/** The list's row, scrolled into view first when it is not laid out; null if there is none. */
	private View row(AdapterView<?> list, int row) {
		if (!hasRow(list, row)) {
			return null;
		}
		if (list.getChildAt(row - list.getFirstVisiblePosition()) == null) {
			list.setSelection(row);
			if (list.getWidth() > 0 && list.getHeight() > 0) {
				// laid out at once, as the next frame shows it, so that no answer lands before the tap
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			} else {
				tick();
			}
		}
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	/** Whether there is a list and its adapter has row. */
	private static boolean hasRow(AdapterView<?> list, int row) {
		return list != null && list.getAdapter() != null && row >= 0 && row < list.getAdapter().getCount();
	}

	/**
	 * Pulls the list named as for pick (else the first ListView) down from its top as a finger
	 * would, the length of the screen, and lets go: a PullDownView's list refreshes.
	 */
	public boolean pull(String listId) {
		AdapterView<?> list = list(listId, ListView.class);
		if (list == null) {
			return false;
		}
		list.setSelection(0);
		tick();
		long down = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		int length = list.getRootView().getHeight();
		touch(list, down, down, MotionEvent.ACTION_DOWN, x, 1);
		for (int y = 10; y <= length; y += 10) {
			touch(list, down, down + y, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, down, down + length, MotionEvent.ACTION_UP, x, length);
		tick();
		return true;
	}

	private static void touch(View view, long down, long at, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The list named as for pick in the front window: a shown one, else a visible one (not laid out yet). */
	private AdapterView<?> list(String listId, Class<?> kind) {
		List<View> windows = windows();
		if (windows.isEmpty()) {
			return null;
		}
		AdapterView<?> found = findList(windows.get(windows.size() - 1), listId, kind, true);
		return found != null ? found : findList(windows.get(windows.size() - 1), listId, kind, false);
	}

	/** The first shown (onScreen) or visible list of this kind with this id name or inside the view with it (any when null), lists in lists too. */
	private AdapterView<?> findList(View view, String listId, Class<?> kind, boolean onScreen) {
		if (view.getVisibility() != View.VISIBLE || onScreen && !shown(view)) {
			return null;
		}
		if (listId != null && listId.equals(idName(view)) && !(view instanceof AdapterView)) {
			listId = null; // inside the view named, the first list
		}
		if (kind.isInstance(view) && (listId == null || listId.equals(idName(view)))) {
			return (AdapterView<?>) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i), listId, kind, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The back key: cancels another app's request, else closes the popup, else cancels the dialog in front, else goes to the activity. */
	public void back() {
		if (request != null) {
			answer(Activity.RESULT_CANCELED, null);
			return;
		}
		PopupWindow popup = popup();
		if (popup != null) {
			popup.dismiss();
			return;
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				dialogs.get(i).onBackPressed();
				return;
			}
		}
		if (top() != null) {
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
	}

	/** The texts of all toasts shown so far, oldest first. */
	public List<String> toasts() {
		List<String> texts = new ArrayList<>();
		for (Toast toast : shadowOf(app).getShownToasts()) {
			texts.add(text(toast));
		}
		return texts;
	}

	/** The toast's text, or the texts its own view shows. */
	private static String text(Toast t) {
		String text = ReflectionHelpers.getField(Shadow.extract(t), "text");
		List<String> shown = new ArrayList<>();
		if (text == null && t.getView() != null) {
			texts(t.getView(), shown); // a toast with its own view
		}
		return text != null ? text : String.join(" | ", shown);
	}

	/** The app's notifications that show, oldest first. */
	public StatusBarNotification[] notifications() {
		return app.getSystemService(NotificationManager.class).getActiveNotifications();
	}

	/** Taps the app's notification with this id (the newest when null): its intent is sent. False when there is none. */
	public boolean openNotification(Integer id) {
		StatusBarNotification[] shown = notifications();
		for (int i = shown.length - 1; i >= 0; i--) {
			Notification notification = shown[i].getNotification();
			if ((id == null || id == shown[i].getId()) && notification.contentIntent != null) {
				if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
					app.getSystemService(NotificationManager.class).cancel(shown[i].getTag(), shown[i].getId());
				}
				try {
					notification.contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/** What another app (not there) is asked for, waiting for an answer; null when none is. */
	public Intent request() {
		return request == null ? null : request.intent;
	}

	/**
	 * The user hands over a picture file: the other app asked for one (the gallery, the camera,
	 * the crop app) answers with it; else the camera frame goes to the scanning screen in front
	 * (its handleDecode(Bitmap)); else it goes among the phone's pictures.
	 */
	public void picture(File file) throws IOException {
		Intent result = request == null ? null : pictures.answer(request.intent, file);
		if (result != null) {
			answer(Activity.RESULT_OK, result);
			return;
		}
		if (top() != null && Arrays.stream(top().getClass().getMethods()).anyMatch(m -> m.getName().equals("handleDecode"))) {
			ReflectionHelpers.callInstanceMethod(top(), "handleDecode",
					ReflectionHelpers.ClassParameter.from(Bitmap.class, BitmapFactory.decodeFile(file.getPath())));
		} else {
			pictures.add(file.getPath());
			event("a picture among the phone's pictures: " + file);
		}
	}

	/** The other app's answer goes back to the activity that asked. */
	private void answer(int resultCode, Intent data) {
		Request answered = request;
		request = null;
		event("the other app answers " + (resultCode == Activity.RESULT_OK ? "" : "(cancelled) ") + answered.intent.getAction());
		shadowOf(answered.requester).callOnActivityResult(answered.requestCode, resultCode, data);
	}

	/** Closes the popup and every activity, frontmost first, and ends the app's services, as its process ends. */
	public void close() {
		PopupWindow popup = popup();
		if (popup != null) {
			popup.dismiss();
		}
		request = null;
		for (int i = stack.size() - 1; i >= 0; i--) {
			destroy(stack.get(i));
		}
		stack.clear();
		for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
			app.unbindService(connection);
		}
		for (ServiceController<? extends Service> service : services.values()) {
			service.destroy();
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle(); // the bound services end
	}

	/**
	 * What the user sees: the activity in front (with its tab), then its dialogs and popup, and
	 * the app's notifications; or the other app that a request opened.
	 */
	public String screen() {
		StringBuilder out = new StringBuilder();
		for (StatusBarNotification shown : notifications()) {
			Notification notification = shown.getNotification();
			List<String> texts = new ArrayList<>();
			for (CharSequence text : new CharSequence[] {notification.tickerText,
					notification.extras.getCharSequence(Notification.EXTRA_TITLE),
					notification.extras.getCharSequence(Notification.EXTRA_TEXT)}) {
				if (text != null) {
					texts.add(text.toString());
				}
			}
			if (notification.contentView != null) {
				texts(notification.contentView.apply(app, new FrameLayout(app)), texts);
			}
			out.append("notification ").append(shown.getId()).append(": ").append(String.join(" | ", texts)).append('\n');
		}
		if (top() == null) {
			return out.append("(the app is closed)\n").toString();
		}
		if (request != null) {
			return out.append("== another app, asked by ").append(request.requester.getClass().getSimpleName())
					.append(" for a result: ").append(request.intent.getAction()).append('\n').toString();
		}
		out.append("== ").append(top().getClass().getSimpleName());
		if (tab() != null) {
			out.append(", tab ").append(front().tab).append(": ")
					.append(tab().getClass().getSimpleName());
		}
		out.append('\n');
		List<View> windows = windows();
		PopupWindow popup = popup();
		for (int i = 0; i < windows.size(); i++) {
			if (i > 0) {
				out.append(popup != null && popup.getContentView() == windows.get(i) ? "-- popup\n" : "-- dialog\n");
			}
			describe(windows.get(i), out, "  ");
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (!shown(view)) {
			return;
		}
		if (view instanceof AdapterView) {
			rows((AdapterView<?>) view, out, indent);
			return;
		}
		if (!(view instanceof ViewGroup) || view.isClickable() && idName(view) != null) {
			String line = line(view);
			if (line != null) {
				out.append(indent).append(line).append('\n');
			}
		}
		if (view instanceof WebView) {
			WebPages.describe((WebView) view, out, indent);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), out, indent);
			}
		}
	}

	/**
	 * Whether the view is visible on the screen, or in a ScrollView's page or a list's row (a
	 * header too) that is on the screen, above or below what shows of it.
	 */
	private static boolean shown(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.getGlobalVisibleRect(new Rect())) {
			return true;
		}
		Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			View parent = (View) v.getParent();
			if (parent instanceof ScrollView || parent instanceof AdapterView) {
				return !rect.isEmpty() && shown(parent);
			}
			rect.offset(v.getLeft() - parent.getScrollX(), v.getTop() - parent.getScrollY());
			if (!rect.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
				return false;
			}
		}
		return false;
	}

	/** One view: id name, class, text or hint, image, checked and enabled state; null for a plain box. */
	private String line(View view) {
		String id = idName(view);
		StringBuilder line = new StringBuilder(id == null ? "" : id + " ");
		line.append(view.getClass().getSimpleName());
		boolean says = id != null;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				line.append(" \"").append(text).append('"');
				says = true;
			} else if (((TextView) view).getHint() != null) {
				line.append(" hint \"").append(((TextView) view).getHint()).append('"');
				says = true;
			}
		}
		if (image(view) != null && (id != null || view.isClickable())) {
			line.append(" [").append(image(view)).append(']');
			says = true;
		}
		if (view instanceof Checkable) {
			line.append(((Checkable) view).isChecked() ? " (checked)" : " (unchecked)");
		}
		if (!view.isEnabled()) {
			line.append(" (disabled)");
		}
		return says ? line.toString() : null;
	}

	/** The name of the image resource an ImageView shows, "picture" for one from elsewhere (the network), or null. */
	private static String image(View view) {
		Drawable drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
		if (drawable == null || drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null) {
			return null;
		}
		int res = shadowOf(drawable).getCreatedFromResId();
		return res > 0 ? view.getResources().getResourceEntryName(res) : "picture";
	}

	/** The list's rows that are laid out, each as its shown texts; its header and footer views as other views. */
	private void rows(AdapterView<?> list, StringBuilder out, String indent) {
		int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		int first = Math.max(headers, list.getFirstVisiblePosition());
		out.append(indent).append(idName(list) == null ? "" : idName(list) + " ")
				.append(list.getClass().getSimpleName()).append(count > headers ? " rows " + headers + "-"
						+ (count - 1) + ", showing " + first + "-" + list.getLastVisiblePosition() : " no rows").append('\n');
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position < headers || position >= count - footers) {
				describe(list.getChildAt(i), out, indent + "  ");
				continue;
			}
			List<String> texts = new ArrayList<>();
			texts(list.getChildAt(i), texts);
			out.append(indent).append("  row ").append(position).append(": ").append(String.join(" | ", texts)).append('\n');
		}
	}

	/** The texts a view shows, the images that take taps or come from the network, and each check box's id name and state. */
	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		String image = image(view);
		if (image != null && (view.isClickable() || image.equals("picture"))) {
			texts.add("[" + image + "]");
		}
		if (view instanceof Checkable) {
			texts.add((idName(view) == null ? "" : idName(view) + " ")
					+ (((Checkable) view).isChecked() ? "(checked)" : "(unchecked)"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Class<? extends Activity> activityClass(Intent intent) {
		return appClass(intent.getComponent().getClassName(), Activity.class);
	}

	private <T> Class<? extends T> appClass(String name, Class<T> kind) {
		try {
			return Class.forName(name, true, app.getClassLoader()).asSubclass(kind);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no " + kind.getSimpleName() + " " + name, e);
		}
	}

	/** Opens each activity the app has asked for since the last step, in order. */
	private void followStarts() {
		List<Intent> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			started.add(0, intent);
		}
		List<ShadowActivity.IntentForResult> forResult = new ArrayList<>();
		ShadowActivity any = stack.isEmpty() ? null : shadowOf(top());
		for (ShadowActivity.IntentForResult r; any != null && (r = any.getNextStartedActivityForResult()) != null;) {
			forResult.add(r);
		}
		for (Intent intent : started) {
			int requestCode = -1;
			for (ShadowActivity.IntentForResult r : forResult) {
				if (r.intent == intent || r.intent.filterEquals(intent)) {
					requestCode = r.requestCode;
				}
			}
			Activity requester = requester();
			if (intent.getComponent() == null) {
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
					event("the app asks another app to open: " + intent + (requestCode >= 0 ? ", for a result" : ""));
					request = requestCode >= 0 ? new Request(requester, requestCode, intent) : request;
					continue;
				}
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
			if (reopen(intent)) {
				continue;
			}
			start(intent);
			Screen screen = front();
			screen.requestCode = requestCode;
			screen.requester = requester;
		}
	}

	/**
	 * Brings back the open activity that the intent starts, as Android does: with
	 * FLAG_ACTIVITY_CLEAR_TOP or to a singleTask activity (the newest such one), or to a singleTop
	 * one in front. The screens above it close and it gets the intent (onNewIntent), except that
	 * CLEAR_TOP alone to a standard activity closes it too and opens it anew (false then, as when
	 * none is open).
	 */
	private boolean reopen(Intent intent) {
		ActivityInfo info;
		try {
			info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		int i = stack.size() - 1;
		while (i >= 0 && !stack.get(i).activity().getClass().getName().equals(info.name)) {
			i--;
		}
		boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
				|| info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
		boolean singleTop = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		if (i < 0 || !clearTop && !(singleTop && i == stack.size() - 1)) {
			return false;
		}
		for (int j = stack.size() - 1; j > i; j--) {
			stack.get(j).activity().finish(); // closed by closeFinished, which brings back the one below
		}
		Screen screen = stack.get(i);
		if (!singleTop) {
			screen.activity().finish();
			return false;
		}
		event("new intent to " + screen.activity().getClass().getSimpleName());
		if (screen.resumed) {
			screen.controller.pause().newIntent(intent).resume(); // the one in front gets it while paused
		} else {
			screen.controller.newIntent(intent);
		}
		return true;
	}

	/** The activity that asked for a result: the one that says it did, else the one in front. */
	private Activity requester() {
		for (Screen screen : stack) {
			for (Activity a : new Activity[] {screen.tabActivity(), screen.activity()}) {
				if (a != null && (boolean) ReflectionHelpers.getField(a, "mStartedActivity")) {
					ReflectionHelpers.setField(a, "mStartedActivity", false);
					return a;
				}
			}
		}
		return tab() != null ? tab() : top();
	}

	/** Closes finished activities; the one below the closed top comes back with its result. */
	private void closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.tabActivity() != null && screen.tabActivity().isFinishing()) {
				screen.activity().finish(); // a tab's screen finishes its TabActivity, as on a phone
			}
			if (!screen.activity().isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			pause(screen);
			stack.remove(i);
			event("close " + screen.activity().getClass().getSimpleName());
			if (wasTop && !stack.isEmpty() && !front().activity().isFinishing()) { // one closing too stays down
				Screen below = front();
				below.controller.restart();
				if (screen.requester != null && screen.requestCode >= 0) {
					ShadowActivity finished = shadowOf(screen.activity());
					shadowOf(screen.requester).callOnActivityResult(screen.requestCode,
							finished.getResultCode(), finished.getResultIntent());
				}
				below.controller.resume();
				below.resumed = true;
				if (below.tab != null) {
					below.tabs.get(below.tab).restart().resume();
				}
			}
			destroy(screen); // paused above already: the pause in it does nothing
		}
	}

	/** Ends the screen: pauses it when it is resumed, then stops and destroys its tabs and its activity. */
	private void destroy(Screen screen) {
		pause(screen);
		for (ActivityController<? extends Activity> tab : screen.tabs.values()) {
			tab.stop().destroy();
		}
		screen.controller.stop().destroy();
	}

	private void pause(Screen screen) {
		if (screen.resumed) {
			if (screen.tab != null) {
				screen.tabs.get(screen.tab).pause();
			}
			screen.controller.pause();
			screen.resumed = false;
		}
	}

	private void stopTab(Screen screen) {
		if (screen.tab != null) {
			screen.tabs.get(screen.tab).stop();
		}
	}

	/** Shows the TabActivity's current tab: its activity's window goes into the tab frame. */
	private void syncTab(Screen screen) {
		if (!(screen.activity() instanceof TabActivity) || screen.activity().isFinishing()) {
			return;
		}
		TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(((TabActivity) screen.activity()).getTabHost()))
				.getCurrentTabSpec();
		String tag = spec == null ? null : spec.getTag();
		if (tag == null || tag.equals(screen.tab)) {
			return;
		}
		FrameLayout frame = screen.activity().findViewById(android.R.id.tabcontent);
		if (screen.tab != null) {
			screen.tabs.get(screen.tab).pause();
			frame.removeView(screen.tabActivity().getWindow().getDecorView());
		}
		ActivityController<? extends Activity> controller = screen.tabs.get(tag);
		if (controller == null) {
			Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null);
			screen.tabs.put(tag, controller);
		}
		controller.resume();
		screen.tab = tag;
		frame.addView(controller.get().getWindow().getDecorView(),
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		event("tab " + tag + ": " + controller.get().getClass().getSimpleName());
	}

	/** Tells of toasts and dialogs that appeared since the last step. */
	private void reportNew() {
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			event("toast: " + text(toasts.get(toastsSeen)));
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			if (!(dialog instanceof ProgressDialog)) {
				List<String> texts = new ArrayList<>();
				texts(dialog.getWindow().getDecorView(), texts);
				event("dialog: " + String.join(" | ", texts));
			}
		}
	}

	private void event(String what) {
		if (events != null) {
			events.accept(what);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
