/*
 * Builds one shared Retrofit instance on the first call and returns that same instance on every
 * later call. The OkHttp client underneath has 30-second connect, write and read timeouts, and an
 * interceptor that logs the request headers and may send a failed request again. Retrofit on top
 * parses bodies with Gson, wraps calls for RxJava 3 and posts callbacks to the main looper.
 */
package com.jallanex.hk.c.api;

import android.content.Context;
import android.util.Log;

import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.helper.AppPreferences;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Stays null until the first getClient call, then lives for the rest of the process, so the
     * Context passed to later calls is not used.
     */
    private static Retrofit retrofit = null;


    public static Retrofit getClient(Context context) {
        if (retrofit==null) {

            new AppPreferences(context);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // 30-second timeouts
            httpClient.connectTimeout(30, TimeUnit.SECONDS);
            httpClient.writeTimeout(30, TimeUnit.SECONDS);
            httpClient.readTimeout(30, TimeUnit.SECONDS);
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request request = chain.request();

                    // Logged once per call under tag retrofitHeaders; later attempts in the loop
                    // below are not logged here.
                    Log.d("retrofitHeaders",request.headers().toString());

                    Response response = chain.proceed(request);

                    // Counts passes of the loop, not sends. A 500 reply leads to up to three more
                    // sends, four in all. A 400, 502 or 503 reply is never sent again: the loop
                    // just counts to three and returns that first reply.
                    int tryCount = 0;

                    // Retry up to three times, except for 400, 502 and 503 responses
                    while (!response.isSuccessful() && tryCount < 3) {

                        Log.d("intercept", "Request is not successful - " + tryCount);

                        tryCount++;

                        if (response.code()!=400 && response.code()!=502 && response.code()!=503) {
                            // Closing releases the previous reply's body and connection before the
                            // next attempt goes out.
                            response.close();
                            response = chain.proceed(request);
                        }

                    }

                    if (response == null) {
                        response = chain.proceed(request);
                    }

                    return response;
                }
            });

            OkHttpClient client = httpClient.build();
            // Relative paths in the service interfaces, such as those of SaveService, are resolved
            // against BASE_URL.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    // Replies reach the callers on the main thread, as Retrofit does on a device.
                    .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                    .client(client);
            retrofit = builder.build();
        }

        return retrofit;
    }
}
