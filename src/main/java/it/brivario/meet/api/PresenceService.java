/*
 * Declares two form-encoded PATCH calls: one sets the user's presence status, marked with
 * Presence.Status, and one sets a free-text status message; both return only the response.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.Presence;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PATCH;

public interface PresenceService {

    @FormUrlEncoded
    @PATCH("/mastermeet/api/presence/v1/")
    Observable<Response<Void>> presence(@Presence.Status @Field("status") String status);

    @FormUrlEncoded
    @PATCH("/mastermeet/api/status_message/v1/")
    Observable<Response<Void>> status(@Field("message") String message);

}
