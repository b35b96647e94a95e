/*
 * Same shape as the login errors plus an email list; the fields are filled only by a deserializer
 * matching their names, and the constructor sets just the inherited message and code.
 */
package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

import java.util.ArrayList;

/**
 * Error model for register requests, with the server's message lists per field.
 */
public class RegisterErrors extends ErrorModel {
    private ArrayList<String> username;

    private ArrayList<String> email;

    private ArrayList<String> password;

    private ArrayList<String> non_field_errors;

    public RegisterErrors(String message, String messageCode) {
        super(message, messageCode);
    }

    public ArrayList<String> getUsername() {
        return username;
    }

    public ArrayList<String> getEmail() {
        return email;
    }

    public ArrayList<String> getPassword() {
        return password;
    }

    /**
     * Null, not empty, when the server sent no such key.
     */
    public ArrayList<String> getNon_field_errors() {
        return non_field_errors;
    }
}
