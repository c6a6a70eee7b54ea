/*
 * Builds and immediately shows fixed alert dialogs, each with the system warning icon, a title and
 * a message, for input, network and phone-number cases. Every show method stores its new dialog in
 * alertDialog, and each OK button dismisses whatever that field holds when it is tapped.
 * showErrorMessages is the only method whose message comes from the caller. showIncomplete is the
 * only one without a button.
 */
package com.evrafen.fasttypeshortcut.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialogs {

    /**
     * Overwritten by every show call, so it refers to the latest dialog this instance built. The
     * OK listeners read it when clicked, not when the dialog is built.
     */
    private AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /**
     * Nothing is set up here; both fields start null until a show method runs.
     */
    public Dialogs() {

    }

    /**
     * Has no button, so the user closes it with back or a tap outside, which AlertDialog allows by
     * default. The create-code screen shows it when the code or words field is empty on submit.
     */
    public void showIncomplete(Context context){
            alertDialog = new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Incomplete")
                    .setMessage("Code or Word should be provided")
                    .show();
    }

    public void showUpgradeNeedsInternet(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Needs Internet")
                .setMessage("You should have internet connectection when using this page to work well")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses the dialog held in the field. That is this dialog unless
                        // another show call on the same instance has run since.
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showPhoneNumberInvalidFormat(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Phone Number Invalid Format")
                .setMessage("Phone number is in invalid format")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reports a success but uses the same warning icon as the error dialogs, because every method
     * here sets that icon.
     */
    public void showValidationCodeSent(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Validation Code Sent")
                .setMessage("Validation Code has been sent to your number")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        })
                .show();
    }

    /**
     * The title is always Error and the body is the caller's string. The create-code screen passes
     * an empty string when the server error has no readable message, which leaves only the title.
     */
    public void showErrorMessages(String errorMessage, Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Error")
                .setMessage(errorMessage)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showEmptyValidationCode(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Empty Validation Code")
                .setMessage("Please Input Validation Code")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showEmptyReferralPhoneNumber(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Empty Referral Phone Number")
                .setMessage("Please Input Referral Phone Number")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showPhoneNumberValidated(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Phone Number Validated")
                .setMessage("Phone Number was Successfully Validated")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    public void showReferredPhoneNumberSaved(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Referred Phone Number Saved")
                .setMessage("Phone Number was Successfully Saved and If the you referred installs the app and use this number and  you will automatically get the upgrade")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The create-code screen shows this before any server request when NetworkManager reports no
     * connection, and no request is started.
     */
    public void showAlertNoConnection(Context context){
        alertDialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("No Connection!")
                .setMessage("You must be connected to the internet to continue.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

}
