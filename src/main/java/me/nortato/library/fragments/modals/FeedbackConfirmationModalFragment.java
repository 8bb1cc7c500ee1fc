/*
 * Builds a titled ModalFragment confirming that feedback was sent, with a happy-face drawable, and
 * forwards show to it.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class FeedbackConfirmationModalFragment {
    ModalFragment modal;

    public FeedbackConfirmationModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.feedbak_submitted);
        // The message and button texts are resolved from resources here, at construction, through
        // the application context.
        modal.setMessageString(R.string.no_secret);
        modal.setButtonString(R.string.modal_ok);
        modal.setImageDrawable(R.drawable.ic_happy);
        modal.setTAG("FeedbackConfirmationModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
