package com.evrafen.fasttypeshortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrafen.fasttypeshortcut.pages.main.MainActivity;
import com.evrafen.fasttypeshortcut.pages.register_number.ChangeNumberActivity;
import com.evrafen.fasttypeshortcut.pages.register_number.RegisterNumberActivity;
import com.evrafen.fasttypeshortcut.pages.register_number.ValidateNumberActivity;
import com.evrafen.fasttypeshortcut.pages.upgrade.UpgradeActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Registering, validating, changing and upgrading a phone number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberTest extends ApiServerTestBase {

    private final SharedPref sharedPref = new SharedPref(RuntimeEnvironment.getApplication());

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private void register(String phoneNumber) throws Exception {
        call("POST", "/api/v1/phonenumbers/send", "phonenumber=" + phoneNumber.replace("+", "%2B") + "&code=123456");
    }

    private void registerAndVerify(String phoneNumber) throws Exception {
        register(phoneNumber);
        call("POST", "/api/v1/phonenumbers/verify", "{\"phonenumber\":\"" + phoneNumber + "\",\"code\":123456}");
    }

    /** Types the digits, sends them, and checks that the full number is saved and on the server. */
    private void sendNumber(Activity activity, String digits, String fullNumber) throws Exception {
        type(activity, R.id.etPhoneNum, digits);
        click(activity, R.id.btnRegister);
        ok(awaitAlert("Validation Code Sent"));
        assertEquals(fullNumber, sharedPref.getPhoneNumber());
        assertEquals("200 {\"message\":\"OK\"}", call("POST", "/api/v1/phonenumbers/resend", "phonenumber=" + fullNumber.replace("+", "%2B")));
    }

    /** Starts the registration entry as the launcher does, from the package's MAIN/LAUNCHER activities. */
    private static RegisterNumberActivity launchRegistration() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            entries.add(info.activityInfo.name);
        }
        assertEquals(Arrays.asList(MainActivity.class.getName(), RegisterNumberActivity.class.getName()), entries);
        return Robolectric.buildActivity(RegisterNumberActivity.class, launcher.setClassName(app, entries.get(1))).setup().get();
    }

    @Test
    public void registerSendsFullNumberThenOpensValidation() throws Exception {
        RegisterNumberActivity activity = launchRegistration();
        click(activity, R.id.btnRegister);
        ok(awaitAlert("Phone Number Invalid Format"));

        sendNumber(activity, "917 123 4567", "+19171234567");
        assertEquals(ValidateNumberActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());

        assertEquals(ValidateNumberActivity.class.getName(), nextStarted(Robolectric.setupActivity(RegisterNumberActivity.class)));
    }

    @Test
    public void registerWithServerDownEnablesButtonAgain() throws Exception {
        server.stop();
        RegisterNumberActivity activity = Robolectric.setupActivity(RegisterNumberActivity.class);
        type(activity, R.id.etPhoneNum, "9171234567");
        click(activity, R.id.btnRegister);
        awaitAlert("Error");
        assertTrue(activity.findViewById(R.id.btnRegister).isEnabled());
        assertEquals("", sharedPref.getPhoneNumber());
    }

    @Test
    public void validateChecksCodeResendsAndChangesNumber() throws Exception {
        register("+19171234567");
        sharedPref.savePhoneNumber("+19171234567");
        ValidateNumberActivity activity = Robolectric.setupActivity(ValidateNumberActivity.class);
        assertEquals("A validation code has been sent to +19171234567.",
                ((TextView) activity.findViewById(R.id.tvValidationInfo)).getText().toString());

        click(activity, R.id.btnResendCode);
        ok(awaitAlert("Validation Code Sent"));
        click(activity, R.id.btnChangeNumber);
        assertEquals(ChangeNumberActivity.class.getName(), nextStarted(activity));

        type(activity, R.id.etValidationCode, "012345678901");
        click(activity, R.id.btnValidate);
        AlertDialog error = awaitAlert("Error");
        assertEquals("Invalid validation code", shadowOf(error).getMessage().toString());
        ok(error);
        assertTrue(activity.findViewById(R.id.btnValidate).isEnabled());

        type(activity, R.id.etValidationCode, "");
        click(activity, R.id.btnValidate);
        ok(awaitAlert("Phone Number Validated"));
        assertTrue(sharedPref.getPhoneNumberValidation());
        assertEquals(UpgradeActivity.class.getName(), nextStarted(activity));

        assertEquals(UpgradeActivity.class.getName(), nextStarted(Robolectric.setupActivity(ValidateNumberActivity.class)));
    }

    @Test
    public void changeNumberSendsAndSavesTheNewNumber() throws Exception {
        sharedPref.savePhoneNumber("+19171234567");
        ChangeNumberActivity activity = Robolectric.setupActivity(ChangeNumberActivity.class);
        assertEquals("Save", ((Button) activity.findViewById(R.id.btnRegister)).getText().toString());
        assertEquals("9171234567", ((EditText) activity.findViewById(R.id.etPhoneNum)).getText().toString());

        type(activity, R.id.etPhoneNum, "");
        click(activity, R.id.btnRegister);
        ok(awaitAlert("Phone Number Invalid Format"));

        sendNumber(activity, "9179999999", "+19179999999");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeRegistersValidatesThenRefers() throws Exception {
        UpgradeActivity activity = Robolectric.setupActivity(UpgradeActivity.class);
        ok(awaitAlert("Needs Internet"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnValidate).getVisibility());

        type(activity, R.id.etPhoneNum, "15550001");
        click(activity, R.id.btnSave);
        ok(awaitAlert("Phone Number Invalid Format"));

        type(activity, R.id.etPhoneNum, "+15550001");
        click(activity, R.id.btnSave);
        ok(awaitAlert("Validation Code Sent"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnValidate).getVisibility());
        type(activity, R.id.etValidationCode, "123456");
        click(activity, R.id.btnValidate);
        ok(awaitAlert("Phone Number Validated"));
        awaitAlert(null);
        Button upgrade = activity.findViewById(R.id.btnUpgrade);
        assertEquals("UPGRADE", upgrade.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRefresh).getVisibility());

        click(activity, R.id.btnUpgrade);
        ok(awaitAlert("Empty Referral Phone Number"));
        type(activity, R.id.etReferralPhoneNum, "5550002");
        click(activity, R.id.btnUpgrade);
        ok(awaitAlert("Referred Phone Number Saved"));
        registerAndVerify("+15550002");
        click(activity, R.id.btnRefresh);
        awaitAlert(null);
        assertEquals("ACQUIRED", upgrade.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.etReferralPhoneNum).getVisibility());
    }
}
