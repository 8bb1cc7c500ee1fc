package me.nortato.library.other.helpers;

import android.preference.PreferenceManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.adapters.PaymentCardPagerAdapter;
import me.nortato.library.other.Constants;

/**
 * The id of the card last chosen for payment, kept in the default shared preferences.
 */
public class PaymentCardDefault {

    public static void setDefaultPaymentCardId(int paymentCardId) {
        PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext())
                .edit()
                .putInt(Constants.LAST_CARD_KEY, paymentCardId)
                .apply();
    }

    /**
     * Pager position of the default card; 0 (the add-card page) when none is stored or the card
     * is not in the adapter.
     */
    public static int getDefaultPaymentCardPosition(PaymentCardPagerAdapter adapter) {
        int paymentCardId = PreferenceManager.getDefaultSharedPreferences(NortatoApplication.getContext())
                .getInt(Constants.LAST_CARD_KEY, 0);
        return adapter.getPositionFromId(paymentCardId);
    }
}
