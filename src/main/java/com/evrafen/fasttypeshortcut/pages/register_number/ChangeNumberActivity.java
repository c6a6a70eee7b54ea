/*
 * Lets the user replace the stored phone number. It reuses the registration layout with the button
 * relabelled and pre-fills the picker from SharedPref. On Save it posts the number to the server,
 * and only a successful response writes the number locally. A non-cancelable dialog then finishes
 * the screen. Views are fetched lazily through getters, and the button getter also attaches the
 * click handler.
 */
package com.evrafen.fasttypeshortcut.pages.register_number;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.dialog.Dialogs;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNumberActivity extends AppCompatActivity{

    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;
    private Button btnRegister;
    private EditText etPhoneNum;
    private CountryCodePicker countryCodePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_number);
        // Calling the getter here also attaches the click listener, so btnRegister is non-null
        // before savePhoneNumber can run.
        getBtnRegister().setText("Save");
        // The picker getter links the number EditText first, so setting the full number fills both
        // the country code and the local digits.
        getCountryCodePicker().setFullNumber(new SharedPref(this).getPhoneNumber());
    }

    private EditText getEtPhoneNum(){
        if(etPhoneNum==null){
            etPhoneNum = findViewById(R.id.etPhoneNum);
        }
        return etPhoneNum;
    }

    private CountryCodePicker getCountryCodePicker(){
        if(countryCodePicker==null){
            countryCodePicker = findViewById(R.id.countryCodePicker);
            // Registering the EditText lets getFullNumberWithPlus combine the selected country
            // code with the typed digits.
            countryCodePicker.registerCarrierNumberEditText(getEtPhoneNum());
        }
        return countryCodePicker;
    }

    private Button getBtnRegister(){
        if(btnRegister==null){
            btnRegister = findViewById(R.id.btnRegister);
            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field is rejected here. Any other text is passed on as the
                    // country code plus digits.
                    if(getEtPhoneNum().getText().toString().isEmpty()){
                        new Dialogs().showPhoneNumberInvalidFormat(getContext());
                    }
                    else {
                        savePhoneNumber(getCountryCodePicker().getFullNumberWithPlus());
                    }
                    Log.e("number",getCountryCodePicker().getFullNumberWithPlus());
                }
            });
        }
        return btnRegister;
    }

    private void savePhoneNumber(final String phoneNumber){
        // Disabling the button blocks a second request while this one is in flight. It is
        // re-enabled only on error, because success ends the screen.
        btnRegister.setEnabled(false);
        //show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.show();
        //send request to server
        AndroidNetworking.post("https://backend.example/api/v1/phonenumbers/send")
                .addBodyParameter("phonenumber",phoneNumber)
                .addBodyParameter("code","123456")
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reached only on a successful response, so the local save below never
                        // overwrites the old number after a failed request.
                        Log.e("","");
                        //if success save phone number locally
                        new SharedPref(ChangeNumberActivity.this.getContext()).savePhoneNumber(phoneNumber);
                        // Because the dialog cannot be cancelled, the only way out is OK, which
                        // runs showValidationPage.
                        alertDialog = new AlertDialog.Builder(getContext())
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Validation Code Sent")
                                .setMessage("Validation Code has been sent to your number")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showValidationPage();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("","");
                        //show error message
                        btnRegister.setEnabled(true);
                        progressDialog.dismiss();
                        // Stays empty when there is no error body, when the body is not JSON, or
                        // when it lacks a "message" key. In that last case getString throws and
                        // the catch swallows it, so the dialog receives an empty string.
                        String errMsg = "";
                        try{
                            //no error body when the request never reached the server
                            if(anError.getErrorBody()!=null){
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                errMsg = jsonObject.getString("message");
                            }
                        }catch(JSONException jsone){
                            jsone.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(errMsg,getContext());
                    }
                });
    }

    private void showValidationPage(){
        // Finishing returns to whichever screen opened this one. ValidateNumberActivity rereads
        // the number in onResume, so its text shows the new value.
        finish();
    }

    private Context getContext(){
        return this;
    }
}
