package com.bravilor.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.HttpResult;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.LogManager;
import com.bravilor.constant.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class serverLoginThread extends Thread
{
  private String serverIP;

  private int serverPort;

  private SharedPreferences sp;

  public final int STS_MSG_GETSVRINFO_SUCCESS = 0x10A1011B;
  public final int STS_MSG_GETSVRINFO_FAILE = 0x10A1021B;

  private Context context;
  private String username;
  private String imei;
  private String device;
  private int regCode;
  private String mac;
  private String version;

  public serverLoginThread(String username, String imei, Context context, String device, int regCode, String mac, String version)
  {
    this.username = username;
    this.imei = imei;
    this.context = context;
    this.device = device;
    this.regCode = regCode;
    this.mac = mac;
    this.version = version;
  }

  private void initIpData()
  {
    try
    {
      FileInputStream fins = new FileInputStream(new File((PhoneUtils.getSDPath()+PhoneUtils.getVikiPathStringValue(context, "/BRAVILOR/VIKI/CONFIG/Berry.ccd"))));
      InputStreamReader reader = new InputStreamReader(fins);
      BufferedReader bfr = new BufferedReader(reader);

      String temp;
      while ((temp = bfr.readLine()) != null)
      {
        String[] array = temp.split(";");
        if (array[0].equals("101"))
        {
          Constant.logIPset.setIp(array[2]);
        } else if (array[0].equals("102"))
        {
          Constant.logIPset.setPort(Integer.parseInt(array[2]));
        } else if (array[0].equals("103"))
        {
          Constant.logIPset.setUsername(array[2]);
        } else if (array[0].equals("104"))
        {
          Constant.logIPset.setPassword(array[2]);
        } else if (array[0].equals("106"))
        {
          Constant.loginIPset.setIp(array[2]);
        } else if (array[0].equals("107"))
        {
          Constant.loginIPset.setPort(Integer.parseInt(array[2]));
        }
      }
    } catch (FileNotFoundException e)
    {
      e.printStackTrace();
    } catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void run()
  {
    super.run();

    if (username.equals("10010"))
    {
      PhoneUtils.saveTraceToFile("当前用户手机号码是10010，不能注册.是无效用户", context);
      PhoneUtils.clearUserInfo(context);
    } else
    {
      CUntil.init(context);
      Setting setting = CUntil.settingInfo;
      String businessServerIP = setting.getFtpAddress();
      Integer.valueOf(setting.getFtpPort()).intValue();
      Svrinfo svrinfo = HttpApiV1.getBussinessServer(context, businessServerIP);

      if (svrinfo != null)
      {
        if (svrinfo.err_code != STS_MSG_GETSVRINFO_SUCCESS)
        {
          PhoneUtils.saveTraceToFile("获取服务器地址失败 code：" + svrinfo.err_code, context);
        } else
        {
          String[] location = LogManager.getInstance(context).getBMap();
          Float lat = Float.valueOf(location[0]);
          Float lon = Float.valueOf(location[1]);

          try
          {
            HttpResult httpResult = HttpApiV1.userRegExWithLocation(context, svrinfo.ipaddr, regCode, 0, 0, 0, mac, lat, lon);

            Log.d("tag", "---------------" + httpResult.status);
            PhoneUtils.saveTraceToFile("登陆 name:" + username + " imei:" + imei + " lon:" + lon + " lat:" + lat, context);
            if (httpResult.status == 268570783)
            {
              PhoneUtils.saveTraceToFile("附带gps登陆 失败 code：" + svrinfo.err_code, context);
            }

            switch (httpResult.status)
            {
            /** regcode合法 */
            case 268505234:
            case 268505247:
              PhoneUtils.setRegUserName(context, username);
              PhoneUtils.setRegVersion(context, version);
              BroadCastManager.SentUserValid(context, true);
              PhoneUtils.saveTraceToFile("登陆成功!用户名:" + username + " 版本:" + PhoneUtils.getVikiVersion(context), context);
              break;
            /** regcode非法 */
            case 268505235:
            case 268505236:
            case 268505237:
            case 268570783:
              BroadCastManager.SentUserValid(context, false);
              PhoneUtils.clearVersion(context);
              PhoneUtils.saveTraceToFile("登陆失败!用户状态:10010  用户名:" + username + " 登陆返回代码:" + httpResult.status, context);
              break;
            }

          } catch (Exception e)
          {
            PhoneUtils.saveTraceToFile(" 登陆异常  提示信息：" + e.toString(), context);
            e.printStackTrace();
          }
        }

      }
    }

  }

}
