package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

/**
 * Titled, so the image stays hidden. A coming-soon venue gets its own message.
 */
public class VenueClosedModalFragment {
    ModalFragment modal;

    public VenueClosedModalFragment() {
        modal = new ModalFragment();
        modal.setTitleString(R.string.venue_closed_title);
        modal.setButtonString(R.string.modal_ok);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("VenueClosedModalFragment");
    }

    /**
     * For example "Cafe" gives "Cafe is not taking orders right now."
     */
    public VenueClosedModalFragment setVenueName(String venueName, boolean comingSoon) {
        modal.setMessageString(NortatoApplication.getContext().getString(
                comingSoon ? R.string.venue_coming_soon_message : R.string.venue_closed_message, venueName));
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }
}
