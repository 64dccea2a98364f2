/*
 * Lazily created singleton that holds device identity, an auth code, the license and auth file
 * paths and a geocoded address, and passes them to UntilLog calls for signup, license download,
 * license info, version checks and update reporting. Callers must set the IMEI and both file paths
 * before using the methods that read them, because nothing here gives them defaults.
 * getAddrNameFromGPS fills province, which vikiSignup later sends. The auth code is seeded from
 * PhoneUtils on the first getInstance and can later be replaced by setAuthCode, by the auth file
 * or by a successful license read.
 */
package com.bravilor.complaint;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class  AuthWrapper{
	private static AuthWrapper singleton = null;
	private String imei;
	private String macAddr;
	/**
	 * Static, so the value is shared by every caller; it is seeded in getInstance and overwritten
	 * by setAuthCode, readAuthCodeFromFile and a successful getLicenseInfo.
	 */
	private static String authCode;

	private String licenseFilePath;
	private String authFilePath;
	private String province;
	private String city;
	private String district;
	/**
	 * Captured only on the first getInstance call; contexts passed later are ignored.
	 */
	private static Context mcontext;
	
	private String httpURL;

	private AuthWrapper() {

	}

	/**
	 * Double-checked locking builds the instance once, so the context and the PhoneUtils auth code
	 * come from the first caller only.
	 */
	public static AuthWrapper getInstance(Context context) {
		if (singleton == null) {
			synchronized (AuthWrapper.class) {
				if (singleton == null) {
					singleton = new AuthWrapper();
					mcontext=context;
					authCode=PhoneUtils.getAuthcode(mcontext);
				}
			}
		}
		return singleton;
	}

	public void setAuthCode(String strAuthCode) {
		authCode = strAuthCode;
	}

	public void setImei(String imeiParam) {
		imei = imeiParam;
	}

	public String getImei(){
		return imei;
	}
	public void setMacAddr(String mac) {
		macAddr = mac;
	}

	public String getMacAddr(){
		return macAddr;
	}
	public String getAuthCode() {
		return authCode;
	}

	/**
	 * Returns 1 on success and -1 on any JSON, protocol or IO error; fields assigned before an
	 * error stay updated, e.g. province is kept if the city key is missing.
	 */
	public int getAddrNameFromGPS(float lat, float lon) {
	
	int ret=-1;
		StringBuffer strBuffer=new StringBuffer();
		// Query is location=lat,lon, e.g. lat 31.2 and lon 121.5 give location=31.2,121.5.
		strBuffer.append("http://api.map.baidu.com/geocoder?output=json&location=");
		strBuffer.append(lat);
		strBuffer.append(",");
		strBuffer.append(lon);
		strBuffer.append("&key=YOUR_BAIDU_MAP_API_KEY");
		
		 HttpPost request = new HttpPost(strBuffer.toString());
		    try {
		       
		        HttpResponse response = new DefaultHttpClient().execute(request);
		      
		        String retSrc = EntityUtils.toString(response.getEntity());
		       
		        JSONObject result = new JSONObject(retSrc);
		        // The response must contain result.addressComponent with province, city and
		        // district strings, otherwise JSONException yields -1.
		        JSONObject forecastObj=result.getJSONObject("result");
		        JSONObject location=forecastObj.getJSONObject("addressComponent");
		      
		        province=location.getString("province");
		        city=location.getString("city");
		        district=location.getString("district");
		        ret=1;
		    } catch (JSONException e) {
		    	ret=-1;
		        e.printStackTrace();
		    } catch (ClientProtocolException e) {
		    	ret=-1;
		        e.printStackTrace();
		    } catch (IOException e) {
		    	ret=-1;
		        e.printStackTrace();
		    }
		
		return ret;
	}
	public void generateMachineCode() {
		UntilLog.getMachineCode(imei, macAddr);
	}

	/**
	 * httpURL is the 256-char buffer without its NUL padding.
	 */
	public int getCheckNewVersion(String currentVer) {
		char[] url = new char[256];
		// UntilLog fills url in place; httpURL is replaced on every call whatever ret reports, so
		// getHttpURL reflects only the latest check.
		int ret = UntilLog.getCheckNewVersion(authCode, imei, currentVer, url);
		httpURL = new String(url).trim();
		return ret;
	}

	public int updateComplete(String oldVer,int updateResult) {
		int ret = UntilLog.updateComplete(authCode, imei, oldVer,updateResult);
		return ret;
	}

	public String getHttpURL() {
		return httpURL;
	}
	public void setServerInfo(String serverIP,Context cxt) {
		// The IP comes from the caller, the port from PhoneUtils for the given context.
		UntilLog.setIPPort(serverIP, PhoneUtils.getUpgradePort(cxt));
	}

	/**
	 * Keeps only the last line and accepts it only at exactly 32 chars; a 31-char last line or an
	 * empty file returns false and leaves authCode unchanged. authFilePath must be set first.
	 */
	public boolean readAuthCodeFromFile() {
		File file = new File(authFilePath);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				String lastLine = null;
				int line = 1;
				while ((tempString = reader.readLine()) != null) {
					System.out.println("line " + line + ": " + tempString);	
					lastLine = tempString;
					line++;
				}
            	
				reader.close();
             		if(lastLine != null && lastLine.length() == 32)
                {
                     	    authCode = lastLine;
                       	return true;
                }else
                	return false;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		// Reached when the file is missing or reading throws.
		return false;
	}

	public void setLicenseFilePath(String lfp) {
		licenseFilePath = lfp;
	}

	public String getLicenseFilePath(){
			
	    return licenseFilePath;
	}

	public String getAuthFilePath(){

	    return authFilePath;
	}
	
	public void setAuthFilePath(String afp) {
		authFilePath = afp;
	}

	public boolean isLicenseFileExist() {
		File file = new File(licenseFilePath);
		return file.exists();
	}

	/**
	 * True reports only that the file existed when checked.
	 */
	public boolean removeLicenseFile() {
		File file = new File(licenseFilePath);
		if (!file.exists()) {
			return false;
		}else{
			file.delete();
			return true;
		}
	}
	
	public boolean removeAuthFile() {
		File file = new File(authFilePath);
		if (!file.exists()) {
			return false;
		}else{
			file.delete();
			return true;
		}
	}

	public int vikiSignup(int productType, int osType){
			
			// province is whatever the last getAddrNameFromGPS set, or null if it never succeeded.
			int ret = UntilLog.vikiSignup(imei, province, licenseFilePath,productType,osType);
				
		    return ret;
		}
	public int getLicenseFile(){
	
		// Creates the data directory before the download; licenseFilePath is passed as set and is
		// not derived from this directory.
		File file = new File(OauthConstants.DATA_SDCARD_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		int ret = UntilLog.getLicenseFile(authCode,imei, licenseFilePath);
		return ret;
	}
	
	public int getLicenseInfo() {
		// 32-char buffer, the same length readAuthCodeFromFile accepts; unlike httpURL it is not
		// trimmed, so any unfilled NULs stay in authCode.
		char[] retAuthCode = new char[32];
		int ret = UntilLog.getAuthInfo(licenseFilePath, imei, retAuthCode);
		if (OauthConstants.E_AUTH_INFO_OK == ret) {
			authCode = new String(retAuthCode);
		}
		return ret;
	}
	/**
	 * Like getLicenseInfo(), but a success is also saved through PhoneUtils.setAuthcode; on
	 * failure the PhoneUtils value is read but discarded, so authCode is unchanged.
	 */
	public int getLicenseInfo(Context cxt, String appName) {
		char[] retAuthCode = new char[32];
		int ret = UntilLog.getAuthInfo(licenseFilePath, imei, retAuthCode);
		if (OauthConstants.E_AUTH_INFO_OK == ret) {
			authCode = new String(retAuthCode);		
			PhoneUtils.setAuthcode(authCode, cxt);
			
		} else {
			PhoneUtils.getAuthcode(cxt);
			
		}
		return ret;
	}
}
