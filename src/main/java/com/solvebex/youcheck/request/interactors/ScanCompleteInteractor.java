/*
 * Sends hashMap to scanComplete with App's token string and hands back a ScanCompleteResponse
 * through a ScanCompleteListener, showing nothing while waiting. An unauthorized status is handled
 * by sendUserToRelog alone and other non-2xx codes by onErrorScanComplete. Transport errors call
 * onFailureScanComplete and then showErrorOnFailure.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.listeners.ScanCompleteListener;
import com.solvebex.youcheck.request.models.ScanCompleteResponse;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanCompleteInteractor extends BaseInteractor {

    public void scanComplete(final Context context, HashMap<String, String> hashMap, final ScanCompleteListener listener) {
        if(!isNetworkAvailable(context)) {
            listener.onFailureScanComplete();
            return;
        }

        Call<ScanCompleteResponse> call = youCheckApiInterface.scanComplete(App.getInstance().getToken(), hashMap);
        call.enqueue(new Callback<ScanCompleteResponse>() {
            @Override
            public void onResponse(Call<ScanCompleteResponse> call, Response<ScanCompleteResponse> response) {
                // Each branch is one statement with no braces, so anything added to a branch must
                // come with braces to stay inside it.
                if(response.isSuccessful())
                    listener.onFinishedScanComplete(response.body());
                else if (response.code() == Constants.UNAUTHORIZED_CODE)
                    sendUserToRelog(context);
                else
                    listener.onErrorScanComplete();
            }

            @Override
            public void onFailure(Call<ScanCompleteResponse> call, Throwable t) {
                listener.onFailureScanComplete();
                showErrorOnFailure(context, t);
            }
        });
    }

}
