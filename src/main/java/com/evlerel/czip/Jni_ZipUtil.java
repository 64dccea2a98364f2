package com.evlerel.czip;

/** 
 * @ClassName: Jni_ZipUtil 
 * @Description: 本地类 
 *  
 */
public class Jni_ZipUtil {
	static {
		// Runs once when the class is first initialised; if the library cannot be loaded, the
		// class fails to initialise.
		System.loadLibrary("C_JniUnZip");
	}

	/**
	 * @param srcFile
	 * @param desDir
	 */
	public static native int unzip(String srcFile, String desDir);
}
