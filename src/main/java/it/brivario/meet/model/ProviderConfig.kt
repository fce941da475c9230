/*
 * Provider settings that Gson fills from the client_id, tenant and scopes JSON keys.
 */
package it.brivario.meet.model

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ProviderConfig(
    @SerializedName("client_id")
    val clientId: String,
    
    @SerializedName("tenant")
    val tenant: String,
    
    @SerializedName("scopes")
    val scopes: ArrayList<String>
)
