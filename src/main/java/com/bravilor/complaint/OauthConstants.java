/*
 * Shared constants for the license code: storage paths, result codes compared against UntilLog
 * return values, and the product and OS identifiers that callers pass to vikiSignup. AuthWrapper
 * reads DATA_SDCARD_PATH before downloading a license and E_AUTH_INFO_OK to decide whether to keep
 * a decoded auth code.
 */
package com.bravilor.complaint;

public class OauthConstants {

	/**
	 * A bare file name with no directory; callers must join it to a directory themselves.
	 */
	public static final String LICENSEFILE_SDCARD_PATH = "afn.db";
	
	public static final String SD_CARD_PATH = "/mnt/sdcard/";
	
	/**
	 * AuthWrapper.getLicenseFile creates this directory tree when it is missing.
	 */
	public static final String DATA_SDCARD_PATH = "/mnt/sdcard/BRAVILOR/VIKIPro/DATA/";

	/**
	 * Result codes from the auth steps; getLicenseInfo only tests for E_AUTH_INFO_OK, and every
	 * other value leaves the stored auth code untouched.
	 */
	public final static int E_AUTH_TIME_OUTDATE = 0x7107;
	
	public final static int E_AUTH_TIME_OK = 0x7201;

	public final static int E_AUTH_OFFLINE_FAILED = 0x7135;
	
	public final static int E_AUTH_OFFLINE_OK = 0x7121;
	
	public final static int E_AUTH_GET_FILE_OK = 0x7503;
	
	public final static int E_AUTH_INFO_FAILED = 0x7305;
	
	public final static int E_AUTH_INFO_OK = 0x7406;
	
	/**
	 * The only negative result code; the others in this group are positive hex values.
	 */
	public final static int E_S2M_RESPOND_UNKNOW = (-1);
	
	public final static int E_S2M_RESPOND_RESULT_OK = 0x5258;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_OK = 0x7456;
	
	public final static int E_S2M_RESPOND_NO_VERSION = 0x8751;
	
	public final static int E_S2M_RESPOND_ILLEGAL_USER = 0x8752;
	
	public final static int E_S2M_RESPOND_UPGRADE_FAILED = 0x8753;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_PRODUCT_TYPE_NO_CONFORM = 0x8931;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_OS_TYPE_NO_CONFORM = 0x8932;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_DISABLED_DEVICE = 0x8933;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_EXPIRED = 0x8934;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_FULL = 0x8935;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_DISABLE = 0x8936;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL = 0x8937;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_UNAUDITED = 0x8938;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_OUT_OF_AREA = 0x8939;

	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_UPGRADE_TIMEOUT = 0x8944;
	
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_OUT_OF_TIME = 0x8945;
		
	public final static int E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ENABLE = 0x8999;
	
	
	/**
	 * Values meant for the productType argument of vikiSignup.
	 */
	public final static int E_PRODUCT_ANDROID_STALKER_PHONE   = 0x3B546;

	public final static int E_PRODUCT_ANDROID_VIKI            = 0x3B544;

	public final static int E_PRODUCT_ANDROID_MARINE          = 0x3B543;

	public final static int E_PRODUCT_ANDROID_STALKER_PAD     = 0x3B92E;

	public final static int E_PRODUCT_ANDROID_RAVEN           = 0x3B547;
	
	public final static int E_PRODUCT_ANDROID_SIEGE           = 0x3B545;
	
	public final static int E_PRODUCT_IOS_STALKER_PHONE       = 0x3DC56;

	public final static int E_PRODUCT_IOS_STALKER_PAD         = 0x3E03E;

	public final static int E_PRODUCT_IOS_VIKI                = 0x3DC54;

	public final static int E_PRODUCT_IOS_MARINE              = 0x3DC53;

	public final static int E_PRODUCT_IOS_RAVEN               = 0x3DC57;
	
	public final static int E_PRODUCT_IOS_CSERVER             = 0x22EA8;
	
	/**
	 * Declared as short but widened to int when passed as the osType argument of vikiSignup.
	 */
	public final static short E_OPER_SYS_TYPE_LINUX = 2;
	
	public final static short E_OPER_SYS_TYPE_WINDOWS_PC = 1;
	
	public final static short E_OPER_SYS_TYPE_UNIX = 3;
	
	public final static short E_OPER_SYS_TYPE_ANDROID = 4;

	public final static short E_OPER_SYS_TYPE_IOS = 5;
	
	public final static short E_OPER_SYS_TYPE_WINDOWS_PHONE = 6;

}
