/*
 * Gson model for the login reply, exposing only the user info found under its data key.
 */
package com.fenvidor.puzzle.prince.link.api.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("data")
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
