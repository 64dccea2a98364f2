/*
 * Reads the serving cell's area code, cell id and a signal value from the Android
 * TelephonyManager, or from a comma-separated string supplied by PhoneUtils, and packs them into a
 * BTS. Each major-cell method branches on the network class that CUntil maps the raw type to. It
 * then either reads the platform cell location or parses the string, whose first two fields become
 * area code and cell id and whose third is compared to a technology name. The stored signal comes
 * from PhoneStateManager's lastSignal, while getPhoneSignal and getPhoneEcno derive values from a
 * SignalStrength. One shared instance holds the context and TelephonyManager used by the lookups.
 */
package com.bravilor.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.PhoneStateManager;
import com.bravilor.bean.BTS;

import java.util.List;

public class CellsUtil {
	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile CellsUtil singleton;
	private Context context;
	private TelephonyManager telephonyManager;

	private CellsUtil(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Creates the instance on the first call only; the context passed then is kept, and contexts
	 * given to later calls are ignored.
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
	 * 获取GPRS网络的主小区信息
	 * 
	 * @return 如果为空则返回 {@code null}
	 */
	@SuppressLint("NewApi")
	public BTS getGMajorCell() {
    	// The result stays null when the network class is neither GSM nor a CDMA class, or when
    	// the platform returns no cell location.
    	int type = telephonyManager.getNetworkType();
		 BTS bts = null;
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_GSM) {
			String cellstring = PhoneUtils.getCellValue(context);
			// The platform location is used when PhoneUtils reports "-1,-1,-1" or its third field
			// is not "GSM"; the string needs at least three comma-separated fields or split()[2]
			// throws.
			if (cellstring.equals("-1,-1,-1")
					|| !cellstring.split(",")[2].equals("GSM")) {
				// 系统API
				GsmCellLocation gmajorCellLocation = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (gmajorCellLocation != null) {
					bts = new BTS();
					int lac = gmajorCellLocation.getLac();
					int ci = gmajorCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					// An area code of Integer.MAX_VALUE is stored as lac and cell id -1, with the
					// fixed value 85 in place of lastSignal.
					if(lac == Integer.MAX_VALUE){
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
					}else{
					// Cell ids above 16 bits keep only their low 16 bits, e.g. 0x12345 % 0x10000
					// gives 0x2345.
					if (ci > 0xFFFF) {
						bts.setCell_id(ci % 0x10000);
						
					} else {
						bts.setCell_id(ci);
					}
					bts.setLac(lac);
					bts.setPsc(psc);
					}
				}
				else{
					return null;
				}
			} else {
				bts = new BTS();
				// Parses the first two fields of the string; a non-numeric field throws
				// NumberFormatException.
				int lac = Integer.parseInt(cellstring.split(",")[0]);
				int ci = Integer.parseInt(cellstring.split(",")[1]);
				int psc = PhoneStateManager.getInstance(context).lastSignal;
				// With ci of zero or less, no cell id, area code or signal is set here.
				if (ci > 0) {
					if (ci > 0xFFFF) {
						bts.setCell_id(ci%0x10000);
					} else {
						bts.setCell_id(ci);
					}
					bts.setLac(lac);
					bts.setPsc(psc);
				}
				// Runs after the ci step, so a negative area code overrides it: "-1,5,GSM" first
				// sets cell id 5, then ends as -1, -1, 85.
				if(lac<0){
					bts.setCell_id(-1);
					bts.setLac(-1);
					bts.setPsc(85);
				}

			}

		} else if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA
				|| CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA1X) {
			String cellstring = PhoneUtils.getCellValue(context);
			if (cellstring.equals("-1,-1,-1")
					|| !cellstring.split(",")[2].equals("CDMA")) {
				// 系统API
				CdmaCellLocation gmajorCellLocation = (CdmaCellLocation) telephonyManager
						.getCellLocation();
				// getCellLocation is cast to CdmaCellLocation, so a non-CDMA location here throws
				// ClassCastException.
				if (gmajorCellLocation != null) {
					bts = new BTS();
					// For CDMA the base station id is stored as lac and the network id as cell id;
					// each is set only when positive.
					int lac = gmajorCellLocation.getBaseStationId();
					int ci = gmajorCellLocation.getNetworkId();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					if (ci > 0) {
						if (ci > 0xFFFF) {
							bts.setCell_id(ci % 0x10000);
						} else {
							bts.setCell_id(ci);
						}
					}
					if (lac > 0) {
						bts.setLac(lac);
					}
					bts.setPsc(psc);
				}
			} else {
				bts = new BTS();
				int lac = Integer.parseInt(cellstring.split(",")[0]);
				int ci = Integer.parseInt(cellstring.split(",")[1]);
				int psc = PhoneStateManager.getInstance(context).lastSignal;
				if (ci > 0) {
					if (ci > 0xFFFF) {
						bts.setCell_id(ci % 0x10000);
					} else {
						bts.setCell_id(ci);
					}
				}
				if (lac > 0) {
					bts.setLac(lac);
				}
				// Here a non-positive lastSignal is skipped, while the platform path above stores
				// it as is.
				if (psc > 0) {
					bts.setPsc(psc);
				}
			}
		}
		return bts;
	}

	/**
	 * 获取GPRS网络的邻小区信息
	 * 
	 * @return 如果为空，则返回 {@code null}
	 */
	@SuppressLint("NewApi")
	public List<NeighboringCellInfo> getGNeighborCells() {
		// Returns the platform list directly, with no filtering here.
		List<NeighboringCellInfo> gNeighbors = telephonyManager
				.getNeighboringCellInfo();
		return gNeighbors;
	}

	/**
	 * 获取WCDMA,EVDO网络的主小区
	 * 
	 * @return 如果为空，则返回 {@code null}
	 */
	@SuppressLint("NewApi")
	public BTS getWMajorCell() {
		// The result is bts, null unless the network class is LTE, WCDMA or CDMA2000 and a branch
		// built one.
		int type = telephonyManager.getNetworkType();
		BTS wmajorCell = null;
		BTS bts = null;
		
		if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_LTE) {
			String cellstring = PhoneUtils.getCellValue(context);
			// On LTE one specific provider name selects the CDMA location reading and any other
			// name the GSM reading; the string read above is used only when the GSM location is
			// null.
			if ("中国电信".equals(PhoneUtils.getProvidersName(context))) {
				CdmaCellLocation wmajorCellLocation = (CdmaCellLocation) telephonyManager
						.getCellLocation();
				if (wmajorCellLocation != null) {
					bts = new BTS();
					int lac = wmajorCellLocation.getBaseStationId();
					int ci = wmajorCellLocation.getNetworkId();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					if (ci > 0) {
						if (ci > 0xFFFF) {
							bts.setCell_id(ci % 0x10000);
						} else {
							bts.setCell_id(ci);
						}
					}
					if (lac > 0) {
						bts.setLac(lac);
					}
					bts.setPsc(psc);
				}
			} else {
				GsmCellLocation wmajorCellLocation = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (wmajorCellLocation != null) {

					bts = new BTS();

					int lac = wmajorCellLocation.getLac();
					int ci = wmajorCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("tag", lac + " " + ci + " " + psc);
					// Here the cell id is stored in full, without the 16-bit reduction used in the
					// other branches.
					if (ci > 0) {
						bts.setCell_id(ci);
					}
					if (lac > 0) {
						bts.setLac(lac);
					}
					bts.setPsc(psc);
				} else {
					// The string is parsed without checking its third field; "-1,-1,-1" leaves ci
					// unset and ends as -1, -1, 85 through the lac < 0 step.
					bts = new BTS();
					int lac = Integer.parseInt(cellstring.split(",")[0]);
					int ci = Integer.parseInt(cellstring.split(",")[1]);
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("lac_ci", lac + " " + ci + " " + psc);
					if (ci > 0) {
						if (ci > 0xFFFF) {
							bts.setCell_id(ci % 0x10000);
						} else {
							bts.setCell_id(ci);
						}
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

			String cellstring = PhoneUtils.getCellValue(context);
			// The platform location is read when the string is "-1,-1,-1" or its third field
			// equals "WCDMA"; any other string is parsed below.
			if (cellstring.equals("-1,-1,-1")
					|| cellstring.split(",")[2].equals("WCDMA")) {
				GsmCellLocation wmajorCellLocation = (GsmCellLocation) telephonyManager
						.getCellLocation();
				if (wmajorCellLocation != null) {
					bts = new BTS();
					int lac = wmajorCellLocation.getLac();
					int ci = wmajorCellLocation.getCid();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("lac_ci", lac + " " + ci + " " + psc);
					if(lac == Integer.MAX_VALUE){
						bts.setCell_id(-1);
						bts.setLac(-1);
						bts.setPsc(85);
					}else{
					if (ci > 0) {
						// The low 16 bits are taken with no size check; ids up to 0xFFFF pass
						// unchanged.
						bts.setCell_id(ci%0x10000);
					}
					if (lac > 0) {
						bts.setLac(lac);
					}
					bts.setPsc(psc);
				}
			}
			}else{
				bts = new BTS();
				int lac = Integer.parseInt(cellstring.split(",")[0]);
				int ci = Integer.parseInt(cellstring.split(",")[1]);
				int psc = PhoneStateManager.getInstance(context).lastSignal;
				Log.d("lac_ci", lac + " " + ci + " " + psc);
				if (ci > 0) {
					if (ci > 0xFFFF) {
						bts.setCell_id(ci % 0x10000);
					} else {
						bts.setCell_id(ci);
					}
					bts.setLac(lac);
					bts.setPsc(psc);
				}
				if(lac<0){
					bts.setCell_id(-1);
					bts.setLac(-1);
					bts.setPsc(85);
				}
			}
		} else if (CUntil.getNetWorkType(type) == CUntil.NETWORK_TYPE_CDMA2000) {
			String cellstring = PhoneUtils
					.getCellValue(context);
			// Same choice as the WCDMA branch, with "CDMA2000" as the matching third field.
			if (cellstring.equals("-1,-1,-1")
					|| cellstring.split(",")[2].equals("CDMA2000")) {

				CdmaCellLocation wmajorCellLocation = (CdmaCellLocation) telephonyManager
						.getCellLocation();
				if (wmajorCellLocation != null) {
					bts = new BTS();
					int lac = wmajorCellLocation.getBaseStationId();
					int ci = wmajorCellLocation.getNetworkId();
					int psc = PhoneStateManager.getInstance(context).lastSignal;
					Log.d("tag", lac + " " + ci + " " + psc);
					if (ci > 0) {
						bts.setCell_id(ci%0x10000);
					}
					if (lac > 0) {
						bts.setLac(lac);
					}
					bts.setPsc(psc);
				}
			} else {
				bts = new BTS();
				int lac = Integer.parseInt(cellstring.split(",")[0]);
				int ci = Integer.parseInt(cellstring.split(",")[1]);
				int psc = PhoneStateManager.getInstance(context).lastSignal;
				if (ci > 0) {
					if (ci > 0xFFFF) {
						bts.setCell_id(ci % 0x10000);
					} else {
						bts.setCell_id(ci);
					}
				}
				// Area code and signal are both set only when the parsed lac is positive.
				if (lac > 0) {
					bts.setLac(lac);
					bts.setPsc(psc);
				}
			}
		}
		if (bts != null) {
			wmajorCell = bts;
		} else {
			wmajorCell = null;
		}
		return wmajorCell;
	}


	/**
	 * Splits on commas and parses each field: "1,2,3" gives {1, 2, 3}. An empty string still
	 * yields one empty field and throws NumberFormatException, as does any non-numeric field.
	 */
	public int[] castString2int(String str) {
		String[] strs = str.split(",");
		int[] ints = new int[(strs.length)];
		for (int i = 0; i < strs.length; i++) {
			ints[i] = Integer.valueOf(strs[i]);
		}
		return ints;
	}

	/**
	 * On LTE the value is token 8 of SignalStrength.toString() split on spaces, so it depends on
	 * that text's layout; other types return the GSM bit error rate.
	 */
	public int getPhoneEcno(SignalStrength signalStrength) {
		int ebn = 0;
		String ssignal = signalStrength.toString();
		int type = telephonyManager.getNetworkType();
		String[] parts = ssignal.split(" ");
		if (type == TelephonyManager.NETWORK_TYPE_LTE) {
			ebn = Integer.parseInt(parts[8]);
		} else {
			ebn = signalStrength.getGsmBitErrorRate();
		}
		return ebn;
	}

	public int getPhoneSignal(SignalStrength signalStrength) {
		String str = signalStrength.toString();
		Log.d("CellsUtil",str);
		// The fixed value 85 is returned unchanged when no branch applies, such as a GSM strength
		// of 99.
		int signal = 85;
		int type = telephonyManager.getNetworkType();
		String[] parts = str.split(" ");
		// LTE and CDMA-family values come from fixed token positions in SignalStrength.toString().
		// Index 3 is used for the specific provider name and for CDMA, 1xRTT, EVDO and eHRPD
		// types, and index 9 for other LTE providers.
		if (type == TelephonyManager.NETWORK_TYPE_LTE) {
			if("中国电信".equals(PhoneUtils.getProvidersName(context))){
				signal = Integer.parseInt(parts[3]);
			}else{
			signal = Integer.parseInt(parts[9]);
			}
		} else if ((type == TelephonyManager.NETWORK_TYPE_CDMA)||(type == TelephonyManager.NETWORK_TYPE_1xRTT)){
			signal = Integer.parseInt(parts[3]);
		} else if((type == TelephonyManager.NETWORK_TYPE_EVDO_B)||(type == TelephonyManager.NETWORK_TYPE_EHRPD)||(type == TelephonyManager.NETWORK_TYPE_EVDO_A)||(type == TelephonyManager.NETWORK_TYPE_EVDO_0)){
			signal = Integer.parseInt(parts[3]);
		} else if (signalStrength.getGsmSignalStrength() != 99) {
			// Converts GSM ASU to dBm; 99 marks an unknown strength and is skipped. ASU 20 gives
			// 2*20-113 = -73.
			signal = 2 * signalStrength.getGsmSignalStrength() - 113;
		}
		return signal;
	}

}
