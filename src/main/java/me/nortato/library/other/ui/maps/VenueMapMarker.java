/*
 * Pairs a venue with the map Marker set on it later, and draws that marker's icon as a bitmap.
 * Each getMapPin call draws a new bitmap sized from the screen density, so the pin keeps its size
 * in dp across screens.
 */
package me.nortato.library.other.ui.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;

/**
 * A venue and its marker on the map. getMapPin draws the marker's pin: app_primary for a venue
 * taking orders, grey_primary otherwise, and larger when selected.
 */
public class VenueMapMarker {
    private static final int PIN_WIDTH_DP = 28;
    private static final float SELECTED_SCALE = 1.4f;

    private final Venue venue;
    /**
     * Null until setMarker is called.
     */
    private Marker marker;

    public VenueMapMarker(Venue venue) {
        this.venue = venue;
    }

    public Venue getVenue() {
        return venue;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * A round pin head with a white centre and its point at the bottom middle, where the marker is
     * anchored.
     */
    public BitmapDescriptor getMapPin(Context context, boolean selected) {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PIN_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        if (selected) {
            width *= SELECTED_SCALE;
        }
        int w = Math.round(width);
        // The height is taken from the unrounded width. Example at density 2: 28 dp is 56 px, and
        // selected makes it 78.4, so w is 78, h is round(109.76) = 110 and radius is 39.
        int h = Math.round(width * 1.4f);
        float radius = w / 2f;

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context,
                venue.isAcceptingOrders() ? R.color.app_primary : R.color.grey_primary));

        canvas.drawCircle(radius, radius, radius, paint);
        Path point = new Path();
        // The point's top corners sit at 15% and 85% of the width, three quarters of the way down
        // the head (radius times 1.5), inside the circle, so head and point join without a gap;
        // its tip is the bitmap's bottom centre.
        point.moveTo(w * 0.15f, radius * 1.5f);
        point.lineTo(radius, h);
        point.lineTo(w * 0.85f, radius * 1.5f);
        point.close();
        canvas.drawPath(point, paint);

        paint.setColor(Color.WHITE);
        // Drawn last so the white dot, at 40% of the head's radius, sits on top of the coloured
        // head.
        canvas.drawCircle(radius, radius, radius * 0.4f, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
