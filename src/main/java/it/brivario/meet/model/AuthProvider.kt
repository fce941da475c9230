/*
 * Authentication provider read by Gson: a type limited by the Type annotation to default or
 * microsoft, a name, and an optional config set after construction.
 */
package it.brivario.meet.model

import androidx.annotation.StringDef

import com.google.gson.annotations.SerializedName

data class AuthProvider(
    @Type
    @SerializedName("type")
    var type : String = DEFAULT,
    @SerializedName("name")
    var name: String
) {
    @SerializedName("config")
    var config: ProviderConfig? = null

    @StringDef(DEFAULT, MICROSOFT)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type
    
    
    companion object {
        const val DEFAULT = "default"
        const val MICROSOFT = "microsoft"
    }
}
