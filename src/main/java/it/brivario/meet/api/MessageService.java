/*
 * Declares message endpoints for a group or contact: cursor-paged listing with search, fetching
 * one message, and creating a message either as a JSON body or as multipart with an attached media
 * part. It also reads delivery status and updates it, either for the group as a whole or for one
 * message. Listing and status updates return Observables; the other calls return plain Calls.
 */
package it.brivario.meet.api;

import io.reactivex.Observable;

import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageInfoMultiResponse;
import it.brivario.meet.model.MessageInfoSingleResponse;
import it.brivario.meet.model.MessageStatusUser;
import it.brivario.meet.model.MessagesResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageService {

    /**
     * Pages by a cursor string instead of a page number; max-age 0 keeps the server's own caching
     * headers.
     */
    @GET("/mastermeet/api/message/v4/{group_id}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Observable<MessagesResponse<Message>> get(@Path("group_id") String groupContactId, @Query("cursor") String cursor, @Query("page_size") int pageSize, @Query("search") String search);

    /**
     * Max-age 604800 marks a fetched message as fresh for seven days, so the cache can answer
     * repeat requests for it even while online.
     */
    @GET("/mastermeet/api/message/v4/{group_id}/{message_id}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 604800", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Call<Message> get(@Path("group_id") String groupContactId, @Path("message_id") String messageId);

    @POST("/mastermeet/api/message/v4/{group_id}/")
    Call<Message> create(@Path("group_id") String groupContactId, @Body Message message);

    /**
     * In the multipart variant the Gson converter turns the message into a part named "message",
     * while the media part carries its own name and content.
     */
    @Multipart
    @POST("/mastermeet/api/message/v4/{group_id}/")
    Call<Message> create(@Path("group_id") String groupContactId, @Part("message") Message message, @Part MultipartBody.Part media);

    @PUT("/mastermeet/api/message/status/v4/{group_id}/")
    Observable<Response<Void>> status(@Path("group_id") String groupContactId, @Body MessageStatusUser status);

    @PUT("/mastermeet/api/message/status/v4/{group_id}/{message_id}/")
    Observable<Response<Void>> status(@Path("group_id") String groupContactId, @Path("message_id") String messageId, @Body MessageStatusUser status);

    /**
     * statusMulti and statusSingle call the same URL and differ only in the type Gson decodes
     * into, so the caller picks the one that matches the expected payload.
     */
    @GET("/mastermeet/api/message/status/v4/{group_id}/{message_id}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Call<MessageInfoMultiResponse> statusMulti(@Path("group_id") String groupContactId, @Path("message_id") String messageId);

    @GET("/mastermeet/api/message/status/v4/{group_id}/{message_id}/")
    @Headers({HttpHeader.MV_CACHE_MAX_AGE + ": 0", HttpHeader.MV_CACHE_MAX_STALE + ": 604800"})
    Call<MessageInfoSingleResponse> statusSingle(@Path("group_id") String groupContactId, @Path("message_id") String messageId);
}
