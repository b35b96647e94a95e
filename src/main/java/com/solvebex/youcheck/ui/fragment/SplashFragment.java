/*
 * Decides where the app goes at launch, after a 2000 ms delay. onResume checks the active network:
 * when online, the delayed task either fetches the user with the stored token or, if there is no
 * token, switches the host to the start fragment; when offline, it restores the saved user and
 * opens MainActivity on the profile, or clears the token and shows the start fragment. A fetched
 * user is routed by onFinishedGetUser to a MainActivity screen chosen from its registration and
 * resolution status. onPause cancels the timer, so leaving within the delay stops the routing and
 * the next resume schedules it again.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.interactors.GetUserInteractor;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;

import java.util.Timer;
import java.util.TimerTask;

public class SplashFragment extends Fragment implements GetUserListener {

    private FragmentUtilityInterface fragmentUtilityInterface;
    private GetUserInteractor getUserInteractor = new GetUserInteractor();
    /**
     * Cached after the first resume, while netInfo is read fresh on every resume.
     */
    private ConnectivityManager cm;
    private NetworkInfo netInfo;
    private Timer timer = null;
    private TimerTask timerTask = null;

    @BindView(R.id.splash_next_iv) ImageView nextIv;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        try{
            this.fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException cce){
            cce.printStackTrace();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.splash_fragment, container, false);
        ButterKnife.bind(this, rootView);

        initializeThings();
        return rootView;
    }

    private void initializeThings() {

    }

    /**
     * Online path. Offline mode is cleared here. With a token the user is fetched and
     * onFinishedGetUser routes; without one the host shows the start screen.
     */
    private void initializeTimer() {
        // Reset so a new Timer is created below, since a Timer cancelled in onPause can no longer
        // schedule tasks.
        timer = null;
        App.getInstance().setIsOfflineMode(false);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (App.getInstance().getToken() != null && !App.getInstance().getToken().equals(""))
                    getUserInteractor.getUser(getContext(), SplashFragment.this);
                else {
                    fragmentUtilityInterface.popFragmentFromBackstack(SplashFragment.class.getName());
                    fragmentUtilityInterface.switchFragment(ChooseActivity.START_FRAGMENT_ID, null);
                }
            }
        };

        if (timer == null)
            timer = new Timer();

        timer.schedule(timerTask, 2000);
    }

    private void initializeOfflineTimer() {
        timer = null;
        // The same delayed routing as the online path, but it uses the saved user model in place
        // of a network fetch.
        App.getInstance().setIsOfflineMode(true);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Only whether a token exists is logged, never the token itself
                Log.e("Token", "" + (App.getInstance().getToken() != null && !App.getInstance().getToken().equals("")));
                Log.e("UserModel", "" + PreferencesManager.getSavedUserModel());

                // Without a saved user model there is nothing to show offline, so a token on its
                // own is not enough; it is cleared before going to the start fragment.
                if (App.getInstance().getToken() != null && !App.getInstance().getToken().equals("") && PreferencesManager.getSavedUserModel() != null) {
                    App.getInstance().setCurrentUser(PreferencesManager.getSavedUserModel());
                    startDirectMainActivity(MainActivity.DIRECT_OPEN_MY_PROFILE, null);
                }
                else {
                    App.getInstance().setToken("");
                    fragmentUtilityInterface.popFragmentFromBackstack(SplashFragment.class.getName());
                    fragmentUtilityInterface.switchFragment(ChooseActivity.START_FRAGMENT_ID, null);
                }
            }
        };

        if (timer == null)
            timer = new Timer();

        timer.schedule(timerTask, 2000);
    }

    /**
     * Passes the target screen and its optional bundle as extras for MainActivity, then finishes
     * the hosting activity so it is not left underneath.
     */
    private void startDirectMainActivity(int startClass, @Nullable Bundle bundle) {
        Intent mainActivity = new Intent(getContext(), MainActivity.class);
        mainActivity.putExtra("arg_direct_start", startClass);
        mainActivity.putExtra("arg_direct_fragment_bundle", bundle);
        startActivity(mainActivity);
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cm == null)
            cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Read again on every resume, so a return after the connection changes takes the matching
        // path.
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            initializeTimer();
        }
        else {
            App.getInstance().setIsOfflineMode(true);
            initializeOfflineTimer();
        }

    }

    @Override
    public void onPause() {
        // timer is null only before the first resume; cancelling also drops the pending task if
        // the 2000 ms have not yet passed.
        if (timer != null)
            timer.cancel();
        super.onPause();
    }

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        // A non-null duplicate username overrides the registration status. The session is wiped
        // and MainActivity starts on the login screen with the duplicate name.
        if (userModel.getDuplicate_username() == null) {
            App.getInstance().setCurrentUser(userModel);
            PreferencesManager.setCurrentUserUsername(userModel.getUsername());
            // The registration status decides which screen MainActivity opens
            switch (userModel.getRegistration_status()) {
                case Constants.REG_NEW_ACCOUNT: {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userModel.getUsername());
                    startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                    break;
                }
                case Constants.REG_MOBILE_SCAN: {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userModel.getUsername());
                    // The flag is stored first and then read back into the bundle, so the bundle
                    // carries the persisted value.
                    PreferencesManager.setMobileScanAborted(true);
                    bundle.putBoolean("check_provider_direct_mobile_scan_aborted", PreferencesManager.getMobileScanAborted());
                    startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                    break;
                }
                // This case and REG_PROCESSING_ADMIN build the same bundle, both setting the
                // processing-data flag for the check-provider screen.
                case Constants.REG_CHECK_PROVIDER_PROCESSING: {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userModel.getUsername());
                    bundle.putBoolean("check_provider_direct_processing_data_screen", true);
                    startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                    break;
                }
                case Constants.REG_FINISHED: {
                    // Only a finished registration looks at resolution status: missing details and
                    // complete each open their own screen, and every other value, RES_FAILED and
                    // RES_NONE included, opens check-provider with the username.
                    switch (userModel.getResolution_status()) {
                        case Constants.RES_OK_MISSING_DETAILS: {
                            startDirectMainActivity(MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE, null);
                            break;
                        }
                        case Constants.RES_OK_COMPLETE: {
                            startDirectMainActivity(MainActivity.DIRECT_OPEN_MY_PROFILE, null);
                            break;
                        }
                        case Constants.RES_FAILED: {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", userModel.getUsername());
                            startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                            break;
                        }
                        case Constants.RES_NONE: {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", userModel.getUsername());
                            startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                            break;
                        }
                        default: {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", userModel.getUsername());
                            startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                            break;
                        }
                    }
                    break;
                }
                case Constants.REG_PROCESSING_ADMIN: {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userModel.getUsername());
                    bundle.putBoolean("check_provider_direct_processing_data_screen", true);
                    startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER, bundle);
                    break;
                }
            }
        } else {
            // Built by hand rather than through startDirectMainActivity, using the same extra
            // keys, with the duplicate name passed under "duplicated_username".
            App.getInstance().setCurrentUser(null);
            PreferencesManager.setCurrentUserUsername("");
            App.getInstance().setToken("");
            Bundle bundle = new Bundle();
            bundle.putString("duplicated_username", userModel.getDuplicate_username());
            Intent mainActivity = new Intent(getContext(), MainActivity.class);
            mainActivity.putExtra("arg_direct_start", MainActivity.DIRECT_OPEN_LOGIN);
            mainActivity.putExtra("arg_direct_fragment_bundle", bundle);
            getActivity().finish();
            startActivity(mainActivity);
        }
    }

    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {

    }

    @Override
    public void onFailureGetUser() {

    }
}
