/*
 * Sends HTTP requests to a server host supplied by the caller through HttpTools.SendRequest, and
 * converts each reply with HttpApiJson. Every public method builds a query string from device
 * details read through PhoneUtils and puts one of two fixed script paths in front of it. None of
 * them returns null: a reply that cannot be parsed is replaced by a default-constructed result
 * object.
 */
package com.evlerel.viki.httpapi;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;

import java.util.logging.Logger;

/**
 * Http请示，访问服务器
 * 
 */
public class HttpApiV1 {
	private static final Logger LOG = Logger.getLogger(HttpApiV1.class.getCanonicalName());
	private static final String NEW_URL = "/cgi-bin/BusinessSvcV2Http.fcgi";
	private static final String SVRINFO_URL = "/cgi-bin/getserverinfo.fcgi";
	
	/**
	 * 获取新版本信
	 * @param context
	 * @return
	 */
	public static NewVersion getCheckNewVersion(Context context,String newip){
		// The second argument to SendRequest is empty here, while getExistLogMD5 passes its MD5
		// text in that place; DeviceID is always sent with an empty value.
		String restr = HttpTools.SendRequest(getNewUrl(newip,"?action=checkVer&AuthCode="+PhoneUtils.getAuthcode(context)+
				"&IMEI="+PhoneUtils.getPhoneIMEI(context)+
				"&DeviceID="+""+
				"&CurrentVer="+PhoneUtils.getVikiVersion(context)),
				"");
		NewVersion newUser = HttpApiJson.reqestNewVersionParser(restr);
		if (newUser == null)
		{
			// A default NewVersion has a null URL and err_code 0.
			newUser = new NewVersion();
		}
		return newUser;
				
	}
	
	/**
	 * 提取服务器配置参数
	 * @param context
	 * @return
	 */
	public static HttpDeplaoy getConfigParams(Context context,String newip){
		String restr = HttpTools.SendRequest(getNewUrl(newip,"?action=getParam"+
				"&msisdn="+PhoneUtils.GetPhoneNumber(context)),
				"");
		HttpDeplaoy newDeplaoy = HttpApiJson.reqestNewDeplaoyParser(restr);
		if (newDeplaoy == null)
		{
			newDeplaoy = new HttpDeplaoy();
		}
		return newDeplaoy;
				
	}
	
	/**
	 * 过滤已存在的日志文件MD5
	 * @param context
	 * @return
	 */
	public static HttpResult getExistLogMD5(Context context,String newip,String MD5){
		String url = getNewUrl(newip,"?action=bathCheckmd5");
		// The MD5 text goes to SendRequest as its second argument instead of into the query
		// string.
		String restr = HttpTools.SendRequest(url,
				MD5);
		HttpResult newUser = HttpApiJson.reqestNewUserParser(restr);
		if (newUser == null)
		{
			newUser = new HttpResult();
		}
		return newUser;		
	}
	
	/**
	 * 注册信息回传
	 * @param context
	 * @param Iregisnum
	 * @param Ismale
	 * @param Iage
	 * @param apntype
	 * @return
	 */
	public static HttpResult userRegEx(Context context,String newip,int Iregisnum,int  Ismale,int Iage,int apntype,String mac){
		// Only spaces are escaped, to %20, after the whole URL is built, so a device model "SM G9"
		// is sent as "SM%20G9". The apntype argument is sent under the birthday parameter name.
		String restr = HttpTools.SendRequest(getNewUrl(newip,"?action=compltRegiste"
				+"&msisdn="+PhoneUtils.GetPhoneNumber(context)
				+"&imei="+PhoneUtils.getPhoneIMEI(context)
				+"&regisNum="+Iregisnum
				+"&deviceType="+PhoneUtils.getDeviceModel()
				+"&sex="+Ismale
				+"&age="+Iage
				+"&birthday="+apntype
				+"&version="+PhoneUtils.getVikiVersion(context)
				+"&mac="+mac).replaceAll(" ", "%20"),
				"");
		HttpResult newUser = HttpApiJson.reqestNewUserParser(restr);
		if (newUser == null)
		{
			newUser = new HttpResult();
		}
		return newUser;	
	}
	
	/**
	 * 带位置信息的注册信息回传
	 * @param context
	 * @param Iregisnum
	 * @param Ismale
	 * @param Iage
	 * @param apntype
	 * @return
	 */
	public static HttpResult userRegExWithLocation(Context context,String newip,int Iregisnum, int Ismale, int Iage, int apntype,String mac,
			Float lati, Float lont) {
		// Sends the same query as userRegEx plus lati and lont. The Float values are concatenated
		// as text, so 30.5f is sent as 30.5 and a null coordinate as the word null.
		String restr = HttpTools.SendRequest(getNewUrl(newip,"?action=compltRegisteExt"
				+"&msisdn="+PhoneUtils.GetPhoneNumber(context)
				+"&imei="+PhoneUtils.getPhoneIMEI(context)
				+"&regisNum="+Iregisnum
				+"&deviceType="+PhoneUtils.getDeviceModel()
				+"&sex="+Ismale
				+"&age="+Iage
				+"&birthday="+apntype
				+"&version="+PhoneUtils.getVikiVersion(context)
				+"&lati="+lati
				+"&lont="+lont
				+"&mac="+mac).replaceAll(" ", "%20"),
				"");
		HttpResult newUser = HttpApiJson.reqestNewUserParser(restr);
		if (newUser == null)
		{
			newUser = new HttpResult();
		}
		return newUser;	
	}
	
	/**
	 * 提业务服务器信
	 * @param context
	 * @return
	 */
	public static Svrinfo getBussinessServer(Context context,String newip){
		// Uses the separate server-info script, not the business script, and always asks with type
		// 4.
		String restr = HttpTools.SendRequest(getSvrinfoUrl(newip,"?action=getserver&type=4"),"");
		Svrinfo newUser = HttpApiJson.reqestNewSvrinfoParser(restr);
		if (newUser == null)
		{
			newUser = new Svrinfo();
		}
		return newUser;		
	}
	
	
	
	private static String getNewUrl(String newip, String url){
		return "http://"+newip
				+NEW_URL+ url;
	}
	
	private static String getSvrinfoUrl(String newip, String url){
		return "http://"+newip
				+SVRINFO_URL+ url;
	}

}
