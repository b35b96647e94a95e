/*
 * Hosts the app's screens as fragments in one container and lays a terms-and-conditions panel over
 * them; the panel's accept button stays disabled until the text has been scrolled to the end. A
 * screen is requested by numeric id through switchFragment, which reuses one cached instance per
 * id and passes it to switchRunningFragment; that method records it as currentFragment and pushes
 * a back-stack entry named after its class. Connectivity is tracked two ways: a system receiver
 * registered between onStart and onStop, and a check in onResume. Both store the offline flag on
 * App and rebroadcast it locally. Logout clears the stored credentials and rebuilds the stack
 * around the login screen, and results from the Ixsafen capture SDK are reported to the server and
 * shown on the check-provider screen.
 */
package com.solvebex.youcheck.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.GetLatestTaCErrorModel;
import com.solvebex.youcheck.request.interactors.AgreeTaCInteractor;
import com.solvebex.youcheck.request.interactors.GetLatestTaCInteractor;
import com.solvebex.youcheck.request.interactors.ScanCompleteInteractor;
import com.solvebex.youcheck.request.listeners.AgreeTaCListener;
import com.solvebex.youcheck.request.listeners.GetLatestTaCListener;
import com.solvebex.youcheck.request.models.TermsAndConditionsResponseModel;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.fragment.CheckProviderFragment;
import com.solvebex.youcheck.ui.fragment.ClubListFragment;
import com.solvebex.youcheck.ui.fragment.ForgotPasswordFragment;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.fragment.HistoryFragment;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyFullProfileFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.ui.fragment.RegisterFragment;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.CustomWebView;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.ixsafen.android.sdk.capture.ExitCode;
import com.ixsafen.android.sdk.capture.Ixsafen;
import com.ixsafen.android.sdk.capture.errors.IxsafenException;
import com.ixsafen.android.sdk.capture.upload.Captures;
import com.ixsafen.api.client.data.Applicant;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class MainActivity extends AppCompatActivity implements FragmentUtilityInterface,
        GetLatestTaCListener, CustomWebView.OnBottomReachedListener, AgreeTaCListener {
    /**
     * Ids 1 to 9 select a screen in switchFragment. The ids from 100 are read only from the
     * "arg_direct_start" extra in getIntentInfo, where each one maps to one of those screen ids.
     */
    public static final int LOGIN_FRAGMENT_ID = 1;
    public static final int REGISTER_FRAGMENT_ID = 2;
    public static final int CHECK_PROVIDER_FRAGMENT_ID = 3;
    public static final int FULL_PROFILE_SETUP_ID = 4;
    public static final int MY_PROFILE_ID = 5;
    public static final int MY_FULL_PROFILE_ID = 6;
    public static final int FORGOT_PASSWORD_FRAGMENT = 7;
    public static final int CLUB_LIST_FRAGMENT = 8;
    public static final int HISTORY_FRAGMENT = 9;
    public static final int DIRECT_OPEN_MY_PROFILE = 100;
    public static final int DIRECT_OPEN_CHECK_PROVIDER = 101;
    public static final int DIRECT_OPEN_FULL_SETUP_PROFILE = 102;
    public static final int DIRECT_OPEN_LOGIN = 103;

    @BindView(R.id.main_container) FrameLayout containerFl;
    @BindView(R.id.main_rl) RelativeLayout mainRl;
    @BindView(R.id.main_back_iv) ImageView back;

    /**
     * The on-screen back arrow takes the same path as the hardware back key, including the
     * terms-panel and exit handling in onBackPressed.
     */
    @OnClick(R.id.main_back_iv) void onClickBack() {
        onBackPressed();
    }

    /**
     * Last connectivity state written by the network receiver or by the onResume check.
     */
    private boolean isConnectedToInternet = false;
    private ConnectivityManager cm;
    private GetLatestTaCInteractor getLatestTaCInteractor;
    /**
     * Sent as "tos_version" when the terms are accepted. It starts at 1 and is replaced by the
     * version of the text loaded in onFinishedGetLatestTaC.
     */
    private int tacVersion = 1;

    @BindView(R.id.terms_and_conditions_main_rl) RelativeLayout termsAndConditionsMainRl;
    @BindView(R.id.tac_webview) CustomWebView tacWebView;
    @BindView(R.id.tac_btn) Button tacAcceptBtn;
    /**
     * Accepting either goes to the server, whose success callback onFinishedAgreeTaC then hides
     * the panel, or, when the panel was opened with shouldDoRequestToServer false, hides it at
     * once and broadcasts the acceptance locally.
     */
    @OnClick(R.id.tac_btn) void onClick() {
        if (shouldDoRequestToServerToAgreeTaC) {
            HashMap<String, Integer> params = new HashMap<>();
            params.put("tos_version", tacVersion);
            agreeTaCInteractor.agreeTaC(this, params, this);
        }
        else {
            shouldShowTaC(false, true, true);
        }
    }
    /**
     * Overwritten on every shouldShowTaC call. Only the accept button reads it, to pick between
     * the server path and the local path.
     */
    private boolean shouldDoRequestToServerToAgreeTaC = true;
    /**
     * Mirrors whether the panel is visible. onBackPressed checks it so that back closes the panel
     * and leaves the activity rather than just popping a screen.
     */
    private boolean tacIsShowing = false;
    private AgreeTaCInteractor agreeTaCInteractor = new AgreeTaCInteractor();
    private ScanCompleteInteractor scanCompleteInteractor = new ScanCompleteInteractor();

    @Override
    protected void onStart() {
        super.onStart();
        // Unregistered in onStop, so connectivity changes are heard only while the activity is
        // started.
        registerReceiver(networkStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting screen is chosen from the launch intent before initializeThings runs. The
        // fragment transaction commits asynchronously, so the terms interactor already exists by
        // the time the new fragment is attached.
        setContentView(R.layout.main_activity);
        // Binds the annotated views and click handlers. It must follow setContentView, which
        // creates those views.
        ButterKnife.bind(this);

        getIntentInfo();

        initializeThings();
    }

    /**
     * Sent only inside the process. The second extra lets listeners tell a resume-time check
     * (true) from a live change reported by the system receiver (false).
     */
    private void sendUpdateNetworkStatusSignal(boolean isConnectedToInternet, boolean fromResumeToApp) {
        Intent i = new Intent("update_network_status_intent_filter");
        i.putExtra("network_status_param", isConnectedToInternet);
        i.putExtra("network_changed_signal_from_resume_to_app", fromResumeToApp);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    /**
     * The string extra "arg_choose_frag_to_start" is checked first; "arg_start_register" and
     * "arg_start_login" open those screens with no arguments. Otherwise the int extra
     * "arg_direct_start" picks the screen, and it defaults to 0, which matches no case. If nothing
     * matches, no fragment is added and the container stays empty.
     */
    private void getIntentInfo() {
        if (getIntent() != null) {
            if (getIntent().getStringExtra("arg_choose_frag_to_start") != null &&
                    getIntent().getStringExtra("arg_choose_frag_to_start")
                            .equals("arg_start_register")) {
                switchFragment(REGISTER_FRAGMENT_ID, null);
            }
            else if (getIntent().getStringExtra("arg_choose_frag_to_start") != null &&
                    getIntent().getStringExtra("arg_choose_frag_to_start")
                            .equals("arg_start_login")) {
                switchFragment(LOGIN_FRAGMENT_ID, null);
            }
            else if (getIntent().getIntExtra("arg_direct_start", 0) == DIRECT_OPEN_CHECK_PROVIDER) {
                switchFragment(CHECK_PROVIDER_FRAGMENT_ID, getIntent().getBundleExtra("arg_direct_fragment_bundle"));
            }
            else if (getIntent().getIntExtra("arg_direct_start", 0) == DIRECT_OPEN_FULL_SETUP_PROFILE) {
                switchFragment(FULL_PROFILE_SETUP_ID, getIntent().getBundleExtra("arg_direct_fragment_bundle"));
            }
            else if (getIntent().getIntExtra("arg_direct_start", 0) == DIRECT_OPEN_MY_PROFILE) {
                switchFragment(MY_PROFILE_ID, getIntent().getBundleExtra("arg_direct_fragment_bundle"));
            }
            else if(getIntent().getIntExtra("arg_direct_start", 0) == DIRECT_OPEN_LOGIN) {
                switchFragment(LOGIN_FRAGMENT_ID, getIntent().getBundleExtra("arg_direct_fragment_bundle"));
            }
        }
    }

    /**
     * Creates the interactor that prepareTaCView uses; the terms panel cannot be prepared before
     * this has run.
     */
    private void initializeThings() {
        getLatestTaCInteractor = new GetLatestTaCInteractor();
    }

    /**
     * One cached instance per screen. switchFragment creates each one on first use, and
     * popThemAllAndStartFragment nulls all of them except the forgot-password one, so later
     * switches build fresh instances.
     */
    public LoginFragment loginFragment;
    public CheckProviderFragment checkProviderFragment;
    public RegisterFragment registerFragment;
    public FullProfileSetupFragment fullProfileSetupFragment;
    public MyProfileFragment myProfileFragment;
    public MyFullProfileFragment myFullProfileFragment;
    public ForgotPasswordFragment forgotPasswordFragment;
    public ClubListFragment clubListFragment;
    public HistoryFragment historyFragment;

    public UserModel userModel;
    /**
     * Updated on every switch and in onBackPressed; the back handling branches on its type.
     */
    private Fragment currentFragment;

    /**
     * Replaces the container content and pushes a back-stack entry named by the fragment's class
     * name. popFragmentFromBackstack and the tag lookup in onActivityResult both rely on that
     * name. commitAllowingStateLoss lets the switch go through after state was saved, where commit
     * would throw, but the change may then be missing after a restore.
     */
    public void switchRunningFragment(Fragment fragment) {
        try {
            currentFragment = fragment;
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_container, fragment, fragment.getClass().getName())
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();

            Log.e("Switched to fragment:", fragment.getClass().getName());
        }
        catch (IllegalStateException e) {
            Log.e("MainActivity", "Try-Catch switch" + e);
            e.printStackTrace();
        }
    }

    /**
     * Starts loading the latest terms and disables accept until onBottomReached re-enables it; the
     * gray background marks the disabled state.
     */
    private void prepareTaCView() {
        getLatestTaCInteractor.getLatestTaC(this, this);
        tacAcceptBtn.setEnabled(false);
        tacAcceptBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_gray));
    }

    /**
     * Each connectivity change while started writes the offline flag on App and rebroadcasts it
     * locally with fromResumeToApp=false.
     */
    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // cm is created lazily, either here or in onResume, whichever runs first.
            if (cm == null) {
                cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            }
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // No active network counts as offline, and a network that is still connecting counts
            // as connected.
            isConnectedToInternet = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnectedToInternet) {
                App.getInstance().setIsOfflineMode(false);
                sendUpdateNetworkStatusSignal(true, false);
            } else {
                App.getInstance().setIsOfflineMode(true);
                sendUpdateNetworkStatusSignal(false, false);
            }
        }
    };

    /**
     * Clears the in-memory and stored token, the security code and the current user. It then
     * rebuilds the stack with the login screen, passing args to it.
     */
    public void logout(@Nullable Bundle args) {
        Log.e("MainActivity", "logout");
        App.getInstance().setToken("");
        PreferencesManager.setSecurityCode("");
        App.getInstance().removeToken();
        App.getInstance().setCurrentUser(null);

        popThemAllAndStartFragment(LOGIN_FRAGMENT_ID, args);
    }


    /**
     * Any local broadcast on logout_broadcast_intent_filter while resumed logs out with no
     * arguments.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logout(null);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while resumed, so a logout broadcast sent while the activity is paused
        // is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver,
                new IntentFilter("logout_broadcast_intent_filter"));

        // check network status
        if (cm == null) {
            cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // Only a change of state is acted on: the signal goes out with fromResumeToApp=true only
        // when App's flag disagrees with the network. Example: App is marked offline and a network
        // is now active, so (true, true) is sent and the flag is cleared. If App is marked online
        // and a network is active, nothing is sent.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
            if (App.getInstance().getIsOfflineMode()) {
                sendUpdateNetworkStatusSignal(true, true);
                App.getInstance().setIsOfflineMode(false);
                isConnectedToInternet = true;
            }
        }
        else {
            if (!App.getInstance().getIsOfflineMode()) {
                App.getInstance().setIsOfflineMode(true);
                isConnectedToInternet = false;
                sendUpdateNetworkStatusSignal(false, true);
            }
        }
    }

    /**
     * Each receiver is removed where it was added, so a stop and start, or a pause and resume,
     * leaves one registration. A network change while stopped is caught by onResume's check.
     */
    @Override
    protected void onPause() {
        // Removed before super.onPause, mirroring registration after super.onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(networkStatusReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // A count of 1 means the last screen is showing; popping it would leave the container
        // empty, so every path in this branch finishes the activity. On the login screen, a
        // duplicate login screen returns to ChooseActivity's start screen. On any other screen, an
        // open panel with a token set logs out and returns to ChooseActivity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            if (currentFragment instanceof LoginFragment) {
                if (tacIsShowing) {
                    // Hides the panel without the accept broadcast. It also resets the accept
                    // button to the server path.
                    shouldShowTaC(false, true, false);
                    if (App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty()) {
                        doLogout(null);
                    }
                    finish();
                }
                else {
                    if (((LoginFragment) currentFragment).isDuplicateLoginScreen) {
                        Intent intent = new Intent(MainActivity.this, ChooseActivity.class);
                        intent.putExtra("arg_choose_direct_start_fragment", ChooseActivity.DIRECT_OPEN_START);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        finish();
                    }
                }
            }
            else {
                if (tacIsShowing) {
                    shouldShowTaC(false, true, false);
                    if (App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty()) {
                        doLogout(null);

                        Intent intent = new Intent(MainActivity.this, ChooseActivity.class);
                        intent.putExtra("arg_choose_direct_start_fragment", ChooseActivity.DIRECT_OPEN_START);
                        startActivity(intent);
                        finish();
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }
            }
        }
        else if (tacIsShowing) {
            shouldShowTaC(false, true, false);
            if (App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty()) {
                doLogout(null);

                Intent intent = new Intent(MainActivity.this, ChooseActivity.class);
                intent.putExtra("arg_choose_direct_start_fragment", ChooseActivity.DIRECT_OPEN_START);
                startActivity(intent);
                finish();
            }
            else {
                finish();
            }
        }
        else {
            // if we are on My Profile
            if (currentFragment instanceof MyProfileFragment) {
                // exit the app
                finish();
            }
            // if we are on Full Profile Setup
            else if(currentFragment instanceof FullProfileSetupFragment) {
                // exit the app
                finish();
            }
            // if we are on Check Provider
            else if (currentFragment instanceof CheckProviderFragment) {
                // exit the app
                finish();
            }
            // if we are on My Full Profile
            else if(currentFragment instanceof MyFullProfileFragment) {
                // return to my profile
                currentFragment = myProfileFragment;
                // The pop below returns to the profile screen, so currentFragment is set to match
                // it in advance, together with the unlocked flag on App.
                App.getInstance().setIsAppUnlocked(true);
            }
        }

        // Runs after every branch, including those that called finish. For screens not named
        // above, such as the club list or history, this pop is the only back action.
        super.onBackPressed();
    }

    @Override
    public void switchFragment(int position, @Nullable Bundle args) {
        // Each case creates the instance on first use and sets arguments only when non-null, so a
        // null call keeps arguments from an earlier call, then switches to it.
        switch (position) {
            case LOGIN_FRAGMENT_ID: {
                if (loginFragment == null) {
                    loginFragment = LoginFragment.newInstance();
                }
                if (args != null) {
                    loginFragment.setArguments(args);
                }
                Log.e("MainActivity", "SwitchToLogin");
                switchRunningFragment(loginFragment);
                break;
            }
            case REGISTER_FRAGMENT_ID: {
                if (registerFragment == null) {
                    registerFragment = RegisterFragment.newInstance();
                }
                if (args != null) {
                    registerFragment.setArguments(args);
                }
                switchRunningFragment(registerFragment);
                break;

            }
            case CHECK_PROVIDER_FRAGMENT_ID: {
                if (checkProviderFragment == null) {
                    checkProviderFragment = CheckProviderFragment.newInstance();
                }
                if (args != null) {
                    checkProviderFragment.setArguments(args);
                }
                switchRunningFragment(checkProviderFragment);
                break;
            }
            case MY_PROFILE_ID: {
                if (myProfileFragment == null) {
                    myProfileFragment = MyProfileFragment.newInstance();
                }
                if (args != null) {
                    myProfileFragment.setArguments(args);
                }
                switchRunningFragment(myProfileFragment);
                break;
            }

            case FULL_PROFILE_SETUP_ID: {
                if (fullProfileSetupFragment == null) {
                    fullProfileSetupFragment = FullProfileSetupFragment.newInstance();
                }
                if (args != null) {
                    fullProfileSetupFragment.setArguments(args);
                }
                switchRunningFragment(fullProfileSetupFragment);
                break;
            }
            case MY_FULL_PROFILE_ID: {
                if (myFullProfileFragment == null) {
                    myFullProfileFragment = MyFullProfileFragment.newInstance();
                }
                if (args != null) {
                    myFullProfileFragment.setArguments(args);
                }
                switchRunningFragment(myFullProfileFragment);
                break;
            }
            // The forgot-password screen is always rebuilt: an earlier instance's entry, and every
            // entry above it, is popped first, leaving only one such entry in the stack.
            case FORGOT_PASSWORD_FRAGMENT: {
                if (forgotPasswordFragment == null) {
                    forgotPasswordFragment = ForgotPasswordFragment.newInstance(true, false);
                }
                else {
                    popFragmentFromBackstack(ForgotPasswordFragment.class.getName());
                    forgotPasswordFragment = ForgotPasswordFragment.newInstance(true, false);
                }
                // Present arguments are marked "coming_from_deeplink". Unlike the other cases,
                // setArguments runs even with null.
                if (args != null) {
                    args.putBoolean("coming_from_deeplink", true);
                }
                forgotPasswordFragment.setArguments(args);
                switchRunningFragment(forgotPasswordFragment);
                break;
            }
            case CLUB_LIST_FRAGMENT: {
                if (clubListFragment == null) {
                    clubListFragment = ClubListFragment.newInstance();
                }
                if (args != null) {
                    clubListFragment.setArguments(args);
                }
                switchRunningFragment(clubListFragment);
                break;
            }
            case HISTORY_FRAGMENT: {
                if (historyFragment == null) {
                    historyFragment = HistoryFragment.newInstance();
                }
                if (args != null) {
                    historyFragment.setArguments(args);
                }
                switchRunningFragment(historyFragment);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void backAndFinish() {
        finish();
    }

    @Override
    public void popFragmentFromBackstack(String backstackTag) {
        // Pops back to and including the entry with this name; if no entry has it, nothing is
        // popped. The pop is queued rather than run immediately.
        getSupportFragmentManager().popBackStack(backstackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops back through the entry named after each fragment the manager holds, then clears the
     * cached instances and starts the requested screen. The pops and the new transaction run in
     * queue order, so the new screen lands on an emptied stack.
     */
    @Override
    public void popThemAllAndStartFragment(int position, @Nullable Bundle args) {
        // Null slots in the list from getFragments are gathered here and removed after the loop.
        // Removing them inside a for-each over the same list would throw
        // ConcurrentModificationException.
        ArrayList<Fragment> removeFragmentsFromFragmentManagerList = new ArrayList<>();
        for(Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null) {
                popFragmentFromBackstack(f.getClass().getName());
            }
            else {
                removeFragmentsFromFragmentManagerList.add(f);
            }
        }
        for(Fragment f : removeFragmentsFromFragmentManagerList) {
            getSupportFragmentManager().getFragments().remove(f);
        }
        if (loginFragment != null) {
            loginFragment = null;
        }
        if (checkProviderFragment != null) {
            checkProviderFragment = null;
        }
        if (registerFragment != null) {
            registerFragment = null;
        }
        if (fullProfileSetupFragment != null) {
            fullProfileSetupFragment = null;
        }
        if (myProfileFragment != null) {
            myProfileFragment = null;
        }
        if (myFullProfileFragment != null) {
            myFullProfileFragment = null;
        }
        if (clubListFragment != null) {
            clubListFragment = null;
        }
        if (historyFragment != null) {
            historyFragment = null;
        }
        // Example: logout passes LOGIN_FRAGMENT_ID, so the login screen ends up as the only entry.
        // A back press there then hits the count-of-1 branch and finishes.
        switchFragment(position, args);
    }

    @Override
    public void doLogout(@Nullable Bundle args) {
        logout(args);
    }

    /**
     * Clears the same credentials as logout, but hands over to ChooseActivity's start screen
     * instead of rebuilding the stack in this activity.
     */
    @Override
    public void doLogoutIntoInfoScreen() {
        Log.e("MainActivity", "logout");
        App.getInstance().setToken("");
        PreferencesManager.setSecurityCode("");
        App.getInstance().removeToken();
        App.getInstance().setCurrentUser(null);

        Intent intent = new Intent(MainActivity.this, ChooseActivity.class);
        intent.putExtra("arg_choose_direct_start_fragment", ChooseActivity.DIRECT_OPEN_START);
        startActivity(intent);
        finish();
    }

    /**
     * Showing reloads the terms each time and disables accept again. Hiding sends a local accept
     * broadcast with no extras only when notifyAccepted is true, and shouldDoRequestToServer is
     * stored in both cases.
     */
    @Override
    public void shouldShowTaC(boolean shouldShow, boolean shouldDoRequestToServer, boolean notifyAccepted) {
        shouldDoRequestToServerToAgreeTaC = shouldDoRequestToServer;
        tacIsShowing = shouldShow;
        if (shouldShow) {
            prepareTaCView();
            termsAndConditionsMainRl.setVisibility(View.VISIBLE);
        }
        else {
            termsAndConditionsMainRl.setVisibility(View.GONE);
            if (notifyAccepted) {
                Intent intent = new Intent("terms_and_conditions_accept_intent_filter");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void showBackNavigationIcon(boolean show) {
        // GONE rather than INVISIBLE, so the hidden arrow takes no layout space.
        if (show) {
            back.setVisibility(View.VISIBLE);
        }
        else {
            back.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailureGetLatestTaC() {

    }

    @Override
    public void onErrorGetLatestTaC(GetLatestTaCErrorModel error) {

    }

    @Override
    public void onFinishedGetLatestTaC(TermsAndConditionsResponseModel response) {
        // The version is stored from the same response as the displayed text, so an accept sends
        // the version that was loaded last.
        tacVersion = response.getVersion();
        // loadData would read '#' and '%' in the HTML as URL syntax and cut or garble the text.
        tacWebView.loadDataWithBaseURL(null, response.getContent(), "text/html", "UTF-8", null);
        // After each finished load the view scrolls back to the top.
        tacWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.scrollTo(0,0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, request.getUrl()));
                return true;
            }
        });
        // Accept becomes enabled only when this listener's onBottomReached fires.
        tacWebView.setOnBottomReachedListener(this, 300);
    }

    @Override
    public void onBottomReached(View view) {
        tacAcceptBtn.setEnabled(true);
        // Green marks the enabled state, the counterpart of the gray set in prepareTaCView.
        tacAcceptBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_green));
    }

    @Override
    public void onFinishedAgreeTaC() {
        // The server has recorded acceptance: the panel hides, listeners get the accept broadcast,
        // and the accept button stays on the server path.
        shouldShowTaC(false, true, true);
    }

    @Override
    public void onErrorAgreeTaC() {

    }

    @Override
    public void onFailureAgreeTaC() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 123 go to the Ixsafen handler. All results still reach
        // super below.
        if (requestCode == Constants.IXSAFEN_REQUEST_CODE) {
            // After the activity was recreated the field is empty while the restored screen is
            // still there; after a logout there is no screen left to show the aborted view.
            if (checkProviderFragment == null)
                checkProviderFragment = (CheckProviderFragment) getSupportFragmentManager().findFragmentByTag(CheckProviderFragment.class.getName());
            // The SDK interprets resultCode and data and calls back on this listener. Each outcome
            // is reported to the server with provider "ixsafen" and a gidResult of success,
            // canceled or error. checkProviderFragment, which may be null, is passed to the
            // interactor as its listener.
            App.getInstance().getIxsafenInstance().handleActivityResult(resultCode, data, new Ixsafen.IxsafenResultListener() {
                @Override
                public void userCompleted(@NotNull Applicant applicant, @NotNull Captures captures) {
                    // Success clears the aborted flag that an exit or an error sets.
                    PreferencesManager.setMobileScanAborted(false);
                    HashMap<String, String> params = new HashMap<>();
                        params.put("provider", "ixsafen");
                        params.put("gidResult", "gid.success");

                    scanCompleteInteractor.scanComplete(MainActivity.this, params, checkProviderFragment);

                }

                @Override
                public void userExited(@NotNull ExitCode exitCode, @NotNull Applicant applicant) {
                    PreferencesManager.setMobileScanAborted(true);
                    // Null when no check-provider screen is cached or tagged in the manager, such
                    // as after popThemAllAndStartFragment; the server report below is sent either
                    // way.
                    if (checkProviderFragment != null)
                        checkProviderFragment.showAbortedError();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("provider", "ixsafen");
                    params.put("gidResult", "gid.canceled");

                    scanCompleteInteractor.scanComplete(MainActivity.this, params, checkProviderFragment);
                }

                @Override
                public void onError(@NotNull IxsafenException ixsafenException, @org.jetbrains.annotations.Nullable Applicant applicant) {
                    PreferencesManager.setMobileScanAborted(true);
                    if (checkProviderFragment != null)
                        checkProviderFragment.showAbortedError();

                    HashMap<String, String> params = new HashMap<>();
                    params.put("provider", "ixsafen");
                    params.put("gidResult", "gid.error");

                    scanCompleteInteractor.scanComplete(MainActivity.this, params, checkProviderFragment);
                }
            });
        }

        // FragmentActivity uses this call to route results to fragments that started activities
        // for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
