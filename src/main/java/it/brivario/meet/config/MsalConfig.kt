package it.brivario.meet.config

import u3.c_2

/**
 * Json MsalConfig model.
 *
 * @property client_id your App/Client Identifyer
 * @property redirect_uri your URL for MSAL communication
 * @property tenantId tenant id that your app belong
 */
data class MsalConfig(
    @c_2("client_id")
    val client_id: String,
    @c_2("redirect_uri")
    val redirect_uri: String,
    @c_2("tenant_id")
    val tenantId: String
) {
    @c_2("account_mode")
    val accountMode: String = "SINGLE"

    @c_2("broker_redirect_uri_registered")
    var brokerRedirectUriRegistered = false
        /**
         * Only this class can change it, and it never does, so it serializes as false.
         */
        private set

    @c_2("authorization_user_agent")
    val userAgent: String = "DEFAULT"

    /**
     * One authority from tenantId, so its audience always matches tenant_id.
     */
    @c_2("authorities")
    val authorities: List<Authority> = listOf(Authority(tenantId))
}
