/*
 * Static helpers for start-up configuration, file handling, parsing, network-type mapping and byte
 * conversion. init must run before settingInfo or the login and log endpoints in Constant are
 * read. It copies a default config file out of the app assets if none exists, then parses it into
 * those objects. The other helpers are independent of each other, except that string2Boolean
 * builds on string2Int.
 */
package com.evlerel.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.log.JniLog;
import com.bravilor.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class CUntil {
	
	public static final int NETWORK_TYPE_GSM = 1;
	public static final int NETWORK_TYPE_WCDMA = 2;
	public static final int NETWORK_TYPE_LTE = 3;
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_UNKONW = 0;
	public static final int NETWORK_TYPE_CDMA2000 = 5;
	public static final int NETWORK_TYPE_CDMA1X = 6;
	/**
	 * Shared settings object that getSettingInfo fills with the FTP address, port, user and
	 * password from the config file.
	 */
	public static Setting settingInfo = new Setting();
	private static StringBuffer buffer = new StringBuffer();
	public static int orderId = 0;
	public static int detailId = 0;

	public static void init(Context context) {
		CreadtWorkDirectory();
		getSettingInfo(context);
	}

	private static void creatDirectory(final String strPath) {

		File fDirectory = new File(strPath);
		if (!fDirectory.exists()) {
			fDirectory.mkdirs();
		}
	}

	private static void CreadtWorkDirectory() {
	}

	/**
	 * The list is cleared even when root is missing or is not a directory, so callers then get an
	 * empty list. Only the names of readable entries are added, not their full paths.
	 */
	public static void fillWithRoot(List<String> files, String root) {
		if (files != null) {
			files.clear();
			File dir = new File(root);
			if (dir.exists() && dir.isDirectory()) {
				fill(files, dir.listFiles());
			}
		}
	}

	private static void fill(List<String> files, File[] listFiles) {
		for (File f : listFiles) {
			if (f.canRead())
				files.add(f.getName());
		}
	}

	/**
	 * Deletes depth-first, emptying each directory before deleting it, because File.delete does
	 * not remove a non-empty directory.
	 */
	public static void delDirsAndFiles(String root) {
		File dir = new File(root);

		if (dir.isDirectory()) {
			File[] curdir = dir.listFiles();

			for (int i = 0; i < curdir.length; i++) {
				delDirsAndFiles(curdir[i].getPath());
			}
			dir.delete();

		} else {
			dir.delete();
		}
	}


	/**
	 * Has two phases: make sure the config file exists, then read it. Each line is split on ';'.
	 * Field 0 is the key and field 2 is the value, and lines with fewer than three fields are
	 * skipped. For example, "102;x;21" sets the log port to 21 and the FTP port to "21". A
	 * non-numeric port becomes 0 through strToInt. Keys the chain does not match are ignored.
	 */
	private static void getSettingInfo(Context context) {
		File file  = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, "/BRAVILOR/VIKI/CONFIG/Berry.ccd"));
		InputStream input = null;
		FileOutputStream output = null;
		try {
			// The default file is copied from assets in 1 KB chunks into the config directory,
			// which is created first.
			if(!file.exists()){
				// 从assets复制默认配置文件
				File configdir =  new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, "/BRAVILOR/VIKI/CONFIG/"));
				configdir.mkdirs();
				File configfile = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, "/BRAVILOR/VIKI/CONFIG/Berry.ccd"));
				input =  context.getAssets().open("Berry.ccd");
				output = new FileOutputStream(configfile);
				byte[] arrayByte = new byte[1024];		
				while(true){
					int nCount = input.read(arrayByte);
					if(nCount == -1){
						input.close();
						output.close();	
						break;
					}
					output.write(arrayByte, 0, nCount);	
				}							
			}
		} catch (IOException e) {
			 e.printStackTrace();
			 // A partial copy is removed, so the next init copies again.
			 try {
				 if (input != null) input.close();
				 if (output != null) output.close();
			 } catch (IOException ce) {
			 }
			 file.delete();
		}
		
		
		
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			File settingFile = new File(PhoneUtils.getSDPath() + PhoneUtils.getVikiPathStringValue(context, "/BRAVILOR/VIKI/CONFIG/Berry.ccd"));
			fis = new FileInputStream(settingFile);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			String temp = null;
			while ((temp = br.readLine()) != null) {
				String[] strings = temp.split(";");
				if (strings.length < 3) {
					continue;
				}
				if (strings[0].equals("101")) {
					Constant.logIPset.setIp(strings[2]);
					settingInfo.setFtpAddress(strings[2]);				
				} else if (strings[0].equals("102")) {
					// 端口
					Constant.logIPset.setPort(strToInt(strings[2], 0));
					settingInfo.setFtpPort(strings[2]);				
				} else if (strings[0].equals("103")) {
					// 用户名
					Constant.logIPset.setUsername(strings[2]);
					settingInfo.setFtpUser(strings[2]);				
				} else if (strings[0].equals("104")) {
					// 密码
					Constant.logIPset.setPassword(strings[2]);
					settingInfo.setFtpPassword(strings[2]);				
				} else if(strings[0].equals("106")){ //Login
					Constant.loginIPset.setIp(strings[2]);
				} else if(strings[0].equals("107")){ //Login port
					Constant.loginIPset.setPort(strToInt(strings[2], 0));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				isr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Collapses the TelephonyManager network-type constants into this class's smaller set. GPRS
	 * and EDGE become GSM, the HSPA family and UMTS become WCDMA, and the EVDO variants and EHRPD
	 * become CDMA2000. Anything not listed, including types added in later platform releases, maps
	 * to NETWORK_TYPE_UNKONW.
	 */
	public static int getNetWorkType(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return NETWORK_TYPE_LTE;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NETWORK_TYPE_GSM;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NETWORK_TYPE_CDMA1X;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return NETWORK_TYPE_CDMA2000;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return NETWORK_TYPE_WCDMA;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return NETWORK_TYPE_UNKONW;
		default:
			return NETWORK_TYPE_UNKONW;
		}
	}

	/**
	 * Any parse failure returns defValue, including null or "12a". For example, strToInt("abc", 0)
	 * returns 0.
	 */
	public static int strToInt(String str, int defValue) {
		int ret = defValue;
		try {
			ret = Integer.valueOf(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static Long strToLong(String str, Long defValue) {
		Long ret = defValue;
		try {
			ret = Long.valueOf(str);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String null2String(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Surrounding spaces are trimmed, so " 7 " gives 7. Null or blank gives 0, but other
	 * non-numeric text throws NumberFormatException.
	 */
	public static int string2Int(String s) {
		if (s != null && !"".equals(s.trim())) {
			return Integer.parseInt(s.trim());
		} else {
			return 0;
		}
	}

	/**
	 * Only a positive number is true: "1" and "5" give true, while "0", "-1" and blank give false.
	 */
	public static boolean string2Boolean(String s) {
		int i = string2Int(s);
		return i > 0;
	}

	// 返回应答的第一行，多行应答时读到结束行为止
	public static String readFtpReply(BufferedReader succReader)
			throws IOException {
		// Returns "-1" when the stream is already at its end.
		String line = succReader.readLine();
		if (line == null) {
			return "-1";
		}
		String reply = line;
		String responseCode = line.substring(0, 3);
		// A '-' after the three-digit code starts a multi-line reply. Lines are read until one has
		// the same code followed by a space, or until the stream ends. For example, after
		// "220-Hello" and "220 Ready", the method returns "220-Hello" with both lines consumed.
		if (line.length() >= 4 && '-' == line.charAt(3)) {
			String end = "";
			while (true) {
				if (line.length() > 3 && ' ' == line.charAt(3)) {
					end = line.substring(0, 3);
				}
				if (end.equals(responseCode))
					break;
				line = succReader.readLine();
				if (line == null)
					break;
			}
		}
		return reply;
	}

	/**
	 * Reads four bytes big-endian, starting at pos. For example, 00 00 01 02 gives 258. A first
	 * byte of 0x80 or above gives a negative int.
	 */
	public static int unsigned4BytesToInt(byte[] buf, int pos) {
		int firstByte = (0x000000FF & ((int) buf[pos]));
		int secondByte = (0x000000FF & ((int) buf[pos + 1]));
		int thirdByte = (0x000000FF & ((int) buf[pos + 2]));
		int fourthByte = (0x000000FF & ((int) buf[pos + 3]));
		return (int) ((firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte) & 0xFFFFFFFFL);
	}

	static byte[] result = new byte[4];

	/**
	 * The returned array is the shared static result, so its contents are overwritten by the next
	 * call. For example, 258 gives {0x02, 0x01, 0x00, 0x00}.
	 */
	public static byte[] intToByteArray(int i) {
		// 低字节在前
		Arrays.fill(result, (byte) 0);
		result[3] = (byte) (i >> 24 & 0xFF);
		result[2] = (byte) (i >> 16 & 0xFF);
		result[1] = (byte) (i >> 8 & 0xFF);
		result[0] = (byte) (i & 0xFF);
		return result;
	}

	/**
	 * The native calls fill fixed-size byte buffers. Trimming removes padding around the text
	 * before it is joined as "Build <date> <time>".
	 */
	public static String getBuildInfo() {
		StringBuffer strBuff = new StringBuffer();
		byte[] date = new byte[20];
		JniLog.getCompileDate(date);
		String strDate = new String(date);
		byte[] time = new byte[10];
		JniLog.getCompileTime(time);
		String strTime = new String(time);
		strBuff.append("Build ");
		strBuff.append(strDate.trim());
		strBuff.append(" ");
		strBuff.append(strTime.trim());
		return strBuff.toString();
	}
}
