package com.solvebex.youcheck.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.solvebex.youcheck.R;
import com.solvebex.youcheck.ui.fragment.ClubListFragment;
import com.solvebex.youcheck.ui.fragment.ForgotPasswordFragment;
import com.solvebex.youcheck.ui.fragment.SplashFragment;
import com.solvebex.youcheck.ui.fragment.StartFragment;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;

/**
 * Launcher. Shows the splash, which routes to the start screen or to MainActivity, and hosts the
 * screens reachable before signing in. It also opens the new-password form from a reset link.
 */
public class ChooseActivity extends AppCompatActivity implements FragmentUtilityInterface {
    /**
     * These ids are the positions switchFragment accepts.
     */
    public static final int START_FRAGMENT_ID = 1;
    public static final int FORGOT_PASSWORD_FRAGMENT_ID = 3;
    public static final int CLUB_LIST_FRAGMENT_ID = 4;
    /**
     * Value of the arg_choose_direct_start_fragment extra that skips the splash.
     */
    public static final int DIRECT_OPEN_START = 100;

    /**
     * MyProfileFragment sends this once the user is signed in, so this activity does not stay
     * beneath MainActivity.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_activity);

        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver,
                new IntentFilter(Constants.CLOSE_CHOOSE_ACTIVITY_INTENT_FILTER));

        getIntentInfo();
    }

    /**
     * A reset link carrying token, email and username opens the new-password form; the direct
     * start extra opens the start screen; anything else shows the splash.
     */
    private void getIntentInfo() {
        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_TOKEN) != null
                && data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_EMAIL) != null && data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_USERNAME) != null) {
            ForgotPasswordFragment forgotPasswordFragment = ForgotPasswordFragment.newInstance(true, true);
            forgotPasswordFragment.getArguments().putString(ForgotPasswordFragment.DEEPLINK_TOKEN_PARAM, data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_TOKEN));
            forgotPasswordFragment.getArguments().putString(ForgotPasswordFragment.DEEPLINK_EMAIL_PARAM, data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_EMAIL));
            forgotPasswordFragment.getArguments().putString(ForgotPasswordFragment.DEEPLINK_USERNAME_PARAM, data.getQueryParameter(Constants.DEEPLINK_QUERY_PARAM_USERNAME));
            switchRunningFragment(forgotPasswordFragment);
        }
        else if (getIntent().getIntExtra(Constants.ARG_CHOOSE_DIRECT_START_FRAGMENT, 0) == DIRECT_OPEN_START) {
            switchFragment(START_FRAGMENT_ID, null);
        }
        else {
            switchRunningFragment(SplashFragment.newInstance());
        }
    }

    /**
     * The tag and back stack name are both the class name, as in MainActivity.
     */
    public void switchRunningFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.choose_container, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();

        Log.e("Switched to fragment:", fragment.getClass().getName());
    }

    @Override
    public void switchFragment(int position, @Nullable Bundle args) {
        switch (position) {
            case START_FRAGMENT_ID:
                switchRunningFragment(StartFragment.newInstance());
                break;
            case FORGOT_PASSWORD_FRAGMENT_ID:
                switchRunningFragment(ForgotPasswordFragment.newInstance(false, true));
                break;
            case CLUB_LIST_FRAGMENT_ID: {
                ClubListFragment clubListFragment = ClubListFragment.newInstance();
                clubListFragment.setArguments(args);
                switchRunningFragment(clubListFragment);
                break;
            }
            default:
                break;
        }
    }

    /**
     * With one screen left, back leaves the app instead of showing an empty container.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void popFragmentFromBackstack(String backstackTag) {
        getSupportFragmentManager().popBackStack(backstackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void popThemAllAndStartFragment(int position, @Nullable Bundle args) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switchFragment(position, args);
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void backAndFinish() {
        finish();
    }

    /**
     * No screen hosted here signs in, shows terms or has a back icon of the activity's own.
     */
    @Override
    public void shouldShowTaC(boolean shouldShow, boolean shouldDoRequestToServer, boolean notifyAccepted) {
    }

    @Override
    public void doLogout(@Nullable Bundle args) {
    }

    @Override
    public void doLogoutIntoInfoScreen() {
    }

    @Override
    public void showBackNavigationIcon(boolean show) {
    }
}
