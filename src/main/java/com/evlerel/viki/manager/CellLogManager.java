package com.evlerel.viki.manager;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.service.data.GsmCell;
import com.evlerel.viki.service.orm.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Process-wide holder for GsmCell rows; the first context passed to getInstance is kept.
 */
public class CellLogManager {
	private static CellLogManager singleton = null;
	private static String TAG = "CellLogManager";
	private DatabaseHelper databaseHelper = null;
	private Context context;

	private CellLogManager(Context context) {
		this.context = context;
	}

	public static CellLogManager getInstance(Context context) {
		if (singleton == null) {
			synchronized (CellLogManager.class) {
				if (singleton == null) {
					singleton = new CellLogManager(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * A null cell is ignored. SQL errors are printed and swallowed, so callers cannot tell whether
	 * the row was stored.
	 */
	public void SaveCellState(GsmCell gsmCell) {
		if (gsmCell == null) {
			return;
		}

		try {
			Dao<GsmCell, Integer> cellLogDao = getHelper().getCellLogDao();
			cellLogDao.create(gsmCell);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void DelHistoryData()
	{
		long starttime = 0;
		try {
			starttime = PhoneUtils.GetMonthFristDay();
			Dao<GsmCell, Integer> dao = getHelper().getCellLogDao();
			// Deletes every cell row with a day before the first day of the current month. There
			// is no week adjustment here.
			dao.updateRaw("delete from [GsmCell] where [GsmCell].[day] <" + starttime);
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
