/*
 * Tests MainActivity's profile screen, where a passcode dialog hides the name, the QR image and
 * the four code pins. The tests cover setting and entering the code, the countdown of wrong
 * attempts that ends in logout, the device-credential prompt used when the keyguard is secure, and
 * the code button when no user is loaded. Tests that pause and resume the activity get its
 * controller from openMain. The helpers read dialog fields and the four pin views, and decode the
 * QR bitmap with ZXing.
 */
package com.solvebex.youcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.solvebex.youcheck.ui.activity.ChooseActivity;
import com.solvebex.youcheck.ui.activity.MainActivity;
import com.solvebex.youcheck.ui.fragment.LoginFragment;
import com.solvebex.youcheck.ui.fragment.MyProfileFragment;
import com.solvebex.youcheck.util.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyProfileTest extends AppTestBase {

    @Test
    public void profileShowsNameQrAndCodeBehindAPasscode() throws Exception {
        signIn("verified");
        // The controller is kept so the test can call pause and resume later.
        ActivityController<MainActivity> main = openMain();
        View profile = waitForScreen(main.get(), MyProfileFragment.class).getView();
        TextView name = profile.findViewById(R.id.my_profile_name_tv);

        // No saved code: the set-passcode dialog hides the profile.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.get().getString(R.string.security_code_set_title), text(dialog, R.id.security_code_title_tv));
        assertEquals(View.GONE, name.getVisibility());
        ImageView qr = profile.findViewById(R.id.my_profile_qrcode_iv);
        // The QR image arrives after a delay; waiting for a BitmapDrawable proves it exists even
        // while its view is hidden.
        waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, qr.getVisibility());
        Button ok = dialog.findViewById(R.id.security_code_btn);
        field(dialog, R.id.security_code_main_et).setText("1234");
        field(dialog, R.id.security_code_secondary_et).setText("1243");
        // The button stays disabled while the two entries differ ("1234" against "1243"), and is
        // enabled only once they match.
        assertFalse(ok.isEnabled());
        field(dialog, R.id.security_code_secondary_et).setText("1234");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // Submitting a matching pair stores it as the saved passcode.
        assertEquals("1234", PreferencesManager.getSecurityCode());
        assertFalse(dialog.isShowing());

        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Vera Smith", name.getText().toString());
        assertEquals(View.VISIBLE, qr.getVisibility());
        // Decoding the rendered bitmap checks that the QR encodes the user's code, "AB12".
        assertEquals("AB12", decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        profile.findViewById(R.id.my_profile_alpha_code_btn).performClick();
        // Lets ButterKnife re-enable clicks (a static flag, so it would leak into later tests).
        shadowOf(Looper.getMainLooper()).idle();
        // pins joins the four pin views, so "AB12" means one character in each view, in order.
        assertEquals("AB12", pins(profile));

        // Back from the background: locked until the saved code is entered.
        main.pause().resume();
        // The same dialog object is shown again, now switched to the enter-code title.
        assertTrue(dialog.isShowing());
        assertEquals(main.get().getString(R.string.security_code_enter_title), text(dialog, R.id.security_code_title_tv));
        assertEquals(View.GONE, name.getVisibility());
        // The pins are emptied while locked, not only hidden.
        assertEquals("", pins(profile));
        field(dialog, R.id.security_code_main_et).setText("1234");
        // In enter mode only the main field is filled; the secondary field plays no part.
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, qr.getVisibility());
    }

    @Test
    public void wrongPasscodesCountDownThenLogOutAtTheSixth() {
        signIn("verified");
        ActivityController<MainActivity> main = openMain();
        waitForScreen(main.get(), MyProfileFragment.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // These steps first set "1234" as the passcode; the pause and resume then reopen the
        // dialog in enter mode.
        field(dialog, R.id.security_code_main_et).setText("1234");
        field(dialog, R.id.security_code_secondary_et).setText("1234");
        dialog.findViewById(R.id.security_code_btn).performClick();
        main.pause().resume();
        assertTrue(dialog.isShowing());

        TextView alert = dialog.findViewById(R.id.security_code_attempts_alert_tv);
        // One entry per wrong code for the first five codes. null means the attempts alert stays
        // hidden; a number is the remaining count put into security_code_attempts_alert. For
        // example, the third wrong code shows 3.
        Integer[] left = {null, null, 3, 2, 1}; // alert shown from the 3rd wrong code on
        for (Integer expected : left) {
            field(dialog, R.id.security_code_main_et).setText("9999");
            dialog.findViewById(R.id.security_code_btn).performClick();
            assertTrue(dialog.isShowing());
            // Each wrong code puts the invalid-code error on the main field, whether or not the
            // alert shows.
            assertEquals(main.get().getString(R.string.security_code_invalid),
                    field(dialog, R.id.security_code_main_et).getError().toString());
            if (expected == null) {
                assertEquals(View.GONE, alert.getVisibility());
            } else {
                assertEquals(View.VISIBLE, alert.getVisibility());
                assertEquals(main.get().getString(R.string.security_code_attempts_alert, expected), alert.getText().toString());
            }
        }
        // After five wrong codes the session is still intact.
        assertFalse(App.getInstance().getToken().isEmpty());

        // The sixth wrong code closes the dialog, clears both the token and the passcode, and
        // leads to the login screen.
        field(dialog, R.id.security_code_main_et).setText("9999");
        dialog.findViewById(R.id.security_code_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", App.getInstance().getToken());
        assertEquals("", PreferencesManager.getSecurityCode());
        waitForScreen(main.get(), LoginFragment.class);
    }

    @Test
    public void withADeviceLockTheProfileStaysHiddenUntilTheCredentialIsConfirmed() {
        signIn("verified");
        PreferencesManager.setSecurityCode("1234");
        KeyguardManager keyguard = (KeyguardManager) App.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        // With both the keyguard and the device reported secure, the profile asks for the system
        // credential through an activity started for a result.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        MainActivity main = follow(launch(), MainActivity.class);
        View profile = waitForScreen(main, MyProfileFragment.class).getView();
        TextView name = profile.findViewById(R.id.my_profile_name_tv);
        ImageView qr = profile.findViewById(R.id.my_profile_qrcode_iv);
        waitUntil("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);

        // The first intent started for a result must carry the confirm-device-credential action.
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.intent.getAction());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, qr.getVisibility());
        // Returning RESULT_OK for that same intent is what makes the name and the QR visible.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, qr.getVisibility());
    }

    @Test
    public void codeButtonDoesNothingWhileNoUserIsLoaded() {
        signIn("verified");
        // The block runs while requests to the server fail.
        withServerDown(() -> {
            // opened with no user in memory, and the fetch fails
            Intent intent = new Intent(App.getInstance(), MainActivity.class).putExtra("arg_direct_start", MainActivity.DIRECT_OPEN_MY_PROFILE);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            View profile = waitForScreen(main, MyProfileFragment.class).getView();
            // The toast marks that the fetch has failed; the button is tapped only after that.
            waitUntil("the failed fetch", () -> ShadowToast.getLatestToast() != null);
            profile.findViewById(R.id.my_profile_alpha_code_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // With no user loaded, the tap leaves all four pins empty.
            assertEquals("", pins(profile));
        });
    }

    /** As follow(), but keeps the controller to pause and resume MainActivity. */
    private static ActivityController<MainActivity> openMain() {
        ChooseActivity choose = launch();
        // Peeking leaves the intent in the queue for getNextStartedActivity on the next line.
        waitUntil("MainActivity to be started", () -> shadowOf(choose).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
    }

    /**
     * The ids name FloatLabel wrappers; the text that can be edited is the EditText inside them.
     */
    private static EditText field(AlertDialog dialog, int id) {
        return ((FloatLabel) dialog.findViewById(id)).getEditText();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Empty pin views add nothing, so a hidden or cleared code gives "".
     */
    private static String pins(View profile) {
        StringBuilder pins = new StringBuilder();
        for (int id : new int[] {R.id.my_profile_pin_1, R.id.my_profile_pin_2, R.id.my_profile_pin_3, R.id.my_profile_pin_4}) {
            pins.append(((TextView) profile.findViewById(id)).getText());
        }
        return pins.toString();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride w) into one array, turns them into
     * luminance, binarizes the result and runs ZXing's QR reader on it; decode throws when no QR
     * code is found.
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
