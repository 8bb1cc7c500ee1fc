/*
 * Builds age-check dialogs on ConfirmationModalFragment that share one title and one pair of
 * button labels and differ only in their message. The returned fragment is not shown; the caller
 * must call show on it. Confirming runs the callback with null, while cancelling does nothing
 * beyond the dialog's own dismissal.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class AlcoholAgeRestrictionConfirmationModal {

    public static ConfirmationModalFragment viewMenuConfirmation(final Callback<Void> callback) {
        ConfirmationModalFragment dialog = createDialog(callback);
        dialog.setMessage(NortatoApplication.getContext().getString(R.string.confirm_age_view_menu));
        return dialog;
    }

    /**
     * Same dialog as viewMenuConfirmation with the refuse-service message instead.
     */
    public static ConfirmationModalFragment placeOrderConfirmation(final Callback<Void> callback) {
        ConfirmationModalFragment dialog = createDialog(callback);
        dialog.setMessage(NortatoApplication.getContext().getString(R.string.confirm_age_refuse_service));
        return dialog;
    }

    private static ConfirmationModalFragment createDialog(final Callback<Void> callback) {
        ConfirmationModalFragment dialog = new ConfirmationModalFragment();

        dialog.setTitle(NortatoApplication.getContext().getString(R.string.confirm_age_over_18_title));
        dialog.setConfirmText(NortatoApplication.getContext().getString(R.string.confirm_age_over_18_button));
        dialog.setCancelText(NortatoApplication.getContext().getString(R.string.confirm_age_under_18_button));

        dialog.setListener(new ConfirmationModalFragment.ConfirmationDialogListener() {
            @Override
            public void onConfirmClick() {
                // Passes null because a Void callback carries no value.
                callback.next(null);
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }


}
