/*
 * Runs on a worker thread and reports progress to the caller's Handler only through Message.arg1
 * values: 0 at start, 3 if the server list cannot be fetched or its file is missing, then 7 or 8
 * from the result of getCmplInfo. It first asks the server in Constant.logIPset to write
 * serverInfo1.xml on the SD card, parses it with ServerReader, and deletes it. Then it requests
 * records for the given username, IMEI and time range into cmpInfo.xml at the same address and
 * port.
 */
package com.bravilor.net;

import android.os.Handler;
import android.os.Message;

import com.evlerel.setting.Setting;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.util.ServerReader;
import com.evlerel.viki.rlib.VikiRlib;
import com.bravilor.bean.IPset;
import com.bravilor.constant.Constant;

import java.io.File;

public class CmpInfoDownlaodThread extends Thread {
	private String username;
	private String imei;
	private int startTime;
	private int endTime;
	private Handler handler;
	//服务器IP和端口
	private String serverIP;
	private int serverPort;
	public final int STS_MSG_GETSVRINFO_SUCCESS 	= 278987035; //获取服务列表成功
	public final int STS_MSG_GETSVRINFO_FAILE   	= 278987291; //获取服务列表失败
	 public CmpInfoDownlaodThread(String username,String  imei,int startTime,int endTime,Handler handler){
		 this.username=username;
		 this.imei=imei;
		 this.startTime=startTime;
		 this.endTime=endTime;
		 this.handler=handler;
	 }
	@Override
	public void run() {		
		super.run();
		Message message2 = handler
		.obtainMessage();
		// Sending arg1 0 before any network call lets the handler show that work has begun.
		message2.arg1=0;
		handler.sendMessage(message2);
		
		Setting settingInfo = CUntil.settingInfo;
		IPset logIP = Constant.logIPset;
		String businessServerIP = logIP.getIp();
		int businessServerPort=logIP.getPort();
		int svrRet = VikiRlib.getBussinessServer(businessServerIP,
				businessServerPort, 1,
				PhoneUtils.getSDPath() + "/BRAVILOR/VIKI/CONFIG/" + "serverInfo1.xml");
		// Only the exact success code continues; any other return, including the failure constant,
		// reports arg1 3.
		if (svrRet != STS_MSG_GETSVRINFO_SUCCESS) {
			 message2 = handler.obtainMessage();	
			 message2.arg1=3;
			 handler.sendMessage(message2);			
		} else {
			File serverFile = new File(PhoneUtils.getSDPath()
					+ "/BRAVILOR/VIKI/CONFIG/" + "serverInfo1.xml");
			if(!serverFile.exists()){
				 message2 = handler.obtainMessage();	
				 message2.arg1=3;
				 handler.sendMessage(message2);	
			}else{
			ServerReader sReader = new ServerReader(serverFile);
			sReader.getSerInfo();
			if (serverFile.exists()) {
				// The list file is removed once parsed, so every run downloads it again.
				serverFile.delete();
			}
			int sts= VikiRlib.getCmplInfo(businessServerIP,businessServerPort,username,imei,startTime,endTime,"/mnt/sdcard/BRAVILOR/VIKI/CMPINFO/cmpInfo.xml");
			  message2 = handler.obtainMessage();
			// Any status other than this value reports arg1 8.
			if(sts==65683){
				message2.arg1=7;
		  	    handler.sendMessage(message2);
			}
			else
			{
				message2.arg1=8;
				handler.sendMessage(message2);
                        }
			}
		}		
	}

}
