/*
 * Sends a local file to an already connected socket starting at offset remoteSize, then writes an
 * end marker filled in by JniLog.setUploadEnd, recording the bytes sent and the elapsed time.
 */
package com.evlerel.task.ftp;

import com.evlerel.task.log.JniLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;

public class UploadLogThread extends UploadThread {

	private long remoteSize = 0;
	private File file;
	private final static int BUFFER_SIZE = 1024*2;
	public UploadLogThread(Socket socket,File file,long remoteSize) {
		super(socket);
		this.file = file;
		this.remoteSize = remoteSize;
	}
	@Override
	public void run() {
		OutputStream os = null;
		DataOutputStream dos = null;
		RandomAccessFile randomFile = null;
		try {
			os = clientSocket.getOutputStream();
			dos = new DataOutputStream(os);
			randomFile = new RandomAccessFile(file.getPath(), "r");
			// Skips the first remoteSize bytes; uploadSize counts only the bytes sent by this run.
			randomFile.seek(remoteSize);
			uploadSize = 0;
			long startTime = System.currentTimeMillis();
			byte[] buf = new byte[BUFFER_SIZE];
			int readSize = 0;
			while ((readSize = randomFile.read(buf)) != -1) {
				dos.write(buf, 0, readSize);
				dos.flush();
				uploadSize += readSize;
			}
			// uploadTime is taken before the end marker and the sleep, so it covers only the file
			// content.
			long endTime = System.currentTimeMillis();
			uploadTime = endTime - startTime;
			buf = new byte[BUFFER_SIZE];
			// setUploadEnd fills buf and returns how many of its bytes form the marker to send.
			int length = JniLog.setUploadEnd(buf);
			dos.write(buf, 0, length);
			// Keeps the socket open for three seconds after the marker before finally closes it.
			Thread.sleep(3000);
		} catch (Exception e) {
			isError = true;
			e.printStackTrace();
		}finally{
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			close();
			finished = true;
		}
	}

}
