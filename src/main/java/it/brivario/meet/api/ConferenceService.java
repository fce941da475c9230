/*
 * Declares a single form-encoded PATCH that sends an action string to a room by UUID; only the
 * response status matters, since the body type is Void.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * Conference API calls.
 */

public interface ConferenceService {

    @FormUrlEncoded
    @PATCH("/mastermeet/api/room/v2/{uuid}/")
    Observable<Response<Void>> sendAction(@Path("uuid") String uuid, @Field("action") String action);

}
