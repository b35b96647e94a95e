/*
 * Drives a login screen: it checks that username and password are filled, sends them through the
 * login interactor, and on success stores the returned token, registers the device's push token
 * and fetches the user. The fetched user decides what happens next: a terms-of-service prompt, a
 * duplicate-account form of this same screen, an error dialog, or a switch to another screen
 * through the host's FragmentUtilityInterface, keyed on registration status and then resolution
 * status. The fragment is the listener for all three interactors, so every network result returns
 * into its callbacks, which hide the loading layout and re-enable the button. While the fragment
 * is resumed, a local broadcast sent after terms are accepted re-runs the user fetch.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.LoginErrors;
import com.solvebex.youcheck.request.errors.UpdateFcmTokenErrors;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.interactors.GetUserInteractor;
import com.solvebex.youcheck.request.interactors.LoginInteractor;
import com.solvebex.youcheck.request.interactors.UpdateFcmTokenInteractor;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.listeners.LoginListener;
import com.solvebex.youcheck.request.listeners.UpdateFcmTokenListener;
import com.solvebex.youcheck.request.models.LoginModel;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.solvebex.youcheck.util.UserStatusErrorUtil;
import com.iangclifton.android.floatlabel.FloatLabel;

import java.util.HashMap;

public class LoginFragment extends Fragment implements LoginListener, GetUserListener, UpdateFcmTokenListener {

    @BindView(R.id.login_username) FloatLabel username;
    @BindView(R.id.login_password) FloatLabel password;
    @BindView(R.id.login_errors_tv) TextView errorsTv;
    @BindView(R.id.login_btn) Button loginBtn;
    @BindView(R.id.login_loading_ll) LinearLayout loadingLl;
    @BindView(R.id.login_forgot_password_tv) TextView forgotPasswordTv;
    @BindView(R.id.login_lost_account_tv) TextView lostAccountTv;
    /**
     * Argument key; a non-empty string stored under it opens this screen in duplicate-login form
     * (see initializeThings).
     */
    public static final String DUPLICATED_USERNAME = "duplicated_username";
    /**
     * Set on every view creation in initializeThings: true only when the DUPLICATED_USERNAME
     * argument is present and non-empty.
     */
    public boolean isDuplicateLoginScreen = false;
    private LoginInteractor loginInteractor = new LoginInteractor();
    private GetUserInteractor getUserInteractor= new GetUserInteractor();
    private UpdateFcmTokenInteractor updateFcmTokenInteractor = new UpdateFcmTokenInteractor();
    /**
     * Host activity, cast in onAttach; every screen switch, the terms prompt and the back-icon
     * request go through it.
     */
    private FragmentUtilityInterface fragmentUtilityInterface;
    /**
     * Filled from Settings.Secure.ANDROID_ID in initializeThings and sent as device_id with the
     * push token.
     */
    private String deviceId = "";
    /**
     * Username reported as duplicated, taken from the arguments or from a fetched user; it is
     * prefilled into the username box.
     */
    private String duplicateUsername = "";
    private UserStatusErrorUtil userStatusErrorUtil;

    public static LoginFragment newInstance(){
        return new LoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A ClassCastException is only printed, so a host that does not implement the
            // interface leaves the field null.
            fragmentUtilityInterface = (FragmentUtilityInterface)context;
        }catch (ClassCastException cce){
            cce.printStackTrace();
        }
    }

    @OnClick(R.id.login_btn)
    void onClickLogin(){
        // Nothing is sent while either field is empty; validateFields marks the empty ones
        // instead.
        if (validateFields()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("username", username.getEditText().getText().toString());
            params.put("password", password.getEditText().getText().toString());
            // Loading stays visible and the button disabled until a login or get-user callback
            // restores them, so a second submit cannot start mid-request.
            loadingLl.setVisibility(View.VISIBLE);
            setLoginBtnEnabled(false);
            loginInteractor.loginUser(getContext(), params, this);
        }
    }

    @OnClick(R.id.login_forgot_password_tv)
    void onClickForgotPassword(){
        fragmentUtilityInterface.switchFragment(MainActivity.FORGOT_PASSWORD_FRAGMENT,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment,container,false);
        // Views must be bound before initializeThings, which reads and changes them.
        ButterKnife.bind(this,view);
        initializeThings();
        return view;
    }

    /**
     * Hides the optional views on each view creation, then picks the normal or the duplicate-login
     * form from the arguments.
     */
    private void initializeThings(){
        userStatusErrorUtil = new UserStatusErrorUtil(getContext());
        forgotPasswordTv.setVisibility(View.GONE);
        lostAccountTv.setVisibility(View.GONE);
        errorsTv.setVisibility(View.GONE);
        deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing key and an empty value are treated alike, both giving the normal screen.
        if(getArguments() != null && !getArguments().getString(DUPLICATED_USERNAME, "").isEmpty()){
            duplicateUsername = getArguments().getString(DUPLICATED_USERNAME, "");
            isDuplicateLoginScreen = true;
            setUpDuplicateLoginScreen();
        }else{
            isDuplicateLoginScreen = false;
        }
    }

    private void setUpDuplicateLoginScreen(){
        username.getEditText().setText(duplicateUsername);
        errorsTv.setText(getString(R.string.login_duplicate_message));
        errorsTv.setVisibility(View.VISIBLE);
        forgotPasswordTv.setText(Html.fromHtml(getString(R.string.forgot_password)));
        forgotPasswordTv.setVisibility(View.VISIBLE);
        lostAccountTv.setVisibility(View.VISIBLE);
        // Blanks the token held by App, the value onFinishedLogin stores after a successful login.
        App.getInstance().setToken("");
    }

    /**
     * Background and enabled state change together: green when clickable, gray when not.
     */
    private void setLoginBtnEnabled(boolean isEnabled){
        if(isEnabled){
            loginBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_green));
            loginBtn.setEnabled(true);
        }else{
            loginBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_gray));
            loginBtn.setEnabled(false);
        }
    }

    private boolean validateFields(){
        boolean isValid = true;
        // Both fields are checked with no early return so both errors can show at once; only an
        // exactly empty string fails, so whitespace passes.
        if(username.getEditText().getText().toString().equals("")){
            username.getEditText().setError(getString(R.string.err_mandatory_field));
            isValid = false;
        }
        if(password.getEditText().getText().toString().equals("")){
            password.getEditText().setError(getString(R.string.err_mandatory_field));
            isValid = false;
        }
        return isValid;
    }

    // Reloads the user once the terms and conditions have been accepted
    private BroadcastReceiver tacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The result lands in onFinishedGetUser, which runs the same routing as after a login.
            getUserInteractor.getUser(getContext(),LoginFragment.this);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the broadcast is only handled while the
        // fragment is in the foreground; the action string must match the sender's.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(tacReceiver,
                new IntentFilter("terms_and_conditions_accept_intent_filter"));
        fragmentUtilityInterface.showBackNavigationIcon(true);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(tacReceiver);
        super.onPause();
    }

    @Override
    public void onFinishedLogin(LoginModel loginModel) {
        // The token is saved before the two follow-up requests below are sent.
        App.getInstance().setToken(loginModel.getToken());
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("device_type","android");
        params.put("fcm_token", PreferencesManager.getFcmToken());
        // Both requests are sent without waiting on each other; only the get-user result changes
        // the screen.
        updateFcmTokenInteractor.updateFcmToken(getContext(),params,this);
        getUserInteractor.getUser(getContext(),this);
    }

    @Override
    public void onErrorLogin(LoginErrors errors) {
        // Controls are restored first; each field's error list is joined with newlines, e.g.
        // ["a","b"] becomes "a\nb", and set as that EditText's error.
        setLoginBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
        if(errors.getUsername() != null && !errors.getUsername().isEmpty()){
            String errorsStr = "";
            for(String error:errors.getUsername()){
                if(errorsStr.isEmpty()){
                    errorsStr += error;
                }else{
                    errorsStr += "\n"+error;
                }
            }
            username.getEditText().setError(errorsStr);
        }
        if(errors.getPassword() != null && !errors.getPassword().isEmpty()){
            String errorsStr = "";
            for(String error:errors.getPassword()){
                if(errorsStr.isEmpty()){
                    errorsStr += error;
                }else{
                    errorsStr += "\n"+error;
                }
            }
            password.getEditText().setError(errorsStr);
        }
        String genericErrors = "";
        // With no non-field errors the text view is hidden, which also hides a duplicate-login
        // message shown earlier.
        if(errors.getNon_field_errors() != null && !errors.getNon_field_errors().isEmpty()){
            errorsTv.setVisibility(View.VISIBLE);
            for(String error:errors.getNon_field_errors()){
                if(genericErrors.isEmpty()){
                    genericErrors += error;
                }else{
                    genericErrors += "\n"+error;
                }
            }
            errorsTv.setText(genericErrors);
        }else{
            errorsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailureLogin() {
        // No response: only the controls are restored, with no message.
        loadingLl.setVisibility(View.GONE);
        setLoginBtnEnabled(true);
    }

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        // Checks run in order: terms acceptance first, then duplicate username, then status
        // routing.
        if(!userModel.isNeeds_to_agree_to_tos()) {
            // A null duplicate username means a normal account; only this branch stores the user
            // as current.
            if(userModel.getDuplicate_username() == null) {
                App.getInstance().setCurrentUser(userModel);
                setLoginBtnEnabled(true);
                loadingLl.setVisibility(View.GONE);
                // Route by registration status
                switch (userModel.getRegistration_status()) {
                    // New accounts and mobile-scan accounts both go to the check-provider screen;
                    // the mobile-scan case also passes the saved scan-aborted flag.
                    case Constants.REG_NEW_ACCOUNT:
                        Bundle fragArgs = new Bundle();
                        fragArgs.putString("username",userModel.getUsername());
                        fragmentUtilityInterface.switchFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, fragArgs);
                        break;
                    case Constants.REG_MOBILE_SCAN:
                        Bundle fragArgsIdScan = new Bundle();
                        fragArgsIdScan.putString("username",userModel.getUsername());
                        fragArgsIdScan.putBoolean("check_provider_direct_mobile_scan_aborted",PreferencesManager.getMobileScanAborted());
                        fragmentUtilityInterface.switchFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, fragArgsIdScan);
                        break;
                    // Both processing states open the check-provider screen directly on its
                    // processing-data view.
                    case Constants.REG_CHECK_PROVIDER_PROCESSING:
                    case Constants.REG_PROCESSING_ADMIN:
                        Bundle fragArgsProcessingData = new Bundle();
                        fragArgsProcessingData.putString("username",userModel.getUsername());
                        fragArgsProcessingData.putBoolean("check_provider_direct_processing_data_screen",true);
                        fragmentUtilityInterface.switchFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, fragArgsProcessingData);
                        break;
                    case Constants.REG_FINISHED:
                        // A null underage value means the birth date could not be obtained, shown
                        // as its own dialog; only an explicit false reaches the resolution
                        // routing.
                        if (userModel.is_underage() == null) {
                            userStatusErrorUtil.showErrorDialodForFailRetrievingBirthDate();
                        } else if (userModel.is_underage() != null && userModel.is_underage()) {
                            userStatusErrorUtil.showErrorDialogForUnderage();
                        } else {
                            // Route by resolution status
                            switch (userModel.getResolution_status()) {
                                case Constants.RES_OK_MISSING_DETAILS:
                                    fragmentUtilityInterface.switchFragment(MainActivity.FULL_PROFILE_SETUP_ID, null);
                                    break;
                                case Constants.RES_OK_COMPLETE:
                                    fragmentUtilityInterface.switchFragment(MainActivity.MY_PROFILE_ID, null);
                                    break;
                                // Limit and duplicate failures show a status dialog with an OK
                                // button and leave this screen in place.
                                case Constants.RES_FAILED_LIMIT:
                                case Constants.RES_FAILED_DUPLICATE:
                                    userStatusErrorUtil.showErrorDialogForStatus(userModel.getResolution_status(), UserStatusErrorUtil.OK_BTN);
                                    break;
                                // A failed or absent resolution returns to the check-provider
                                // screen with only the username.
                                case Constants.RES_FAILED:
                                case Constants.RES_NONE:
                                    Bundle fragArgsManualReview = new Bundle();
                                    fragArgsManualReview.putString("username",userModel.getUsername());
                                    fragmentUtilityInterface.switchFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, fragArgsManualReview);
                                    break;
                                // Unlisted resolution statuses, like unlisted registration
                                // statuses, cause no screen change; the controls were already
                                // restored above.
                                default:
                                    break;
                            }
                        }
                        break;
                }
            }else{
                setLoginBtnEnabled(true);
                loadingLl.setVisibility(View.GONE);
                // The fetched user reports a duplicate: both fields are cleared, the duplicate
                // username is prefilled and the duplicate-login form is shown; no current user is
                // stored.
                duplicateUsername = userModel.getDuplicate_username();
                username.getEditText().setText("");
                password.getEditText().setText("");
                username.getEditText().setText(duplicateUsername);
                setUpDuplicateLoginScreen();
            }
        }else{
            // Terms must be accepted first; loading stays shown and the button disabled, and the
            // tacReceiver broadcast later re-runs the fetch.
            fragmentUtilityInterface.shouldShowTaC(true, true,true);
        }
    }

    @Override
    public void onErrorGetUser(UserModelErrors errors) {
        // The errors object is not read; a fixed toast is shown and the controls are restored.
        Toast.makeText(getContext(), "Failed to get user", Toast.LENGTH_SHORT).show();
        setLoginBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
    }

    @Override
    public void onFailureGetUser() {
        loadingLl.setVisibility(View.GONE);
        setLoginBtnEnabled(true);
    }

    /**
     * The outcome of the push-token update does not change the screen or the login flow.
     */
    @Override
    public void onFinishedUpdateFcmToken() {

    }

    @Override
    public void onErrorUpdateFcmToken(UpdateFcmTokenErrors errors) {

    }

    @Override
    public void onFailureUpdateFcmToken() {

    }
}
