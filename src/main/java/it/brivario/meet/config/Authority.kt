package it.brivario.meet.config

import u3.c_2

/**
 * Json authority string model.
 */
data class Authority(private var _tenantId: String){
    @c_2("type")
    val type: String = "AAD" // Azure Active Directory

    /**
     * Built at construction; reassigning _tenantId later leaves this audience unchanged.
     */
    @c_2("audience")
    val audience: Audience = Audience(_tenantId)
}
