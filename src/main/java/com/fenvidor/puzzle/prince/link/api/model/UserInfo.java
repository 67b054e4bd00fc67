/*
 * Serializable Gson model holding the numeric user id read from the userId key; the id stays 0
 * when the key is absent.
 */
package com.fenvidor.puzzle.prince.link.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("userId")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
