package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

import java.util.ArrayList;

/**
 * Error model for setting a new password, with the server's message lists per field.
 */
public class CompleteResetErrors extends ErrorModel {
    private ArrayList<String> new_password1;

    private ArrayList<String> new_password2;

    public CompleteResetErrors(String message, String messageCode) {
        super(message, messageCode);
    }

    public ArrayList<String> getNew_password1() {
        return new_password1;
    }

    public ArrayList<String> getNew_password2() {
        return new_password2;
    }
}
