/*
 * Uploads and downloads files over FTP by speaking the protocol directly on sockets, and reports
 * progress through trace logs, status broadcasts ("start", "end", "fail") and rate samples. login
 * opens the control connection and stores its streams in fields that upLoadFile, downLoadFile and
 * delFile then write to and read from, so it must run before any command is sent. Finally blocks
 * and stopCtrlConnect close those fields and set them to null. An upload hands its data socket to
 * one UploadThread, while a download closes the control connection and splits the file into byte
 * ranges fetched by several DownloadFileThread instances. Both then poll their threads until done,
 * tracking a deadline in the static isExeTimeCome flag; stopFtp closes the control connection and
 * stops whichever worker threads exist.
 */
package com.evlerel.task.ftp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.evlerel.task.TaskOperation;
import com.evlerel.task.call.PhoneUtils;
import com.evlerel.util.CUntil;
import com.evlerel.viki.manager.BroadCastManager;
import com.evlerel.viki.manager.NetTrafficManager;
import com.evlerel.viki.manager.SyncLogManager;
import com.bravilor.net.SocketTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One instance holds one control connection at a time in its fields, so calls on the same instance
 * that open connections must not overlap.
 */
public class MultiThreadFtp {
	private Handler hand;
	private String message;
	private boolean isUploadLog = false; // 是否是日志上传
	private boolean uploadLogSuccess = false; // 日志上传是否成功
	private String hostname = "";// FTP服务器地址
	private String port = ""; // 端口号
	private String username = ""; // 用户名
	private String password = ""; // 密码
	private int logintimeout = -1; // 连接超时时间设置
	private int nodatatimeout = -1; // 读超时时间设置
	/**
	 * Control connection opened by login; the upload and delete paths close it in their finally
	 * blocks and set it back to null, and the download path closes it through stopCtrlConnect.
	 */
	private Socket socketLogin = null;
	private InputStream isLogin = null;
	private OutputStream osLogin = null;
	private InputStreamReader isReader = null;
	private BufferedReader bufReader = null; // 控制连接
	/**
	 * Used for commands that carry path or file names (CWD, SIZE, STOR, DELE, TYPE), while USER,
	 * PASS, PASV, PORT and REST are encoded with the platform default charset.
	 */
	private static final String FILE_NAME_CHARSET = "gb2312";
	/**
	 * Byte budget computed once per instance and reduced by the size of every file passed to
	 * upLoadFile, so repeated uploads on the same instance draw on the same budget.
	 */
	private long maxfilesize = 0;// 本地文件最大值
	/**
	 * Becomes true when the first transferred byte is seen, so "start" is broadcast once per
	 * transfer; each successful loop end resets it for the next transfer.
	 */
	private boolean ratetestserverconn = false; // 服务器链接标示
	private Context context;
	/**
	 * Fixed local port for active mode; 17*256+224 = 4576, which is the pair written into the PORT
	 * command.
	 */
	private static final int PORT_METHOD_SOCKET = 4576;
	/**
	 * Static, so one instance reaching its deadline is visible to every instance; each constructor
	 * call resets it to false.
	 */
	public static boolean isExeTimeCome = false; // 超时判断
	
	
	/**
	 * The budget comes from the synced configuration in kilobytes; for example a configured size
	 * of 500 gives 500*1024 = 512000 bytes.
	 */
	public MultiThreadFtp(Handler hand, String hostname, String port,
			String username, String password, int logintimeout,
			int nodatatimeout,Context context) {
		this.hand = hand;
		isExeTimeCome = false;
		this.hostname = hostname;
		this.port = port;
		this.username = username;
		this.password = password;
		this.logintimeout = logintimeout;
		this.nodatatimeout = nodatatimeout;
		this.context=context;
		ratetestserverconn = false;
		this.maxfilesize=SyncLogManager.getInstance(context).LoadCurrentConfig().getLogmaxsize()*1024;
	}

	
	/**
	 * Delegates all connection settings to the other constructor; only isUploadLog differs, and it
	 * switches upload to resume mode (SIZE plus REST) and UploadLogThread.
	 */
	public MultiThreadFtp(Handler hand, boolean isUploadLog, String hostname,
			String port, String username, String password, int logintimeout,
			int nodatatimeout,Context context) {
		this(hand, hostname, port, username, password, logintimeout,
				nodatatimeout,context);
		this.hand = hand;
		this.isUploadLog = isUploadLog;
		this.context=context;
		MultiThreadFtp.isExeTimeCome = false;
		this.ratetestserverconn = false;
	}

	
	/**
	 * Returns a logged-in socket, or null when connecting fails three times or any reply code is
	 * unexpected. The control streams are stored in fields before the greeting is read, so callers
	 * write to osLogin and read from bufReader after this returns.
	 */
	private Socket login(int method) throws Exception {
		String str = null;
		String s = null;
		
		Socket socket = new Socket();
		SocketTool scoketTool = new SocketTool();
		// Counts every login attempt, whether or not it succeeds.
		dataConnId++;
		int flag = 0;
		// flag counts failed attempts; a connect that succeeds on the second try leaves flag at 1
		// and breaks. An exception thrown by socketConnect is not caught here and reaches the
		// caller, which is why upLoadFile catches NoRouteToHostException and ConnectException.
		while (flag < 3) {
			if (scoketTool.socketConnect(socket, hostname, port,
					logintimeout, nodatatimeout)) {
				break;
			}
			flag++;
		}
		if (flag == 3) {
			return null;
		}
		
		isLogin = socket.getInputStream();
		osLogin = socket.getOutputStream();
		isReader = new InputStreamReader(isLogin);
		bufReader = new BufferedReader(isReader);
		try {
			// Each reply is judged only by its leading code: 220 greeting, 331 for USER, 230 for
			// PASS. Any other code is logged, the socket is closed and null is returned.
			if (CUntil.readFtpReply(bufReader).startsWith("220")) {
				str = "USER " + username + "\r\n";
				osLogin.write(str.getBytes());
				if (CUntil.readFtpReply(bufReader).startsWith("331")) {
					str = "PASS " + password + "\r\n";
					osLogin.write(str.getBytes());
					s = CUntil.readFtpReply(bufReader);
					if (!s.startsWith("230")) {
						PhoneUtils.saveTraceToFile("用户名或密码错误", context);
						socket.close();
						return null;
					}
				} else {
					PhoneUtils.saveTraceToFile("用户名错误", context);
					socket.close();
					return null;
				}
			} else {
				PhoneUtils.saveTraceToFile("建立服务器连接失败", context);
				socket.close();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			socket.close();
			return null;
		}
		return socket;
	}

	/**
	 * Static counters shared by all instances: dataConnId grows on each login call and
	 * dataTransferId on each 150 reply to STOR.
	 */
	public static int dataTransferId; // 数据传输通道ID
	public static int dataConnId; // 数据连接ID
	/**
	 * Kept in a field so stopFtp can close and interrupt the current upload thread.
	 */
	private UploadThread uploadFileThread;

	/**
	 * ftp上传文件
	 * 
	 * @param passiveMethod
	 *            : 主被动选择
	 * @param remoteFileName
	 *            : 远程路径(可含文件名)
	 * @param localfilename
	 *            : 本地文件名
	 * @param dealtime
	 *            : 自适应时间 second
	 * @param fileName
	 *            : 上传文件前缀
	 * @param transferSize
	 *            : 为 1 时不检查文件大小上限
	 * @return 文件超限或服务器命令失败时返回 false，其余情况返回 true
	 */
	public boolean upLoadFile(boolean passiveMethod, String remoteFileName,
			String localfilename, String dealtime, String fileName,int transferSize) {
		// Several early exits (empty or missing local file, login errors, login returning null)
		// still return true; failure is reported through the trace file and, on most of those
		// paths, a "fail" broadcast.
		isExeTimeCome = false;
		boolean isSuccess = true;
		ServerSocket serverSocket = null;
		Socket dataSocket = null;
		Message msg = new Message();
		// Passed to UploadFileThread only in passive mode; active mode passes the local file
		// length instead.
		long blockSize = 104857600L;           // 100MB
		long startDownTime;
		long endDownTime;
		long downTime;
		String remotepath = remoteFileName;

		if (isUploadLog) {
			uploadLogSuccess = false;
		}

			if ("".equals(localfilename)) {
				PhoneUtils.saveTraceToFile("本地文件为空", context);
				BroadCastManager.SentFtpStatue(context, "fail");
				return isSuccess;
			}
			
			File f = new File(localfilename);		
			if (f.exists() == false) {
				PhoneUtils.saveTraceToFile("本地文件不存在", context);
				BroadCastManager.SentFtpStatue(context, "fail");
				return isSuccess;
			}
			
			// The budget is reduced before the check, even when transferSize is 1. Example: a
			// budget of 512000 and a 600000-byte file leave -88000, so the method returns false
			// without a broadcast unless transferSize is 1.
			maxfilesize -= f.length() ;
			if(transferSize != 1){
				if(maxfilesize < 0){
					PhoneUtils.saveTraceToFile("本地文件大小超限", context);
					return false;
				}
			}
			
			try {

				// Exceptions thrown while connecting are mapped to trace messages below; every
				// branch broadcasts "fail" and returns true.
				socketLogin = login(15);

			} catch (NoRouteToHostException e) {
				PhoneUtils.saveTraceToFile("连接不到" + hostname + "!", context);
				e.printStackTrace();
				BroadCastManager.SentFtpStatue(context, "fail");
				
				return isSuccess;
			} catch (ConnectException e) {
				PhoneUtils.saveTraceToFile("端口错误请检查!", context);
				e.printStackTrace();
				BroadCastManager.SentFtpStatue(context, "fail");
				
				return isSuccess;
			} catch (IOException e) {
				PhoneUtils.saveTraceToFile("SOCKET错误", context);
				e.printStackTrace();
				BroadCastManager.SentFtpStatue(context, "fail");
				
				return isSuccess;
			} catch (Exception e) {
				PhoneUtils.saveTraceToFile("连接错误1 " + e.toString(), context);
				e.printStackTrace();
				BroadCastManager.SentFtpStatue(context, "fail");
				
				return isSuccess;
			}
			if (socketLogin != null) {
				PhoneUtils.saveTraceToFile("上传文件  socket登录成功", context);


				// 被动模式
				if (passiveMethod) {
					String str, s;
					long remoteSize = 0;
					long uploadedSize = 0;
					long upLTime = 0;
					long uploadTime = 1;
					long uploadTime_grow = 0;
					Socket upsocket = null;
					try {
						// Splits the remote path at its last slash: "/logs/a.txt" gives directory
						// "/logs/" and name "a.txt". "/logs/" ends with a slash, so the name comes
						// from the local file and the directory stays "/logs/". A path without a
						// slash gives an empty directory for CWD.
						remoteFileName = remotepath.substring(remotepath.lastIndexOf("/") + 1,remotepath.length());
						if (remoteFileName.equals("")) {
							remoteFileName = localfilename.substring(localfilename.lastIndexOf("/") + 1, localfilename.length());
						}else{
							remotepath = remotepath.substring(0,remotepath.lastIndexOf("/")+1);
						}

						
						str = "CWD " + remotepath + "\r\n";
						Log.d("fdsa", str);
						osLogin.write(str.getBytes(FILE_NAME_CHARSET));
						s = CUntil.readFtpReply(bufReader);
						
						// Only a 501 reply stops the upload here; any other reply lets the upload
						// go on in the server's current directory.
						if (s.startsWith("501")) {
							PhoneUtils.saveTraceToFile("服务器目录错误", context);
							BroadCastManager.SentFtpStatue(context, "fail");
							
							return false;
						}
						
						// For log uploads, the remote file's current size becomes the resume
						// offset. A 550 reply (no such file) leaves it at 0; otherwise the text
						// after the first space is parsed, so "213 2048" gives 2048. A reply with
						// no number after the space throws and ends in the catch below.
						if (isUploadLog) {
							str = "SIZE " + remotepath + remoteFileName + "\r\n";
							osLogin.write(str.getBytes(FILE_NAME_CHARSET));
							s = CUntil.readFtpReply(bufReader);
							if (!s.startsWith("550")) {
								remoteSize = Long.parseLong(s.substring(s.indexOf(" ") + 1));
							}
						}

						str = "PASV\r\n";
						osLogin.write(str.getBytes());
						s = CUntil.readFtpReply(bufReader);
						if (s.startsWith("227")) {
							PhoneUtils.saveTraceToFile("采用被动模式", context);
						} else {
							PhoneUtils.saveTraceToFile("该服务器不支持被动模式", context);
							BroadCastManager.SentFtpStatue(context, "fail");
							
							return false;
						}
						// Port from the PASV reply. Example: "227 Entering Passive Mode
						// (192,168,1,2,19,137)" gives p1 "137" and s "19", so the port is
						// 19*256+137 = 5001. The data socket connects to hostname, not to the
						// address in the reply.
						String p1 = s.substring(s.lastIndexOf(",") + 1, s.lastIndexOf(")"));
						s = s.substring(0, s.lastIndexOf(","));
						s = s.substring(s.lastIndexOf(",") + 1, s.length());
						int intPort = Integer.parseInt(s) * 256 + Integer.parseInt(p1);
						// In passive mode the client opens the data connection before sending
						// STOR; nodatatimeout bounds each blocking read on it.
						upsocket = new Socket();
						upsocket.connect(new InetSocketAddress(hostname, intPort), logintimeout);
						upsocket.setSoTimeout(nodatatimeout);


						// REST is sent even when the offset is 0, and a reply other than 350 ends
						// the upload; UploadLogThread gets the same offset.
						if (isUploadLog) {
							str = "REST " + remoteSize + "\r\n";
							osLogin.write(str.getBytes());
							s = CUntil.readFtpReply(bufReader);
							if (!s.startsWith("350")) {
								BroadCastManager.SentFtpStatue(context, "fail");
								PhoneUtils.saveTraceToFile(remoteFileName+"服务器不支持断点续传", context);
								
								return false;
							}
						}

						// A non-empty prefix is joined with an underscore: prefix "abc" and name
						// "a.txt" store "abc_a.txt".
						if ("".equals(fileName)) {
							str = "STOR " + remoteFileName + "\r\n";
							Log.d("fdsa", str);
						} else {
							str = "STOR " + fileName + "_" + remoteFileName+ "\r\n";
							Log.d("fdsa", str);
						}
						osLogin.write(str.getBytes(FILE_NAME_CHARSET));
						
						s = CUntil.readFtpReply(bufReader);
						
						// 150 means the server accepted the data connection; any other reply
						// broadcasts "fail" and returns false.
						if (s.startsWith("150")) {
							dataTransferId++;
							PhoneUtils.saveTraceToFile("开始上传文件!", context);
							startDownTime = SystemClock.elapsedRealtime();

							// Both thread types share the UploadThread interface that the loop
							// below polls: isFinished, isError, getUploadSize and getUploadTime.
							if (isUploadLog) {
								uploadFileThread = new UploadLogThread(upsocket,f, remoteSize);
							} else {
								uploadFileThread = new UploadFileThread(upsocket,blockSize,context);
							}

							uploadFileThread.start();
							long currUploadSize = 0;
							boolean finished = false; // 上传完毕
							boolean isError = false; // 上传过程中发生错误
							
							
							uploadTime_grow = System.currentTimeMillis();
							// Each pass checks the deadline, then whether the thread finished,
							// then sleeps and logs the bytes sent since the previous pass. The
							// loop ends only when the thread reports finished or the deadline
							// passes.
							while (!finished) {
								finished = true;
								
								endDownTime = SystemClock.elapsedRealtime();
								
								downTime = endDownTime - startDownTime;
								// dealtime is in seconds: "30" stops the upload after more than
								// 30000 ms, by setting the static flag, broadcasting "end" and
								// calling stopFtp, which closes the control connection and the
								// thread's socket. An empty string disables the deadline;
								// non-numeric text throws NumberFormatException and ends in the
								// catch below.
								if (!"".equals(dealtime)) {
									if (downTime > Integer.parseInt(dealtime) * 1000) {
										MultiThreadFtp.isExeTimeCome = true;
										PhoneUtils.saveTraceToFile("上传超时,强制停止上传!", context);
										BroadCastManager.SentFtpStatue(context, "end");
										stopFtp();
										break;
									}
								}
								// An error alone does not end the loop; the loop waits until the
								// thread also reports finished.
								if (uploadFileThread.isFinished() == false) {
									finished = false;
								}
								if (uploadFileThread.isError()) {
									isError = true;
								}
								if (finished) {
									break;
								}
								long uploadSize = uploadFileThread.getUploadSize();
								PhoneUtils.saveTraceToFile("ratetestserverconn   "+ratetestserverconn,context);
								// getUploadSize is read once here and again after the sleep below;
								// the first non-zero reading triggers the single "start"
								// broadcast.
								if (ratetestserverconn == false && uploadSize > 0) {
									ratetestserverconn = true;
									BroadCastManager.SentFtpStatue(context,"start");
								}
								// Log uploads poll every 700 ms in total (500 plus 200), other
								// uploads every 200 ms.
								if (isUploadLog) {
									Thread.sleep(500);
								}
								try {
									Thread.sleep(200);
								} catch (InterruptedException ee) {
								}
								
								// The byte delta per pass is cast to int: going from 1000000 to
								// 1250000 bytes gives len 250000 for the window between the
								// previous and current timestamps.
								long uploadedSize_old = currUploadSize;
								
								currUploadSize =uploadFileThread.getUploadSize();
								
								 int len = (int) (currUploadSize - uploadedSize_old);
								 Log.d("fsa", "1.ratetestserverconn:" + ratetestserverconn + " currUploadSize:"
										 + currUploadSize);//日志

								
								
								// The window end becomes the next window start, so consecutive
								// rate samples cover the upload without gaps; only non-log uploads
								// are sampled.
								long timeSimpte = System.currentTimeMillis();
								if (!isUploadLog) {	
									
									NetTrafficManager.getInstance(context).ftpUploadRateLog(uploadTime_grow,timeSimpte, len);
									
								}
								uploadTime_grow = timeSimpte;
								
							}
							
							// After the data transfer, a log upload counts as good only if a 226
							// reply arrives. Up to 11 replies are read with 1 s pauses between
							// them, and if the reply read with i at 0 is not 226, isError is set.
							if (isUploadLog && !isError) {
								for (int i = 10; i >= 0; i--) {
									s = CUntil.readFtpReply(bufReader);
									if (s.startsWith("226")) {
										break;
									} else {
										if (i == 0) {
											isError = true;
											break;
										}
									}
									Thread.sleep(1000);
								}
							}

							// Trace size is in kilobits: 131072 bytes * 8 / 1024 = 1024 kb.
							uploadedSize += uploadFileThread.getUploadSize();

							if (uploadTime < uploadFileThread.getUploadTime()) {
								upLTime = uploadFileThread.getUploadTime();
							}
							if (isExeTimeCome == false&& TaskOperation.isRun) {
								if (isError) {
									if (isUploadLog) {
										uploadLogSuccess = false;
									}
								} else {
									if (isUploadLog) {
										uploadLogSuccess = true;
									}
								}

							}


							PhoneUtils.saveTraceToFile("上传文件大小是:" + ((uploadedSize * 8) / 1024)+ "kb", context);

							Thread.sleep(500);
							isSuccess = true;
							ratetestserverconn = false;
							BroadCastManager.SentFtpStatue(context, "end");
							// This assignment decides the final uploadLogSuccess from isError
							// alone, whatever the isExeTimeCome and TaskOperation.isRun check
							// above set.
							if (isUploadLog) {
								uploadLogSuccess = !isError;
							}
						} else {
							BroadCastManager.SentFtpStatue(context, "fail");
							PhoneUtils.saveTraceToFile("建立上传数据连接失败!", context);
							return false;
						}
					}catch (Exception e) {
						// No broadcast is sent here, and the method still returns true after the
						// finally block runs.
						if (isUploadLog) {
							uploadLogSuccess = false;
						}
						PhoneUtils.saveTraceToFile("上传" + e.toString(), context);

					} finally {
						// Runs on every exit from the passive branch, including the early returns
						// of false. Each close has its own try, so one failing close does not skip
						// the rest, and the fields are set to null so later code sees them as
						// closed.
						if (bufReader != null) {
							try {
								bufReader.close();
								bufReader = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (isReader != null) {
							try {
								isReader.close();
								isReader = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (isLogin != null) {
							try {
								isLogin.close();
								isLogin = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (osLogin != null) {
							try {
								osLogin.close();
								osLogin = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (socketLogin != null) {
							try {
								socketLogin.close();
								socketLogin = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (upsocket != null) {
							try {
								upsocket.close();
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
					}
					
					return isSuccess;

				} else {
					// 主动模式
					String str, s;
					str = null;					
					long remoteSize = 0;
					long upLTime = 0;
					long uploadTime = 1;
					long uploadedSize = 0;

					try {
						// Same path split as in passive mode; the active branch differs in how the
						// data connection is made and in its broadcasts.
						remoteFileName = remotepath.substring(remotepath.lastIndexOf("/") + 1,remotepath.length());
						if (remoteFileName.equals("")) {
							remoteFileName = localfilename.substring(localfilename.lastIndexOf("/") + 1, localfilename.length());
						}else{
							remotepath = remotepath.substring(0,remotepath.lastIndexOf("/")+1);
						}

						
						str = "CWD " + remotepath + "\r\n";
						osLogin.write(str.getBytes(FILE_NAME_CHARSET));
						s = CUntil.readFtpReply(bufReader);
						
						// Unlike the passive branch, this exit sends no "fail" broadcast.
						if (s.startsWith("501")) {
							PhoneUtils.saveTraceToFile("服务器目录错误", context);
							
							return false;
						}


						if (isUploadLog) {
							str = "SIZE " + remotepath + remoteFileName + "\r\n";
							osLogin.write(str.getBytes(FILE_NAME_CHARSET));
							s = CUntil.readFtpReply(bufReader);
							if (!s.startsWith("550")) {
								remoteSize = Long.parseLong(s.substring(s.indexOf(" ") + 1));
							}
						}

						// 本地主动模式socket建立
					
						
						String strIP="";
						
						
								InetAddress addr = new SocketTool(context).getLocalIpAddress();
								
								serverSocket = new ServerSocket();								
								
								serverSocket.bind(new InetSocketAddress(addr, PORT_METHOD_SOCKET));
								
								strIP = addr.getHostAddress().toString();

						// 端口 17*256+224 即 PORT_METHOD_SOCKET
						str = "PORT " + strIP.replace(".", ",")+ ",17,224\r\n";
						osLogin.write(str.getBytes());
						
					   	
						s = CUntil.readFtpReply(bufReader);
					
						// A reply other than 200 means the server refused to connect back; the
						// method returns false without a broadcast.
						if (!s.startsWith("200")) {
							PhoneUtils.saveTraceToFile("该服务器不支持主动模式！", context);
							
							return false;
						} else {

							PhoneUtils.saveTraceToFile("采用主动模式！", context);
						}
						if (isUploadLog) {

							str = "REST " + remoteSize + "\r\n";
							osLogin.write(str.getBytes());
							s = CUntil.readFtpReply(bufReader);
							if (!s.startsWith("350")) {					
								PhoneUtils.saveTraceToFile(remoteFileName+"服务器不支持断点续传", context);
								
								return false;
							}
						}

						try {
							if ("".equals(fileName)) {
								str = "STOR " + remoteFileName + "\r\n";
							} else {
								str = "STOR " + fileName + "_" + remoteFileName+ "\r\n";
							}

							osLogin.write(str.getBytes(FILE_NAME_CHARSET));

							s = CUntil.readFtpReply(bufReader);

							// In active mode the server connects after accepting STOR, so accept
							// runs only after the 150 reply. If no connection arrives within
							// nodatatimeout, accept throws and the inner catch broadcasts "fail".
							if (s.startsWith("150")) {

								dataTransferId++;// 建立数据传输成功 + 1
								serverSocket.setSoTimeout(nodatatimeout);
								dataSocket = serverSocket.accept();
								dataSocket.setSoTimeout(nodatatimeout);
								PhoneUtils.saveTraceToFile("开始上传文件!", context);
								startDownTime = SystemClock.elapsedRealtime();

								long size = f.length();
								if (isUploadLog) {
									uploadFileThread = new UploadLogThread(dataSocket, f ,remoteSize);
								} else {
									uploadFileThread = new UploadFileThread(dataSocket, size ,context);
								}
								uploadFileThread.start();
								boolean finished = false; // 上传完毕
								boolean isError = false; // 上传过程中发生错误
							
								msg.arg1 = 10;
								// Unlike the passive loop, reaching the deadline here only sets
								// isExeTimeCome; the loop keeps waiting until the thread finishes.
								// The first non-zero size clears the average rate before "start"
								// is broadcast, and no per-pass rate samples are logged.
								while (!finished) {
									finished = true;
									
									endDownTime = SystemClock.elapsedRealtime();
									
									downTime = endDownTime - startDownTime;
									
									if (!"".equals(dealtime)) {
										if (downTime >= Integer.parseInt(dealtime)* 1000) {
											MultiThreadFtp.isExeTimeCome = true;
										}
									}
									if (uploadFileThread.isFinished() == false) {
										finished = false;
									}

									if (uploadFileThread.isError()) {
										isError = true;
									}
									if (finished) {
										break;
									}
									long uploadSize_grow = uploadFileThread.getUploadSize();
									if (ratetestserverconn == false&& uploadSize_grow > 0) {
										ratetestserverconn = true;
										NetTrafficManager.getInstance(context).clearAvgeRate();
										BroadCastManager.SentFtpStatue(context,"start");
									}
									
									if (isUploadLog) {
										Thread.sleep(500);
									}
									
									// An interrupted sleep skips to the next pass instead of
									// ending the loop.
									try {
										Thread.sleep(500);
									} catch (InterruptedException ee) {
										continue;
									}
								}
								// Same 226 wait as in passive mode: up to 11 replies, 1 s apart.
								if (isUploadLog && !isError) {									
									for (int i = 10; i >= 0; i--) {
										s = CUntil.readFtpReply(bufReader);
										if (s.startsWith("226")) {
											break;
										} else {
											if (i == 0) {
												isError = true;
												break;
											}
										}
										Thread.sleep(1000);
									}
								}

								uploadedSize += uploadFileThread.getUploadSize();

								if (uploadTime < uploadFileThread.getUploadTime()) {
									upLTime = uploadFileThread.getUploadTime();
									

								}

								if (isExeTimeCome == false&& TaskOperation.isRun) {
									if (isError) {
										if (isUploadLog) {
											uploadLogSuccess = false;
										}
									} else {
										if (isUploadLog) {
											uploadLogSuccess = true;
										}
									}
								}
								
								
								PhoneUtils.saveTraceToFile("上传文件大小是:" + ((uploadedSize * 8) / 1024)+ "kb", context);
								

								isSuccess = true;
								ratetestserverconn = false;
								BroadCastManager.SentFtpStatue(context, "end");
								if (isUploadLog) {
									uploadLogSuccess = !isError;
								}
								
							} else {
								PhoneUtils.saveTraceToFile("数据连接失败:" + s,context);
								return false;
							}
						} catch (Exception e) {
							if (isUploadLog) {
								uploadLogSuccess = false;
							}
							PhoneUtils.saveTraceToFile("上传" + e.toString(), context);
							BroadCastManager.SentFtpStatue(context, "fail");
						} 						
					} catch (Exception e) {
						PhoneUtils.saveTraceToFile("上传" + e.toString(), context);
						BroadCastManager.SentFtpStatue(context, "fail");
					} finally {
						// The active branch closes the listening socket here but leaves the
						// control socket to the check after the branches.
						if (bufReader != null) {
							try {
								bufReader.close();
								bufReader = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (isReader != null) {
							try {
								isReader.close();
								isReader = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (isLogin != null) {
							try {
								isLogin.close();
								isLogin = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (osLogin != null) {
							try {
								osLogin.close();
								osLogin = null;
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}
						if (serverSocket != null) {
							try {
								serverSocket.close();
							} catch (IOException ie) {
								ie.printStackTrace();
							}
						}					

					}
				}

			} else {
				PhoneUtils.saveTraceToFile("上传登录失败", context);
			}
			// Reached on the active path and when login returned null; closes the control socket
			// that the finally block above left open.
			if (socketLogin != null) {
				try {
					socketLogin.close();
					socketLogin = null;
				} catch (IOException ie) {
				}
			}
			return isSuccess;
	}

	// 多线程下载
	private DownloadFileThread[] downloadFileArr;

	/**
	 * Every path of this method returns true, so callers learn about failures only from the trace
	 * file, broadcasts and the worker threads.
	 */
	public boolean downLoadFile(boolean passiveMethod, String remoteFileName,
			String dealtime, String localfilename, int downCurrNum) {
		String str, s;
		boolean isSuccess = true;
		long size = 0;
		long blockSize = 0;
		long startDownTime;
		long endDownTime;
		long downTime;
		try {
			// login does not catch connect exceptions, so they reach the catch blocks at the end
			// of this method.
			socketLogin = login(16);

			if (socketLogin != null) {
				PhoneUtils.saveTraceToFile("下载文件  socket登录成功", context);

				// 设置二进制传输
				str = "TYPE I\r\n";
				osLogin.write(str.getBytes(FILE_NAME_CHARSET));
				s = CUntil.readFtpReply(bufReader);
				if (!s.startsWith("200")) {
					BroadCastManager.SentFtpStatue(context, "fail");
					PhoneUtils.saveTraceToFile("设置二进制传输失败", context);
					return isSuccess;
				}
				// 被动模式下，获取文件大小

				if (passiveMethod) {
					// 550 means the remote file is missing; otherwise the number after the first
					// space is the size in bytes.
					str = "SIZE " + remoteFileName + "\r\n";
					osLogin.write(str.getBytes(FILE_NAME_CHARSET));
					s = CUntil.readFtpReply(bufReader);
					if (s.startsWith("550")) {
						PhoneUtils.saveTraceToFile("下载文件不存在", context);
						BroadCastManager.SentFtpStatue(context, "fail");
						return isSuccess;
					} else {
						size = Long.parseLong(s.substring(s.indexOf(" ") + 1));

						// The control connection is closed before the workers start; each
						// DownloadFileThread gets the host, port and credentials and makes its own
						// connection.
						stopCtrlConnect();
						// Splits the file into downCurrNum ranges: size 1000 with 3 threads gives
						// blockSize 333 and ranges 0-332, 333-665 and 666-1000, the last range
						// ending at size and taking the remainder. A downCurrNum of 0 throws
						// ArithmeticException, which the catch at the end turns into a return of
						// true.
						blockSize = size / downCurrNum;
						downloadFileArr = new DownloadFileThread[downCurrNum];
						// Reset before the workers start, because this static flag is shared by
						// every DownloadFileThread.
						DownloadFileThread.isTransfer = false;
						for (int k = 0; k < downCurrNum; k++) {
							downloadFileArr[k] = new DownloadFileThread(hand,
									remoteFileName, hostname, k * blockSize,
									(k + 1 != downCurrNum) ? ((k + 1) * blockSize - 1)
											: size, passiveMethod, username,
									password, port, logintimeout, nodatatimeout);
							downloadFileArr[k].start();
						}
						long downloadedSize = 0;
						long downloadedSize_grow = 0;
						long downloadedSize_grow_old = 0;
						long downloadTime = 1;
						boolean finished = false;
						boolean isDafError = false;
						boolean isDadError = false;
						long timeSimpte = System.currentTimeMillis();
						long time_old = System.currentTimeMillis();

						startDownTime = SystemClock.elapsedRealtime();

						// 检测并统计进程结束时的下载字节数,可变步长
						while (!finished) {
							// Each pass marks the deadline flag, checks every worker for
							// completion and errors, broadcasts "start" on the first byte, then
							// sleeps 200 ms and logs the combined byte delta.
							finished = true;
							endDownTime = SystemClock.elapsedRealtime();
							
							downTime = endDownTime - startDownTime;
							// Reaching dealtime only sets isExeTimeCome here; the loop still waits
							// for every worker to finish.
							if (!"".equals(dealtime)) {
								if (downTime >= Integer.parseInt(dealtime) * 1000) {
									MultiThreadFtp.isExeTimeCome = true;
								}
							}
							for (int k = 0; k < downloadFileArr.length; k++) {
								if (!downloadFileArr[k].isFinished()) {
									finished = false;
								}
								if (downloadFileArr[k].isDafError()) {
									isDafError = true;
								}
								if (downloadFileArr[k].isDadError()) {
									isDadError = true;
								}
								long dsize = downloadFileArr[k]
										.getDownloadSize();
								
								if (ratetestserverconn == false && dsize > 0) {
									PhoneUtils.saveTraceToFile(
											"ratetestserverconn    "
													+ ratetestserverconn,
											context);
									ratetestserverconn = true;
									BroadCastManager.SentFtpStatue(context,
											"start");
								}
								
							}
							// time_old takes the previous sample time before the sleep, so each
							// rate window spans from the last sample to the new one.
							time_old = timeSimpte;
							if (finished) {
								break;
							}
							try {
								Thread.sleep(200);
							} catch (InterruptedException ee) {

							}

							// Sums all workers' sizes and logs only positive deltas: going from
							// 40000 to 65000 bytes logs 25000 for that window.
							downloadedSize_grow_old = downloadedSize_grow;
							downloadedSize_grow = 0;
							for (int k = 0; k < downloadFileArr.length; k++) {
								downloadedSize_grow += downloadFileArr[k]
										.getDownloadSize();
							}
							int len = (int) (downloadedSize_grow - downloadedSize_grow_old);
							timeSimpte = System.currentTimeMillis();
							if (len > 0) {
								NetTrafficManager.getInstance(context).ftpDownloadRateLog(time_old,timeSimpte,len);
							}
						}

						// isDafError stays true only when every worker reports it; one worker
						// without that error clears it.
						if (isDafError) {
							for (int k = 0; k < downloadFileArr.length; k++) {
								if (!downloadFileArr[k].isDafError()) {
									isDafError = false;
								}
							}
						}
						
						// Total bytes add up across workers, while the duration is the longest
						// single worker time, starting from a floor of 1.
						for (int k = 0; k < downloadFileArr.length; k++) {
							downloadedSize += downloadFileArr[k]
									.getDownloadSize();
							if (downloadTime < downloadFileArr[k]
									.getDownloadTime()) {
								downloadTime = downloadFileArr[k]
										.getDownloadTime();
							}
						}
						
						
						PhoneUtils.saveTraceToFile("下载文件大小是:"+ ((downloadedSize * 8) / 1024) + "kb", context);

						Thread.sleep(500);
						isSuccess = true;
						ratetestserverconn = false;
						BroadCastManager.SentFtpStatue(context, "end");
					}
				} else {
					// 主动模式下，获取文件大小
					str = "SIZE " + remoteFileName + "\r\n";
					// Active-mode download: a missing file returns true with no broadcast, and the
					// polling loop below sends neither "start", rate samples nor "end".
					osLogin.write(str.getBytes(FILE_NAME_CHARSET));
					s = CUntil.readFtpReply(bufReader);
					if (s.startsWith("550")) {
						PhoneUtils.saveTraceToFile("下载文件不存在", context);
						return true;
					} else {
						size = Long.parseLong(s.substring(s.indexOf(" ") + 1));

						stopCtrlConnect();
						
						blockSize = size / downCurrNum;
						startDownTime = SystemClock.elapsedRealtime();
						downloadFileArr = new DownloadFileThread[downCurrNum];
						DownloadFileThread.isTransfer = false;

						for (int k = 0; k < downCurrNum; k++) {
							downloadFileArr[k] = new DownloadFileThread(hand,
									remoteFileName, hostname, k * blockSize,
									(k + 1 != downCurrNum) ? ((k + 1) * blockSize - 1)
											: size, passiveMethod, username,
									password, port, logintimeout, nodatatimeout);
							downloadFileArr[k].start();
						}

						long downloadedSize = 0;
						long downloadTime = 1;
						boolean finished = false;
						boolean hasException = false;
						boolean isDadError = false;
						// 检测并统计进程结束时的下载字节数
						while (!finished) {
							// Polls every 100 ms; the deadline only sets the shared flag, and
							// errors are collected without ending the loop.
							finished = true;
							
							endDownTime = SystemClock.elapsedRealtime();
							
							downTime = endDownTime - startDownTime;
							if (!"".equals(dealtime)) {
								if (downTime >= Integer.parseInt(dealtime) * 1000) {
									MultiThreadFtp.isExeTimeCome = true;
								}
							}

							for (int k = 0; k < downloadFileArr.length; k++) {
								if (!downloadFileArr[k].isFinished()) {
									finished = false;
								}
								if (downloadFileArr[k].isDafError()) {
									hasException = true;
								}
								if (downloadFileArr[k].isDadError()) {
									isDadError = true;
								}

								downloadFileArr[k].getDownloadSize();
							}
							if (finished) {
								break;
							}
							try {
								Thread.sleep(100);
							} catch (InterruptedException ee) {

							}

						}
						// Totals are computed as in passive mode but not traced or broadcast.
						for (int k = 0; k < downloadFileArr.length; k++) {
							downloadedSize += downloadFileArr[k]
									.getDownloadSize();
							if (downloadTime < downloadFileArr[k]
									.getDownloadTime()) {
								downloadTime = downloadFileArr[k]
										.getDownloadTime();
							}
						}

					}
				}
				// Reached after either mode once the control connection was set up and the workers
				// have finished.
				PhoneUtils.saveTraceToFile("isSuccess", context);
				isSuccess = true;
			}
		} catch (NoRouteToHostException e) {
			// Connection and I/O failures, including those from login and from parsing the SIZE
			// reply, are only printed.
			e.printStackTrace();
			return isSuccess;
		} catch (ConnectException e) {
			e.printStackTrace();
			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			return isSuccess;
		} catch (Exception e) {
			e.printStackTrace();
			return isSuccess;			
		} finally {
			// Runs on every exit; if the control connection was already closed before the workers
			// started, isCtrlConnect is false and this does nothing.
			stopCtrlConnect();
		}
		return isSuccess;
	}

	/**
	 * Result of the last log upload: cleared when a log upload starts and set to true only when
	 * the transfer finished without error and the 226 reply arrived.
	 */
	public boolean getUploadLogSuccess() {

		return uploadLogSuccess;

	}

	public String getUploadLogMsg() {
		return message;
	}

	/**
	 * Stops any active transfer: closes the control connection, resets the "start" flag, and asks
	 * each worker to stop before interrupting it so a blocked sleep or wait also wakes. The
	 * passive upload loop calls this when its deadline passes.
	 */
	public void stopFtp() {

		stopCtrlConnect();
		ratetestserverconn = false;

		// Only workers from the most recent downLoadFile call are kept in the array, so only they
		// are stopped.
		if (downloadFileArr != null) {
			for (int j = 0; j < downloadFileArr.length; j++) {

				if (downloadFileArr[j] != null) {
					downloadFileArr[j].stopDownThread();
					downloadFileArr[j].interrupt();
				}
			}
		}
		// close is expected to end the upload thread's transfer; the trace records the stop.
		if (uploadFileThread != null) {
			uploadFileThread.close();
			uploadFileThread.interrupt();
			PhoneUtils.saveTraceToFile("界面上传停止，终止FTP", context);
			
		}
	}

	/**
	 * Opens a fresh login and sends CWD and DELE for a file named from the device IMEI; replies
	 * are not read, and every stream and the socket are closed in finally.
	 */
	public void delFile() {

		try {
			if (socketLogin != null) {
				socketLogin.close();
			}
			// If login fails after opening streams, osLogin still refers to a closed socket, and
			// the write below throws an IOException that is caught and printed.
			socketLogin = login(15);

			if (osLogin != null) {
				String str = "CWD UpLoadTest/\r\n";
				osLogin.write(str.getBytes(FILE_NAME_CHARSET));

				str = "DELE " + PhoneUtils.getPhoneIMEI(context) + "_2.rar\r\n";
				osLogin.write(str.getBytes(FILE_NAME_CHARSET));
			}

		} catch (IOException ie) {
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (bufReader != null) {
				try {
					bufReader.close();
					bufReader = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (isReader != null) {
				try {
					isReader.close();
					isReader = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (isLogin != null) {
				try {
					isLogin.close();
					isLogin = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (osLogin != null) {
				try {
					osLogin.close();
					osLogin = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (socketLogin != null) {
				try {
					socketLogin.close();
					socketLogin = null;
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}

	}

	// 用户是否可以继续操作FTP连接
	private boolean isCtrlConnect() {
		// True only while the control socket exists, has connected and has not been closed.
		return socketLogin != null && socketLogin.isConnected()
				&& !socketLogin.isClosed();
	}

	// 停止连接，用于结束下载进程后
	private void stopCtrlConnect() {
		// Every step re-checks isCtrlConnect, so once the socket is null or closed the remaining
		// steps do nothing.
		if (isCtrlConnect() && !socketLogin.isInputShutdown()) {
			try {
				socketLogin.shutdownInput();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		if (isCtrlConnect() && !socketLogin.isOutputShutdown()) {
			try {
				socketLogin.shutdownOutput();
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		// Closing a socket's stream also closes the socket, so after this close isCtrlConnect
		// turns false and the later guarded steps are skipped.
		if (isCtrlConnect() && bufReader != null) {
			try {
				bufReader.close();
				bufReader = null;
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		if (isCtrlConnect() && isReader != null) {
			try {
				isReader.close();
				isReader = null;
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		if (isCtrlConnect() && isLogin != null) {
			try {
				isLogin.close();
				isLogin = null;
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		if (isCtrlConnect() && osLogin != null) {
			try {
				osLogin.close();
				osLogin = null;
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		if (isCtrlConnect() && socketLogin != null) {
			try {
				socketLogin.close();
				socketLogin = null;
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}

	}
}
