/*
 * Declares invitation endpoints keyed by an invitation code: a paged list filtered by type and
 * search, a single fetch, create, full update and a form-encoded action. Both reads return
 * Observables and can be served from cache for up to seven days when offline. Create and update
 * return plain Calls and send the invitation as a JSON body.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.ListResponse;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InvitationService {

    @GET("/mastermeet/api/invitation/v5/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<ListResponse<Invitation>> get(@Query("page") int page, @Query("page_size") int pageSize, @Query("type") String type, @Query("search") String search);

    @GET("/mastermeet/api/invitation/v5/{code}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<Invitation> get(@Path("code") String code);

    @POST("/mastermeet/api/invitation/v5/")
    Call<Invitation> create(@Body Invitation invitation);

    @PUT("/mastermeet/api/invitation/v5/{code}/")
    Call<Invitation> update(@Path("code") String code, @Body Invitation invitation);

    /**
     * Only the response of the PATCH comes back, so callers judge success by its status code.
     */
    @FormUrlEncoded
    @PATCH("/mastermeet/api/invitation/v5/{code}/")
    Observable<Response<Void>> sendAction(@Path("code") String code, @Field("action") String action);

}
