/*
 * Stand-in for libdoctore, the play screen's native recogniser and drawing canvas
 * (DoctoreActivity's Canvas* natives). The canvas keeps its size and the last point edited;
 * CanvasUpdate hands the frames to the Java class jni.DoctoreRecogniser, which finds the shape
 * with OpenCV.
 */
#include <jni.h>

static int canvasWidth, canvasHeight;
static int editX = -1, editY = -1;

JNIEXPORT void JNICALL Java_com_beltetor_geometry_play_DoctoreActivity_CanvasCreate(JNIEnv *env, jobject thiz, jint width, jint height)
{
	canvasWidth = width;
	canvasHeight = height;
	editX = editY = -1;
}

JNIEXPORT void JNICALL Java_com_beltetor_geometry_play_DoctoreActivity_CanvasDestroy(JNIEnv *env, jobject thiz)
{
	canvasWidth = canvasHeight = 0;
	editX = editY = -1;
}

JNIEXPORT void JNICALL Java_com_beltetor_geometry_play_DoctoreActivity_CanvasEdit(JNIEnv *env, jobject thiz, jint eventx, jint eventy)
{
	if (eventx >= 0 && eventx < canvasWidth && eventy >= 0 && eventy < canvasHeight) {
		editX = eventx;
		editY = eventy;
	}
}

JNIEXPORT jboolean JNICALL Java_com_beltetor_geometry_play_DoctoreActivity_CanvasUpdate(JNIEnv *env, jobject thiz,
		jlong matAddrGr, jlong matAddrRgba, jint cameraMode, jint shape, jint shapeParam, jint showShape)
{
	jclass recogniser = (*env)->FindClass(env, "jni/DoctoreRecogniser");
	if (recogniser == NULL)
		return JNI_FALSE;
	jmethodID update = (*env)->GetStaticMethodID(env, recogniser, "update", "(JJI)Z");
	if (update == NULL)
		return JNI_FALSE;
	return (*env)->CallStaticBooleanMethod(env, recogniser, update, matAddrGr, matAddrRgba, shape);
}
