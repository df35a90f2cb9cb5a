/*
 * Declares the Retrofit service that NetworkCall creates. Each method takes the full or relative
 * URL per call and returns an Observable of the raw response body; the methods that send data take
 * a JSON RequestBody.
 */
package veltavo.tennis.Network;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface Query {

    @GET
    public Observable<ResponseBody> get_data(
            @Url String url
    );

    @POST
    public Observable<ResponseBody> insert_data(
            @Url String url,
            @Body RequestBody body
    );

    @PUT
    public Observable<ResponseBody> update_data(
            @Url String url,
            @Body RequestBody body
    );

    @DELETE
    public Observable<ResponseBody> delete_data(
            @Url String url
    );

    @POST
    public Observable<ResponseBody> post_notification(
            @Url String url,
            @Body RequestBody requestBody
    );
}
