/*
 * C_JniLog: the natives of com.evlerel.task.log.JniLog that the log upload calls.
 */
#include <jni.h>
#include <stdio.h>

/* MD5 of the file as 32 hex digits, through java.security.MessageDigest; null if it cannot be read. */
JNIEXPORT jstring JNICALL Java_com_evlerel_task_log_JniLog_GetFileMd5(JNIEnv *env, jclass cls, jstring filename)
{
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	FILE *f = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, filename, path);
	if (f == NULL)
		return NULL;
	jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
	jmethodID getInstance = (*env)->GetStaticMethodID(env, mdClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
	jmethodID update = (*env)->GetMethodID(env, mdClass, "update", "([BII)V");
	jmethodID digest = (*env)->GetMethodID(env, mdClass, "digest", "()[B");
	jobject md = (*env)->CallStaticObjectMethod(env, mdClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
	jbyteArray buf = (*env)->NewByteArray(env, 8192);
	char chunk[8192];
	size_t n;
	while ((n = fread(chunk, 1, sizeof(chunk), f)) > 0) {
		(*env)->SetByteArrayRegion(env, buf, 0, (jsize) n, (jbyte *) chunk);
		(*env)->CallVoidMethod(env, md, update, buf, 0, (jint) n);
	}
	fclose(f);
	jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, md, digest);
	jbyte bytes[16];
	(*env)->GetByteArrayRegion(env, sum, 0, 16, bytes);
	char hex[33];
	for (int i = 0; i < 16; i++)
		sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
	return (*env)->NewStringUTF(env, hex);
}

/* The upload trailer: none, so the stream ends with the file. */
JNIEXPORT jint JNICALL Java_com_evlerel_task_log_JniLog_setUploadEnd(JNIEnv *env, jclass cls, jbyteArray out)
{
	return 0;
}
