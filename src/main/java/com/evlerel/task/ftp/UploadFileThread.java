/*
 * Writes zero-filled buffers to an already connected socket until at least fileSize bytes have
 * gone, recording the count and the elapsed time, with no source file involved.
 */
package com.evlerel.task.ftp;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class UploadFileThread extends UploadThread {

	private long fileSize = 0;//文件大小
	private final static int BUFFER_SIZE = 1024*2;
	private Context context;
	public UploadFileThread(Socket socket,long fileSize,Context context) {
		super(socket);
		this.fileSize = fileSize;
		this.context = context;
	}
	@Override
	public void run() {
		OutputStream os = null;
		DataOutputStream dos = null;
		try {
			os = clientSocket.getOutputStream();
			dos = new DataOutputStream(os);
			long startTime = System.currentTimeMillis();
			uploadSize = 0;
			byte[] buf = new byte[BUFFER_SIZE];
			// Whole buffers are always written, so for fileSize 5000 three writes send 6144 bytes
			// and uploadSize ends at 6144.
			while (uploadSize<fileSize) {
				dos.write(buf,0,buf.length);
				uploadSize += buf.length;
			}
			long endTime = System.currentTimeMillis();
			uploadTime = endTime - startTime;
		} catch (Exception e) {
			isError = true;
			e.printStackTrace();
		}finally{
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			close();
			// Set last, after the streams and the socket are closed, including when the write
			// failed.
			finished = true;
		}
	}

}
