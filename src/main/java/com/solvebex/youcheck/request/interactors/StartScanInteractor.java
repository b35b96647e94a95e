/*
 * Calls scanStart with App's token string and hashMap and returns the IxsafenConfigResponseModel
 * to a StartScanListener, with no progress dialog. There is no unauthorized branch, so any non-2xx
 * status goes to onErrorStartScan with no details.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.StartScanListener;
import com.solvebex.youcheck.request.models.IxsafenConfigResponseModel;
import com.solvebex.youcheck.util.BaseInteractor;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartScanInteractor extends BaseInteractor {

    public void startScan(final Context context, HashMap<String, String> hashMap, final StartScanListener listener) {
        if(!isNetworkAvailable(context)) {
            listener.onFailureStartScan();
            return;
        }

        Call<IxsafenConfigResponseModel> call = youCheckApiInterface.scanStart( App.getInstance().getToken(), hashMap);
        call.enqueue(new Callback<IxsafenConfigResponseModel>() {
            @Override
            public void onResponse(Call<IxsafenConfigResponseModel> call, Response<IxsafenConfigResponseModel> response) {
                // A successful reply may still carry a null body, which the listener receives as
                // is.
                if(response.isSuccessful()) {
                    listener.onFinishedStartScan(response.body());
                } else {
                    listener.onErrorStartScan();
                }
            }

            @Override
            public void onFailure(Call<IxsafenConfigResponseModel> call, Throwable t) {
                // The listener is told first, and then showErrorOnFailure gets the throwable.
                listener.onFailureStartScan();
                showErrorOnFailure(context, t);
            }
        });
    }
}
