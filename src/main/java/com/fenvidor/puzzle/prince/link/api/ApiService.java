package com.fenvidor.puzzle.prince.link.api;

import f.b.k;
import f.b.o;

import com.fenvidor.puzzle.prince.link.api.model.LoginResponse;

import okhttp3.ab;

public interface ApiService {

    /**
     * No-cache JSON POST to "user/login". The body is sent as passed.
     */
    @k(a = {"Cache-Control: no-cache", "Content-type:text/json"})
    @o(a = "user/login")
    f.b_2<LoginResponse> login(@f.b.a_2 ab json);

}
