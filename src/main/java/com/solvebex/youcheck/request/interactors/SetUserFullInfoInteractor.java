/*
 * Sends hashMap to setFullInfo with App's token string and reports to a SetUserFullInfoListener,
 * with no progress dialog. The response has no body. Every non-2xx status, an unauthorized one
 * included, is parsed by getUserFullInfoError and sent to onErrorSetUserFullInfo.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.SetUserFullInfoListener;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetUserFullInfoInteractor extends BaseInteractor {
    public void setFullInfo(final Context context, HashMap<String, Object> hashMap,
                            final SetUserFullInfoListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureSetUserFullInfo();
            return;
        }

        // App.getToken gives an empty string when no token is stored, and the request is still
        // sent in that case.
        Call<Void> call = youCheckApiInterface.setFullInfo(App.getInstance().getToken(), hashMap);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    listener.onFinishedSetUserFullInfo();
                } else {
                    listener.onErrorSetUserFullInfo(getUserFullInfoError(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailureSetUserFullInfo();
                showErrorOnFailure(context, t);
            }
        });
    }
}
