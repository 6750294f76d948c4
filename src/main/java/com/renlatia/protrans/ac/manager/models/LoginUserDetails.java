package com.renlatia.protrans.ac.manager.models;

import com.google.gson.annotations.SerializedName;

/**
 * Response of the UserInfo call: the signed-in user's name. Gson-only.
 */
public class LoginUserDetails {

    @SerializedName("UserName")
    private String UserName;

    public String getUserName() {
        return UserName;
    }
}
