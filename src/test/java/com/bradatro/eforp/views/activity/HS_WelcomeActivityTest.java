/*
 * Robolectric tests of HS_WelcomeActivity's start-up login against the test server, in three
 * cases: success, an unreachable server, and a refused request. Each case checks what is saved in
 * PreferenceUtils and the toast shown. In every case the welcome screen still gives way to
 * HSMenuActivity within 3000 ms, so a failed login never blocks the app.
 */
package com.bradatro.eforp.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;

import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.hengsheng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HS_WelcomeActivityTest extends AppTestCase {

	@Test
	public void logsInAsAVisitorAndOpensTheMenuAfterItsDelay() {
		Activity welcome = start(HS_WelcomeActivity.class);

		assertTrue(PreferenceUtils.getHSUser().isTypeTourists());
		assertFalse(PreferenceUtils.getHSUser().isRemeberPassword());
		// The server's session cookie is kept by HttpUtil, which shows the visitor login reached
		// it.
		assertTrue(HttpUtil.getCookie(welcome).contains("HSSESSION="));
		// Right after start the welcome screen is still in front, so the menu opens only after a
		// delay, not at once.
		assertSame(welcome, top());
		assertTrue(waitFor(() -> top() instanceof HSMenuActivity, 3000));
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void anUnreachableServerShowsTheNetworkToastAndTheMenuStillOpens() {
		serverDown();
		start(HS_WelcomeActivity.class);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.networ_anomalies), toasts().get(0));
		// After a network failure no visitor account is recorded.
		assertFalse(PreferenceUtils.getHSUser().isTypeTourists());
		assertTrue(waitFor(() -> top() instanceof HSMenuActivity, 3000));
	}

	@Test
	public void aRefusedLoginShowsTheServersMessageSavesNoVisitorAndTheMenuStillOpens() {
		// With no device id the request carries none, and the server refuses it; the toast then
		// shows the server's own message text.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(null);
		start(HS_WelcomeActivity.class);

		assertEquals("缺少设备标识", lastToast());
		assertFalse(PreferenceUtils.getHSUser().isTypeTourists());
		assertTrue(waitFor(() -> top() instanceof HSMenuActivity, 3000));
	}
}
