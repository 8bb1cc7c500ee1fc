/*
 * Backs the main screen's venue list. It holds the full venue list and an optional filter venue;
 * while the filter is set, count, item and id all report that one venue and the list is ignored.
 * setVenueList, setCurrentFilter and clearFilter each trigger a redraw through
 * notifyDataSetChanged. Each row shows an image, the name, an address or description, and a status
 * label.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;

import java.util.ArrayList;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.VenueListClickEvent;

/**
 * Venue cards for the list on the main screen. While a filter venue is set (a map marker was
 * picked) only that venue is listed. Tapping a card posts a VenueListClickEvent with its id.
 */
public class VenueListAdapter extends BaseAdapter {
    @Inject Bus bus;
    private Context context;
    private ArrayList<Venue> venues;
    /**
     * Null means unfiltered. The filter venue does not have to be one of the venues in the list.
     */
    private Venue currentFilter;

    public VenueListAdapter(Context context, ArrayList<Venue> venues) {
        // Fills the bus field that the card clicks post to.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        this.context = context;
        this.venues = venues;
    }

    /**
     * Only replaces the list reference; while a filter is set, the new list stays hidden until
     * clearFilter.
     */
    public void setVenueList(ArrayList<Venue> venues) {
        this.venues = venues;
        notifyDataSetChanged();
    }

    public void setCurrentFilter(Venue venue) {
        currentFilter = venue;
        notifyDataSetChanged();
    }

    public boolean isFiltered() {
        return currentFilter != null;
    }

    public void clearFilter() {
        currentFilter = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // While filtered there is one row whatever venues holds, even null. For example, 12 venues
        // with a filter set give a count of 1.
        if (isFiltered()) return 1;
        return venues == null ? 0 : venues.size();
    }

    @Override
    public Venue getItem(int position) {
        // While filtered every position maps to the filter venue; ListView only asks for position
        // 0 because the count is 1.
        return isFiltered() ? currentFilter : venues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.venue_list_item, parent, false);
        }

        // The address is shown only when the venue has a location; otherwise its description fills
        // that text view.
        Venue venue = getItem(position);
        ((SimpleDraweeView) rowView.findViewById(R.id.venue_card_image)).setImageURI(venue.getImageCardUrl());
        ((TextView) rowView.findViewById(R.id.venue_card_name)).setText(venue.getName());
        ((TextView) rowView.findViewById(R.id.venue_card_address)).setText(
                venue.getLocation() != null ? venue.getAddressString() : venue.getDesc());

        int status;
        // Coming soon is checked first, so a coming-soon venue that is also accepting orders still
        // reads coming soon. A venue that is neither is shown as closed.
        if (venue.isComingSoon()) {
            status = R.string.venue_status_coming_soon;
        } else if (venue.isAcceptingOrders()) {
            status = R.string.venue_status_open;
        } else {
            status = R.string.venue_status_closed;
        }
        ((TextView) rowView.findViewById(R.id.venue_card_status)).setText(status);

        // Rebound on every getView, so a recycled card posts the id of the venue it now shows.
        rowView.setOnClickListener(v -> bus.post(new VenueListClickEvent(venue.getId())));

        return rowView;
    }
}
