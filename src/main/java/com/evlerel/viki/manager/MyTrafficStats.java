package com.evlerel.viki.manager;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.evlerel.task.call.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Per-uid byte counters. On API 18+ with the given provider name, they are read from /proc instead
 * of TrafficStats.
 */
public class MyTrafficStats {
    private static final String TAG = "MyTrafficStats";
    private Context mContext;
    
    public static final long UNSUPPORTED = -1;
	/**
	 * Cumulative TCP bytes received for the uid. Returns 0 when the uid directory is missing, the
	 * file is empty or the read fails. A non-numeric line throws NumberFormatException to the
	 * caller.
	 */
	protected static long fixTrafficStats_rx(int uid){
		// Read at most once per millisecond; repeated calls within it yield 0
		long currenttime = System.currentTimeMillis();
		// loadtime is shared with the tx reader, so an rx and a tx read in the same millisecond
		// give 0 for the second one. A backward clock step also gives 0.
		if (currenttime - loadtime <= 0) {
			return 0;
		}
		loadtime = currenttime;
		File uidActualFileDir = new File("/proc/uid_stat/");
		
		File uidActualRxFile;
		long newUidRxBytes;

		String uidString = String.valueOf(uid);
		File uidFileDir = new File("/proc/uid_stat/" + uidString);
		
		uidActualRxFile = new File(uidFileDir, "tcp_rcv");
		if (uidFileDir.exists()) {
			try {
				final BufferedReader br = new BufferedReader(new FileReader(uidActualRxFile));
				String line = br.readLine();
				br.close();
				if (line != null) {
					newUidRxBytes = Long.parseLong(line);
					return newUidRxBytes;
					} else {
						return 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
		}
	
	protected static long fixTrafficStats_tx(int uid){
		// Read at most once per millisecond; repeated calls within it yield 0
		long currenttime = System.currentTimeMillis();
		if (currenttime - loadtime <= 0) {
			return 0;
		}
		loadtime = currenttime;
		File uidActualFileDir = new File("/proc/uid_stat/");
		File uidActualTxFile;
		long newUidTxBytes;
		
		String uidString = String.valueOf(uid);
		File uidFileDir = new File("/proc/uid_stat/" + uidString);
		
		uidActualTxFile = new File(uidFileDir, "tcp_snd");
		if (uidFileDir.exists()) {
			try {
				final BufferedReader br = new BufferedReader(new FileReader(uidActualTxFile));
				String line = br.readLine();
				br.close();
				if (line != null) {
					newUidTxBytes = Long.parseLong(line);
					return newUidTxBytes;
					} else {
						return 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return 0;
				}
			} else {
				return 0;
			}
		}
	
	private MyTrafficStats(Context context){
		mContext = context;
	}
	
	private static MyTrafficStats singleton = null;
	private static long loadtime=0;
	/**
	 * Per-uid state kept across calls. statsUp and statsDown hold 2 after a normal read, 1 after a
	 * failed read and 0 for the first good read after a failure.
	 */
	private static SparseArray<Integer> statsUp = new SparseArray<Integer>();
	private static SparseArray<Integer> statsDown = new SparseArray<Integer>();
	private static SparseArray<Long> arrySent = new  SparseArray<Long>();
	private static SparseArray<Long> arryRecv = new SparseArray<Long>();
	public static MyTrafficStats getInstance(Context context) {
		if (singleton == null) {
			synchronized (MyTrafficStats.class) {
				if (singleton == null) {
					singleton = new MyTrafficStats(context);
					singleton.mContext = context;
				}
			}
		}
		return singleton;
	}
	
	public static long getUidTxBytes(int uid){
		long tx = 0 ;
		// getInstance must have run first, since singleton.mContext is read here.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && "中国联通".equals(PhoneUtils.getProvidersName(singleton.mContext)))
		{

			tx = fixTrafficStats_tx(uid); 
			if (tx > 0)
			{
				arrySent.put(uid, tx);
				// A run of good, failed, good, good reads leaves 2, 1, 0, 2.
				if (statsUp.get(uid, 2 ) == 1)
				{
					statsUp.put(uid, 0);
				}
				else
				{
					statsUp.put(uid, 2);
				}
			}
			else
			{
				// A zero read returns the last good value for the uid, or 0 if there was none.
				tx = arrySent.get(uid, 0L);
				statsUp.put(uid, 1);
			}
		}else{
			// The platform may return TrafficStats.UNSUPPORTED (-1) here.
			tx = TrafficStats.getUidTxBytes(uid);
		}
		return tx;
	}
	/**
	 * False only when both directions just recovered from a failed read. A uid never seen defaults
	 * to 2 and yields true.
	 */
	public boolean getIsAddLog(int uid)
	{
		return statsUp.get(uid, 2) != 0 || statsDown.get(uid,2)!=0;
	}
	
	public static long getUidRxBytes(int uid){
		long rx = 0;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && "中国联通".equals(PhoneUtils.getProvidersName(singleton.mContext)))
		{
			rx = fixTrafficStats_rx(uid);
			if (rx > 0)
			{
				arryRecv.put(uid, rx);
				if (statsDown.get(uid, 2) == 1)
				{
					statsDown.put(uid, 0);
				}
				else
				{ 
					statsDown.put(uid, 2);
				}
			}else
			{
				rx = arryRecv.get(uid, 0L);
				statsDown.put(uid, 1);
			}
			Log.d(TAG, "uid:"+uid +" -Rx:" + rx);
		}else{
			rx = TrafficStats.getUidRxBytes(uid);
		}
		return rx;
	}
	
    /**
     * Return number of bytes received across mobile networks
     * since device boot.
     * @return number of received bytes
     */
	public long getMobileRxBytes() {
    	return TrafficStats.getMobileRxBytes();
	}

    /**
     * Return number of bytes transmitted across mobile networks
     * since device boot.
     * @return number of transmitted bytes
     */
	public long getMobileTxBytes() {
    	return TrafficStats.getMobileTxBytes();
	}
	
	public long getTotalTxBytes() {
    	return TrafficStats.getTotalTxBytes();
	}
	
	public long getTotalRxBytes() {
    	return TrafficStats.getTotalRxBytes();
	}
}
