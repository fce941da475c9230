package it.brivario.meet.config

import com.google.gson.annotations.SerializedName

/**
 * Json MsalConfig model.
 *
 * @property client_id your App/Client Identifyer
 * @property redirect_uri your URL for MSAL communication
 * @property tenantId tenant id that your app belong
 */
data class MsalConfig(
    @SerializedName("client_id")
    val client_id: String,
    @SerializedName("redirect_uri")
    val redirect_uri: String,
    @SerializedName("tenant_id")
    val tenantId: String
) {
    @SerializedName("account_mode")
    val accountMode: String = "SINGLE"

    @SerializedName("broker_redirect_uri_registered")
    var brokerRedirectUriRegistered = false
        /**
         * Only this class can change it, and it never does, so it serializes as false.
         */
        private set

    @SerializedName("authorization_user_agent")
    val userAgent: String = "DEFAULT"

    /**
     * One authority from tenantId, so its audience always matches tenant_id.
     */
    @SerializedName("authorities")
    val authorities: List<Authority> = listOf(Authority(tenantId))
}
