// An example of a caller's part of the video SDK (com.braroto.sdk): starts it as LeCloud.init does, asks the live auth for a live of the seed and the schedule server for its play URL, on the backend stand-in, and prints each result and error code; then the same for a live id the seed has not.
package standin.device;

import android.app.Application;

import com.braroto.sdk.LeCloud;
import com.braroto.sdk.bi.StatsSink;
import com.braroto.sdk.play.auth.AuthManager;
import com.braroto.sdk.play.cde.CDECallback;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.listener.ControlListener;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoSdkExample {

	public static void main(String[] args) {
		Start.run(VideoSdkExample.class);
	}

	@Test
	public void run() throws Exception {
		PrintStream out = Start.screen();
		BackendServer server = BackendServer.start(0);
		Device device = new Device(server.url(), "860000000000001"); // points the live auth and the schedule server at it
		Application app = RuntimeEnvironment.getApplication();

		// The caller's part.
		LeCloud.init(app);
		LeCloud.getCDEHelper().addListener(new CDECallback() {
			public void onCDEInitSuceeful() {
				out.println("CDE ready");
			}

			public void onCDEInitFailed(int errorCode) {
				out.println("CDE failed: error " + errorCode);
			}

			public void getUrlSuceeful(String url) {
				out.println("  play URL: " + url);
			}

			public void getUrlFailed(int errorCode) {
				out.println("  no play URL: error " + errorCode);
			}
		});
		device.waitQuiet(30000);
		// event 90: the auth's result (0 with the rate types, or -1); 97: why the live cannot play
		ControlListener listener = (event, values) -> out.println("  auth event " + event + " " + Arrays.deepToString(values));
		for (String liveId : new String[] { "205", "999" }) {
			out.println("live " + liveId + ":");
			HashMap<String, Object> streams = new HashMap<>();
			AuthManager.requestAuth(app, new PlayController(app, listener), liveId, true, listener, new StatsSink(), streams);
			device.waitQuiet(30000);
			out.println("  streams: " + streams);
			LeCloud.getCDEHelper().requestPlayUrl("http://live.gslb.video.example/gslb?stream_id=" + liveId + "&tss=ios", false, true, "");
			device.waitQuiet(30000);
		}
		LeCloud.destory();
		device.close();
		server.stop();
	}
}
