package com.evlerel.viki.manager;

import android.content.Context;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.BrowserInfo;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder for BrowserInfo table access through the shared ORMLite helper.
 */
public class BrowserInfoManager {

	private static BrowserInfoManager singleton = null;
	private static String TAG = "BrowserInfoManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;
	
	private long currentDate;
	private SparseArray<BrowserInfo> blistArray;
	
	private BrowserInfoManager(Context pcontext) {
		context = pcontext;
	}

	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static BrowserInfoManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (BrowserInfoManager.class) {
				if (singleton == null) {
					singleton = new BrowserInfoManager(context);
				}
			}
		}

		return singleton;
	}

	public void doBrowserLog() {
		
		
	}

	private boolean HasDataInDB() {
		long tmpDate = PhoneUtils.GetCurrentDay();
		List<BrowserInfo> list = null;

		try {
			Dao<BrowserInfo, Integer> trafficDao = getHelper()
					.getBrowserInfoDao();
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			// Matches only rows whose day equals exactly the previous day, current day minus
			// 86,400,000 ms. It returns false on no rows or on an SQLException.
			fieldValues.put("day", (tmpDate - 24 * 60 * 60 * 1000));
			list = trafficDao.queryForFieldValues(fieldValues);
			if (list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return false;
	}

	private void saveLog() {
		if (blistArray.size() == 0) {
			return;
		}
	}
	public void DelHistory() {
		try {
			long starttime = PhoneUtils.GetMonthFristDay();
			long weektime = PhoneUtils.getWeekFristDay();
			// Keeps the earlier of month start and week start, so a week that began last month
			// survives. For example, a month starting on the 1st and a week starting on the 29th
			// cut at the 29th.
			if (starttime > weektime)
			{
				starttime = weektime;
			}
			Dao<BrowserInfo, Integer> dao = getHelper().getBrowserInfoDao();
			dao.updateRaw("delete from [BrowserInfo] where [BrowserInfo].[day] <" + starttime);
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

	/**
	 * The helper is acquired lazily once per instance; finalize pairs it with a single release.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this.context,
					DatabaseHelper.class);
		}
		return databaseHelper;
	}
}
