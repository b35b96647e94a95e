/*
 * Shows a dialog that cannot be cancelled and that either sets a new four-character passcode or
 * checks the saved one. createLockAlertDialog must run first. It builds the dialog once, binds its
 * views, attaches text watchers that enable the button only for complete input, and sets click
 * handlers for submit and logout. showSecurityDialog then shows the set layout or the enter
 * layout, depending on whether PreferencesManager holds a saved code. A correct or newly set code
 * leads to hideSecurityDialog, while running out of attempts or pressing logout leads to doLogout
 * on the FragmentUtilityInterface.
 */
package com.solvebex.youcheck.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.iangclifton.android.floatlabel.FloatLabel;

public class SecurityCodeUtil {

    private Context context;

    private AlertDialog alertDialog;

    private LayoutInflater inflater;

    /**
     * Only doLogout is used on this interface, called with a null argument, when attempts run out
     * or logout is pressed.
     */
    private FragmentUtilityInterface fragmentUtilityInterface;

    /**
     * Receives showBlockedData from hideSecurityDialog each time the dialog is passed.
     */
    private SecurityCodePassedInterface securityCodePassedInterface;

    /**
     * These views are bound from the inflated layout in createLockAlertDialog and stay null until
     * that method runs.
     */
    TextView securityCodeTitleTv;
    LinearLayout securityCodeRadioLl;
    FloatLabel securityCodeMainEt;
    FloatLabel securityCodeSecondaryEt;
    Button securityCodeBtn;
    LinearLayout securityCodeSecondaryMainLl;
    Button securityLogoutBtn;
    TextView securityCodeAttemptsAlertTv;

    public SecurityCodeUtil(Context context, LayoutInflater inflater, FragmentUtilityInterface fragmentUtilityInterface, SecurityCodePassedInterface securityCodePassedInterface) {

        this.context = context;
        this.inflater = inflater;
        this.fragmentUtilityInterface = fragmentUtilityInterface;
        this.securityCodePassedInterface = securityCodePassedInterface;
    }

    public void createLockAlertDialog() {

        // The null check makes the dialog and its listeners get built only once; later calls do
        // nothing, so the text watchers are never added twice.
        if (alertDialog == null) {
            View alertDialogView = inflater.inflate(R.layout.alertdialog_security_code_layout, null);
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setView(alertDialogView);
            // Back presses and outside taps cannot close the dialog, so it is left only through a
            // passed code or through logout.
            alertDialog.setCancelable(false);
            securityCodeTitleTv = alertDialogView.findViewById(R.id.security_code_title_tv);
            securityCodeRadioLl = alertDialogView.findViewById(R.id.security_code_radio_ll);
            securityCodeMainEt = alertDialogView.findViewById(R.id.security_code_main_et);
            securityCodeSecondaryEt = alertDialogView.findViewById(R.id.security_code_secondary_et);
            securityCodeSecondaryMainLl = alertDialogView.findViewById(R.id.security_code_secondary_main_ll);
            securityCodeBtn = alertDialogView.findViewById(R.id.security_code_btn);
            securityLogoutBtn = alertDialogView.findViewById(R.id.security_code_logout_btn);
            securityCodeAttemptsAlertTv = alertDialogView.findViewById(R.id.security_code_attempts_alert_tv);
            // Both fields are capped at four characters, which is why the watchers treat a length
            // of 4 as a complete entry.
            InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(4)};
            securityCodeMainEt.getEditText().setFilters(filters);
            securityCodeSecondaryEt.getEditText().setFilters(filters);

            securityCodeMainEt.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // In set mode, the button is enabled only when this field has four characters
                    // and matches the confirm field; for example, 1234 and 1234 enable it, while
                    // 1234 and 1235 keep it gray.
                    if (PreferencesManager.getSecurityCode().equals("")) {

                        if (s.length() == 4 && s.toString().equals(securityCodeSecondaryEt.getEditText().getText().toString())) {

                            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green));
                            securityCodeBtn.setEnabled(true);
                        }
                        else {

                            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
                            securityCodeBtn.setEnabled(false);
                        }
                    }
                    else if (s.toString().length() == 4) {

                        // In enter mode, any complete four-character entry enables the button; the
                        // check against the saved code happens on click.
                        securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green));
                        securityCodeBtn.setEnabled(true);
                    }
                    else {

                        securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
                        securityCodeBtn.setEnabled(false);
                    }
                }
            });

            securityCodeSecondaryEt.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The confirm field only matters in set mode, and in enter mode its changes
                    // leave the button alone. Both watchers are needed because either field may be
                    // typed last.
                    if (PreferencesManager.getSecurityCode().equals("")) {

                        if (s.length() == 4 && s.toString().equals(securityCodeMainEt.getEditText().getText().toString())) {

                            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_green));
                            securityCodeBtn.setEnabled(true);
                        }
                        else {

                            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
                            securityCodeBtn.setEnabled(false);
                        }
                    }
                }
            });

            securityCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (PreferencesManager.getSecurityCode().equals("")) {

                        // The button is grayed before the comparison, so after a mismatch it stays
                        // disabled until a watcher sees matching input again.
                        securityCodeBtn.setText(context.getString(R.string.set_passcode));
                        securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
                        securityCodeBtn.setEnabled(false);

                        if (securityCodeMainEt.getEditText().getText().toString().equals(securityCodeSecondaryEt.getEditText().getText().toString())) {

                            // Once this code is saved, every later check switches to enter mode,
                            // because they all test for an empty saved code.
                            PreferencesManager.setSecurityCode(securityCodeSecondaryEt.getEditText().getText().toString());
                            hideSecurityDialog();
                        }
                        else {

                            securityCodeSecondaryEt.getEditText().setError(context.getString(R.string.security_code_match_error));
                        }
                    }
                    else {

                        if (PreferencesManager.getSecurityCode().equals(securityCodeMainEt.getEditText().getText().toString())) {

                            hideSecurityDialog();
                        }
                        else {

                            // Clearing the field also fires the main watcher, which grays the
                            // button until four characters are typed again.
                            securityCodeMainEt.getEditText().setText("");
                            securityCodeMainEt.getEditText().setError(context.getString(R.string.security_code_invalid));
                            // Worked example starting from 5 attempts: the first miss drops the
                            // count to 4 with no warning; misses at 4, 3 and 2 show the warning
                            // and leave 3, 2 and 1; a miss at 1 closes the dialog and logs out.
                            if (PreferencesManager.getSecurityCodeAttempts() > 4) {
                                PreferencesManager.setSecurityCodeAttempts(PreferencesManager.getSecurityCodeAttempts() - 1);
                            }
                            else if (PreferencesManager.getSecurityCodeAttempts() == 1) {
                                // hideSecurityDialog runs before doLogout, so by the time logout
                                // starts the attempt count is back at the maximum and the callback
                                // and broadcast have already been sent.
                                hideSecurityDialog();
                                fragmentUtilityInterface.doLogout(null);
                            }
                            else {
                                if (securityCodeAttemptsAlertTv.getVisibility() == View.GONE) {
                                    securityCodeAttemptsAlertTv.setVisibility(View.VISIBLE);
                                }
                                PreferencesManager.setSecurityCodeAttempts(PreferencesManager.getSecurityCodeAttempts() - 1);
                                securityCodeAttemptsAlertTv.setText(context.getString(R.string.security_code_attempts_alert, PreferencesManager.getSecurityCodeAttempts()));
                            }
                        }
                    }
                }
            });

            securityLogoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logout goes through the same hide path first, which resets the attempt count
                    // and dismisses the dialog before doLogout is called.
                    hideSecurityDialog();
                    fragmentUtilityInterface.doLogout(null);
                }
            });
        }
    }

    /**
     * This requires createLockAlertDialog to have run first, because alertDialog and the bound
     * views are null until then. The views already exist from inflation, so they can be changed
     * after show().
     */
    public void showSecurityDialog() {

        alertDialog.show();

        if (!PreferencesManager.getSecurityCode().equals("")) {

            securityCodeSecondaryMainLl.setVisibility(View.GONE);
            securityLogoutBtn.setVisibility(View.VISIBLE);
            securityCodeTitleTv.setText(context.getString(R.string.security_code_enter_title));
            securityCodeBtn.setText(context.getString(R.string.authenticate_with_passcode));
            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
            securityCodeBtn.setEnabled(false);

            // The warning stays hidden while more than three attempts remain; for example, 4
            // remaining shows nothing and 3 remaining shows it.
            if (PreferencesManager.getSecurityCodeAttempts() > 3) {
                securityCodeAttemptsAlertTv.setVisibility(View.GONE);
            }
            else {
                securityCodeAttemptsAlertTv.setText(context.getString(R.string.security_code_attempts_alert, PreferencesManager.getSecurityCodeAttempts()));
                securityCodeAttemptsAlertTv.setVisibility(View.VISIBLE);
            }
        }
        else {

            securityCodeSecondaryMainLl.setVisibility(View.VISIBLE);
            securityLogoutBtn.setVisibility(View.GONE);
            // Entering set mode restarts the attempt count, so a newly set code begins with the
            // full number of tries.
            PreferencesManager.setSecurityCodeAttempts(Constants.MAX_SECURITY_CODE_ATTEMPTS);
            securityCodeBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_gray));
            securityCodeBtn.setEnabled(false);
            securityCodeTitleTv.setText(context.getString(R.string.security_code_set_title));
            // This row is hidden only in set mode; enter mode leaves its visibility as it was.
            securityCodeRadioLl.setVisibility(View.GONE);
            securityCodeBtn.setText(context.getString(R.string.set_passcode));
        }
    }

    /**
     * The unlock flag and the attempt reset come first. Clearing the fields then fires the
     * watchers, which gray the button for the next show. The callback and the local
     * "security_code_unlocked" broadcast follow the dismiss.
     */
    private void hideSecurityDialog() {

        App.getInstance().setIsAppUnlocked(true);
        PreferencesManager.setSecurityCodeAttempts(Constants.MAX_SECURITY_CODE_ATTEMPTS);
        securityCodeMainEt.getEditText().setText("");
        securityCodeSecondaryEt.getEditText().setText("");
        alertDialog.dismiss();
        securityCodePassedInterface.showBlockedData();
        Intent intent = new Intent("security_code_unlocked");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
