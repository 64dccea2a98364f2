/*
 * Sets up the shared test device and the loopback servers, and resets the app's static state
 * between tests. device() calls reset() first, then configures the telephony and network shadows,
 * installs PhoneProvider and writes Berry.ccd and the config preferences. startFtp and startServer
 * use the same port 2121, account and address as those settings. runLooper and until pump the main
 * looper in real time while worker threads post results to it.
 */
package com.evlerel.viki;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evlerel.stub.StandInServer;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.PASS;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DataType;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The device, the app's static state and the loopback servers that the tests and the start share.
 */
public class TestEnv {
	/**
	 * Used by startFtp, the ftpPort preference and the port field in server.json, so all three
	 * agree.
	 */
	public static final int FTP_PORT = 2121;
	/**
	 * The device id registered in the tests and used as the prefix of uploaded log archives.
	 */
	public static final String IMEI = "860000000000001";

	/**
	 * Clears the app's singletons, then gives the device a China Unicom SIM, a connected WIFI
	 * network, the app's permissions and a Berry.ccd that points the servers at this machine.
	 */
	public static Application device() throws Exception {
		reset();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setLine1Number("13800000001");
		shadowOf(tm).setNetworkOperator("46001");
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		GsmCellLocation cell = new GsmCellLocation();
		// The location area 9520 is the same value that appears in the measurement lines written
		// by the log upload test.
		cell.setLacAndCid(9520, 131077);
		shadowOf(tm).setCellLocation(cell);
		setNetwork(ConnectivityManager.TYPE_WIFI, true);
		// Each call registers fresh provider instances, so every test starts with empty call log,
		// SMS and MMS tables.
		PhoneProvider.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File config = new File(Environment.getExternalStorageDirectory(), "BRAVILOR/VIKI/CONFIG");
		config.mkdirs();
		write(new File(config, "Berry.ccd"), "101;ip;127.0.0.1\n102;port;80\n103;user;demo_user\n104;password;<FTP_PASSWORD>\n");
		// commit() writes synchronously, so the values are in place before device() returns.
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("ftpAddr", "127.0.0.1")
				.putString("ftpPort", String.valueOf(FTP_PORT)).putString("gxServer", "127.0.0.1/jf/").commit();
		return app;
	}

	/**
	 * Clears the app's singletons and static state, as a new process would start.
	 */
	public static void reset() throws Exception {
		// a worker a previous test left running would bring the singletons back with its context
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && appThreadRunning();) {
			// Polls every 50 ms for at most 10 seconds, then continues even if such a thread is
			// still alive.
			Thread.sleep(50);
		}
		for (String name : new String[] { "viki.manager.PhoneStateManager", "viki.manager.DataReadManager",
				"viki.manager.UntilLogManager", "viki.manager.LogManager", "viki.manager.MyTrafficStats",
				"viki.manager.ApkInfoManager", "viki.manager.CellLogManager", "viki.manager.SyncLogManager",
				"viki.manager.NetTrafficManager", "viki.manager.BrowserInfoManager",
				"viki.manager.CheckVersionManager", "viki.manager.NetSpeedLogManager", "viki.manager.SMSManager" }) {
			Class<?> cls = Class.forName("com.evlerel." + name);
			// Every listed class must declare a static field named singleton, or getDeclaredField
			// throws and the reset stops.
			Field singleton = cls.getDeclaredField("singleton");
			singleton.setAccessible(true);
			Object manager = singleton.get(null);
			// a dropped manager's finalize() would release the helper the next test uses
			for (Field f : cls.getDeclaredFields()) {
				if (manager != null && f.getName().equals("databaseHelper")) {
					f.setAccessible(true);
					f.set(manager, null);
				}
			}
			// The instance is dropped only after its databaseHelper field has been nulled.
			singleton.set(null, null);
		}
		setStatic(com.bravilor.complaint.AuthWrapper.class, "singleton", null);
		setStatic(com.bravilor.util.CellsUtil.class, "singleton", null);
		setStatic(com.evlerel.viki.manager.PhoneStateManager.class, "lastCallID", -1);
		// With the shared helper and its count cleared, the next request builds a new helper whose
		// count starts from 0.
		setStatic(OpenHelperManager.class, "helper", null);
		setStatic(OpenHelperManager.class, "instanceCount", 0);
		setStatic(com.evlerel.viki.manager.LogManager.class, "incall", false);
		setStatic(com.evlerel.viki.manager.LogManager.class, "callin", false);
		com.evlerel.viki.manager.LogManager.haveNewVersion = 0;
		com.evlerel.viki.manager.LogManager.setBMap(0, 0, "");
		vikiApplication.isServerRunning = false;
		vikiApplication.ratetestserverconn = "";
		vikiApplication.pingDelay = "";
		vikiApplication.ratemax = 0;
		vikiApplication.getFlowBiNum = 0;
	}

	/**
	 * Android hands the running services over as an ArrayList, which NetSpeedTest casts to.
	 */
	@Implements(ActivityManager.class)
	public static class RunningServices extends ShadowActivityManager {
		@Implementation
		@Override
		protected List<ActivityManager.RunningServiceInfo> getRunningServices(int max) {
			// Copies the shadow's list into an ArrayList so that NetSpeedTest's cast succeeds.
			return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(max));
		}
	}

	public static void setNetwork(int type, boolean connected) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The type name is set by reflection: "WIFI" for TYPE_WIFI and "MOBILE" for any other
		// type. The speed test is expected to record "WIFI".
		Field name = NetworkInfo.class.getDeclaredField("mTypeName");
		name.setAccessible(true);
		name.set(info, type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		// A null active network is how the shadow reports that no connection exists.
		shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
	}

	/**
	 * The FTP server of the speed test and the log upload: user and password as TaskOperation
	 * names them, a 12 MB 4G.rar, a writable UpLoadTest/, always binary like vsftpd, and 512 KB/s a
	 * connection so that loopback rates stay below the app's per-network limits.
	 */
	public static FtpServer startFtp(File root) throws Exception {
		new File(root, "UpLoadTest").mkdirs();
		RandomAccessFile rar = new RandomAccessFile(new File(root, "4G.rar"), "rw");
		// setLength makes the file 12 MB without writing any data.
		rar.setLength(12 * 1024 * 1024);
		rar.close();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(FTP_PORT);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("demo_user");
		user.setPassword("<FTP_PASSWORD>");
		user.setHomeDirectory(root.getPath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission(),
				new TransferRatePermission(512 * 1024, 512 * 1024)));
		factory.getUserManager().save(user);
		CommandFactoryFactory commands = new CommandFactoryFactory();
		commands.addCommand("PASS", new PASS() {
			@Override
			public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request)
					throws java.io.IOException, org.apache.ftpserver.ftplet.FtpException {
				// After a successful login the session is set to binary, so transfers are never
				// converted as ASCII even if the client never sends TYPE I.
				super.execute(session, context, request);
				session.setDataType(DataType.BINARY);
			}
		});
		factory.setCommandFactory(commands.createCommandFactory());
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}

	/**
	 * The directory, business and flow-coin stand-in on port 80 (the app drops configured HTTP
	 * ports), answering the business host and FTP account of startFtp.
	 */
	public static StandInServer startServer(File root, File ftpRoot) throws Exception {
		root.mkdirs();
		// The ftp account here matches startFtp's user. "allowed", "file_size" and "flow_num" are
		// the values the tests read back, and setParam rewrites "allowed" and "file_size".
		write(new File(root, "server.json"), "{\"ipaddr\":\"127.0.0.1\",\"port\":" + FTP_PORT
				+ ",\"account\":\"demo_user\",\"password\":\"<FTP_PASSWORD>\",\"flow_num\":1,\"param\":{"
				+ "\"allowed\":1,\"app_data\":1,\"everyday_upload\":1,\"unit\":60,\"interval\":600,"
				+ "\"idle_interval\":60,\"cs_interval\":10,\"ps_interval\":10,"
				+ "\"cs_24hour\":\"0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23\","
				+ "\"ps_24hour\":\"0;1;2;3;4;5;6;7;8;9;10;11;12;13;14;15;16;17;18;19;20;21;22;23\","
				+ "\"weak_cover_2g\":-90,\"weak_cover_2g_last\":15,\"weak_cover_3g\":-95,\"weak_cover_3g_last\":15,"
				+ "\"offline_2g\":15,\"offline_3g\":15,\"offline_dedicated\":15,\"file_size\":50,\"region\":20}}");
		write(new File(root, "index.html"), "<html><body>中国联通</body></html>");
		return new StandInServer("127.0.0.1", 80, root, ftpRoot);
	}

	/**
	 * Runs the main looper for ms milliseconds of real time, so that timers and worker threads can
	 * post to it.
	 */
	public static void runLooper(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Pumped every 20 ms, with one last idle after the deadline so work posted during the
			// final sleep still runs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, at most ms milliseconds.
	 */
	public static boolean until(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Returns as soon as the condition holds. A 5000 ms limit allows roughly 250 checks.
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		// A final check after the deadline, so a condition that became true during the last sleep
		// still counts.
		return condition.call();
	}

	public static void write(File file, String text) throws Exception {
		// file must have a parent; a bare file name gives a null parent and mkdirs would throw.
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	private static boolean appThreadRunning() {
		// Reports true if any other thread has a frame from the app's packages. Frames from
		// TestEnv itself do not count.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				String cls = frame.getClassName();
				if (thread.getKey() != Thread.currentThread() && !cls.startsWith("com.evlerel.viki.TestEnv")
						&& (cls.startsWith("com.evlerel.") || cls.startsWith("com.bravilor."))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		// The null receiver targets the static field. A boxed value such as -1 is unboxed for a
		// primitive field.
		f.set(null, value);
	}
}
