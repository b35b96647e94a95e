/*
 * Runs a two-step sign-up form: a register click first validates the fields locally, then fetches
 * the latest TaC, and only a local broadcast with action
 * "terms_and_conditions_accept_intent_filter" sends the actual register request. The TaC result
 * stores its version in tacVersion and asks the host, through FragmentUtilityInterface, to show
 * the TaC; the receiver later sends that version as "tos_version". The receiver is registered only
 * between onResume and onPause, so a broadcast while paused is not received. Error and failure
 * callbacks re-enable the button and hide the loading row, while a successful register stores the
 * token and username and hands over to the check-provider fragment.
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
import android.util.Patterns;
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
import com.solvebex.youcheck.request.errors.GetLatestTaCErrorModel;
import com.solvebex.youcheck.request.errors.RegisterErrors;
import com.solvebex.youcheck.request.interactors.GetLatestTaCInteractor;
import com.solvebex.youcheck.request.interactors.RegisterInteractor;
import com.solvebex.youcheck.request.listeners.GetLatestTaCListener;
import com.solvebex.youcheck.request.listeners.RegisterListener;
import com.solvebex.youcheck.request.models.RegisterModel;
import com.solvebex.youcheck.request.models.TermsAndConditionsResponseModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.iangclifton.android.floatlabel.FloatLabel;

import java.util.HashMap;

public class RegisterFragment extends Fragment implements RegisterListener, GetLatestTaCListener {

    /**
     * Both interactors report back to this fragment, which implements both listener interfaces, so
     * their results arrive in the callbacks at the bottom of the class.
     */
    private RegisterInteractor registerInteractor = new RegisterInteractor();
    private GetLatestTaCInteractor getLatestTaCInteractor = new GetLatestTaCInteractor();
    private FragmentUtilityInterface fragmentUtilityInterface;
    /**
     * Stays empty until onCreateView reads ANDROID_ID; the receiver sends whatever value it holds
     * when it fires.
     */
    private String deviceId = "";
    /**
     * The default of 1 is sent if a broadcast arrives before any TaC fetch has succeeded;
     * onFinishedGetLatestTaC overwrites it with the server's version.
     */
    private int tacVersion = 1;

    @BindView(R.id.register_username)
    FloatLabel username;
    @BindView(R.id.register_email)
    FloatLabel email;
    @BindView(R.id.register_password)
    FloatLabel password;
    @BindView(R.id.register_password_conf)
    FloatLabel passwordConf;
    @BindView(R.id.register_errors_tv)
    TextView errorsTv;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.register_loading_ll)
    LinearLayout loadingLl;


    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }
    /**
     * Reads the field text at the moment of the broadcast, not at click time, so edits made while
     * the TaC is shown are what gets sent. The confirmation field is never sent; it is only
     * compared locally in validateFields.
     */
    private BroadcastReceiver tacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HashMap<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("username", username.getEditText().getText().toString());
            jsonParams.put("email", email.getEditText().getText().toString());
            jsonParams.put("password", password.getEditText().getText().toString());
            jsonParams.put("device_id", deviceId);
            jsonParams.put("fcm_token", PreferencesManager.getFcmToken());
            jsonParams.put("device_type", "android");
            jsonParams.put("tos_version", tacVersion);
            // The outcome arrives in onFinishedRegister, onErrorRegister or onFailRegister.
            registerInteractor.registerUser(getContext(), jsonParams, RegisterFragment.this);
        }
    };


    @OnClick(R.id.register_btn)
    void onClickRegisterBtn() {
        // Email format is not part of this check; only the focus-change listener tests it.
        if (validateFields()) {

            getLatestTaCInteractor.getLatestTaC(getContext(), this);
            // The button and loading row stay in this state through the TaC fetch and the register
            // request, and are restored only by an error or failure callback; on success the
            // fragment is popped instead.
            setRegisterBtnEnabled(false);
            loadingLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement FragmentUtilityInterface the cast fails, the trace is
        // printed and the field stays null.
        try {
            this.fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_fragment, container, false);
        // Binding must come before initializeThings, which attaches a listener to the bound email
        // field.
        ButterKnife.bind(this, rootView);

        initializeThings();
        return rootView;
    }


    private void initializeThings() {
        deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        initializeFocusChangeListeners();
    }

    private void initializeFocusChangeListeners() {
        email.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Fires only when focus leaves the email field and it holds text, so an empty
                // field gets no format error here; emptiness is reported by validateFields on
                // click.
                if (!b && !email.getEditText().getText().toString().isEmpty()) {
                    validateEmail(email.getEditText().getText().toString());
                }
            }
        });
    }


    /**
     * Checks every field rather than stopping at the first failure, so username, email and one
     * password error can all show at once; returns true only if no rule failed.
     */
    private boolean validateFields() {
        boolean isOk = true;

        if (username.getEditText().getText().toString().equals("")) {
            isOk = false;
            username.getEditText().setError(getString(R.string.err_mandatory_field));
        }

        if (email.getEditText().getText().toString().equals("")) {
            isOk = false;
            email.getEditText().setError(getString(R.string.err_mandatory_field));
        }

        // The password rules form an else-if chain, so at most one password error is set per
        // click. Example: both password fields empty marks only the password field; "secret12"
        // against "secret13", assuming both meet Constants.MIN_PASS_LENGHT, passes the length
        // checks and marks the confirmation as not matching.
        if (password.getEditText().getText().toString().equals("")) {
            isOk = false;
            password.getEditText().setError(getString(R.string.err_mandatory_field));
        } else if (passwordConf.getEditText().getText().toString().equals("")) {
            isOk = false;
            passwordConf.getEditText().setError(getString(R.string.err_mandatory_field));
        } else if (password.getEditText().getText().length() < Constants.MIN_PASS_LENGHT) {
            isOk = false;
            password.getEditText().setError(getString(R.string.err_password_too_short));
        } else if (passwordConf.getEditText().getText().length() < Constants.MIN_PASS_LENGHT) {
            isOk = false;
            passwordConf.getEditText().setError(getString(R.string.err_password_too_short));
        } else if (!password.getEditText().getText().toString().equals(passwordConf.getEditText().getText().toString())) {
            isOk = false;
            passwordConf.getEditText().setError(getString(R.string.err_passwords_dont_match));
        }

        return isOk;
    }

    private void validateEmail(String emailAddress) {
        // A matching address calls nothing, so an error already on the field is left in place.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches())
            email.getEditText().setError(getString(R.string.err_no_email_address));
    }

    /**
     * Keeps the background in step with the enabled state: green when clickable, gray when not.
     */
    private void setRegisterBtnEnabled(boolean enabled) {
        if (enabled) {
            registerBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_green));
            registerBtn.setEnabled(true);
        } else {
            registerBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_gray));
            registerBtn.setEnabled(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so every resume registers the receiver again and
        // it only acts while the fragment is resumed.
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
    public void onFinishedRegister(RegisterModel registerModel) {
        // The token goes to the App singleton, and the username comes from the form field, not
        // from registerModel.
        App.getInstance().setToken(registerModel.getToken());
        PreferencesManager.setCurrentUserUsername(username.getEditText().getText().toString());
        Bundle bundle = new Bundle();
        // The username is read back from PreferencesManager right after being stored, so the
        // bundle carries the stored value.
        bundle.putString("username", PreferencesManager.getCurrentUserUsername());
        // This fragment is removed from the back stack before the host switches to the
        // check-provider fragment.
        fragmentUtilityInterface.popFragmentFromBackstack(RegisterFragment.class.getName());
        fragmentUtilityInterface.switchFragment(MainActivity.CHECK_PROVIDER_FRAGMENT_ID, bundle);
    }

    @Override
    public void onErrorRegister(RegisterErrors registerErrors) {
        setRegisterBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
        // Each field's messages are joined with newlines, the first without a prefix. Example:
        // ["too short", "taken"] becomes "too short\ntaken". A null or empty list leaves that
        // field's current error untouched.
        if (registerErrors.getUsername() != null && !registerErrors.getUsername().isEmpty()) {
            String error = "";
            for (String err : registerErrors.getUsername()) {
                if (error.isEmpty())
                    error += err;
                else
                    error += "\n" + err;
            }
            username.getEditText().setError(error);
        }

        if (registerErrors.getEmail() != null && !registerErrors.getEmail().isEmpty()) {
            String error = "";
            for (String err : registerErrors.getEmail()) {
                if (error.isEmpty())
                    error += err;
                else
                    error += "\n" + err;
            }
            email.getEditText().setError(error);
        }

        if (registerErrors.getPassword() != null && !registerErrors.getPassword().isEmpty()) {
            String error = "";
            for (String err : registerErrors.getPassword()) {
                if (error.isEmpty())
                    error += err;
                else
                    error += "\n" + err;
            }
            password.getEditText().setError(error);
        }

        String errorsToAdd = "";
        // Errors not tied to a field go to errorsTv, which is hidden when there are none, so text
        // from an earlier attempt does not stay visible.
        if (registerErrors.getNon_field_errors() != null && !registerErrors.getNon_field_errors().isEmpty()) {
            errorsTv.setVisibility(View.VISIBLE);
            for (String err : registerErrors.getNon_field_errors()) {
                if (errorsToAdd.isEmpty())
                    errorsToAdd += err;
                else
                    errorsToAdd += "\n" + err;
            }

            errorsTv.setText(errorsToAdd);
        } else {
            errorsTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailRegister() {
        setRegisterBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
    }

    @Override
    public void onFinishedGetLatestTaC(TermsAndConditionsResponseModel response) {
        // The version is kept for the later register payload before the host is asked to show the
        // TaC.
        tacVersion = response.getVersion();
        fragmentUtilityInterface.shouldShowTaC(true, false, true);
    }

    @Override
    public void onErrorGetLatestTaC(GetLatestTaCErrorModel responseModel) {
        // Both TaC error paths restore the button and loading row and show the same toast; no
        // register request is sent.
        setRegisterBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
        Toast.makeText(getContext(), getString(R.string.error_getting_tac), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureGetLatestTaC() {
        setRegisterBtnEnabled(true);
        loadingLl.setVisibility(View.GONE);
        Toast.makeText(getContext(), getString(R.string.error_getting_tac), Toast.LENGTH_LONG).show();
    }
}
