/*
 * Robolectric tests of where ChooseActivity's splash sends a signed-in user, chosen from the
 * user's details: MainActivity opening the check provider for a new user, the full profile setup
 * for missing details, or the login screen for a duplicate account. startedBy waits for
 * ChooseActivity to start an activity, checks that it is MainActivity and returns its intent so
 * the extras can be checked without launching it; follow is used where the opened screen itself is
 * checked.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.LoginFragment;

import org.junit.Test;

public class SplashRoutingTest extends AppTestBase {

    @Test
    public void newUserOpensTheCheckAndMissingDetailsOpenTheSetup() {
        signIn("newcomer");
        Intent check = startedBy(launch());
        assertEquals(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, check.getIntExtra("arg_direct_start", 0));
        Bundle args = check.getBundleExtra("arg_direct_fragment_bundle");
        assertEquals("newcomer", args.getString("username"));
        // Both flags are false for a plain first check: neither an aborted scan nor the processing
        // screen.
        assertFalse(args.getBoolean("check_provider_direct_mobile_scan_aborted"));
        assertFalse(args.getBoolean("check_provider_direct_processing_data_screen"));

        // A second sign-in in the same test; startedBy took the earlier intent off the queue, so
        // the one read next belongs to this launch.
        signIn("missing");
        Intent setup = startedBy(launch());
        assertEquals(MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE, setup.getIntExtra("arg_direct_start", 0));
        // The setup route carries no fragment bundle, and the user model stays loaded on App.
        assertNull(setup.getBundleExtra("arg_direct_fragment_bundle"));
        assertEquals("missing", App.getInstance().getUserModel().getUsername());
    }

    @Test
    public void duplicateUsernameOpensLoginWithItAndClearsTheToken() {
        signIn("dupe");
        MainActivity main = follow(launch(), MainActivity.class);
        assertEquals(MainActivity.DIRECT_OPEN_LOGIN, main.getIntent().getIntExtra("arg_direct_start", 0));
        // The bundle names the other account whose details this one duplicates, not the signed-in
        // user.
        assertEquals("verified", main.getIntent().getBundleExtra("arg_direct_fragment_bundle").getString("duplicated_username"));
        // The session is dropped: the token is emptied and the user model cleared.
        assertEquals("", App.getInstance().getToken());
        assertNull(App.getInstance().getUserModel());
        assertTrue(waitForScreen(main, LoginFragment.class).isDuplicateLoginScreen);
    }

    private static Intent startedBy(ChooseActivity choose) {
        // peekNextStartedActivity leaves the intent queued while waiting; getNextStartedActivity
        // then takes it off, so a later call sees only newer starts.
        waitUntil("MainActivity to be started", () -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent intent = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
