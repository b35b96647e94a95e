/*
 * Outcome callbacks for fetching the user: success passes a UserModel, error passes
 * UserModelErrors, and failure passes nothing.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.models.UserModel;

public interface GetUserListener {

    void onFinishedGetUser(UserModel userModel);

    void onFailureGetUser();

    void onErrorGetUser(UserModelErrors errors);

}
