package com.evlerel.viki.manager;

import android.content.Context;

import com.evlerel.viki.service.data.SyncLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class SyncLogManager {

	private static SyncLogManager singleton = null;
	private static String TAG = "CellLogManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;
	public SyncLog synccofing;

	private SyncLogManager(Context context) {
		this.context = context;
	}

	public static SyncLogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (SyncLogManager.class) {
				if (singleton == null) {
					singleton = new SyncLogManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * The current hour (0–23) must appear with a semicolon on both sides. For example, ";8;9;10;"
	 * matches at 9, but ";18;" does not match hour 8. synccofing must already be loaded, or this
	 * throws NullPointerException.
	 */
	public boolean csPower() {

		Calendar cal = Calendar.getInstance();
		String csvalue = ";" + cal.get(Calendar.HOUR_OF_DAY) + ";";
		return synccofing.getCsValue().contains(csvalue);
	}

	public boolean psPower() {
		Calendar cal = Calendar.getInstance();
		String psvalue = ";" + cal.get(Calendar.HOUR_OF_DAY) + ";";
		return synccofing.getPsValue().contains(psvalue);
	}
	
	/**
	 * Both the server flag and the user flag must be set.
	 */
	public boolean isServerRunning()
	{
		return synccofing.isServerpower() && synccofing.isServerpower_usr(); 
	}

	/**
	 * Only the first row counts. If it has no applogdate, the previous synccofing is kept, which
	 * may be null. An empty table or an SQL error gives a default SyncLog.
	 */
	public SyncLog LoadCurrentConfig() {
		try {
			Dao<SyncLog, Integer> dao = getHelper().getSyncLogDao();
			List<SyncLog> list = dao.queryForAll();
			if (list != null && list.size() != 0) {
				SyncLog t1 = list.get(0);
				if (t1.getApplogdate() != null) {
					synccofing = t1;
				}

			} else {
				synccofing = new SyncLog();

			}

		} catch (SQLException e) {
			synccofing = new SyncLog();
			e.printStackTrace();
		}

		return synccofing;
	}

	/**
	 * The table holds one config row. Copying the first row's id makes createOrUpdate overwrite it
	 * instead of inserting. The caller's object becomes the cached config, and its id is changed.
	 */
	public void SaveSyncLog(SyncLog synccofing) {
		try {
			Dao<SyncLog, Integer> dao = getHelper().getSyncLogDao();
			List<SyncLog> list = dao.queryForAll();
			if (list != null && list.size() != 0) {
				SyncLog t1 = list.get(0);
				this.synccofing = synccofing;
				this.synccofing.setId(t1.getId());
			} else {
				this.synccofing = synccofing;
			}
			dao.createOrUpdate(this.synccofing);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this.context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}

}
