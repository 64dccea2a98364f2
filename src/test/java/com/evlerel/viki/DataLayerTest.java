/*
 * Robolectric tests of the data managers. They cover handler registration in DataReadManager, how
 * LogManager turns call, SMS and network events into CmpMeasLog rows, trimming of the speed-test
 * history, persistence of the sync configuration and clamping of average FTP rates. rows()
 * flattens the stored event rows into "action=value;" pairs, so each expected string fixes both
 * the order and the exact values written.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.listener.OnDataChangeListener;
import com.evlerel.viki.manager.DataReadManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.NetSpeedLogManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.manager.UntilLogManager;
import com.evlerel.viki.myHandle.UpdateViewHandler;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.SyncLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
	}

	/**
	 * The expected strings assume getCmpeasAll returns rows in the order they were written.
	 */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (CmpMeasLog log : UntilLogManager.getInstance(app).getCmpeasAll()) {
			sb.append(log.getAction()).append('=').append(log.getValue()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void onlyTheStillRegisteredScreenHandlersGetTheNetType() {
		final StringBuilder got = new StringBuilder();
		UpdateViewHandler[] handlers = new UpdateViewHandler[4];
		// Each handler appends its own letter, a to d, so got shows which handlers were called and
		// in what order.
		for (int i = 0; i < handlers.length; i++) {
			final char name = (char) ('a' + i);
			handlers[i] = new UpdateViewHandler(new OnDataChangeListener() {
				@Override
				public void onNetTypeChanged(String netType) {
					got.append(name);
				}

				@Override
				public void onSignalStrengthsChanged(int lastSignal) {
				}
			});
		}
		DataReadManager manager = DataReadManager.getInstance(app);
		manager.registHandler(handlers[0]);
		manager.registHandler(handlers[1]);
		manager.registHandler(handlers[2]);
		// After this sequence only c and d are still registered: a and b are removed, while c
		// stays and d is added.
		manager.unRegistHandler(handlers[1]);
		manager.registHandler(handlers[3]);
		manager.unRegistHandler(handlers[0]);
		// The test expects this call to reach onNetTypeChanged on every handler still registered.
		manager.myNotification(2003, "WIFI");
		// The handler callbacks run only when the main looper is idled, so this step comes before
		// got is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cd", got.toString());
		// The manager is a singleton, so the remaining handlers are removed to keep them out of
		// other tests.
		manager.unRegistHandler(handlers[2]);
		manager.unRegistHandler(handlers[3]);
	}

	@Test
	public void callEventsAreHeldUntilTheCallEndsThenWrittenWithSystemCodes() {
		LogManager log = LogManager.getInstance(app);
		log.CallOut();
		assertTrue(LogManager.isCallIn());
		log.GSMWeak(-101);
		// While the call is in progress, GSMWeak writes nothing; the event is held.
		assertEquals("", rows());
		log.CallConn("WCDMA");
		log.CallEnd(3, 42, "GSM");
		assertFalse(LogManager.isCallIn());
		// Everything held is written once CallEnd runs. Network names come out as codes: WCDMA as
		// 5 and GSM as 1, as in setCAA=1,5 and setCAD=3,1,42, where 42 is the duration passed to
		// CallEnd.
		assertEquals("setCAA=1,5;setOffNet=1,2;setCAC=5;setCAD=3,1,42;", rows());
	}

	@Test
	public void answeredCallIsOneAttemptAndSmsAndNetworkEventsGoStraightIn() {
		LogManager log = LogManager.getInstance(app);
		log.CallIn(true);
		log.CallOut();
		log.CallZeroDruan("LTE");
		log.SMSAppend(2, "GSM");
		log.SMSFalid(2, "GSM");
		log.OutService("LTE");
		log.LTEDdorpWCDMA();
		log.setCSFB();
		// CallIn followed by CallOut produces one setCAA row, 2,5, rather than two. LTE appears as
		// 7 and GSM as 1, and the SMS and network events follow directly, in call order.
		assertEquals("setCAA=2,5;setCAF=7;setMSGA=2,1,1;setMSGF=2,1,0,1;setOffNet=7,1;setHOS=5;setCSFB=1;", rows());
	}

	@Test
	public void speedLogHistoryKeepsTheNewest100() {
		NetSpeedLogManager mgr = NetSpeedLogManager.getInstance(app);
		// Rows get delays 0 to 104. delhistory must drop the oldest five, 0 to 4, leaving "5"
		// first and "104" last.
		for (int i = 0; i < 105; i++) {
			NetSpeedLog log = new NetSpeedLog();
			log.setDelay(String.valueOf(i));
			mgr.SaveSyncLog(log);
		}
		mgr.delhistory();
		List<NetSpeedLog> logs = mgr.getAllLog();
		assertEquals(100, logs.size());
		assertEquals("5", logs.get(0).getDelay());
		assertEquals("104", logs.get(99).getDelay());
	}

	@Test
	public void syncConfigRoundTripAndHourWindows() throws Exception {
		SyncLogManager mgr = SyncLogManager.getInstance(app);
		SyncLog config = mgr.LoadCurrentConfig();
		assertTrue(mgr.csPower());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// At hour 14, for example, the cs value becomes "15" and the ps value "0;14;23". The
		// window checks below are then made against the current hour.
		config.setCsValue(String.valueOf((hour + 1) % 24));
		config.setPsValue("0;" + hour + ";23");
		config.setLogmaxsize(7);
		mgr.SaveSyncLog(config);
		TestEnv.reset();
		mgr = SyncLogManager.getInstance(app);
		// The reload after TestEnv.reset() must still see logmaxsize 7, csPower false because the
		// hour is outside the cs window, and psPower true.
		assertEquals(7, mgr.LoadCurrentConfig().getLogmaxsize());
		assertFalse(mgr.csPower());
		assertTrue(mgr.psPower());
	}

	@Test
	public void averageRateIsClampedToTheLimitOfTheNetworkInUseNow() throws Exception {
		NetTrafficManager ntm = NetTrafficManager.getInstance(app);
		ntm.ftpDownloadRateLog(0, 1000, 8000000);
		// An 8,000,000 download sample over 0 to 1000 is reported unchanged on the default
		// network.
		assertEquals(8000000, ntm.getAvgeRate(""));
		ntm.clearAvgeRate();
		ntm.ftpUploadRateLog(0, 1000, 11000000);
		// An 11,000,000 upload sample leaves the average at 0, while the 9,000,000 sample below
		// counts in full.
		assertEquals(0, ntm.getAvgeRate("主动上传"));
		ntm.ftpUploadRateLog(1000, 2000, 9000000);
		assertEquals(9000000, ntm.getAvgeRate("主动上传"));
		TestEnv.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		PhoneStateManager.getInstance(app).reflushPhoneNetInfo();
		// After the switch to mobile, the same 9,000,000 average reads as 5505024, the limit for
		// the network now in use.
		assertEquals(5505024, ntm.getAvgeRate("主动上传"));
	}
}
