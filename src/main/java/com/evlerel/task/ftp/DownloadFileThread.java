/*
 * Downloads one byte range of a remote file over FTP into a local file, so that several instances
 * can share one download. run logs in on the control socket through login. It then opens a data
 * connection in passive mode, connecting to the port given in the 227 reply, or in active mode,
 * listening on a local port announced with PORT. Next it sends REST startPosition and RETR, and
 * copies the data stream into the file from startPosition until endPosition is passed, the stream
 * ends or MultiThreadFtp.isExeTimeCome is set. Callers poll finished, downloadSize, downloadTime
 * and the two error flags.
 */
package com.evlerel.task.ftp;

import android.os.Handler;

import com.evlerel.task.net.SocketTool;
import com.evlerel.util.CUntil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DownloadFileThread extends Thread {

	private String hostname;
	private String username;
	private String password;
	private String port;
	/**
	 * Used only as the connect timeout of the control socket in login.
	 */
	private int logintimeout;//连接超时时间
	/**
	 * Applied as the read timeout on both the control and data sockets. It is also the passive
	 * data connect timeout and the active accept timeout.
	 */
	private int readTimeout;//数据等待超时时间
	private String remotefilename;//下载的远程文件名称
	/**
	 * Set to a status or failure text at most steps; nothing in this class reads it back.
	 */
	private String message;//记录下载信息
	private Handler handler;
	private long startPosition;//下载文件起始位置
	/**
	 * Absolute offset of the next byte to arrive; it starts at startPosition and is compared with
	 * endPosition to end the copy loop.
	 */
	private long curPosition;//当前下载位置
	private long endPosition;//下载文件结束位置
	/**
	 * Set on every exit from run, either directly before an early return or in the finally block.
	 */
	private volatile boolean finished = false;//下载是否完成
	/**
	 * true selects passive mode (PASV), false selects active mode (PORT).
	 */
	private boolean method;//传输方式
	/**
	 * isDafError marks failures in login, PASV, PORT, REST or the active RETR reply. isDadError
	 * marks a failed TYPE I, a 550 reply to RETR, or an exception once a transfer has been marked
	 * started.
	 */
	private volatile boolean isDafError = false;//连接字错误
	private volatile boolean isDadError = false;//数据位错误
	/**
	 * Bytes counted toward this thread's range; volatile so that the getters called from another
	 * thread see updates.
	 */
	private volatile long downloadSize = 0;//已经下载多少数据量
	private volatile long downloadTime = 0;//文件下载耗时
	private final static int BUFFER_SIZE = 1024 * 2;
	private final static String FILE_NAME_CHARSET = "gb2312";
	/**
	 * Static, so it is shared by every instance. The first thread to reach its data connection
	 * bumps MultiThreadFtp.dataTransferId and sets this flag, and the catch in run reads it to
	 * pick an error flag.
	 */
	public static Boolean isTransfer = false;
	/**
	 * Next local port for active mode. Each active thread takes one under the class lock, so
	 * concurrent threads get 4886, 4887 and so on.
	 */
	private static int bindPort = 4886;
    private Socket controlSocket = new Socket();
    private InputStream controlInput = null;
    private OutputStream controlOutput = null;
    private InputStreamReader controlReader = null;
    private BufferedReader bufReader = null;
    private Socket socketData;
    private InputStream dataInput = null;
    private BufferedInputStream bis = null;
    /**
     * Listener for active mode only; it stays null in passive mode, which stopDownThread checks
     * before closing it.
     */
    private ServerSocket Psocket;
	private String TAG = "DownloadFileThread";
	public DownloadFileThread(Handler handler, String remotefilename,String hostname, 
			long startPosition, long endPosition, boolean method, String username,String password,String port,int logintimeout,int nodatatimeout) {
		this.handler = handler;
		this.remotefilename = remotefilename;
		this.hostname = hostname;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.method = method;
		this.username = username;
		this.password = password;
		this.port = port;
		this.logintimeout = logintimeout;
		this.readTimeout = nodatatimeout;
		downloadSize = 0;
		downloadTime = 0;
	}
	@Override
	public void run() {
		String command;
		byte[] buf = new byte[BUFFER_SIZE];
		String reply;
		RandomAccessFile fos = null;
		try {
			// login throws on a connect or port-parse failure and returns null on a wrong reply
			// code. Both cases end the thread as a control error before any data command is sent.
			controlSocket = login();
		} catch (Exception e) {
			isDafError = true;
			finished = true;
			return;
		}
		if (controlSocket == null) {
			isDafError = true;
			finished = true;
			return;
		}
		try {
			if(method)//被动模式
			{
				command = "PASV" + "\r\n";
				controlOutput.write(command.getBytes());
				reply =  CUntil.readFtpReply(bufReader);
				if (reply.startsWith("227")) {
					message = "采用被动模式";
				}
				else{
					message = "该服务器不支持被动模式";
					isDafError = true;
					finished = true;
					return;
				}
				//获取数据端口
				String p1 = reply.substring(reply.lastIndexOf(",")+1, reply.lastIndexOf(")"));
				String temp = reply.substring(0, reply.lastIndexOf(","));
				String p0= temp.substring(temp.lastIndexOf(",")+1, temp.length());
				int dataPort = Integer.parseInt(p0)*256+Integer.parseInt(p1);
				// TYPE I goes before REST, because REST must come right before RETR.
				command = "TYPE I"+"\r\n";
				controlOutput.write(command.getBytes(FILE_NAME_CHARSET));
				reply =  CUntil.readFtpReply(bufReader);
				if (!reply.startsWith("200")) {
					message = "设置二进制传输失败";
					isDadError = true;
					finished = true;
					return;
					}
				// Asks the server to start sending at startPosition; any reply other than 350 ends
				// the thread as a control error.
				command = "REST " + startPosition + "\r\n";
				controlOutput.write(command.getBytes());
				reply =  CUntil.readFtpReply(bufReader);
				if (!reply.startsWith("350")) {
					message = remotefilename+"服务器不支持断点续传";
					isDafError = true;
					finished = true;
					return;
				}
				// Only the first thread across all instances to get here increments
				// dataTransferId; later threads find isTransfer already true.
				synchronized (isTransfer) {
					if (!isTransfer) {
						MultiThreadFtp.dataTransferId++;
						isTransfer = true;
					}
				}
				// In passive mode the data socket is connected before RETR is sent, so a client is
				// already attached when the server starts sending.
				socketData = new Socket();
				socketData.connect(new InetSocketAddress(hostname, dataPort),readTimeout);
				socketData.setSoTimeout(readTimeout);
				command = "RETR " + remotefilename + "\r\n";
				controlOutput.write(command.getBytes(FILE_NAME_CHARSET));
				reply = CUntil.readFtpReply(bufReader);
				// Only a 550 reply counts as failure here; any other reply falls through to
				// reading the data socket.
				if(reply.startsWith("550"))
				{
					message = remotefilename+"文件未找到";
					isDadError = true;
					finished = true;
					return;
				}
			}
			else {//主动模式
				int datapPort;
				synchronized (DownloadFileThread.class) {
					datapPort = DownloadFileThread.bindPort;
					DownloadFileThread.bindPort=DownloadFileThread.bindPort+1;
				}
				//创建ServerSocket
				InetAddress address = SocketTool.getLocalIpAddress();
				// The listener is bound before PORT is sent, so the server can connect as soon as
				// RETR is accepted.
				Psocket = new ServerSocket();
				Psocket.bind(new InetSocketAddress(address, datapPort));
				Psocket.setSoTimeout(readTimeout);
	            controlOutput = controlSocket.getOutputStream();
	            controlInput = controlSocket.getInputStream();
				String datahost = address.getHostAddress().toString();
				// Sends the local IPv4 address with dots turned into commas, followed by the port
				// split into high and low bytes. For example, port 4886 is sent as 19,22, since
				// 19*256 + 22 = 4886.
				command= "PORT " +  datahost.replace(".", ",") + "," + datapPort / 256 + "," +datapPort % 256 + "\r\n";
				controlOutput.write(command.getBytes());
				reply =  CUntil.readFtpReply(bufReader);
				if(!reply.startsWith("200"))
				{
					isDafError = true;
					finished = true;
					return;
				}
				command = "REST " + startPosition + "\r\n";
				controlOutput.write(command.getBytes());
				reply =  CUntil.readFtpReply(bufReader);
				if (!reply.startsWith("350")) {
					message = remotefilename+"服务器不支持断点续传";
					isDafError = true;
					finished = true;
					return;
				}
				command = "RETR " + remotefilename + "\r\n";
				controlOutput.write(command.getBytes(FILE_NAME_CHARSET));
				reply =  CUntil.readFtpReply(bufReader);
				// accept waits at most readTimeout for the server to connect.
				if(reply.startsWith("150"))
				{
					// Unlike passive mode, the transfer is marked started only after RETR gets
					// 150, just before waiting in accept.
					synchronized (isTransfer) {
						if (!isTransfer) {
							MultiThreadFtp.dataTransferId++;
							isTransfer = true;
						}
					}
					socketData = Psocket.accept();
					socketData.setSoTimeout(readTimeout);
				}else {
					message = "数据连接失败";
					isDafError = true;
					finished = true;
					return;
				}
			}
            dataInput = socketData.getInputStream();
            bis = new BufferedInputStream(dataInput);
            File temppath  = new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/");
            if (!temppath.exists()) {
            	temppath.mkdirs();
    		}
            // Every thread opens this same fixed file whatever remotefilename is, so all ranges
            // land in one file.
            File tempFile  = new File("/mnt/sdcard/BRAVILOR/VIKI/FILE/"+"2.rar");

            // Each thread writes its own range of the shared file, starting at startPosition.
            fos = new RandomAccessFile(tempFile, "rw");
            fos.seek(startPosition);
			message ="开始下载文件!";
			int size = 0;
			long startTime = System.currentTimeMillis();
			// isExeTimeCome is checked once per buffer, so setting it stops the copy after the
			// current read, with the range only partly written.
			while(curPosition<endPosition && !MultiThreadFtp.isExeTimeCome){
				// read returns up to 2048 bytes, or -1 at end of stream. A read blocked longer
				// than readTimeout throws, which ends in the catch.
				if ((size = bis.read(buf, 0, buf.length)) != -1) {
					fos.write(buf, 0, size);
				}
				else {
					break;
				}
				curPosition += size;
				// Only the part up to endPosition is counted. For example, with endPosition 1000,
				// curPosition 998 and a 2048-byte read, curPosition becomes 3046 and downloadSize
				// grows by 2048 - 2046 + 1 = 3.
				if (curPosition > endPosition) {
					downloadSize += (size - (curPosition - endPosition) + 1);
				}
				else {
					downloadSize += size;
				}
			}
			// downloadTime covers only the copy loop, not login or the command exchange.
			long endTime = System.currentTimeMillis();
			downloadTime = endTime - startTime;
			finished = true;
		} catch (Exception e) {
			// isTransfer is static, so another thread having started its transfer is enough to
			// class this failure as a data error.
			synchronized (isTransfer) {
				if (isTransfer) {
					isDadError = true;
				}else {
					isDafError = true;
				}
			}
		}finally{
			// Also runs after the early returns inside the try, so every exit past login closes
			// the sockets and the file.
			finished = true;		
			stopDownThread();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//登陆
	private Socket login() throws Exception {
		// Runs the greeting, USER and PASS exchange, expecting 220, 331 and 230 in turn. Any other
		// code sets message, closes the socket and returns null, while connect, parse and I/O
		// failures are thrown. On success, run sends its commands and reads its replies through
		// the control stream fields set here.
		Socket connected = new Socket();
		connected.connect(new InetSocketAddress(hostname, Integer.parseInt(port)),logintimeout);
		connected.setSoTimeout(readTimeout);
		controlInput = connected.getInputStream();
		controlOutput = connected.getOutputStream();
		controlReader = new InputStreamReader(controlInput);
		bufReader = new BufferedReader(controlReader);
		String reply =  CUntil.readFtpReply(bufReader);
		if (!reply.startsWith("220")) {
			message = "建立服务器连接失败";
			connected.close();
			return null;
		}
		String command = "USER " + username + "\r\n";
		controlOutput.write(command.getBytes());
		reply =  CUntil.readFtpReply(bufReader);
		if (!reply.startsWith("331")) {
			message = "用户名错误";
			connected.close();
			return null;
		}
		command = "PASS " + password + "\r\n";
		controlOutput.write(command.getBytes());
		reply =  CUntil.readFtpReply(bufReader);
		if (!reply.startsWith("230")) {
			message = "用户名或密码错误，登录失败";
			connected.close();
			return null;
		}
		return connected;
	}
	public boolean isFinished() {
		return finished;
	}
	// 已经下载的数据量
	public long getDownloadSize() {
		return downloadSize;
	}
	// 花费的时间-毫秒
	public long getDownloadTime() {
		return downloadTime;
	}
	public boolean isDadError() {
		return isDadError;
	}
	public boolean isDafError() {
		return isDafError;
	}
	/**
	 * 用来停止下载线程
	 */
	public void stopDownThread() {
		// If this runs while run is blocked in a read, the closed socket makes that read throw, so
		// run ends through its catch.
		closeCtrlConnect();
		closeDataConnect();
		if (Psocket != null) {
			try {
				Psocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	// 控制连接状态
	private boolean isCtrlConnect() {
		if (controlSocket != null && controlSocket.isConnected() && !controlSocket.isClosed()) {
			return true;
		}
		else {
			return false;
		}
	}
	// 停止控制连接
	private void closeCtrlConnect() {
		// Each step rechecks isCtrlConnect. Closing a stream obtained from a socket also closes
		// the socket, so once bufReader is closed the later steps are skipped and those fields
		// keep their values.
		if (isCtrlConnect() && !controlSocket.isInputShutdown()) {
			try {
				controlSocket.shutdownInput();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if (isCtrlConnect() && !controlSocket.isOutputShutdown()) {
			try {
				controlSocket.shutdownOutput();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if (isCtrlConnect() && bufReader != null) {
			try {
				bufReader.close();
				bufReader = null;
			} catch (Exception ioe) {
				ioe.printStackTrace();
			}
		}
		if (isCtrlConnect() && controlReader != null) {
			try {
				controlReader.close();
				controlReader = null;
			} catch (Exception ioe) {
				ioe.printStackTrace();
			}
		}
		if (isCtrlConnect() && controlInput != null) {
			try {
				controlInput.close();
				controlInput = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect() && controlOutput != null) {
			try {
				controlOutput.close();
				controlOutput = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isCtrlConnect()) {
			try {
				controlSocket.close();
				controlSocket = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// 数据连接状态
	private boolean isDataConnect() {
		try {
			if (socketData != null && socketData.isConnected() && !socketData.isClosed()) {
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	// 停止数据连接
	private void closeDataConnect() {
		// Same recheck pattern as closeCtrlConnect: closing dataInput closes socketData, after
		// which the remaining steps do nothing.
		if (isDataConnect() && !socketData.isInputShutdown()) {
			try {
				socketData.shutdownInput();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if (isDataConnect() && !socketData.isOutputShutdown()) {
			try {
				socketData.shutdownOutput();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		if (isDataConnect() && dataInput != null) {
			try {
				dataInput.close();
				dataInput = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isDataConnect() && bis != null) {
			try {
				bis.close();
				bis = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isDataConnect()) {
			try {
				socketData.close();
				socketData = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
