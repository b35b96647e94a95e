/*
 * Identity scan screen flow: the first user fetch from onCreateView goes to onFinishedGetUser,
 * which either asks the host to show terms or moves on to initializeThings, first reporting an
 * earlier aborted scan when one is flagged. initializeThings either shows a final error from the
 * cached user, shows the processing view, or requests the scan configuration, whose reply in
 * onFinishedStartScan launches the Ixsafen activity. The SDK result in onActivityResult is
 * reported through scanComplete, and onFinishedScanComplete picks the next view from push values
 * kept in PreferencesManager. Later getUser replies from the timer, push and network receivers all
 * go through the same status switch. The stored scan-aborted flag, the push status preferences and
 * App's current user are shared by these steps, and the receivers are only registered between
 * onResume and onPause.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.interactors.GetUserInteractor;
import com.solvebex.youcheck.request.interactors.ScanAbortedInteractor;
import com.solvebex.youcheck.request.interactors.ScanCompleteInteractor;
import com.solvebex.youcheck.request.interactors.StartScanInteractor;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.listeners.ScanAbortedListener;
import com.solvebex.youcheck.request.listeners.ScanCompleteListener;
import com.solvebex.youcheck.request.listeners.StartScanListener;
import com.solvebex.youcheck.request.models.IxsafenConfigResponseModel;
import com.solvebex.youcheck.request.models.ScanAbortedResponse;
import com.solvebex.youcheck.request.models.ScanCompleteResponse;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.ixsafen.android.sdk.capture.ExitCode;
import com.ixsafen.android.sdk.capture.Ixsafen;
import com.ixsafen.android.sdk.capture.IxsafenConfig;
import com.ixsafen.android.sdk.capture.errors.IxsafenException;
import com.ixsafen.android.sdk.capture.upload.Captures;
import com.ixsafen.api.client.data.Applicant;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

/**
 * Drives the identity check screen. It loads the user, may hand off to terms acceptance, starts an
 * Ixsafen scan and reports how it ended. It then keeps polling the user's status, on a timer and on
 * push and network broadcasts, until a final state picks an error screen or a navigation target.
 */
public class CheckProviderFragment extends Fragment implements StartScanListener, GetUserListener, ScanAbortedListener, ScanCompleteListener{

    /**
     * Host callbacks for navigation, terms display and logout; set in onAttach and cast again from
     * getContext by the navigation helpers when it is still null.
     */
    private FragmentUtilityInterface fragmentUtilityInterface;

    /**
     * Each interactor sends one kind of request and reports back through the matching listener
     * interface that this fragment implements.
     */
    private ScanAbortedInteractor scanAbortedInteractor = new ScanAbortedInteractor();
    private ScanCompleteInteractor scanCompleteInteractor = new ScanCompleteInteractor();
    private StartScanInteractor startScanInteractor = new StartScanInteractor();
    private GetUserInteractor getUserInteractor = new GetUserInteractor();

    @BindView(R.id.check_provider_loader)
    ProgressBar progressBar;
    @BindView(R.id.check_provider_wait_text)
    TextView waitTv;
    @BindView(R.id.check_provider_instagram_button_tv)
    TextView instagramButtonTv;
    @BindView(R.id.check_provider_failed_text)
    TextView failedTv;
    @BindView(R.id.check_provider_retry_btn)
    Button retry;
    @BindView(R.id.check_provider_logout_btn)
    Button logout;

    /**
     * Reacts to a push relayed as a local broadcast. The status extras are only logged here; the
     * actual decision comes from the fresh getUser reply that the status switch in
     * onFinishedGetUser handles.
     */
    BroadcastReceiver checkProviderPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Defaults of processing and no resolution stand in when the push carried no status
            // extras.
            int regStatus = intent.getIntExtra("paycasso_push_reg_status", Constants.REG_CHECK_PROVIDER_PROCESSING);
            int resStatus = intent.getIntExtra("paycasso_push_res_status", Constants.RES_NONE);
            intent.getIntExtra("paycasso_push_is_underage", Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);

            Log.e("Notif RegStatus", regStatus + "");
            Log.e("Notif ResStatus", resStatus + "");

            //call getUser
            getUserInteractor.getUser(getContext(), CheckProviderFragment.this);
        }
    };

    /**
     * True until the first getUser reply arrives; that reply chooses between terms and scan, and
     * every later reply goes through the status switch instead.
     */
    private boolean firstTimeInScreen = true;

    /**
     * Set in onPause once a scan has started, so that onResume refetches the user; cleared again
     * by any getUser reply while the fragment is not hidden.
     */
    private boolean shouldGetDetailsAtResume = false;
    /**
     * Argument flag that skips the scan and goes straight to the processing view and polling.
     */
    private boolean showDirectProcessingDataScreen = false;
    /**
     * Argument flag meaning an earlier scan was left unfinished, so scanAborted must be reported
     * before anything else starts.
     */
    private boolean mobileScanWasAborted = false;
    /**
     * Stays true until a scan is started. While it is false, onPause does not ask for a refetch at
     * resume, so returning from the Ixsafen activity does not trigger an extra getUser.
     */
    private boolean checkProviderScreenIsClosed = true;

    private String currentUserUsername;

    /**
     * 1000 * 60 * 5 = 300,000 ms, so the one-shot poll fires five minutes after it is scheduled.
     */
    private static final int TIME_UNTIL_GET_DETAILS = 1000 * 60 * 5;
    /**
     * Timer and task are created and cleared as a pair; a cancelled Timer cannot schedule again,
     * so stopGetDetailsTimer nulls both to let the next start build fresh ones.
     */
    private Timer getDetailsTimer;
    private TimerTask getDetailsTimerTask;

    /**
     * Built lazily and reused, so repeated calls show the same dialog instead of stacking new
     * ones.
     */
    private AlertDialog waitAlertDialog;
    private AlertDialog networkAlertDialog;

    /**
     * Same object as the host context, cast in onAttach; used as the context for scan requests and
     * as the activity that launches the SDK.
     */
    private MainActivity mainActivity;

    public static CheckProviderFragment newInstance() {
        return new CheckProviderFragment();
    }

    /**
     * Handles connectivity changes broadcast by the host while this fragment is resumed.
     */
    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The resume signal extra defaults to true, so a connected broadcast without it still
            // refetches. Either way the poll is stopped first and a getUser is sent only when App
            // holds a non-empty token.
            if(intent != null && intent.getBooleanExtra("network_status_param", false) && intent.getBooleanExtra("network_changed_signal_from_resume_to_app", true)) {
                waitTv.setText(getString(R.string.wait_data_processing));
                if (networkAlertDialog != null && networkAlertDialog.isShowing()) {
                    networkAlertDialog.dismiss();
                }
                if(getDetailsTimer != null) {
                    stopGetDetailsTimer();
                    if(App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty())
                        getUserInteractor.getUser(getContext(), CheckProviderFragment.this);
                } else {
                    if(App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty())
                        getUserInteractor.getUser(getContext(), CheckProviderFragment.this);
                }
            } else if(intent != null && !intent.getBooleanExtra("network_status_param", false)) {
                waitTv.setText(getString(R.string.waiting_for_network));
                stopGetDetailsTimer();
                startNetworkDialog();
            }
        }
    };


    private String deviceId = null;

    /**
     * Fired once terms are accepted, and takes the same branch as a first getUser reply that needs
     * no terms: start the flow, or first report an earlier aborted scan.
     */
    private BroadcastReceiver tacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!mobileScanWasAborted) {
                initializeThings();
            } else {
                startWaitDialog();
                HashMap<String, String> data = new HashMap<>();
                data.put("provider", "ixsafen");
                scanAbortedInteractor.scanAborted(getContext(), data, CheckProviderFragment.this);
            }
        }
    };

    /**
     * Restarts this screen from a clean back stack. The stored aborted flag is cleared and then
     * read back into the arguments, and the cached user is dropped so that the new instance
     * fetches it again.
     */
    @OnClick(R.id.check_provider_retry_btn)
    void onClickRetry() {
        Bundle bundle = new Bundle();
        bundle.putString("username", PreferencesManager.getCurrentUserUsername());
        PreferencesManager.setMobileScanAborted(false);
        bundle.putBoolean("check_provider_direct_mobile_scan_aborted", PreferencesManager.getMobileScanAborted());
        App.getInstance().setCurrentUser(null);
        if (fragmentUtilityInterface != null) {
            fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, bundle);
        } else {
            try {
                fragmentUtilityInterface = (FragmentUtilityInterface) getContext();
                fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, bundle);
            } catch (ClassCastException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Failed to initialize FragmentUtilityInterface", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.check_provider_logout_btn)
    void onClickLogout() {
        // The duplicate username goes to logout only for a duplicate resolution that actually
        // names a non-empty duplicate account; every other case logs out with a null bundle.
        if(App.getInstance().getUserModel() != null && App.getInstance().getUserModel().getResolution_status() == Constants.RES_FAILED_DUPLICATE && App.getInstance().getUserModel().getDuplicate_username() != null && !App.getInstance().getUserModel().getDuplicate_username().isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("duplicated_username", App.getInstance().getUserModel().getDuplicate_username());
            fragmentUtilityInterface.doLogout(bundle);
        } else
            fragmentUtilityInterface.doLogout(null);
    }

    @OnClick(R.id.check_provider_instagram_button_tv)
    void onClickInstgramButton() {
        // The _u path opens the profile inside the app named by setPackage. When that app is
        // missing, startActivity throws ActivityNotFoundException and the plain web link opens in
        // any viewer instead.
        Uri uri = Uri.parse("http://instagram.com/_u/example_account");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/example_account")));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host of the wrong type only prints the stack trace, which leaves one or both fields
        // null.
        try{
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
            mainActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.check_provider_fragment, container, false);

        // Views must be bound before getUser is sent, because its callbacks change their text and
        // visibility.
        ButterKnife.bind(this, v);

        if(getArguments() != null) {
            getExtraInfo();
        }

        // Entry point of the flow; the reply reaches onFinishedGetUser with firstTimeInScreen
        // still true.
        getUserInteractor.getUser(getContext(), this);

        return v;
    }

    /**
     * Only called when arguments exist. A missing username keeps the previous value, and both
     * boolean flags default to false.
     */
    private void getExtraInfo() {

        if(getArguments().getString("username") != null) {
            currentUserUsername = getArguments().getString("username");
        }

        if(getArguments().getBoolean("check_provider_direct_processing_data_screen", false)) {
            showDirectProcessingDataScreen = true;
        } else
            showDirectProcessingDataScreen = false;


        if(getArguments().getBoolean("check_provider_direct_mobile_scan_aborted", false)) {
            mobileScanWasAborted = true;
        } else
            mobileScanWasAborted = false;
    }

    /**
     * Clears the stored push markers so that a push from an earlier attempt cannot decide the
     * outcome of this one in onFinishedScanComplete.
     */
    private void initializeThings() {

        PreferencesManager.setCheckProviderVerificationAlreadyReceived(Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
        PreferencesManager.setPushRegStatus(Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
        PreferencesManager.setPushResStatus(Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
        PreferencesManager.setPushIsUnderage(0);

        // Final failures come from App's cached user: underage, duplicate, or limit reached. A
        // null is_underage can only get past this check through a duplicate or limit status, and
        // then it shows the birth date error instead of the status error.
        if(App.getInstance().getUserModel() != null && ((App.getInstance().getUserModel().is_underage() != null && App.getInstance().getUserModel().is_underage()) || App.getInstance().getUserModel().getResolution_status() == Constants.RES_FAILED_DUPLICATE || App.getInstance().getUserModel().getResolution_status() == Constants.RES_FAILED_LIMIT)) {
            if (App.getInstance().getUserModel().is_underage() == null) {
                stopGetDetailsTimer();
                showGetBirthDateError();
            } else if (App.getInstance().getUserModel().is_underage() != null && App.getInstance().getUserModel().is_underage()) {
                stopGetDetailsTimer();
                showUnderageError();
            } else {
                switch (App.getInstance().getUserModel().getResolution_status()) {
                    case Constants.RES_FAILED_DUPLICATE:
                        stopGetDetailsTimer();
                        showDuplicateError();
                        break;
                    case Constants.RES_FAILED_LIMIT:
                        stopGetDetailsTimer();
                        showLimitReachedError();
                        break;
                }
            }
        } else if(showDirectProcessingDataScreen) {
            showProcessingDataViews();
            startGetDetailsTimer();
        } else {
            deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            checkProviderScreenIsClosed = false;
            HashMap<String, String> data = new HashMap<>();
            data.put("provider", "ixsafen");
            startScanInteractor.startScan(mainActivity, data, this);
        }
    }

    /**
     * Schedules a single getUser. The task runs on the Timer's own thread and then tears the timer
     * down; a processing reply starts it again, which gives a poll every five minutes.
     */
    private void startGetDetailsTimer() {
        if(getDetailsTimer == null) {
            getDetailsTimer = new Timer();
            // Nothing is scheduled if a timer already exists. For example, after stop and
            // showProcessingDataViews have run, a following start call finds the timer non-null
            // and does nothing.
            if(getDetailsTimerTask == null) {
                getDetailsTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        getUserInteractor.getUser(getContext(), CheckProviderFragment.this);
                        stopGetDetailsTimer();
                    }
                };
                getDetailsTimer.schedule(getDetailsTimerTask, TIME_UNTIL_GET_DETAILS);
            }

        }
    }

    /**
     * Safe to call repeatedly or with nothing scheduled; every status branch calls it before
     * changing views.
     */
    private void stopGetDetailsTimer() {
        if(getDetailsTimer != null) {
            getDetailsTimer.cancel();
            getDetailsTimer.purge();
            getDetailsTimer = null;
        }

        if(getDetailsTimerTask != null) {
            getDetailsTimerTask.cancel();
            getDetailsTimerTask = null;
        }
    }

    /**
     * The neutral button only dismisses; the dialog is also dismissed by the network receiver once
     * a connection returns.
     */
    private void startNetworkDialog() {
        if(networkAlertDialog == null) {
            networkAlertDialog = new AlertDialog.Builder(getContext()).create();
            networkAlertDialog.setTitle(getContext().getString(R.string.error_no_network_title));
            networkAlertDialog.setMessage(getContext().getString(R.string.error_no_network_description));
            networkAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        networkAlertDialog.show();
    }

    /**
     * Skips creation when detached (null context); dismissed by the scanAborted callbacks.
     */
    private void startWaitDialog() {
        if(waitAlertDialog == null && getContext() != null) {
            waitAlertDialog = new AlertDialog.Builder(getContext()).create();
            waitAlertDialog.setTitle(getContext().getString(R.string.please_wait));
        }
        if(waitAlertDialog != null) {
            waitAlertDialog.show();
        }
    }

    /**
     * Switches to the waiting layout with the follow-link prompt and starts polling, so any caller
     * of this method ends up with a timer scheduled.
     */
    private void showProcessingDataViews() {
        waitTv.setText(getString(R.string.instagram_message));
        instagramButtonTv.setText(getString(R.string.instagram_button));

        waitTv.setVisibility(View.VISIBLE);
        instagramButtonTv.setVisibility(View.VISIBLE);

        failedTv.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        logout.setVisibility(View.GONE);
        startGetDetailsTimer();
    }

    /**
     * Generic failure: retry is offered and logout is hidden. The limit, underage and duplicate
     * errors do the reverse, while the birth date and aborted errors also offer retry.
     */
    private void showDataProcessingFailed() {
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
    }

    private void showLimitReachedError() {
        failedTv.setText(getString(R.string.failed_limit_reached_desc));
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    private void showUnderageError() {
        failedTv.setText(getString(R.string.failed_underage_desc));
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    private void showGetBirthDateError() {
        failedTv.setText(getString(R.string.failed_get_date_of_birth_desc));
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
    }

    private void showDuplicateError() {
        failedTv.setText(getString(R.string.failed_duplicate_desc));
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    public void showAbortedError() {
        failedTv.setText(getString(R.string.failed_aborted_desc));
        progressBar.setVisibility(View.GONE);

        instagramButtonTv.setVisibility(View.GONE);
        waitTv.setVisibility(View.GONE);

        failedTv.setVisibility(View.VISIBLE);
        retry.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
    }

    /**
     * Clears the back stack and opens profile setup; if no callback is available the user only
     * gets a toast.
     */
    private void moveUserToProfileSetup() {
        if (fragmentUtilityInterface != null) {
            fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.FULL_PROFILE_SETUP_ID, null);
        } else {
            try {
                fragmentUtilityInterface = (FragmentUtilityInterface) getContext();
                fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.FULL_PROFILE_SETUP_ID, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Failed to redirect to Setup Screen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void moveUserToMyProfile() {
        if (fragmentUtilityInterface != null) {
            fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.MY_PROFILE_ID, null);
        } else {
            try {
                fragmentUtilityInterface = (FragmentUtilityInterface) getContext();
                fragmentUtilityInterface.popThemAllAndStartFragment(MainActivity.MY_PROFILE_ID, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Failed to redirect to MyProfile", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private IxsafenConfig ixsafenConfig = null;

    /**
     * The stored aborted flag is set before launching and stays true unless userCompleted clears
     * it, so a scan that never reports back is treated as aborted.
     */
    private void startAuthentication(String applicantId, String mobileToken) {
        ixsafenConfig = IxsafenConfig.builder().withToken(mobileToken)
                .withApplicant(applicantId)
                .build();

        PreferencesManager.setMobileScanAborted(true);
        // Launched from the host activity with IXSAFEN_REQUEST_CODE, which onActivityResult
        // filters on.
        App.getInstance().getIxsafenInstance().startActivityForResult(mainActivity, Constants.IXSAFEN_REQUEST_CODE, ixsafenConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three receivers are local broadcasts and are only active while resumed; onPause
        // removes them again.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(checkProviderPushReceiver, new IntentFilter("check_provider_success_notif_intent"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkStatusReceiver, new IntentFilter("update_network_status_intent_filter"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(tacReceiver, new IntentFilter("terms_and_conditions_accept_intent_filter"));

        if(shouldGetDetailsAtResume) {
            getUserInteractor.getUser(getContext(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(checkProviderPushReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkStatusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(tacReceiver);
        // No poll runs while paused; a reply that reports processing restarts it.
        stopGetDetailsTimer();

        if(checkProviderScreenIsClosed)
            shouldGetDetailsAtResume = true;
    }

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        if(firstTimeInScreen) {
            firstTimeInScreen = false;
            // On the first reply, terms come first. Otherwise the flow starts directly, or a
            // flagged aborted scan is reported before anything else happens.
            if (!userModel.isNeeds_to_agree_to_tos()) {
                if(!mobileScanWasAborted) {
                    initializeThings();
                } else {
                    startWaitDialog();
                    HashMap<String, String> data = new HashMap<>();
                    data.put("provider", "ixsafen");
                    scanAbortedInteractor.scanAborted(getContext(), data, CheckProviderFragment.this);
                }
            } else {
                fragmentUtilityInterface.shouldShowTaC(true, true, true);
            }
        } else {

            if(!isHidden() && shouldGetDetailsAtResume)
                shouldGetDetailsAtResume = false;

            // Every later reply replaces App's cached user, which initializeThings and
            // onClickLogout read.
            App.getInstance().setCurrentUser(userModel);

            switch (userModel.getRegistration_status()) {
                // Still processing: the timer is reset so the next poll is a full five minutes
                // away. A registration status with no case here leaves the screen as it is.
                case Constants.REG_CHECK_PROVIDER_PROCESSING:
                case Constants.REG_PROCESSING_ADMIN:
                    stopGetDetailsTimer();
                    showProcessingDataViews();
                    startGetDetailsTimer();
                    break;
                case Constants.REG_FINISHED:
                    // Finished: a null is_underage shows the birth date error, true shows the
                    // underage error, and false falls through to the resolution switch.
                    if (userModel.is_underage() == null) {
                        stopGetDetailsTimer();
                        showGetBirthDateError();
                    } else if (userModel.is_underage() != null && userModel.is_underage()) {
                        stopGetDetailsTimer();
                        showUnderageError();
                    } else {
                        switch (userModel.getResolution_status()) {
                            case Constants.RES_OK_MISSING_DETAILS:
                                stopGetDetailsTimer();
                                moveUserToProfileSetup();
                                break;
                            case Constants.RES_OK_COMPLETE:
                                stopGetDetailsTimer();
                                moveUserToMyProfile();
                                break;
                            case Constants.RES_FAILED:
                                stopGetDetailsTimer();
                                showDataProcessingFailed();
                                break;
                            case Constants.RES_FAILED_LIMIT:
                                stopGetDetailsTimer();
                                showLimitReachedError();
                                break;
                            case Constants.RES_FAILED_DUPLICATE:
                                stopGetDetailsTimer();
                                showDuplicateError();
                                break;

                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {
        // Failed fetches only clear the refetch flag; the view and the timer are left as they are.
        if(!isHidden() && shouldGetDetailsAtResume)
            shouldGetDetailsAtResume = false;
    }

    @Override
    public void onFailureGetUser() {
        if(!isHidden() && shouldGetDetailsAtResume)
            shouldGetDetailsAtResume = false;
    }

    @Override
    public void onFinishedScanAborted(ScanAbortedResponse scanAbortedResponse) {
        // Reporting the abort also returns the updated user. Both abort flags are cleared before
        // initializeThings runs, so it routes on that user and may start a new scan.
        waitAlertDialog.dismiss();
        mobileScanWasAborted = false;
        PreferencesManager.setMobileScanAborted(false);
        App.getInstance().setCurrentUser(scanAbortedResponse.getUser_details());
        initializeThings();
    }

    @Override
    public void onErrorScanAborted() {
        waitAlertDialog.dismiss();
    }

    @Override
    public void onFailureScanAborted() {
        waitAlertDialog.dismiss();
    }

    @Override
    public void onFinishedScanComplete(ScanCompleteResponse scanCompleteResponse) {

        // False only when userCompleted cleared the flag. Exit and error results have already
        // shown the aborted error, so only the cached user is dropped.
        if(!PreferencesManager.getMobileScanAborted()) {
            // With no push stored yet, the outcome is unknown, so the screen waits in the
            // processing view and polls. This class itself only ever writes the not-received value
            // to this preference.
            if (PreferencesManager.getCheckProviderVerificationAlreadyReceived() == Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET) {
                App.getInstance().setCurrentUser(null);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        stopGetDetailsTimer();
                        showProcessingDataViews();
                        startGetDetailsTimer();
                    }
                });
            } else {
                // A push already arrived: the response user is cached, the marker is reset so the
                // push is used once, and the stored push values are routed like a getUser reply.
                App.getInstance().setCurrentUser(scanCompleteResponse.getUser_details());

                PreferencesManager.setCheckProviderVerificationAlreadyReceived(Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET);
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        int regStatus = PreferencesManager.getPushRegStatus();
                        int resStatus = PreferencesManager.getPushResStatus();
                        int isUnderage = PreferencesManager.getPushIsUnderage();
                        switch (regStatus) {
                            case Constants.REG_CHECK_PROVIDER_PROCESSING:
                            case Constants.REG_PROCESSING_ADMIN:
                                stopGetDetailsTimer();
                                showProcessingDataViews();
                                startGetDetailsTimer();
                                break;
                            case Constants.REG_FINISHED:
                                // Stored push values: -1 shows the birth date error, 1 the
                                // underage error, and any other value goes on to the resolution
                                // status.
                                if (isUnderage == Constants.CHECK_PROVIDER_PUSH_NOT_RECEIVED_YET) {
                                    stopGetDetailsTimer();
                                    showGetBirthDateError();
                                } else if (isUnderage == 1) {
                                    stopGetDetailsTimer();
                                    showUnderageError();
                                } else {
                                    switch (resStatus) {
                                        case Constants.RES_OK_MISSING_DETAILS:
                                            stopGetDetailsTimer();
                                            moveUserToProfileSetup();
                                            break;
                                        case Constants.RES_OK_COMPLETE:
                                            stopGetDetailsTimer();
                                            moveUserToMyProfile();
                                            break;
                                        case Constants.RES_FAILED:
                                            stopGetDetailsTimer();
                                            showDataProcessingFailed();
                                            break;
                                        case Constants.RES_FAILED_LIMIT:
                                            stopGetDetailsTimer();
                                            showLimitReachedError();
                                            break;
                                        case Constants.RES_FAILED_DUPLICATE:
                                            stopGetDetailsTimer();
                                            showDuplicateError();
                                            break;

                                    }
                                }
                                break;
                        }
                    }
                });
            }
        } else
            App.getInstance().setCurrentUser(null);
        // Runs on every path, so a later terms broadcast starts a fresh flow instead of reporting
        // the abort again.
        mobileScanWasAborted = false;
    }

    @Override
    public void onErrorScanComplete() {
    }

    @Override
    public void onFailureScanComplete() {
    }

    @Override
    public void onFinishedStartScan(IxsafenConfigResponseModel response) {

        // Only an "ixsafen" provider starts a scan; any other name leaves the screen waiting.
        if(response.getProviderName().equals("ixsafen")) {
            // The applicant id and the mobile SDK token from the reply become the SDK
            // configuration in startAuthentication.
            startAuthentication(response.getParameters().getApplicantId(), response.getParameters().getMobileSdkToken());
        }
    }

    @Override
    public void onErrorStartScan() {
        Toast.makeText(mainActivity, "Failed to get provider configuration",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureStartScan() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.IXSAFEN_REQUEST_CODE) {
            // The SDK calls back exactly one of the three listener methods below for the finished
            // activity.
            App.getInstance().getIxsafenInstance().handleActivityResult(resultCode, data, new Ixsafen.IxsafenResultListener() {
                @Override
                public void userCompleted(@NotNull Applicant applicant, @NotNull Captures captures) {
                    // Clearing the flag before the request makes onFinishedScanComplete take the
                    // completed branch.
                    PreferencesManager.setMobileScanAborted(false);
                    HashMap<String, String> data = new HashMap<>();
                    data.put("gidResult", "gid.success");
                    scanCompleteInteractor.scanComplete(mainActivity, data, CheckProviderFragment.this);
                }

                @Override
                public void userExited(@NotNull ExitCode exitCode, @NotNull Applicant applicant) {
                    // Exit and error both mark the scan as aborted and show it at once, then
                    // report the outcome; they differ only in the gidResult value sent.
                    PreferencesManager.setMobileScanAborted(true);
                    showAbortedError();
                    HashMap<String, String> data = new HashMap<>();
                    data.put("provider", "ixsafen");
                    data.put("gidResult", "gid.canceled");
                    scanCompleteInteractor.scanComplete(mainActivity, data, CheckProviderFragment.this);
                }

                @Override
                public void onError(@NotNull IxsafenException e, @org.jetbrains.annotations.Nullable Applicant applicant) {
                    PreferencesManager.setMobileScanAborted(true);
                    showAbortedError();
                    HashMap<String, String> data = new HashMap<>();
                    data.put("provider", "ixsafen");
                    data.put("gidResult", "gid.error");
                    scanCompleteInteractor.scanComplete(mainActivity, data, CheckProviderFragment.this);
                }
            });
        }
    }
}
