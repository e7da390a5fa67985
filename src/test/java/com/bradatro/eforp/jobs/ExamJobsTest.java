package com.bradatro.eforp.jobs;

import android.content.Intent;

import com.bradatro.eforp.view.HSMenuActivity;
import com.bradatro.eforp.views.activity.HS_LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.device.Device;
import standin.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {
	BackendServer server;
	Device device;

	@Before
	public void up() throws Exception {
		server = BackendServer.start(0);
		device = new Device(server.url(), "860000000000001");
		device.events = e -> System.out.println("* " + e);
	}

	@After
	public void down() {
		device.close();
		server.stop();
	}

	void step(String what) {
		device.waitQuiet(10000);
		System.out.println(">>> " + what + "\n" + device.screen());
	}

	android.view.View q(int page, int option) {
		android.support.v4.view.ViewPager vp = device.top().findViewById(com.bradatro.hengsheng.R.id.HS_Measurement_Viewpager);
		com.bradatro.eforp.views.custom.HS_RadioGroup g = (com.bradatro.eforp.views.custom.HS_RadioGroup) vp.findViewById(page);
		return g.findRadioButton(g.getChildAt(option));
	}

	@Test
	public void explore() {
		device.start(new Intent(RuntimeEnvironment.getApplication(), HS_LoginActivity.class));
		device.type("Login_Edit_Name", "13800000001");
		device.type("Login_Edit_Psd", "123456");
		device.click("btn_login");
		step("after login");
		device.start(new Intent(RuntimeEnvironment.getApplication(), com.bradatro.eforp.views.activity.HS_MeasurementActivity.class).putExtra("ID", "102"));
		step("course questions");
		q(0, 0).performClick();
		device.click("提交");
		step("course submitted");
		device.run(1500);
		step("flipped");
		device.click("重测");
		device.run(1500);
		step("score reset");
		device.click("完成");
		step("done");
		device.start(new Intent(RuntimeEnvironment.getApplication(), com.bradatro.eforp.views.activity.HS_CourseTestActivity.class).putExtra("ID", "101"));
		step("course test");
		device.click("提交");
		step("none");
		android.widget.ListView lv = device.top().findViewById(com.bradatro.hengsheng.R.id.hs_questionbank_listView);
		((android.view.ViewGroup) lv.getChildAt(0).findViewById(com.bradatro.hengsheng.R.id.hs_qbi_option_layout)).getChildAt(1).performClick();
		((android.view.ViewGroup) lv.getChildAt(1).findViewById(com.bradatro.hengsheng.R.id.hs_qbi_option_layout)).getChildAt(0).performClick();
		step("answered");
		device.click("提交");
		device.run(1500);
		step("score");
		device.click("重测");
		device.run(1500);
		step("again");
		System.out.println(server.store.table("examResults"));
	}
}
