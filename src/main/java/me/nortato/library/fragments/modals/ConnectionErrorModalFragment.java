/*
 * Builds a titled ModalFragment with fixed connection-error texts and forwards show to it.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ConnectionErrorModalFragment {
    ModalFragment modal;

    public ConnectionErrorModalFragment() {
        modal = new ModalFragment();
        // With a non-empty title, ModalFragment hides the image and uses its titled colours, so
        // the antenna drawable is not displayed.
        modal.setTitleString(R.string.connection_title);
        modal.setMessageString(R.string.connection_error);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.modal_antenna);
        modal.setTAG("ConnectionErrorModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
