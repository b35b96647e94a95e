/*
 * Callbacks for fetching clubs; success delivers a ClubResponseModel, the other two carry nothing.
 */
package com.solvebex.youcheck.request.listeners;

import com.solvebex.youcheck.request.models.ClubResponseModel;

public interface GetClubListener {

    void onFinishedGetClub(ClubResponseModel clubResponseModel);

    void onFailureGetClub();

    void onErrorGetClub();

}
