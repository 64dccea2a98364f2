package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.bravilor.net.SyncConfigThread;
import com.bravilor.net.serverLoginThread;
import com.evlerel.stub.StandInServer;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.LogUploadThread;
import com.evlerel.task.log.ZipControl;
import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.service.EventLogService;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private File www, ftpRoot;
	private StandInServer server;
	private ServiceController<EventLogService> service;

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
		www = tmp.newFolder("www");
		ftpRoot = tmp.newFolder("ftp");
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Replaces only the first "key":number pair, sign included; for example "file_size":50 becomes
	 * "file_size":77. A missing key leaves the file unchanged. server.json must already exist, or
	 * readAllBytes throws.
	 */
	private void setParam(String key, int value) throws Exception {
		File config = new File(www, "server.json");
		String json = new String(Files.readAllBytes(config.toPath()), "UTF-8");
		TestEnv.write(config, json.replaceFirst("\"" + key + "\":-?\\d+", "\"" + key + "\":" + value));
	}

	@Test
	public void configSyncStoresTheServersValuesAndTheServiceSeesAChange() throws Exception {
		server = TestEnv.startServer(www, ftpRoot);
		setParam("file_size", 77);
		service = Robolectric.buildService(EventLogService.class).create();
		// The service syncs on its own worker, so the test waits until the stored log size shows
		// 77.
		assertTrue(TestEnv.until(() -> SyncLogManager.getInstance(app).LoadCurrentConfig().getLogmaxsize() == 77, 8000));
		assertTrue(vikiApplication.isServerRunning());
		setParam("allowed", 0);
		// run() is called directly, so this sync finishes on the test thread before the next line
		// runs.
		new SyncConfigThread(app).run();
		TestEnv.runLooper(50);
		assertFalse(SyncLogManager.getInstance(app).synccofing.isServerpower());
		assertFalse(vikiApplication.isServerRunning());
	}

	@Test
	public void anUnreachableDirectoryLeavesTheConfigAsItWas() throws Exception {
		// No server is listening yet, so this sync fails and the defaults must survive: a log size
		// of 50 and the server switched on.
		new SyncConfigThread(app).run();
		assertEquals(50, SyncLogManager.getInstance(app).LoadCurrentConfig().getLogmaxsize());
		assertTrue(SyncLogManager.getInstance(app).synccofing.isServerpower());
		CUntil.init(app);
		assertEquals("127.0.0.1", CUntil.settingInfo.getFtpAddress());

		server = TestEnv.startServer(www, ftpRoot);
		File config = new File(www, "server.json");
		TestEnv.write(config, new String(Files.readAllBytes(config.toPath()), "UTF-8").replace("127.0.0.1", "127.0.0.2"));
		new SyncConfigThread(app).run();
		assertEquals(Long.valueOf(1L), SyncLogManager.getInstance(app).LoadCurrentConfig().getSyncTime());
	}

	@Test
	public void aConfigFileWithAShortLineAndABadPortStillLoadsTheRest() throws Exception {
		// Entry 101 has no value and entry 102 has a port that is not a number. The user from
		// entry 103 must still be read.
		TestEnv.write(new File(Environment.getExternalStorageDirectory(), "BRAVILOR/VIKI/CONFIG/Berry.ccd"),
				"101;ip\n102;port;x\n103;user;u1\n");
		CUntil.init(app);
		assertEquals("u1", CUntil.settingInfo.getFtpUser());
	}

	@Test
	public void registrationOfAValidAndOfARefusedUser() throws Exception {
		server = TestEnv.startServer(www, ftpRoot);
		final List<Boolean> valid = new ArrayList<Boolean>();
		// Collects each registration result in arrival order, ignoring broadcasts on this action
		// that carry no isValide extra.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.hasExtra("isValide")) {
					valid.add(intent.getBooleanExtra("isValide", false));
				}
			}
		}, new IntentFilter("b0753e4b3fa4485ca53d5cc96f84e633"));
		new serverLoginThread("13800000001", TestEnv.IMEI, app, "phone", 0, "", "1.0").run();
		TestEnv.runLooper(50);
		assertEquals("13800000001", PhoneUtils.getRegUserName(app));
		assertEquals("1.0", PhoneUtils.getRegVersion(app));
		assertEquals("[true]", valid.toString());

		// The phone now reports a different device id. The second login is refused, and the stored
		// version falls back to "0".
		org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000002");
		new serverLoginThread("13800000001", "860000000000002", app, "phone", 0, "", "1.0").run();
		TestEnv.runLooper(50);
		assertEquals("0", PhoneUtils.getRegVersion(app));
		assertEquals("[true, false]", valid.toString());
	}

	@Test
	public void logFolderIsZippedAndUploadedOnceThenSkippedByItsMd5() throws Exception {
		server = TestEnv.startServer(www, ftpRoot);
		FtpServer ftp = TestEnv.startFtp(ftpRoot);
		// A 14-digit name built from the current time, down to the second.
		String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		File folder = new File(PhoneUtils.getVikiPathStringValue(app, "/mnt/sdcard/BRAVILOR/VIKI/RESULT/"), name);
		StringBuilder log = new StringBuilder();
		// Forty identical measurement lines give the log enough bulk to be worth compressing.
		for (int i = 0; i < 40; i++) {
			log.append("setCmpMeas,108.3,22.8,1,460,9520,1234,-85,0,5\r\n");
		}
		TestEnv.write(new File(folder, name + ".log"), log.toString());
		// The expected remote name is the IMEI, an underscore, the folder name and ".zip".
		File zip = new File(ftpRoot, TestEnv.IMEI + "_" + name + ".zip");
		File folder2 = new File(folder.getParentFile(), name + "_1");
		TestEnv.write(new File(folder2, name + "_1.log"), log.toString());
		try {
			// Both folders are uploaded in one run; the next assertions expect the second one's
			// archive under IMEI_1.zip.
			new LogUploadThread(null, new String[] { name, name + "_1" }, TestEnv.IMEI, app).run();
			assertTrue(zip.length() > 0);
			assertTrue(new File(ftpRoot, TestEnv.IMEI + "_1.zip").length() > 0);
			// Zipping a folder that does not exist must return without throwing.
			ZipControl.writeZipOutputStream(new File(ftpRoot, "none").getPath(), new File(ftpRoot, "none.zip").getPath());
			// No copy of the archive may be left in the local log folder after the upload.
			assertFalse(new File(folder, TestEnv.IMEI + "_" + name + ".zip").exists());
			ZipFile uploaded = new ZipFile(zip);
			assertTrue(uploaded.stream().anyMatch(e -> e.getName().endsWith(name + ".log")));
			uploaded.close();
			assertTrue(folder.exists());
			long uploadedAt = zip.lastModified();

			// The same folder again: its md5 matches the earlier upload, so the remote zip is not
			// rewritten (its modification time is unchanged) and the local folder is removed.
			new LogUploadThread(null, new String[] { name }, TestEnv.IMEI, app).run();
			assertFalse(folder.exists());
			assertEquals(uploadedAt, zip.lastModified());
		} finally {
			ftp.stop();
			CUntil.delDirsAndFiles(folder.getPath());
			CUntil.delDirsAndFiles(folder2.getPath());
		}
	}
}
