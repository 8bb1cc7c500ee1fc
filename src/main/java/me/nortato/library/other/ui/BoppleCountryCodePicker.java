package me.nortato.library.other.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.hbb20.CountryCodePicker;

import me.nortato.library.other.Utils;

/**
 * Country code picker for phone numbers. Everything but the app's default setup comes from
 * CountryCodePicker.
 */
public class BoppleCountryCodePicker extends CountryCodePicker {

    public BoppleCountryCodePicker(Context context) {
        super(context);
    }

    public BoppleCountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoppleCountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts on the device's country. Call it before registerCarrierNumberEditText, so the number
     * is checked against that country from the start.
     */
    public void applyDefaultSettings(Activity activity) {
        setDefaultCountryUsingNameCode(Utils.getDeviceCountryCode(activity));
        resetToDefaultCountry();
    }
}
