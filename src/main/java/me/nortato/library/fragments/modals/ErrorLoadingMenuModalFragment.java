/*
 * Builds an untitled ModalFragment with a generic failure message, which ModalFragment renders in
 * its error style.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ErrorLoadingMenuModalFragment {
    ModalFragment modal;

    public ErrorLoadingMenuModalFragment() {
        modal = new ModalFragment();
        // No title is set; that empty title makes ModalFragment tint and show the image, hide the
        // title and colour the button black.
        modal.setMessageString(R.string.something_went_wrong);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("ErrorLoadingMenuModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
