/*
 * Submits hashMap to getResetToken without any authorization value and reports to a
 * GetResetTokenListener. A progress dialog shows from just before enqueue until a callback runs.
 * Success carries no body, and any other status has its error body parsed by getResetTokenErrors.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.GetResetTokenListener;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetResetTokenInteractor extends BaseInteractor {
    public void getResetToken(final Context context, HashMap<String, String> hashMap,
                              final GetResetTokenListener listener) {
        // The offline check comes before both the call and the dialog, so this early return has
        // nothing to undo.
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetResetToken();
            return;
        }

        Call<Void> call = youCheckApiInterface.getResetToken(hashMap);
        startProgressDialog(context);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    listener.onFinishedGetResetToken();
                } else {
                    listener.onErrorGetResetToken(getResetTokenErrors(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailureGetResetToken();
                stopProgressDialog();
                showErrorOnFailure(context, t);
            }
        });
    }

}
