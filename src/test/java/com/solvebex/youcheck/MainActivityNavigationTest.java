package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.Gson;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.RegisterFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityNavigationTest extends AppTestBase {

    @Test
    public void intentExtrasPickTheFirstScreen() {
        // As the splash leaves things before it sends a direct start.
        signIn("missing");
        App.getInstance().setCurrentUser(new Gson().fromJson(server.user("missing"), UserModel.class));
        // The register choice is read before any direct start.
        Intent both = new Intent().putExtra("arg_choose_frag_to_start", "arg_start_register").putExtra("arg_direct_start", 103);
        waitForScreen(Robolectric.buildActivity(MainActivity.class, both).setup().get(), RegisterFragment.class);

        int[] codes = {101, 102, 100, 103};
        Class<?>[] screens = {CheckProviderFragment.class, FullProfileSetupFragment.class, MyProfileFragment.class, LoginFragment.class};
        for (int i = 0; i < codes.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("username", "missing");
            Intent intent = new Intent().putExtra("arg_direct_start", codes[i]).putExtra("arg_direct_fragment_bundle", bundle);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            @SuppressWarnings("unchecked")
            Fragment shown = waitForScreen(main, (Class<Fragment>) screens[i]);
            assertEquals(codes[i] + " hands on its bundle", "missing", shown.getArguments().getString("username"));
        }
    }

    @Test
    public void backWhileTermsShowLogsOutToStartScreen() {
        signIn("oldterms");
        MainActivity main = follow(launch(), MainActivity.class);
        waitForScreen(main, MyProfileFragment.class);
        // Setting the passcode unlocks the profile, which then asks for the newer terms.
        Dialog passcode = ShadowDialog.getLatestDialog();
        ((FloatLabel) passcode.findViewById(R.id.security_code_main_et)).getEditText().setText("1234");
        ((FloatLabel) passcode.findViewById(R.id.security_code_secondary_et)).getEditText().setText("1234");
        passcode.findViewById(R.id.security_code_btn).performClick();
        View terms = main.findViewById(R.id.terms_and_conditions_main_rl);
        waitUntil("the terms panel", () -> terms.getVisibility() == View.VISIBLE);

        main.onBackPressed();
        assertTrue(App.getInstance().getToken() == null || App.getInstance().getToken().isEmpty());
        assertTrue(main.isFinishing());
        ChooseActivity choose = follow(main, ChooseActivity.class);
        assertEquals(100, choose.getIntent().getIntExtra("arg_choose_direct_start_fragment", 0));
        assertTrue(visibleFragment(choose) instanceof StartFragment);
    }
}
