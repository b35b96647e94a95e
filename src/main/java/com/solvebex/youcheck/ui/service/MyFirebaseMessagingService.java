/*
 * Receives Firebase Cloud Messaging pushes with the outcome of an identity check, and receives
 * refreshed device tokens. onMessageReceived reads the registration status, result status and
 * underage flag from the data payload and stores them in PreferencesManager. Unless the mobile
 * scan was marked aborted, it also sends them in a local broadcast. onNewToken stores each new
 * token and sends it to the server only while the app holds a non-empty session token. The
 * interactor reports the upload result back through the three listener callbacks.
 */
package com.solvebex.youcheck.ui.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.request.errors.UpdateFcmTokenErrors;
import com.solvebex.youcheck.request.interactors.UpdateFcmTokenInteractor;
import com.solvebex.youcheck.request.listeners.UpdateFcmTokenListener;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.PreferencesManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements UpdateFcmTokenListener {

    private UpdateFcmTokenInteractor updateFcmTokenInteractor = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // This flag is stored before any parsing, so it is set even when a status below fails to
        // parse.
        PreferencesManager.setCheckProviderVerificationAlreadyReceived(Constants.CHECK_PROVIDER_PUSH_ALREADY_RECEIVED);
        // Integer.valueOf throws NumberFormatException when the key is absent or not a number,
        // which ends the method before anything is broadcast.
        PreferencesManager.setPushRegStatus(Integer.valueOf(remoteMessage.getData().get(Constants.CHECK_PROVIDER_REG_STATUS_PARAM)));
        PreferencesManager.setPushResStatus(Integer.valueOf(remoteMessage.getData().get(Constants.CHECK_PROVIDER_RES_STATUS_PARAM)));
        int isUnderage;
        // A missing underage key is stored as -1 ("not received yet") and is broadcast as -1 as
        // well.
        if(remoteMessage.getData().get(Constants.CHECK_PROVIDER_IS_UNDERAGE_PARAM) == null) {
            PreferencesManager.setPushIsUnderage(Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
            isUnderage = Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET;
        } else {
            // The stored value uses the opposite coding from the broadcast: a "true" flag is
            // stored as 1 but broadcast as 0. parseBoolean treats any text other than "true" (in
            // any case) as false.
            PreferencesManager.setPushIsUnderage(Boolean.parseBoolean(remoteMessage.getData().get(Constants.CHECK_PROVIDER_IS_UNDERAGE_PARAM)) ? Constants.CHECK_PROVIDER_PUSH_ALREADY_RECEIVED : 0);
            // The broadcast carries 0 for underage and 1 otherwise
            isUnderage = Boolean.parseBoolean(remoteMessage.getData().get(Constants.CHECK_PROVIDER_IS_UNDERAGE_PARAM)) ? 0 : 1;
        }
        if(!PreferencesManager.getMobileScanAborted()) {
            sendSuccessBroadcastMessage(Integer.valueOf(remoteMessage.getData().get(Constants.CHECK_PROVIDER_REG_STATUS_PARAM)), Integer.valueOf(remoteMessage.getData().get(Constants.CHECK_PROVIDER_RES_STATUS_PARAM)), isUnderage);
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        // The interactor is created on the first token refresh and reused for later ones.
        if (updateFcmTokenInteractor == null)
            updateFcmTokenInteractor = new UpdateFcmTokenInteractor();

        PreferencesManager.setFcmToken(refreshedToken);

        Log.e("MyFirebaseIIDService", "Refreshed token received");

        // Without a session token the new token is only saved locally and is not uploaded here.
        if (!App.getInstance().getToken().isEmpty())
            sendNewTokenToServer(refreshedToken);

    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Receivers registered with LocalBroadcastManager for this action get the three values as int
     * extras, within this app's process only.
     */
    private void sendSuccessBroadcastMessage(int regStatus, int resStatus, int isUnderage) {
        Intent intent = new Intent(Constants.CHECK_PROVIDER_SUCCESS_NOTIF_INTENT);
        intent.putExtra(Constants.CHECK_PROVIDER_PUSH_REG_STATUS, regStatus);
        intent.putExtra(Constants.CHECK_PROVIDER_PUSH_RES_STATUS, resStatus);
        intent.putExtra(Constants.CHECK_PROVIDER_PUSH_IS_UNDERAGE, isUnderage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendNewTokenToServer(String newToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.FCM_TOKEN_PARAM, newToken);

        updateFcmTokenInteractor.updateFcmToken(this, params, this);
    }

    /**
     * The failure and finish callbacks do nothing, so a failed token upload is not retried from
     * here.
     */
    @Override
    public void onFailureUpdateFcmToken() {
    }

    @Override
    public void onFinishedUpdateFcmToken() {
    }

    @Override
    public void onErrorUpdateFcmToken(UpdateFcmTokenErrors errors) {
        Toast.makeText(this, errors.getStatus(), Toast.LENGTH_SHORT).show();
    }
}
