// Compile-time stand-in for the platform's hidden telephony interface: the android-all 15 jar
// that the code compiles against lacks endCall(), which AbstractAnswerActivity calls on API 27
// and lower only, through reflection. At run time the platform's own class is used.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
