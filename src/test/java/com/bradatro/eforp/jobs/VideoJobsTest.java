/*
 * Tests the video SDK pieces and the two demo screens under Robolectric. startCde starts the
 * shared CdeManager with a listener that writes each callback into heard, and the @After method
 * stops it so no started CDE outlives its test. auth runs AuthManager.requestAuth and returns the
 * ControlListener events as text, and statuses reads the player demo's log lines. The demo tests
 * reach the players in the screen's fields through ReflectionHelpers and poll with waitFor or
 * advance time with device.run. Live IDs follow the seeded server data: 205 on air, 201 not
 * started, 203 ended.
 */
package com.bradatro.eforp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.net.Uri;

import com.braroto.sdk.LeCloud;
import com.braroto.sdk.base.task.SilentTask;
import com.braroto.sdk.base.task.TaskEngine;
import com.braroto.sdk.bi.StatsSink;
import com.braroto.sdk.bi.util.StatsUtils;
import com.braroto.sdk.play.auth.AuthManager;
import com.braroto.sdk.play.cde.CDECallback;
import com.braroto.sdk.play.cde.CdeManager;
import com.braroto.sdk.play.control.PlayController;
import com.braroto.sdk.play.entity.Stream;
import com.braroto.sdk.play.listener.ControlListener;
import com.bradatro.eforp.AppTestCase;
import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.HS_CourseDetailsActivity;
import com.bradatro.eforp.views.activity.demoActivity;
import com.eldanex.player.StreamingPlayer2;
import com.eldanex.playerdemo.StreamVideoActivity2;
import com.ellavio.lib.LiveView;
import com.letv.player.BasePlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The video SDK (CDE, play URLs, live auth, tasks) and the player and live demo screens. */
public class VideoJobsTest extends AppTestCase {

	/** A live stream's schedule URL on the gslb host, as the SDK is handed it. */
	private static String key(String liveId) {
		// The stream ID goes in the query with tss=ios; the mp4 form of the request swaps that for
		// tss=no, as the expected URLs show.
		return "http://live.gslb.video.example/gslb?stream_id=" + liveId + "&tss=ios";
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Callback results in arrival order: "ready", a play URL, or "failed" or "init failed" with
	 * the error code.
	 */
	private final List<String> heard = new ArrayList<>();
	private CdeManager cde;

	/** Starts the CDE as LeCloud.init does, with a listener that notes what it hears. */
	private CdeManager startCde() {
		cde = CdeManager.getInstance(app);
		// The listener is added before start, so the init callback becomes the first entry in
		// heard.
		cde.addListener(new CDECallback() {
			public void getUrlFailed(int errorCode) {
				heard.add("failed " + errorCode);
			}

			public void onCDEInitFailed(int errorCode) {
				heard.add("init failed " + errorCode);
			}

			public void getUrlSuceeful(String url) {
				heard.add(url);
			}

			public void onCDEInitSuceeful() {
				heard.add("ready");
			}
		});
		cde.start();
		waitForNetwork();
		return cde;
	}

	@After
	public void stopCde() {
		// Only tests that called startCde have a CDE to stop.
		if (cde != null) {
			cde.stop();
		}
	}

	/** The live auth of liveId, as the events its listener heard. */
	private List<String> auth(String liveId, HashMap<String, Object> streams) {
		List<String> events = new ArrayList<>();
		// Each event becomes its code followed by its deep-printed values, for example "90 [0,
		// [1]]".
		ControlListener listener = (event, values) -> events.add(event + " " + Arrays.deepToString(values));
		// streams is passed in so the auth can fill it with the live's streams when it succeeds.
		AuthManager.requestAuth(app, new PlayController(app, listener), liveId, true, listener, new StatsSink(), streams);
		waitForNetwork();
		return events;
	}

	/** The statuses the player demo heard from its players, in order. */
	private static List<String> statuses() {
		List<String> statuses = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StreamVideoActivity2")) {
			// Keeps only what follows "status:" in each line the demo logs under its tag.
			statuses.add(item.msg.replaceAll(".*status:", ""));
		}
		return statuses;
	}

	@Test
	public void aCourseScreenStartsTheCdeAndStopsItWhenLeft() {
		start(HSMenuActivity.class);
		click("radio_button1");
		click("HS_Image");
		// Opening the fourth on-demand course's details starts the CDE; leaving the screen must
		// stop it and clear its static instance.
		pick(4, null);
		assertTrue(top() instanceof HS_CourseDetailsActivity);
		assertTrue("the CDE did not say it is ready", LeCloud.isInitCDE);

		back();
		assertFalse(top() instanceof HS_CourseDetailsActivity);
		assertFalse(LeCloud.isInitCDE);
		assertNull(ReflectionHelpers.getStaticField(CdeManager.class, "instance")); // stopped and let go
	}

	@Test
	public void aKeyGetsItsPlayUrlFromTheLocalCdeOrTheScheduleServer() {
		startCde();
		// The uuid is appended to every key sent to the local CDE.
		String uuid = StatsUtils.getUuid(app);
		// With the second flag true the URL comes from the local proxy; the third flag true keeps
		// tss=ios and clears useMp4Url, while false rewrites it to tss=no, adds mediatype=mp4 and
		// sets useMp4Url.
		cde.requestPlayUrl(key("205"), true, true, "1");
		assertFalse(CdeManager.useMp4Url);
		cde.requestPlayUrl(key("205"), true, false, "1");
		assertTrue(CdeManager.useMp4Url);
		// With the second flag false, live 202 resolves through the schedule server to its m3u8
		// URL.
		cde.requestPlayUrl(key("202"), false, true, "");
		waitForNetwork();

		// The local proxy's URL carries the encoded key as its url parameter.
		String local = "http://127.0.0.1:6990/play?url=";
		assertEquals(List.of("ready", local + Uri.encode(key("205") + "&uuid=" + uuid),
				local + Uri.encode(key("205").replace("tss=ios", "tss=no") + "&uuid=" + uuid) + "&mediatype=mp4",
				server.url() + "/live/202.m3u8"), heard);
	}

	@Test
	public void aPlayUrlFailsWithoutAKeyOrForAStreamNotOnAirOrWithoutTheServer() {
		startCde();
		// A null key fails at once with code 0; a live not yet on air and an unreachable server
		// both fail with 542.
		cde.requestPlayUrl(null, true, true, "");
		cde.requestPlayUrl(key("201"), false, true, ""); // not started yet
		waitForNetwork();
		serverDown();
		cde.requestPlayUrl(key("205"), false, true, "");
		waitForNetwork();
		assertEquals(List.of("ready", "failed 0", "failed 542", "failed 542"), heard);
	}

	@Test
	public void theLiveAuthGivesTheStreamsOfALiveOnAir() {
		HashMap<String, Object> streams = new HashMap<>();
		// A live on air gives event 90 with 0 and its stream list, and fills streams with a rate
		// type "1" stream under key "1".
		assertEquals(List.of("90 [0, [1]]"), auth("205", streams));
		assertEquals("1", ((Stream) streams.get("1")).getRateType());
	}

	@Test
	public void theLiveAuthTellsWhyALiveCannotPlay() {
		HashMap<String, Object> streams = new HashMap<>();
		// Each refusal is event 90 with -1, then event 97 with the reason code.
		assertEquals(List.of("90 [-1]", "97 [505]"), auth("201", streams)); // not started
		assertEquals(List.of("90 [-1]", "97 [506]"), auth("203", streams)); // ended
		assertEquals(List.of("90 [-1]", "97 [503]"), auth("999", streams)); // no such live
		// The signatures are emptied through the Robolectric shadow of the package manager.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[0];
		assertEquals(List.of("90 [-1]", "97 [504]"), auth("205", streams)); // an unsigned app has no key
		serverDown();
		// With the server down only the failure event arrives, and streams stays empty because
		// none of these auths succeeded.
		assertEquals(List.of("90 [-1]"), auth("205", streams));
		assertTrue(streams.isEmpty());
	}

	@Test
	public void theTaskEngineRunsTasksInTheBackgroundAndSkipsCancelledOnes() throws InterruptedException {
		List<String> ran = new ArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		TaskEngine.getInstance().execute(new SilentTask() {
			{
				// The flag is set in the instance initializer, before execute, so this task's
				// doWork must never run.
				cancelled = true;
			}

			public void doWork() {
				ran.add("cancelled");
			}
		});
		// This task throws, and the engine must still run the task after it.
		TaskEngine.getInstance().execute(new SilentTask() {
			public void doWork() {
				throw new IllegalStateException("a failing task");
			}
		});
		TaskEngine.getInstance().execute(new SilentTask() {
			public void doWork() {
				ran.add(Thread.currentThread().getName());
				done.countDown();
			}
		});
		// Only the third task adds to ran, so a size of 1 shows the cancelled one was skipped, and
		// its thread name shows it ran on an engine worker.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(1, ran.size());
		assertTrue(ran.get(0).startsWith("TaskEngine #"));
	}

	@Test
	public void theLocalPlayerPlaysOnWhenStartedWhilePlayingAndAgainAfterStop() {
		StreamVideoActivity2 screen = start(StreamVideoActivity2.class);
		BasePlayer[] local = new BasePlayer[1];
		// letvPlayer is read by reflection until it exists and plays, for up to 5 seconds.
		assertTrue(waitFor(() -> (local[0] = ReflectionHelpers.getField(screen, "letvPlayer")) != null
				&& local[0].isPlaying(), 5000));
		// Start while playing must keep it playing; after a stop, start must bring it back within
		// the wait.
		click("btn_local_start");
		assertTrue(local[0].isPlaying());
		click("btn_local_stop");
		click("btn_local_start");
		assertTrue("the local player did not play again", waitFor(() -> local[0].isPlaying(), 5000));
	}

	@Test
	public void thePlayerDemoPlaysOnItsSurfaceAndItsButtonsDriveBothPlayers() {
		StreamVideoActivity2 screen = start(StreamVideoActivity2.class);
		BasePlayer[] local = new BasePlayer[1];
		assertTrue("the local player did not play", waitFor(() -> (local[0] = ReflectionHelpers.getField(screen, "letvPlayer")) != null
				&& local[0].isPlaying(), 5000));
		// The demo logs these player statuses, in this order, while its local player starts.
		assertEquals(List.of("2", "3", "5", "14", "8"), statuses());
		click("btn_local_pause");
		assertFalse(local[0].isPlaying());
		click("btn_local_start");
		assertTrue(local[0].isPlaying());
		click("btn_local_stop");
		assertFalse(local[0].isPlaying());

		click("btn_enable_video_false"); // no streaming player yet: nothing happens
		click("btn_enable_video_create");
		StreamingPlayer2 player = ReflectionHelpers.getField(screen, "player");
		assertTrue(player.isPlaying());
		click("btn_enable_video_justStop");
		assertFalse(player.isPlaying());
		// Restart replaces the streaming player; device.run(900) advances time so the new instance
		// is in the field before it is read.
		click("btn_enable_video_restart");
		device.run(900);
		StreamingPlayer2 restarted = ReflectionHelpers.getField(screen, "player");
		assertNotSame(player, restarted);
		assertTrue(restarted.isPlaying());
		click("btn_enable_video_stopPlayer");
		assertFalse(restarted.isPlaying());
	}

	@Test
	public void aSecondCreateStopsTheFirstStreamingPlayer() {
		StreamVideoActivity2 screen = start(StreamVideoActivity2.class);
		click("btn_enable_video_create");
		StreamingPlayer2 first = ReflectionHelpers.getField(screen, "player");
		// A second create must stop the first player and leave the new one playing in the field.
		click("btn_enable_video_create");
		assertFalse(first.isPlaying());
		assertTrue(((StreamingPlayer2) ReflectionHelpers.getField(screen, "player")).isPlaying());
	}

	@Test
	public void theLiveDemoShowsTheRoomsPictureAndStopsIt() {
		start(demoActivity.class);
		LiveView picture = view("liveView");
		click("停止"); // not started: nothing to stop
		click("播放");
		// showsPicture is polled for up to 10 seconds, both the first time and after a stop.
		assertTrue("no picture", waitFor(() -> showsPicture(picture), 10000));
		click("停止");
		assertFalse(showsPicture(picture));
		click("播放"); // again
		assertTrue("no picture", waitFor(() -> showsPicture(picture), 10000));
	}

	@Test
	public void thePlayerDemosStreamingButtonsDoNothingBeforeCreate() {
		StreamVideoActivity2 screen = start(StreamVideoActivity2.class);
		// None of these buttons may create a player: after 900 ms of run time the field is still
		// null, so no delayed restart made one.
		for (String button : new String[] { "btn_enable_video_justStop", "btn_enable_video_release",
				"btn_enable_video_restart", "btn_enable_video_stopRender", "btn_enable_video_stopPlayer" }) {
			click(button);
		}
		device.run(900);
		assertNull(ReflectionHelpers.getField(screen, "player"));
	}
}
