/*
 * Declares a paged, searchable GET for contact groups.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.ListResponse;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * Contact Group API calls.
 */
public interface ContactGroupService {

    /**
     * With max-age 0 the network interceptor leaves the server's caching headers alone. Max-stale
     * 604800 lets offline requests use a stored copy up to seven days old.
     */
    @GET("/mastermeet/api/contactgroup/v3/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<ListResponse<ContactGroup>> get(@Query("page") int page, @Query("page_size") int pageSize, @Query("search") String search);

}
