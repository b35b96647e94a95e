/*
 * Loads the ethnicity list via getEthnicityList and delivers it to a GetEthnicityListener, with a
 * progress dialog shown while the request is in flight. There is no unauthorized branch, so every
 * non-2xx status goes through the error path.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.GetEthnicityListener;
import com.solvebex.youcheck.request.models.EthnicityResponseModel;
import com.solvebex.youcheck.util.BaseInteractor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetEthnicityInteractor extends BaseInteractor {
    public void getEthnicityList(final Context context, final GetEthnicityListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetEthnicity();
            return;
        }
        Call<EthnicityResponseModel> call = youCheckApiInterface.getEthnicityList();
        // Only reached when online, so each dialog started here is stopped in exactly one
        // callback.
        startProgressDialog(context);
        call.enqueue(new Callback<EthnicityResponseModel>() {
            @Override
            public void onResponse(Call<EthnicityResponseModel> call, Response<EthnicityResponseModel> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    listener.onFinishedGetEthnicity(response.body());
                } else {
                    // The error body is parsed by getEthnicityErrors before the listener is
                    // called, so the listener receives a model rather than the raw body.
                    listener.onErrorGetEthnicity(getEthnicityErrors(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<EthnicityResponseModel> call, Throwable t) {
                listener.onFailureGetEthnicity();
                stopProgressDialog();
                showErrorOnFailure(context, t);
            }
        });
    }
}
