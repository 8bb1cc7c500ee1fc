/*
 * Builds a titled ModalFragment listing products that can no longer be ordered; setMissingProducts
 * fills in the message and returns this for chaining into show.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class ProductsUnavailableModalFragment {
    ModalFragment modal;

    public ProductsUnavailableModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.oh_no);
        modal.setButtonString(R.string.ok);
        modal.setImageDrawable(R.drawable.ic_unhappy);
        modal.setTAG("ProductsUnavailableModalFragment");
    }

    public ProductsUnavailableModalFragment setMissingProducts(String missingProducts) {
        // The localized prefix is joined directly to the argument with a trailing space, for
        // example prefix + "Latte, Scone" + " "; any separator between them must already be in the
        // resource text.
        String message = NortatoApplication.getContext().getString(R.string.items_now_unavailable) + missingProducts + " ";
        // Without this call the message stays null and the modal shows an empty message line.
        modal.setMessageString(message);
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
