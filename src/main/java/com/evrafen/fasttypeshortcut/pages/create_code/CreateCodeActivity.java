/*
 * Lets the user save a code with the words it stands for. All entries are kept as one JSON array
 * string in SharedPref and mirrored in an in-memory Codes list. Saving from the form, resuming the
 * screen and merging codes fetched from the server all rewrite or read that string and then call
 * addCodesToArray to rebuild the list from it. Typing a known code fills the words field from the
 * list. Three taps on a dedicated button store a flag that shows menu items for uploading every
 * code to the server and downloading codes from it.
 */
package com.evrafen.fasttypeshortcut.pages.create_code;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.evrafen.fasttypeshortcut.R;
import com.evrafen.fasttypeshortcut.dialog.Dialogs;
import com.evrafen.fasttypeshortcut.json.Json;
import com.evrafen.fasttypeshortcut.models.Code;
import com.evrafen.fasttypeshortcut.models.Codes;
import com.evrafen.fasttypeshortcut.pages.created_codes.CreatedCodesActivity;
import com.evrafen.fasttypeshortcut.sharedPref.SharedPref;
import com.evrafen.fasttypeshortcut.toast.Toasts;
import com.evrafen.fasttypeshortcut.utils.NetworkManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateCodeActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    private EditText edittext_code;
    private CreateCodeView createCodeView;
    /**
     * Accessed through getCodes, which creates it on first use. The sync menu item reads the field
     * directly and relies on onResume having filled it.
     */
    private Codes codes;
    /**
     * Kept from onCreateOptionsMenu so the tap handler can refresh item visibility later.
     */
    private Menu menu;
    private Button btnSecretConfig;
    /**
     * Counts taps for this activity instance only. It starts at 0 and is never reset, so only the
     * third tap acts and later taps do nothing.
     */
    private int secretConfigTapCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_code);

        //INITIALIZE LAYOUTS
        getCreateCodeView();

        //Get EditText for Code
        edittext_code = findViewById(R.id.edittext_code);

        //Button Secret Config
        btnSecretConfig = findViewById(R.id.btnSecretConfig);
        btnSecretConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                secretConfigTapCounter++;
                // On exactly the third tap the flag is stored and the menu is refreshed at once,
                // so the server items appear without reopening the screen.
                if (secretConfigTapCounter == 3){
                    SharedPref sp = new SharedPref(view.getContext());
                    sp.saveSecretConfig(true);
                    hideMenuItems(menu);

                    new AlertDialog.Builder(view.getContext())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Sync Enabled")
                            .setMessage("Saving and Retrieving codes to server is now available in menu!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        edittext_code.setInputType(InputType.TYPE_CLASS_TEXT);
        // Reloads the list from storage each time the screen comes back to the front, so it
        // matches what is stored.
        addCodesToArray();
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is handled; CreateCodeView registers the activity as its click
        // listener.
        switch (view.getId()){
            case R.id.button_submit: {
                saveCodeToSharedPref();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menuParam) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menuParam);
        menu = menuParam;

        hideMenuItems(menu);

        return true;
    }

    private void hideMenuItems(Menu menuParam) {
        // Both server items are visible only when the stored flag is true. This runs when the menu
        // is created and again after the third tap.
        menuParam.findItem(R.id.menu_id_sync_codes).setVisible(new SharedPref(this).getSecretConfig());
        menuParam.findItem(R.id.menu_id_get_codes).setVisible(new SharedPref(this).getSecretConfig());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_id_created_codes:
                Intent i = new Intent(CreateCodeActivity.this, CreatedCodesActivity.class);
                CreateCodeActivity.this.startActivity(i);
                break;
            case R.id.menu_id_exit:
                finish();
                break;
            case R.id.menu_id_get_codes:
                if (NetworkManager.isConnectedToNetwork(this)){
                    getCodesFromServer(this);
                } else {
                    new Dialogs().showAlertNoConnection(this);
                }
                break;
            case R.id.menu_id_sync_codes:
                if (NetworkManager.isConnectedToNetwork(this)){
                    // Sends one request per stored code. showDialog is true only for the entry at
                    // the last index, so only that request reports success or error, even though
                    // responses may arrive in any order.
                    for (Code code : codes) {
                        saveCodesToServer(
                                this,
                                codes.indexOf(code) == (codes.size() -1), //last item of the list
                                code.getCodeName(),
                                code.getValue()
                        );
                    }
                } else {
                    new Dialogs().showAlertNoConnection(this);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field, as after a save, returns here without touching the words field.
        if (editable.toString().length() < 1) return;

        Codes codes = getCodes();
        // Looks up the typed text as a code in the current list. A non-empty result fills the
        // words field and anything else clears it, so typing a saved code shows its words and
        // changing it to an unknown code blanks them.
        String value = codes.getValueFromCode(editable.toString());
        if (!value.isEmpty()){
            getCreateCodeView().getEditTextWords().setText(value);
        } else {
            getCreateCodeView().getEditTextWords().setText("");
        }
    }

    private CreateCodeView getCreateCodeView() {
        // Built once on first use. Its constructor attaches the submit and text-watcher listeners,
        // so building it a second time would attach a second watcher.
        if (this.createCodeView == null) {
            this.createCodeView = new CreateCodeView(getWindow().getDecorView(), this, this);
        }
        return this.createCodeView;
    }

    private void saveCodeToSharedPref() {
        String code = getCreateCodeView().getEditTextCode().getText().toString();
        String words = getCreateCodeView().getEditTextWords().getText().toString();
        boolean dupFound = false;
        JSONArray codesArray;

        // Both fields must be non-empty; otherwise only the Incomplete dialog is shown and nothing
        // is stored.
        if (!code.isEmpty() && !words.isEmpty()) {
            Json json = new Json();
            JSONObject newCodeJson = json.createCodeJson(code, words);

            String savedCodesString = new SharedPref(this).getCodes();
            // An empty stored string means no codes yet. A non-empty string that is not valid JSON
            // stops the save with no change and no message.
            if (!savedCodesString.isEmpty()){
                try {
                    codesArray = new JSONArray(savedCodesString);
                } catch (JSONException e){
                    e.printStackTrace();
                    return; //stop execution
                }
            } else {
                codesArray = new JSONArray();
            }

            // Looks for an entry with the same code, ignoring case, and overwrites it in place.
            // Saving "brb" over "BRB" therefore keeps one entry at the old index, with the new
            // spelling and words.
            for (int i = 0; i < codesArray.length(); i ++){
                try {
                     dupFound = new Json().isDuplicate(
                            codesArray.getJSONObject(i),
                            newCodeJson
                    );

                    if (dupFound) {
                        //update codesArray index to newCodeJson
                        codesArray.put(i, newCodeJson);
                        // Duplicate replaced, stop searching
                        break;
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Appended only when no entry matched. The loop breaks on the first match, so dupFound
            // is still true here in that case.
            if (!dupFound) {
                //No dupe found, just add it to json array
                codesArray.put(newCodeJson);
            }

            //Save to shared pref
            SharedPref sp = new SharedPref(this);
            // The whole array is written back as one string. The in-memory list is then rebuilt
            // from storage so that the lookup in afterTextChanged sees the new entry.
            sp.saveCodes(codesArray.toString());

            //add codes to array
            addCodesToArray();

            //Display Toast
            new Toasts(this).showCodesSaved();

            //Clear EditText
            getCreateCodeView().getEditTextCode().setText("");
            // Needed because clearing the code field above triggers afterTextChanged, which
            // returns early on empty text and leaves the words field unchanged.
            getCreateCodeView().getEditTextWords().setText("");

        } else {
            new Dialogs().showIncomplete(this);
        }
    }

    /**
     * Uses the same replace-or-append merge as saveCodeToSharedPref, but with no dialog, toast or
     * field clearing. Entries with an empty code or words are skipped silently. Each call reads,
     * rewrites and reloads the whole array, so fetching n codes does this n times.
     */
    private void saveCodeFromServerToSharedPref(String code, String words) {
        JSONArray codesArray;

        if (!code.isEmpty() && !words.isEmpty()) {
            Json json = new Json();
            JSONObject newCodeJson = json.createCodeJson(code, words);

            String savedCodesString = new SharedPref(this).getCodes();
            if (!savedCodesString.isEmpty()){
                try {
                    codesArray = new JSONArray(savedCodesString);
                } catch (JSONException e){
                    e.printStackTrace();
                    return; //stop execution
                }
            } else {
                codesArray = new JSONArray();
            }

            boolean dupFound = false;

            for (int i = 0; i < codesArray.length(); i ++){
                try {
                    dupFound = new Json().isDuplicate(
                            codesArray.getJSONObject(i),
                            newCodeJson
                    );

                    if (dupFound) {
                        //update codesArray index to newCodeJson
                        codesArray.put(i, newCodeJson);
                        // Duplicate replaced, stop searching
                        break;
                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            if (!dupFound) {
                //No dupe found, just add it to json array
                codesArray.put(newCodeJson);
            }

            //Save to shared pref
            SharedPref sp = new SharedPref(this);
            sp.saveCodes(codesArray.toString());

            //add codes to array
            addCodesToArray();
        }
    }

    /**
     * Rebuilds the in-memory list from storage. An empty or unparsable stored string gives an
     * empty list, and an element that is not a JSON object is skipped.
     */
    private void addCodesToArray() {
        String codesArrayResultString = new SharedPref(this).getCodes();
        JSONArray codesArrayResult;

        try {
            codesArrayResult = new JSONArray(codesArrayResultString);
        } catch (JSONException e) {
            codesArrayResult = new JSONArray();
        }

        //clean first codes arraylist before adding some values again
        getCodes().clear();

        for (int i = 0; i < codesArrayResult.length(); i ++){
            Code code;
            try {
                code = new Code(codesArrayResult.getJSONObject(i));
            } catch (JSONException e){
                e.printStackTrace();
                continue;
            }
            getCodes().add(code);
        }
    }

    private Codes getCodes() {
        codes = codes != null ? codes : new Codes();
        return codes;
    }

    /**
     * Posts one code, its value and a fixed username as body parameters, with its own progress
     * dialog. showDialog controls only the result dialogs; the progress dialog is dismissed on
     * both success and error.
     */
    private void saveCodesToServer(Context context, boolean showDialog, final String code, final String value){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.show();

        AndroidNetworking.post("https://codes-api.example/api/v1/codes")
                .addBodyParameter("code", code)
                .addBodyParameter("value", value)
                .addBodyParameter("username", "sampleuser")
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("", "");
                        if (showDialog){
                            new AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Saving Success")
                                    .setMessage("Code successfully saved to server")
                                    .setCancelable(true)
                                    .show();
                        }

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("", "");
                        // Stays empty if there is no error body, or it is not JSON or has no
                        // "message" field.
                        String errorMsg = "";
                        try {
                            if(anError.getErrorBody()!=null){
                                JSONObject errorJson = new JSONObject(anError.getErrorBody());
                                errorMsg = errorJson.getString("message");
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                        if(showDialog){
                            new Dialogs().showErrorMessages(errorMsg, context);
                        }
                    }
                });
    }

    private void getCodesFromServer(Context context){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching...");
        progressDialog.show();

        // Fetches all codes for a fixed username. On error the progress dialog is dismissed and an
        // Error dialog shows the body's message field, or no text if there is none.
        AndroidNetworking.get("https://codes-api.example/api/v1/code?username=sampleuser")
                .setTag("")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Merges the response into storage before the success dialog appears. The
                        // dialog shows even if saveFetchedCodes could not read the data, because
                        // that method logs JSON errors instead of passing them up.
                        saveFetchedCodes(response.toString());

                        new AlertDialog.Builder(context)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Fetching Success")
                                .setMessage("Code successfully fetched from server")
                                .setCancelable(true)
                                .show();

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("", "");
                        String errorMsg = "";
                        try {
                            if(anError.getErrorBody()!=null){
                                JSONObject errorJson = new JSONObject(anError.getErrorBody());
                                errorMsg = errorJson.getString("message");
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                        new Dialogs().showErrorMessages(errorMsg, context);
                    }
                });
    }

    /**
     * Expects an object whose data array holds objects with code and value strings. Each item is
     * merged on its own, so if a malformed item throws, the items before it stay saved and the
     * rest are skipped.
     */
    private void saveFetchedCodes(String jsonStr){
        try {
            JSONObject resultObj = new JSONObject(jsonStr);
            JSONArray resultArr = resultObj.getJSONArray("data");

            for (int i = 0; i < resultArr.length(); i++){
                JSONObject obj = resultArr.getJSONObject(i);
                saveCodeFromServerToSharedPref(
                        obj.getString("code"),
                        obj.getString("value")
                );
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

}
