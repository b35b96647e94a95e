/*
 * Lets a signed-in user complete their profile: each detail the server already holds appears as a
 * read-only label, and each missing one appears as an edit field or spinner, and the combined
 * values are then sent back. On view creation it reads the cached user from App and requests the
 * ethnicity list. When there is no cached user, or the cached user has no birth date, it fetches
 * the user before filling the form. A save checks required inputs locally, disables the button and
 * sends one map of values. On success the user is fetched again, stored in App, and the host
 * switches to the profile screen; afterSetFullInfo tells the shared get-user callback which of the
 * two fetches has returned.
 */
package com.solvebex.youcheck.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvebex.youcheck.App;
import com.solvebex.youcheck.R;
import com.solvebex.youcheck.request.errors.EthnicityErrorModel;
import com.solvebex.youcheck.request.errors.UserFullInfoErrors;
import com.solvebex.youcheck.request.errors.UserModelErrors;
import com.solvebex.youcheck.request.interactors.GetEthnicityInteractor;
import com.solvebex.youcheck.request.interactors.GetUserInteractor;
import com.solvebex.youcheck.request.interactors.SetUserFullInfoInteractor;
import com.solvebex.youcheck.request.listeners.GetEthnicityListener;
import com.solvebex.youcheck.request.listeners.GetUserListener;
import com.solvebex.youcheck.request.listeners.SetUserFullInfoListener;
import com.solvebex.youcheck.request.models.EthnicityModel;
import com.solvebex.youcheck.request.models.EthnicityResponseModel;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.util.FragmentUtilityInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own listener for all three interactors, so every network reply arrives through one
 * of the callback methods below; the bound views exist only after onCreateView has run
 * ButterKnife.
 */
public class FullProfileSetupFragment extends Fragment implements SetUserFullInfoListener, GetUserListener, GetEthnicityListener {

    /**
     * Each text detail has a label, an edit field, a row layout and an info text, and which of
     * these are visible decides both what validation checks and which value a save sends.
     */
    @BindView(R.id.full_profile_first_name_tv)
    TextView firstNameTv;

    @BindView(R.id.full_profile_last_name_tv)
    TextView lastNameTv;

    @BindView(R.id.full_profile_town_tv)
    TextView townTv;

    @BindView(R.id.full_profile_country_tv)
    TextView countryTv;

    @BindView(R.id.full_profile_address_tv)
    TextView addressTv;

    @BindView(R.id.full_profile_county_tv)
    TextView countyTv;

    @BindView(R.id.full_profile_post_code_tv)
    TextView postCodeTv;

    @BindView(R.id.full_profile_gender_tv)
    TextView genderTv;

    @BindView(R.id.full_profile_phone_nr_tv)
    TextView phoneNrTv;

    @BindView(R.id.full_profile_birth_date_tv)
    TextView birthDateTv;

    @BindView(R.id.full_profile_first_name_fl)
    EditText firstNameFl;

    @BindView(R.id.full_profile_last_name_fl)
    EditText lastNameFl;

    @BindView(R.id.full_profile_town_fl)
    EditText townFl;

    @BindView(R.id.full_profile_country_fl)
    EditText countryFl;

    @BindView(R.id.full_profile_address_fl)
    EditText addressFl;

    @BindView(R.id.full_profile_county_fl)
    EditText countyFl;

    @BindView(R.id.full_profile_post_code_fl)
    EditText postCodeFl;

    @BindView(R.id.full_profile_gender_spinner)
    Spinner genderSpinner;

    @BindView(R.id.full_profile_phone_nr_fl)
    EditText phoneNrFl;

    @BindView(R.id.full_profile_errors_tv)
    TextView errorsTv;

    @BindView(R.id.full_profile_btn)
    Button fullProfileBtn;

    @BindView(R.id.full_profile_first_name_ll)
    LinearLayout firstNameLl;

    @BindView(R.id.full_profile_last_name_ll)
    LinearLayout lastNameLl;

    @BindView(R.id.full_profile_town_ll)
    LinearLayout townLl;

    @BindView(R.id.full_profile_country_ll)
    LinearLayout countryLl;

    @BindView(R.id.full_profile_address_ll)
    LinearLayout addressLl;

    @BindView(R.id.full_profile_county_ll)
    LinearLayout countyLl;

    @BindView(R.id.full_profile_post_code_ll)
    LinearLayout postCodeLl;

    @BindView(R.id.full_profile_gender_ll)
    LinearLayout genderLl;

    @BindView(R.id.full_profile_phone_nr_ll)
    LinearLayout phoneNrLl;

    @BindView(R.id.full_profile_birth_date_ll)
    LinearLayout birthDateLl;

    @BindView(R.id.full_profile_first_name_info)
    TextView firstNameInfoTv;

    @BindView(R.id.full_profile_last_name_info)
    TextView lastNameInfoTv;

    @BindView(R.id.full_profile_town_info)
    TextView townInfoTv;

    @BindView(R.id.full_profile_country_info)
    TextView countryInfoTv;

    @BindView(R.id.full_profile_address_info)
    TextView addressInfoTv;

    @BindView(R.id.full_profile_county_info)
    TextView countyInfoTv;

    @BindView(R.id.full_profile_post_code_info)
    TextView postCodeInfoTv;

    @BindView(R.id.full_profile_gender_info)
    TextView genderInfoTv;

    @BindView(R.id.full_profile_phone_number_info)
    TextView phoneNrInfoTv;

    @BindView(R.id.full_profile_birth_date_info)
    TextView birthDateInfoTv;

    @BindView(R.id.full_profile_ethnicity_spinner)
    Spinner ethnicitySpinner;

    @BindView(R.id.full_profile_ethnicity_tv)
    TextView ethnicityTv;

    @BindView(R.id.full_profile_ethnicity_error_tv)
    TextView ethnicityErrorTv;

    /**
     * Each interactor reports back to this fragment through the matching listener methods further
     * down.
     */
    private SetUserFullInfoInteractor setUserFullInfoInteractor = new SetUserFullInfoInteractor();

    private GetUserInteractor getUserInteractor = new GetUserInteractor();

    private GetEthnicityInteractor getEthnicityInteractor = new GetEthnicityInteractor();

    /**
     * Current user, first taken from the App cache in initializeThings and replaced by the server
     * copy in onFinishedGetUser; validation, the save and the ethnicity label all read it.
     */
    private UserModel userModel;

    private FragmentUtilityInterface fragmentUtilityInterface;

    /**
     * Maps each ethnicity label shown in the spinner to the key the server expects; built in
     * onFinishedGetEthnicity, where a repeated label keeps the key of its last occurrence.
     */
    private HashMap<String, Integer> ethnicitiesHashMap = new HashMap<>();

    /**
     * Spinner position of the last real ethnicity choice; 0 means none yet, since position 0 holds
     * the placeholder.
     */
    private int lastEthnicityItemSelected = 0;

    public FullProfileSetupFragment() {
        // Required empty public constructor
    }

    public static FullProfileSetupFragment newInstance() {
        return new FullProfileSetupFragment();
    }

    /**
     * Backing list of the ethnicity adapter, holding the server labels in response order with the
     * placeholder inserted at index 0.
     */
    private ArrayList<String> ethnicityList = new ArrayList<>();

    /**
     * False for the fetch that fills the form and true for the fetch that follows a successful
     * save; onFinishedGetUser branches on it.
     */
    private boolean afterSetFullInfo = false;

    @Override
    public void onAttach(Context context) {
        // The host must implement FragmentUtilityInterface; if it doesn't, the cast throws, the
        // trace is printed and the field stays null, though onResume and the post-save step still
        // call it.
        super.onAttach(context);

        try {
            fragmentUtilityInterface = (FragmentUtilityInterface) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a request only when validateFields passes. For each text detail, the model value is
     * sent when the label is empty and the model holds a value; otherwise the edit field text is
     * sent. After onFinishedGetUser the label and the edit field hold the same stored text, so
     * both paths send the same value.
     */
    @OnClick(R.id.full_profile_btn)
    void onClickFullProfileBtn() {
        if (validateFields()) {
            HashMap<String, Object> requestUserData = new HashMap<>();

            if (firstNameTv.getText().toString().equals("") && userModel.getFirst_name() != null)
                requestUserData.put("first_name", userModel.getFirst_name());
            else requestUserData.put("first_name", firstNameFl.getText().toString());

            if (lastNameTv.getText().toString().equals("") && userModel.getLast_name() != null)
                requestUserData.put("last_name", userModel.getLast_name());
            else requestUserData.put("last_name", lastNameFl.getText().toString());

            if (townTv.getText().toString().equals("") && userModel.getTown() != null)
                requestUserData.put("town", userModel.getTown());
            else requestUserData.put("town", townFl.getText().toString());

            if (countryTv.getText().toString().equals("") && userModel.getCountry() != null)
                requestUserData.put("country", userModel.getCountry());
            else requestUserData.put("country", countryFl.getText().toString());

            if (addressTv.getText().toString().equals("") && userModel.getAddress() != null)
                requestUserData.put("address", userModel.getAddress());
            else requestUserData.put("address", addressFl.getText().toString());

            if (countyTv.getText().toString().equals("") && userModel.getCounty() != null)
                requestUserData.put("county", userModel.getCounty());
            else requestUserData.put("county", countyFl.getText().toString());

            if (postCodeTv.getText().toString().equals("") && userModel.getPostcode() != null)
                requestUserData.put("postcode", userModel.getPostcode());
            else requestUserData.put("postcode", postCodeFl.getText().toString());

            // A known gender fills the label and keeps the spinner hidden, so the stored value is
            // sent whether or not the label was filled.
            if (userModel.getGender() != null && !userModel.getGender().isEmpty())
                requestUserData.put("gender", userModel.getGender());
            else requestUserData.put("gender", genderSpinner.getSelectedItem().toString());

            if (phoneNrTv.getText().toString().equals("") && userModel.getPhone_number() != null)
                requestUserData.put("phone_number", userModel.getPhone_number());
            else requestUserData.put("phone_number", phoneNrFl.getText().toString());

            // The birth date is never edited here and is sent only when onFinishedGetUser has put
            // it in the label, so a form filled from the cache leaves it out of the request.
            if (!birthDateTv.getText().toString().equals(""))
                requestUserData.put("birth_date", birthDateTv.getText().toString());

            // A stored non-zero ethnicity is sent as is; otherwise the spinner label is turned
            // back into its server key through ethnicitiesHashMap. The placeholder case adds no
            // key at all, but validateFields has already rejected it when nothing is stored.
            if (userModel.getEthnicity() != null && userModel.getEthnicity() != 0)
                requestUserData.put("ethnicity", userModel.getEthnicity());
            else if (ethnicitySpinner.getSelectedItemPosition() != 0){
                String ethnicity = (String)ethnicitySpinner.getSelectedItem();
                requestUserData.put("ethnicity", ethnicitiesHashMap.get(ethnicity));
            }

            setUserFullInfoInteractor.setFullInfo(getContext(), requestUserData, this);
            // The button stays disabled until an error or failure callback enables it again; on
            // success the screen is left, so it is not re-enabled.
            fullProfileBtn.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewInflated = inflater.inflate(R.layout.full_profile_setup_fragment, container, false);
        // Binding must run before initializeThings, which reads and changes the bound views
        // straight away.
        ButterKnife.bind(this, viewInflated);

        initializeThings();

        return viewInflated;
    }

    /**
     * The gender adapter is set and the cached user is read before the ethnicity request goes out.
     * Its reply may come before or after the user fetch below, which is why
     * initializeEthnicitySpinner also handles a null model.
     */
    private void initializeThings() {
        initializeGenderSpinner();

        userModel = App.getInstance().getUserModel();

        getEthnicityInteractor.getEthnicityList(getContext(), this);

        // A cached user without a birth date is treated like no cached user: the form is filled
        // later by onFinishedGetUser instead of here.
        if (userModel == null || userModel.getBirth_date() == null || userModel.getBirth_date().equals("")) {
            afterSetFullInfo = false;
            getUserInteractor.getUser(getContext(), this);
        } else {
            // Cached branch: a missing value hides the label and shows the edit field, while a
            // present value hides the whole row and its info text, so only missing details are
            // asked for. Labels get no text in this branch.
            if (userModel.getFirst_name() == null || userModel.getFirst_name().equals("")) {
                firstNameTv.setVisibility(View.GONE);
                firstNameFl.setVisibility(View.VISIBLE);
            } else {
                firstNameInfoTv.setVisibility(View.GONE);
                firstNameLl.setVisibility(View.GONE);
            }

            if (userModel.getLast_name() == null || userModel.getLast_name().equals("")) {
                lastNameTv.setVisibility(View.GONE);
                lastNameFl.setVisibility(View.VISIBLE);
            } else {
                lastNameInfoTv.setVisibility(View.GONE);
                lastNameLl.setVisibility(View.GONE);
            }

            if (userModel.getTown() == null || userModel.getTown().equals("")) {
                townTv.setVisibility(View.GONE);
                townFl.setVisibility(View.VISIBLE);
            } else {
                townInfoTv.setVisibility(View.GONE);
                townLl.setVisibility(View.GONE);
            }

            if (userModel.getCountry() == null || userModel.getCountry().equals("")) {
                countryTv.setVisibility(View.GONE);
                countryFl.setVisibility(View.VISIBLE);
            } else {
                countryInfoTv.setVisibility(View.GONE);
                countryLl.setVisibility(View.GONE);
            }

            if (userModel.getAddress() == null || userModel.getAddress().equals("")) {
                addressTv.setVisibility(View.GONE);
                addressFl.setVisibility(View.VISIBLE);
            } else {
                addressInfoTv.setVisibility(View.GONE);
                addressLl.setVisibility(View.GONE);
            }

            if (userModel.getCounty() == null || userModel.getCounty().equals("")) {
                countyTv.setVisibility(View.GONE);
                countyFl.setVisibility(View.VISIBLE);
            } else {
                countyInfoTv.setVisibility(View.GONE);
                countyLl.setVisibility(View.GONE);
            }

            if (userModel.getPostcode() == null || userModel.getPostcode().equals("")) {
                postCodeTv.setVisibility(View.GONE);
                postCodeFl.setVisibility(View.VISIBLE);
            } else {
                postCodeInfoTv.setVisibility(View.GONE);
                postCodeLl.setVisibility(View.GONE);
            }

            // Gender keeps its row in either case: a stored value shows as label text, while a
            // missing one swaps the label for the spinner.
            if (userModel.getGender() == null || userModel.getGender().equals("")) {
                genderTv.setVisibility(View.GONE);
                genderSpinner.setVisibility(View.VISIBLE);
            } else genderTv.setText(userModel.getGender());

            if (userModel.getPhone_number() == null || userModel.getPhone_number().equals("")) {
                phoneNrTv.setVisibility(View.GONE);
                phoneNrFl.setVisibility(View.VISIBLE);
            } else {
                phoneNrInfoTv.setVisibility(View.GONE);
                phoneNrLl.setVisibility(View.GONE);
            }

            // This branch is reached only with a non-empty birth date, so the condition holds and
            // the birth-date row and its info text are hidden.
            if (userModel.getBirth_date() != null && !userModel.getBirth_date().equals("")) {
                birthDateInfoTv.setVisibility(View.GONE);
                birthDateLl.setVisibility(View.GONE);
            }

            errorsTv.setVisibility(View.GONE);
        }
    }

    /**
     * Options come from the gender string array; when no gender is stored, a save sends the text
     * of the selected option.
     */
    private void initializeGenderSpinner() {
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getContext(),
                R.layout.support_simple_spinner_dropdown_item, getResources().getStringArray(R.array.gender));
        genderSpinner.setAdapter(optionsAdapter);
    }

    /**
     * Called after each ethnicity reply has refilled ethnicityList, so inserting the placeholder
     * at index 0 moves every server label up by one position.
     */
    private void initializeEthnicitySpinner() {
        ethnicityList.add(0, getString(R.string.please_choose_ethnicity));

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(getContext(),
                R.layout.support_simple_spinner_dropdown_item, ethnicityList);
        ethnicitySpinner.setAdapter(optionsAdapter);

        // Picking the placeholder after a real choice snaps back to that choice. The setSelection
        // call fires this listener again with the earlier position, which then only records it and
        // hides the error label.
        ethnicitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "please choose" placeholder; once a real choice was made, don't go back to it
                if(position != 0)
                    lastEthnicityItemSelected = position;
                if (ethnicityErrorTv.getVisibility() == View.VISIBLE && position != 0)
                    ethnicityErrorTv.setVisibility(View.GONE);
                if(position == 0 && lastEthnicityItemSelected != 0){
                    ethnicitySpinner.setSelection(lastEthnicityItemSelected);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The spinner is offered only when no ethnicity is stored; a stored value of 0 counts as
        // none, and so does a model that is still being fetched.
        if (userModel == null || userModel.getEthnicity() == null || userModel.getEthnicity() == 0) {
            ethnicitySpinner.setVisibility(View.VISIBLE);
            ethnicityTv.setVisibility(View.GONE);
        } else {
            ethnicitySpinner.setVisibility(View.GONE);
            // Position 0 of the adapter holds the placeholder and keys start at 1, so the stored
            // key is read at position key; a stored ethnicity of 3 shows the label at position 3.
            ethnicityTv.setText((String) ethnicitySpinner.getItemAtPosition(userModel.getEthnicity()));
        }
    }

    /**
     * Checks only edit fields that are visible, so details hidden because they are stored are
     * skipped. It carries on after the first failure so every empty field gets its mark at once.
     * Ethnicity is required only when none is stored, and reading it expects userModel to be set
     * by the cache or a finished fetch.
     */
    private boolean validateFields() {
        boolean valid = true;
        if (firstNameFl.getVisibility() == View.VISIBLE && firstNameFl.getText().toString().equals("")){
            firstNameFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (lastNameFl.getVisibility() == View.VISIBLE && lastNameFl.getText().toString().equals("")){
            lastNameFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (townFl.getVisibility() == View.VISIBLE && townFl.getText().toString().equals("")){
            townFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (countryFl.getVisibility() == View.VISIBLE && countryFl.getText().toString().equals("")){
            countryFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (addressFl.getVisibility() == View.VISIBLE && addressFl.getText().toString().equals("")){
            addressFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (countyFl.getVisibility() == View.VISIBLE && countyFl.getText().toString().equals("")){
            countyFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (postCodeFl.getVisibility() == View.VISIBLE && postCodeFl.getText().toString().equals("")){
            postCodeFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }
        if (phoneNrFl.getVisibility() == View.VISIBLE && phoneNrFl.getText().toString().equals("")){
            phoneNrFl.setError(getString(R.string.err_mandatory_field));
            valid = false;
        }

        // The error label shown here is hidden again by the spinner listener once a real choice is
        // made.
        if ((userModel.getEthnicity() == null || userModel.getEthnicity() == 0) && ethnicitySpinner.getSelectedItemPosition() == 0){
            ethnicityErrorTv.setVisibility(View.VISIBLE);
            valid = false;
        }

        return valid;
    }

    /**
     * Joins each field's server messages with newlines and shows them on the matching edit field,
     * resetting errors before each field. For example, town messages A and B become "A\nB". A
     * field whose list is null or empty keeps whatever error it already shows.
     */
    private void setFieldErrorsFromServer(UserFullInfoErrors userFullInfoErrors) {
        String errors = "";
        if (userFullInfoErrors.getFirst_name() != null && !userFullInfoErrors.getFirst_name().isEmpty()) {
            for (String err : userFullInfoErrors.getFirst_name()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            firstNameFl.setError(errors);
        }

        if (userFullInfoErrors.getLast_name() != null && !userFullInfoErrors.getLast_name().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getLast_name()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            lastNameFl.setError(errors);
        }

        if (userFullInfoErrors.getTown() != null && !userFullInfoErrors.getTown().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getTown()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            townFl.setError(errors);
        }

        if (userFullInfoErrors.getCountry() != null && !userFullInfoErrors.getCountry().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getCountry()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            countryFl.setError(errors);
        }

        if (userFullInfoErrors.getCounty() != null && !userFullInfoErrors.getCounty().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getCounty()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            countyFl.setError(errors);
        }

        if (userFullInfoErrors.getPostcode() != null && !userFullInfoErrors.getPostcode().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getPostcode()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            postCodeFl.setError(errors);
        }

        if (userFullInfoErrors.getPhone_number() != null && !userFullInfoErrors.getPhone_number().isEmpty()) {
            errors = "";
            for (String err : userFullInfoErrors.getPhone_number()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            phoneNrFl.setError(errors);
        }

        // Non-field messages go to the shared label, which is hidden when there are none, so a
        // message from an earlier attempt is cleared.
        errors = "";
        if (userFullInfoErrors.getNon_field_errors() != null && !userFullInfoErrors.getNon_field_errors().isEmpty()) {
            errorsTv.setVisibility(View.VISIBLE);
            for (String err : userFullInfoErrors.getNon_field_errors()) {
                if (errors.isEmpty()) {
                    errors += err;
                } else {
                    errors += "\n" + err;
                }
            }
            errorsTv.setText(errors);
        } else errorsTv.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume and asks the host to show its back icon.
        fragmentUtilityInterface.showBackNavigationIcon(true);
    }

    @Override
    public void onFinishedSetUserFullInfo() {
        // The flag is set before fetching so that onFinishedGetUser stores the fresh user and
        // leaves the screen instead of refilling the form.
        afterSetFullInfo = true;
        getUserInteractor.getUser(getContext(), this);
    }

    @Override
    public void onErrorSetUserFullInfo(UserFullInfoErrors userFullInfoErrors) {
        // The server rejected the values: the fields are marked and the button is enabled for
        // another try.
        setFieldErrorsFromServer(userFullInfoErrors);
        fullProfileBtn.setEnabled(true);
    }

    @Override
    public void onFailureSetUserFullInfo() {
        // The request did not complete; only the button is enabled again, with no message shown.
        fullProfileBtn.setEnabled(true);
    }

    @Override
    public void onFinishedGetUser(UserModel userModel) {
        // Ordinary fetch for a missing cached model, or one without a birth date: keeps the server
        // copy, which the ethnicity callback and the save read, and fills labels and edit fields
        // from it.
        if (!afterSetFullInfo) {
            this.userModel = userModel;
            // Unlike the cached branch, a present value fills both the label and the edit field
            // and keeps its row visible, so the user sees the stored value and a save sends the
            // same text through either branch.
            if (userModel.getFirst_name() == null || userModel.getFirst_name().equals("")) {
                firstNameTv.setVisibility(View.GONE);
                firstNameFl.setVisibility(View.VISIBLE);
            } else {
                firstNameTv.setText(userModel.getFirst_name());
                firstNameFl.setText(userModel.getFirst_name());
            }

            if (userModel.getLast_name() == null || userModel.getLast_name().equals("")) {
                lastNameTv.setVisibility(View.GONE);
                lastNameFl.setVisibility(View.VISIBLE);
            } else {
                lastNameTv.setText(userModel.getLast_name());
                lastNameFl.setText(userModel.getLast_name());
            }

            if (userModel.getTown() == null || userModel.getTown().equals("")) {
                townTv.setVisibility(View.GONE);
                townFl.setVisibility(View.VISIBLE);
            } else {
                townTv.setText(userModel.getTown());
                townFl.setText(userModel.getTown());
            }

            if (userModel.getCountry() == null || userModel.getCountry().equals("")) {
                countryTv.setVisibility(View.GONE);
                countryFl.setVisibility(View.VISIBLE);
            } else {
                countryTv.setText(userModel.getCountry());
                countryFl.setText(userModel.getCountry());
            }

            if (userModel.getAddress() == null || userModel.getAddress().equals("")) {
                addressTv.setVisibility(View.GONE);
                addressFl.setVisibility(View.VISIBLE);
            } else {
                addressTv.setText(userModel.getAddress());
                addressFl.setText(userModel.getAddress());
            }

            if (userModel.getCounty() == null || userModel.getCounty().equals("")) {
                countyTv.setVisibility(View.GONE);
                countyFl.setVisibility(View.VISIBLE);
            } else {
                countyTv.setText(userModel.getCounty());
                countyFl.setText(userModel.getCounty());
            }

            if (userModel.getPostcode() == null || userModel.getPostcode().equals("")) {
                postCodeTv.setVisibility(View.GONE);
                postCodeFl.setVisibility(View.VISIBLE);
            } else {
                postCodeTv.setText(userModel.getPostcode());
                postCodeFl.setText(userModel.getPostcode());
            }

            if (userModel.getGender() == null || userModel.getGender().equals("")) {
                genderTv.setVisibility(View.GONE);
                genderSpinner.setVisibility(View.VISIBLE);
            } else genderTv.setText(userModel.getGender());

            if (userModel.getPhone_number() == null || userModel.getPhone_number().equals("")) {
                phoneNrTv.setVisibility(View.GONE);
                phoneNrFl.setVisibility(View.VISIBLE);
            } else {
                phoneNrTv.setText(userModel.getPhone_number());
                phoneNrFl.setText(userModel.getPhone_number());
            }

            // The birth-date label is filled only here, which is what lets a save include it.
            if (userModel.getBirth_date() != null && !userModel.getBirth_date().equals(""))
                birthDateTv.setText(userModel.getBirth_date());

            errorsTv.setVisibility(View.GONE);
        } else {
            // Post-save branch: the fresh user replaces the App copy before the host switches to
            // the profile fragment, so that screen reads the saved values.
            App.getInstance().setCurrentUser(userModel);
            fragmentUtilityInterface.switchFragment(MainActivity.MY_PROFILE_ID ,null);
        }
    }

    @Override
    public void onErrorGetUser(UserModelErrors userModelErrors) {
        // This callback serves both fetches, so a failure of either one enables the button; before
        // any save the button is already enabled.
        Toast.makeText(getContext(), "Failed getting the user", Toast.LENGTH_SHORT).show();
        fullProfileBtn.setEnabled(true);
    }

    @Override
    public void onFailureGetUser() {
        fullProfileBtn.setEnabled(true);
    }

    @Override
    public void onFinishedGetEthnicity(EthnicityResponseModel ethnicityResponseModel) {
        // Clearing first stops a repeated reply from appending a second copy of every label; the
        // map is not cleared, so labels from an earlier reply stay in it.
        ethnicityList.clear();
        for (EthnicityModel ethnicityModel : ethnicityResponseModel.getEthnicities()) {
            ethnicityList.add(ethnicityModel.getValue());
            ethnicitiesHashMap.put(ethnicityModel.getValue(), ethnicityModel.getKey());
        }

        // The adapter is built only once the list arrives, so until then the ethnicity spinner has
        // no adapter.
        initializeEthnicitySpinner();
    }

    @Override
    public void onErrorGetEthnicity(EthnicityErrorModel ethnicityErrorModel) {
        // Only a short message is shown; the ethnicity spinner is not set up in this case.
        Toast.makeText(getContext(), "Error getting ethnicities", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureGetEthnicity() {

    }
}
