/*
 * Sends hashMap to scanAborted using App's token string and passes the ScanAbortedResponse to a
 * ScanAbortedListener, with no progress dialog. Success, unauthorized, other non-2xx and transport
 * failure are four separate outcomes. The unauthorized one calls sendUserToRelog and skips the
 * listener.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.ScanAbortedListener;
import com.solvebex.youcheck.request.models.ScanAbortedResponse;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanAbortedInteractor extends  BaseInteractor {

    public void scanAborted(final Context context, HashMap<String, String> hashMap, final ScanAbortedListener listener) {
        if(!isNetworkAvailable(context)) {
            listener.onFailureScanAborted();
            return;
        }

        Call<ScanAbortedResponse> call = youCheckApiInterface.scanAborted(App.getInstance().getToken(), hashMap);
        call.enqueue(new Callback<ScanAbortedResponse>() {
            @Override
            public void onResponse(Call<ScanAbortedResponse> call, Response<ScanAbortedResponse> response) {
                // The if-else chain has no braces, so each branch is a single statement. Adding a
                // second statement to a branch needs braces, or it will run outside the condition.
                if(response.isSuccessful())
                    listener.onFinishedScanAborted(response.body());
                else if (response.code() == Constants.UNAUTHORIZED_CODE)
                    sendUserToRelog(context);
                else
                    listener.onErrorScanAborted();
            }

            @Override
            public void onFailure(Call<ScanAbortedResponse> call, Throwable t) {
                listener.onFailureScanAborted();
                showErrorOnFailure(context, t);
            }
        });
    }
}
