/*
 * Retrieves the latest TermsAndConditionsResponseModel through getLatestTaC, authorized with App's
 * token string, and reports to a GetLatestTaCListener. No progress dialog is used. An unauthorized
 * reply goes to sendUserToRelog. Any other non-2xx reply has its error body parsed by
 * getLatestTaCErrors for the listener.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.GetLatestTaCListener;
import com.solvebex.youcheck.request.models.TermsAndConditionsResponseModel;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetLatestTaCInteractor extends BaseInteractor {

    public void getLatestTaC(final Context context, final GetLatestTaCListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetLatestTaC();
            return;
        }

        // App.getToken yields "Token " followed by the stored token, or an empty string when the
        // token is null or empty. For example, a stored abc becomes Token abc.
        Call<TermsAndConditionsResponseModel> call = youCheckApiInterface.getLatestTaC(App.getInstance().getToken());
        call.enqueue(new Callback<TermsAndConditionsResponseModel>() {
            @Override
            public void onResponse(Call<TermsAndConditionsResponseModel> call, Response<TermsAndConditionsResponseModel> response) {
                if (response.isSuccessful()) {
                    listener.onFinishedGetLatestTaC(response.body());
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    listener.onErrorGetLatestTaC(getLatestTaCErrors(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<TermsAndConditionsResponseModel> call, Throwable t) {
                listener.onFailureGetLatestTaC();
                showErrorOnFailure(context, t);
            }
        });
    }
}
