/*
 * Robolectric tests of ChooseActivity's start screen: the login and register links start
 * MainActivity with the screen to open, while forgot password and the club list swap a fragment in
 * inside ChooseActivity, and going back returns to StartFragment. The second test starts
 * ChooseActivity with a direct-start extra so no splash is added, then checks that the close
 * broadcast finishes it. click performs a view click and idles the main looper so posted fragment
 * transactions and starts have run before the next check.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.ClubListFragment;
import com.solvebex.youcheck.ui.fragment.ForgotPasswordFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.RegisterFragment;
import com.solvebex.youcheck.ui.fragment.SplashFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartScreenTest extends AppTestBase {

    @Test
    public void startScreenLinksOpenTheirScreensAndBackReturns() {
        ChooseActivity choose = launch();
        StartFragment start = waitForScreen(choose, StartFragment.class);

        // The login and register links leave ChooseActivity on StartFragment, so the same fragment
        // is clicked again below.
        click(start, R.id.start_login_btn);
        MainActivity login = follow(choose, MainActivity.class);
        // The extra names the screen MainActivity is to open; register uses arg_start_register
        // below.
        assertEquals("arg_start_login", login.getIntent().getStringExtra("arg_choose_frag_to_start"));
        waitForScreen(login, LoginFragment.class);

        click(start, R.id.start_register_btn);
        MainActivity register = follow(choose, MainActivity.class);
        assertEquals("arg_start_register", register.getIntent().getStringExtra("arg_choose_frag_to_start"));
        waitForScreen(register, RegisterFragment.class);

        click(start, R.id.start_forgot_password);
        ForgotPasswordFragment forgot = waitForScreen(choose, ForgotPasswordFragment.class);
        // The submit row is visible, so the form starts out ready to send.
        assertEquals(View.VISIBLE, forgot.getView().findViewById(R.id.forg_pass_submit_ll).getVisibility());
        choose.onBackPressed();
        // Looked up again after going back, so later clicks go to whichever StartFragment is shown
        // now.
        start = waitForScreen(choose, StartFragment.class);

        click(start, R.id.start_club_list);
        ClubListFragment clubs = waitForScreen(choose, ClubListFragment.class);
        assertEquals(View.VISIBLE, clubs.getView().findViewById(R.id.club_list_logo_iv).getVisibility());
        // The header's back arrow is the screen's own way back.
        click(clubs, R.id.club_list_back_iv);
        waitForScreen(choose, StartFragment.class);
        // Going back from the club list must not finish the activity.
        assertFalse(choose.isFinishing());
    }

    @Test
    public void directStartSkipsSplashAndCloseBroadcastFinishes() {
        // With this extra ChooseActivity shows StartFragment at once, as the checks below require.
        Intent intent = new Intent().putExtra("arg_choose_direct_start_fragment", 100);
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, intent).setup().get();
        assertTrue(visibleFragment(choose) instanceof StartFragment);
        // No splash fragment is registered under its class-name tag.
        assertTrue(choose.getSupportFragmentManager().findFragmentByTag(SplashFragment.class.getName()) == null);

        // MyProfileFragment sends this once signed in.
        LocalBroadcastManager.getInstance(choose).sendBroadcast(new Intent("close_choose_activity_intent_filter"));
        // LocalBroadcastManager delivers through a handler on the main looper, so the looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(choose.isFinishing());
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
