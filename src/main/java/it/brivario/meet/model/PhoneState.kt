/*
 * Holds a phone state string that defaults to idle, with the State annotation marking idle,
 * ringing and busy as the accepted values.
 */
package it.brivario.meet.model

import androidx.annotation.StringDef

data class PhoneState(var state: @State String = IDLE) {
    
    @StringDef(IDLE, RINGING, BUSY)
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    annotation class State
    
    companion object {
        const val IDLE = "idle"
        const val RINGING = "ringing"
        const val BUSY = "busy"
    }
}
