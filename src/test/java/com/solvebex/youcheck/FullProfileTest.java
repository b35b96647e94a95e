/*
 * Drives the full-profile form in MainActivity against the test server. It covers required-field
 * checks, a server field error shown on its field, a save that moves to My Profile, and rows
 * hidden for data already known about the user. Each test signs in a seeded user and opens the
 * form, either through the launch flow or by building MainActivity with the direct-start extra. It
 * then waits for the ethnicity list or the user data to arrive, fills the fields, and compares the
 * user stored on the server.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvebex.youcheck.request.models.UserModel;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.FullProfileSetupFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FullProfileTest extends AppTestBase {

    /**
     * Root view of the form under test. Each test sets it before calling field(), which reads from
     * it.
     */
    private View form;

    @Test
    public void formIsCheckedThenSavedAndOpensMyProfile() {
        signIn("missing");
        MainActivity main = follow(launch(), MainActivity.class);
        // For a user with no address, the splash routes straight to full-profile setup through the
        // arg_direct_start extra.
        assertEquals(MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE, main.getIntent().getIntExtra("arg_direct_start", 0));
        form = waitForScreen(main, FullProfileSetupFragment.class).getView();
        Spinner ethnicity = form.findViewById(R.id.full_profile_ethnicity_spinner);
        waitUntil("the ethnicities", () -> ethnicity.getCount() > 1);
        // The first entry is the prompt, followed by the ethnicities loaded from the server. They
        // arrive asynchronously, which is why the wait above is needed.
        assertArrayEquals(new String[] {main.getString(R.string.please_choose_ethnicity), "White", "Mixed", "Asian", "Black"}, items(ethnicity));
        Spinner gender = form.findViewById(R.id.full_profile_gender_spinner);
        assertArrayEquals(main.getResources().getStringArray(R.array.gender), items(gender));
        assertEquals(View.VISIBLE, gender.getVisibility());

        int[] required = {R.id.full_profile_address_fl, R.id.full_profile_town_fl, R.id.full_profile_county_fl,
                R.id.full_profile_country_fl, R.id.full_profile_post_code_fl, R.id.full_profile_phone_nr_fl};
        View save = form.findViewById(R.id.full_profile_btn);
        save.performClick();
        // Gives the click's validation time to run and show its errors before they are read.
        idleFor(300);
        for (int id : required) {
            assertEquals(main.getString(R.string.err_mandatory_field), String.valueOf(field(id).getError()));
        }
        assertEquals(View.VISIBLE, form.findViewById(R.id.full_profile_ethnicity_error_tv).getVisibility());
        // The name rows are hidden because the signed-in user's names are already known.
        assertEquals(View.GONE, field(R.id.full_profile_first_name_fl).getVisibility()); // known: names
        // Nothing reached the server, because the local check rejected the empty form.
        assertTrue(server.user("missing").get("address").isJsonNull());

        // Index 1 is the town, filled with spaces only, so it passes the local check but is
        // rejected by the server.
        String[] values = {"3 Mill Lane", "  ", "East Yorkshire", "United Kingdom", "HU1 1AA", "+447700900004"};
        for (int i = 0; i < required.length; i++) {
            field(required[i]).setText(values[i]);
        }
        // Position 2 is "Mixed", and the stored ethnicity asserted at the end is also 2.
        ethnicity.setSelection(2);
        // The save below is expected to store this selection as "Female".
        gender.setSelection(1);
        save.performClick();
        // a blank town passes the app's check; the stand-in's field error is shown on the field
        waitUntil("the server's town error", () -> "This field may not be blank.".equals(String.valueOf(field(R.id.full_profile_town_fl).getError())));
        // The rejected save leaves the stored address empty.
        assertTrue(server.user("missing").get("address").isJsonNull());

        field(R.id.full_profile_town_fl).setText("Hull");
        save.performClick();
        waitForScreen(main, MyProfileFragment.class);
        JsonObject stored = server.user("missing");
        assertEquals("3 Mill Lane", stored.get("address").getAsString());
        assertEquals("Hull", stored.get("town").getAsString());
        assertEquals("+447700900004", stored.get("phone_number").getAsString());
        assertEquals("Female", stored.get("gender").getAsString());
        assertEquals("Mia", stored.get("first_name").getAsString());
        assertEquals(2, stored.get("ethnicity").getAsInt());
        // After a successful save the stored resolution_status is 2.
        assertEquals(2, stored.get("resolution_status").getAsInt());
    }

    @Test
    public void cachedModelShowsStoredEthnicityAndHidesKnownRows() {
        signIn("missing");
        // the saved model of a user with the last ethnicity key and a known phone number
        JsonObject saved = server.user("missing");
        // Key 4 is the last ethnicity and shows as "Black" below. The stored phone number makes
        // the phone row count as known.
        saved.addProperty("ethnicity", 4);
        saved.addProperty("phone_number", "+447700900004");
        // Sets the cached user directly, so the form starts from this model.
        App.getInstance().setCurrentUser(new Gson().fromJson(saved, UserModel.class));
        Intent intent = new Intent(App.getInstance(), MainActivity.class)
                .putExtra("arg_direct_start", MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE)
                .putExtra("arg_direct_fragment_bundle", (Bundle) null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        form = waitForScreen(main, FullProfileSetupFragment.class).getView();

        TextView ethnicity = form.findViewById(R.id.full_profile_ethnicity_tv);
        waitUntil("the ethnicity label", () -> ethnicity.getText().length() > 0);
        assertEquals("Black", ethnicity.getText().toString());
        // With an ethnicity already stored, the spinner is hidden and a read-only label shows it
        // instead. The known phone and name rows are hidden, while the still-missing town stays
        // visible with no error.
        assertEquals(View.GONE, form.findViewById(R.id.full_profile_ethnicity_spinner).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.full_profile_phone_nr_ll).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.full_profile_first_name_ll).getVisibility());
        assertEquals(View.VISIBLE, field(R.id.full_profile_town_fl).getVisibility());
        assertNull(field(R.id.full_profile_town_fl).getError());
    }

    @Test
    public void userFetchedWithoutACachedModelKeepsItsGenderAndAsksForTheAddress() {
        signIn("partial"); // names, birth date and gender "Other" known; no address
        Intent intent = new Intent(App.getInstance(), MainActivity.class)
                .putExtra("arg_direct_start", MainActivity.DIRECT_OPEN_FULL_SETUP_PROFILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        form = waitForScreen(main, FullProfileSetupFragment.class).getView();
        Spinner ethnicity = form.findViewById(R.id.full_profile_ethnicity_spinner);
        TextView gender = form.findViewById(R.id.full_profile_gender_tv);
        // Waits for both the ethnicity list and the fetched user, whose gender shows as a label
        // rather than a spinner.
        waitUntil("the ethnicities and the user", () -> ethnicity.getCount() > 1 && "Other".equals(gender.getText().toString()));
        assertEquals(View.VISIBLE, field(R.id.full_profile_address_fl).getVisibility());

        int[] required = {R.id.full_profile_address_fl, R.id.full_profile_town_fl, R.id.full_profile_county_fl,
                R.id.full_profile_country_fl, R.id.full_profile_post_code_fl, R.id.full_profile_phone_nr_fl};
        String[] values = {"5 Kings Road", "Hull", "East Yorkshire", "United Kingdom", "HU1 2AA", "+447700900010"};
        for (int i = 0; i < required.length; i++) {
            field(required[i]).setText(values[i]);
        }
        // No gender is chosen here, yet the stored gender is still "Other" after the save.
        ethnicity.setSelection(3);
        form.findViewById(R.id.full_profile_btn).performClick();
        waitForScreen(main, MyProfileFragment.class);
        JsonObject stored = server.user("partial");
        assertEquals("5 Kings Road", stored.get("address").getAsString());
        assertEquals("Other", stored.get("gender").getAsString());
    }

    /**
     * Looks up a field in the current form. These ids resolve to EditText views directly, with no
     * FloatLabel wrapper.
     */
    private EditText field(int id) {
        return form.findViewById(id);
    }

    /**
     * Copies every spinner item as text, prompt included, so a whole list can be compared with
     * assertArrayEquals. String.valueOf turns a null item into "null".
     */
    private static String[] items(Spinner spinner) {
        String[] out = new String[spinner.getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(spinner.getItemAtPosition(i));
        }
        return out;
    }
}
