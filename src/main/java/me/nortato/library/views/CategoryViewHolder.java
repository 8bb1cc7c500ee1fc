/*
 * Fills one row of a category list: a header showing the category's description, a hidden empty
 * slot, or a product card. A product card has a name, an optional price, a serving icon for wine,
 * a picture, and faded styling when the product takes no orders. Width and position come from
 * setWidth and setPosition. Because holders are reused, each product bind resets alpha, text
 * sizing and the serving icon before applying the product. Taps and long taps post a
 * ProductClickEvent on the injected Otto bus, carrying the product, the stored position and the
 * image's screen location.
 */
package me.nortato.library.views;

import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.adapters.CategoryAdapter;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.venue.Venue;
import me.nortato.library.events.ProductClickEvent;
import me.nortato.library.other.Utils;
import me.nortato.library.other.ui.AutoResizeTextView;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    private AutoResizeTextView price;
    private AutoResizeTextView name;
    private SimpleDraweeView image;
    private ImageView servingImage;
    private TextView categoryTitle;
    private View view;
    /**
     * Read when a click happens, not at bind time, so the event carries the latest value given to
     * setPosition.
     */
    private int position;
    /**
     * Used as the name text's width limit after a margin is subtracted; it stays 0 until setWidth
     * is called.
     */
    private int width;

    /**
     * Filled by the application component's inject call in the constructor.
     */
    @Inject Bus bus;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        //DI magic at work.
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        this.view = itemView;
        this.price = (AutoResizeTextView) itemView.findViewById(R.id.price_text);
        this.name = (AutoResizeTextView) itemView.findViewById(R.id.product_name_text);
        this.image = (SimpleDraweeView) itemView.findViewById(R.id.product_image);
        this.servingImage = (ImageView) itemView.findViewById(R.id.product_serving_image);
        this.categoryTitle = (TextView) itemView.findViewById(R.id.top_level_cat);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void bindModel(CategoryAdapter.LineItem item){
        switch (item.viewType) {
            case CategoryAdapter.VIEW_TYPE_HEADER:
                // Category title.
                categoryTitle.setText(item.productCategory.getDesc());
                view.setVisibility(View.VISIBLE);
                break;
            // An empty item stays in the list but is GONE, so it takes no space.
            case CategoryAdapter.VIEW_TYPE_EMPTY:
                // Empty item.
                view.setVisibility(View.GONE);
                break;
            default:
                // Display.
                view.setVisibility(View.VISIBLE);
                final Product product = item.product;

                // Style.
                resetViewDefaults();

                // Name.
                String productName = product.getName().trim();
                name.setText(productName);

                // Price.
                if ((Venue.getCurrentVenue() != null && Venue.getCurrentVenue().getSettings().showPrices())) {
                    // Show it.
                    price.setText(product.getMaxMinFormattedPrice(Venue.getCurrentVenue()));
                    price.setVisibility(View.VISIBLE);
                } else {
                    // Hide it.
                    price.setVisibility(View.GONE);
                }

                // Show a serving icon for wine products.
                servingImage.setVisibility(View.GONE);
                // A -1 resource id means there is no icon for this serving type. The icon was
                // hidden above, so a reused holder never keeps an earlier product's icon.
                if (product.isWine()) {
                    // Check the serving type...
                    int resId = product.imageResourceForTypeOfServing();
                    // Show-hide?
                    if (resId == -1) {
                        servingImage.setVisibility(View.GONE);
                    } else {
                        servingImage.setVisibility(View.VISIBLE);
                        servingImage.setImageResource(resId);
                    }
                }

                // Foto.
                Uri uri = Uri.parse(product.getImageUrl());
                image.setImageURI(uri);

                // Accepting orders?
                if (!product.isOrdersAccepted()) {
                    // Make faded
                    view.setAlpha(0.25f);
                }

                // Interact.
                view.setOnClickListener(v -> postProductClickEvent(new ProductClickEvent(), product));
                // Returning true consumes the long press, so a normal click does not also fire.
                view.setOnLongClickListener(v -> {
                    postProductClickEvent(new ProductClickEvent(), product);
                    return true;
                });
        }
    }

    /**
     * Undoes styling that an earlier bind may have left on this reused holder. The name gets a
     * width limit of width minus a 20 dp margin, a 40 dp height limit, 14 sp text and three lines,
     * and the item returns to full opacity. For example, if dipToPx(20) returns 40 and width is
     * 300, the width limit is 260.
     */
    private void resetViewDefaults() {
        int NAME_WIDTH_MARGIN = Utils.dipToPx(20);
        int NAME_HEIGHT_LIMIT = Utils.dipToPx(40);
        name.setWidthLimit(width - NAME_WIDTH_MARGIN);
        name.setHeightLimit(NAME_HEIGHT_LIMIT);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        name.setLines(3);
        view.setAlpha(1.0f);
    }

    private void postProductClickEvent(ProductClickEvent event, Product product) {
        event.product = product;
        event.position = position;
        // Screen location of the image.
        int[] location = new int[2];
        // Fills the array with the image's top-left x and y in screen pixels, which the event
        // reports as the click point.
        image.getLocationOnScreen(location);
        event.clickX = location[0];
        event.clickY = location[1];
        bus.post(event);
    }
}
