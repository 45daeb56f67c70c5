/* Placeholder: the recogniser stand-in is written with the play screen. */
#include <jni.h>
