/*
 * Runs the password reset flow in one of two modes chosen by the arguments. Without the deep-link
 * flag it shows an email form that requests a reset email. With the flag it shows a new-password
 * form that sends the deep-link email, the token and both passwords. Each success starts a
 * two-second task on the shared timer: it goes back after the email is sent, or logs in with the
 * new password when a username came with the link. A successful login stores the token, updates
 * the push token and loads the user, whose profile decides which MainActivity screen opens.
 * onPause cancels the pending task.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.CompleteResetErrors;
import com.solvebex.youcheck.request.errors.LoginErrors;
import com.solvebex.youcheck.request.errors.ResetTokenErrorModel;
import com.solvebex.youcheck.request.errors.UpdateFcmTokenErrors;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.interactors.CompleteResetPasswordInteractor;
import com.solvebex.youcheck.request.interactors.GetResetTokenInteractor;
import com.solvebex.youcheck.request.interactors.GetUserInteractor;
import com.solvebex.youcheck.request.interactors.LoginInteractor;
import com.solvebex.youcheck.request.interactors.UpdateFcmTokenInteractor;
import com.solvebex.youcheck.request.listeners.CompleteResetPasswordListener;
import com.solvebex.youcheck.request.listeners.GetResetTokenListener;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.listeners.LoginListener;
import com.solvebex.youcheck.request.listeners.UpdateFcmTokenListener;
import com.solvebex.youcheck.request.models.LoginModel;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.iangclifton.android.floatlabel.FloatLabel;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ForgotPasswordFragment extends Fragment implements GetResetTokenListener, CompleteResetPasswordListener, LoginListener, GetUserListener, UpdateFcmTokenListener {

    /**
     * Argument keys. initializeCompleteScreen reads the three deep-link strings from the same
     * bundle, but newInstance puts only the two booleans there.
     */
    public static final String SHOULD_SHOW_STATUS_BAR = "should_show_status_bar";

    public static final String COMING_FROM_DEEPLINK = "coming_from_deeplink";
    public static final String DEEPLINK_EMAIL_PARAM = "deeplink_email_param";
    public static final String DEEPLINK_TOKEN_PARAM = "deeplink_token_param";
    public static final String DEEPLINK_USERNAME_PARAM = "deeplink_username_param";

    @BindView(R.id.forg_pass_submit_email_et)
    FloatLabel submitEmailEt;

    @BindView(R.id.forg_pass_submit_ll)
    LinearLayout submitLl;
    @BindView(R.id.forg_pass_email_sent_tv)
    TextView submitEmailSentTv;
    @BindView(R.id.forg_pass_submit_btn)
    Button submitBtn;

    @BindView(R.id.forg_pass_complete_pass1_et)
    FloatLabel completePassEt;
    @BindView(R.id.forg_pass_complete_pass2_et)
    FloatLabel completeConfPassEt;

    @BindView(R.id.forg_pass_complete_ll)
    LinearLayout completeLl;
    @BindView(R.id.forg_pass_pass_reseted_tv)
    TextView completePasswordResetedTv;
    @BindView(R.id.forg_pass_complete_btn)
    Button completeBtn;

    @BindView(R.id.forg_pass_back_iv)
    ImageView backIv;
    @BindView(R.id.forg_pass_logo_iv)
    ImageView logoIv;


    private GetResetTokenInteractor getResetTokenInteractor = new GetResetTokenInteractor();
    private CompleteResetPasswordInteractor completeResetPasswordInteractor = new CompleteResetPasswordInteractor();
    private LoginInteractor loginInteractor = new LoginInteractor();
    private UpdateFcmTokenInteractor updateFcmTokenInteractor = new UpdateFcmTokenInteractor();
    private GetUserInteractor getUserInteractor = new GetUserInteractor();


    private FragmentUtilityInterface fragmentUtilityInterface;
    public boolean isStartedFromDeeplink = false;

    private String deviceId;
    private String deeplinkEmail;
    private String deeplinkToken;
    /**
     * Keeps the password exactly as it was sent, so the delayed login uses it even if the field is
     * edited afterwards.
     */
    private String newPassSentToServer;
    private String deeplinkUsername;

    /**
     * A single timer and task slot is shared by the auto-back and autologin paths; scheduling
     * either one cancels whatever task was pending.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;

    public ForgotPasswordFragment(){}


    /**
     * The two flags are independent, so a deep link can open with or without the header icons.
     */
    public static ForgotPasswordFragment newInstance(boolean comingFromDeeplink, boolean shouldShowStatusBar){
        ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(COMING_FROM_DEEPLINK,comingFromDeeplink);
        bundle.putBoolean(SHOULD_SHOW_STATUS_BAR,shouldShowStatusBar);

        forgotPasswordFragment.setArguments(bundle);

        return forgotPasswordFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgot_password, container, false);
        ButterKnife.bind(this, view);

        // getArgInfo reads the bound views, so it must follow ButterKnife.bind.
        getArgInfo();

        initializeThings();

        return view;
    }



    private void getArgInfo(){
        // Both branches set both icons, so unlike the club list the result does not depend on the
        // layout's defaults.
        if(getArguments() != null && getArguments().getBoolean(SHOULD_SHOW_STATUS_BAR,false)){
            backIv.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.VISIBLE);
        }
        else{
            backIv.setVisibility(View.GONE);
            logoIv.setVisibility(View.GONE);
        }


        if(getArguments() != null && getArguments().getBoolean(COMING_FROM_DEEPLINK,false)){
            isStartedFromDeeplink = true;
            initializeCompleteScreen();
        }
        else{
            initializeSubmitScreen();
        }
    }


    @OnClick(R.id.forg_pass_back_iv)
    void onClickBack(){
        fragmentUtilityInterface.popThemAllAndStartFragment(1,null);
    }

    @OnClick(R.id.forg_pass_submit_btn)
    void onClickSubmit(){
        if(!validateFields()){
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // The email is taken from the field as typed; validateFields has already matched it
        // against the platform email pattern.
        map.put("email", submitEmailEt.getEditText().getText().toString());

        getResetTokenInteractor.getResetToken(getContext(),map,this);

        // The button stays disabled and gray until an error or failure callback re-enables it. On
        // success it stays disabled while the screen goes back.
        submitBtn.setEnabled(false);
        submitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_gray));
    }

    @OnClick(R.id.forg_pass_complete_btn)
    void onClickComplete(){
        if(!validateFields()){
            return;
        }

        newPassSentToServer = completePassEt.getEditText().getText().toString();

        HashMap<String,String> map = new HashMap<>();
        // The email and token come from the deep-link arguments, not from the form; only the two
        // passwords are typed.
        map.put("email",deeplinkEmail);
        map.put("token",deeplinkToken);
        map.put("new_password1",completePassEt.getEditText().getText().toString());
        map.put("new_password2",completeConfPassEt.getEditText().getText().toString());

        completeResetPasswordInteractor.completeResetPass(getContext(),map,this);

        completeBtn.setEnabled(false);
        completeBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_gray));
    }


    private void initializeThings() {
        // The platform device ID is read once per view creation and later sent with the push token
        // update after login.
        deviceId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    private void initializeSubmitScreen(){
        submitLl.setVisibility(View.VISIBLE);
        completeLl.setVisibility(View.GONE);
    }

    private void initializeCompleteScreen(){
        submitLl.setVisibility(View.GONE);
        completeLl.setVisibility(View.VISIBLE);

        if(getArguments() != null){
            deeplinkEmail = getArguments().getString(DEEPLINK_EMAIL_PARAM);
            deeplinkToken = getArguments().getString(DEEPLINK_TOKEN_PARAM);
            deeplinkUsername = getArguments().getString(DEEPLINK_USERNAME_PARAM);
        }
    }


    private boolean validateFields(){
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        // The visible section decides which checks run: the submit section needs only a matching
        // email, while the complete section checks both passwords.
        if(submitLl.getVisibility() == View.VISIBLE){
            if(!emailPattern.matcher(submitEmailEt.getEditText().getText().toString()).matches()){
                submitEmailEt.getEditText().setError(getString(R.string.err_no_email_address));
                return false;
            }
        }
        else{
            // The checks run in order and stop at the first failure, so only one field shows an
            // error at a time. For example, two non-empty passwords that meet MIN_PASS_LENGHT but
            // differ by one character fail only at the final match check, on the confirmation
            // field.
            if(completePassEt.getEditText().getText().toString().equals("")){
                completePassEt.getEditText().setError(getString(R.string.err_mandatory_field));
                return false;
            }

            if(completeConfPassEt.getEditText().getText().toString().equals("")){
                completeConfPassEt.getEditText().setError(getString(R.string.err_mandatory_field));
                return false;
            }

            if(completePassEt.getEditText().getText().length() < Constants.MIN_PASS_LENGHT){
                completePassEt.getEditText().setError(getString(R.string.err_password_too_short));
                return false;
            }

            if(completeConfPassEt.getEditText().getText().length() < Constants.MIN_PASS_LENGHT){
                completeConfPassEt.getEditText().setError(getString(R.string.err_password_too_short));
                return false;
            }

            if(!completePassEt.getEditText().getText().toString().equals(completeConfPassEt.getEditText().getText().toString())){
                completeConfPassEt.getEditText().setError(getString(R.string.err_passwords_dont_match));
                return false;
            }
        }

        return true;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Cancelling here stops a pending go-back or login from firing while the screen is paused;
        // the timer is left cancelled rather than null.
        if(timer != null){
            timer.cancel();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * If there is username then autologin
         */
        if(deeplinkUsername != null && !deeplinkUsername.isEmpty()
                && completePasswordResetedTv.getVisibility() == View.VISIBLE){
            // This runs on every resume once the new password is set, so a login that onPause
            // cancelled is scheduled again.
            initializeAutologin();
        }
    }

    @Override
    public void onFinishedGetResetToken() {
        submitEmailSentTv.setVisibility(View.VISIBLE);

        // Only the autologin is rescheduled in onResume; a go-back that onPause cancelled is not.
        initializeAutoBack();
    }

    @Override
    public void onErrorGetResetToken(ResetTokenErrorModel resetTokenErrorModel) {
        // The server's detail message appears on the email field, and the button is re-enabled for
        // another try.
        submitEmailEt.getEditText().setError(resetTokenErrorModel.getDetail());

        submitBtn.setEnabled(true);
        submitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_green));
    }

    @Override
    public void onFailureGetResetToken() {
        submitBtn.setEnabled(true);
        submitBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_green));
    }

    @Override
    public void onFinishedCompleteResetPassword() {
        // This text's visibility is also the condition onResume checks before it reschedules the
        // login.
        completePasswordResetedTv.setVisibility(View.VISIBLE);

        if(deeplinkUsername != null && !deeplinkUsername.isEmpty()){
            initializeAutologin();
        }
    }

    private void initializeAutologin(){
        // A cancelled Timer cannot accept new tasks, so it is discarded and a new one is built.
        // The old task is cancelled too, so only this login runs.
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                HashMap<String,String> map = new HashMap<>();
                map.put("username",ForgotPasswordFragment.this.deeplinkUsername);
                map.put("password",newPassSentToServer);

                // Runs on the timer's background thread after 2000 ms, using the username from the
                // link and the password kept when the form was sent.
                loginInteractor.loginUser(ForgotPasswordFragment.this.getContext(),map,ForgotPasswordFragment.this);
            }
        };

        if(timer == null){
            timer = new Timer();
        }
        timer.schedule(timerTask,2000);
    }

    private void initializeAutoBack(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }

        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so the back navigation is posted to the
                // activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentUtilityInterface.back();
                    }
                });
            }
        };

        if(timer == null){
            timer = new Timer();
        }
        timer.schedule(timerTask,2000);
    }



    private void startDirectMainActivity(int fragment, @Nullable Bundle bundle){
        Intent intent = new Intent(getContext(), MainActivity.class);
        // The screen constant and the optional bundle travel as extras. Finishing the current
        // activity means back from MainActivity does not return here.
        intent.putExtra("arg_direct_start",fragment);
        intent.putExtra("arg_direct_fragment_bundle",bundle);
        startActivity(intent);

        getActivity().finish();
    }




    @Override
    public void onErrorCompleteResetPassword(CompleteResetErrors completeResetErrors) {
        // Each password field's server messages are joined one per line. For example, the messages
        // too short and too common become those two lines in a single error. Other error fields
        // are not shown.
        if(completeResetErrors.getNew_password1() != null && !completeResetErrors.getNew_password1().isEmpty()){
            String errorString = "";
            for(String error : completeResetErrors.getNew_password1()){
                if(errorString.isEmpty()){
                    errorString += error;
                }
                else{
                    errorString += "\n" + error;
                }
            }
            completePassEt.getEditText().setError(errorString);
        }



        if(completeResetErrors.getNew_password2() != null && !completeResetErrors.getNew_password2().isEmpty()){
            String errorString = "";
            for(String error : completeResetErrors.getNew_password2()){
                if(errorString.isEmpty()){
                    errorString += error;
                }
                else{
                    errorString += "\n" + error;
                }
            }
            completeConfPassEt.getEditText().setError(errorString);
        }



        // The button is re-enabled whatever errors came back, so the user can submit again.
        completeBtn.setEnabled(true);
        completeBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_green));
    }

    @Override
    public void onFailureCompleteResetPassword() {
        completeBtn.setEnabled(true);
        completeBtn.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.rounded_green));
    }

    @Override
    public void onFinishedLogin(LoginModel loginModel) {
        // The login token is stored in App before the push token update and the user request are
        // started back to back; only the user result leads to navigation.
        App.getInstance().setToken(loginModel.getToken());

        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", deviceId);
        map.put("device_type", "android");
        map.put("fcm_token", PreferencesManager.getFcmToken());

        updateFcmTokenInteractor.updateFcmToken(getContext(),map,this);
        getUserInteractor.getUser(getContext(),this);
    }

    /**
     * Login errors and failures leave the reset-done screen as it is, with no message.
     */
    @Override
    public void onErrorLogin(LoginErrors loginErrors) {

    }

    @Override
    public void onFailureLogin() {

    }

    /**
     * The result of the push token update is ignored; navigation does not wait for it.
     */
    @Override
    public void onFinishedUpdateFcmToken() {

    }

    @Override
    public void onErrorUpdateFcmToken(UpdateFcmTokenErrors updateFcmTokenErrors) {

    }

    @Override
    public void onFailureUpdateFcmToken() {

    }

    @Override
    public void onFinishedGetUser(UserModel userModelObject) {
        // The user is cached in App and the username saved in preferences before navigation.
        App.getInstance().setCurrentUser(userModelObject);

        PreferencesManager.setCurrentUserUsername(userModelObject.getUsername());

        // Routing by how complete the profile is: with no birth date, the check-provider screen
        // opens with the username. With a birth date but any of the nine personal and contact
        // fields null, the full profile setup opens. Otherwise the user's profile opens.
        if(userModelObject.getBirth_date() == null){//Go to birthdate only screen
            Bundle bundle = new Bundle();
            bundle.putString("username",userModelObject.getUsername());
            startDirectMainActivity(MainActivity.DIRECT_OPEN_CHECK_PROVIDER,bundle);
        }
        else if(userModelObject.getBirth_date() != null && (userModelObject.getFirst_name() == null
                || userModelObject.getLast_name() == null || userModelObject.getAddress() == null
                || userModelObject.getTown() == null || userModelObject.getCountry() == null
                || userModelObject.getCounty() == null || userModelObject.getPostcode() == null
                || userModelObject.getGender() == null || userModelObject.getPhone_number() == null)){ // Go to Basic details screen
            startDirectMainActivity(MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE,null);
        }
        else{
            startDirectMainActivity(MainActivity.DIRECT_OPEN_MY_PROFILE,null);
        }
    }

    /**
     * Errors and failures while loading the user leave the screen in place without navigating.
     */
    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {

    }

    @Override
    public void onFailureGetUser() {

    }
}
