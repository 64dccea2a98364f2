package com.evlerel.viki.manager;

import android.content.Context;
import android.util.Log;

import com.evlerel.viki.service.data.NetSpeedLog;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NetSpeedLogManager {

	private static NetSpeedLogManager singleton = null;

	private Context context;
	private DatabaseHelper databaseHelper = null;

	private NetSpeedLogManager(Context context) {
		this.context = context;
	}

	public static NetSpeedLogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (NetSpeedLogManager.class) {
				if (singleton == null) {
					singleton = new NetSpeedLogManager(context);
				}
			}
		}

		return singleton;
	}

	/**
	 * On SQLException the empty list created above is returned.
	 */
	public List<NetSpeedLog> getAllLog() {
		List<NetSpeedLog> results = new ArrayList<NetSpeedLog>();

		try {
			Dao<NetSpeedLog, Integer> dao = getHelper().getNetSpeedLogDao();
			results = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * Loads every row into memory before deleting them.
	 */
	public void ClearLog() {
		List<NetSpeedLog> results = new ArrayList<NetSpeedLog>();
		try {
			Dao<NetSpeedLog, Integer> dao = getHelper().getNetSpeedLogDao();
			results = dao.queryForAll();
			dao.delete(results);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void SaveSyncLog(NetSpeedLog log) {
		try {
			Dao<NetSpeedLog, Integer> dao = getHelper().getNetSpeedLogDao();
			dao.create(log);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delhistory() {
		try {
			Dao<NetSpeedLog, Integer> dao = getHelper().getNetSpeedLogDao();
			long todaytime = System.currentTimeMillis();
			// Offset 99 returns the 100th-highest id, so deleting lower ids keeps the newest 100
			// rows. For example, ids 1..250 give 151, and rows 1..150 are removed. With fewer than
			// 100 rows, nothing is deleted.
			GenericRawResults<String[]> queryRaw = dao.queryRaw("select [id] from  [NetSpeedLog] order by [id] desc limit 99,1 "); 
			List<String[]> results = queryRaw.getResults();
			if(results.size()!=0){
			// A non-numeric id would throw NumberFormatException, which is not caught here.
			int maxId = Integer.valueOf((results.get(0))[0]);
			Log.d("maxId", maxId+"");
			
			dao.updateRaw("delete from [NetSpeedLog] where [NetSpeedLog].[id] <" + maxId);
			}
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
