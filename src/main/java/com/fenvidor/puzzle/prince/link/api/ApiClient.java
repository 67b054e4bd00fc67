/*
 * Lazily builds a single shared Retrofit instance for ApiConfig.BASE_URL with Gson conversion and
 * the app's HTTP client, then creates a fresh ApiService proxy from it on each call.
 */
package com.fenvidor.puzzle.prince.link.api;

import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.util.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit;

    public static ApiService createService() {
        // Built on the first call and reused after that, so later changes to the base URL or the
        // client have no effect.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(MyApplication.createHttpClient())
                    .build();
        }

        return retrofit.create(ApiService.class);
    }

}
