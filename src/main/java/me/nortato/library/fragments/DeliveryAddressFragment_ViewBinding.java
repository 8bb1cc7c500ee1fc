/*
 * Connects DeliveryAddressFragment to its inflated layout, ButterKnife style. The constructor
 * finds each view by id in source, checks its type and assigns it to the matching fragment field;
 * a missing or mistyped view fails at once. It also routes clicks on the confirm view to
 * onConfirmClick. unbind nulls every field and detaches the click listener, and it may run only
 * once per binding.
 */
package me.nortato.library.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import me.nortato.library.R;
import me.nortato.library.other.ui.BoppleCountryCodePicker;

public class DeliveryAddressFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private DeliveryAddressFragment target;

    /**
     * Keeps the confirm view so that unbind can detach its click listener.
     */
    private View view7f090099;

    @UiThread
    public DeliveryAddressFragment_ViewBinding(final DeliveryAddressFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is not in source or the view has another type,
        // and the message names the field.
        target.streetLayout = Utils.findRequiredViewAsType(source, R.id.address_street_container, "field 'streetLayout'", LinearLayout.class);
        target.unitNumberEdit = Utils.findRequiredViewAsType(source, R.id.address_unit_number, "field 'unitNumberEdit'", EditText.class);
        target.streetAddressEdit = Utils.findRequiredViewAsType(source, R.id.address_street_address, "field 'streetAddressEdit'", EditText.class);
        target.cityEdit = Utils.findRequiredViewAsType(source, R.id.address_city, "field 'cityEdit'", EditText.class);
        target.postCodeEdit = Utils.findRequiredViewAsType(source, R.id.address_post_code, "field 'postCodeEdit'", EditText.class);
        target.boppleCountryCodePicker = Utils.findRequiredViewAsType(source, R.id.phone_country_code_picker, "field 'boppleCountryCodePicker'", BoppleCountryCodePicker.class);
        target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.address_phone, "field 'phoneEdit'", EditText.class);
        target.extraEdit = Utils.findRequiredViewAsType(source, R.id.address_extra, "field 'extraEdit'", EditText.class);
        // Looked up as a plain View first because the same view serves both the confirm field and
        // the click handler; it is cast afterwards.
        view = Utils.findRequiredView(source, R.id.address_confirm, "field 'confirm' and method 'onConfirmClick'");
        target.confirm = Utils.castView(view, R.id.address_confirm, "field 'confirm'", me.nortato.library.other.ui.AutoResizeTextView.class);
        view7f090099 = view;
        // The debouncing listener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap runs onConfirmClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        target.unitLayout = Utils.findRequiredViewAsType(source, R.id.address_unit_number_til, "field 'unitLayout'", TextInputLayout.class);
        target.streetNoPropertyLayout = Utils.findRequiredViewAsType(source, R.id.address_street_address_til, "field 'streetNoPropertyLayout'", TextInputLayout.class);
        target.cityLayout = Utils.findRequiredViewAsType(source, R.id.address_city_til, "field 'cityLayout'", TextInputLayout.class);
        target.postCodeLayout = Utils.findRequiredViewAsType(source, R.id.address_post_code_til, "field 'postCodeLayout'", TextInputLayout.class);
        target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.address_phone_til, "field 'phoneLayout'", TextInputLayout.class);
        target.extraLayout = Utils.findRequiredViewAsType(source, R.id.address_extra_til, "field 'extraLayout'", TextInputLayout.class);
        target.phoneSection = Utils.findRequiredViewAsType(source, R.id.address_phone_layout, "field 'phoneSection'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeliveryAddressFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.streetLayout = null;
        target.unitNumberEdit = null;
        target.streetAddressEdit = null;
        target.cityEdit = null;
        target.postCodeEdit = null;
        target.boppleCountryCodePicker = null;
        target.phoneEdit = null;
        target.extraEdit = null;
        target.confirm = null;
        target.unitLayout = null;
        target.streetNoPropertyLayout = null;
        target.cityLayout = null;
        target.postCodeLayout = null;
        target.phoneLayout = null;
        target.extraLayout = null;
        target.phoneSection = null;

        // Clearing the listener drops the view's reference to the fragment through the anonymous
        // click handler.
        view7f090099.setOnClickListener(null);
        view7f090099 = null;
    }
}
