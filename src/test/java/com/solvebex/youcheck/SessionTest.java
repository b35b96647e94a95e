/*
 * Robolectric tests of how the app treats a session: a stored token the server rejects on launch,
 * the switch to offline mode when connectivity drops, the network and logout broadcasts after
 * MainActivity has been sent to the background and back, and a login with no network or with no
 * server reachable. Each test drives real activities, waits on the main looper for a screen or a
 * condition, then checks App state, saved preferences, views and dialogs. networkSignals must be
 * registered before the connectivity change, and goOffline only changes the shadow
 * ConnectivityManager, so a CONNECTIVITY_ACTION broadcast is sent afterwards for the app to react
 * to.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SessionTest extends AppTestBase {

    @Test
    public void unknownTokenIsClearedAndTheStartScreenShown() {
        // A token the server does not know, set before launch so the splash starts from it.
        App.getInstance().setToken("no-such-token");
        ChooseActivity choose = launch();
        // the splash fetches the details, gets 401 and sends the user back to log in
        waitForScreen(choose, StartFragment.class);
        // Both copies of the token must be emptied: the one held by App and the one saved through
        // PreferencesManager.
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferencesManager.getUserToken());
        // No activity is started, so the user stays on ChooseActivity's start screen.
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    @Test
    public void goingOfflineShowsTheSavedUser() {
        signIn("verified");
        MainActivity main = follow(launch(), MainActivity.class);
        MyProfileFragment profile = waitForScreen(main, MyProfileFragment.class);
        // Registered before going offline so the broadcast the activity sends in reaction is
        // captured and not missed.
        List<Intent> signals = networkSignals(main);
        TextView name = profile.getView().findViewById(R.id.my_profile_name_tv);
        name.setText(""); // so the offline reload is visible

        // Only the shadow's active network is cleared here; the app reacts once the connectivity
        // broadcast on the next line is delivered.
        goOffline(main);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits for at least one network signal, so the checks below see the state after the app
        // handled the change.
        waitUntil("the offline signal", () -> !signals.isEmpty());

        assertTrue(App.getInstance().getIsOfflineMode());
        // The extra is read with a default of true, so the check passes only if the activity
        // explicitly sent false.
        assertFalse(signals.get(0).getBooleanExtra("network_status_param", true));
        // The name can only come from the saved user, because the field was blanked just before
        // going offline.
        assertEquals("Vera Smith", name.getText().toString());
    }

    @Test
    public void backFromTheBackgroundEachSignalIsHandledOnce() {
        signIn("verified");
        ChooseActivity choose = launch();
        waitUntil("MainActivity to be started", () -> shadowOf(choose).peekNextStartedActivity() != null);
        // Built through a controller from the intent ChooseActivity started, so the test can drive
        // MainActivity's lifecycle by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        waitForScreen(main, MyProfileFragment.class);
        // Two full background and foreground round trips before any signal is sent; the checks
        // below then require each broadcast to take effect exactly once.
        controller.pause().stop().restart().resume().pause().stop().restart().resume();
        // Registered after the round trips, so only signals caused by going offline are counted.
        List<Intent> signals = networkSignals(main);

        goOffline(main);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A fixed idle period rather than a wait on a condition: a condition would stop at the
        // first signal and could not show that no second one follows.
        idleFor(200);
        assertEquals(1, signals.size());

        // The logout broadcast the activity listens for, sent through LocalBroadcastManager like
        // the app's own.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("logout_broadcast_intent_filter"));
        waitForScreen(main, LoginFragment.class);
        // The back stack must hold exactly one entry after the logout, the check that the logout
        // was acted on once.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loginWithoutNetworkShowsAlertAndReEnablesTheButton() {
        MainActivity main = loginScreen();
        View form = main.loginFragment.getView();
        // Offline before the click, so the login fails on the missing network rather than on a
        // server answer.
        goOffline(main);
        submit(form);
        // Idles the main looper so the alert posted by the click is showing before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());
        // The message must be the no-network description from the string resources.
        assertEquals(main.getString(R.string.error_no_network_description),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The loading row is hidden and the button enabled again, so the form can be submitted
        // once more.
        assertEquals(View.GONE, form.findViewById(R.id.login_loading_ll).getVisibility());
        assertTrue(form.findViewById(R.id.login_btn).isEnabled());
    }

    @Test
    public void transportFailureShowsNetworkErrorToast() {
        // The body runs while the server cannot be reached, so the request fails in transport and
        // not with an HTTP status.
        withServerDown(() -> {
            View form = loginScreen().loginFragment.getView();
            submit(form);
            // The toast text is compared literally, not against a string resource.
            waitUntil("the failure toast", () -> "Network error".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(form.findViewById(R.id.login_btn).isEnabled());
        });
    }

    /** The login screen as the start screen opens it. */
    private static MainActivity loginScreen() {
        // The same extra the start screen's login button passes, so MainActivity opens on its
        // LoginFragment.
        Intent intent = new Intent(App.getInstance(), MainActivity.class).putExtra("arg_choose_frag_to_start", "arg_start_login");
        // setup() takes the activity through create, start and resume, so its fragments can be
        // attached before the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForScreen(main, LoginFragment.class);
        return main;
    }

    /**
     * Fills both FloatLabel fields with a seeded user's credentials and clicks login; the caller
     * idles or waits for the outcome.
     */
    private static void submit(View form) {
        ((FloatLabel) form.findViewById(R.id.login_username)).getEditText().setText("verified");
        ((FloatLabel) form.findViewById(R.id.login_password)).getEditText().setText("password1");
        form.findViewById(R.id.login_btn).performClick();
    }

    /** The network signals that MainActivity broadcasts from now on. */
    private static List<Intent> networkSignals(Context context) {
        // Collects every intent sent on the update_network_status_intent_filter action through
        // LocalBroadcastManager, in the order delivered on the main looper.
        List<Intent> signals = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                signals.add(intent);
            }
        }, new IntentFilter("update_network_status_intent_filter"));
        return signals;
    }

    /**
     * Makes the shadow ConnectivityManager report no active network, which the tests above treat
     * as being offline.
     */
    private static void goOffline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
