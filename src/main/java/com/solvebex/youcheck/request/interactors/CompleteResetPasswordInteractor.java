/*
 * Posts the reset-completion fields to completeResetPass without an authorization value and
 * reports back through a CompleteResetPasswordListener. A progress dialog is started after the
 * network check and stopped in both Retrofit callbacks.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.CompleteResetPasswordListener;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteResetPasswordInteractor extends BaseInteractor {
    public void completeResetPass(final Context context, HashMap<String, String> hashMap,
                                  final CompleteResetPasswordListener listener) {
        // The offline path returns before startProgressDialog, so there is no dialog to stop here.
        if (!isNetworkAvailable(context)) {
            listener.onFailureCompleteResetPassword();
            return;
        }

        Call<Void> call = youCheckApiInterface.completeResetPass(hashMap);
        startProgressDialog(context);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    listener.onFinishedCompleteResetPassword();
                } else {
                    // Any non-2xx status, an unauthorized one included, has its error body parsed
                    // by getCompleteResetErrors and passed to the listener.
                    listener.onErrorCompleteResetPassword(getCompleteResetErrors(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailureCompleteResetPassword();
                stopProgressDialog();
                showErrorOnFailure(context, t);
            }
        });
    }
}
