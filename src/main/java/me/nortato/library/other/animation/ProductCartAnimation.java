package me.nortato.library.other.animation;

import android.net.Uri;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import me.nortato.library.events.ProductClickEvent;

/**
 * Flies a copy of the clicked product's image from where it was clicked into the cart button,
 * shrinking and fading on the way. image is the screen's spare image view for this; it is made
 * INVISIBLE again at the end.
 */
public class ProductCartAnimation {
    private static final int DURATION = 600;
    private static final float END_SCALE = 0.1f;
    private static final float END_ALPHA = 0.5f;

    private final SimpleDraweeView image;
    private final ImageView cart;
    private final ProductClickEvent event;

    public ProductCartAnimation(SimpleDraweeView image, ImageView cart, ProductClickEvent event) {
        this.image = image;
        this.cart = cart;
        this.event = event;
    }

    public void animate() {
        image.setImageURI(Uri.parse(event.product.getImageUrl()));

        // The click position and the cart are in screen coordinates; x and y are in the parent's.
        int[] parentLocation = new int[2];
        ((View) image.getParent()).getLocationOnScreen(parentLocation);
        int[] cartLocation = new int[2];
        cart.getLocationOnScreen(cartLocation);

        float startX = event.clickX - parentLocation[0];
        float startY = event.clickY - parentLocation[1];
        // Scaling is about the image's centre, so the centres are lined up.
        float endX = cartLocation[0] - parentLocation[0] + (cart.getWidth() - image.getWidth()) / 2f;
        float endY = cartLocation[1] - parentLocation[1] + (cart.getHeight() - image.getHeight()) / 2f;

        image.animate().cancel();
        image.setX(startX);
        image.setY(startY);
        image.setScaleX(1f);
        image.setScaleY(1f);
        image.setAlpha(1f);
        image.setVisibility(View.VISIBLE);

        image.animate()
                .x(endX)
                .y(endY)
                .scaleX(END_SCALE)
                .scaleY(END_SCALE)
                .alpha(END_ALPHA)
                .setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(() -> {
                    image.setVisibility(View.INVISIBLE);
                    image.setScaleX(1f);
                    image.setScaleY(1f);
                    image.setAlpha(1f);
                });
    }
}
