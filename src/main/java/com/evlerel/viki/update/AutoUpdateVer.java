/*
 * Runs a background update check and download: run() first asks a socket server, through JniLog
 * native helpers and the authorisation block from readAD, for a base URL, then fetches config.xml
 * from it over HTTP and parses it with ParseXML. Entries whose name contains "cserver", or whose
 * MD5 differs from the installed package's APK, are queued as URLs with their expected MD5. Each
 * queued file is downloaded as a zip and unpacked on a worker thread while run() polls once a
 * second. The poll reports progress to the Handler through the shared fields downSize, apkSize,
 * updateApk and unzip, which the public getters also read.
 */
package com.evlerel.viki.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.evlerel.czip.Jni_ZipUtil;
import com.evlerel.task.log.JniLog;
import com.bravilor.net.SocketTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.SAXException;

public class AutoUpdateVer extends Thread{
	public final String UPDATE_CONFIG_FILE_NAME = "config.xml";//升级服务器的配置文件
	
	/**
	 * Used as the directory where openFileOutput saves downloads; doNewVersionUpdate builds the
	 * zip and extraction paths from it, so the two must agree.
	 */
	public final String SOFT_PATH = "/data/data/com.evlerel.marine/files/";//软件根目录
	/**
	 * readAD reads twice this many bytes from the authorisation file and returns this many.
	 */
	private final int MAX_AUTHENTICATION_DATA_BUFFER_LEN = 60;//授权内存块长度
	private final int REC_BUFFER_SIZE = 256;
	
	private Context context;
	private Handler hander;
	
	private String strIMEI;
	
	/**
	 * Return codes of updateThread, tested by run().
	 */
	private final int ERROR = -1;//错误的情况
	private final int NO_UPDATE = 0;//不需要更新，已是最新版本
	private final int UPDATE = 1;//需要更新
	
	private ArrayList<String> apkUrlList = null;//从升级服务器上配置文件中需要更新的程序URL列表
	private HashMap<String, String> apkMd5Map = new HashMap<String, String>();//程序URL对应的服务器端MD5
	public  ArrayList<String> apkNameList;//已下载并解压成功的程序名称列表
	
	/**
	 * Shared with the worker thread: unzip stays 1 while pending, then takes the unzip result (0
	 * success, -1 failure or MD5 mismatch); updateApk stays -1 until the download returns 1 or 0.
	 */
	private int unzip = 1;
	private int updateApk = -1;
	/**
	 * Bytes received so far and the reported length of the current HTTP download; apkSize starts
	 * at 1 so the progress division never meets zero before a response arrives.
	 */
	private long downSize = 0;
	private long apkSize = 1;
	/**
	 * Set once any file unpacks and verifies, so a single -100 message is sent after the loop.
	 */
	private boolean isDownloaded = false;
	
	public AutoUpdateVer(Context context,Handler handler, String imei){
		this.context = context;
		this.hander = handler;
		this.strIMEI = imei;
	}

	public long getDownSize() {
		return downSize;
	}
	public long getApkSize() {
		return apkSize;
	}
	public int getUnzip() {
		return unzip;
	}
	public int getUpdateApk() {
		return updateApk;
	}
	
	/**
	 * Sends -1 to the Handler on error and -2 when nothing needs updating. Otherwise, for each
	 * queued URL, it sends 10, then progress values up to 100 on success or -1 on failure, and
	 * finally -100 if at least one file succeeded.
	 */
	public void run(){
		super.run();
		int flag = -1;
		
		apkNameList = new ArrayList<String>();
		//获取升级服务器上的升级程序列表
		flag = updateThread();
		Log.e("lib", "updateThread end");
		//显示升级结果
		if(flag == ERROR){
			Message msg = new Message();
			msg.what = -1;
			hander.sendMessage(msg);
		}else if(flag == NO_UPDATE){
			Message msg = new Message();
			msg.what = -2;
			hander.sendMessage(msg);
		}else{
			if(apkUrlList != null){
				for(String serverApkUrl:apkUrlList){//从远端获得的程序URL列表，依次更新
					final String apkName = serverApkUrl.substring(serverApkUrl.lastIndexOf("/")+1);
					//每更新一个程序，进度条重新至0
					//显示更新进度
					Message msg = new Message();
					msg.what = 10;
					hander.sendMessage(msg);
					// Reset before starting the worker so the poll loop does not read the previous
					// file's outcome; the config download also added to downSize.
					downSize = 0;
					updateApk = -1;
					unzip = 1;
					Thread updateThread = new Thread(new Runnable() {
						@Override
						public void run() {
							doNewVersionUpdate(serverApkUrl,apkName);
						}
					});
					updateThread.start();
					// Polls every second until the worker reports a failed download, a failed
					// unzip or a successful unzip, so files are processed one at a time.
					while(true){
						msg = new Message();
						// An unknown (-1) or empty (0) length shows no progress beyond 10.
						msg.what = apkSize > 0 ? (int)(downSize*90/apkSize)+10 : 10;
						hander.sendMessage(msg);
						
						if(updateApk==0 || unzip==-1){
							msg = new Message();
							msg.what = -1;
							hander.sendMessage(msg);
							break;							
						}
						else if(unzip == 0){
							//显示更新进度
							msg = new Message();
							msg.what = 100;
							isDownloaded = true;
							// Only names that unpacked and passed the MD5 check are listed.
							apkNameList.add(apkName);
							hander.sendMessage(msg);
							break;
						}
						else{
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {};
						}
					}					
				}
				//是否有成功的更新？
				if(isDownloaded){
					Message msg = new Message();
					msg.what = -100;
					hander.sendMessage(msg);
				}			
			}				
		}
	}
	/**
	 * 
	 * @return -1:Error  0:No Update 1:Update
	 */
	public int updateThread(){
		// Returns ERROR if the address lookup, config download or parse fails, or if any entry
		// lacks a name or MD5. It returns NO_UPDATE if no entry qualifies, and UPDATE otherwise,
		// with apkUrlList and apkMd5Map filled.
		int status = ERROR;//发生错误
		// 获取服务器端升级文件地址		
		String urlAddress = getDownloadFileAddress();
		// A usable address must be non-empty and contain "http"; otherwise status stays ERROR.
		if(!"".equals(urlAddress) && urlAddress.indexOf("http")>=0){
			StringBuffer strbuf = new StringBuffer();
			strbuf.append(urlAddress);
			strbuf.append(UPDATE_CONFIG_FILE_NAME);
			// Saved under the same name in the app's files directory, where parserConfigFile reads
			// it.
			int down = getDownloadFileUsedHttp(strbuf.toString(), UPDATE_CONFIG_FILE_NAME);
			if(down==0)		return ERROR;			
			
			//在data/data/packages/files文件下找
			ParseXML parserConfigFile = new ParseXML();
			boolean ret = parserConfigFile(parserConfigFile);
			//是否需要升级？
			if(ret){
				List<UpdateFiles> updateFilesList = parserConfigFile.getUpdateFilesList();//获取需要升级的程序列表
				apkUrlList = new ArrayList<String>();
				status = NO_UPDATE;
				for(UpdateFiles updatefile: updateFilesList){
					String serverApkName = updatefile.getServerApkName();//服务器上的程序文件名
					String serverApkMD5 = updatefile.getServerMD5();//服务器上的程序文件MD5
					if(serverApkName ==null || serverApkMD5 == null)
						return ERROR;
					// Names containing "cserver" in any case are queued unconditionally, without
					// comparing MD5.
					if(serverApkName.toLowerCase().contains("cserver")){
						status = UPDATE;
						strbuf.delete(0,strbuf.length());
						strbuf.append(urlAddress);
						strbuf.append("/");
						strbuf.append(serverApkName);
						apkUrlList.add(strbuf.toString());
						// Key is the full URL, the same string doNewVersionUpdate later looks up.
						apkMd5Map.put(strbuf.toString(), serverApkMD5);
					}
					else{
						String localApkPath = "";//本地程序的路径
						// Every other entry is compared with the MD5 of this one installed
						// package's APK; if the package is not found the path stays empty.
						PackageManager pm = context.getPackageManager(); 
						try {
							/*获得本地的程序信息 */
							PackageInfo pinfo = pm.getPackageInfo("com.evlerel.marine", 0);
							/* Full path to the Apk */
							localApkPath = pinfo.applicationInfo.sourceDir;
						} catch (PackageManager.NameNotFoundException e) {
							//找不到时使用空路径
						}
						String localApkMD5 = JniLog.GetFileMd5(localApkPath);
						//比较本地MD5值与服务器端MD5值
						if(!localApkMD5.equals(serverApkMD5)){
							status = UPDATE;
							strbuf.delete(0,strbuf.length());
							strbuf.append(urlAddress);
							strbuf.append("/");
							strbuf.append(serverApkName);
							apkUrlList.add(strbuf.toString());
							apkMd5Map.put(strbuf.toString(), serverApkMD5);
						}
					}
				}
			}
			else{
				status = ERROR;
			}
		}
		return status;
	}
	
	/**
	 * 获取服务器端要升级的程序目录
	 * @return 程序目录URL，失败时为空字符串
	 */
	private String getDownloadFileAddress(){		
		// Returns the base URL, or an empty string when the server address is unavailable, the
		// connection fails, an IOException occurs or no reply bytes arrive.
		String urlAddress = "";
		Socket socket = null;
		OutputStream os = null;
		InputStream is = null;
		try{
			socket = new Socket();
			SocketTool socktool = new SocketTool();
			//获取自有服务器的IP地址和端口号
			byte[] pServerIP = new byte[REC_BUFFER_SIZE];
			byte[] pPort = new byte[REC_BUFFER_SIZE];
			int ret = JniLog.getAuthenServer(pServerIP, pPort);
			if(ret == -1){
				return "";
			}
	   		String szServerIP = new String(pServerIP).trim();
	   		String szPort = new String(pPort).trim();
	   		// Passes 30000 ms limits to SocketTool; the early returns still run the finally block
	   		// that closes the socket.
	   		if(!socktool.socketConnect(socket, szServerIP, szPort,30000,30000)){//连接自有服务器失败
	   			return "";
	   		}
	   		is = socket.getInputStream();
			os = socket.getOutputStream();
			byte[] sRet = new byte[1024];
	   		// The request packet is built natively from the IMEI and the 60-byte authorisation
	   		// block; nRet is its length.
	   		int nRet = JniLog.getConfigMS(strIMEI.getBytes(), readAD(), sRet);
	   		os.write(sRet,0,nRet);//发送数据到自有服务器
	   		byte[] rever = new byte[1024];
	   		// A single read of at most 1024 bytes is taken as the whole reply; len is -1 at end of
	   		// stream.
	   		int len = is.read(rever);
	   		//解析自有服务器返回的数据收据包
	   		byte[] pURL = new byte[REC_BUFFER_SIZE];
	   		JniLog.getUrlAddress(rever,len, pURL);
	   		if(len > 0)
	   			urlAddress = new String(pURL).trim();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(os != null){
				try {
					os.close();
				} catch (IOException e) {
					;
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					;
				}
			}
			if(socket != null){
				try {
					socket.close();
				} catch (IOException e) {
					;
				}
			}
		}
		return urlAddress;
	}
	
	//解析配置文件
	private boolean parserConfigFile(ParseXML parserConfigFile) {
		// True only when the file opened and the SAX parse finished, which leaves the handler's
		// list filled.
		boolean ret = false;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(UPDATE_CONFIG_FILE_NAME);
			Xml.parse(fis, Xml.Encoding.UTF_8, parserConfigFile);
			ret = true;
		} catch (FileNotFoundException e1) {
			return ret;
		} catch (IOException e1) {
			return ret;
		} catch (SAXException e) {
			return ret;
		} finally {
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					;
				}
			}
		}
		return ret;
	}
	
	/**
	 * 升级新版本
	 * 下载新版本的zip文件，删除files目录下的旧文件后解压至files目录
	 */
	public void doNewVersionUpdate(String serverApkUrl,String apkName){
		// Download name is apkName plus ".zip", e.g. "cserver.zip".
		StringBuffer downFilePath = new StringBuffer();
		//下载最新的程序
		downFilePath.append(apkName);
		downFilePath.append(".zip");
		// 1 on success, 0 on failure; the poll loop in run() sees 0 and stops.
		updateApk = getDownloadFileUsedHttp(serverApkUrl+".zip", downFilePath.toString());
		if(updateApk == 1){
			downFilePath.delete(0, downFilePath.length());
			//删除旧版本文件		
			downFilePath.append(SOFT_PATH);
			downFilePath.append(apkName);
			File ftpFile = new File(downFilePath.toString());//files目录下的文件
			// Any older extracted file is removed before unzipping to the same path.
			if(ftpFile.exists())
				ftpFile.delete();
			//解压最新版本程序文件，MD5与服务器端不符时删除并视为失败
			int result = Jni_ZipUtil.unzip(downFilePath.toString()+".zip", downFilePath.toString());//解压至files目录
			// After a successful unzip, the extracted file's MD5 must match the config.xml value
			// for this URL, ignoring case; otherwise the file is deleted and the result forced to
			// -1.
			if(result == 0 && !apkMd5Map.get(serverApkUrl).equalsIgnoreCase(JniLog.GetFileMd5(downFilePath.toString()))){
				new File(downFilePath.toString()).delete();
				result = -1;
			}
			// Written last so run() never sees success before the MD5 check.
			unzip = result;
		}		
	}
	
	/**
	 * 通过HTTP下载文件并保存到files目录
	 * @param serverConfigFileUrl 下载地址
	 * @param apkName 保存的文件名
	 * @return 0:失败 1:成功
	 */
	private int getDownloadFileUsedHttp(String serverConfigFileUrl,String apkName){
		// Returns 1 after the whole body is written, or 0 for a non-200 status or any protocol or
		// I/O error; both timeouts are 30 s.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			//设置连接下载超时
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			
			HttpGet httpget = new HttpGet(serverConfigFileUrl);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpget);
			//错误状态的应答不保存
			if(response.getStatusLine().getStatusCode() != 200)
				return 0;
			is = response.getEntity().getContent();
			// Length from the response header, -1 when unknown; run() then shows no progress
			// beyond 10.
			apkSize = response.getEntity().getContentLength();
			fos = context.openFileOutput(apkName, Context.MODE_PRIVATE);
			byte[] flush = new byte[2048];
			int ch = 0;
			while((ch = is.read(flush)) != -1){
				fos.write(flush, 0, ch);
				// Accumulates across calls; run() resets it before each file.
				downSize += ch;
			}
		}catch(ClientProtocolException e) {
			e.printStackTrace();
			return 0;
		} catch(IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					;
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					;
				}
			}
			
		}
		return 1;
	}	
	//读取AD文件
	private byte[] readAD(){
		
		// Reads up to 120 bytes; after encryptFile returns 1, bytes 60 to 119 become the result.
		byte[] sRet = new byte[MAX_AUTHENTICATION_DATA_BUFFER_LEN * 2];
		byte[] szCC = new byte[MAX_AUTHENTICATION_DATA_BUFFER_LEN];
		FileInputStream fis = null;
		try{
			byte[] fileName = new byte[REC_BUFFER_SIZE];
			// The native call fills the buffer with the authorisation file name, trimmed of
			// padding below.
			JniLog.getAuthenFile(fileName);
			//得到授权文件名
			String authenFileName = new String(fileName).trim();
			fis = context.openFileInput(authenFileName);
			int nRet = fis.read(sRet);
			if(nRet > 0){
				nRet = JniLog.encryptFile(sRet, nRet);
				if(nRet == 1) 
					//取出长度为60的授权码
					System.arraycopy(sRet,60,szCC,0,60);
			}	
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					;
				}
			}
		}		
		// When the file is missing or empty, or encryptFile does not return 1, szCC is returned as
		// allocated; it is always 60 bytes.
		return szCC;
	}
	
}
