/*
 * Builds a titled ModalFragment for a failed image upload and forwards show to it, so callers need
 * only the constructor and show.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;

public class ImageUploadFailedModalFragment {
    ModalFragment modal;

    public ImageUploadFailedModalFragment() {
        modal = new ModalFragment();
        // Uses the same title, button and drawable as CropFailedModalFragment; only the message
        // differs.
        modal.setTitleString(R.string.woah);
        modal.setMessageString(R.string.upload_image_fail);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("ImageUploadFailedModalFragment");
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
