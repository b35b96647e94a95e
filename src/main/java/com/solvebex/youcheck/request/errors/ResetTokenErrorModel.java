/*
 * Adds a detail string to the message and message code held by ErrorModel.
 */
package com.solvebex.youcheck.request.errors;

import com.solvebex.youcheck.request.models.ErrorModel;

public class ResetTokenErrorModel extends ErrorModel {
    /**
     * Null unless setDetail assigns it; the constructor leaves it untouched.
     */
    private String detail;

    public ResetTokenErrorModel(String message, String messageCode) {
        super(message, messageCode);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
