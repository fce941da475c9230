/*
 * Gson-mapped server settings: a password-management flag that defaults to true, and a mutable
 * list of auth providers.
 */
package it.brivario.meet.model

import com.google.gson.annotations.SerializedName

data class ServerSetting(
        @SerializedName("allow_password_change_and_reset")
        var allowManagePassword: Boolean = true,

        @SerializedName("auth_providers")
        var authProviders: MutableList<AuthProvider>
)
