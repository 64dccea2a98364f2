package com.bravilor.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.viki.manager.LogManager;
import com.evlerel.viki.manager.PhoneStateManager;
import com.bravilor.complaint.AuthWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VikiUpgradeThread extends Thread
{
  private Context context;

  private Handler handler;
  private String strIMEI;

  // 更新配置文件名:
  public final String UPDATE_CONFIG_FILE_NAME = "config.xml";
  private final int MAX_AUTHENTICATION_DATA_BUFFER_LEN = 60;
  private final int REC_BUFFER_SIZE = 256;

  // 更新错误码定义

  private final int ERROR = -1;
  private final int NO_UPDATE = 0;
  private final int UPDATE = 1;

  private ArrayList<String> apkUrlList = null;

  public ArrayList<String> apkNameList;

  private int unzip = 1;

  private int updateApk = -1;

  private long downSize = 0;
  private long apkSize = 1;

  private boolean isDownloaded = false;

  private AuthWrapper authWrapper;

  public long getDownSize()
  {
    return downSize;
  }

  public long getApkSize()
  {
    return apkSize;
  }

  public int getUnzip()
  {
    return unzip;
  }

  public int getUpdateApk()
  {
    return updateApk;
  }

  public VikiUpgradeThread(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
    strIMEI = PhoneUtils.getPhoneIMEI(context);
  }

  @Override
  public void run()
  {
    super.run();
    authWrapper = AuthWrapper.getInstance(context);
    authWrapper.setServerInfo(PhoneUtils.getUpgradeUrl(context), context);
    authWrapper.setImei(PhoneUtils.getPhoneIMEI(context));
    int retCheckVersion = authWrapper.getCheckNewVersion(PhoneUtils.getRegVersion(context));

    PhoneUtils.saveTraceToFile("VikiUpgradeThread retCheckVersion:" + retCheckVersion, context);

    // 21080: 有新版本
    if (21080 == retCheckVersion)
    {
      Message msg2 = new Message();
      msg2.arg1 = 2;//有新版本
      if (handler != null)
      {
        handler.sendMessage(msg2);
        
      }

      PhoneStateManager.getInstance(context);
      String[] lon_lat = LogManager.getInstance(context).getBMap();
      authWrapper.getAddrNameFromGPS(Float.valueOf(lon_lat[0]), Float.valueOf(lon_lat[1]));

      if (!upgradeAPK(authWrapper.getHttpURL()))
      {
        Message msg6 = new Message();
        msg6.arg1 = 6;//网络阻塞,或url不正确
        if (handler != null)
        {
          handler.sendMessage(msg6);
        }
      } else
      {
        PhoneUtils.saveTraceToFile("upgradeAPK false, no response data", context);
      }

    } else
    {
      Message msg3 = new Message();
      msg3.arg1 = retCheckVersion;
      if (handler != null)
      {
        handler.sendMessage(msg3);
      }
    }

  }

  private Boolean upgradeAPK(String apkurl)
  {
    try
    {
      URL url1 = new URL(apkurl);
      HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
      connection.setConnectTimeout(1000 * 10);
      connection.connect();

      String Content_disposition = connection.getHeaderField("Content-Disposition");
      if (Content_disposition == null || Content_disposition.indexOf("=") == -1)
      {
        return false;
      } else
      {
        String[] name = Content_disposition.split("=");
        String apk_name = name[name.length - 1];// 得到的Apk名

        File apkDir = new File("/mnt/sdcard/BRAVILOR/");
        File apkFile = new File(apkDir, apk_name);
        if (!apkFile.getCanonicalPath().startsWith(apkDir.getCanonicalPath() + File.separator))
        {
          connection.disconnect();
          return false;
        }

        InputStream is = connection.getInputStream();

        FileOutputStream fos = new FileOutputStream(apkFile);
        byte buf[] = new byte[1024];
        do
        {

          int numread = is.read(buf);
          if (numread == -1)
          {
            break;
          }
          fos.write(buf, 0, numread);
        } while (true);

        fos.close();
        is.close();
        connection.disconnect();
        // 下载完成后，通知安装
        Message msg4 = new Message();
        msg4.arg1 = 4;//升级中
        if (handler != null)
        {
          handler.sendMessage(msg4);
        }
        String dirPath = "/mnt/sdcard/BRAVILOR/" + apk_name;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + dirPath), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

      }
    } catch (MalformedURLException e)
    {
      e.printStackTrace();
      return false;
    } catch (IOException e)
    {
      e.printStackTrace();
      return false;
    }
    return true;

  }

}
