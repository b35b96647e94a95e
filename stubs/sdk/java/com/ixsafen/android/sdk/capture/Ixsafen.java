// Stand-in for the Ixsafen identity capture SDK, which is not served here: only the members the app calls.
// Starts the capture screen by Intent and maps its result code onto the listener.
package com.ixsafen.android.sdk.capture;

import android.app.Activity;
import android.content.Intent;

import com.ixsafen.android.sdk.capture.errors.IxsafenException;
import com.ixsafen.android.sdk.capture.upload.Captures;
import com.ixsafen.api.client.data.Applicant;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Ixsafen {
    public static final String ACTION_START = "com.ixsafen.android.sdk.capture.START";
    public static final String EXTRA_TOKEN = "com.ixsafen.android.sdk.capture.TOKEN";
    public static final String EXTRA_APPLICANT_ID = "com.ixsafen.android.sdk.capture.APPLICANT_ID";

    public void startActivityForResult(Activity activity, int requestCode, IxsafenConfig config) {
        Intent intent = new Intent(ACTION_START)
                .setPackage(activity.getPackageName())
                .putExtra(EXTRA_TOKEN, config.getToken())
                .putExtra(EXTRA_APPLICANT_ID, config.getApplicantId());
        activity.startActivityForResult(intent, requestCode);
    }

    public void handleActivityResult(int resultCode, @Nullable Intent data, IxsafenResultListener listener) {
        Applicant applicant = new Applicant();
        if (resultCode == Activity.RESULT_OK) {
            listener.userCompleted(applicant, new Captures());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.userExited(ExitCode.USER_LEFT_ACTIVITY, applicant);
        } else {
            listener.onError(new IxsafenException("Capture finished with result code " + resultCode), applicant);
        }
    }

    public interface IxsafenResultListener {
        void userCompleted(@NotNull Applicant applicant, @NotNull Captures captures);

        void userExited(@NotNull ExitCode exitCode, @NotNull Applicant applicant);

        void onError(@NotNull IxsafenException exception, @Nullable Applicant applicant);
    }
}
