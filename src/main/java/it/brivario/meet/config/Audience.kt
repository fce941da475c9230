package it.brivario.meet.config

import com.google.gson.annotations.SerializedName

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
    @SerializedName("type")
    val type = "AzureADMultipleOrgs"
}
