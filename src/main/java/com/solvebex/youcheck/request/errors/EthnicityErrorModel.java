/*
 * Carries the standard ErrorModel message and message code plus an extra list_errors string.
 */
package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

public class EthnicityErrorModel extends ErrorModel {
    /**
     * Stays null until setList_errors is called; the constructor does not set it.
     */
    private String list_errors;

    public EthnicityErrorModel(String message, String messageCode) {
        super(message, messageCode);
    }

    public String getList_errors() {
        return list_errors;
    }

    public void setList_errors(String list_errors) {
        this.list_errors = list_errors;
    }
}
