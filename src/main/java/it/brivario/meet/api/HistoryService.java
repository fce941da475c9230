/*
 * Declares a paged GET for history entries.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.History;
import it.brivario.meet.model.ListResponse;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * History API calls.
 */

public interface HistoryService {

    /**
     * Max-age 5 makes the network interceptor mark responses as cacheable for five seconds, so
     * quick repeat requests can come from the cache; offline, copies up to seven days old are
     * accepted.
     */
    @GET("/mastermeet/api/history/v4/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 5", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<ListResponse<History>> get(@Query("page") int page, @Query("page_size") int pageSize);

}
