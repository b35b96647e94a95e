/*
 * Posts login fields to login and returns the resulting LoginModel to a LoginListener. No token is
 * sent and no progress dialog is shown. Success, unauthorized, other error statuses and transport
 * failures each lead to a different outcome, and the unauthorized case is routed to
 * sendUserToRelog rather than the listener.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.LoginListener;
import com.solvebex.youcheck.request.models.LoginModel;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginInteractor extends BaseInteractor {
    public void loginUser(final Context context, HashMap<String, String> hashMap,
                          final LoginListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureLogin();
            return;
        }

        // No authorization value is passed, unlike the calls built with App.getToken.
        Call<LoginModel> call = youCheckApiInterface.login(hashMap);
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                if (response.isSuccessful()) {
                    listener.onFinishedLogin(response.body());
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    // getLoginError parses the error body so the listener receives a structured
                    // error.
                    listener.onErrorLogin(getLoginError(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                listener.onFailureLogin();
                showErrorOnFailure(context, t);
            }
        });
    }
}
