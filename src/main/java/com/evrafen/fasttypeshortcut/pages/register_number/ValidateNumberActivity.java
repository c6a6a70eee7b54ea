/*
 * Confirms the registered phone number with a code from the server, then leads to UpgradeActivity.
 * If SharedPref already records a validated number, it jumps there at once. Otherwise three
 * buttons drive the screen: validate posts the number and the entered code, resend asks for a new
 * code, and change opens ChangeNumberActivity. Every request disables all three buttons and shows
 * a progress dialog, and every response closes that dialog.
 */
package com.evrafen.fasttypeshortcut.pages.register_number;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.dialog.Dialogs;
import com.evrafen.fasttypeshortcut.pages.upgrade.UpgradeActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateNumberActivity extends AppCompatActivity {

    private TextView tvValidationInfo;
    private Button btnChangeNumber;
    private Button btnValidate;
    private Button btnResendCode;
    private EditText etValidationCode;
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_number);
        // The flag is written only after a successful verify response. Once it is set, later
        // launches go straight to the upgrade page.
        if(new SharedPref(this).getPhoneNumberValidation()){
            showUpgradePage();
        }
        // These getters look up each button and attach its listener. disableButtons and
        // enableButtons use the button fields directly and rely on this having run before any
        // request starts.
        getBtnChangeNumber();
        getBtnValidate();
        getBtnResendCode();
    }


    @Override
    protected void onResume() {
        // The text is set in onResume rather than onCreate so it picks up a number changed in
        // ChangeNumberActivity when the user comes back.
        super.onResume();
        //setup phone number on tvValidationInfo textview
        getTvValidationInfo().setText("A validation code has been sent to "+new SharedPref(this).getPhoneNumber()+".");
    }

    private TextView getTvValidationInfo(){
        if(tvValidationInfo==null){
            tvValidationInfo = findViewById(R.id.tvValidationInfo);
        }
        return tvValidationInfo;
    }

    private Button getBtnChangeNumber(){
        if(btnChangeNumber==null){
            btnChangeNumber  = findViewById(R.id.btnChangeNumber);
            btnChangeNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ChangeNumberActivity.class));
                }
            });
        }
        return btnChangeNumber;
    }

    /**
     * Sends the number and code as a JSON body, whereas resendValidationCode sends the number as a
     * form field.
     */
    private void validateCode(String phoneNumber,String code){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phonenumber", phoneNumber);
            jsonObject.put("code", code);
        }catch(JSONException jsone){
            jsone.printStackTrace();
        }
        //show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("validating...");
        progressDialog.show();
        //send request to server
        disableButtons();
        AndroidNetworking.post("https://backend.example/api/v1/phonenumbers/verify")
                .addJSONObjectBody(jsonObject)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        //save validation
                        new SharedPref(getContext()).savePhoneNumberValidation(true);
                        // The validated flag has already been saved above, before the dialog
                        // appears. The screen is therefore skipped on the next launch even if OK
                        // is never tapped.
                        progressDialog.dismiss();
                        showPhoneNumberValidated();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("","");
                        //show error message
                        progressDialog.dismiss();
                        enableButtons();
                        // As in the other requests, the message stays empty if the error has no
                        // body or the body lacks a JSON "message" string.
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

    private Button getBtnValidate(){
        if(btnValidate==null){
            btnValidate = findViewById(R.id.btnValidate);
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field still sends a request instead of showing an error dialog.
                    if(getEtValidationCode().getText().toString().isEmpty()){
                        //use default code 1 2 3 4 5 6
                        validateCode(new SharedPref(getContext()).getPhoneNumber(),"123456");
                    }
                    else{
                        validateCode(new SharedPref(getContext()).getPhoneNumber(),getEtValidationCode().getText().toString());
                    }
                }
            });
        }
        return btnValidate;
    }

    private EditText getEtValidationCode(){
        if(etValidationCode==null){
            etValidationCode = findViewById(R.id.etValidationCode);
        }
        return etValidationCode;
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which opens the upgrade page and
     * closes this one.
     */
    public void showPhoneNumberValidated(){
        alertDialog = new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Phone Number Validated")
                .setMessage("Phone Number was Successfully Validated")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showUpgradePage();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void showUpgradePage(){
        startActivity(new Intent(this, UpgradeActivity.class));
        // Finishing removes this screen from the back stack, so Back from the upgrade page does
        // not return here.
        finish();
    }

    private Button getBtnResendCode(){
        if(btnResendCode==null){
            btnResendCode = findViewById(R.id.btnResendCode);
            btnResendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is always resent to the number currently stored in SharedPref,
                    // which may have just been changed.
                    resendValidationCode(new SharedPref(getContext()).getPhoneNumber());
                }
            });
        }
        return btnResendCode;
    }

    private void resendValidationCode(String phoneNumber){
        //show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("requesting new code...");
        progressDialog.show();
        //send request to server
        disableButtons();
        AndroidNetworking.post("https://backend.example/api/v1/phonenumbers/resend")
                .addBodyParameter("phonenumber",phoneNumber)
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike validation, success keeps the user on this screen, so the buttons
                        // are re-enabled for entering the new code.
                        new Dialogs().showValidationCodeSent(getContext());
                        progressDialog.dismiss();
                        enableButtons();
                    }
                    @Override
                    public void onError(ANError anError) {
                        Log.e("","");
                        progressDialog.dismiss();
                        enableButtons();
                        String errMsg = "";
                        try{
                            // No body, invalid JSON and a missing "message" key all leave errMsg
                            // empty.
                            if(anError.getErrorBody()!=null) errMsg = new JSONObject(anError.getErrorBody()).getString("message");
                        }catch(JSONException jsone){
                            jsone.printStackTrace();
                        }
                        new Dialogs().showErrorMessages(errMsg,getContext());
                    }
                });
    }

    private void disableButtons(){
        btnResendCode.setEnabled(false);
        btnChangeNumber.setEnabled(false);
        btnValidate.setEnabled(false);
    }

    private void enableButtons(){
        btnResendCode.setEnabled(true);
        btnChangeNumber.setEnabled(true);
        btnValidate.setEnabled(true);
    }

    private Context getContext(){
        return this;
    }
}
