/*
 * Gson-mapped video chat holding its join URL, empty by default.
 */
package it.brivario.meet.model

import com.google.gson.annotations.SerializedName

data class Videochat(
        @SerializedName("join_url")
        var joinUrl: String = ""
)
