/*
 * Declares static native methods whose bodies live in the C_JniLog library. The static initializer
 * loads that library once, so if it is missing, the first use of the class fails with an
 * UnsatisfiedLinkError.
 */
package com.evlerel.task.log;

public class JniLog {
	static {
		System.loadLibrary("C_JniLog");
	}
    public native static int getAuthenFile(byte [] pAuthIn);
    public native static int getAuthenValue(byte [] pAuthIn, byte [] pAuthOut);
    public native static int getUrlAddress(byte [] pUri, int type, byte [] pOut);
    public native static int getFtpAddrReq(byte [] pOut, char [] pFtpserver, int [] pFtpport, char [] pFtpuser, char [] pFtppwd);
    public native static int getUploadReq(byte [] pOut);
    public native static int getLoginReq(byte [] pOut);
    public native static int getAuthenPad(byte [] skey, byte [] apad, byte [] opad);
    /**
     * dealLogFile passes this a log file path. It skips the file on a null or empty result and
     * upper-cases any other result, so the digest can match the server's list exactly.
     */
    public native static String GetFileMd5(String filename);
    public native static int getAuthenReqUp(byte[] pUri, String imei);
    public native static int getAuthenReqIn(byte[] pUri, String imei);
    
    public native static int setLoginReq(String username, String passwd, byte [] pOut);
    public native static int setUploadReq(String filename, String localfile, byte [] pOut);
    public native static int setUploadEnd(byte [] pOut);
    public native static int setFtpAddrReq(byte [] pOut);
    public native static int getCC(String name, byte[] inOut, byte[] moOut);
    public native static int getConfigMS(byte[] ptime, byte[] radius, byte[] secret);
    public native static int getAuthenServer(byte[] pUri, byte[] outUrl);
    
    public native static int encryptFile(byte [] cmd, int len);
    public native static int decryptFile(byte [] cmd, int len);
    
    public native static void getCompileDate(byte[] date);
    public native static void getCompileTime(byte[] time);
}
