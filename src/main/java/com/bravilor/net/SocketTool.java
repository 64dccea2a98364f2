package com.bravilor.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evlerel.task.call.PhoneUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Enumeration;

public class SocketTool
{

  private Context context;

  public SocketTool()
  {

  }
  public SocketTool(Context context)
  {
    this.context = context;
  }
  
  public boolean socketConnect(Socket socket,String ip, String port,int logintimeout,int nodatatimeout)
  {
    boolean socketconnectstatus = false;
    try
    {
      socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)),
          logintimeout);
      socket.setSoTimeout(nodatatimeout);
      socketconnectstatus = true;
    }catch(SocketTimeoutException ste)
    {
      ste.printStackTrace();
      if (!(socket.isClosed()) && socket.isConnected())
      {
        System.out.println("读取数据超时!");
        PhoneUtils.saveTraceToFile("socketConnect读取数据超时!", context);

      }else
      {
        PhoneUtils.saveTraceToFile("socketConnect连接超时", context);
        System.out.println("连接超时");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return socketconnectstatus;

  }

  public InetAddress getLocalIpAddress()
  {
    boolean statu = isWiFiActive();
    try
    {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
      {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
        {
          InetAddress inetAddress = enumIpAddr.nextElement();
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
          {
            if (statu)
            {
              if (intf.getName().contains("wlan") || (intf.getName().contains("eth")))
              {
                return inetAddress;
              }
            }else
            {
              if (intf.getName().contains("rmnet") || intf.getName().contains("ccmni") || intf.getName().contains("ccinet"))
              {

                return inetAddress;
              }else
              {
                PhoneUtils.saveTraceToFile("getname:" + intf.getName() + " inetAddress" + inetAddress.toString() + " intf " + intf.toString(), context);
              }
            }

          }

        }
      }

    } catch (SocketException ex)
    {
      Log.e("WifiPreference IpAddress", ex.toString());
      PhoneUtils.saveTraceToFile("WifiPreference IpAddress" + ex.toString(), context);
    }
    return null;
  }

  public boolean isWiFiActive()
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean status = false;
    if (connectivityManager != null)
    {
      NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
      if (info != null)
      {
        for (int i = 0; i < info.length; i++)
        {
          if (info[i].getTypeName().equals("WIFI") && info[i].isConnected())
          {
            status = true;
            break;
          }
        }
      }
    }
    return status;
  }
}
