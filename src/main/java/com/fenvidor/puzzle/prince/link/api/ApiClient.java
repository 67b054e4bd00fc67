package com.fenvidor.puzzle.prince.link.api;

import com.fenvidor.puzzle.prince.link.MyApplication;
import com.fenvidor.puzzle.prince.link.util.ApiConfig;

import f.m;

public class ApiClient {
    private static m retrofit;

    /**
     * The shared instance is created on the first call without locking. Each call returns a new
     * service from that instance.
     */
    public static ApiService createService() {
        if (retrofit == null) {
            retrofit = new m.a_2()
                    .a(ApiConfig.BASE_URL)
                    .a(f.a.a.a_2.a())
                    .a(MyApplication.createHttpClient())
                    .a();
        }

        return retrofit.a(ApiService.class);
    }

}
