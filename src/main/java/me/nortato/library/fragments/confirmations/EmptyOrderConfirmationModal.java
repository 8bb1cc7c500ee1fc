/*
 * Builds the clear-order confirmation dialog, filling title, message, button labels and the basket
 * image from resources, and returns it unshown for the caller to show. Confirming runs the
 * callback with null, while cancelling only closes the dialog.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class EmptyOrderConfirmationModal {

    public static ConfirmationModalFragment setOnConfirmListener(final Callback<Void> callback) {
        ConfirmationModalFragment dialog = new ConfirmationModalFragment();

        dialog.setTitle(getString(R.string.clear_order_title));
        dialog.setMessage(getString(R.string.remove_all_items));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.clear_order));
        // ConfirmationModalFragment draws the image only when the title is empty, so with the
        // title set above the image view is hidden.
        dialog.setImage(R.drawable.modal_basket);

        dialog.setListener(new ConfirmationModalFragment.ConfirmationDialogListener() {
            @Override
            public void onConfirmClick() {
                callback.next(null);
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }

    /**
     * Resolves through the application context, so it works without an attached fragment or
     * activity.
     */
    private static String getString(int resourceId) {
        return NortatoApplication.getContext().getString(resourceId);
    }


}
