package it.brivario.meet.config

import com.google.gson.annotations.SerializedName

/**
 * Json authority string model.
 */
data class Authority(private var _tenantId: String){
    @SerializedName("type")
    val type: String = "AAD" // Azure Active Directory

    /**
     * Built at construction; reassigning _tenantId later leaves this audience unchanged.
     */
    @SerializedName("audience")
    val audience: Audience = Audience(_tenantId)
}
