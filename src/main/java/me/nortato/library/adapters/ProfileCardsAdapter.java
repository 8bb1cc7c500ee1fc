/*
 * Shows payment cards as profile rows and turns a row tap into a bus event, leaving the reaction
 * to whichever subscriber listens. The constructor injects the bus before storing its arguments,
 * so bus is ready before any row is drawn. A null card list counts as empty.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.ProfileCardClickEvent;

/**
 * The payment cards on the profile: brand icon, name and masked number. Tapping a row posts a
 * ProfileCardClickEvent with that card's id.
 */
public class ProfileCardsAdapter extends BaseAdapter {
    @Inject Bus bus;
    private Context context;
    private List<PaymentCard> cards;

    public ProfileCardsAdapter(Context context, List<PaymentCard> cards) {
        // Fills the bus field that the row clicks post to.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        this.context = context;
        this.cards = cards;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so ListView never calls getItem on it.
        return cards == null ? 0 : cards.size();
    }

    @Override
    public PaymentCard getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The card's own id is the row id, so ids follow the card rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.profile_card_list_item, parent, false);
        }

        PaymentCard card = getItem(position);
        ((ImageView) rowView.findViewById(R.id.profile_card_image)).setImageResource(card.getBrandIcon());
        ((TextView) rowView.findViewById(R.id.profile_card_name)).setText(card.getShortName());
        ((TextView) rowView.findViewById(R.id.profile_card_number)).setText(card.getMaskedCardNumber());

        // The listener is set again on every bind, replacing the one from the row's previous card.
        // A recycled row therefore posts the id of the card it currently shows.
        rowView.setOnClickListener(v -> bus.post(new ProfileCardClickEvent(card.getId())));

        return rowView;
    }
}
