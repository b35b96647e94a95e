/*
 * Tests the forgotten-password flow. A reset e-mail can be requested from the start screen, or
 * from the login screen that MainActivity opens for a duplicated username; the e-mailed link then
 * opens a form that sets the new password on the server and signs in. The server object's
 * lastResetLink holds the most recently mailed link. click idles the main looper after each tap,
 * so posted UI work runs before the assertions. waitForSent waits for the confirmation text and
 * returns the time it appeared, which the tests use to check how long the automatic return waits.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.ForgotPasswordFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PasswordResetTest extends AppTestBase {

    /**
     * Confirmation text expected after a successful request, compared exactly.
     */
    private static final String SENT = "We have sent you an email with a link to reset your password.";

    @Test
    public void resetRequestFromStartScreen() {
        ChooseActivity choose = launch();
        click(waitForScreen(choose, StartFragment.class), R.id.start_forgot_password);
        ForgotPasswordFragment forgot = waitForScreen(choose, ForgotPasswordFragment.class);
        EditText email = field(forgot, R.id.forg_pass_submit_email_et);

        email.setText("not-an-email");
        click(forgot, R.id.forg_pass_submit_btn);
        // String.valueOf turns a null error into "null", so a missing error fails the comparison
        // instead of throwing.
        assertEquals("Please enter a valid email address", String.valueOf(email.getError()));
        // A sent request would have disabled the button.
        assertTrue(forgot.getView().findViewById(R.id.forg_pass_submit_btn).isEnabled());

        email.setText("nobody@example.com");
        click(forgot, R.id.forg_pass_submit_btn);
        // An address the server does not know gets the server's error detail on the field, and no
        // link is recorded.
        waitUntil("the server's detail", () -> "There is no account with this e-mail address.".equals(String.valueOf(email.getError())));
        assertNull(server.lastResetLink());

        email.setText("verified@example.com");
        click(forgot, R.id.forg_pass_submit_btn);
        long sentAt = waitForSent(forgot);
        // The link carries the username of the account that owns the address.
        assertTrue(server.lastResetLink().contains("username=verified"));
        waitForScreen(choose, StartFragment.class);
        // The automatic return to the start screen comes more than 1.5 s after the sent text
        // appeared.
        assertTrue(System.currentTimeMillis() - sentAt > 1500);
    }

    @Test
    public void resetRequestFromDuplicateLoginScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("duplicated_username", "verified");
        // Direct start 103, with a bundle naming the duplicated username, is expected to show
        // LoginFragment in MainActivity.
        Intent intent = new Intent().putExtra("arg_direct_start", 103).putExtra("arg_direct_fragment_bundle", bundle);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(waitForScreen(main, LoginFragment.class), R.id.login_forgot_password_tv);

        ForgotPasswordFragment forgot = waitForScreen(main, ForgotPasswordFragment.class);
        field(forgot, R.id.forg_pass_submit_email_et).setText("verified@example.com");
        click(forgot, R.id.forg_pass_submit_btn);
        waitForSent(forgot);
        // Auto-back goes through the host, here MainActivity (it once cast to ChooseActivity).
        waitForScreen(main, LoginFragment.class);
        // MainActivity must still be running after the automatic back step.
        assertFalse(main.isFinishing());
    }

    @Test
    public void resetLinkSetsNewPasswordAndSignsIn() {
        requestResetFor("verified@example.com");

        // As the manifest's link filter would open it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.lastResetLink()));
        // Built from the link, ChooseActivity shows ForgotPasswordFragment in its complete mode:
        // the complete layout visible and the submit layout gone.
        ChooseActivity opened = Robolectric.buildActivity(ChooseActivity.class, link).setup().get();
        ForgotPasswordFragment form = waitForScreen(opened, ForgotPasswordFragment.class);
        assertEquals(View.VISIBLE, form.getView().findViewById(R.id.forg_pass_complete_ll).getVisibility());
        assertEquals(View.GONE, form.getView().findViewById(R.id.forg_pass_submit_ll).getVisibility());
        EditText pass = field(form, R.id.forg_pass_complete_pass1_et);
        EditText confirm = field(form, R.id.forg_pass_complete_pass2_et);

        pass.setText("newsecret1");
        confirm.setText("newsecret2");
        click(form, R.id.forg_pass_complete_btn);
        // Mismatched entries put the error on the confirm field, not on the first one.
        assertEquals("The passwords do not match", String.valueOf(confirm.getError()));

        pass.setText("short");
        confirm.setText("short");
        click(form, R.id.forg_pass_complete_btn);
        assertEquals("The password must be at least 8 characters long", String.valueOf(pass.getError()));
        // Both rejected attempts leave the server's password at its initial "password1".
        assertEquals("password1", server.user("verified").get("password").getAsString());

        pass.setText("newsecret1");
        confirm.setText("newsecret1");
        click(form, R.id.forg_pass_complete_btn);
        // The server's copy changes some time after the tap, so it is polled.
        waitUntil("the new password", () -> "newsecret1".equals(server.user("verified").get("password").getAsString()));
        waitUntil("the reset text", () -> form.getView().findViewById(R.id.forg_pass_pass_reseted_tv).getVisibility() == View.VISIBLE);
        long resetAt = System.currentTimeMillis();

        // follow waits for ChooseActivity to start MainActivity and builds that activity.
        MainActivity main = follow(opened, MainActivity.class);
        assertTrue("auto-login waits 2 s", System.currentTimeMillis() - resetAt > 1500);
        // The sign-in opens MainActivity directly on the profile screen.
        assertEquals(MainActivity.DIRECT_OPEN_MY_PROFILE, main.getIntent().getIntExtra("arg_direct_start", 0));
        waitForScreen(main, MyProfileFragment.class);
        assertTrue(opened.isFinishing());
    }

    /** The password reset request; here only its e-mailed link is needed. */
    private static void requestResetFor(String email) {
        // Posts {"email": ...} straight to the reset-token endpoint with OkHttp, bypassing the UI.
        // The address is put into the JSON as it is, so it must not contain quotes or backslashes.
        Request request = new Request.Builder().url(server.baseUrl() + "account/pwdreset_get_token/")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"email\":\"" + email + "\"}")).build();
        // try-with-resources closes the response; the IOException is rethrown unchecked so callers
        // need no throws clause.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static long waitForSent(ForgotPasswordFragment forgot) {
        View sent = forgot.getView().findViewById(R.id.forg_pass_email_sent_tv);
        waitUntil("the sent text", () -> sent.getVisibility() == View.VISIBLE);
        assertEquals(SENT, ((android.widget.TextView) sent).getText().toString());
        // The time is taken once the text is visible; callers measure the automatic return from
        // it.
        return System.currentTimeMillis();
    }

    private static EditText field(Fragment screen, int id) {
        return ((FloatLabel) screen.getView().findViewById(id)).getEditText();
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        // Runs the work that the tap posts before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
