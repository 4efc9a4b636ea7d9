/*
 * Stand-in for the game's native library, whose source is not in the tree: it keeps the activity
 * that MainMenuActivity.jniPassHander hands it, as a global reference.
 */
#include <jni.h>

static jobject activity;

JNIEXPORT void JNICALL Java_com_solbelor_shooting_MainMenuActivity_jniPassHander(JNIEnv *env, jobject self, jobject handed)
{
	if (activity != NULL) {
		(*env)->DeleteGlobalRef(env, activity);
	}
	activity = (*env)->NewGlobalRef(env, handed);
}
