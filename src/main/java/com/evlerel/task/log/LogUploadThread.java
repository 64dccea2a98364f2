/*
 * Zips per-folder device logs, asks the business server which log digests it already holds, and
 * uploads the rest over FTP. run first calls dealLogFile, which filters uploadFiles, zips each
 * kept folder and fills logFileInfoArr. Only if an entry exists does run look up svrinfo and call
 * getUploadAddressWithFileList, which deletes folders the server already has and flags the rest.
 * uploadLogFileOper then reuses the same svrinfo for the FTP login and uploads each flagged zip.
 */
package com.evlerel.task.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.evlerel.task.call.PhoneUtils;
import com.evlerel.task.ftp.MultiThreadFtp;
import com.evlerel.util.CUntil;
import com.evlerel.viki.httpapi.HttpApiV1;
import com.evlerel.viki.httpapi.HttpResult;
import com.evlerel.viki.httpapi.Svrinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class LogUploadThread extends Thread {
	/**
	 * Svrinfo.err_code must equal this before run or uploadLogFileOper uses the server address;
	 * any other code ends the upload.
	 */
	public final int STS_MSG_GETSVRINFO_SUCCESS = 0x10A1011B;
	public final int STS_MSG_GETSVRINFO_FAILE = 0x10A1021B;
	private static final String TAG = "LogUploadThread";
	
	/**
	 * Folder names under the result directory; dealLogFile overwrites this with only the names
	 * whose log passes its size check.
	 */
	private String[] uploadFiles;
	
	private String strIMEI;
	
	/**
	 * dealLogFile fills this with no null slots and trims it to the count of logs that gave a
	 * digest, so later steps index it directly.
	 */
	private LogFileInfo[] logFileInfoArr = null;
	
    private Handler hander;
	
	/**
	 * Null until run looks it up. uploadLogFileOper reads the same object, so a successful lookup
	 * happens only once per thread.
	 */
	private Svrinfo svrinfo;
	
	private String serverIP;
	
	private int serverPort;
	
	private String ftpUser;
	
	private String ftpPWD;
	
	private String ftpIP;
	
	private int ftpPort;
	
	private final int LOGIN_TIME_OUT = 60000;
	
	private final int NO_DATA_TIME_OUT = 60000;
	
	private int myType;
	private Context context;

	/**
	 * @param uploadFiles 上传日志文件夹名称数组
	 * @param strIMEI 用于构建压缩文件名
	 */
	public LogUploadThread(Handler h, String[] uploadFiles, String strIMEI){
		this.uploadFiles = uploadFiles;
		this.hander = h;
		this.strIMEI = strIMEI;
		this.svrinfo = null;
	}
	/**
	 * @param uploadFiles 上传日志文件夹名称数组
	 * @param strIMEI 用于构建压缩文件名
	 */
	public LogUploadThread(Handler h, String[] uploadFiles, String strIMEI,Context context){
		this.uploadFiles = uploadFiles;
		this.hander = h;
		this.strIMEI = strIMEI;
		this.context = context;
		this.svrinfo = null;
	}

	@Override
	public void run() {
		super.run();
		boolean isDeal;
		isDeal = dealLogFile();
		PhoneUtils.saveTraceToFile("LogUploadThread"+" run"+isDeal, context);
		if (isDeal) {
			
				CUntil.init(context);
				String businessServerIP = CUntil.settingInfo.getFtpAddress();
				// The FTP address setting serves as the business server address. A fresh lookup
				// happens only while svrinfo is null or reports err_code 0.
				if((svrinfo == null)||(svrinfo.err_code == 0)){
					svrinfo = HttpApiV1.getBussinessServer(context, businessServerIP);
				}
				if(svrinfo==null){
					PhoneUtils.saveTraceToFile("svrinfo=null", context);
					return ;
				}
				int ret = svrinfo.err_code;
				PhoneUtils.saveTraceToFile("LogUploadThread"+" ret1:"+ ret, context);
				// 登录服务成功后进入上传文件流程
				if (ret == STS_MSG_GETSVRINFO_SUCCESS) {
					try {
						serverIP = svrinfo.ipaddr;
						serverPort = svrinfo.port;
						// Returns false only after catching a NullPointerException; otherwise
						// every entry has its upload flag set.
						boolean isUpload = getUploadAddressWithFileList();
						if (isUpload) {
							uploadLogFileOper();
						}
					} catch (IOException e) {
						PhoneUtils.saveTraceToFile(e.getMessage(), context);
						e.printStackTrace();
					} catch (Exception e) {
						PhoneUtils.saveTraceToFile(e.getMessage(), context);
						e.printStackTrace();
					}
				}
		}
	}
	
	@SuppressLint("NewApi")
	public boolean dealLogFile()
	{
		boolean result = false;
		int cnt = 0;
		StringBuffer strZipFile = new StringBuffer(100);
		StringBuffer strLogFile = new StringBuffer(100);
		StringBuffer strFileFolder = new StringBuffer(100);
		ArrayList<String> list = new ArrayList<String>();
		
		// Keeps a folder only when <root><name>/<name>.log exists and is over 700 bytes; for name
		// "x" the checked file is x/x.log.
		for(int i = 0; i < uploadFiles.length; i++)
		{
			File file = new File(new StringBuilder(String.valueOf(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/RESULT/")))
					.append(uploadFiles[i]).append("/").append(uploadFiles[i]).append(".log").toString());
			if(file.exists() && file.length() > 700){
				list.add(uploadFiles[i]);
			}
		}
		uploadFiles = new String[list.size()];
		for(int i=0;i<list.size();i++)
		{
			uploadFiles[i] = list.get(i);
		}
		logFileInfoArr = new LogFileInfo[uploadFiles.length];
		for(int i = 0; i < uploadFiles.length; i++)
		{
			strFileFolder.delete(0, strFileFolder.length());
			strFileFolder.append(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/RESULT/"));
			strFileFolder.append(uploadFiles[i]);
			// Archive names join the IMEI with the folder name, or with only the part after the
			// last underscore: folder "a_b_c" gives <root>a_b_c/IMEI_c.zip, and folder "abc" gives
			// <root>abc/IMEI_abc.zip.
			if(uploadFiles[i].indexOf("_")<0)
			{
				strZipFile.delete(0, strZipFile.length());
				strZipFile.append(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/RESULT/"));
				strZipFile.append(uploadFiles[i]);
				strZipFile.append("/");
				strZipFile.append(strIMEI);
				strZipFile.append("_");
				strZipFile.append(uploadFiles[i]);
				strZipFile.append(".zip");
				
			}
			else
			{
				strZipFile.delete(0, strZipFile.length());
				strZipFile.append(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/RESULT/"));
				strZipFile.append(uploadFiles[i]);
				strZipFile.append("/");
				strZipFile.append(strIMEI);
				strZipFile.append("_");
				strZipFile.append(uploadFiles[i].substring(uploadFiles[i].lastIndexOf("_")+1));
				strZipFile.append(".zip");
			}
			try {
				
				// Errors are only printed, so the entry below still records this zip path even if
				// no archive was written.
				ZipControl.writeZipOutputStream(strFileFolder.toString(), strZipFile.toString());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			strLogFile.delete(0, strLogFile.length());
			strLogFile.append(PhoneUtils.getVikiPathStringValue(context,"/mnt/sdcard/BRAVILOR/VIKI/RESULT/"));
			strLogFile.append(uploadFiles[i]);
			strLogFile.append("/");
			// The log is the one the filter above kept, so "a_b_c" looks for "a_b_c.log" here.
			strLogFile.append(uploadFiles[i]);
			strLogFile.append(".log");
			File logFile = new File(strLogFile.toString());
			if(logFile.exists())
			{
				// The digest is taken of the .log file, not of the zip, and it is what the server
				// query compares.
				String pMd5 = JniLog.GetFileMd5(strLogFile.toString());				
				if(pMd5 != null && !("".equals(pMd5)))
				{
					pMd5 = pMd5.toUpperCase();
					// Entries are packed from index 0 by cnt; the array is cut to cnt below.
					logFileInfoArr[cnt] = new LogFileInfo();
					logFileInfoArr[cnt].setSzFileFolder(strFileFolder.toString());
					logFileInfoArr[cnt].setSzFileFolderName(uploadFiles[i]);
					logFileInfoArr[cnt].setSzFilePath(strZipFile.toString());
					logFileInfoArr[cnt].setSzFileMD5(pMd5);
					cnt++;
					result = true;
				}
			}
		}
		logFileInfoArr = Arrays.copyOf(logFileInfoArr, cnt);
		return result;
	}
	
	private void uploadLogFileOper(){
			PhoneUtils.saveTraceToFile("uploadLogFileOper"+" begin", context);
			
			CUntil.init(context);
			String businessServerIP = CUntil.settingInfo.getFtpAddress();
			// 端口配置须为数字
			Integer.valueOf(CUntil.settingInfo.getFtpPort());
			
			// run calls this only after a lookup whose err_code is STS_MSG_GETSVRINFO_SUCCESS, so
			// this refetch is skipped and the FTP host is the same address as serverIP.
			if((svrinfo == null)||(svrinfo.err_code == 0)){
				svrinfo = HttpApiV1.getBussinessServer(context, businessServerIP);
			}
			if(svrinfo==null){
				PhoneUtils.saveTraceToFile("svrinfo=null", context);
				return ;
			}
			int ret = svrinfo.err_code;
			PhoneUtils.saveTraceToFile("uploadLogFileOper ret"+ret, context);
			if (ret == STS_MSG_GETSVRINFO_SUCCESS) {
				try {
					ftpIP = svrinfo.ipaddr;
					ftpPort = svrinfo.port;
					ftpUser = svrinfo.account;
					ftpPWD = svrinfo.password;
					
				} catch (Exception e) {
					PhoneUtils.saveTraceToFile(e.getMessage(), context);
					return;
				}
			}else{
				return ;
			}
			
			
			boolean isSuccess=false;
			//建立FTP连接
			System.out.println("ftpIP:"+ftpIP);
			MultiThreadFtp ftp= new MultiThreadFtp(hander,true,ftpIP, String.valueOf(ftpPort).trim(), ftpUser, ftpPWD, LOGIN_TIME_OUT, NO_DATA_TIME_OUT,context);
			for(int i = 0; i < logFileInfoArr.length; i++)
			{
				if(logFileInfoArr[i]!=null){
					if(logFileInfoArr[i].isUpload())
					{
						System.out.println("压缩文件名："+logFileInfoArr[i].getSzFilePath());
						// Tries with the first argument false and, if getUploadLogSuccess reports
						// failure, once more with true; the second result decides the trace.
						ftp.upLoadFile(false, "/",logFileInfoArr[i].getSzFilePath(), "", "", 2);
						PhoneUtils.saveTraceToFile("upLoadFileaaaaaaaa", context);
						isSuccess=ftp.getUploadLogSuccess();
						if(!isSuccess)
						{
							PhoneUtils.saveTraceToFile( "ftp 上传模式  选择改变", context);
							ftp.upLoadFile(true, "/",logFileInfoArr[i].getSzFilePath(), "", "", 2);
							isSuccess=ftp.getUploadLogSuccess();
						}
						if(isSuccess)
						{
							PhoneUtils.saveTraceToFile(new StringBuilder(String.valueOf(logFileInfoArr[i].getSzFilePath())).append("上传成功").toString(), context);
						}
						else
						{
							PhoneUtils.saveTraceToFile(new StringBuilder(String.valueOf(logFileInfoArr[i].getSzFilePath())).append("上传失败").toString(), context);
						}				
						// The zip is deleted whatever the outcome while the log folder stays, so a
						// failed upload is zipped again if this thread runs again.
						CUntil.delDirsAndFiles(logFileInfoArr[i].getSzFilePath());
					}	
				}
				
			}
	}
	
	
     /**
      * Sends digests in batches of up to 10 and gathers the ones the server reports as existing.
      * The batch count is length/10+1: 23 entries give batches of 10, 10 and 3, while 20 entries
      * add a third batch with cnt 0 that sends an empty string.
      */
     private boolean getUploadAddressWithFileList() throws IOException{
    	try {
    		StringBuffer logMd5Buf=new StringBuffer();
    		ArrayList<String> logExistList=new ArrayList<String>();
    		int fileLength=logFileInfoArr.length/10+1;
    		for(int i=0;i<fileLength;i++)
    		{
    			int cnt = 10;
				if ((logFileInfoArr.length - i * 10) > 10) {
					cnt = 10;
				} else {
					cnt = logFileInfoArr.length - i * 10;
				}
				logMd5Buf.delete(0, logMd5Buf.length());
				for(int j = i * 10; j < i * 10 + cnt; j++){
					String md5 = logFileInfoArr[j].getSzFileMD5();
					logMd5Buf.append(md5);
				}
				
		    	HttpResult  logExist = HttpApiV1.getExistLogMD5(context, serverIP, logMd5Buf.toString());
		    	int ret = logExist.status;
		    	int retLen = logExist.md5.getBytes().length;
		    	PhoneUtils.saveTraceToFile(logExist.md5, context);
		    	PhoneUtils.saveTraceToFile(new StringBuilder("log上传状态码ret").append(ret).toString(), context);
		    	// The reply is parsed only for status STS_TYPE_DATA_EXIST with more than 2 bytes.
		    	// It is read as back-to-back 32-character digests, so a 64-byte reply yields two.
		    	if((LogFileInfo.STS_TYPE_DATA_EXIST == ret)&&( retLen> 2))
		    	{
		    		for (int j = 0; j < logExist.md5.getBytes().length; j += 32) {
						logExistList.add(new String(logExist.md5.getBytes(), j, 32).toString());
					}
		    	}
    		}
	    	for(int i=0;i<logFileInfoArr.length;i++)
	    	{
	    		// contains compares exactly, which is why dealLogFile upper-cases each digest. A
	    		// match deletes the whole log folder and skips its upload.
	    		if((logExistList.size()>0)&&(logExistList.contains(logFileInfoArr[i].getSzFileMD5())))
				{
					CUntil.delDirsAndFiles(logFileInfoArr[i].getSzFileFolder());
					logFileInfoArr[i].setUpload(false);
				}
				else
				{
					logFileInfoArr[i].setUpload(true);
				}
				
	    	}
	    	return true;
		} catch (NullPointerException e) {
			e.printStackTrace();
			PhoneUtils.saveTraceToFile("异常"+e.getMessage(), context);
			return false;
		} 
    	
    }
	
}
