/*
 * Login outcome callbacks: success passes a LoginModel, error passes LoginErrors, and failure
 * passes nothing.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.LoginErrors;
import com.solvebex.youcheck.request.models.LoginModel;

public interface LoginListener {

    void onFinishedLogin(LoginModel loginModel);

    void onFailureLogin();

    void onErrorLogin(LoginErrors errors);

}
