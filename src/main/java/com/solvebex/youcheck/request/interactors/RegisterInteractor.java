/*
 * Sends a mixed-type map to register and returns a RegisterModel to a RegisterListener, with no
 * token and no progress dialog. There is no unauthorized branch, so every non-2xx status goes to
 * onErrorRegister.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.RegisterListener;
import com.solvebex.youcheck.request.models.RegisterModel;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterInteractor extends BaseInteractor {
    public void registerUser(final Context context, HashMap<String, Object> hashMap, final RegisterListener
            listener) {
        // When offline, onFailRegister is called synchronously and the request is never built.
        if (!isNetworkAvailable(context)) {
            listener.onFailRegister();
            return;
        }

        Call<RegisterModel> call = youCheckApiInterface.register(hashMap);
        call.enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                if (response.isSuccessful()) {
                    listener.onFinishedRegister(response.body());
                } else {
                    listener.onErrorRegister(getRegisterError(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                listener.onFailRegister();
                // The listener is notified before showErrorOnFailure receives the throwable.
                showErrorOnFailure(context, t);
            }
        });
    }
}
