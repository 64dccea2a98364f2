/*
 * Sends one feedback score for a cmpID from a worker thread and reports to the Handler through
 * Message.arg1: 0 at start, 3 if the server list cannot be fetched or its file is missing, then 9
 * or 10 from the grade call. Before grading, it fetches serverInfo1.xml from the server in
 * Constant.logIPset, parses it with ServerReader and deletes it. gradeForFB then goes to that same
 * address and port.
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

public class FeedbackScoreThread extends Thread {

	private int cmpID;
	private int fbScore;
	private Handler handler;

	public final int STS_MSG_GETSVRINFO_SUCCESS 	= 278987035; //获取服务列表成功
	public final int STS_MSG_GETSVRINFO_FAILE   	= 278987291; //获取服务列表失败
	public FeedbackScoreThread(int cmpID, int fbScore, Handler handler) {
		this.cmpID = cmpID;
		this.fbScore = fbScore;
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		Message message2 = handler.obtainMessage();
		 message2.arg1=0;
 	    handler.sendMessage(message2);
 	    
		Setting settingInfo = CUntil.settingInfo;
		IPset logIP = Constant.logIPset;
	     String businessServerIP = logIP.getIp();
		int businessServerPort = logIP.getPort();
		int svrRet = VikiRlib.getBussinessServer(businessServerIP,
				businessServerPort, 1,
				PhoneUtils.getSDPath() + "/BRAVILOR/VIKI/CONFIG/" + "serverInfo1.xml");
		// Any return but the exact success code stops here with arg1 3, and no score is sent.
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
				// Deleting the parsed list means the next run fetches a fresh copy.
				serverFile.delete();
			}
			// cmpID and fbScore are passed unchanged, and only the returned status decides the
			// reply.
			int sts=VikiRlib.gradeForFB(businessServerIP,businessServerPort,cmpID,fbScore);
			message2 = handler.obtainMessage();
			 // Only this exact status gives arg1 9; every other value gives 10.
			 if(sts==268501141){
                 message2.arg1=9;
   	             handler.sendMessage(message2);				 
			 }else{
				 message2.arg1=10;
		 	     handler.sendMessage(message2);
			 }
			}
		}

	}

}
