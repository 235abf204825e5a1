/*
 * Stand-in for the vendor's licence library libdravelin_lic_jni (DravelinAuth's natives), which
 * can't be had here. It holds no key and knows no licence: CheckLic always refuses, and the
 * licence is never a test licence.
 */
#include <jni.h>

/* 0 would pass; 1 is a refused licence. */
JNIEXPORT jint JNICALL Java_com_dravelin_garrador_DravelinAuth_CheckLic(JNIEnv *env, jclass cls, jstring license, jint busType)
{
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_dravelin_garrador_DravelinAuth_isLicenseTest(JNIEnv *env, jclass cls)
{
    return JNI_FALSE;
}
