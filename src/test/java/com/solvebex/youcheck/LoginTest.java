/*
 * Exercises the login form. It covers local required-field errors, a server error shown under the
 * form, and a login that opens My Profile and sends the stored FCM token. It also covers a
 * duplicate account returned to the login screen and routing by account state. loginAs builds
 * MainActivity straight onto the login screen; submit fills the FloatLabel fields and clicks the
 * button.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void checksFieldsShowsServerErrorThenOpensMyProfile() {
        // Stored before launch, so that a successful login can send it to the server afterwards.
        PreferencesManager.setFcmToken("fcm-123");
        ChooseActivity choose = launch();
        waitForScreen(choose, StartFragment.class).getView().findViewById(R.id.start_login_btn).performClick();
        MainActivity main = follow(choose, MainActivity.class);
        View form = waitForScreen(main, LoginFragment.class).getView();

        submit(form, "", "");
        String required = main.getString(R.string.err_mandatory_field);
        assertEquals(required, field(form, R.id.login_username).getError());
        assertEquals(required, field(form, R.id.login_password).getError());

        TextView errors = form.findViewById(R.id.login_errors_tv);
        submit(form, "verified", "wrong-password");
        waitUntil("the server's error", () -> errors.getVisibility() == View.VISIBLE);
        assertEquals("Unable to log in with provided credentials.", errors.getText().toString());
        // The button is enabled again after the failed attempt, so the user can retry.
        assertTrue(form.findViewById(R.id.login_btn).isEnabled());

        submit(form, "verified", "password1");
        waitForScreen(main, MyProfileFragment.class);
        waitUntil("the FCM token at the server", () -> "fcm-123".equals(fcmTokenAtServer("verified")));
    }

    @Test
    public void duplicateAccountGetsTheDuplicateLoginScreen() {
        // The duplicate account's login ends on the login form with the existing account's
        // username, an empty password and no token.
        View form = loginAs("dupe", LoginFragment.class);
        TextView errors = form.findViewById(R.id.login_errors_tv);
        waitUntil("the duplicate message", () -> errors.getVisibility() == View.VISIBLE);
        assertEquals(form.getContext().getString(R.string.login_duplicate_message), errors.getText().toString());
        assertEquals("verified", field(form, R.id.login_username).getText().toString());
        assertEquals("", field(form, R.id.login_password).getText().toString());
        assertEquals("", App.getInstance().getToken());
    }

    @Test
    public void routesByAccountState() {
        // Both use the same password. missing has no profile details yet and goes to setup, while
        // newcomer still needs checking and goes to the check screen.
        loginAs("missing", FullProfileSetupFragment.class);
        loginAs("newcomer", CheckProviderFragment.class);
    }

    /** The login screen as the start screen opens it, then a good login for the user. */
    private static View loginAs(String username, Class<? extends Fragment> expected) {
        Intent intent = new Intent(App.getInstance(), MainActivity.class).putExtra("arg_choose_frag_to_start", "arg_start_login");
        // Built directly rather than through the splash, with arg_choose_frag_to_start opening the
        // login screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View form = waitForScreen(main, LoginFragment.class).getView();
        submit(form, username, "password1");
        return waitForScreen(main, expected).getView();
    }

    private static void submit(View form, String username, String password) {
        // lets ButterKnife's debouncer re-enable clicks
        shadowOf(Looper.getMainLooper()).idle();
        field(form, R.id.login_username).setText(username);
        field(form, R.id.login_password).setText(password);
        form.findViewById(R.id.login_btn).performClick();
    }

    private static String fcmTokenAtServer(String username) {
        com.google.gson.JsonElement token = server.user(username).get("fcm_token");
        // Returns null both when the field is absent and when it is JSON null, so the wait keeps
        // polling until a string is stored.
        return token == null || token.isJsonNull() ? null : token.getAsString();
    }

    private static EditText field(View form, int id) {
        // The login fields are FloatLabel wrappers, so the EditText is fetched from inside each
        // one.
        return ((FloatLabel) form.findViewById(id)).getEditText();
    }
}
