/*
 * Stand-in for the game's native library, whose source is not in the tree: it keeps the activity
 * that MainMenuActivity.jniPassHander hands it, as a global reference, and computes the height of
 * a launched frisbee for Frisbee.gameRun.
 */
#include <jni.h>

/* Pull of gravity on a frisbee, in pixels per step squared. */
#define GRAVITY 3

static jobject activity;

JNIEXPORT void JNICALL Java_com_solbelor_shooting_MainMenuActivity_jniPassHander(JNIEnv *env, jobject self, jobject handed)
{
	if (activity != NULL) {
		(*env)->DeleteGlobalRef(env, activity);
	}
	activity = (*env)->NewGlobalRef(env, handed);
}

/*
 * y at step t of a frisbee launched from y1 with the upward speed vy, given like Frisbee's vx in
 * hundred-thousandths of a pixel per step: it climbs by vy each step and falls back by gravity.
 */
JNIEXPORT jint JNICALL Java_com_solbelor_shooting_target_Frisbee_caculategameRunY(JNIEnv *env, jclass cls, jint y1, jint vy, jint t)
{
	return y1 - (jint) ((long long) vy * t / 100000) + GRAVITY * t * t / 2;
}
