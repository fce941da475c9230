/*
 * Declares device endpoints: posting device info returns an AuthResponse, while deleting the
 * device record and patching its status return only the HTTP response. None of them carries
 * MV-Cache-Max-Stale, so the offline interceptor never redirects them to the cache.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.AuthResponse;
import it.brivario.meet.model.Device;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PATCH;
import retrofit2.http.POST;

/**
 * Device API calls.
 */
public interface DeviceService {

    @POST("/mastermeet/api/device/v4/")
    Observable<AuthResponse> updateInfo(@Body Device device);

    @DELETE("/mastermeet/api/device/v4/")
    Observable<Response<Void>> deleteInfo();

    @PATCH("/mastermeet/api/device/status/v1/")
    Observable<Response<Void>> status();

}
