/*
 * Tests MyFirebaseMessagingService by calling its callbacks directly on an instance that
 * Robolectric builds. The first test brings a new user to the processing view after a completed
 * capture, then delivers pushes built from a Bundle. Each push stores its statuses in
 * PreferencesManager, and only when the mobile scan is not marked aborted does the check screen
 * refetch details and move on. The second test checks that a new FCM token is always stored, is
 * sent to the server only when signed in, and that a refusal appears as a toast.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ixsafen.android.sdk.capture.Ixsafen;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.service.MyFirebaseMessagingService;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestBase {

    /**
     * JUnit creates the class once for each test method, so each test gets its own service.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    @Test
    public void pushIsStoredAndMakesTheCheckScreenRefetchUnlessScanAborted() {
        MainActivity main = processingScreen("newcomer");

        PreferencesManager.setMobileScanAborted(true);
        // The strings "4", "1" and "true" are stored as 4, 1 and 1 (true underage).
        push("4", "1", "true");
        assertEquals(4, PreferencesManager.getPushRegStatus());
        assertEquals(1, PreferencesManager.getPushResStatus());
        assertEquals(1, PreferencesManager.getPushIsUnderage());
        idleFor(500);
        // no details call: the stand-in still holds the verdict back
        assertEquals(3, server.user("newcomer").get("registration_status").getAsInt());
        // The screen stays on the check screen while the scan is marked aborted.
        assertTrue(visibleFragment(main) instanceof CheckProviderFragment);

        PreferencesManager.setMobileScanAborted(false);
        push("4", "2", null);
        assertEquals(2, PreferencesManager.getPushResStatus());
        // With is_underage left out, the stored value is -1.
        assertEquals(-1, PreferencesManager.getPushIsUnderage());
        // the refetched details (verdict applied: newcomer's details are incomplete) move the screen on
        waitForScreen(main, FullProfileSetupFragment.class);
        // The server's registration status moves from 3 to 4 once the details are refetched.
        assertEquals(4, server.user("newcomer").get("registration_status").getAsInt());
    }

    @Test
    public void newTokenIsStoredAndSentOnlyWhenSignedIn() {
        // Without a session the token is stored, but 300 ms later no toast has been shown.
        service.onNewToken("t0");
        assertEquals("t0", PreferencesManager.getFcmToken());
        idleFor(300);
        assertEquals(0, ShadowToast.shownToastCount());

        signIn("verified");
        service.onNewToken("t");
        assertEquals("t", PreferencesManager.getFcmToken());
        // The JsonElement's toString keeps the JSON quotes, hence the expected "\"t\"".
        waitUntil("the token at the stand-in", () -> "\"t\"".equals(server.user("verified").get("fcm_token").toString()));

        // a session the server no longer knows: its refusal's status is shown
        App.getInstance().setToken("stale");
        service.onNewToken("t2");
        waitUntil("the refusal's toast", () -> ShadowToast.shownToastCount() == 1);
        // The toast's text must not be empty.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    /**
     * Builds the push's data payload with string values only; is_underage is omitted when null, so
     * the service sees it as missing.
     */
    private void push(String reg, String res, String underage) {
        Bundle data = new Bundle();
        data.putString("reg_status", reg);
        data.putString("res_status", res);
        if (underage != null) {
            data.putString("is_underage", underage);
        }
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** The check screen after a completed capture: scan_complete sent, processing shown. */
    private static MainActivity processingScreen(String user) {
        signIn(user);
        MainActivity main = follow(launch(), MainActivity.class);
        // A one-element array lets the lambda record the intent it finds, since captured locals
        // must be effectively final.
        ShadowActivity.IntentForResult[] scan = new ShadowActivity.IntentForResult[1];
        waitUntil("the Ixsafen intent", () -> {
            ShadowActivity.IntentForResult next;
            // Drains the intents started for a result until it reaches the capture start action;
            // any other intent it passes is discarded.
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (Ixsafen.ACTION_START.equals(next.intent.getAction())) {
                    scan[0] = next;
                    return true;
                }
            }
            return false;
        });
        // RESULT_OK with an empty Intent stands for a completed capture.
        shadowOf(main).receiveResult(scan[0].intent, Activity.RESULT_OK, new Intent());
        TextView wait = waitForScreen(main, CheckProviderFragment.class).getView().findViewById(R.id.check_provider_wait_text);
        // The processing view counts as shown once the wait text equals the instagram_message
        // string.
        waitUntil("the processing view", () -> main.getString(R.string.instagram_message).equals(wait.getText().toString()));
        // After scan_complete the server holds registration status 3.
        assertEquals(3, server.user(user).get("registration_status").getAsInt());
        return main;
    }
}
