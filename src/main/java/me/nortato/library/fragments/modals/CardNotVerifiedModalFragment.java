/*
 * Wraps a ModalFragment set up as a titled card-failure notice, using the caller's message when
 * one is given; show passes the modal to its own fragment transaction.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class CardNotVerifiedModalFragment {
    ModalFragment modal;

    public CardNotVerifiedModalFragment(String message) {
        modal = new ModalFragment();
        modal.setTitleString(R.string.error_title_uhoh);
        // A null message falls back to the stock card-failure text, so callers may pass the
        // server's text or nothing.
        if (message != null) {
            modal.setMessageString(message);
        } else {
            modal.setMessageString(R.string.adding_payment_card_failed);
        }
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.ic_unhappy);
        modal.setTAG("CardNotVerifiedModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
