/*
 * Declares contact endpoints: a paged search and a single fetch, both usable from cache when
 * offline, plus favourite management (add, remove, reorder). The reads and the reorder return
 * Observables, while adding and removing a favourite return plain Calls that the caller runs
 * itself.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ListResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Contact API calls.
 */
public interface ContactService {

    /**
     * A value for the action field of setFavouritePosition; Action is a source-retention
     * annotation with no members.
     */
    String MOVE = "move";

    @Retention(RetentionPolicy.SOURCE)
    @interface Action {

    }

    @GET("/mastermeet/api/contact/v4/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<ListResponse<Contact>> get(@Query("type") String searchType, @Query("page") int page, @Query("page_size") int pageSize, @Query("search") String search);

    @GET("/mastermeet/api/contact/v4/{id}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<Contact> get(@Path("id") String id);

    /**
     * Sends the target position and an action such as MOVE as form fields; only the response is
     * returned.
     */
    @FormUrlEncoded
    @PATCH("/mastermeet/api/contact/v4/favourite/{id}/")
    Observable<Response<Void>> setFavouritePosition(@Path("id") String id, @Field("position") int position, @Field("action") String action);

    @FormUrlEncoded
    @POST("/mastermeet/api/contact/v4/favourite/")
    Call<Contact> addFavourite(@Field("id") String id);

    /**
     * Removes by path id with DELETE and still decodes a Contact from the reply.
     */
    @DELETE("/mastermeet/api/contact/v4/favourite/{id}/")
    Call<Contact> removeFavourite(@Path("id") String id);
}
