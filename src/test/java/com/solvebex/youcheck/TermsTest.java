/*
 * Robolectric test of a login by a user whose accepted terms are older than the latest:
 * MainActivity shows the terms panel with the latest text, keeps its accept button disabled until
 * the web view is scrolled, then records the accepted version on the server and routes to the
 * profile. It reaches the login form through the real start screen rather than a prepared intent.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.CustomWebView;

import org.junit.Test;

public class TermsTest extends AppTestBase {

    @Test
    public void outdatedTermsAreShownAcceptedAndThenRouted() {
        ChooseActivity choose = launch();
        // Opens the login form through the start screen's button, as a user would.
        waitForScreen(choose, StartFragment.class).getView().findViewById(R.id.start_login_btn).performClick();
        MainActivity main = follow(choose, MainActivity.class);
        View form = waitForScreen(main, LoginFragment.class).getView();
        ((FloatLabel) form.findViewById(R.id.login_username)).getEditText().setText("oldterms");
        ((FloatLabel) form.findViewById(R.id.login_password)).getEditText().setText("password1");
        form.findViewById(R.id.login_btn).performClick();

        View panel = main.findViewById(R.id.terms_and_conditions_main_rl);
        CustomWebView web = main.findViewById(R.id.tac_webview);
        View accept = main.findViewById(R.id.tac_btn);
        // Waits for both the panel to be shown and the HTML to be loaded into the web view.
        waitUntil("the latest terms", () -> panel.getVisibility() == View.VISIBLE
                && shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // whole, '#' included: loadData would cut the page at it
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("color:#25844B\">Terms and Conditions</h1><p>Version 2."));
        // Accept stays disabled until the terms have been scrolled.
        assertFalse(accept.isEnabled());

        // scrolling runs CustomWebView.onScrollChanged, which tells the activity the bottom is reached
        web.scrollTo(0, 10);
        assertTrue(accept.isEnabled());
        // Idles so updates posted by the scroll have run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        accept.performClick();

        waitForScreen(main, MyProfileFragment.class);
        // The panel is hidden once the terms are accepted.
        assertEquals(View.GONE, panel.getVisibility());
        // The user's record on the server now holds terms version 2, the version named in the
        // loaded page.
        assertEquals(2, server.user("oldterms").get("tos_version").getAsInt());
        assertEquals("oldterms", App.getInstance().getUserModel().getUsername());
    }
}
