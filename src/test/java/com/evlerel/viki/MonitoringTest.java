/*
 * Robolectric tests that start EventLogService and drive it through the TelephonyManager listener,
 * the call log and SMS providers, TrafficStats, location and broadcasts, then check what it
 * stored. setUp lowers the configured thresholds so timed events can occur within a test. Helpers
 * read results back as summed PhoneState columns, CmpMeasLog strings and DataReadManager
 * cell-event counts. Tests that depend on the service's own threads poll with TestEnv.until under
 * a timeout, and tearDown destroys any service a test started.
 */
package com.evlerel.viki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.evlerel.viki.manager.DataReadManager;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.evlerel.viki.manager.SMSManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.evlerel.viki.manager.UntilLogManager;
import com.evlerel.viki.service.EventLogService;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.data.SyncLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MonitoringTest.UidTraffic.class)
public class MonitoringTest {
	private Application app;
	private TelephonyManager tm;
	private ServiceController<EventLogService> service;

	/**
	 * Per-app byte counters, which Robolectric's TrafficStats does not keep.
	 */
	@Implements(TrafficStats.class)
	public static class UidTraffic extends ShadowTrafficStats {
		static final Map<Integer, Long> rx = new HashMap<Integer, Long>();

		@Implementation
		protected static long getUidRxBytes(int uid) {
			// A uid with no entry reads as 0 bytes received.
			return rx.containsKey(uid) ? rx.get(uid) : 0;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			// Sent bytes always read 0, so any traffic the service sees is receive-only.
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		app = TestEnv.device();
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		SyncLog config = SyncLogManager.getInstance(app).LoadCurrentConfig();
		// Small threshold values let the out-of-service, weak-signal and idle events happen within
		// the sleeps and timeouts the tests use.
		config.setOffnettime(2);
		config.setGsmweektime(1);
		config.setWcdmaoffnetvalue(1);
		config.setLogidletime(1);
		SyncLogManager.getInstance(app).SaveSyncLog(config);
	}

	@After
	public void tearDown() {
		// JUnit makes a fresh instance for each test, so service is non-null only if this test
		// called startService.
		if (service != null) {
			service.destroy();
		}
	}

	private PhoneStateListener startService() {
		// Starting with start id 1 must finish initialization synchronously, as the assertion
		// checks.
		service = Robolectric.buildService(EventLogService.class).create().startCommand(0, 1);
		assertTrue(vikiApplication.isServerRunning);
		// Returns the listener the service registered with TelephonyManager, so tests call its
		// callbacks directly.
		return shadowOf(tm).getListener();
	}

	private String events() {
		StringBuilder sb = new StringBuilder();
		for (CmpMeasLog log : UntilLogManager.getInstance(app).getCmpeasAll()) {
			sb.append(log.getAction()).append('=').append(log.getValue()).append(';');
		}
		return sb.toString();
	}

	/**
	 * A PhoneState counter summed over the stored rows, as the app's readers do.
	 */
	private int today(String column) throws Exception {
		// The column name is concatenated into the SQL, so callers pass only column names.
		String sum = OpenHelperManager.getHelper(app, DatabaseHelper.class).getPhoneStateDao()
				.queryRaw("select sum(" + column + ") from phonestate").getFirstResult()[0];
		// With no rows, sum returns null, which counts as 0.
		return sum == null ? 0 : Integer.parseInt(sum);
	}

	private int cellEvents(int type) {
		// Tests compare this count against 1 for a single expected event of each type.
		return DataReadManager.getInstance(app).GetCellLog(1, type).size();
	}

	/**
	 * Each row is dated now; the tests rely on the service reading the call duration from it, for
	 * example 30 for a dropped call and 0 for a zero-duration one.
	 */
	private void addCall(int type, int duration) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DURATION, duration);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	private static SignalStrength gsm(final int asu) {
		// Only the GSM flag and ASU are overridden; other readings keep the base class defaults.
		return new SignalStrength() {
			@Override
			public int getGsmSignalStrength() {
				return asu;
			}

			@Override
			public boolean isGsm() {
				return true;
			}
		};
	}

	private static ServiceState service(int state) {
		ServiceState s = new ServiceState();
		s.setState(state);
		return s;
	}

	/**
	 * The type change is noticed when the listener gets a cell-location callback, here with fixed
	 * LAC 9520 and CID 1234.
	 */
	private void cellChange(int networkType) {
		shadowOf(tm).setNetworkType(networkType);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(9520, 1234);
		shadowOf(tm).getListener().onCellLocationChanged(cell);
	}

	@Test
	public void systemBroadcastsStartTheServiceOnUnicomOnly() throws Exception {
		// With the default shadow state, the receiver forwards the broadcast as a service start
		// carrying CONNECTIVITY_CHANGE and WIFI.
		new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(EventLogService.class.getName(), started.getComponent().getClassName());
		assertEquals("CONNECTIVITY_CHANGE", started.getStringExtra("EventType"));
		assertEquals("WIFI", started.getStringExtra("NetWorkType"));
		new MyBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED));
		assertEquals(Intent.ACTION_PACKAGE_ADDED, shadowOf(app).getNextStartedService().getStringExtra("EventType"));
		shadowOf(tm).setSubscriberId("460001234567890");
		// Once the subscriber id is set to this value, USER_PRESENT starts no service.
		new NetworkReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void droppedAndZeroDurationCallsAreCountedAndLogged() throws Exception {
		PhoneStateListener listener = startService();
		listener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		Thread.sleep(300);
		listener.onServiceStateChanged(service(ServiceState.STATE_OUT_OF_SERVICE));
		addCall(CallLog.Calls.OUTGOING_TYPE, 30);
		// A 30-second outgoing call ending while out of service counts as a drop. The test polls
		// up to 5 s because the row is written on the service's schedule; it must log
		// setCAD=3,5,30 and one cell event of type 1005.
		assertTrue(TestEnv.until(() -> today("PhoneDropTimes") == 1 && events().contains("setCAD"), 5000));
		assertEquals("setCAA=1,5;setCAC=5;setCAD=3,5,30;", events());
		assertEquals(1, cellEvents(1005));

		listener.onServiceStateChanged(service(ServiceState.STATE_IN_SERVICE));
		// Back in service, a 0-second outgoing call counts under zeroDuration, appends setCAF=5
		// and logs one 1007 cell event.
		addCall(CallLog.Calls.OUTGOING_TYPE, 0);
		assertTrue(TestEnv.until(() -> today("zeroDuration") == 1, 5000));
		assertTrue(events().endsWith("setCAF=5;"));
		assertEquals(1, cellEvents(1007));
	}

	@Test
	public void sentAndFailedSmsAreCounted() throws Exception {
		Uri sms = Uri.parse("content://sms");
		SMSManager.putInitSMSid(0, app);
		ContentValues draft = new ContentValues();
		draft.put("type", 3);
		app.getContentResolver().insert(sms, draft);
		startService();
		// Each pass inserts an outgoing row (type 4) and then changes its type. 2 is logged as
		// sent (setMSGS) and 5 as failed (setMSGF), each after its own setMSGA, which gives one
		// smsOutTimes and one smsFaild.
		for (int result : new int[] { 2, 5 }) {
			ContentValues values = new ContentValues();
			values.put("type", 4);
			values.put("status", 0);
			Uri row = app.getContentResolver().insert(sms, values);
			TestEnv.runLooper(1500);
			values.put("type", result);
			app.getContentResolver().update(sms, values, "_id = ?", new String[] { row.getLastPathSegment() });
			TestEnv.runLooper(1500);
		}
		assertTrue(TestEnv.until(() -> today("smsFaild") == 1, 3000));
		assertEquals(1, today("smsOutTimes"));
		assertEquals("setMSGA=1,1,5;setMSGS=1,1,5;setMSGA=1,1,5;setMSGF=1,1,0,5;", events());
		assertEquals(1, cellEvents(1008));
	}

	@Test
	public void weakSignalOutOfServiceAndFallFrom3GTo2GAreRecorded() throws Exception {
		PhoneStateListener listener = startService();
		cellChange(TelephonyManager.NETWORK_TYPE_UMTS);
		listener.onServiceStateChanged(service(ServiceState.STATE_OUT_OF_SERVICE));
		// Being out of service for longer than the shortened threshold gives one outOfServiceTimes
		// and one 1002 cell event once service returns.
		Thread.sleep(1100);
		listener.onServiceStateChanged(service(ServiceState.STATE_IN_SERVICE));
		assertEquals(1, today("outOfServiceTimes"));
		assertEquals(1, cellEvents(1002));

		// Moving from UMTS to GPRS increments cdmaTogsmTimes and logs a 1004 event.
		cellChange(TelephonyManager.NETWORK_TYPE_GPRS);
		assertEquals(1, today("cdmaTogsmTimes"));
		assertEquals(1, cellEvents(1004));

		listener.onSignalStrengthsChanged(gsm(5));
		Thread.sleep(1100);
		// ASU 5 held for 1.1 s counts as one weak period once the signal rises. lastSignal holds
		// the latest value in dBm: -113 + 2 × 20 = -73.
		listener.onSignalStrengthsChanged(gsm(20));
		assertEquals(1, today("gsmWeakTimes"));
		assertEquals(1, cellEvents(1001));
		assertEquals(-73, PhoneStateManager.getInstance(app).lastSignal);
		// Each setOffNet begins with the code of the network in use at the time, 5 for WCDMA and
		// then 1 for GSM.
		assertEquals("setOffNet=5,1;setHOS=1;setOffNet=1,2;", events());
	}

	@Test
	public void timeOnEachNetworkAndTheSignalHistogramAccumulate() throws Exception {
		startService();
		cellChange(TelephonyManager.NETWORK_TYPE_UMTS);
		// Time on each network builds up in the background, so the test polls up to 8 s for WiFi
		// and WCDMA durations and for any count in either rscpkey column.
		assertTrue(TestEnv.until(() -> DataReadManager.getInstance(app).GetPhoneStateLog(1).getWifiDuration() >= 2
				&& DataReadManager.getInstance(app).GetPhoneStateLog(1).getWcdmaDuration() >= 1
				&& today("rscpkey4Times") + today("rscpkey1Times") > 0, 8000));
	}

	@Test
	public void connectivityChangeReachesTheNetName() throws Exception {
		startService();
		// The network is switched to mobile before the CONNECTIVITY_CHANGE start, and netName must
		// then hold the intent's "MOBILE".
		TestEnv.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
		Intent change = new Intent(app, EventLogService.class);
		change.putExtra("EventType", "CONNECTIVITY_CHANGE");
		change.putExtra("NetWorkType", "MOBILE");
		change.putExtra("NetWorkState", "CONNECTED");
		service.withIntent(change).startCommand(0, 2);
		assertEquals("MOBILE", PhoneStateManager.getInstance(app).netName);
	}

	@Test
	public void trafficTicksLogPerAppTrafficAndRates() throws Exception {
		shadowOf(tm).setSubscriberId("460001234567890");
		int uid = app.getApplicationInfo().uid;
		DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		NetTraffic before = new NetTraffic();
		before.setPkgUid(uid);
		before.setDay(com.evlerel.task.call.PhoneUtils.GetCurrentDay());
		before.setWifiRx(5000L);
		// A row for this uid and day already exists with 5000 WiFi bytes. The service must update
		// it rather than add a second row, so rows stays 1 and wifiRx grows past 5000.
		db.getNetTrafficDao().create(before);
		startService();
		// Twelve steps of 20,000 received bytes, 400 ms apart (about 4.8 s), feed both the per-uid
		// shadow and the total counter.
		for (int i = 1; i <= 12; i++) {
			UidTraffic.rx.put(uid, i * 20000L);
			ShadowTrafficStats.setTotalRxBytes(i * 20000);
			Thread.sleep(400);
		}
		long wifiRx = 0;
		long mobile = -1;
		int rows = 0;
		for (NetTraffic t : db.getNetTrafficDao().queryForAll()) {
			if (t.getPkgUid() == uid) {
				wifiRx = t.getWifiRx();
				mobile = t.getMobileTotal();
				rows++;
			}
		}
		assertEquals(1, rows);
		assertTrue(wifiRx > 5000);
		// The mobile total stays 0 because the network is never switched away from WiFi in this
		// test.
		assertEquals(0, mobile);
		int rates = 0;
		for (InstantRatesLog log : db.getInstantRatesLogDao().queryForAll()) {
			rates += "com.evlerel.viki".equals(log.getAppPackageName()) && log.getRecv() > 0 ? 1 : 0;
		}
		assertTrue(rates > 0);
	}

	@Test
	public void dailyPurgeRemovesOldRowsAndKeepsToday() throws Exception {
		DatabaseHelper db = OpenHelperManager.getHelper(app, DatabaseHelper.class);
		// 90 days back, at 86,400,000 ms per day.
		long old = System.currentTimeMillis() - 90 * 86400000L;
		for (long day : new long[] { old, com.evlerel.task.call.PhoneUtils.GetCurrentDay() }) {
			PhoneState state = new PhoneState();
			state.setDay(day);
			db.getPhoneStateDao().create(state);
			GsmCell cell = new GsmCell();
			cell.setDay(day);
			db.getCellLogDao().create(cell);
		}
		startService();
		// The purge runs on the service's own schedule, so the test polls up to 5 s. Today's rows
		// must survive it.
		assertTrue(TestEnv.until(() -> db.getPhoneStateDao().queryForEq("day", old).isEmpty()
				&& db.getCellLogDao().queryForEq("day", old).isEmpty(), 5000));
		long today = com.evlerel.task.call.PhoneUtils.GetCurrentDay();
		assertFalse(db.getPhoneStateDao().queryForEq("day", today).isEmpty());
		assertFalse(db.getCellLogDao().queryForEq("day", today).isEmpty());
	}

	@Test
	public void aLocationFixReachesTheEventLocation() throws Exception {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		startService();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.82);
		fix.setLongitude(108.32);
		shadowOf(lm).simulateLocation(fix);
		// 200 ms of looper time lets the simulated fix reach LogManager, whose getBMap returns
		// latitude then longitude as strings.
		TestEnv.runLooper(200);
		String[] map = LogManager.getInstance(app).getBMap();
		assertEquals(22.82, Double.valueOf(map[0]), 1e-9);
		assertEquals(108.32, Double.valueOf(map[1]), 1e-9);
	}
}
