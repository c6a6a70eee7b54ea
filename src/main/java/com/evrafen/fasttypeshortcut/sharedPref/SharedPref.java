/*
 * Wraps one app-private SharedPreferences file so callers can read and write a codes string, a
 * phone number and three boolean flags under fixed keys. Each save opens an editor, puts one value
 * and calls apply(), which updates the in-memory copy at once and writes to disk later. Each
 * getter returns a default when its key is absent: an empty string for text and false for flags.
 */
package com.evrafen.fasttypeshortcut.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    /**
     * Opened once in the constructor and shared by every method, so all values are entries in the
     * same file.
     */
    private SharedPreferences prefs;
    private final String APP_SHAREDPREF_KEY = "app_sharedpref_key";
    private final String CODES_SHAREDPREF_KEY = "codes_sharedpref_key";
    private final String PHONE_NUMBER_SHAREDPREF_KEY = "phone_number_sharedpref_key";
    private final String PHONE_NUMBER_VALIDATION_SHAREDPREF_KEY = "phone_number_validation_sharedpref_key";
    private final String UPGRADE_SHAREDPREF_KEY = "upgrade_sharedpref_key";
    private final String SECRET_CONFIG_SHAREDPREF_KEY = "secret_config_sharedpref_key";

    public SharedPref(Context context) {
        // APP_SHAREDPREF_KEY names the file itself, and the other keys name entries inside it.
        this.prefs = context.getSharedPreferences(APP_SHAREDPREF_KEY , Context.MODE_PRIVATE);
    }

    public void saveCodes(String codes){
        this.prefs.edit().putString(CODES_SHAREDPREF_KEY , codes).apply();
    }

    public String getCodes(){
        return this.prefs.getString(CODES_SHAREDPREF_KEY , "");
    }

    /**
     * Reads the same key with the same default as getCodes, so both return identical values.
     */
    public String getCodesBy(){
        return this.prefs.getString(CODES_SHAREDPREF_KEY , "");
    }

    public void savePhoneNumber(String phoneNumber){
        this.prefs.edit().putString(PHONE_NUMBER_SHAREDPREF_KEY , phoneNumber).apply();
    }

    public String getPhoneNumber(){
        return this.prefs.getString(PHONE_NUMBER_SHAREDPREF_KEY, "");
    }

    public void savePhoneNumberValidation(boolean validation){
        this.prefs.edit().putBoolean(PHONE_NUMBER_VALIDATION_SHAREDPREF_KEY , validation).apply();
    }

    public boolean getPhoneNumberValidation(){
        // Reads false until savePhoneNumberValidation(true) has been stored.
        return this.prefs.getBoolean(PHONE_NUMBER_VALIDATION_SHAREDPREF_KEY, false);
    }

    public void saveUpgrade(boolean upgrade){
        this.prefs.edit().putBoolean(UPGRADE_SHAREDPREF_KEY , upgrade).apply();
    }

    public boolean getUpgrade(){
        return this.prefs.getBoolean(UPGRADE_SHAREDPREF_KEY, false);
    }

    public void saveSecretConfig(boolean secretConfig){
        this.prefs.edit().putBoolean(SECRET_CONFIG_SHAREDPREF_KEY , secretConfig).apply();
    }

    public boolean getSecretConfig(){
        return this.prefs.getBoolean(SECRET_CONFIG_SHAREDPREF_KEY, false);
    }

}
