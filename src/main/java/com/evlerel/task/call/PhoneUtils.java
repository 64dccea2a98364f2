/*
 * Gathers device, SIM, network and cell data from TelephonyManager, and keeps settings and cached
 * identifiers in SharedPreferences. Most keys live in the "config" file, upgrade settings in
 * "VikiUpgradeUrl" and the operator code in "vikimccMnc". Values pass between helpers: getLacCi
 * stores its cell pair plus GetMobileCellType's label through setCellValue, GetPhoneNumber falls
 * back to getPhoneIMEI, which caches a generated id, and CheckUser compares that number with the
 * stored user_name. File paths are written with a "VIKI" placeholder that getVikiPathStringValue
 * swaps for the stored vikiPath before trace writing or history deletion. The static fields are
 * shared by all callers with no locking, so the last call wins.
 */
package com.evlerel.task.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.BroadCastManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class PhoneUtils {
	/**
	 * Overwritten by getCallState and getPhoneIMEI; each call fetches the service again, so the
	 * field only holds the most recent manager.
	 */
	private static TelephonyManager mTelMgr; 
	private static final String TAG = "PhoneUtils";
	private static String IMSI;  
	/**
	 * Last result of getProvidersName; it stays null until that runs and keeps its previous value
	 * when an IMSI matches none of the listed prefixes.
	 */
	public static String ProvidersName = null;
	public static String netState;
	public static String netName;

    public static String getDeviceModel() {
        String buildVersionStr = Build.MODEL;
        return buildVersionStr;
    }

    public static String getMakeCorp() {
    	String buildVersionStr = Build.MANUFACTURER;
    	// Upper-cased manufacturer, or an empty string when Build reports null.
    	return buildVersionStr == null ? "" : buildVersionStr.toUpperCase();
    }
    
    public static String getAndroidSDKVersion() {
        String buildVersionStr = Build.VERSION.RELEASE;
        return buildVersionStr;
    }
    
    
    /**
     * Returns one of the TelephonyManager CALL_STATE constants, and also replaces the shared
     * mTelMgr.
     */
    public static int getCallState(Context context){
    	mTelMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = mTelMgr.getCallState();    
    	return callState;
    }

  
	
	
    /**
     * Turns a connection name plus a GetMobileCellType label into a generation label: "MOBILE"
     * with "WCDMA" gives "3G", with "LTE" gives "4G", and with anything else, including "CDMA2000"
     * or the empty label, gives "2G". A null name, or any name other than "WIFI" or "MOBILE",
     * gives "". mobilecellType must not be null when netname is "MOBILE".
     */
    public static String getValidNetName(String netname,String mobilecellType) {
		if (netname == null) {
			netname = "";
		}
		else if (netname.equals("WIFI")) {
			// WIFI keeps its name
		}
		else if (netname.equals("MOBILE")) {
			if (mobilecellType.equals("WCDMA")) {
				netname = "3G";
			}
			else if (mobilecellType.equals("LTE")) {
				netname = "4G";
			}
			else {
				netname = "2G";
			}
		}
		else {
			netname = "";
		}
		return netname;
	}
    
    
    
    /**
     * Returns the platform device id. When the platform reports none, it returns a substitute kept
     * under "myImei": the stored one if present, otherwise a fresh random UUID that is saved so
     * later calls return the same value. The result is never empty.
     */
    public static String getPhoneIMEI(Context context) {
    	    	
   	 mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
     String IMEI = mTelMgr.getDeviceId();
     if (IMEI == null) {
    	 IMEI = "";
     }
     if (IMEI.length() == 0) {
    	 // load from prious value
    	 IMEI = getImei(context);
    	 
    	 // still is empty,create a new one
    	 if (IMEI.length() == 0) {
    		 IMEI =  UUID.randomUUID().toString();
    	 }
    	 
    	 // Written back even when the value came from storage, so the key stays filled.
    	 setImei(context, IMEI);
     }
     return IMEI;
    }
    
    /**
     * Cutoff for DelHistoryFile: exactly 48 hours before now, as 14 digits in yyyyMMddHHmmss form
     * in the default time zone. The product 2*24*60*60*1000 = 172800000 still fits in an int.
     */
    public static String GetRemoveFileName() {
        Date myDate=new Date();                           //获取当前日期Date对象  
        myDate.setTime(System.currentTimeMillis() -2*24*60*60*1000);
        DateFormat format2=new SimpleDateFormat("yyyyMMddHHmmss");  
        String s=format2.format(myDate);  
        return s;
     
    }

    
    /**
     * Today's date as eight digits, yyyyMMdd, used to name the daily trace file in
     * saveTraceToFile.
     */
    public static String GetToDayFileName() {
        Date myDate=new Date();                           //获取当前日期Date对象  
        myDate.setTime(System.currentTimeMillis());
        DateFormat format2=new SimpleDateFormat("yyyyMMdd");  
        String s=format2.format(myDate);  
        return s;
     
    }
    
    
    /**
     * Local midnight at the start of today in epoch milliseconds. The divide-then-multiply by 1000
     * truncates to a whole second, which already holds once the millisecond field is cleared.
     */
    public static long GetCurrentDay() {
    	 Calendar cal = Calendar.getInstance();
    	 cal.set(Calendar.HOUR_OF_DAY, 0);
    	 cal.set(Calendar.SECOND, 0);
    	 cal.set(Calendar.MINUTE, 0);
    	 cal.set(Calendar.MILLISECOND, 0);
    	 return cal.getTimeInMillis() / 1000 * 1000;
    }
    
    
    /**
     * Unpadded 24-hour time, so 9:05:07 gives "9 : 5 : 7"; saveTraceToFile starts each trace line
     * with it.
     */
    public static String GetCurrentDayTimeString() {
   	 Calendar cal = Calendar.getInstance();
     return cal.get(Calendar.HOUR_OF_DAY) + " : " + cal.get(Calendar.MINUTE) + " : " + cal.get(Calendar.SECOND);     
   }
    
    public static int GetCurrentMinute() {
    	  Calendar cal = Calendar.getInstance();
          return cal.get(Calendar.MINUTE); 
    }
    
    
    public static String GetCurrentDayString() {
       	 Calendar cal = Calendar.getInstance();
         // Calendar months are zero-based, hence the +1; no field is zero-padded.
         return cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);     
       }
    
    public static String GetCurrentTimeString() {
      	 Calendar cal = Calendar.getInstance();
        // Hours under 10 get a leading space and minutes under 10 a leading zero, so 9:05 gives "
        // 9 : 05" and 14:30 gives "14 : 30".
        return (cal.get(Calendar.HOUR_OF_DAY) < 10 ?  " " + cal.get(Calendar.HOUR_OF_DAY): cal.get(Calendar.HOUR_OF_DAY)) + " : " + (cal.get(Calendar.MINUTE) < 10 ? "0" +  cal.get(Calendar.MINUTE)  : cal.get(Calendar.MINUTE) );     
      }
    

    /**
     * Midnight of this week's Monday (DAY_OF_WEEK 2 is Calendar.MONDAY). Setting the weekday picks
     * that day inside the calendar's own week. In a locale whose week begins on Sunday, that day
     * falls after today when today is Sunday, and the check then steps back seven days to the
     * Monday before.
     */
    public static long getWeekFristDay() {
    	Calendar cal = Calendar.getInstance();
    	cal.set(cal.get(Calendar.YEAR), 
    				cal.get(Calendar.MONTH),
    				cal.get(Calendar.DAY_OF_MONTH),
    				0,
    				0,
    				0);
    	cal.set(Calendar.DAY_OF_WEEK, 2);
    	if (cal.getTimeInMillis() / 1000 * 1000 > GetCurrentDay()) {
    		return cal.getTimeInMillis() / 1000 * 1000 - 7* 24*60*60*1000;
    	}
    	else {
    		return cal.getTimeInMillis() / 1000 * 1000;
    	}
    }
    
    public static long GetMonthFristDay() {
    	Calendar cal = Calendar.getInstance();
    	cal.set(cal.get(Calendar.YEAR), 
    				cal.get(Calendar.MONTH),
    				cal.get(Calendar.DAY_OF_MONTH),
    				0,
    				0,
    				0);
    	// getActualMinimum on DATE gives day 1, so the result is local midnight on the first day
    	// of this month.
    	cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
    	return cal.getTimeInMillis() / 1000 * 1000;
    }
    
    
    /**
     * Number from the SIM with every "+86" removed. A null or empty number is replaced by the id
     * from getPhoneIMEI. A still-empty result, or any exception, gives "10010" after
     * BroadCastManager.SentUserValid is called with false.
     */
    public static String GetPhoneNumber(Context context) {
    	try {
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null) {
            	number = number.replace("+86", "");
             }
            else {
       	      number = getPhoneIMEI(context);
            }
            if (number.length() == 0) {
            	number = getPhoneIMEI(context);
            }
            if (number.length() == 0) {
            	number = "10010";
            	BroadCastManager.SentUserValid(context, false);
            }
            return number;
    	}
    	catch(Exception e) {
    		 e.printStackTrace();
    		 BroadCastManager.SentUserValid(context, false);
    	}
    	return "10010";
    }
    
    /**
     * Like GetPhoneNumber but with no fallbacks: a missing number gives "", and anything longer
     * than 11 characters after the "+86" removal is cut to its first 11.
     */
    public static String GetSIMNumber(Context context) {
    	try {
    		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null) {
            	number = number.replace("+86", "");
             }
            else {
       	     number = "";
            }
            
            if (number.length() > 11) {
            	number = number.substring(0, 11);
            }
            return number;
    	}
    	catch(Exception e) {
    		 e.printStackTrace();
    		 BroadCastManager.SentUserValid(context, false);
    	}
    	return "";
    }
    
    /**
     * Returns {area or base-station id, cell or network id, code}. It starts as {"-1","-1","5"}
     * and keeps that when no branch matches or the location is null. netStateInfo "WIFI" is
     * checked first (code "20"); otherwise CUntil.getNetWorkType picks GSM "1", WCDMA "5", LTE
     * "7", CDMA "10", CDMA1X "11" or CDMA2000 "12". GSM-style locations give LAC and CID,
     * CDMA-style ones give base-station id and network id.
     */
    @SuppressWarnings("deprecation")
	public static String[] getLacCi(Context context,String netStateInfo) {     
    	 TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         int networktype = tm.getNetworkType();
         
         String[] values = {"-1","-1","5"};
         
         if (netStateInfo.equals("WIFI")) {
        
        	 CellLocation cellLocation = tm.getCellLocation();
        	    
     	    if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
     	    	   if (networktype == TelephonyManager.NETWORK_TYPE_LTE) {
     	    		   GsmCellLocation location =  (GsmCellLocation)cellLocation;
     	    		   values = new String[]{String.valueOf(location.getLac()),
     	    		                                        String.valueOf(location.getCid()),
     	                                                "20"};
                    }
     	    	   else {
     	    		  // Outside LTE only the low 16 bits of the CID are kept, so 131073 % 65536 =
     	    		  // 1.
     	    		  GsmCellLocation location =  (GsmCellLocation)cellLocation;
     	    		   values = new String[]{String.valueOf(location.getLac()),
     	    		                                        String.valueOf(location.getCid() % 65536),
     	                                                "20"};
     	    	   }
     	                		                                        
     	    }
     	    else if (cellLocation != null  && cellLocation instanceof CdmaCellLocation) {
     	    	CdmaCellLocation location =  (CdmaCellLocation)cellLocation;
     	       	values = new String[]{String.valueOf(location.getBaseStationId()),
		                              String.valueOf(location.getNetworkId()), // nid
		                              "20"};         	
     	    }
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_GSM) {
        	 GsmCellLocation location =  (GsmCellLocation)tm.getCellLocation();
        	 if (location != null) {
        		    values = new String[]{String.valueOf(location.getLac()),
                             String.valueOf(location.getCid()),
                               "1"};
        	 }
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_WCDMA) {
        	 GsmCellLocation location =  (GsmCellLocation)tm.getCellLocation();
        	 if (location != null) {
        		    values = new String[]{String.valueOf(location.getLac()),
                             String.valueOf(location.getCid() % 65536),
                               "5"};
        	 }
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_LTE) {
        	 // Under LTE, the provider name that getProvidersName sets for the 46003 IMSI prefix
        	 // selects a CDMA-style location; every other provider uses a GSM one.
        	 if ( "中国电信".equals(getProvidersName(context)) ) {
        		 CdmaCellLocation location =  (CdmaCellLocation)tm.getCellLocation();
        		 if (location != null) {
        		 values = new String[]{String.valueOf(location.getBaseStationId()),
                               String.valueOf(location.getNetworkId()), // nid
                               "7"};
        		 }
        	 }
        	 else {
        		 GsmCellLocation location =  (GsmCellLocation)tm.getCellLocation();
        		 if (location != null) {
        		    values = new String[]{String.valueOf(location.getLac()),
                             String.valueOf(location.getCid()),
                               "7"};
        		 }
        	 }      	 
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_CDMA) {
        	 CdmaCellLocation location =  (CdmaCellLocation)tm.getCellLocation();
        	 if (location != null) {
        		 values = new String[]{String.valueOf(location.getBaseStationId()),
                               String.valueOf(location.getNetworkId()), // nid
                               "10"};
        	 }
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_CDMA2000) {
        	 CdmaCellLocation location =  (CdmaCellLocation)tm.getCellLocation();
        	 if (location != null) {
        		 values = new String[]{String.valueOf(location.getBaseStationId()),
                               String.valueOf(location.getNetworkId()), // nid
                               "12"};
        	 }
         }
         else if (CUntil.getNetWorkType(networktype) == CUntil.NETWORK_TYPE_CDMA1X) {
        	 CdmaCellLocation location =  (CdmaCellLocation)tm.getCellLocation();
        	 if (location != null) {
        		 values = new String[]{String.valueOf(location.getBaseStationId()),
                               String.valueOf(location.getNetworkId()), // nid
                               "11"};
        	 }
         }
         
        // Caches the first two fields plus GetMobileCellType's label, not the numeric code, for
        // example "4113,1,LTE". With an unmapped network type the label is empty and the saved
        // string ends in a comma.
        setCellValue(values[0] + "," + values[1] + "," + GetMobileCellType(context), context);
        
        
		return values;
    }

    /**
     * Groups raw TelephonyManager network types into "CDMA", "WCDMA", "GSM", "LTE" or "CDMA2000";
     * any other type, including unknown, gives "".
     */
    public static  String GetMobileCellType(Context context) {
    	String mobileType = "";
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networktype = tm.getNetworkType();
        Log.d(TAG,"type=" + networktype);
        
        switch (networktype) {
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
             mobileType = "CDMA";
        break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
             mobileType = "WCDMA";
        break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
            mobileType = "GSM";
        break;
        case TelephonyManager.NETWORK_TYPE_LTE:
        	mobileType = "LTE";
        break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        	mobileType = "CDMA2000";
        break;
        default:
        break;
        }
    	
    	 return mobileType;
    }
    
    /**
     * True when getProvidersName returns the name its 46001 branch sets. A null IMSI also leads
     * here, because that path defaults to the same name.
     */
    public static boolean isUNICOM(Context context) {
    	String providers = getProvidersName(context);
    	
    	if (providers == null || providers.equals("中国联通")) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Reads the IMSI, maps its first five digits to one of three provider names, and writes both
     * shared fields. A null IMSI also gives the 46001 name. An IMSI with any other prefix leaves
     * ProvidersName unchanged, so the result then depends on the previous call.
     */
    public static String getProvidersName(Context context) {  
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        IMSI = iPhoneManager.getSubscriberId();  
        if(IMSI != null){  
		/*
		    中国移动: 46000 46002
		    中国联通: 46001
		    中国电信: 46003 
		*/  
             if(IMSI.startsWith("46000") || IMSI.startsWith("46002")){  
               ProvidersName = "中国移动";  
            }else if(IMSI.startsWith("46001")){  
               ProvidersName = "中国联通";  
            }else if(IMSI.startsWith("46003")){  
               ProvidersName = "中国电信";  
            }  
        } else {
        	ProvidersName = "中国联通"; // default  
        }

        
        return ProvidersName;  
   }
    
    
    /**
     * Root of external storage as a path string, or "" when the media state is not MEDIA_MOUNTED.
     */
    public static String getSDPath(){ 
     	boolean exist = true;
     	String reString = "";
    	File sdDir = null; 
    	
    	exist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在 
    	if(exist){ 
    	sdDir = Environment.getExternalStorageDirectory();//获取根目录 
    	reString = sdDir.toString(); 
    	} 
    return reString;
    } 
    
    
    /**
     * Deletes dated folders older than two days under the RESULT directory, after the "VIKI"
     * segment is swapped for the stored vikiPath. Each subdirectory name is parsed as a number and
     * compared with the 14-digit cutoff from GetRemoveFileName. Folders with smaller numbers are
     * removed with all their contents; plain files at that level are left. A missing directory
     * makes listFiles return null, and nothing happens.
     */
    public static void DelHistoryFile(Context context) {
    	 
    	 File f = new File(getVikiPathStringValue(context, "/mnt/sdcard/BRAVILOR/VIKI/RESULT/"));
    	 File files[] = f.listFiles();
    	 ArrayList<String> path = new ArrayList<String>(10);
    	 String RemoveFile = GetRemoveFileName();
    	 if (files != null) {
    		 for (int i = 0; i < files.length; i ++) {
    			 // 过期文件
    			   if (files[i].isDirectory() && Long.valueOf(files[i].getName()) < Long.valueOf(RemoveFile)) {
    		    	   Log.d("tag","del file:"+ files[i].toString());
    		    	   delFolder(files[i].toString());
    		       }	
    		 }
    	 }
    }
    

    /**
     * Empties the folder through delAllFile, then deletes the folder itself; File.delete only
     * removes an empty directory, hence the order. Exceptions are printed and swallowed.
     */
    private  static void delFolder(String folderPath) {
    	 try {
    		    delAllFile(folderPath); //删除完里面所有内容
    		      String filePath = folderPath;
    		        filePath = filePath.toString();
    		   java.io.File myFilePath = new java.io.File(filePath);
    		   myFilePath.delete(); //删除空文件夹
    		 
    		  } catch (Exception e) {
    		    e.printStackTrace(); 
    		}
    }
    
    
    /**
     * Recursively deletes everything under path. Returns false for a missing path or a plain file,
     * and true only when at least one subdirectory was found. The result of each delete is not
     * checked.
     */
    private static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
          return flag;
        }
        if (!file.isDirectory()) {
          return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
           // Avoids a doubled separator when path already ends with one.
           if (path.endsWith(File.separator)) {
              temp = new File(path + tempList[i]);
           } else {
               temp = new File(path + File.separator + tempList[i]);
           }
           if (temp.isFile()) {
              temp.delete();
           }
           if (temp.isDirectory()) {
              // Each subdirectory is emptied first so that delFolder can then remove it.
              delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
              delFolder(path+"/"+ tempList[i]);//再删除空文件夹
              flag = true;
           }
        }
        return flag;
      }
    
    public static boolean ExistSDCard() {
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /* 验证SIM卡 */
    public static boolean CheckSIM(Context context) {
    	// Only SIM_STATE_ABSENT counts as no SIM; states such as locked or not ready still return
    	// true.
    	TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    	if (m.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
    		return false;
    	}
    	
    	return true;
    }
    
    public static void clearVersion(Context context) { 
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Setting version to "0" makes checkVersion fail for any app version other than "0".
		editor.putString("version","0");
		editor.commit();
    }
    
    public static void clearUserInfo(Context context) { 
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Resets user_name to "10010", the same default getRegUserName returns when the key is
		// missing.
		editor.putString("user_name","10010");
		editor.putString("version","0");
		editor.commit();
    }
   
    public static boolean CheckUser(Context context) {
    	String username = getRegUserName(context);
    	String newusername = GetPhoneNumber(context);
    	
    	Log.d("tag","newusername:"+newusername);
    	// When the current number is not 11 characters, such as a UUID fallback, the user passes
    	// unless the stored name is still the "10010" default. An 11-character number passes only
    	// on an exact match with the stored name.
    	if (newusername.length() != 11) {
    		if (username.equals("10010")) {
    			return false;
    		}
    		return true;
    	} 
    	
    	if (newusername.equals(username)) {
    		return true;
    	}
    	
    	return false;
    }
    
    public static boolean checkVersion(Context context,String appversion) {
       // A missing key reads as "", so the check fails for any non-empty appversion.
       String  version = getRegVersion(context);
       if (version.equals(appversion)) {
    	   return true;
       }
       return false;
    }
    
    public static String getWeekOfDate() {              
          String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};              
          Calendar cal = Calendar.getInstance();             
          Date curDate = new Date(System.currentTimeMillis());//获取当前时间              
          cal.setTime(curDate);              
          // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first name
          // array; Wednesday, 4, gives index 3.
          int w = cal.get(Calendar.DAY_OF_WEEK) - 1;             
          if (w < 0)
       	w = 0;
          return weekDays[w];           
      }

    public static boolean NetCanConn(String netState) {
    	if (netState.equals("CONNECTED")) {
    		  return true;
    	}
    	return false;
    }
    
    public static  boolean NetCanUploadLog(String netState,String netName,String mobileCellType) {
    	boolean canUpload = false;
    	// Only a "CONNECTED" state can allow uploading, and a WIFI connection then always does.
    	if (netState.equals("CONNECTED")) {
    		   if (netName.equals("WIFI")) {
    			   canUpload = true;
    		   }
    		   else if (netName.equals("MOBILE") && mobileCellType == "GSM") {
    			   canUpload = false;
    		   }
    		   else {
    			   if ( (netName.equals("MOBILE") && mobileCellType == "WCDMA") ||
    			               (netName.equals("MOBILE") && mobileCellType == "LTE") ) {
    				       canUpload = true;
    			   }
    		   }
    	}
   	
    	return canUpload;
     }
    
    /**
     * Appends one timestamped line to the daily file trace<yyyyMMdd>.txt, but only when external
     * storage is mounted and the trace directory exists. The return value reports only that check:
     * write errors are printed and swallowed, and true is still returned.
     */
    public static boolean saveTraceToFile(String content,Context context) {
    	boolean result = false;

    	if (ExistSDCard() && isTraceFileExist(context)) {
    		String authFilePath = "/mnt/sdcard/BRAVILOR/VIKI/trace" + GetToDayFileName() + ".txt";
    		authFilePath = getVikiPathStringValue(context, authFilePath);
    		FileWriter writer = null;
    		try {
    			// Append mode, so repeated calls on the same day add to one file.
    			writer = new FileWriter(authFilePath, true);
    			writer.write(GetCurrentDayTimeString()+":"+content +" \n\r");
    		} catch (IOException e) {
    			e.printStackTrace();
    		} finally {
    			try {
    				if (writer != null) writer.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		result = true;
    	}
    	    return result;
    }
    
    public static String getVikiName(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	// Defaults to "VIKI", which leaves the path templates unchanged.
    	String vikiPath = String.valueOf(sp.getString("vikiPath", "VIKI"));
        return vikiPath;  
    }
    
    
    public static boolean isTraceFileExist(Context context) {
    	// Whether the trace directory exists decides whether saveTraceToFile writes at all.
    	String trace = "/mnt/sdcard/BRAVILOR/VIKI/trace/";
    	 trace = getVikiPathStringValue(context, trace);
    	File f = new File(trace);
    	return f.exists();
    }
    
    
    public static String getPkgVersion(Context context) {
    	String versionName;
    	
    	try {
    		PackageManager manager = context.getPackageManager();
    		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
    			versionName = info.versionName;
    		} catch (Exception e) {
    			e.printStackTrace();
    			// Fixed "unknown version" text used when the package lookup fails.
    			versionName = "未知版本号";
    		}
    	 return versionName;
    }
    
/*
 * GsmCellValue
 * 
 */
    public static void clearCellValue(Context context) {
       // A marker distinct from getCellValue's "-1,-1,-1" default, so a cleared value can be told
       // apart from one never stored.
       setCellValue("-999,-999,-1", context);
     }
    
    public static String getCellValue(Context context) {
   		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
   		   String cellValue = sp.getString("GsmCellValue", "-1,-1,-1");
   		   // String.split drops trailing empty fields, so a saved "4113,1," counts as two fields
   		   // and also falls back to "-1,-1,-1".
   		   if (cellValue.split(",").length < 3) {
   			   cellValue = "-1,-1,-1";
   		   }
   		return cellValue;
   	}
    
    public static void setCellValue(String value,Context context) { 
   		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
   		   SharedPreferences.Editor editor = sp.edit();
   		   editor.putString("GsmCellValue",value);
   		   editor.commit();
          return;
   		   
       }
    

    
    public static int getTimerValue(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	// Defaults to 200 when unset; Integer.valueOf only boxes the int.
    	return Integer.valueOf(sp.getInt("timervalue", 200));
    }
    
    public static void setTimerValue(int value,Context context) { 
 		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
 		   SharedPreferences.Editor editor = sp.edit();
 		   editor.putInt("timervalue",value);
 		   editor.commit();
        return;
 		   
     }
    
    public static String getMacValue(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	return String.valueOf(sp.getString("macvalue",""));
    }
    
    public static void setMacValue(String value,Context context) { 
    		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    		   SharedPreferences.Editor editor = sp.edit();
    		   editor.putString("macvalue",value);
    		   editor.commit();
           return;
    		   
        }
    

    
    /**
     * Calls PowerManager.isScreenOn through reflection; any failure, including a missing method or
     * a null pm, leaves the result false.
     */
    public static boolean isScreenOn(PowerManager pm) {
    	boolean screenState = false;
    	 
    	 try {
    	  Method mReflectScreenState =  PowerManager.class.getMethod("isScreenOn");
    	  screenState = (Boolean) mReflectScreenState.invoke(pm);
    	 } catch (Exception e) {
    	  }
    
    	 return screenState;
    } 
    
    public static void setVikiPathStringValue(String value,Context context) { 
		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sp.edit();
		   editor.putString("vikiPath",value);
		   editor.commit();
       return;
		   
   }
    
    public static String getVikiPathStringValue(Context context,String vikiString) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	String vikiPath = String.valueOf(sp.getString("vikiPath", "VIKI"));
    	// Replaces every "VIKI" in the template with the stored vikiPath, so a stored "VIKI2"
    	// turns "/mnt/sdcard/BRAVILOR/VIKI/trace/" into "/mnt/sdcard/BRAVILOR/VIKI2/trace/".
    	return vikiString.replace("VIKI", vikiPath);
    }
    
    
    /**
     * Kept in "config"; getAuthcode returns "" when nothing has been saved.
     */
    public static void setAuthcode (String authcode,Context myContext)
	{
		SharedPreferences preferences = myContext.getSharedPreferences("config",myContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("authcode", authcode);
		editor.commit();

	}
	public static String getAuthcode(Context myContext)
	{
		SharedPreferences storedPreference = myContext.getSharedPreferences("config",myContext.MODE_PRIVATE);
		return storedPreference.getString("authcode", "");
	}

	 /**
	  * Upgrade host and port live in their own preference file, both stored as strings.
	  */
	 public static void setUpgradeUrl(Context context,String url) {
	    		   SharedPreferences sp = context.getSharedPreferences("VikiUpgradeUrl", Context.MODE_PRIVATE);
	    		   SharedPreferences.Editor editor = sp.edit();
	    		   editor.putString("url",url);
	    		   editor.commit();
   }
	  public static void setUpgradePort(Context context,String port) {
 		   SharedPreferences sp = context.getSharedPreferences("VikiUpgradeUrl", Context.MODE_PRIVATE);
 		   SharedPreferences.Editor editor = sp.edit();
 		   editor.putString("port",port);
 		   editor.commit();
	}
    public static String getUpgradeUrl(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("VikiUpgradeUrl", Context.MODE_PRIVATE);
    	return sp.getString("url", "0");
    }
    
    public static int getUpgradePort(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("VikiUpgradeUrl", Context.MODE_PRIVATE);
    	// Parses the stored port string: the default "0" gives 0, and a non-numeric value throws
    	// NumberFormatException.
    	return Integer.valueOf(sp.getString("port", "0"));
    }
    
    public static void setRegUserName(Context context,String number) { 
		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sp.edit();
		   // Strips every "+86" just as GetPhoneNumber does, so the stored and current numbers can
		   // match in CheckUser.
		   editor.putString("user_name",number.replace("+86", ""));
		   editor.commit();
	   }
    
    public static String getRegUserName(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	return sp.getString("user_name", "10010");  
    }
    
    public static void setRegNum(Context context,String number) { 
		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sp.edit();
		   editor.putString("regnum",number);
		   editor.commit();
	   }
    
    public static void setRegVersion(Context context,String number) { 
		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sp.edit();
		   editor.putString("version",number);
		   editor.commit();
	   }
    
    public static String getRegVersion(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	return sp.getString("version", "");  
    }
    
    public static void setVikiVersion(Context context,String number) { 
		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sp.edit();
		   // "appversion" is a separate key from the "version" key that checkVersion reads.
		   editor.putString("appversion",number);
		   editor.commit();
	   }
    
    public static String getVikiVersion(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    	return sp.getString("appversion", "");  
    }
    

    public static  void initmccMnc(Context context) {
    	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);// 取出MCC和MNC
    	 String mccMnc = telephonyManager.getNetworkOperator();
    	
    	 // Saves the network operator code only when it has at least five characters and is not
    	 // "00000", so an empty or placeholder reading never overwrites a stored value; each save
    	 // is also logged through saveTraceToFile.
    	 if (mccMnc != null && mccMnc.length() >= 5 && !mccMnc.equals("00000")) {
    		 setMncmcc(context, mccMnc);
    		 saveTraceToFile("initmccMnc save mccmnc " + mccMnc,context);
    	 }
    	
    }
    
    
    public static void setMncmcc(Context context,String mccmnc) { 
 		   SharedPreferences sp = context.getSharedPreferences("vikimccMnc", Context.MODE_PRIVATE);
 		   SharedPreferences.Editor editor = sp.edit();
 		   editor.putString("mccMnc",mccmnc);
 		   editor.commit();
 	   }
     
     public static String getMncmcc(Context context) {
     	SharedPreferences sp = context.getSharedPreferences("vikimccMnc", Context.MODE_PRIVATE);
     	return sp.getString("mccMnc", "");  
     }
     
     private static void setImei(Context context,String number) { 
  		   SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
  		   SharedPreferences.Editor editor = sp.edit();
  		   // Stores the substitute id that getPhoneIMEI returns when the platform gives no device
  		   // id.
  		   editor.putString("myImei",number);
  		   editor.commit();
  	   }
     
     private static String getImei(Context context) {
     	SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
     	return sp.getString("myImei", "");  
     }
}
