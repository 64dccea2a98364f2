package com.bravilor.net;

import android.content.Context;
import android.os.Handler;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.util.ServerReader;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.Svrinfo;
import com.evlerel.viki.manager.SyncLogManager;

public class SyncConfigThread extends Thread
{
  private Context context;
  private String serverIP;

  private int serverPort;

  private Handler hander;

  private String strIMEI;

  private String ftpIP;
  private int ftpPort;
  private String ftpUser;
  private String ftpPWD;

  public final int STS_MSG_GETSVRINFO_SUCCESS = 0x10A1011B;
  public final int STS_MSG_GETSVRINFO_FAILE = 0x10A1021B;

  // 连接超时时间:
  private final int LOGIN_TIME_OUT = 60 * 1000;
  // 默认读取不到数据时的超时时间:
  private final int NO_DATA_TIME_OUT = 60 * 1000;

  public SyncConfigThread(Context context)
  {
    this.context = context;
  }

  @Override
  public void run()
  {
    super.run();
    CUntil.init(context);
    Setting setting = CUntil.settingInfo;
    String businessServerIP = setting.getFtpAddress();
    Integer.valueOf(setting.getFtpPort()).intValue();
    Svrinfo svrinfo = HttpApiV1.getBussinessServer(context, businessServerIP);

    if (svrinfo != null)
    {
      if (svrinfo.err_code == STS_MSG_GETSVRINFO_SUCCESS)
      {
        try
        {
          serverIP = svrinfo.ipaddr;
          serverPort = svrinfo.port;

          PhoneUtils.saveTraceToFile(" SyncConfigThread run svrinfo1 ip:[[[[[[[]]]]]]]" + serverIP + " port:" + serverPort, context);
          ServerReader.readserverconfig(context, serverIP, serverPort);
          SyncLogManager.getInstance(context).SaveSyncLog(SyncLogManager.getInstance(context).synccofing);
        } catch (Exception e)
        {
          e.printStackTrace();
        }
      }

    }

  }

}
