/*
 * Fetches a file from a full URL and streams the body instead of buffering it in memory.
 */
package it.brivario.meet.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {

    @GET
    @Streaming
    Call<ResponseBody> get(@Url String fileUrl);

}
