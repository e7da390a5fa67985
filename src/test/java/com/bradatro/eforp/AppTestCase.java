package com.bradatro.eforp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradatro.eforp.service.http.HttpServer;
import com.bradatro.eforp.views.activity.HS_LoginActivity;
import com.bradatro.eforp.views.activity.HS_ShoppingCartActivity;
import com.bradatro.eforp.views.activity.MainActivity;
import com.ellavio.lib.LiveView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.device.Device;
import standin.server.BackendServer;

/**
 * Base of the job tests: each test gets a fresh backend stand-in on a free port, the app pointed
 * at it, a device id, and a device that follows the activities the app starts (a TabActivity's
 * current tab included) and its services. Views are found by id name (or text) in the front window.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String DEVICE_ID = "860000000000001";

	protected BackendServer server;
	protected Device device;
	private boolean serverDown;

	@Before
	public void startDevice() throws IOException {
		freshProcess();
		server = BackendServer.start(0);
		device = new Device(server.url(), DEVICE_ID);
	}

	@After
	public void stopDevice() {
		device.waitQuiet(30000); // no answer of this test reaches the next one
		device.close();
		if (!serverDown) {
			server.stop();
		}
	}

	/** The app's statics as a new process has them, where an earlier test in this sandbox left them otherwise. */
	private static void freshProcess() {
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ReflectionHelpers.setStaticField(HttpServer.class, "numTCP", 0);
		ReflectionHelpers.setStaticField(HttpServer.class, "numAdd", 0);
		// the cart's static state
		HS_ShoppingCartActivity.payType = true;
		HS_ShoppingCartActivity.generations01 = true;
		HS_ShoppingCartActivity.generations02 = true;
	}

	/** Stops the server, so that the app finds it unreachable. */
	protected void serverDown() {
		server.stop();
		serverDown = true;
	}

	/** Opens the activity as the launcher would and waits until the network is quiet. */
	protected <T extends Activity> T start(Class<T> activity) {
		return start(new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		Activity activity = device.start(intent);
		waitForNetwork();
		return (T) activity;
	}

	/** Runs the main looper while Volley answers, until no request is left and nothing is due. */
	protected void waitForNetwork() {
		assertTrue("the network did not go quiet", device.waitQuiet(30000));
	}

	/** Runs the main looper until the condition holds (true) or timeoutMs passes (false). */
	protected boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		return device.waitFor(condition, timeoutMs);
	}

	/** The activity in front (the app's started activities are followed), or null once it closed. */
	protected Activity top() {
		return device.top();
	}

	/** The current tab's activity when a TabActivity is in front. */
	protected Activity tab() {
		return device.tab();
	}

	/** The shown view in the front window (popup, dialog, else the activity with its tab) by id name or text. */
	@SuppressWarnings("unchecked")
	protected <V extends View> V view(String idOrText) {
		return (V) device.find(idOrText);
	}

	/** The text of the shown TextView with this id name or text. */
	protected String text(String idOrText) {
		return ((TextView) view(idOrText)).getText().toString();
	}

	/** Taps the view (it must be shown and enabled), then waits until the network is quiet. */
	protected void click(String idOrText) {
		assertTrue("no enabled view " + idOrText, device.click(idOrText));
		waitForNetwork();
	}

	/** Types text into the field with this id name. */
	protected void type(String id, String text) {
		assertTrue("no enabled field " + id, device.type(id, text));
	}

	/** Taps row (a position in the adapter, headers counted) of the list with this id name (null: the first list), then waits. */
	protected void pick(int row, String listId) {
		assertTrue("no row " + row, device.pick(row, listId));
		waitForNetwork();
	}

	/** Pulls the list with this id name (or inside the view with it, as a PullDownView's list; null: the first list) down from its top and lets go, then waits. */
	protected void pull(String listId) {
		assertTrue("no list " + listId, device.pull(listId));
		waitForNetwork();
	}

	/** The back key (closes a popup or cancels a dialog first), then waits. */
	protected void back() {
		device.back();
		waitForNetwork();
	}

	/** The texts of the toasts shown so far, oldest first. */
	protected List<String> toasts() {
		return device.toasts();
	}

	protected String lastToast() {
		List<String> toasts = toasts();
		return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
	}

	/** Fills the login screen in front with the account and password and taps login. */
	protected void logIn(String account, String password) {
		type("Login_Edit_Name", account);
		type("Login_Edit_Psd", password);
		click("btn_login");
	}

	/** Opens the login screen and logs in there. */
	protected void signIn(String account, String password) {
		start(HS_LoginActivity.class);
		logIn(account, password);
	}

	/**
	 * Signs in, opens the enterprise main screen, taps its bottom bar's tab (null: stays on the page
	 * it opens on) and gives that page, the fragment of this class.
	 */
	protected View openMainPage(String account, String password, String tab, Class<? extends Fragment> page) {
		signIn(account, password);
		MainActivity main = start(MainActivity.class);
		if (tab != null) {
			((View) view(tab).getParent()).performClick();
			waitForNetwork();
		}
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return fragment.getView();
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** The text of the view textId in each data row of the list (its header and footer rows left out), in order. */
	protected static List<String> rowTexts(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The first row of the backend's table whose field holds the value as text (Store.find), or null; read under the store's lock, as Store asks. */
	protected JsonObject record(String table, String field, String value) {
		synchronized (server.store) {
			return server.store.find(table, field, value);
		}
	}

	/** The last row of the backend's table, read under the store's lock, as Store asks. */
	protected JsonObject last(String table) {
		synchronized (server.store) {
			JsonArray rows = server.store.table(table);
			return rows.get(rows.size() - 1).getAsJsonObject();
		}
	}

	/** The live view shows a picture, not the empty one (a drawable without a bitmap) that Live sets before the first arrives. */
	protected static boolean showsPicture(LiveView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
	}

	/** Writes a blank PNG picture of this size under this name in the app's files folder. */
	protected static File blankPicture(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
