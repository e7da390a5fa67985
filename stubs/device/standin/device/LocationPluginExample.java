// An example of a Cordova host's part: the app's Cordova host activity loads the location plug-in (BaiduLocation) and BaiduLon under Robolectric and prints what they report from the location device's settings (-Dlocation.latitude= : no fix).
package standin.device;

import android.content.Intent;
import android.widget.TextView;

import com.bradatro.eforp.views.activity.LianJieActivity;

import java.io.PrintStream;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.location.BaiduLocation;
import org.apache.cordova.location.BaiduLon;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LocationPluginExample {

	private int calls;
	private int results;

	public static void main(String[] args) {
		Start.run(LocationPluginExample.class);
	}

	@Test
	public void run() throws Exception {
		PrintStream out = Start.screen();
		BackendServer server = BackendServer.start(0); // the reverse geocoder of a satellite fix
		Device device = new Device(server.url(), "860000000000001");
		device.events = event -> out.println("* " + event);
		LianJieActivity host = (LianJieActivity) device.start(
				new Intent(RuntimeEnvironment.getApplication(), LianJieActivity.class).putExtra("url", "about:blank"));

		// The host's part: the plug-in gets the host, and each call a callback to the host's web view.
		CordovaPlugin plugin = new BaiduLocation();
		plugin.cordova = host;
		for (String action : new String[] { "action_location", "action_imei" }) {
			execute(plugin, action, "[{\"type\":0}]", host, out);
			if (!device.waitFor(() -> results == calls, 10000)) {
				out.println("  nothing back in 10 s");
			}
		}
		execute(plugin, "action_location", "[{\"type\":1}]", host, out);
		device.run(5000); // the dialog (printed as it opens) lists the fixes; the user picks the phone network's, else cancels
		device.click("Min_Dingwei_Relative_Mobile");
		device.click("Min_Dingwei_Button_TiJiao");
		device.tick();
		if (results < calls) {
			device.click("Min_Dingwei_Button_Quxiao");
		}

		// BaiduLon, as the dynamic screen uses it: it shows the place in a text view and keeps the fix.
		TextView shown = new TextView(host);
		BaiduLon.mLocationResult = shown;
		BaiduLon lon = new BaiduLon();
		lon.cordova = host;
		lon.reLocation();
		device.waitFor(() -> shown.length() > 0, 10000);
		out.println("BaiduLon: \"" + shown.getText() + "\" " + Arrays.toString(BaiduLon.mLocation));
		device.close();
		server.stop();
	}

	/** Calls the plug-in as the page asks it, with a callback that prints what comes back before the web view gets it. */
	private void execute(CordovaPlugin plugin, String action, String args, LianJieActivity host, PrintStream out) throws Exception {
		CallbackContext page = new CallbackContext("BaiduLocation" + ++calls, host.getWebView()) {
			@Override
			public void sendPluginResult(PluginResult result) {
				results++;
				out.println("  back: " + result.getStatus() + " " + result.getMessage());
				super.sendPluginResult(result);
			}
		};
		out.println("execute(" + action + ", " + args + ") = " + plugin.execute(action, new JSONArray(args), page));
	}
}
