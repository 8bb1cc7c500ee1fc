/*
 * Builds a titled ModalFragment for a failed Google sign-in, with fixed texts and a warning
 * drawable, and forwards show to it.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class GoogleLoginErrorModalFragment {
    ModalFragment modal;

    public GoogleLoginErrorModalFragment() {
        modal = new ModalFragment();
        // The title is shared with CardNotVerifiedModalFragment; only the message text tells the
        // two apart.
        modal.setTitleString(R.string.error_title_uhoh);
        modal.setMessageString(R.string.google_play_returned_error_desc);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("GoogleLoginErrorModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }

}
