/*
 * Holds either login credentials or an OAuth2 token, together with the device. Gson maps it
 * through the SerializedName keys, and Parceler passes it between Android components.
 */
package it.brivario.meet.model;

import org.parceler.Parcel;

import com.google.gson.annotations.SerializedName;

@Parcel
public final class AuthRequest {
    @SerializedName("device")
    Device device;
    /**
     * Starts as "default" and is private, so the Parcel wrapper reaches it by reflection.
     */
    @AuthProvider.Type
    private String providerType = "default";
    @SerializedName("oauth2_token")
    String token;
    @SerializedName("password")
    String password;
    @SerializedName("username")
    String username;

    public void setDevice(Device device) {
        this.device = device;
    }

    @AuthProvider.Type
    public String getProviderType() {
        return providerType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProviderType(@AuthProvider.Type String providerType) {
        this.providerType = providerType;
    }

    /**
     * Switching to token login clears password and username; calling setPassword or setUsername
     * afterwards puts the value back next to the token.
     */
    public void setToken(String token) {
        this.token = token;
        this.password = null;
        this.username = null;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
