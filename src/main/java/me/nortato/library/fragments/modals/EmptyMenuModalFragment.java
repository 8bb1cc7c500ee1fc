/*
 * Builds a titled ModalFragment that tells the user the menu is empty, and forwards show to it.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class EmptyMenuModalFragment {
    ModalFragment modal;

    public EmptyMenuModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.error_title_empty_menu);
        modal.setMessageString(R.string.empty_menu);
        modal.setButtonString(R.string.modal_ok);
        modal.setImageDrawable(R.drawable.modal_empty_menu);
        // This tag is the same one ErrorLoadingMenuModalFragment uses, so a lookup by tag matches
        // either modal.
        modal.setTAG("ErrorLoadingMenuModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
