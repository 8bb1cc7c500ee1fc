/*
 * Pager adapter that builds all its pages in the constructor and keeps them in a list. Page 0 is
 * always an "add card" page, and each payment card follows in list order. Clicks are posted to an
 * injected event bus: tapping the add page posts an add event, and tapping a card's edit label
 * posts an edit event with that card's id. Because of the leading add page, card index i is always
 * page i + 1, and the two lookup methods at the end convert between card ids and page positions on
 * that basis. The bus is injected at the start of the constructor, before any click listener is
 * created.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.events.PaymentCardAddClickEvent;
import me.nortato.library.events.PaymentCardEditClickEvent;
import me.nortato.library.other.ui.AutoResizeTextView;

public class PaymentCardPagerAdapter extends PagerAdapter {
    @Inject Bus bus;
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<View> views;
    private List<PaymentCard> cards;

    public PaymentCardPagerAdapter(Context context, List<PaymentCard> cards) {
        // Fills the bus field through the application's injection component, so the click lambdas
        // below have a bus to post to.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        this.context = context;
        this.cards = cards;
        inflater = LayoutInflater.from(context);

        views = new ArrayList<>();
        views.add(getAddCardView());

        // Pages are built once from the cards given here. getPositionFromId and getIdFromPosition
        // read the stored cards list, while the pages are never rebuilt from it.
        for (PaymentCard card : cards) views.add(getView(card));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // Returns the prebuilt view itself as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached from the container and stays in the list, so the same instance
        // can be added again later.
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private View getAddCardView() {
        View v = inflater.inflate(R.layout.card_single, null);
        AutoResizeTextView v_card_name = (AutoResizeTextView) v.findViewById(R.id.payment_card_name);
        TextView v_card_number = (TextView) v.findViewById(R.id.payment_card_number);
        TextView v_edit = (TextView) v.findViewById(R.id.payment_card_edit);
        TextView v_dots = (TextView) v.findViewById(R.id.payment_card_dots);
        RelativeLayout v_back = (RelativeLayout) v.findViewById(R.id.card_background);

        // The add page hides the number, the edit label and the dots, showing only the prompt text
        // on a grey card background.
        v_card_number.setVisibility(View.GONE);
        v_edit.setVisibility(View.GONE);
        v_dots.setVisibility(View.GONE);

        v_back.setBackgroundResource(R.drawable.credit_card_grey);
        v_card_name.setTextColor(context.getColor(R.color.app_primary));
        v_card_name.setText(context.getString(R.string.tap_to_add_card));

        // The whole add page is clickable. On card pages only the edit label gets a listener.
        v.setOnClickListener(e -> bus.post(new PaymentCardAddClickEvent()));

        return v;
    }

    private View getView(PaymentCard card) {
        View v = inflater.inflate(R.layout.card_single, null);

        AutoResizeTextView v_card_name = (AutoResizeTextView) v.findViewById(R.id.payment_card_name);
        TextView v_card_number = (TextView) v.findViewById(R.id.payment_card_number);
        ImageView v_card_image = (ImageView) v.findViewById(R.id.payment_card_image);
        TextView v_edit = (TextView) v.findViewById(R.id.payment_card_edit);
        RelativeLayout v_back = (RelativeLayout) v.findViewById(R.id.card_background);

        v_card_name.setText(card.getShortName());
        v_card_number.setText(card.getMaskedCardNumber());
        v_card_image.setImageResource(card.getBrandIcon());
        v_card_image.setVisibility(View.VISIBLE);

        v_back.setBackgroundResource(R.drawable.credit_card_blue);

        v_edit.setOnClickListener(e -> bus.post(new PaymentCardEditClickEvent(card.getId())));

        return v;
    }

    /**
     * Linear search that returns the page position of the first card with this id. For example,
     * with card ids [7, 9], id 9 gives 2. An unknown id gives 0, the add page.
     */
    public int getPositionFromId(int id) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getId() == id) {
                return i + 1;
            }
        }

        return 0;
    }

    /**
     * Reverses getPositionFromId. Position 2 with cards [7, 9] reads index 1 and returns 9.
     * Position 0, the add page, gives index -1, which throws and falls to 0, as does any position
     * past the last card.
     */
    public int getIdFromPosition(int position) {
        try {
            return cards.get(position - 1).getId();
        } catch (Exception ignored) {
            return 0;
        }
    }
}
