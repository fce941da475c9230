package it.brivario.meet.config

import u3.c_2

/**
 * Json audience string model.
 *
 * @param tenant_id from MsalConfig
 */
data class Audience(
    val tenant_id: String
){
    /**
     * Fixed value; only tenant_id differs between serialized audiences.
     */
    @c_2("type")
    val type = "AzureADMultipleOrgs"
}
