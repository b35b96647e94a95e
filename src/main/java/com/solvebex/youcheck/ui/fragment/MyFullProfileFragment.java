/*
 * Shows the signed-in user's photo and profile fields, and hides them behind a security check when
 * the fragment resumes while App's unlocked flag is false. onCreateView binds the views and fills
 * them from App's user model. onResume registers two local broadcast receivers, picks either the
 * app's own security-code dialog or the system device-credential screen, and then asks the server
 * for a fresh user. onPause clears the shared unlocked flag; onCreateView, onClickBack, onDestroy
 * and a passed credential check set it, so leaving and returning to the screen relocks it. Server
 * results and network broadcasts redraw the fields through reloadTheData, and the
 * SecurityCodePassedInterface callback showBlockedData makes them visible again.
 */
package com.solvebex.youcheck.ui.fragment;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.solvebex.youcheck.util.FragmentUtilityInterface;
import com.solvebex.youcheck.util.PreferencesManager;
import com.solvebex.youcheck.util.SecurityCodePassedInterface;
import com.solvebex.youcheck.util.SecurityCodeUtil;

public class MyFullProfileFragment extends Fragment implements SecurityCodePassedInterface,
        GetUserListener{
    private FragmentUtilityInterface fragmentUtilityInterface;
    private KeyguardManager mKeyguardManager;
    private UserModel userModel;
    private GetUserInteractor getUserInteractor = new GetUserInteractor();
    /**
     * True only until the first onResume; that first resume checks whether a security code exists
     * rather than whether the app is unlocked.
     */
    private boolean firstTimeOpenedAfterLogin = true;
    /**
     * Matched in onActivityResult to pick out the result of the device-credential screen from
     * other activity results.
     */
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1;
    private SecurityCodeUtil securityCodeUtil;
    /**
     * Kept from onCreateView because initializeThings passes it to SecurityCodeUtil.
     */
    private LayoutInflater inflater;

    @BindView(R.id.my_full_profile_image)
    ImageView image;
    @BindView(R.id.my_full_profile_firstname)
    TextView firstNameTv;
    @BindView(R.id.my_full_profile_lastname)
    TextView lastNameTv;
    @BindView(R.id.my_full_profile_gender)
    TextView genderTv;
    @BindView(R.id.my_full_profile_birth_date)
    TextView birthDateTv;
    @BindView(R.id.my_full_profile_town)
    TextView townTv;
    @BindView(R.id.my_full_profile_county)
    TextView countyTv;
    @BindView(R.id.my_full_profile_postcode)
    TextView postCodeTv;
    @BindView(R.id.my_full_profile_back_btn)
    Button backBtn;
    @BindView(R.id.my_full_profile_logout_btn)
    Button logoutBtn;

    public static MyFullProfileFragment newInstance() {
        return new MyFullProfileFragment();
    }

    @OnClick(R.id.my_full_profile_back_btn)
    void onClickBack() {
        // Sets the shared unlocked flag before navigating away; this fragment's onPause clears it
        // again and onDestroy sets it once more.
        App.getInstance().setIsAppUnlocked(true);
        fragmentUtilityInterface.back();
    }



    @OnClick(R.id.my_full_profile_logout_btn)
    void onClickLogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.logout_confirmation));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button logs out; the negative one just closes the dialog.
                fragmentUtilityInterface.doLogoutIntoInfoScreen();
            }
        });
        builder.create().show();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentUtilityInterface; if it does not, the exception
        // is only printed and fragmentUtilityInterface stays null.
        try {
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_full_profile_fragment, container, false);
        ButterKnife.bind(this, view);
        // Stored before initializeThings runs, because that method builds SecurityCodeUtil with
        // it.
        this.inflater = inflater;
        initializeThings();
        return view;
    }


    /**
     * The keyguard manager and security helper are created only once per fragment instance, so a
     * recreated view reuses them. The lock dialog is built here but only shown from onResume or
     * onActivityResult.
     */
    private void initializeThings() {
        userModel = App.getInstance().getUserModel();
        App.getInstance().setIsAppUnlocked(true);
        if (mKeyguardManager == null)
            mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (securityCodeUtil == null)
            securityCodeUtil = new SecurityCodeUtil(getContext(), inflater, fragmentUtilityInterface, this);
        securityCodeUtil.createLockAlertDialog();
        if (userModel.getPhoto() != null) {
            // The photo is held as a Base64 string, decoded to bytes and then to a bitmap; when it
            // is null the image view keeps whatever the layout set.
            byte[] imageAsBytes = Base64.decode(userModel.getPhoto(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            image.setImageBitmap(bmp);
        }
        firstNameTv.setText(userModel.getFirst_name());
        lastNameTv.setText(userModel.getLast_name());
        genderTv.setText(userModel.getGender());
        birthDateTv.setText(userModel.getBirth_date());
        townTv.setText(userModel.getTown());
        countyTv.setText(userModel.getCounty());
        postCodeTv.setText(userModel.getPostcode());
    }



    /**
     * Fills the same views as initializeThings, but the source depends on offline mode: the copy
     * saved in preferences when offline, otherwise App's model, which onFinishedGetUser updates
     * just before calling this.
     */
    private void reloadTheData() {
        if (App.getInstance().getIsOfflineMode()){
            userModel = PreferencesManager.getSavedUserModel();
        } else {
            userModel = App.getInstance().getUserModel();
        }
        if (userModel.getPhoto() != null) {
            byte[] imageAsBytes = Base64.decode(userModel.getPhoto(), Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            image.setImageBitmap(bmp);
        }
        firstNameTv.setText(userModel.getFirst_name());
        lastNameTv.setText(userModel.getLast_name());
        genderTv.setText(userModel.getGender());
        birthDateTv.setText(userModel.getBirth_date());
        townTv.setText(userModel.getTown());
        countyTv.setText(userModel.getCounty());
        postCodeTv.setText(userModel.getPostcode());
    }

    /**
     * true sets the photo and all seven text fields to GONE so they take no space; false makes
     * them VISIBLE again. The back and logout buttons are never hidden.
     */
    private void hideInformations(boolean status) {
        if (status) {
            image.setVisibility(View.GONE);
            firstNameTv.setVisibility(View.GONE);
            lastNameTv.setVisibility(View.GONE);
            genderTv.setVisibility(View.GONE);
            birthDateTv.setVisibility(View.GONE);
            townTv.setVisibility(View.GONE);
            countyTv.setVisibility(View.GONE);
            postCodeTv.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            firstNameTv.setVisibility(View.VISIBLE);
            lastNameTv.setVisibility(View.VISIBLE);
            genderTv.setVisibility(View.VISIBLE);
            birthDateTv.setVisibility(View.VISIBLE);
            townTv.setVisibility(View.VISIBLE);
            countyTv.setVisibility(View.VISIBLE);
            postCodeTv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        fragmentUtilityInterface.showBackNavigationIcon(false);
        // Registered here and unregistered in onPause, so both receivers fire only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(networkStatusReceiver,
                new IntentFilter("update_network_status_intent_filter"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(tacReceiver,
                new IntentFilter("terms_and_conditions_accept_intent_filter"));
        // On the first resume, the dialog appears only when no security code is stored and a
        // non-empty token exists, that is, a logged-in user who has no code yet. The device lock
        // is not consulted on this path.
        if (firstTimeOpenedAfterLogin) {
            firstTimeOpenedAfterLogin = false;
            if (PreferencesManager.getSecurityCode().equals("") && App.getInstance().getToken() != null && !App.getInstance().getToken().isEmpty()) {
                securityCodeUtil.showSecurityDialog();
                hideInformations(true);
            }
        } else {
            // On later resumes the screen locks only if the flag is still false after onPause.
            // Without a secure keyguard (no PIN, pattern or password) the app's own code dialog is
            // used; otherwise the system credential screen opens.
            if (!App.getInstance().getIsAppUnlocked()) {
                if (!mKeyguardManager.isKeyguardSecure()) {
                    securityCodeUtil.showSecurityDialog();
                    hideInformations(true);
                } else {
                    Intent intent = null;
                    // createConfirmDeviceCredentialIntent exists from API 21; below that, or when
                    // it returns null, nothing is launched and the fields stay visible.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
                    }
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
                    }
                }
            }
        }
        // Runs on every resume whatever the lock state; the result arrives in onFinishedGetUser or
        // in one of the two failure callbacks.
        getUserInteractor.getUser(getContext(), this);
    }

    @Override
    public void onPause() {
        // Clearing the flag here is what makes the next onResume ask for unlocking.
        App.getInstance().setIsAppUnlocked(false);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(networkStatusReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(tacReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        App.getInstance().setIsAppUnlocked(true);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled credential screen, is ignored and
        // the flag stays false.
        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS && resultCode == Activity.RESULT_OK) {
            // Even after the device check passes, a user with no app security code is sent to the
            // code dialog with the fields hidden; a user who has a code is marked unlocked.
            if (PreferencesManager.getSecurityCode().equals("")) {
                securityCodeUtil.showSecurityDialog();
                hideInformations(true);
            } else {
                App.getInstance().setIsAppUnlocked(true);
                Toast.makeText(getContext(), "App unlocked", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showBlockedData() {
        hideInformations(false);
    }

    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false when absent, so such an intent takes the second branch:
            // true refetches from the server, and false redraws from stored or cached data.
            if (intent != null && intent.getBooleanExtra("network_status_param", false)) {
                getUserInteractor.getUser(getContext(), MyFullProfileFragment.this);
            } else if (intent != null && !intent.getBooleanExtra("network_status_param", false)) {
                reloadTheData();
            }
        }
    };

    private BroadcastReceiver tacReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every terms-and-conditions broadcast triggers a refetch, whatever its extras.
            getUserInteractor.getUser(getContext(), MyFullProfileFragment.this);
        }
    };

    @Override
    public void onFailureGetUser() {}

    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {}

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        // If the user still has to accept the terms, the terms screen is requested and the fields
        // are left as they are. Otherwise the new model replaces both this fragment's copy and
        // App's current user before the redraw.
        if (userModel.isNeeds_to_agree_to_tos())
            fragmentUtilityInterface.shouldShowTaC(true, true, true);
        else {
            this.userModel = userModel;
            App.getInstance().setCurrentUser(userModel);
            reloadTheData();
        }
    }
}
