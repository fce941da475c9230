/*
 * Declares the login call and the server-settings fetch; ServiceFactory creates this service after
 * clearing the shared client and without a token.
 */
package it.brivario.meet.api;

import it.brivario.meet.model.AuthProvider;
import it.brivario.meet.model.AuthRequest;
import it.brivario.meet.model.AuthResponse;
import it.brivario.meet.model.ServerSetting;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Login API calls.
 */
public interface LoginService {

    /**
     * The provider path segment is annotated with AuthProvider.Type, and the credentials go as a
     * JSON body.
     */
    @POST("/mastermeet/api/api-token-auth/v5/{provider}/")
    Call<AuthResponse> login(@Body AuthRequest auth, @AuthProvider.Type @Path("provider") String provider);

    /**
     * Settings are marked cacheable for 60 seconds; offline, a stored copy up to seven days old is
     * used.
     */
    @GET("/mastermeet/api/get_server_settings/v2/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 60", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Call<ServerSetting> getSettings();

}
