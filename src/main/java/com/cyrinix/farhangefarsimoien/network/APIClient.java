/*
 * Lazily builds one Retrofit instance that turns JSON bodies into objects with Gson. It keeps the
 * instance in a static field, and every later call reuses it.
 */
package com.cyrinix.farhangefarsimoien.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {
    /**
     * Retrofit requires a base URL ending in a slash; a full URL given to a request replaces it.
     */
    private static final String BASE_URL = "http://127.0.0.1/";
    private static Retrofit retrofit;

    // requests name their full URL; answers are delivered on the main thread
    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
