/*
 * Covers the identity-check screen. It tests starting a capture scan, handing its result back as
 * the system would, and what each verdict shows: underage, failed document, scan limit, duplicate,
 * cancellation, a scan left open, network failure, an early push and activity recreation.
 * startScan signs a seeded user in and follows the launch to the check screen. nextScan pulls the
 * capture intent from the shadow activity's started-for-result queue, and deliver returns a result
 * carrying that intent's applicant id. Assertions read the UI through view() and the stored
 * statuses through status().
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.ixsafen.android.sdk.capture.Ixsafen;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.service.MyFirebaseMessagingService;
import com.solvebex.youcheck.util.PreferencesManager;
import com.solvebex.youcheck.util.RestApiAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class IdentityCheckTest extends AppTestBase {

    /**
     * MainActivity of the current test. It is set by startScan, the launch flow or a controller,
     * and is read by view(), nextScan() and deliver().
     */
    private MainActivity main;

    @Test
    public void completedScanIsProcessedThenRoutedByVerdict() {
        // Both users go through the same completion path; only the verdict applied after the
        // details are fetched differs.
        for (String user : new String[] {"newcomer", "teen"}) {
            completeScanAndNotify(user);
            if (user.equals("newcomer")) {
                waitForScreen(main, FullProfileSetupFragment.class);
                // newcomer moves to full-profile setup with resolution_status 1. teen stays on the
                // check screen with the underage text, a logout button and no retry.
                assertEquals(1, status(user, "resolution_status"));
            } else {
                TextView failed = view(R.id.check_provider_failed_text);
                waitUntil("the underage error", () -> failed.getVisibility() == View.VISIBLE);
                assertEquals(main.getString(R.string.failed_underage_desc), failed.getText().toString());
                assertEquals(View.VISIBLE, view(R.id.check_provider_logout_btn).getVisibility());
                assertEquals(View.GONE, view(R.id.check_provider_retry_btn).getVisibility());
            }
            // In both cases the completed scan leaves registration_status at 4.
            assertEquals(4, status(user, "registration_status"));
        }
    }

    @Test
    public void failedDocumentAndScanPastTheLimitShowTheirFinalViews() {
        // forged: the document did not pass; fourth: three scans were completed before this one
        String[][] cases = {{"forged", "3"}, {"fourth", "4"}};
        // Each pair holds a user and the resolution_status expected after processing. Only forged
        // is offered a retry; the user past the limit can only log out.
        for (String[] c : cases) {
            completeScanAndNotify(c[0]);
            TextView failed = view(R.id.check_provider_failed_text);
            waitUntil("the final view", () -> failed.getVisibility() == View.VISIBLE);
            assertEquals(Integer.parseInt(c[1]), status(c[0], "resolution_status"));
            boolean retryOffered = c[0].equals("forged");
            assertEquals(main.getString(retryOffered ? R.string.failed_processing_desc : R.string.failed_limit_reached_desc),
                    failed.getText().toString());
            assertEquals(retryOffered ? View.VISIBLE : View.GONE, view(R.id.check_provider_retry_btn).getVisibility());
            assertEquals(retryOffered ? View.GONE : View.VISIBLE, view(R.id.check_provider_logout_btn).getVisibility());
        }
    }

    @Test
    public void duplicateReportLogsOutIntoLoginWithTheExistingUsername() {
        completeScanAndNotify("twin"); // the document's person already has the verified account "verified"
        TextView failed = view(R.id.check_provider_failed_text);
        waitUntil("the duplicate error", () -> failed.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.failed_duplicate_desc), failed.getText().toString());
        view(R.id.check_provider_logout_btn).performClick();
        LoginFragment login = waitForScreen(main, LoginFragment.class);
        // After logout, the login screen is pre-filled with the existing account's username and
        // shows the duplicate message, and the token is cleared.
        assertEquals("verified", ((FloatLabel) login.getView().findViewById(R.id.login_username)).getEditText().getText().toString());
        assertEquals(main.getString(R.string.login_duplicate_message),
                ((TextView) login.getView().findViewById(R.id.login_errors_tv)).getText().toString());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void cancelledScanShowsAbortedViewAndRetryStartsANewScan() {
        Intent first = startScan("newcomer");
        // RESULT_CANCELED shows the aborted text straight away, before any server answer arrives.
        deliver(first, Activity.RESULT_CANCELED);
        TextView failed = view(R.id.check_provider_failed_text);
        View retry = view(R.id.check_provider_retry_btn);
        assertEquals(main.getString(R.string.failed_aborted_desc), failed.getText().toString());
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // scan_complete's answer for an aborted scan only clears the current user
        waitUntil("scan_complete's answer", () -> App.getInstance().getUserModel() == null);
        // registration_status stays at 2, the value set when the scan started.
        assertEquals(2, status("newcomer", "registration_status"));

        retry.performClick();
        Intent second = waitForScan();
        // A retry starts a scan with a new applicant id, and the server stores that id on the
        // user.
        assertNotEquals(applicantOf(first), applicantOf(second));
        assertEquals(applicantOf(second), server.user("newcomer").get("applicant_id").getAsString());
    }

    @Test
    public void scanLeftOpenIsReportedAbortedAtNextLaunchBeforeANewScan() {
        Intent first = startScan("newcomer"); // the stand-in now has registration 2
        // Launches again without ever delivering a result. The splash passes a scan-aborted flag
        // in the fragment bundle.
        main = follow(launch(), MainActivity.class);
        Bundle args = main.getIntent().getBundleExtra("arg_direct_fragment_bundle");
        assertEquals(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, main.getIntent().getIntExtra("arg_direct_start", 0));
        assertTrue(args.getBoolean("check_provider_direct_mobile_scan_aborted"));

        Intent second = waitForScan();
        // scan_aborted's answer (registration 1) became the current user before the new scan_start
        assertEquals(1, App.getInstance().getUserModel().getRegistration_status());
        // The latest dialog is the please-wait dialog, which must be dismissed by the time the new
        // scan has started.
        Dialog pleaseWait = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.please_wait), ((TextView) pleaseWait.findViewById(R.id.alertTitle)).getText().toString());
        assertFalse(pleaseWait.isShowing());
        assertEquals(2, status("newcomer", "registration_status"));
        assertNotEquals(applicantOf(first), applicantOf(second));
        assertEquals(applicantOf(second), server.user("newcomer").get("applicant_id").getAsString());
    }

    @Test
    public void scanStartTransportFailureShowsNetworkError() {
        deliver(startScan("newcomer"), Activity.RESULT_CANCELED);
        View retry = view(R.id.check_provider_retry_btn);
        waitUntil("scan_complete's answer", () -> App.getInstance().getUserModel() == null);
        retry.performClick();
        // run the main looper only until the new check screen has asked for the details, let the
        // answer arrive (posted, not run), then stop the stand-in so that the scan_start which follows fails
        CheckProviderFragment fresh = main.checkProviderFragment;
        // The 100-task cap stops the loop if the new screen's view never appears.
        for (int i = 0; i < 100 && fresh.getView() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // OkHttp's dispatcher counts the calls still in flight. Polling every 10 ms up to 1500
        // times, about 15 s in all, waits until the details answer has come back.
        Dispatcher calls = ((OkHttpClient) RestApiAdapter.getInstance().callFactory()).dispatcher();
        for (int i = 0; i < 1500 && calls.runningCallsCount() > 0; i++) {
            sleep(10);
        }
        withServerDown(() -> waitUntil("the network error toast", () -> "Network error".equals(ShadowToast.getTextOfLatestToast())));
        idleFor(200);
        // The app stays on the check screen, and no capture intent was started.
        assertTrue(visibleFragment(main) instanceof CheckProviderFragment);
        assertNull(nextScan());
    }

    @Test
    public void pushBeforeScanCompleteIsAppliedOnCompletion() {
        Intent scan = startScan("newcomer");
        // Push data arrives as strings: registration 4, resolution 2, not underage. It is sent
        // before the scan result, and completing the scan must still apply it and route to My
        // Profile.
        Bundle data = new Bundle();
        data.putString("reg_status", "4");
        data.putString("res_status", "2");
        data.putString("is_underage", "false");
        // Builds the messaging service through Robolectric and calls onMessageReceived directly,
        // as a push delivery would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        TextView failed = view(R.id.check_provider_failed_text);
        deliver(scan, Activity.RESULT_OK);
        // Waits for either final state, so that reaching the wrong one fails the assertion below
        // instead of timing out.
        waitUntil("a final screen", () -> visibleFragment(main) instanceof MyProfileFragment || failed.getVisibility() == View.VISIBLE);
        assertTrue(visibleFragment(main) instanceof MyProfileFragment);
    }

    @Test
    public void exitedScanAfterTheActivityWasRecreatedIsHandled() {
        // the check screen as the login screen opens it for a user who still has to be checked
        Intent intent = new Intent(App.getInstance(), MainActivity.class).putExtra("arg_choose_frag_to_start", "arg_start_login");
        // The controller is kept so the activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        View form = waitForScreen(main, LoginFragment.class).getView();
        ((FloatLabel) form.findViewById(R.id.login_username)).getEditText().setText("newcomer");
        ((FloatLabel) form.findViewById(R.id.login_password)).getEditText().setText("password1");
        form.findViewById(R.id.login_btn).performClick();
        waitForScan();

        // the system recreates MainActivity while the capture screen is in front, then the user leaves it
        main = controller.recreate().get();
        // The cancelled result with request code 123 goes to the recreated instance, which never
        // started the scan itself. The aborted flag must still be stored in preferences.
        shadowOf(main).callOnActivityResult(123, Activity.RESULT_CANCELED, new Intent());
        idleFor(300);
        assertTrue(PreferencesManager.getMobileScanAborted());
    }

    /** Signs in, follows the splash to the check screen and returns the Ixsafen intent it starts. */
    private Intent startScan(String user) {
        signIn(user);
        main = follow(launch(), MainActivity.class);
        // Only a user who still needs checking is routed to the check screen, which then starts
        // the scan.
        assertEquals(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, main.getIntent().getIntExtra("arg_direct_start", 0));
        return waitForScan();
    }

    /** Completes a scan, waits for the processing view, then sends what the push service broadcasts. */
    private void completeScanAndNotify(String user) {
        deliver(startScan(user), Activity.RESULT_OK);
        TextView wait = view(R.id.check_provider_wait_text);
        // The processing text appears once the completed scan has been reported and the server has
        // moved registration_status to 3.
        waitUntil("the processing view", () -> main.getString(R.string.instagram_message).equals(wait.getText().toString()));
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertEquals(3, status(user, "registration_status"));
        // the screen fetches the details, which apply the verdict
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("check_provider_success_notif_intent"));
    }

    private Intent waitForScan() {
        // A one-element array lets the lambda pass back the intent it found.
        Intent[] scan = new Intent[1];
        waitUntil("the Ixsafen intent", () -> (scan[0] = nextScan()) != null);
        return scan[0];
    }

    /** The next capture intent started for result (request code 123), skipping other starts. */
    private Intent nextScan() {
        ShadowActivity.IntentForResult started;
        // Drains the started-for-result queue until a capture action is found, discarding other
        // entries. Returns null when no capture intent has been started yet.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (Ixsafen.ACTION_START.equals(started.intent.getAction())) {
                assertEquals(123, started.requestCode);
                // it is also queued as a plain start, where a later follow() would find it
                while (shadowOf(main).getNextStartedActivity() != null) {
                    continue;
                }
                return started.intent;
            }
        }
        return null;
    }

    /** The capture screen's result, delivered to MainActivity as the system would. */
    private void deliver(Intent scan, int resultCode) {
        // The result carries the same applicant id the scan was started with.
        Intent data = new Intent().putExtra(Ixsafen.EXTRA_APPLICANT_ID, applicantOf(scan));
        shadowOf(main).receiveResult(scan, resultCode, data);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Looks up the view in the check screen currently shown, waiting for that screen each time
        // it is called.
        return (T) waitForScreen(main, CheckProviderFragment.class).getView().findViewById(id);
    }

    private static String applicantOf(Intent scan) {
        return scan.getStringExtra(Ixsafen.EXTRA_APPLICANT_ID);
    }

    /**
     * Reads an integer field of the server's stored user. It throws if the field is missing or
     * JSON null.
     */
    private static int status(String user, String field) {
        return server.user(user).get(field).getAsInt();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrows the interrupt as an unchecked exception so the polling loop needs no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
