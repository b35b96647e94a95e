/*
 * Posts an integer map to agreeToTaC with App's token string and reports the outcome to an
 * AgreeTaCListener, with no progress dialog. A 2xx reply calls onFinishedAgreeTaC. An unauthorized
 * reply calls sendUserToRelog and skips the listener. Any other status calls onErrorAgreeTaC, and
 * a transport failure calls onFailureAgreeTaC and then showErrorOnFailure.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.AgreeTaCListener;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgreeTaCInteractor extends BaseInteractor {

    public void agreeTaC(final Context context, HashMap<String, Integer> hashMap, final AgreeTaCListener listener) {
        // When offline, the failure callback runs synchronously and no request is built.
        if (!isNetworkAvailable(context)) {
            listener.onFailureAgreeTaC();
            return;
        }

        Call<Void> call = youCheckApiInterface.agreeToTaC(App.getInstance().getToken(), hashMap);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onFinishedAgreeTaC();
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    // No error body is parsed, so the listener gets no details.
                    listener.onErrorAgreeTaC();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailureAgreeTaC();
                showErrorOnFailure(context, t);
            }
        });
    }
}
