/*
 * Sends a token map to the server asynchronously and reports one outcome per call to the listener:
 * failure when offline or when the request fails, finished on a successful status, and error with
 * details parsed from the error body otherwise. The request is authorised with the token held by
 * App.getInstance().
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.UpdateFcmTokenListener;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFcmTokenInteractor extends BaseInteractor {

    public void updateFcmToken(final Context context, HashMap<String,String> map , final UpdateFcmTokenListener listener){
        if(!isNetworkAvailable(context)){
            // When offline, the listener hears back synchronously and no request is made.
            listener.onFailureUpdateFcmToken();
            return;
        }

        Call<Void> call=youCheckApiInterface.updateFcmToken(App.getInstance().getToken(),map);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.isSuccessful()){
                    listener.onFinishedUpdateFcmToken();
                } else {
                    // A status outside the success range has its error body parsed into the
                    // listener's error model.
                    listener.onErrorUpdateFcmToken(getUpdateFcmTokenErrors(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                listener.onFailureUpdateFcmToken();
                showErrorOnFailure(context,t);
            }
        });
    }
}
