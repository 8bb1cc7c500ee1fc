package me.nortato.library.other.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import me.nortato.library.other.Utils;

/**
 * Country code picker for phone numbers. Everything but the app's default setup comes from
 * CountryCodePicker.
 */
public class BoppleCountryCodePicker extends CountryCodePicker {

    private EditText numberEdit;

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
     * is checked against that country from the start. Once a number field is registered the
     * country chosen or set since (setFullNumber) stays.
     */
    public void applyDefaultSettings(Activity activity) {
        setDefaultCountryUsingNameCode(Utils.getDeviceCountryCode(activity));
        if (numberEdit == null) resetToDefaultCountry();
    }

    @Override
    public void registerCarrierNumberEditText(EditText editText) {
        numberEdit = editText;
        super.registerCarrierNumberEditText(editText);
    }

    /** An empty number field gives no number, not the country code alone. */
    @Override
    public String getFullNumberWithPlus() {
        return numberEdit != null && numberEdit.length() == 0 ? "" : super.getFullNumberWithPlus();
    }
}
