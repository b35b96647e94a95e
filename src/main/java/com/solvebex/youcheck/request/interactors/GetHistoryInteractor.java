/*
 * Requests the history for a given status string and passes the HistoryResponseModel to a
 * GetHistoryListener. A progress dialog spans the call. Success, unauthorized and other non-2xx
 * responses each take their own branch, and only the unauthorized branch bypasses the listener by
 * calling sendUserToRelog.
 */
package com.solvebex.youcheck.request.interactors;

import android.content.Context;

import com.solvebex.youcheck.request.listeners.GetHistoryListener;
import com.solvebex.youcheck.request.models.HistoryResponseModel;
import com.solvebex.youcheck.util.BaseInteractor;
import com.solvebex.youcheck.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetHistoryInteractor extends BaseInteractor {
    public void getHistory(final Context context, String status, final GetHistoryListener listener) {
        if (!isNetworkAvailable(context)) {
            listener.onFailureGetHistory();
            return;
        }
        // The status argument is passed to getHistory unchanged, and this call takes no token
        // argument.
        Call<HistoryResponseModel> call = youCheckApiInterface.getHistory(status);
        startProgressDialog(context);
        call.enqueue(new Callback<HistoryResponseModel>() {
            @Override
            public void onResponse(Call<HistoryResponseModel> call, Response<HistoryResponseModel> response) {
                stopProgressDialog();
                if (response.isSuccessful()) {
                    listener.onFinishedGetHistory(response.body());
                } else if (response.code() == Constants.UNAUTHORIZED_CODE) {
                    sendUserToRelog(context);
                } else {
                    // The error callback gets no details, because the error body is not read.
                    listener.onErrorGetHistory();
                }
            }

            @Override
            public void onFailure(Call<HistoryResponseModel> call, Throwable t) {
                stopProgressDialog();
                listener.onFailureGetHistory();
                showErrorOnFailure(context, t);
            }
        });
    }
}
