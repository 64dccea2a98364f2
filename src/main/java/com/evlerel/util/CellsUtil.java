/*
 * Reads the phone's serving cell and signal values through TelephonyManager and returns them as
 * BTS objects or int arrays. One shared instance, built from the first Context passed to
 * getInstance, holds the TelephonyManager that every method queries. getMajorCell picks a branch
 * by the network type that CUntil maps. It then either parses the cached "lac,ci,tech" string from
 * PhoneUtils or reads the live CellLocation, and adds the signal values last stored in
 * PhoneStateManager. getPhoneSignal and getPhoneEcno split SignalStrength.toString() on spaces and
 * pick fields by position.
 */
package com.evlerel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evlerel.bean.BTS;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.PhoneStateManager;

public class CellsUtil {
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile CellsUtil singleton;
	private TelephonyManager telephonyManager;
	private Context context;
	private final static String TAG = "CellsUtil";

	private CellsUtil(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Only the Context from the first call is kept; later arguments are ignored. The second null
	 * check inside the lock stops two threads that both passed the first check from building two
	 * instances.
	 */
	public static CellsUtil getInstance(Context context) {
		if (singleton == null) {
			synchronized (CellsUtil.class) {
				if (singleton == null) {
					singleton = new CellsUtil(context);
				}
			}
		}
		return singleton;
	}

	/**
	 * Returns null when no branch matches the network type or when the needed cell location is
	 * null.
	 */
	@SuppressLint("NewApi")
	public BTS getMajorCell() {
		BTS bts = null;
		int type = telephonyManager.getNetworkType();
		// "lac,ci,tech"; "-1,-1,-1" means no cell value is available
        String cellstring=PhoneUtils.getCellValue(context);
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_GSM) {
			// The live location is used when nothing is cached or the cached third field is not
			// GSM; otherwise the cached lac and ci are parsed.
			if(cellstring.equals("-1,-1,-1")||!cellstring.split(",")[2].equals("GSM")){
				GsmCellLocation gsmCellLocation = null;
            	CellLocation value=telephonyManager.getCellLocation();
	            	// A location that is not a GsmCellLocation leaves gsmCellLocation null, so bts
	            	// stays null.
	            	if ( value!= null && value instanceof GsmCellLocation) {
	        			gsmCellLocation= (GsmCellLocation) value;
	            	}
				if (gsmCellLocation != null) {
					bts = new BTS();
					int lac = gsmCellLocation.getLac();
					int ci = gsmCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					// A lac equal to Integer.MAX_VALUE yields -1 for cell id and lac and 85 for
					// psc.
					if (lac == 2147483647) {
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
						
					}else{
							// keep only the low 16 bits of long cell ids
							if (ci > 65535) {
								// For example, ci 70000 gives 70000 % 65536 = 4464.
								bts.setCell_id(ci % 65536);
							} else
							  bts.setCell_id(ci);
							bts.setLac(lac);
							bts.setPsc(psc);
					}
				}
			}
			else{
				bts = new BTS();
                int lac=Integer.parseInt(cellstring.split(",")[0]) ;
                int ci=Integer.parseInt(cellstring.split(",")[1]);
                int psc = PhoneStateManager.getInstance(context).lastSignal;
                // Lac and psc are set only inside this block, so a ci of zero or below leaves them
                // unset.
                if(ci>0){
                    if (ci > 65535) {
						bts.setCell_id(ci % 65536);
					} else
						bts.setCell_id(ci);
						bts.setLac(lac);
						bts.setPsc(psc);
                 }
                // Runs after the ci check and overrides it: a negative lac replaces everything
                // with -1, -1 and psc 85.
                if(lac<0){
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
				}
				
			}

		}
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_LTE) {
			// For LTE the carrier name picks the source: the first name reads a CdmaCellLocation,
			// the second and any other a GsmCellLocation.
			if(PhoneUtils.getCarrieroperatorName(context).equals("中国电信")) {
				       CdmaCellLocation gsmCellLocation  = (CdmaCellLocation) telephonyManager.getCellLocation();
					if (gsmCellLocation != null) { 
						bts = new BTS();
						// The base station id is used as cell id and the network id as lac.
						int ci=gsmCellLocation.getBaseStationId();
						int lac=gsmCellLocation.getNetworkId();
						int psc=PhoneStateManager.getInstance(context).lastSignal;
						int pscSecond=PhoneStateManager.getInstance(context).lastSignalSecond;
						bts.setCell_id(ci);
						bts.setLac(lac);
						bts.setPsc(psc);
						bts.setPscSecond(pscSecond);
					}
				}
			else if(PhoneUtils.getCarrieroperatorName(context).equals("中国移动")){
				 GsmCellLocation gsmCellLocation  = (GsmCellLocation) telephonyManager.getCellLocation();
					if (gsmCellLocation != null) {
						bts = new BTS();
						int lac = gsmCellLocation.getLac();
						int ci = gsmCellLocation.getCid();
						int psc = PhoneStateManager.getInstance(context).lastSignal;
						int pscSecond = PhoneStateManager.getInstance(context).lastSignalSecond;
						// Cell id and lac are set only when positive, while psc and pscSecond are
						// always set.
						if (ci > 0) {
							if (ci > 65535) {
								bts.setCell_id(ci % 65536);
							} else
								bts.setCell_id(ci);
							}
							if (lac > 0) {
								bts.setLac(lac);
							}
							bts.setPsc(psc);
							bts.setPscSecond(pscSecond);
						}
			}else{
				GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				if (gsmCellLocation != null) {
					bts = new BTS();
					int lac = gsmCellLocation.getLac();
					int ci = gsmCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
                     android.util.Log.d("tag",lac+" "+ci+" "+psc);
					// Unlike the other branches, this cell id is not reduced modulo 65536.
					if (ci > 0) {
	
						bts.setCell_id(ci);
						}
						bts.setLac(lac);
						bts.setPsc(psc);
				}
				else{
					// Reached when getCellLocation returned null; the cached string is parsed
					// whatever its tech field says.
					bts = new BTS();
                  int lac=Integer.parseInt(cellstring.split(",")[0]) ;
                  int ci=Integer.parseInt(cellstring.split(",")[1]);
                  int psc = PhoneStateManager.getInstance(context).lastSignal;
                  android.util.Log.d("lac_ci",lac+" "+ci+" "+psc);
                  if(ci>0){
                      if (ci > 65535) {
						bts.setCell_id(ci % 65536);
					} else
						bts.setCell_id(ci);
							bts.setLac(lac);
							bts.setPsc(psc);
                   }
                  if(lac<0){
							bts.setCell_id(-1);
							bts.setLac(-1);
							bts.setPsc(85);
					}
					
				}
			}

		} else if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_WCDMA) {
			// The location lookup runs when the cached tech is not WCDMA or no value is cached. A
			// cached WCDMA value is parsed from the string.
			if(cellstring.equals("-1,-1,-1")||!cellstring.split(",")[2].equals("WCDMA")){
				GsmCellLocation wmajorCellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
				if (wmajorCellLocation != null) {
					bts = new BTS();
					int lac = wmajorCellLocation.getLac();
					int ci = wmajorCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
                    android.util.Log.d("lac_ci",lac+" "+ci+" "+psc);
					if (lac == 2147483647) {
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
						
					}else{
							// Here the modulo applies to every positive ci, which leaves values up
							// to 65535 unchanged.
							if (ci > 0) {
							bts.setCell_id(ci % 65536);
						} 
							if (lac > 0) {
							bts.setLac(lac);
						} 
							bts.setPsc(psc);
						
					}
				}	
			}
			else{
				bts = new BTS();
                  int lac=Integer.parseInt(cellstring.split(",")[0]) ;
                  int ci=Integer.parseInt(cellstring.split(",")[1]);
                  int psc = PhoneStateManager.getInstance(context).lastSignal;
                  android.util.Log.d("lac_ci",lac+" "+ci+" "+psc);
                  if(ci>0){
                      if (ci > 65535) {
						bts.setCell_id(ci % 65536);
					} else
						bts.setCell_id(ci);
						bts.setLac(lac);
						bts.setPsc(psc);
                   }
                  if(lac<0){
							bts.setCell_id(-1);
							bts.setLac(-1);
							bts.setPsc(85);
					}
				
				}
		}
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA||CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA1X||CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA2000) {
            // The live location is read only when nothing is cached or the cached tech is not
            // CDMA.
            if(cellstring.equals("-1,-1,-1")||!cellstring.split(",")[2].equals("CDMA")){
				CdmaCellLocation gsmCellLocation  =null;
				CellLocation value=telephonyManager.getCellLocation();
				if ( value!= null && value instanceof CdmaCellLocation) {
	        			gsmCellLocation= (CdmaCellLocation) value;
	            }
				
				if (gsmCellLocation != null) {
					bts = new BTS();
					int ci=gsmCellLocation.getBaseStationId();
					int lac=gsmCellLocation.getNetworkId();
					int psc=PhoneStateManager.getInstance(context).lastSignal;
					int pscSecond=PhoneStateManager.getInstance(context).lastSignalSecond;
					bts.setCell_id(ci);
					bts.setLac(lac);
					bts.setPsc(psc);
					bts.setPscSecond(pscSecond);
					
				}
            }
		else{
				bts = new BTS();
                  int lac=Integer.parseInt(cellstring.split(",")[0]) ;
                  int ci=Integer.parseInt(cellstring.split(",")[1]);
                  int psc = PhoneStateManager.getInstance(context).lastSignal;
                  int pscSecond=PhoneStateManager.getInstance(context).lastSignalSecond;
                    
                    // A cached ci of zero or below sets -1 ids and 85 for both signals; otherwise
                    // cached ids are used without 16-bit trimming.
                    if(ci <=0){
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
						bts.setPscSecond(85);
                  }
					else{
							bts.setCell_id(ci);
							bts.setLac(lac);
							bts.setPsc(psc);
							bts.setPscSecond(pscSecond);
					}
		}
		}
		if (bts == null)
			bts = null;
		return bts;
	}

	/**
	 * Splits on commas and parses each piece, so "3,4,5" gives {3,4,5}; a non-integer piece makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public int[] castString2int(String str) {
		String[] strs = str.split(",");
		int[] result = new int[strs.length];
		for (int i = 0; i < strs.length; i++) {
			result[i] = Integer.valueOf(strs[i]).intValue();
		}
		return result;
	}

	/**
	 * On LTE, returns the token at index 8 parsed as int; on other types, the GSM bit error rate.
	 */
	public int getPhoneEcno(SignalStrength signalStrength) {
		String ssignal = signalStrength.toString();
		String[] parts = null;
		int result = -1;
		int type = telephonyManager.getNetworkType();
		parts = ssignal.split(" ");
		// The field index depends on the layout of SignalStrength.toString().
		if (type == TelephonyManager.NETWORK_TYPE_LTE) {
			result = Integer.parseInt(parts[8]);
		} else {
			result = signalStrength.getGsmBitErrorRate();
		}
		return result;
	}

	/**
	 * Both slots start at 85 and keep it unless a branch sets them. For the first carrier name,
	 * only toString tokens are used: slot 1 gets index 3, and slot 0 gets index 9 on LTE or 5 on
	 * EVDO and eHRPD.
	 */
	public int[] getPhoneSignal(SignalStrength signalStrength) {
		int[] result = { 85, 85 };
		String ssignal = signalStrength.toString();
		String[] parts = null;
		int type = telephonyManager.getNetworkType();
		parts = ssignal.split(" ");
		if (PhoneUtils.getCarrieroperatorName(context).equals("中国电信")) {
			if (type == TelephonyManager.NETWORK_TYPE_LTE) {
				result[1] = Integer.parseInt(parts[3]);
				result[0] = Integer.parseInt(parts[9]);
			} else if (type == TelephonyManager.NETWORK_TYPE_EVDO_0|| type == TelephonyManager.NETWORK_TYPE_EVDO_A 
					|| type == TelephonyManager.NETWORK_TYPE_EVDO_B|| type == TelephonyManager.NETWORK_TYPE_EHRPD) {
				
				result[0] = Integer.parseInt(parts[5]);
				result[1] = Integer.parseInt(parts[3]);
			} else {
				result[1] = Integer.parseInt(parts[3]);
				// On other network types for this carrier, only slot 1 is set, and the full
				// SignalStrength text is saved through PhoneUtils.
				PhoneUtils.saveTraceToFile("电信2g  signalStrength"+signalStrength .toString(), context);
			}
		} else {
			if (signalStrength.getGsmSignalStrength() != 99) {
				// Converts the GSM ASU reading to dBm, e.g. 20 * 2 - 113 = -73; a reading of 99
				// leaves 85.
				result[0] = signalStrength.getGsmSignalStrength() * 2 - 113;
			}
			if (type == TelephonyManager.NETWORK_TYPE_LTE&&PhoneUtils.getCarrieroperatorName(context).equals("中国移动")) {
				result[0] = Integer.parseInt(parts[9]);
				// On LTE with the second carrier name, slot 0 takes token 9 and the ASU-based dBm
				// figure moves to slot 1.
				result[1] = signalStrength.getGsmSignalStrength() * 2 - 113;
			}
			else if(type == TelephonyManager.NETWORK_TYPE_LTE&&PhoneUtils.getCarrieroperatorName(context).equals("中国联通")){
				result[0] = Integer.parseInt(parts[9]);
			}
		}
	
		// Integer.MAX_VALUE or -1 in either slot becomes 85, matching the untouched default.
		if (result[1] == Integer.MAX_VALUE || result[1] == -1)
			result[1] = 85;
		if (result[0] == Integer.MAX_VALUE || result[0] == -1)
			result[0] = 85;
		Log.d(TAG, ssignal+" nettype:"+type+"  Signal result:"+result[0]+","+result[1]);
		return result;
	}
}
