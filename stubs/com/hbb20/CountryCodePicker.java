/*
 * Stand-in for com.hbb20's CountryCodePicker (the versions served need AndroidX, which this app
 * does not use): a Spinner of countries with their calling codes, only the members the app calls.
 * The calling-code data and the number parsing come from libphonenumber.
 */
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends Spinner {

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Collections.sort(regions);
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(region + " +" + phoneNumberUtil.getCountryCodeForRegion(region));
        }
        setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels));
        selectRegion(Locale.getDefault().getCountry());
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
    }

    /**
     * "+", the chosen country's calling code and the digits of the registered field.
     */
    public String getFullNumberWithPlus() {
        int callingCode = phoneNumberUtil.getCountryCodeForRegion(regions.get(getSelectedItemPosition()));
        return "+" + callingCode + carrierNumberEditText.getText().toString().replaceAll("\\D", "");
    }

    /**
     * Chooses the country of a "+..." number and puts the rest in the registered field; a number
     * that does not parse changes nothing.
     */
    public void setFullNumber(String fullNumber) {
        try {
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(fullNumber, null);
            selectRegion(phoneNumberUtil.getRegionCodeForCountryCode(number.getCountryCode()));
            carrierNumberEditText.setText(phoneNumberUtil.getNationalSignificantNumber(number));
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    private void selectRegion(String region) {
        int position = regions.indexOf(region);
        if (position >= 0) {
            setSelection(position);
        }
    }
}
