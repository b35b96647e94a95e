/*
 * Holds a session token, a transaction reference and a static URL as strings. The session token
 * and transaction reference have both getters and setters, while static_url has a getter but no
 * setter.
 */
package com.solvebex.youcheck.request.models;

public class SessionTokenResponseModel {

    private String session_token;

    private String transaction_ref;

    private String static_url;

    public String getSession_token() {
        return session_token;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public String getTransaction_ref() {
        return transaction_ref;
    }

    public void setTransaction_ref(String transaction_ref) {
        this.transaction_ref = transaction_ref;
    }
}
