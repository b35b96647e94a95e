/*
 * Tests the full profile screen of a signed-in user who has a saved passcode. Each test starts
 * from openMyFullProfile, which signs in, saves the code "1234", launches the app, unlocks the
 * profile's passcode dialog and taps the full-profile button. It returns the activity controller
 * so the test can pause and resume MainActivity. The first test checks the seven detail fields,
 * that a resume hides them behind a new passcode dialog, and that the back button returns without
 * one. The second checks that a confirmed logout clears the session and passcode and opens the
 * start screen.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.MyFullProfileFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFullProfileTest extends AppTestBase {

    /**
     * Resource ids of the detail text views, in the order texts() reads them; any expected list
     * must follow this same order.
     */
    private static final int[] DETAILS = {R.id.my_full_profile_firstname, R.id.my_full_profile_lastname,
            R.id.my_full_profile_gender, R.id.my_full_profile_birth_date, R.id.my_full_profile_town,
            R.id.my_full_profile_county, R.id.my_full_profile_postcode};

    @Test
    public void fullProfileShowsDetailsLocksOnReturnAndGoesBack() {
        ActivityController<MainActivity> main = openMyFullProfile();
        View full = visibleFragment(main.get()).getView();
        // The values are those of the "verified" account that signIn sets up, read from the
        // fragment's own views.
        assertEquals(Arrays.asList("Vera", "Smith", "Female", "1990-04-12", "Leeds", "West Yorkshire", "LS1 1AA"), texts(full));
        assertEquals(View.VISIBLE, full.findViewById(R.id.my_full_profile_firstname).getVisibility());

        // Back from the background: this screen's own passcode dialog hides the details.
        main.pause().resume();
        // getLatestDialog gives the most recently shown dialog, so after the resume this is the
        // dialog the resume created, not the one already unlocked in openMyFullProfile.
        AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertEquals(main.get().getString(R.string.security_code_enter_title),
                ((TextView) lock.findViewById(R.id.security_code_title_tv)).getText().toString());
        // Three of the seven fields are sampled; each must be GONE, not just covered by the
        // dialog.
        assertEquals(View.GONE, full.findViewById(R.id.my_full_profile_firstname).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.my_full_profile_town).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.my_full_profile_postcode).getVisibility());
        // unlock also asserts the dialog closed, so a rejected code fails here.
        unlock("1234");
        assertEquals(View.VISIBLE, full.findViewById(R.id.my_full_profile_firstname).getVisibility());

        full.findViewById(R.id.my_full_profile_back_btn).performClick();
        // Blocks until MyProfileFragment is the visible screen again.
        waitForScreen(main.get(), MyProfileFragment.class);
        // The way back is not a lock: no new dialog.
        assertSame(lock, ShadowDialog.getLatestDialog());
        assertFalse(lock.isShowing());
    }

    @Test
    public void logoutAfterConfirmationOpensTheStartScreen() {
        ActivityController<MainActivity> main = openMyFullProfile();
        visibleFragment(main.get()).getView().findViewById(R.id.my_full_profile_logout_btn).performClick();
        // The logout button opens a confirmation dialog; its title sits in appcompat's alertTitle
        // view.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(main.get().getString(R.string.logout_confirmation),
                ((TextView) confirm.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Precondition: a session token exists, so an empty token after the click shows that
        // logout cleared it.
        assertFalse(App.getInstance().getToken().isEmpty());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Without this idle the token would still be set when it is checked.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog dispatches its click through a handler
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferencesManager.getSecurityCode());
        // follow gives the ChooseActivity that MainActivity started, built from its next started
        // intent.
        ChooseActivity choose = follow(main.get(), ChooseActivity.class);
        // getIntExtra falls back to 0 when the extra is absent, so a missing extra also fails this
        // check.
        assertEquals(ChooseActivity.DIRECT_OPEN_START, choose.getIntent().getIntExtra("arg_choose_direct_start_fragment", 0));
        // Lets the fragment transaction run before the visible fragment is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Straight to the start screen, no splash.
        assertTrue(visibleFragment(choose) instanceof StartFragment);
        assertTrue(main.get().isFinishing());
    }

    /** Signed in with a saved passcode: unlocks my profile, then opens the full profile. */
    private static ActivityController<MainActivity> openMyFullProfile() {
        // With a saved code, the profile opens with the enter-code dialog instead of the set-code
        // one.
        signIn("verified");
        PreferencesManager.setSecurityCode("1234");
        ChooseActivity choose = launch();
        // ChooseActivity starts MainActivity later; peek leaves the intent queued for the
        // getNextStartedActivity call below.
        waitUntil("MainActivity to be started", () -> shadowOf(choose).peekNextStartedActivity() != null);
        // As follow(), but keeps the controller to pause and resume MainActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup();
        // The profile opens behind its passcode dialog, which must be unlocked before the
        // full-profile button is tapped.
        MyProfileFragment profile = waitForScreen(main.get(), MyProfileFragment.class);
        unlock("1234");
        profile.getView().findViewById(R.id.my_profile_full_profile_btn).performClick();
        waitForScreen(main.get(), MyFullProfileFragment.class);
        return main;
    }

    /**
     * Types the code into the main field of the latest dialog and submits it; the final assertion
     * fails the test if the code was rejected and the dialog stayed open.
     */
    private static void unlock(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((FloatLabel) dialog.findViewById(R.id.security_code_main_et)).getEditText().setText(code);
        dialog.findViewById(R.id.security_code_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads each DETAILS view in array order; for example, the first entry is the first name,
     * "Vera".
     */
    private static List<String> texts(View full) {
        List<String> texts = new ArrayList<>();
        for (int id : DETAILS) {
            texts.add(((TextView) full.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
