/*
 * Shows the current user's photo, name, QR code and alphanumeric code, and hides them until the
 * app is unlocked. The user comes from the App singleton when online or from PreferencesManager
 * when offline; initializeThings and reloadTheData read it, fill the views and start a background
 * QR task while no QR image is set. onResume registers three local broadcast receivers that
 * refetch through GetUserInteractor, or reload cached data when the network is reported down, and
 * onPause unregisters them and clears the unlocked flag, so every resume needs a fresh unlock.
 * Fetch results arrive in onFinishedGetUser, which stores the user, may request the terms screen,
 * shows a status dialog at most once and reloads the views.
 */
package com.solvebex.youcheck.ui.fragment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.Constants;
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.solvebex.youcheck.util.QrCodeUtil;
import com.solvebex.youcheck.util.SecurityCodePassedInterface;
import com.solvebex.youcheck.util.SecurityCodeUtil;
import com.solvebex.youcheck.util.UserStatusErrorUtil;
import com.google.zxing.WriterException;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Serves as the callback for the security code dialog (showBlockedData) and for user fetches (the
 * three GetUserListener methods).
 */
public class MyProfileFragment extends Fragment implements SecurityCodePassedInterface, GetUserListener {
    /**
     * Bound fields are set directly by MyProfileFragment_ViewBinding in the same package, so they
     * cannot be private.
     */
    @BindView(R.id.my_profile_image)
    CircleImageView image;
    @BindView(R.id.my_profile_name_tv)
    TextView name;
    @BindView(R.id.my_profile_ll)
    LinearLayout linearLayout;
    @BindView(R.id.my_profile_qrcode_iv)
    ImageView qrCodeIv;
    @BindView(R.id.my_profile_full_profile_btn)
    Button fullProfileBtn;
    @BindView(R.id.my_profile_clubs_btn)
    Button clubsBtn;
    @BindView(R.id.my_profile_history_btn)
    Button historyBtn;
    @BindView(R.id.my_profile_alpha_code_btn)
    Button aplhanumericCodeBtn;
    @BindView(R.id.my_profile_pin_1)
    TextView pinTv1;
    @BindView(R.id.my_profile_pin_2)
    TextView pinTv2;
    @BindView(R.id.my_profile_pin_3)
    TextView pinTv3;
    @BindView(R.id.my_profile_pin_4)
    TextView pinTv4;
    @BindView(R.id.my_profile_qrcode_progress_bar)
    ProgressBar progressBar;

    /**
     * Set in onAttach; the host must implement FragmentUtilityInterface, otherwise the cast
     * failure is only logged and this stays null.
     */
    private FragmentUtilityInterface fragmentUtilityInterface;
    private UserModel userModel;
    private SecurityCodeUtil securityCodeUtil;
    private KeyguardManager mKeyguardManager;
    /**
     * Matched in onActivityResult to recognise the device credential prompt started in onResume.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;
    private LayoutInflater inflater;
    private GetUserInteractor getUserInteractor = new GetUserInteractor();
    private UserStatusErrorUtil userStatusErrorUtil;
    /**
     * Stops initializeThings from starting a second fetch while one is pending; only
     * onFinishedGetUser resets it, neither error callback does.
     */
    private boolean alreadyTriedToTakeUser = false;
    /**
     * Limits the status error dialogs in onFinishedGetUser to the first completed fetch of this
     * fragment instance.
     */
    private boolean shouldCheckForUserStatus = true;
    /**
     * The terms prompt is allowed only after a security code exists (onResume) or an unlock
     * broadcast arrives.
     */
    private boolean canShowTaC = false;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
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

    @OnClick(R.id.my_profile_full_profile_btn)
    void onClickFullProfile() {
        // Each navigation button first pops by the target fragment's class name, then switches to
        // it by its MainActivity id with no arguments.
        fragmentUtilityInterface.popFragmentFromBackstack(MyFullProfileFragment.class.getName());
        fragmentUtilityInterface.switchFragment(MainActivity.MY_FULL_PROFILE_ID, null);
    }

    @OnClick(R.id.my_profile_clubs_btn)
    void onClickClubs() {
        fragmentUtilityInterface.popFragmentFromBackstack(ClubListFragment.class.getName());
        fragmentUtilityInterface.switchFragment(MainActivity.CLUB_LIST_FRAGMENT, null);
    }

    @OnClick(R.id.my_profile_history_btn)
    void onClickHistory() {
        fragmentUtilityInterface.popFragmentFromBackstack(HistoryFragment.class.getName());
        fragmentUtilityInterface.switchFragment(MainActivity.HISTORY_FRAGMENT, null);
    }

    /**
     * Does nothing until the userModel is loaded; its code needs at least four characters. Only
     * the first four are shown, one per box.
     */
    @OnClick(R.id.my_profile_alpha_code_btn)
    void onClickAlphanumericBtn() {
        if (userModel == null)
            return;
        String alphanumericCode = userModel.getAlpha_numeric_number();
        // Example: a code "AB7K9" fills the boxes with A, B, 7 and K; the fifth character is
        // ignored.
        pinTv1.setText(alphanumericCode.charAt(0) + "");
        pinTv2.setText(alphanumericCode.charAt(1) + "");
        pinTv3.setText(alphanumericCode.charAt(2) + "");
        pinTv4.setText(alphanumericCode.charAt(3) + "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile_fragment, container, false);
        // Binding must happen before initializeThings, which writes to the bound views.
        ButterKnife.bind(this, view);
        // Kept for SecurityCodeUtil, which initializeThings builds with it.
        this.inflater = inflater;
        initializeThings();

        return view;
    }

    /**
     * Runs on every view creation, so a retained instance refills a new view from the current
     * user.
     */
    private void initializeThings() {
        userStatusErrorUtil = new UserStatusErrorUtil(getContext());
        if (!App.getInstance().getIsOfflineMode())
            userModel = App.getInstance().getUserModel();
        else
            userModel = PreferencesManager.getSavedUserModel();

        if (userModel != null) {
            // The branch reads the underage flag from App's user, not from userModel. Example:
            // userModel not underage, status RES_FAILED_DUPLICATE, App's flag false gives
            // showErrorDialogForStatus(RES_FAILED_DUPLICATE, LOGOUT_BTN); App's flag null gives
            // the birth date dialog instead.
            if ((userModel.is_underage() != null && userModel.is_underage()) || userModel.getResolution_status() == Constants.RES_FAILED_DUPLICATE || userModel.getResolution_status() == Constants.RES_FAILED_LIMIT) {
                if (App.getInstance().getUserModel().is_underage() == null) {
                    userStatusErrorUtil.showErrorDialodForFailRetrievingBirthDate();
                } else {
                    if (App.getInstance().getUserModel().is_underage() != null && App.getInstance().getUserModel().is_underage()) {
                        userStatusErrorUtil.showErrorDialogForUnderage();
                    } else {
                        userStatusErrorUtil.showErrorDialogForStatus(userModel.getResolution_status(), UserStatusErrorUtil.LOGOUT_BTN);
                    }
                }
            }
        }

        // With no user yet a single fetch starts; its result fills the views later through
        // onFinishedGetUser and reloadTheData.
        if (userModel == null) {
            if (!alreadyTriedToTakeUser) {
                alreadyTriedToTakeUser = true;
                getUserInteractor.getUser(getContext(), this);
            }
        }

        // The keyguard manager and SecurityCodeUtil are created once per instance and reused on
        // later views, so SecurityCodeUtil keeps the first inflater.
        if (mKeyguardManager == null)
            mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);

        if (securityCodeUtil == null)
            securityCodeUtil = new SecurityCodeUtil(getContext(), inflater, fragmentUtilityInterface, this);

        // The lock dialog is prepared on every view creation; onResume and onActivityResult decide
        // when it is shown.
        securityCodeUtil.createLockAlertDialog();

        if (userModel != null) {
            if (userModel.getPhoto() != null) {
                // The photo is Base64 text. If decodeByteArray cannot decode the bytes it returns
                // null, which clears the image.
                byte[] decodedBytes = Base64.decode(userModel.getPhoto(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                image.setImageBitmap(bitmap);
            }

            name.setText(getString(R.string.full_name, userModel.getFirst_name(), userModel.getLast_name()));

            // A newly inflated view has no drawable, so each new view triggers one generation
            // while an existing QR image is kept.
            if (qrCodeIv.getDrawable() == null)
                new GenerateQrCodeAsyncTask().execute();
        }
    }

    /**
     * Called from broadcasts and fetch callbacks that can arrive after detaching; getString needs
     * an attached fragment.
     */
    private void reloadTheData() {
        if (!isAdded())
            return;

        if (!App.getInstance().getIsOfflineMode())
            userModel = App.getInstance().getUserModel();
        else
            userModel = PreferencesManager.getSavedUserModel();

        // Both the chosen model and App's model must exist, so offline with a saved user but no
        // App user nothing is refreshed.
        if (userModel == null || App.getInstance().getUserModel() == null)
            return;

        if (userModel.getPhoto() != null) {
            byte[] decodedBytes = Base64.decode(userModel.getPhoto(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            image.setImageBitmap(bitmap);
        }

        name.setText(getString(R.string.full_name, userModel.getFirst_name(), userModel.getLast_name()));

        if (qrCodeIv.getDrawable() == null)
            new GenerateQrCodeAsyncTask().execute();
    }


    /**
     * Inner class, so it holds the fragment and touches its views from onPreExecute and
     * onPostExecute on the main thread.
     */
    private class GenerateQrCodeAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            qrCodeIv.setImageDrawable(null);
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                // A WriterException yields null, leaving the progress bar visible and the image
                // empty; the empty image lets the next reload retry.
                return QrCodeUtil.TextToImageEncode();
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                qrCodeIv.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
                // The QR code is shown or hidden with the name, so a locked profile keeps it hidden.
                qrCodeIv.setVisibility(name.getVisibility());
            }
        }
    }

    /**
     * Hiding also clears the four code boxes, and showing does not refill them, so the code must
     * be requested again with the button.
     */
    private void hideInformations(boolean shouldHide) {
        if(shouldHide) {
            name.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            qrCodeIv.setVisibility(View.GONE);
            pinTv1.setText("");
            pinTv2.setText("");
            pinTv3.setText("");
            pinTv4.setText("");
        } else {
            name.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            qrCodeIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentUtilityInterface.showBackNavigationIcon(false);
        // Sent on every resume to whatever receiver listens for that action.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("close_choose_activity_intent_filter"));
        // The receivers are live only between onResume and onPause, where they are unregistered.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkStatusReceiver, new IntentFilter("update_network_status_intent_filter"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(tacReceiver, new IntentFilter("terms_and_conditions_accept_intent_filter"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(securityCodeUnlockedReceiver, new IntentFilter("security_code_unlocked"));

        // Runs only with a non-empty token. With no saved security code, the user is asked to
        // create one. Otherwise, if the app is locked, the data is hidden and a secure keyguard
        // triggers the device credential prompt; a non-secure one, or no prompt, falls back to the
        // app's own code dialog.
        if (App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty()) {
            String securityCode = PreferencesManager.getSecurityCode();
            // getSecurityCode must not return null, since equals is called on it.
            if (securityCode.equals("")) {
                securityCodeUtil.showSecurityDialog();
                hideInformations(true);
                // Keeps the terms prompt back until a code is created;
                // securityCodeUnlockedReceiver later sets it true.
                canShowTaC = false;
            } else {
                canShowTaC = true;
                if (!App.getInstance().getIsAppUnlocked()) {
                    if (!mKeyguardManager.isKeyguardSecure()) {
                        securityCodeUtil.showSecurityDialog();
                        hideInformations(true);
                    } else {
                        hideInformations(true);
                        Intent authIntent = null;
                        // createConfirmDeviceCredentialIntent exists from Lollipop on. Below that,
                        // or when it returns null, the app's own code dialog is shown instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            authIntent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
                        if (authIntent != null)
                            startActivityForResult(authIntent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
                        else
                            securityCodeUtil.showSecurityDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts; a cancelled prompt leaves the data hidden until the next onResume
        // asks again.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            if (resultCode == Activity.RESULT_OK) {
                // The saved code is checked again, and if empty the user is asked to create one
                // instead of being unlocked.
                if (PreferencesManager.getSecurityCode().equals("")) {
                    securityCodeUtil.showSecurityDialog();
                    hideInformations(true);
                } else {
                    // Unlocking shows the data and triggers a fresh fetch, which reloads it
                    // through onFinishedGetUser.
                    App.getInstance().setIsAppUnlocked(true);
                    hideInformations(false);
                    getUserInteractor.getUser(getContext(), this);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Launching the credential activity pauses this fragment and clears the flag;
        // onActivityResult runs before the following onResume and sets it again, so onResume does
        // not prompt a second time.
        App.getInstance().setIsAppUnlocked(false);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkStatusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(tacReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(securityCodeUnlockedReceiver);
        super.onPause();
    }

    @Override
    public void showBlockedData() {
        // Called back by SecurityCodeUtil, which received this fragment in initializeThings.
        hideInformations(false);
    }

    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // True starts a fetch; false or a missing extra reloads cached or saved data; a null
            // intent does nothing.
            if (intent != null && intent.getBooleanExtra("network_status_param", false))
                getUserInteractor.getUser(getContext(), MyProfileFragment.this);
            else if (intent != null && !intent.getBooleanExtra("network_status_param", false))
                reloadTheData();
        }
    };

    private BroadcastReceiver tacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any terms acceptance refetches the user so the agreement flag is refreshed.
            getUserInteractor.getUser(getContext(), MyProfileFragment.this);
        }
    };

    private BroadcastReceiver securityCodeUnlockedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Allows the next fetch result to open the terms screen if the user still needs to
            // agree.
            canShowTaC = true;
            getUserInteractor.getUser(getContext(), MyProfileFragment.this);
        }
    };

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        this.userModel = userModel;
        App.getInstance().setCurrentUser(userModel);
        // When terms must be shown the status check and reload are skipped, and
        // shouldCheckForUserStatus stays true for a later result.
        if (canShowTaC && userModel.isNeeds_to_agree_to_tos()) {
            fragmentUtilityInterface.shouldShowTaC(true, true, true);
        } else {
            if (shouldCheckForUserStatus) {
                shouldCheckForUserStatus = false;

                if (this.userModel != null) {
                    if ((this.userModel.is_underage() != null && this.userModel.is_underage()) || this.userModel.getResolution_status() == Constants.RES_FAILED_DUPLICATE || this.userModel.getResolution_status() == Constants.RES_FAILED_LIMIT) {
                        if (App.getInstance().getUserModel().is_underage() == null) {
                            userStatusErrorUtil.showErrorDialodForFailRetrievingBirthDate();
                        } else {
                            if (App.getInstance().getUserModel().is_underage() != null && App.getInstance().getUserModel().is_underage()) {
                                userStatusErrorUtil.showErrorDialogForUnderage();
                            } else {
                                userStatusErrorUtil.showErrorDialogForStatus(this.userModel.getResolution_status(), UserStatusErrorUtil.LOGOUT_BTN);
                            }
                        }
                    }
                }
            }

            // Allows initializeThings to start a new fetch if it again finds no user.
            alreadyTriedToTakeUser = false;
            reloadTheData();
        }
    }

    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {
        // As in reloadTheData, a callback after the fragment is detached cannot use getString.
        if (!isAdded())
            return;
        Toast.makeText(getContext(), getString(R.string.error_updatinng_user), Toast.LENGTH_SHORT).show();
    }

    /**
     * Failures are ignored; the views keep their current content and alreadyTriedToTakeUser stays
     * set.
     */
    @Override
    public void onFailureGetUser() {

    }
}
