/*
 * Declares one POST that asks the server to check push delivery for a registration ID, sending a
 * NotificationRequest and returning a NotificationResponse as a plain Call.
 */
package it.brivario.meet.api;

import it.brivario.meet.model.NotificationRequest;
import it.brivario.meet.model.NotificationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface DiagnosticsService {

    @POST("/mastermeet/api/diagnostics/notification/v1/{registrationId}/")
    Call<NotificationResponse> checkPush(@Path("registrationId") String registrationId, @Body NotificationRequest notificationRequest);

}
