/*
 * Declares group endpoints: reading a group or its videochat returns Observables, while create and
 * update are plain Calls that send the group as a JSON body. Create uses POST to the collection,
 * and update uses PUT to replace the group at the given id.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.Group;
import it.brivario.meet.model.Videochat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Group API calls.
 */
public interface GroupService {

    @GET("/mastermeet/api/group/v1/{id}/")
    Observable<Group> get(@Path("id") String id);

    @GET("/mastermeet/api/group/videochat/v1/{id}/")
    Observable<Videochat> getVideochat(@Path("id") String uuid);

    @POST("/mastermeet/api/group/v1/")
    Call<Group> create(@Body Group contact);

    @PUT("/mastermeet/api/group/v1/{id}/")
    Call<Group> update(@Path("id") String id, @Body Group contact);

}
