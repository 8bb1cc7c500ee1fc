package me.nortato.library.presenters;

import android.content.Intent;

/**
 * What the card screen was opened for, read from its intent: "payment_id" (0 or absent adds a new
 * card, otherwise that stored card is edited) and "from_profile" (false when opened from checkout).
 */
public class CreditCardPresenterSettings {

    private int paymentId;
    private boolean fromProfile;

    public static CreditCardPresenterSettings fromIntent(Intent intent) {
        CreditCardPresenterSettings settings = new CreditCardPresenterSettings();
        settings.paymentId = intent.getIntExtra("payment_id", 0);
        settings.fromProfile = intent.getBooleanExtra("from_profile", true);
        return settings;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public boolean isEditMode() {
        return paymentId > 0;
    }

    public boolean isFromProfile() {
        return fromProfile;
    }
}
