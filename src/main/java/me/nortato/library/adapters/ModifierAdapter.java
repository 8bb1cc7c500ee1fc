/*
 * BaseAdapter for a grid of product modifier cells, each a text label on a rounded background.
 * getView reuses a recycled view when given one. It then styles the cell as either in stock or out
 * of stock, using the two colours passed to the constructor. For in-stock cells the background and
 * the text colour are state lists, so when a cell is activated it shows a filled background in
 * modifierColour with a contrasting text colour. Item ids come from each modifier's own id.
 */
package me.nortato.library.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.product.ProductModifier;
import me.nortato.library.other.Utils;

public class ModifierAdapter extends BaseAdapter {
    private final List<ProductModifier> modifierValues;
    private Context context;
    private int modifierColour;
    private int modifierTextColour;

    public ModifierAdapter(Context context, List<ProductModifier> modifierValues, int modifierColour, int modifierTextColour) {
        this.context = context;
        this.modifierValues = modifierValues;
        this.modifierColour = modifierColour;
        this.modifierTextColour = modifierTextColour;
    }

    public View getView(final int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.modifier, parent, false);
        }

        ProductModifier modifier = modifierValues.get(position);

        TextView grid_item = (TextView) v.findViewById(R.id.mod_name);
        grid_item.setText(modifier.getModifierDescription());

        // Both branches set the enabled flag, the text colour and the background, so a recycled
        // view that last showed the other stock state is fully reset.
        if (!modifier.isInStock()) {
            v.setEnabled(false);
            // Out-of-stock text uses a fixed smoke_dark colour instead of a state list, so it does
            // not change when activated.
            grid_item.setTextColor(context.getResources().getColor(R.color.smoke_dark));
            v.setBackgroundDrawable(createGridBackgroundDrawable(false));
        } else {
            v.setEnabled(true);
            grid_item.setTextColor(getTextColorStateList());
            v.setBackgroundDrawable(createGridBackgroundDrawable(true));
        }

        return v;
    }

    public int getCount() {
        return modifierValues.size();
    }

    public ProductModifier getItem(int position) {
        return modifierValues.get(position);
    }

    public long getItemId(int position) {
        return modifierValues.get(position).getId();
    }

    /**
     * Builds a StateListDrawable from 1 dp and 2 dp border widths and an 8 dp corner radius, each
     * converted to pixels.
     */
    private Drawable createGridBackgroundDrawable(boolean inStock) {
        int smallBorderSize = Utils.dipToPx(1);
        int bigBorderSize = Utils.dipToPx(2);
        int cornerRadius = Utils.dipToPx(8);
        int nonActiveBorder = context.getResources().getColor(R.color.white_secondary);

        StateListDrawable drawable = new StateListDrawable();

        if (inStock) {
            GradientDrawable enabled = new GradientDrawable();
            enabled.setColor(modifierColour);
            enabled.setCornerRadius(cornerRadius);
            enabled.setStroke(bigBorderSize, modifierColour);
            // Activated in-stock cells fill with modifierColour and get a 2 dp stroke of the same
            // colour, so the border blends into the fill.
            drawable.addState(new int[] { android.R.attr.state_activated }, enabled);


            GradientDrawable disabled = new GradientDrawable();
            disabled.setColor(Color.WHITE);
            disabled.setCornerRadius(cornerRadius);
            disabled.setStroke(smallBorderSize, nonActiveBorder);
            // An empty state set matches every state. StateListDrawable uses the first matching
            // entry, so this white default must come after the activated entry or the activated
            // look would never show.
            drawable.addState(new int[0], disabled);
        } else {
            GradientDrawable disabled = new GradientDrawable();
            disabled.setColor(context.getResources().getColor(R.color.white_primary));
            disabled.setCornerRadius(cornerRadius);
            disabled.setStroke(smallBorderSize, nonActiveBorder);
            // An out-of-stock cell has a single default entry: a white_primary fill with a thin
            // white_secondary border that ignores activation.
            drawable.addState(new int[0], disabled);
        }


        return drawable;
    }

    /**
     * As with the background, the empty state set comes last so the activated entry is checked
     * first.
     */
    private ColorStateList getTextColorStateList() {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_activated },
                new int[] { }
        };

        return new ColorStateList(states, new int[] {
                modifierColour == modifierTextColour ? Color.WHITE : modifierTextColour,
                modifierTextColour
        });
    }
}
