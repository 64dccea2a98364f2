/*
 * Base for upload threads that push data through a socket handed in already connected. It holds
 * the progress and error fields that subclasses fill in and callers poll through the getters.
 */
package com.evlerel.task.ftp;

import java.io.IOException;
import java.net.Socket;

public class UploadThread extends Thread {
	protected Socket clientSocket;
	protected boolean finished = false;//上传是否完成
	protected boolean isError = false;
	protected long uploadSize = 0;
	protected long uploadTime = 0;
	public UploadThread(Socket socket) {
		this.clientSocket = socket;
	}
	public boolean isFinished() {
		return finished;
	}
    public long getUploadSize() {
		return uploadSize;
	}
	public long getUploadTime() {
		return uploadTime;
	}
	public boolean isError() {
		return isError;
	}
	public void close() {
		// Closes the socket and nulls it, so a second call does nothing.
		if (clientSocket != null) {
			try {
				clientSocket.close();
				clientSocket = null;
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
