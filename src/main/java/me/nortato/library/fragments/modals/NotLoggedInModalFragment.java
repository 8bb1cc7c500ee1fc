/*
 * Builds a titled ModalFragment asking the user to sign in again and lets the caller attach a
 * callback that runs when the modal is closed by any of its close views.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.R;
import me.nortato.library.http.Callback;

public class NotLoggedInModalFragment {
    ModalFragment modal;

    public NotLoggedInModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.where_did_you_go);
        modal.setMessageString(R.string.log_back_in);
        modal.setButtonString(R.string.whoops);
        modal.setImageDrawable(R.drawable.modal_lock);
        modal.setTAG("NotLoggedInModalFragment");
    }

    /**
     * Returns this so the call can be chained into show; the callback runs before the modal pops
     * itself off the back stack.
     */
    public NotLoggedInModalFragment setCallback(Callback<Void> callback) {
        modal.setCallback(callback);
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
