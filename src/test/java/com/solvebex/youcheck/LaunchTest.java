/*
 * Checks where the launch screen leads. With no stored token it shows the start screen; with a
 * verified user's token it opens MainActivity on My Profile with that user loaded.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;

import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void withoutTokenTheSplashLeadsToTheStartScreen() {
        ChooseActivity choose = launch();
        waitForScreen(choose, StartFragment.class);
    }

    @Test
    public void aVerifiedUsersTokenOpensMyProfile() {
        signIn("verified");
        ChooseActivity choose = launch();
        MainActivity main = follow(choose, MainActivity.class);
        // The splash selects My Profile through the direct-start extra.
        assertEquals(MainActivity.DIRECT_OPEN_MY_PROFILE, main.getIntent().getIntExtra("arg_direct_start", 0));
        waitForScreen(main, MyProfileFragment.class);
        assertEquals("verified", App.getInstance().getUserModel().getUsername());
    }
}
