package com.evlerel.task.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipControl {

	
	/**
	 * Zips the top-level files of logFileFolder into archive. On an I/O error the partial archive
	 * is deleted and the error is thrown to the caller.
	 */
	public static void writeZipOutputStream(String logFileFolder,String archive) throws FileNotFoundException, IOException{
		// logFileFolder  脚本日志文件夹
		// archive zip文件路径
		FileOutputStream fos = null;
		boolean isCsOpen = false;
		boolean isZosOpen = false;
		boolean isOutOpen = false;
		BufferedOutputStream out=null;
		CheckedOutputStream csum = null;
		ZipOutputStream zos = null;
		try{
			File folder = new File(logFileFolder);
			// An empty directory, or a path that is not a directory, yields no archive.
			if (!folder.isDirectory() || (folder.list().length == 0)) {
				return;
			}
			// The folder is listed before the archive is created, so a zip written inside this
			// folder is not added to itself.
			File[] logFile = folder.listFiles();
			File zipFile = new File(archive);
			// An existing archive is never overwritten; a failed run deletes its partial one.
			if (zipFile.exists()) {
				return;
			}
			fos = new FileOutputStream(zipFile);
			isCsOpen = true;
			csum = new CheckedOutputStream(fos, new CRC32());
			isZosOpen = true;
			zos = new ZipOutputStream(csum);
			isOutOpen = true;
			out = new BufferedOutputStream(zos);

			//设置压缩方法
			zos.setMethod(ZipOutputStream.DEFLATED);
			//设置支持的压缩级别
			zos.setLevel(Deflater.BEST_COMPRESSION);
			for(int i=0;i<logFile.length;i++)
	    	{
	    		if (logFile[i].isFile()) {
	    			writeRecursive(zos,out,logFile[i]);
	    		}
	    	}
		}catch(FileNotFoundException e){
			if(isOutOpen){
				try{
					out.close();
				}catch(Exception r){};
			}
			if(isZosOpen){
				try{
					zos.close();
					
				}catch(Exception r){};
			}
			if(isCsOpen){
				try{
					csum.close();
				}catch(Exception r){};
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(Exception r){};
				
			}
			new File(archive).delete();
			throw e;
		}catch(IOException e){
			if(isOutOpen){
				try{
					out.close();
				}catch(Exception r){};
			}
			if(isZosOpen){
				try{
					zos.close();
				}catch(Exception r){};
			}
			if(isCsOpen){
				try{
					csum.close();
				}catch(Exception r){};
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(Exception r){};
			}
			new File(archive).delete();
			throw e;
		}finally{
			// Each close is attempted on its own, so one failure does not skip the rest.
			if(isOutOpen){
				try{
					out.close();
				}catch(Exception r){};
			}
			if(isZosOpen){
				try{
					zos.close();
				}catch(Exception r){};
			}
			if(isCsOpen){
				try{
					csum.close();
				}catch(Exception r){};
			}
			if(fos!=null){
				try{
					fos.close();
				}catch(Exception r){};
			}
			
		}
		
		
	
	}
	/**
	 * Does not recurse: the caller passes plain files only. Entries use the bare file name.
	 */
	private static void writeRecursive (ZipOutputStream zos, BufferedOutputStream out ,File srcFile)throws IOException,FileNotFoundException{
		String entryName = srcFile.getName();
		BufferedInputStream bi=new BufferedInputStream(new FileInputStream(srcFile));
		try {
			ZipEntry zipEntry=new ZipEntry(entryName);
			zos.putNextEntry(zipEntry);	
			byte[] buffer = new byte[1024];
			int readCount = bi.read(buffer);
			while(readCount != -1){
				out.write(buffer,0,readCount);
				readCount = bi.read(buffer);
			}
			// Flushed before the next putNextEntry so the buffered bytes land in this entry.
			out.flush();
		} finally {
			bi.close();
		}
	}
	
}
