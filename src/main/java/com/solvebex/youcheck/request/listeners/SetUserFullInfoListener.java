/*
 * Callbacks for saving the user's full details; success carries nothing, error carries
 * UserFullInfoErrors.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.errors.UserFullInfoErrors;

public interface SetUserFullInfoListener {

    void onFinishedSetUserFullInfo();

    void onFailureSetUserFullInfo();

    void onErrorSetUserFullInfo(UserFullInfoErrors errors);

}
