/*
 * Declares one form-encoded PATCH that reports a SIP action for a call given by its UUID and
 * expects no body back.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface CallService {

    @FormUrlEncoded
    @PATCH("/mastermeet/api/call/sip/v1/{uuid}/")
    Observable<Response<Void>> notifySipAction(@Path("uuid") String sipUuid, @Field("action") String action);

}
