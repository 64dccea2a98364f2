/*
 * Builds request URLs for the reward servers, sends them through HttpTools and parses the replies
 * with HttpApiJson. Two hosts are used. The check and claim-report calls take their host from the
 * caller as newip, with VIKI_API_DOMAIN appended as the path. The sign-in call takes its host from
 * the "gxServer" preference, falling back to GX_API_DOMAIN. NotificationIntentActivity calls these
 * from a background thread.
 */
package com.evlerel.viki.gx;

import android.content.Context;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.httpapi.HttpTools;

import java.util.logging.Logger;

public class HttpApiV1 {
    private static final Logger LOG = Logger.getLogger(HttpApiV1.class
            .getCanonicalName());
    public final static String GX_API_DOMAIN = "203.0.113.10:8999/jf/";
    public final static String VIKI_API_DOMAIN = "/cgi-bin/getserverinfo.fcgi";
    public final static String DES_KEY = "DES_KEY_PLACEHOLDER";
    /**
     * 请求查询流量币接口
     *
     */
    public static reqestTrafficCurrencyBean getValidFlowBiMsg(Context context, String newip) {

        String url = vikifullUrl("",newip);

     String restr = HttpTools.SendRequest(url+"?action=check_log&province_id=20&imei="+
                PhoneUtils.getPhoneIMEI(context),"");

        reqestTrafficCurrencyBean result = HttpApiJson.reqestTrafficCurrencyParser(restr);
        // A null parse result becomes a bean with err_code -1, so this method never returns null
        // and callers can tell a failed reply by that code.
        if (result == null) {
            result = new reqestTrafficCurrencyBean();
            result.err_code = -1;
        }
        return result;
    }
    /**
     * 广西发送登录
     *
     */
    public static receiveTrafficCurrencyBean receiveFlowBi(Context context) {

        String url = gxfullUrl(context, "signLogin.action");
        String restr = HttpTools.SendRequest(url,"");
         receiveTrafficCurrencyBean result = HttpApiJson.receiveTrafficCurrencyParser(restr);

        // The fallback bean keeps success false, so callers see a failed claim instead of null.
        if (result == null) {
            result = new receiveTrafficCurrencyBean();
        }
        return result;
    }
    /**
     * 领取流量币
     */
    public static receiveTrafficCurrencyBean receiveFlowBiSuccess(Context context,String newip) {

        String url = vikifullUrl("",newip);

        String restr = HttpTools.SendRequest(url+"?action=getFlow&province_id=20&imei="+
                PhoneUtils.getPhoneIMEI(context),"");

        // Returns whatever the parser yields, with no fallback, so the result can be null.
        receiveTrafficCurrencyBean result = HttpApiJson.receiveTrafficCurrencyParser(restr);
        return result;
    }
    private static String vikifullUrl(String url,String newip) {

        return "http://" + newip +VIKI_API_DOMAIN + url;
    }
    private static String gxfullUrl(Context context, String url) {

        // The path is appended directly after the domain, so a domain stored under gxServer must
        // end with "/" just as the default does.
        return "http://" + getGxDomain(context) + url;
    }

    /**
     * 流量币服务器，可由 config 中的 gxServer 改设
     */
    public static String getGxDomain(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("gxServer", GX_API_DOMAIN);
    }
}
