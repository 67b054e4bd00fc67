/*
 * Retrofit interface for the login endpoint: a POST to user/login, relative to the base URL, that
 * sends the given body and decodes the reply into LoginResponse.
 */
package com.fenvidor.puzzle.prince.link.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import com.fenvidor.puzzle.prince.link.api.model.LoginResponse;

import okhttp3.RequestBody;

public interface ApiService {

    /**
     * These headers ask that the reply not be served from cache without revalidation, and mark the
     * body as JSON text.
     */
    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<LoginResponse> login(@Body RequestBody json);

}
