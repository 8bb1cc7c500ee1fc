/*
 * Builds a titled ModalFragment with fixed crop-failure texts; show commits it into the container
 * and adds it to the back stack.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class CropFailedModalFragment {
    ModalFragment modal;

    public CropFailedModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.woah);
        modal.setMessageString(R.string.crop_fail);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        // The tag names the fragment in the replace transaction, so it can be found by this name.
        modal.setTAG("CropFailedModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }

}
