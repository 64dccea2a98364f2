/*
 * Stand-in for UntilLogLib, the maker's licence and upgrade client behind
 * com.bravilor.complaint.UntilLog: only the natives AuthWrapper calls. Like a licence server that
 * refuses every device, each call answers with a refusal code of OauthConstants.
 */
#include <jni.h>

#define E_AUTH_INFO_FAILED 0x7305
#define E_S2M_RESPOND_ILLEGAL_USER 0x8752
#define E_S2M_RESPOND_UPGRADE_FAILED 0x8753
#define E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL 0x8937

JNIEXPORT void JNICALL Java_com_bravilor_complaint_UntilLog_setIPPort(JNIEnv *env, jclass cls, jstring ip, jint port)
{
}

JNIEXPORT void JNICALL Java_com_bravilor_complaint_UntilLog_getMachineCode(JNIEnv *env, jclass cls, jstring imei, jstring mac)
{
}

JNIEXPORT jint JNICALL Java_com_bravilor_complaint_UntilLog_getCheckNewVersion(JNIEnv *env, jclass cls, jstring authCode, jstring imei, jstring currentVer, jcharArray url)
{
	return E_S2M_RESPOND_ILLEGAL_USER;
}

JNIEXPORT jint JNICALL Java_com_bravilor_complaint_UntilLog_updateComplete(JNIEnv *env, jclass cls, jstring authCode, jstring imei, jstring oldVer, jint result)
{
	return E_S2M_RESPOND_UPGRADE_FAILED;
}

JNIEXPORT jint JNICALL Java_com_bravilor_complaint_UntilLog_vikiSignup(JNIEnv *env, jclass cls, jstring imei, jstring province, jstring licenseFilePath, jint productType, jint osType)
{
	return E_S2M_RESPOND_ID_VERIFICATION_LICENSE_ILLEGAL;
}

JNIEXPORT jint JNICALL Java_com_bravilor_complaint_UntilLog_getLicenseFile(JNIEnv *env, jclass cls, jstring authCode, jstring imei, jstring licenseFilePath)
{
	return E_AUTH_INFO_FAILED;
}

JNIEXPORT jint JNICALL Java_com_bravilor_complaint_UntilLog_getAuthInfo(JNIEnv *env, jclass cls, jstring licenseFilePath, jstring imei, jcharArray authCode)
{
	return E_AUTH_INFO_FAILED;
}
