/*
 * Login response carrying only the session token, null if absent.
 */
package com.solvebex.youcheck.request.models;

public class LoginModel {

    private String token;

    public String getToken() {
        return token;
    }
}
