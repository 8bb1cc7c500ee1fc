/*
 * Builds a two-button warning modal for deleting a saved card, with texts read from string
 * resources. Confirming calls the callback; cancelling does nothing.
 */
package me.nortato.library.fragments.confirmations;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class DeleteCardConfirmationModal {

    /**
     * Nothing is shown here; the caller must show the returned dialog and do the deletion inside
     * the callback.
     */
    public static ConfirmationModalFragment setOnConfirmListener(final Callback<Void> callback) {
        ConfirmationModalFragment dialog = new ConfirmationModalFragment();

        dialog.setTitle(getString(R.string.delete_card_title));
        dialog.setMessage(getString(R.string.delete_card_message));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setConfirmText(getString(R.string.delete_card_confirm));
        // Hidden while the title is set, like the other titled confirmations.
        dialog.setImage(R.drawable.modal_warning);

        dialog.setListener(new ConfirmationModalFragment.ConfirmationDialogListener() {
            @Override
            public void onConfirmClick() {
                // A Void callback only signals the confirmation, so null is its only value.
                callback.next(null);
            }

            @Override
            public void onCancelClick() {

            }
        });

        return dialog;
    }

    /**
     * Resolves through the application context, because the dialog is not yet attached to
     * anything.
     */
    private static String getString(int resourceId) {
        return NortatoApplication.getContext().getString(resourceId);
    }
}
