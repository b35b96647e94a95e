/*
 * Tests registration through the form that MainActivity shows after the start screen's register
 * button. openRegister gets there, fill sets the four fields, and click idles the main looper
 * before each tap. acceptTerms waits for the terms panel, scrolls its web view to enable the
 * accept button, and taps it. The first test checks local field errors, then a registration that
 * reaches the check screen with the shown terms version, the FCM token and the device type stored
 * on the server. The second checks that the server's username and e-mail errors both appear on
 * their fields.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.RegisterFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.CustomWebView;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

    @Test
    public void checksFieldsThenRegistersWithTheShownTerms() {
        // The FCM token is saved before registering so that the request carries it.
        PreferencesManager.setFcmToken("fcm-new");
        MainActivity main = openRegister();
        View form = main.registerFragment.getView();

        fill(form, "", "alice@example.com", "short", "short");
        click(form, R.id.register_btn);
        idleFor(300);
        // An empty username gets the mandatory-field error, and "short" gets the too-short error.
        assertEquals(main.getString(R.string.err_mandatory_field), field(form, R.id.register_username).getError());
        assertEquals(main.getString(R.string.err_password_too_short), field(form, R.id.register_password).getError());
        // When the local checks fail, the terms panel is never shown.
        assertEquals(View.GONE, main.findViewById(R.id.terms_and_conditions_main_rl).getVisibility());

        // the format is checked when the e-mail field loses focus
        EditText email = field(form, R.id.register_email);
        email.setText("alice-at-example");
        email.requestFocus();
        // Moving focus to the password field takes it off the e-mail field, which runs the format
        // check.
        field(form, R.id.register_password).requestFocus();
        assertEquals(main.getString(R.string.err_no_email_address), email.getError());

        fill(form, "alice", "alice@example.com", "password9", "password9");
        click(form, R.id.register_btn);
        acceptTerms(main);

        waitForScreen(main, CheckProviderFragment.class);
        JsonObject alice = server.user("alice");
        // tos_version 2 matches the "Version 2." text that acceptTerms finds in the shown terms.
        assertEquals(2, alice.get("tos_version").getAsInt());
        assertEquals("fcm-new", alice.get("fcm_token").getAsString());
        assertEquals("android", alice.get("device_type").getAsString());
        assertFalse(App.getInstance().getToken().isEmpty());
        // The terms panel is hidden again after acceptance.
        assertEquals(View.GONE, main.findViewById(R.id.terms_and_conditions_main_rl).getVisibility());
    }

    @Test
    public void serverFieldErrorsShowOnBothFields() {
        MainActivity main = openRegister();
        View form = main.registerFragment.getView();
        // "verified" already exists on the server, so both the username and the e-mail clash.
        fill(form, "verified", "verified@example.com", "password9", "password9");
        click(form, R.id.register_btn);
        acceptTerms(main);

        EditText username = field(form, R.id.register_username);
        EditText email = field(form, R.id.register_email);
        waitUntil("the server's field errors", () -> username.getError() != null && email.getError() != null);
        assertEquals("A user with that username already exists.", username.getError().toString());
        assertEquals("A user with that email address already exists.", email.getError().toString());
        // After the refusal the button is enabled again and no session token is set.
        assertTrue(form.findViewById(R.id.register_btn).isEnabled());
        assertEquals("", App.getInstance().getToken());
    }

    /** Launch → start screen → register link → MainActivity on the register form. */
    private static MainActivity openRegister() {
        ChooseActivity choose = launch();
        StartFragment start = waitForScreen(choose, StartFragment.class);
        start.getView().findViewById(R.id.start_register_btn).performClick();
        MainActivity main = follow(choose, MainActivity.class);
        waitForScreen(main, RegisterFragment.class);
        return main;
    }

    /** Waits for the terms panel, scrolls its web view to the bottom and accepts. */
    private static void acceptTerms(MainActivity main) {
        View panel = main.findViewById(R.id.terms_and_conditions_main_rl);
        CustomWebView web = main.findViewById(R.id.tac_webview);
        View accept = main.findViewById(R.id.tac_btn);
        // A set mOnBottomReachedListener means the web view is ready to report reaching its
        // bottom.
        waitUntil("the terms", () -> panel.getVisibility() == View.VISIBLE && web.mOnBottomReachedListener != null);
        // The terms must be loaded as data and must contain the version text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Version 2."));
        assertFalse(accept.isEnabled());
        // A scroll to y=10 is enough to enable the accept button, which the next assertion checks.
        web.scrollTo(0, 10);
        assertTrue(accept.isEnabled());
        accept.performClick();
    }

    private static void fill(View form, String username, String email, String password, String confirm) {
        field(form, R.id.register_username).setText(username);
        field(form, R.id.register_email).setText(email);
        field(form, R.id.register_password).setText(password);
        field(form, R.id.register_password_conf).setText(confirm);
    }

    private static EditText field(View form, int floatLabelId) {
        return ((FloatLabel) form.findViewById(floatLabelId)).getEditText();
    }

    private static void click(View form, int id) {
        // Idles before the tap, so any pending work on the form has run first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        form.findViewById(id).performClick();
    }
}
