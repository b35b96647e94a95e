/*
 * Register response carrying only a token, null when absent.
 */
package com.solvebex.youcheck.request.models;

public class RegisterModel {

    private String token;

    public String getToken() {
        return token;
    }
}
