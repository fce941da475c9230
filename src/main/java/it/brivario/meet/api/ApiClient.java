/*
 * Builds and keeps one shared Retrofit client whose OkHttp stack logs non-2xx responses, caches on
 * disk when a cache directory is set, and adds bearer-token, language and User-Agent headers.
 * Endpoints control caching through two custom request headers. The network interceptor turns
 * MV-Cache-Max-Age into a Cache-Control max-age on the response. When the device is offline, the
 * application interceptor rewrites the request to only-if-cached using MV-Cache-Max-Stale.
 * setCacheDir must run before the client is built, because the cache is attached only at build
 * time and the instance is then reused until cleared.
 */
package it.brivario.meet.api;

import it.brivario.meet.AppKt;
import it.brivario.meet.utility.ConnectivityCheckerKt;

import java.io.File;

import timber.log.Timber;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

class ApiClient {
    /**
     * Created lazily in getClient and reused on later calls whatever arguments they pass;
     * ServiceFactory.reset sets it back to null.
     */
    public static Retrofit instance;
    private static File cacheDir;
    /**
     * Only logs at debug level and passes the response on unchanged, so error codes still reach
     * the caller.
     */
    private static final Interceptor INTERCEPTOR_ERROR = chain -> {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int responseCode = response.code();
        if (responseCode < 200 || responseCode >= 300) {
            Timber.d("%s %s", request.url(), response.message());
        }
        return response;
    };
    /**
     * Added as a network interceptor, so it rewrites real server responses. A header value of "5"
     * yields "public, max-age=5", which lets the cache answer for five seconds. A missing value or
     * 0 leaves the response as it is. A non-numeric value makes parseInt throw.
     */
    private static final Interceptor INTERCEPTOR_ONLINE = chain -> {
        Request request = chain.request();
        Response response = chain.proceed(request);

        String tmp = request.header(HttpHeader.MV_CACHE_MAX_AGE);
        int maxAge = tmp != null ? Integer.parseInt(tmp) : 0;
        return maxAge > 0
                ? response.newBuilder()
                .header("Cache-Control", "public, max-age=" + maxAge)
                .removeHeader("Pragma")
                .build()
                : response;
    };
    private static final Interceptor INTERCEPTOR_OFFLINE = chain -> {
        Request request = chain.request();
        // Applies only while disconnected and only with a positive max-stale, e.g. 604800 seconds
        // (seven days): the request then asks the cache alone and accepts entries up to that age.
        // Online requests pass unchanged.
        if (!ConnectivityCheckerKt.isConnected(AppKt.getContext())) {
            String tmp = request.header(HttpHeader.MV_CACHE_MAX_STALE);
            int maxStale = tmp != null ? Integer.parseInt(tmp) : 0;
            if (maxStale > 0) {
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            }
        }
        return chain.proceed(request);
    };
    private static final Interceptor INTERCEPTOR_AGENT = chain -> {
        Request request = chain.request();
        request = request.newBuilder()
                .header("User-Agent", "Android")
                .build();
        return chain.proceed(request);
    };

    static File getCacheDir() {
        return cacheDir;
    }

    /**
     * Null arguments become an empty base URL, an empty token and "en". These matter only when no
     * instance exists yet, since an existing one is returned regardless of the arguments. An empty
     * token is not null, so the authorization interceptor is still added.
     */
    static Retrofit getClient(String baseUrl, String jwt, String language) {
        if (baseUrl == null) {
            baseUrl = "";
        }
        if (jwt == null) {
            jwt = "";
        }
        if (language == null) {
            language = "en";
        }

        if (instance == null) {
            instance = getInstance(baseUrl, jwt, language);
        }
        return instance;
    }

    static OkHttpClient.Builder getHttpClientBuilder(String jwt, String language, HttpLoggingInterceptor.Level level) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        //error interceptor
        httpClient.addInterceptor(INTERCEPTOR_ERROR);

        // offline caching
        if (cacheDir != null) {
            // 250 * 1024 * 1024 bytes caps the disk cache at 250 MiB.
            httpClient.cache(new Cache(cacheDir, 250 * 1024 * 1024))
                    .addInterceptor(INTERCEPTOR_OFFLINE)
                    .addNetworkInterceptor(INTERCEPTOR_ONLINE);
        }

        // add token, if any
        if (jwt != null) {
            // Captures jwt and language, so they stay fixed for this client's lifetime; a new
            // token needs a new client.
            httpClient.addInterceptor(chain -> {
                Request request = chain.request();
                Request newRequest = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + jwt)
                        .addHeader("Accept-Language", language)
                        .build();
                return chain.proceed(newRequest);
            });
        }

        httpClient.addInterceptor(INTERCEPTOR_AGENT);

        return httpClient;
    }

    /**
     * Gson decodes bodies, and the RxJava 2 adapter lets service methods return Observables as
     * well as plain Calls.
     */
    private static Retrofit getInstance(String baseUrl, String jwt, String language) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getHttpClientBuilder(jwt, language, HttpLoggingInterceptor.Level.BODY).build())
                .build();
    }

    /**
     * Affects only clients built afterwards; an existing instance keeps the cache it was built
     * with.
     */
    static void setCacheDir(File cacheDir) {
        ApiClient.cacheDir = cacheDir;
    }
}
