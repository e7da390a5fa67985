package com.bradatro.eforp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.bradatro.eforp.service.http.HttpServer;

import java.io.IOException;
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
}
