/*
 * Provides a slide-in form for a delivery address and phone number. The caller sets a listener
 * and, optionally, a starting address, then calls show. onCreateView binds the views and fills the
 * form from that address. If no address was given, it reverse-geocodes the device's last known
 * location and fills the form when the result arrives. On confirm, a new OrderAddress is built
 * from the fields and checked through its validity map, plus the phone when a customer is signed
 * in. A valid address goes to the listener before the fragment slides out and removes itself. An
 * invalid one marks the failing fields instead.
 */
package me.nortato.library.fragments;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import bolts.Task;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import me.nortato.library.R;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.entities.customer.OrderAddress;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AddressLookup;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Utils;
import me.nortato.library.other.location.LocationProviderImpl;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.BoppleCountryCodePicker;

public class DeliveryAddressFragment extends Fragment {

    /**
     * Called once per successful confirm with a freshly built address, before the slide-out
     * animation starts.
     */
    public interface AddressConfirmListener {
        void onAddressConfirmed(OrderAddress address);
    }

    private AddressConfirmListener listener;

    /**
     * Prefill source; null makes the form look up an address from the device location, and the
     * lookup result replaces this field.
     */
    private OrderAddress currentOrderAddress;

    @BindView(R.id.address_street_container)
    LinearLayout streetLayout;
    @BindView(R.id.address_unit_number)
    EditText unitNumberEdit;
    @BindView(R.id.address_street_address)
    EditText streetAddressEdit;
    @BindView(R.id.address_city)
    EditText cityEdit;
    @BindView(R.id.address_post_code)
    EditText postCodeEdit;
    @BindView(R.id.phone_country_code_picker)
    BoppleCountryCodePicker boppleCountryCodePicker;
    @BindView(R.id.address_phone)
    EditText phoneEdit;
    @BindView(R.id.address_extra)
    EditText extraEdit;
    @BindView(R.id.address_confirm)
    AutoResizeTextView confirm;
    @BindView(R.id.address_unit_number_til)
    TextInputLayout unitLayout;
    @BindView(R.id.address_street_address_til)
    TextInputLayout streetNoPropertyLayout;
    @BindView(R.id.address_city_til)
    TextInputLayout cityLayout;
    @BindView(R.id.address_post_code_til)
    TextInputLayout postCodeLayout;
    @BindView(R.id.address_phone_til)
    TextInputLayout phoneLayout;
    @BindView(R.id.address_extra_til)
    TextInputLayout extraLayout;
    @BindView(R.id.address_phone_layout)
    LinearLayout phoneSection;

    /**
     * Taken from the prefilled address and copied into every address the form builds; it stays
     * null if no address was ever applied.
     */
    private String countryCode;

    public void setListener(AddressConfirmListener listener) {
        this.listener = listener;
    }

    public void setCurrentOrderAddress(OrderAddress currentOrderAddress) {
        this.currentOrderAddress = currentOrderAddress;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delivery_address_fragment, container, false);
        ButterKnife.bind(this, view);
        boppleCountryCodePicker.applyDefaultSettings(getActivity());
        boppleCountryCodePicker.registerCarrierNumberEditText(phoneEdit);
        // This listener only clears the phone error, either when the field is empty or when the
        // number becomes valid; errors are set by setAddressFieldsFromCurrentAddress and
        // highlightErrors.
        boppleCountryCodePicker.setPhoneNumberValidityChangeListener(isValid -> {
            if (phoneEdit.getText().length() == 0 || isValid) {
                phoneLayout.setErrorEnabled(false);
            }
        });

        // Must run after ButterKnife.bind, because it writes into the bound views.
        setAddressFieldsFromCurrentAddress();
        Utils.showSoftKeyboard(getActivity());

        //Resize the window content when the keyboard shows
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @OnClick(R.id.address_confirm)
    void onConfirmClick() {
        OrderAddress orderAddress = getAddressFromForm();
        // highlightErrors reads the keys phone, postCode, city, streetAddress and unitNumber from
        // this map.
        HashMap<String, Boolean> validityMap = orderAddress.getValidityMap();

        // Phone validity is enforced only for a signed-in customer, and it replaces any phone
        // entry the address itself put in the map.
        if (NortatoSession.getCurrentCustomer() != null) {
            validityMap.put("phone", boppleCountryCodePicker.isValidFullNumber());
        }

        boolean valid = true;

        // Every entry must be true; an empty map counts as valid.
        for (Boolean validity : validityMap.values()) {
            if (!validity) {
                valid = false;
            }
        }

        if (valid) {
            // setListener must have been called before confirm, since the listener is used without
            // a null check.
            listener.onAddressConfirmed(orderAddress);
            animateOut();
        } else {
            highlightErrors(validityMap);
        }
    }

    /**
     * Each invalid field gets its error text and requests focus in turn, in the order phone,
     * postCode, city, streetAddress, unitNumber. The last failing field therefore ends up focused;
     * with phone and city both invalid, city keeps focus.
     */
    private void highlightErrors(HashMap<String, Boolean> validityMap) {
        if (validityMap.containsKey("phone") && !validityMap.get("phone")) {
            phoneLayout.requestFocus();
            phoneLayout.setError(validityMap.get("phone") ? null : getString(R.string.delivery_fragment_phone_error));
        }
        if (validityMap.containsKey("postCode") && !validityMap.get("postCode")) {
            // A layout must be focusable in touch mode for requestFocus to take effect while the
            // user is touching the screen.
            postCodeLayout.setFocusableInTouchMode(true);
            postCodeLayout.requestFocus();
            postCodeLayout.setError(validityMap.get("postCode") ? null : getString(R.string.delivery_fragment_post_code_error));
        }
        if (validityMap.containsKey("city") && !validityMap.get("city")) {
            cityEdit.requestFocus();
            cityLayout.setError(validityMap.get("city") ? null : getString(R.string.delivery_fragment_city_error));
        }
        if (validityMap.containsKey("streetAddress") && !validityMap.get("streetAddress")) {
            streetAddressEdit.requestFocus();
            streetNoPropertyLayout.setError(validityMap.get("streetAddress") ? null : getString(R.string.delivery_fragment_street_error));
        }
        if (validityMap.containsKey("unitNumber") && !validityMap.get("unitNumber")) {
            unitNumberEdit.requestFocus();
            unitLayout.setError(validityMap.get("unitNumber") ? null : getString(R.string.delivery_fragment_unit_error));
        }
    }

    /**
     * Switches the window back to ADJUST_NOTHING, undoing the ADJUST_RESIZE set in onCreateView,
     * hides the keyboard and removes this fragment in a plain transaction.
     */
    public void dismissFragment() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Utils.hideKeyboard(getActivity());
        getFragmentManager().beginTransaction().remove(DeliveryAddressFragment.this).commit();
    }

    /**
     * Removal waits until the slide-out animation ends. With no view there is no animation, so
     * dismissFragment is not called and the fragment stays.
     */
    public void animateOut() {
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_slide_out);

        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (getView() != null) {
            getView().startAnimation(slideOut);
        }
    }

    /**
     * Reverse-geocodes the last known location. On success it stores the result and refills the
     * form, which now takes the non-null branch. With no known location nothing happens, and any
     * exception during setup is swallowed, which leaves the form empty.
     */
    private void getAddressFieldsForLocation() {
        try {
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            LocationProviderImpl locationProvider = new LocationProviderImpl(getActivity(), locationManager);

            LatLng updatedLatLng = locationProvider.getLastKnownLatLng();
            if (updatedLatLng != null) {
                // The continuation runs on the UI thread because it writes into the views.
                AddressLookup.getAddressFromLatLng(updatedLatLng).continueWith(task -> {
                    if (task.isFaulted()) {
                        NortatoLog.e(MainActivity.class, "Error Fetching Address");
                        task.getError().printStackTrace();
                    } else {
                        // If the lookup yields null, the following call starts another lookup.
                        currentOrderAddress = task.getResult();
                        setAddressFieldsFromCurrentAddress();
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the street and city text, then shows the unit and post code fields only when the
     * country's field list names them. Hidden fields are still read by getAddressFromForm.
     */
    private void setAddressFieldsFromCurrentAddress() {
        if (currentOrderAddress == null) {
            getAddressFieldsForLocation();
            return;
        }

        countryCode = currentOrderAddress.getCountryCode();
        streetAddressEdit.setText(currentOrderAddress.getStreetAddress());
        cityEdit.setText(currentOrderAddress.getCity());

        ArrayList<String> requiredAddressFields = Utils.getAddressFieldsForCountryCode(countryCode);

        // For example, a country list containing postCode but not unitNumber shows the post code
        // field and hides the unit field.
        if (requiredAddressFields.contains("unitNumber")) {
            unitLayout.setVisibility(View.VISIBLE);
            unitNumberEdit.setText(currentOrderAddress.getUnitNumber());
        } else {
            unitLayout.setVisibility(View.GONE);
        }
        if (requiredAddressFields.contains("postCode")) {
            postCodeLayout.setVisibility(View.VISIBLE);
            postCodeEdit.setText(currentOrderAddress.getPostCode());
        } else {
            postCodeLayout.setVisibility(View.GONE);
        }
        // An address without a phone falls back to the signed-in customer's contact phone.
        if (TextUtils.isEmpty(currentOrderAddress.getPhone())) {
            setPhoneFromCustomer();
        }

        // If the picker rejects the number, error mode is switched on, but no message appears
        // until confirm.
        boppleCountryCodePicker.setFullNumber(currentOrderAddress.getPhone());
        if (!boppleCountryCodePicker.isValidFullNumber()) {
            phoneLayout.setErrorEnabled(true);
        }
    }

    /**
     * Mutates currentOrderAddress in place, which is the object the caller passed to
     * setCurrentOrderAddress, and does so only for a signed-in customer.
     */
    private void setPhoneFromCustomer() {
        if (NortatoSession.getCurrentCustomer() != null) {
            if (TextUtils.isEmpty(currentOrderAddress.getPhone())) {
                currentOrderAddress.setPhone(NortatoSession.getCurrentCustomer().getContactPhone());
            }
        }
    }

    /**
     * Always builds a new address rather than editing currentOrderAddress. For example, unit "3 "
     * and street " 12 High St " give street1 "3/12 High St" and streetAddress "12 High St", while
     * unitNumber is stored untrimmed as "3 ".
     */
    private OrderAddress getAddressFromForm() {
        String unitNumber = unitNumberEdit.getText().toString();
        String streetNumber = streetAddressEdit.getText().toString().trim();
        String street1;
        if (!TextUtils.isEmpty(unitNumber)) {
            street1 = unitNumber.trim() + "/" + streetNumber;
        } else {
            street1 = streetNumber;
        }
        String city = cityEdit.getText().toString();
        if (!TextUtils.isEmpty(city)) {
            city = city.trim();
        }
        String postCode = postCodeEdit.getText().toString();
        if (!TextUtils.isEmpty(postCode)) {
            postCode = postCode.trim();
        }

        return new OrderAddress()
                .setUnitNumber(unitNumber)
                .setStreetAddress(streetNumber)
                .setStreet1(street1)
                .setCity(city)
                .setPostCode(postCode)
                .setCountryCode(countryCode)
                .setExtra(extraEdit.getText().toString())
                .setPhone(boppleCountryCodePicker.getFullNumberWithPlus());
    }

    /**
     * Replaces whatever fragment sits in R.id.container, using slide animations and a back-stack
     * entry so that Back undoes the replace.
     */
    public void show(FragmentManager fragmentManager) {
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_slide_in, R.anim.bottom_slide_out)
                .replace(R.id.container, DeliveryAddressFragment.this, "DeliveryAddressFragment")
                .addToBackStack(null).commit();
    }
}
