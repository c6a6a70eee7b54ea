/*
 * Runs a phone registration screen that leads to an upgrade screen, with each step sent to a
 * remote service and the results kept in SharedPref. The user enters a number that must start with
 * a plus sign, receives a code, verifies it, and then either sees the upgrade as acquired or can
 * submit a referral number. checkPhoneNumberStatus decides which step to show from the saved
 * number and its validation flag, and runs again after a successful verification. Every request
 * shows a progress dialog stored in one shared field, and each callback dismisses that field, so
 * requests are expected to run one at a time.
 */
package com.evrafen.fasttypeshortcut.pages.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.hbb20.CountryCodePicker;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.dialog.Dialogs;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeActivity extends AppCompatActivity {
    private Button btnSave;
    private EditText etPhoneNum;
    private Button btnValidate;
    private Button btnNewValidation;
    /**
     * Replaced by each request method before the call, so a callback dismisses whichever dialog
     * the field holds at the moment it runs.
     */
    private ProgressDialog progressDialog;
    private EditText etValidationCode;
    private Button btnRefresh;
    private View upgradeView;
    private View phoneRegistrationView;
    /**
     * Kept in a field so the positive button listener in showPhoneNumberValidated can dismiss the
     * same dialog it belongs to.
     */
    private AlertDialog alertDialog;
    /**
     * Stays null until getCountryCodePicker first runs, which looks up the view and links it to
     * the referral field.
     */
    private CountryCodePicker countryCodePicker;
    private EditText etReferralPhoneNum;
    private Button btnUpgrade;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        // Sets the parser for the networking library before any request in this activity is built.
        AndroidNetworking.setParserFactory(new JacksonParserFactory());
        // Shown on every creation, including when the activity is recreated, before the stored
        // state is checked.
        new Dialogs().showUpgradeNeedsInternet(this);

        btnSave = findViewById(R.id.btnSave);
        btnValidate = findViewById(R.id.btnValidate);
        btnNewValidation = findViewById(R.id.btnNewValidation);
        etValidationCode = findViewById(R.id.etValidationCode);

        btnRefresh = findViewById(R.id.btnRefresh);
        phoneRegistrationView = findViewById(R.id.phoneRegistrationView);

        btnUpgrade = findViewById(R.id.btnUpgrade);
        upgradeView = findViewById(R.id.upgradeView);
        etReferralPhoneNum = findViewById(R.id.etReferralPhoneNum);

        // Hidden at the start so that only checkUpgrade, after a successful check request, can
        // reveal the upgrade controls.
        upgradeView.setVisibility(View.GONE);

        etPhoneNum = findViewById(R.id.etPhoneNum);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is rejected here, and checkIfPhoneIsValidFormat rejects any text
                // without a leading plus, so the request is sent only for text such as "+1"
                // followed by digits.
                if(!etPhoneNum.getText().toString().isEmpty() && checkIfPhoneIsValidFormat(etPhoneNum.getText().toString())) {
                    savePhoneNumber(etPhoneNum.getText().toString());
                }else {
                    new Dialogs().showPhoneNumberInvalidFormat(btnSave.getContext());
                }
            }
        });

        btnNewValidation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to whatever the phone field shows, which checkPhoneNumberStatus fills
                // from the saved number when the screen opens.
                resendValidationCode(etPhoneNum.getText().toString());
            }
        });

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etValidationCode.getText().toString().isEmpty()) {
                    new Dialogs().showEmptyValidationCode(btnValidate.getContext());
                } else {
                    // The field text and the entered code go to validateCode; an empty code never
                    // reaches the network.
                    validateCode(etPhoneNum.getText().toString(), etValidationCode.getText().toString());
                }
            }
        });

        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(etReferralPhoneNum.getText().toString().isEmpty()) {
                    new Dialogs().showEmptyReferralPhoneNumber(btnUpgrade.getContext());
                } else {
                    // The first argument is the saved, verified number of this user, and the
                    // second is the country code chosen in the picker joined to the digits typed
                    // in the referral field.
                    upgrade(new SharedPref(btnUpgrade.getContext()).getPhoneNumber(), getCountryCodePicker().getFullNumberWithPlus());
                }
            }
        });


        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the check request for the saved number, which updates the stored upgrade
                // flag and then redraws the upgrade controls.
                getAllowedUpgrade(new SharedPref(btnRefresh.getContext()).getPhoneNumber());
            }
        });

        // Runs last, after every listener is attached and upgradeView is hidden, so the saved
        // state can change visibility that was set above.
        checkPhoneNumberStatus();
    }

    /**
     * Only a leading plus is checked, so "+abc" passes while "15551234" fails; length and digits
     * are not tested.
     */
    private boolean checkIfPhoneIsValidFormat(String phoneNumber) {
        if(phoneNumber.startsWith("+")) {
            return true;
        }
        return false;
    }

    /**
     * On success the number is saved locally before the code fields appear, so a restart resumes
     * at the validation step.
     */
    private void savePhoneNumber(final String phoneNumber) {
        // Disabled while the request runs so a second tap cannot send another request; only
        // onError enables it again.
        btnSave.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.show();
        AndroidNetworking.post("https://api.example/api/v1/phonenumbers/send")
                .addBodyParameter("phonenumber", phoneNumber)
                .addBodyParameter("code", "123456")
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("", "");
                        // Saving here is what makes isPhoneNumberSaved true later and steers
                        // checkPhoneNumberStatus to the validation branch.
                        new SharedPref(btnSave.getContext()).savePhoneNumber(phoneNumber);
                        new Dialogs().showValidationCodeSent(btnSave.getContext());
                        // Also disables the number field and the save button, which locks in the
                        // number that was just sent.
                        showValidationViews();
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("", "");
                        // Re-enabled only on failure, so the user can correct the number and try
                        // again.
                        btnSave.setEnabled(true);
                        progressDialog.dismiss();
                        // Stays empty when the error has no body, when the body is not JSON or
                        // when it has no "message" key, because getString throws JSONException for
                        // a missing key; the dialog then gets an empty string.
                        String message = "";
                        try {
                            if(error.getErrorBody() != null) {
                                JSONObject json = new JSONObject(error.getErrorBody());
                                message = json.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(message, btnSave.getContext());
                    }
                });

    }

    /**
     * Called both after a fresh save and on reopening with a saved but unverified number, so both
     * paths end with the same locked layout.
     */
    private void showValidationViews() {
        btnValidate.setVisibility(View.VISIBLE);
        btnNewValidation.setVisibility(View.VISIBLE);
        etValidationCode.setVisibility(View.VISIBLE);
        etPhoneNum.setEnabled(false);
        btnSave.setEnabled(false);
    }

    /**
     * A saved number counts as present whenever its string is not empty.
     */
    private boolean isPhoneNumberSaved() {
        return !new SharedPref(this).getPhoneNumber().isEmpty();
    }

    /**
     * True only after validateCode has stored a successful verification.
     */
    private boolean isPhoneNumberValidated() {
        return new SharedPref(this).getPhoneNumberValidation();
    }

    /**
     * The resend button is disabled during the request and enabled again in both callbacks, so it
     * can be used several times.
     */
    private void resendValidationCode(String phoneNumber) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("requesting new code...");
        progressDialog.show();
        btnNewValidation.setEnabled(false);
        AndroidNetworking.post("https://api.example/api/v1/phonenumbers/resend")
                .addBodyParameter("phonenumber", phoneNumber)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        new Dialogs().showValidationCodeSent(btnSave.getContext());
                        progressDialog.dismiss();
                        // The resend button is enabled again after success as well as after
                        // failure.
                        btnNewValidation.setEnabled(true);
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("", "");
                        progressDialog.dismiss();
                        btnNewValidation.setEnabled(true);
                        String message = "";
                        try {
                            if(error.getErrorBody() != null) message = new JSONObject(error.getErrorBody()).getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(message, btnNewValidation.getContext());
                    }
                });
    }

    /**
     * Unlike the other requests, which send form parameters, this one sends its body as a JSON
     * object holding the number and the code.
     */
    private void validateCode(String phoneNumber, String code) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phonenumber", phoneNumber);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("validating...");
        progressDialog.show();
        btnValidate.setEnabled(false);
        // btnValidate stays disabled after a success, because the screen moves on to the upgrade
        // step; only onError enables it again.
        AndroidNetworking.post("https://api.example/api/v1/phonenumbers/verify")
                .addJSONObjectBody(jsonObject)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Set before the confirmation dialog so that checkPhoneNumberStatus, run
                        // from its OK button, finds the number validated.
                        new SharedPref(btnSave.getContext()).savePhoneNumberValidation(true);
                        progressDialog.dismiss();
                        // Passes the button's context so the alert is built on this activity.
                        showPhoneNumberValidated(btnValidate.getContext());
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("", "");
                        progressDialog.dismiss();
                        btnValidate.setEnabled(true);
                        String message = "";
                        try {
                            if(error.getErrorBody() != null) {
                                JSONObject json = new JSONObject(error.getErrorBody());
                                message = json.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(message, btnValidate.getContext());
                    }
                });


    }

    /**
     * Refreshes the stored upgrade flag from the response and then redraws the controls; on
     * failure it shows the error and leaves the controls as they were.
     */
    private void getAllowedUpgrade(String phoneNumber) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("fetching upgrades...");
        progressDialog.show();
        AndroidNetworking.post("https://api.example/api/v1/phonenumbers/check")
                .addBodyParameter("phonenumber", phoneNumber)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Reads data.allowedUpgrade from the response; if that path is
                            // missing, the exception is caught and the stored flag keeps its
                            // earlier value.
                            int allowedUpgrade = response.getJSONObject("data").getInt("allowedUpgrade");
                            // Any value other than zero counts as upgraded, so 1 and 5 both store
                            // true and only 0 stores false.
                            if(allowedUpgrade == 0 ) {
                                new SharedPref(progressDialog.getContext()).saveUpgrade(false);
                            } else {
                                new SharedPref(progressDialog.getContext()).saveUpgrade(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Runs even when parsing failed, so the controls then reflect the flag
                        // that was stored before.
                        checkUpgrade();

                        progressDialog.dismiss();
                    }
                    @Override

                    public void onError(ANError error) {
                        Log.e("", "");
                        progressDialog.dismiss();
                        String message = "";
                        try {
                            if(error.getErrorBody() != null) {
                                JSONObject json = new JSONObject(error.getErrorBody());
                                message = json.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(message, btnSave.getContext());
                    }
                });

    }

    /**
     * With nothing saved, this does nothing and the registration form stays as laid out. A number
     * that was saved and verified hides the registration form and starts the upgrade check, while
     * one that was saved but not verified shows the code fields.
     */
    private void checkPhoneNumberStatus() {
        if(isPhoneNumberSaved()) {
            etPhoneNum.setText(new SharedPref(this).getPhoneNumber());
            if(isPhoneNumberValidated()) {
                phoneRegistrationView.setVisibility(View.GONE);
                // The upgrade view is only made visible later, by checkUpgrade after this request
                // succeeds.
                getAllowedUpgrade(new SharedPref(this).getPhoneNumber());
            } else {
                // Keeps the upgrade controls hidden while verification is still pending.
                upgradeView.setVisibility(View.GONE);
                showValidationViews();
            }
        }
    }

    /**
     * Public and given a context so it can be called from the verification callback; the OK button
     * both closes the alert and moves the screen to the next step.
     */
    public void showPhoneNumberValidated(Context context) {
        alertDialog = new AlertDialog.Builder(context)
                // set icon
                .setIcon(android.R.drawable.ic_dialog_alert)
                // set title
                .setTitle("Phone Number Validated")
                // set message
                .setMessage("Phone Number was Successfully Validated")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        // Runs again after verification, which now takes the validated branch and
                        // requests the upgrade status.
                        checkPhoneNumberStatus();
                    }
                })
                .show();
    }

    /**
     * Shows the upgrade area and sets its controls from the stored flag, which getAllowedUpgrade
     * updates before calling this.
     */
    private void checkUpgrade() {
        upgradeView.setVisibility(View.VISIBLE);
        // When acquired, the button becomes a disabled label and the refresh button, picker and
        // referral field are hidden, so no further referral can be sent.
        if(new SharedPref(this).getUpgrade()) {
            btnUpgrade.setText("ACQUIRED");
            btnUpgrade.setTextColor(Color.BLACK);
            btnUpgrade.setEnabled(false);
            btnRefresh.setVisibility(View.GONE);
            getCountryCodePicker().setVisibility(View.GONE);
            etReferralPhoneNum.setVisibility(View.GONE);
        } else {
            // Every control is restored to its usable state, so a flag that turns false on a later
            // refresh brings the referral inputs back.
            btnUpgrade.setText("UPGRADE");
            btnUpgrade.setTextColor(Color.BLACK);
            btnUpgrade.setEnabled(true);
            btnRefresh.setVisibility(View.VISIBLE);
            getCountryCodePicker().setVisibility(View.VISIBLE);
            etReferralPhoneNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On success only a confirmation is shown; the stored upgrade flag is not changed here, so the
     * refresh button must be used to fetch the new status.
     */
    private void upgrade(String referredByPhoneNumber, String phoneNumber) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("saving referred phone number...");
        progressDialog.show();
        AndroidNetworking.post("https://api.example/api/v1/referrals")
                .addBodyParameter("referred_by_phonenumber", referredByPhoneNumber)
                .addBodyParameter("phonenumber", phoneNumber)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        new Dialogs().showReferredPhoneNumberSaved(btnSave.getContext());
                        progressDialog.dismiss();
                    }
                    @Override

                    public void onError(ANError error) {
                        Log.e("", "");
                        progressDialog.dismiss();
                        String message = "";
                        try {
                            if(error.getErrorBody() != null) {
                                JSONObject json = new JSONObject(error.getErrorBody());
                                message = json.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(message, btnSave.getContext());
                    }
                });
    }

    /**
     * Creates the picker on first use and caches it in the field, so registration with the
     * referral field happens only once.
     */
    private CountryCodePicker getCountryCodePicker() {
        if(countryCodePicker == null) {
            countryCodePicker = findViewById(R.id.countryCodePicker);
            // Links the referral field to the picker, which lets getFullNumberWithPlus combine the
            // chosen country code with the digits typed there.
            countryCodePicker.registerCarrierNumberEditText(etReferralPhoneNum);
        }
        return countryCodePicker;
    }
}
