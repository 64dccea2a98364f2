/*
 * Opens the app's SQLite database through ORMLite and owns its schema for fourteen entity classes,
 * SyncLog among them. The first open creates one table per class in onCreate. A stored schema
 * version lower than DATABASE_VERSION makes onUpgrade drop every table and call onCreate again, so
 * any version change discards all stored rows rather than migrating them. Callers reach each table
 * through a getter that builds its Dao on first use and keeps it in a field for later calls. SQL
 * failures during creation or upgrade are logged and swallowed, not rethrown.
 */
package com.evlerel.viki.service.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evlerel.viki.service.data.ApkInfo;
import com.evlerel.viki.service.data.ApkLog;
import com.evlerel.viki.service.data.ApkOpenLog;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.data.CmpMeasLog;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.data.InstantRatesLog;
import com.evlerel.viki.service.data.InstantRatesSumLog;
import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.data.NetTraffic;
import com.evlerel.viki.service.data.PhoneState;
import com.evlerel.viki.service.data.RateDayLog;
import com.evlerel.viki.service.data.SmsLog;
import com.evlerel.viki.service.data.SyncLog;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Uses the runtime class name as the log tag, so a subclass logs under its own name.
	 */
	private final String LOG_NAME = getClass().getName();
	/**
	 * File name of the database that SQLiteOpenHelper opens or creates in the app's database
	 * directory; changing it starts a fresh, empty database.
	 */
	private static final String DATABASE_NAME = "afn.txt";
	/**
	 * Raising this triggers onUpgrade on devices holding an older database, which wipes and
	 * rebuilds every table.
	 */
	private static final int DATABASE_VERSION = 35;
	

	/**
	 * Passing null selects the default cursor factory; the database itself is opened on first
	 * access, not in this constructor.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// Tables are created in sequence inside one try, so if one createTable throws, the classes
		// after it get no table and the failure is only logged.
		try {
			TableUtils.createTable(connectionSource, ApkInfo.class);
			TableUtils.createTable(connectionSource, ApkLog.class);
			TableUtils.createTable(connectionSource, ApkOpenLog.class);
			TableUtils.createTable(connectionSource, BrowserInfo.class);
			
			
			TableUtils.createTable(connectionSource, CmpMeasLog.class);
			TableUtils.createTable(connectionSource, GsmCell.class);
			TableUtils.createTable(connectionSource, InstantRatesLog.class);
			TableUtils.createTable(connectionSource, InstantRatesSumLog.class);
			
			TableUtils.createTable(connectionSource, NetSpeedLog.class);
			
			TableUtils.createTable(connectionSource, NetTraffic.class);
			TableUtils.createTable(connectionSource, PhoneState.class);
			TableUtils.createTable(connectionSource, RateDayLog.class);
			TableUtils.createTable(connectionSource, SmsLog.class);
			TableUtils.createTable(connectionSource, SyncLog.class);
			
			

		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not create new table for Thing", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// The true flag makes dropTable ignore errors, so a table that never got created does not
		// stop the remaining drops. oldVersion and newVersion are not consulted, so every upgrade
		// path, e.g. 34 to 35 or 1 to 35, ends in the same empty schema.
		try {
			TableUtils.dropTable(connectionSource, ApkInfo.class, true);
			TableUtils.dropTable(connectionSource, ApkLog.class, true);
			TableUtils.dropTable(connectionSource, ApkOpenLog.class, true);
			TableUtils.dropTable(connectionSource, BrowserInfo.class, true);
			TableUtils.dropTable(connectionSource, CmpMeasLog.class, true);
			TableUtils.dropTable(connectionSource, GsmCell.class, true);
			TableUtils.dropTable(connectionSource, InstantRatesLog.class, true);
			TableUtils.dropTable(connectionSource, InstantRatesSumLog.class, true);
			TableUtils.dropTable(connectionSource, NetTraffic.class, true);
			TableUtils.dropTable(connectionSource, NetSpeedLog.class, true);
			TableUtils.dropTable(connectionSource, PhoneState.class, true);
			TableUtils.dropTable(connectionSource, RateDayLog.class, true);
			TableUtils.dropTable(connectionSource, SmsLog.class, true);
			TableUtils.dropTable(connectionSource, SyncLog.class, true);
			// Recreates the schema after the drops; onCreate catches its own SQLException, so a
			// creation failure here is logged under onCreate's message, not the upgrade one.
			onCreate(sqLiteDatabase, connectionSource);
		} catch (SQLException e) {
			Log.e(LOG_NAME, "Could not upgrade table  ", e);
		}
	}

	/**
	 * Cached Dao instances, one per entity, each null until its getter first runs; all are keyed
	 * by Integer, matching SyncLog's generated Integer id.
	 */
	private Dao<ApkInfo, Integer> apkInfoDao;

	
	private Dao<ApkLog, Integer> apkLogDao;
	
	private Dao<ApkOpenLog, Integer> apkOpenLogDao;
	
	private Dao<BrowserInfo, Integer> browserInfoDao;
	
	private Dao<CmpMeasLog, Integer> cmpMeasLogDao;
	/**
	 * Holds the Dao for GsmCell rows, which getCellLogDao returns.
	 */
	private Dao<GsmCell, Integer> cellLogDao;
	private Dao<InstantRatesLog, Integer> instantRatesLogDao;
	private Dao<InstantRatesSumLog, Integer> instantRatesSumLogDao;
	private Dao<NetSpeedLog, Integer> netSpeedLogDao;
	private Dao<NetTraffic, Integer> netTrafficDao;
	private Dao<PhoneState, Integer> phoneStateDao;
	private Dao<RateDayLog, Integer> rateDayLogDao;
	private Dao<SmsLog, Integer> smsLogDao;
	private Dao<SyncLog, Integer> syncLogDao;
	
	/**
	 * Creates the Dao on the first call and returns the same instance afterwards. If getDao throws
	 * SQLException, the field stays null and the next call tries again. Every getter below follows
	 * this pattern.
	 */
	public Dao<ApkInfo, Integer> getApkInfoDao() throws SQLException {
		if (apkInfoDao == null) {
			apkInfoDao = getDao(ApkInfo.class);
		}
		return apkInfoDao;
	}

	public Dao<ApkLog, Integer> getApkLogDao() throws SQLException {
		if (apkLogDao == null) {
			apkLogDao = getDao(ApkLog.class);
		}
		return apkLogDao;
	}


	

	public Dao<NetTraffic, Integer> getNetTrafficDao() throws SQLException {
		if (netTrafficDao == null) {
			netTrafficDao = getDao(NetTraffic.class);
		}
		return netTrafficDao;
	}

	public Dao<PhoneState, Integer> getPhoneStateDao() throws SQLException {
		if (phoneStateDao == null) {
			phoneStateDao = getDao(PhoneState.class);
		}
		return phoneStateDao;
	}

	public Dao<SmsLog, Integer> getSmsLogDao() throws SQLException {
		if (smsLogDao == null) {
			smsLogDao = getDao(SmsLog.class);
		}
		return smsLogDao;
	}

	public Dao<BrowserInfo, Integer> getBrowserInfoDao() throws SQLException {
		if (browserInfoDao == null) {
			browserInfoDao = getDao(BrowserInfo.class);
		}
		return browserInfoDao;
	}

	/**
	 * Returns the Dao for SyncLog rows, whose new objects carry the defaults set in SyncLog's
	 * constructor.
	 */
	public Dao<SyncLog, Integer> getSyncLogDao() throws SQLException {
		if (syncLogDao == null) {
			syncLogDao = getDao(SyncLog.class);
		}
		return syncLogDao;
	}
	
	/**
	 * Returns the GsmCell Dao cached in cellLogDao.
	 */
	public Dao<GsmCell, Integer> getCellLogDao() throws SQLException {
		if (cellLogDao == null) {
			cellLogDao = getDao(GsmCell.class);
		}
		return cellLogDao;
	}

	public Dao<ApkOpenLog, Integer> getApkOpenLogDao() throws SQLException {
		if (apkOpenLogDao == null) {
			apkOpenLogDao = getDao(ApkOpenLog.class);
		}
		return apkOpenLogDao;
	}

	public Dao<InstantRatesLog, Integer> getInstantRatesLogDao() throws SQLException {
		if (instantRatesLogDao == null) {
			instantRatesLogDao = getDao(InstantRatesLog.class);
		}
		return instantRatesLogDao;
	}

	public Dao<InstantRatesSumLog, Integer> getInstantRatesSumLogDao() throws SQLException {
		if (instantRatesSumLogDao == null) {
			instantRatesSumLogDao = getDao(InstantRatesSumLog.class);
		}
		return instantRatesSumLogDao;
	}

	public Dao<RateDayLog, Integer> getRateDayLogDao() throws SQLException {
		if (rateDayLogDao == null) {
			rateDayLogDao = getDao(RateDayLog.class);
		}
		return rateDayLogDao;
	}

	public Dao<CmpMeasLog, Integer> getCmpMeasLogDao() throws SQLException {
		if (cmpMeasLogDao == null) {
			cmpMeasLogDao = getDao(CmpMeasLog.class);
		}
		return cmpMeasLogDao;
	}

	/**
	 * Like the other getters, it does no table check, so it relies on onCreate having built the
	 * NetSpeedLog table.
	 */
	public Dao<NetSpeedLog, Integer> getNetSpeedLogDao() throws SQLException {
		if (netSpeedLogDao == null) {
			netSpeedLogDao = getDao(NetSpeedLog.class);
		}
		return netSpeedLogDao;
	}
}
