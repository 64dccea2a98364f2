package com.evlerel.viki;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerel.stub.StandInServer;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.manager.UntilLogManager;
import com.evlerel.viki.service.BrowseService;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.SyncLog;

import org.apache.ftpserver.FtpServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
	}

	/**
	 * Depth-first, in child order: a row whose TextViews read "WIFI" and "40" gives "[WIFI][40]".
	 * A view that is both a TextView and a ViewGroup contributes its own text before its
	 * children's.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void launcherOpensTheSpeedTestAndStartsTheMonitoringService() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(NetSpeedTest.class.getName(), launch.getComponent().getClassName());
		assertTrue(app instanceof vikiApplication);
		Robolectric.buildActivity(NetSpeedTest.class, launch).setup();
		// Runs 1.3 seconds of real time so that any delayed start the activity posted has fired
		// before the started services are read.
		TestEnv.runLooper(1300);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EventLogService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void fullSpeedTestSavesItsResultAndHistoryListsIt() throws Exception {
		FtpServer ftp = TestEnv.startFtp(tmp.newFolder("ftp"));
		Locale locale = Locale.getDefault();
		// Runs under a locale whose decimal separator is a comma, and the finally block restores
		// the default for other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			NetSpeedTest activity = Robolectric.buildActivity(NetSpeedTest.class).setup().get();
			final TextView button = (TextView) activity.findViewById(R.id.ratetest);
			button.performClick();
			assertEquals("测试中", button.getText().toString());
			// The button returns to its idle label once the whole test ends. The wait is up to 60
			// seconds because the FTP server throttles each connection to 512 KB/s.
			assertTrue(TestEnv.until(() -> "开始测速".equals(button.getText().toString()), 60000));
		} finally {
			Locale.setDefault(locale);
			ftp.stop();
		}
		List<NetSpeedLog> logs = NetSpeedLogManager.getInstance(app).getAllLog();
		assertEquals(1, logs.size());
		NetSpeedLog log = logs.get(0);
		assertTrue(log.getMaxDownRate() > 0);
		assertTrue(log.getMaxUpRate() > 0);
		assertTrue(Integer.parseInt(log.getDelay()) > 0);
		assertEquals("WIFI", log.getNetType());
		List<String> services = new ArrayList<String>();
		Intent started;
		// Drains the queue of started services, since BrowseService need not be the first one.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.contains(BrowseService.class.getName()));

		Event_Detail_List history = Robolectric.buildActivity(Event_Detail_List.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		String row = texts(list.getAdapter().getView(0, null, list));
		// The row text is passed as the failure message, so a mismatch shows what was rendered.
		assertTrue(row, row.contains("WIFI") && row.contains(String.valueOf(log.getMaxDownRate())) && row.contains(log.getDelay()));
	}

	@Test
	public void downloadThreadsEachWriteTheirOwnRangeOfTheFile() throws Exception {
		File root = tmp.newFolder("ftp");
		FtpServer ftp = TestEnv.startFtp(root);
		// 300 KB of random bytes; the fixed seed 7 makes every run use the same content.
		byte[] data = new byte[300 * 1024];
		new Random(7).nextBytes(data);
		Files.write(new File(root, "r.bin").toPath(), data);
		try {
			// Three threads fetch parts of r.bin into one local file at a fixed path.
			new MultiThreadFtp(new Handler(Looper.getMainLooper()), "127.0.0.1", String.valueOf(TestEnv.FTP_PORT),
					"demo_user", "<FTP_PASSWORD>", 10000, 10000, app).downLoadFile(true, "r.bin", "", "", 3);
		} finally {
			ftp.stop();
		}
		byte[] got = Files.readAllBytes(new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/2.rar").toPath());
		// Arrays.copyOf pads with zeros if the file came back shorter, so a short download still
		// fails the comparison.
		assertArrayEquals(data, Arrays.copyOf(got, data.length));
	}

	@Test
	public void pingWithoutAnAnswerReportsAnEmptyDelayAndEndsThePhase() throws Exception {
		final List<Integer> what = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				what.add(msg.what);
			}
		};
		// A non-empty starting value lets the test see the failed ping clear it.
		vikiApplication.pingDelay = "12";
		// ".invalid" is a reserved name that never resolves, so no reply arrives.
		new TaskPing(handler, app).exePing("no-such-host.invalid", 32);
		TestEnv.runLooper(50);
		assertEquals("", vikiApplication.pingDelay);
		// Exactly one message, with what equal to 5, reaches the handler.
		assertEquals("[5]", what.toString());
	}

	@Test
	public void refusesWithoutNetworkAndWhenTheConfigSwitchesTheTestOff() throws Exception {
		TestEnv.setNetwork(ConnectivityManager.TYPE_WIFI, false);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310260000000001");
		// Cleared so the provider name from an earlier test's SIM is not reused.
		PhoneUtils.ProvidersName = null;
		NetSpeedTest activity = Robolectric.buildActivity(NetSpeedTest.class).setup().get();
		TextView status = (TextView) activity.findViewById(R.id.tv_sel);
		activity.findViewById(R.id.ratetest).performClick();
		assertEquals("当前没有可用的网络连接", status.getText().toString());

		// The singletons are cleared between the two halves, so the second activity reads the
		// saved config afresh.
		TestEnv.reset();
		TestEnv.setNetwork(ConnectivityManager.TYPE_WIFI, true);
		SyncLog config = SyncLogManager.getInstance(app).LoadCurrentConfig();
		config.setServerpower(false);
		SyncLogManager.getInstance(app).SaveSyncLog(config);
		activity = Robolectric.buildActivity(NetSpeedTest.class).setup().get();
		status = (TextView) activity.findViewById(R.id.tv_sel);
		activity.findViewById(R.id.ratetest).performClick();
		assertEquals("测速服务暂时关闭，请稍后再试。", status.getText().toString());
		// After this refusal the button must still accept clicks.
		assertTrue(activity.findViewById(R.id.ratetest).isClickable());
	}

	@Test
	public void historyListsNewestFirstIsClearedAndShowsItsEmptyState() throws Exception {
		// 3G is saved first and 4G second, so a newest-first list puts the 4G row at the top.
		for (String type : new String[] { "3G", "4G" }) {
			NetSpeedLog log = new NetSpeedLog();
			log.setNetType(type);
			log.setDelay("40");
			NetSpeedLogManager.getInstance(app).SaveSyncLog(log);
		}
		Event_Detail_List history = Robolectric.buildActivity(Event_Detail_List.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("[4G]"));
		ViewGroup bar = (ViewGroup) history.findViewById(R.id.botton_bar);
		TextView clear = (TextView) bar.getChildAt(0);
		assertEquals("清空历史(2条)", clear.getText().toString());
		clear.performClick();
		TestEnv.runLooper(50);
		assertEquals(0, NetSpeedLogManager.getInstance(app).getAllLog().size());
		assertEquals(0, ((ListView) history.findViewById(R.id.listview)).getAdapter().getCount());
		assertTrue(texts(history.findViewById(R.id.text1)).contains("暂无测速记录"));
	}

	@Test
	public void browseServiceTimesTheWebPageOfThePingHost() throws Exception {
		StandInServer server = TestEnv.startServer(tmp.newFolder("www"), tmp.newFolder("ftp"));
		try {
			Robolectric.buildService(BrowseService.class).create().startCommand(0, 1);
			assertTrue(TestEnv.until(() -> httpRecord() != null, 5000));
		} finally {
			server.stop();
		}
		// The record is comma-separated. Field 2 must equal the UTF-8 byte length of the
		// index.html that startServer writes.
		String[] fields = httpRecord().getValue().split(",");
		assertEquals(String.valueOf("<html><body>中国联通</body></html>".getBytes("UTF-8").length), fields[2]);
		assertNotNull(fields[10]);
	}

	/**
	 * Returns the first stored measurement whose value ends with the HTTP test's tag, or null when
	 * there is none yet.
	 */
	private CmpMeasLog httpRecord() {
		for (CmpMeasLog log : UntilLogManager.getInstance(app).getFtpRateAll()) {
			if (log.getValue().endsWith("com.evlerel.viki.http,HTTP测速")) {
				return log;
			}
		}
		return null;
	}
}
