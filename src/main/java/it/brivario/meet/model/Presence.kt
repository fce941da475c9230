package it.brivario.meet.model

import androidx.annotation.StringDef

/**
 * The status of your presence. Set to one of the following values:
 * available — The status of the user is available for people to contact them. Available is the default status.
 * away — The status of the user is set to away.
 * busy — The status of the user is set to busy.
 * dnd — The status of the user is set to do not disturb (DND).
 * brb — The status of the user is set to be right back (BRB).
 * in_a_call, in_a_conference, in_a_meeting — The user is in a call, a conference or a meeting.
 * offline — The status of the user is set to offline.
 */
data class Presence(var status: @Status String = AVAILABLE) {
    /**
     * This list and the constants below must change together, or lint will flag valid statuses.
     */
    @StringDef(
        AVAILABLE,
        AWAY,
        BUSY,
        DND,
        BRB,
        IN_A_CALL,
        IN_A_CONFERENCE,
        IN_A_MEETING,
        OFFLINE
    )
    /**
     * The TYPE target lets the annotation mark the String type of the constructor property.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
    annotation class Status
    
    companion object {
        const val AVAILABLE = "available"
        const val AWAY = "away"
        const val BUSY = "busy"
        const val DND = "dnd"
        const val BRB = "brb"
        const val OFFLINE = "offline"
        const val IN_A_CALL = "in_a_call"
        const val IN_A_CONFERENCE = "in_a_conference"
        const val IN_A_MEETING = "in_a_meeting"
    }
}
