/*
 * Fetches a UserModel via getUser using App's token string and delivers it to a GetUserListener,
 * with no progress dialog. An unauthorized status goes to sendUserToRelog without a listener
 * callback. Other non-2xx statuses are parsed by getUserModelError.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetUserInteractor extends BaseInteractor {

    public void getUser(final Context context, final GetUserListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetUser();
            return;
        }

        // The token is read when the call is built, so a later setToken does not change this
        // request.
        Call<UserModel> call = youCheckApiInterface.getUser(App.getInstance().getToken());
        call.enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                if (response.isSuccessful()) {
                    // The user is passed on as is; this method does not store it in App.
                    listener.onFinishedGetUser(response.body());
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    listener.onErrorGetUser(getUserModelError(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                listener.onFailureGetUser();
                showErrorOnFailure(context, t);
            }
        });
    }
}
