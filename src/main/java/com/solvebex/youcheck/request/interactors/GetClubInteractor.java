/*
 * Fetches the club list through getClubList and hands the parsed ClubResponseModel to a
 * GetClubListener. No token argument is passed. A progress dialog covers the request from enqueue
 * until either callback runs. An unauthorized status is routed to sendUserToRelog instead of the
 * listener.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.GetClubListener;
import com.solvebex.youcheck.request.models.ClubResponseModel;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetClubInteractor extends BaseInteractor {
    public void getClub(final Context context, final GetClubListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetClub();
            return;
        }
        Call<ClubResponseModel> call = youCheckApiInterface.getClubList();
        // Started only after the network check, so the early return leaves no dialog open.
        startProgressDialog(context);
        call.enqueue(new Callback<ClubResponseModel>() {
            @Override
            public void onResponse(Call<ClubResponseModel> call, Response<ClubResponseModel> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    // Retrofit can give a null body for a successful reply with no content, so the
                    // listener must accept null.
                    listener.onFinishedGetClub(response.body());
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    listener.onErrorGetClub();
                }
            }

            @Override
            public void onFailure(Call<ClubResponseModel> call, Throwable t) {
                stopProgressDialog();
                listener.onFailureGetClub();
                showErrorOnFailure(context, t);
            }
        });
    }
}
