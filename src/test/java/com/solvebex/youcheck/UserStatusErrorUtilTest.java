/*
 * Robolectric test of UserStatusErrorUtil.showErrorDialogForStatus on MainActivity: which
 * resolution status shows which alert, with which title, message and button text, and what that
 * button does. Status 3 shows no dialog, 4 shows the limit-reached alert whose logout button ends
 * the session and reopens login, and 5 shows the duplicate alert whose OK button clears the
 * session but leaves the screen as it was. shown reads the latest dialog and checks its texts
 * against string resources.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.util.PreferencesManager;
import com.solvebex.youcheck.util.UserStatusErrorUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UserStatusErrorUtilTest extends AppTestBase {

    @Test
    public void statusPicksTheDialogAndItsButtonEndsTheSession() {
        signIn("verified");
        // A security code is saved so the test can see that ending the session erases it as well.
        PreferencesManager.setSecurityCode("1234");
        // MainActivity as the start screen's login button opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(App.getInstance(), MainActivity.class).putExtra("arg_choose_frag_to_start", "arg_start_login")).setup().get();
        Fragment login = waitForScreen(main, LoginFragment.class);

        new UserStatusErrorUtil(main).showErrorDialogForStatus(3, UserStatusErrorUtil.LOGOUT_BTN);
        // No dialog at all has been shown so far in this test.
        assertNull(ShadowDialog.getLatestDialog());

        new UserStatusErrorUtil(main).showErrorDialogForStatus(4, UserStatusErrorUtil.LOGOUT_BTN);
        AlertDialog limit = shown(main, R.string.failed_limit_reached_title, R.string.failed_limit_reached_desc, R.string.logout);
        // The alert's only checked button is the neutral one, here labelled logout.
        limit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // the logout broadcast: MainActivity signs out and restarts its login screen
        waitUntil("a new login screen", () -> visibleFragment(main) instanceof LoginFragment && visibleFragment(main) != login);
        assertFalse(limit.isShowing());
        assertEquals("", App.getInstance().getToken());
        // The saved security code is emptied along with the token.
        assertEquals("", PreferencesManager.getSecurityCode());

        // Signed in again for the second case, since the logout just cleared the session.
        signIn("verified");
        PreferencesManager.setSecurityCode("1234");
        // Remembered to prove that the OK button leaves the visible screen unchanged.
        Fragment current = visibleFragment(main);
        new UserStatusErrorUtil(main).showErrorDialogForStatus(5, UserStatusErrorUtil.OK_BTN);
        AlertDialog duplicate = shown(main, R.string.failed_duplicate_title, R.string.failed_duplicate_desc, R.string.ok);
        duplicate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // A fixed idle period, since the check is that no new screen appears.
        idleFor(200);
        assertFalse(duplicate.isShowing());
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferencesManager.getSecurityCode());
        // Unlike the token and code checks above, this case also checks that the user model is
        // cleared.
        assertNull(App.getInstance().getUserModel());
        assertSame(current, visibleFragment(main));
    }

    private static AlertDialog shown(MainActivity main, int title, int message, int button) {
        // Casts the latest dialog to the support AlertDialog and checks title, message and neutral
        // button text against the given string resources.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(title), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(main.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(button), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        return dialog;
    }
}
