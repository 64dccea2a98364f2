package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bravilor.complaint.AuthWrapper;
import com.evlerel.stub.StandInServer;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.service.UpdateService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
	}

	private static String dialogTitle() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void aboutScreenShowsVersionDimsTheDefaultUserAndLinksTheDisclaimer() {
		Disclaimers about = Robolectric.buildActivity(Disclaimers.class).setup().get();
		assertEquals("版本:  V 1.0", ((TextView) about.findViewById(R.id.textView3)).getText().toString());
		assertEquals(0x88333333, ((TextView) about.findViewById(R.id.textView1)).getCurrentTextColor());
		about.findViewById(R.id.textView4).performClick();
		assertEquals(DisclaimersInfo.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLicenceServerRefusesAndTheScreensStayQuiet() throws Exception {
		vikiApplication.isServerRunning = true;
		Disclaimers about = Robolectric.buildActivity(Disclaimers.class).setup().get();
		about.findViewById(R.id.button1).performClick();
		TestEnv.runLooper(100);
		assertEquals("检测版本更新...", ShadowToast.getTextOfLatestToast());
		TestEnv.runLooper(1500);
		assertEquals(1, ShadowToast.shownToastCount());
		about.findViewById(R.id.button1).performClick();
		TestEnv.runLooper(100);
		assertEquals(2, ShadowToast.shownToastCount());

		Robolectric.buildActivity(NetSpeedTest.class).setup();
		TestEnv.runLooper(1500);
		assertNull(dialogTitle());
		assertEquals(0, LogManager.haveNewVersion);
	}

	@Test
	public void laterIsRememberedAndTheNextCheckShowsTheDialogAtOnce() throws Exception {
		LogManager.haveNewVersion = 1;
		Robolectric.buildActivity(NetSpeedTest.class).setup();
		TestEnv.runLooper(50);
		assertEquals("发现新版本", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestEnv.runLooper(50);
		assertEquals(2, LogManager.haveNewVersion);

		Disclaimers about = Robolectric.buildActivity(Disclaimers.class).setup().get();
		about.findViewById(R.id.button1).performClick();
		TestEnv.runLooper(50);
		assertEquals("版本更新提示", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.runLooper(50);
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!UpdateService.class.getName().equals(started.getComponent().getClassName()));
	}

	@Test
	public void theUpgradeBroadcastOfAFoundVersionStartsTheUpdateService() throws Exception {
		org.robolectric.android.controller.ServiceController<?> service = Robolectric
				.buildService(com.evlerel.viki.service.EventLogService.class).create();
		com.evlerel.viki.manager.BroadCastManager.SentUPGRADE(app);
		TestEnv.runLooper(50);
		assertNull(shadowOf(app).getNextStartedService());
		LogManager.haveNewVersion = 1;
		com.evlerel.viki.manager.BroadCastManager.SentUPGRADE(app);
		TestEnv.runLooper(50);
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void updateServiceDownloadsThePackageOrStopsOnStopservice() throws Exception {
		File www = tmp.newFolder("www");
		StandInServer server = TestEnv.startServer(www, tmp.newFolder("ftp"));
		RandomAccessFile apk = new RandomAccessFile(new File(www, "viki.apk"), "rw");
		apk.setLength(300 * 1024);
		apk.close();
		Field url = AuthWrapper.class.getDeclaredField("httpURL");
		url.setAccessible(true);
		url.set(AuthWrapper.getInstance(app), "http://127.0.0.1/viki.apk");
		File saved = new File("/mnt/sdcard/BRAVILOR/viki.apk");
		saved.delete();
		try {
			new NetworkReceiver().onReceive(app, new Intent("com.viki.stopservice"));
			assertTrue(UpdateService.cancelUpdate);
			Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
			assertTrue(TestEnv.until(() -> !UpdateService.cancelUpdate, 5000));
			assertFalse(saved.exists());
			assertNull(shadowOf(app).getNextStartedActivity());

			Robolectric.buildService(UpdateService.class).create().startCommand(0, 2);
			Intent install = null;
			for (long end = System.currentTimeMillis() + 5000; install == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				install = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Uri.parse("file:///mnt/sdcard/BRAVILOR/viki.apk"), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(300 * 1024, saved.length());
		} finally {
			server.stop();
			saved.delete();
		}
	}

	@Test
	public void userUpgradeIntentStartsTheUpgradeThreadOncePerScreen() throws Exception {
		File traceDir = new File(PhoneUtils.getVikiPathStringValue(app, "/mnt/sdcard/BRAVILOR/VIKI/trace/"));
		traceDir.mkdirs();
		File trace = new File(PhoneUtils.getVikiPathStringValue(app,
				"/mnt/sdcard/BRAVILOR/VIKI/trace" + PhoneUtils.GetToDayFileName() + ".txt"));
		int before = count(trace, "VikiUpgradeThread retCheckVersion:34642");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("viki://upgrade"));
		intent.putExtra("action", "userUpgrade");
		ActivityController<Disclaimers> screen = Robolectric.buildActivity(Disclaimers.class, intent).setup();
		screen.pause().resume();
		TestEnv.runLooper(500);
		assertEquals(before + 1, count(trace, "VikiUpgradeThread retCheckVersion:34642"));

		Robolectric.buildActivity(Disclaimers.class, new Intent(Intent.ACTION_VIEW, Uri.parse("viki://upgrade"))).setup();
		TestEnv.runLooper(500);
		assertEquals(before + 1, count(trace, "VikiUpgradeThread retCheckVersion:34642"));
	}

	private static int count(File file, String text) throws Exception {
		if (!file.exists()) {
			return 0;
		}
		String all = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		return all.split(java.util.regex.Pattern.quote(text), -1).length - 1;
	}
}
