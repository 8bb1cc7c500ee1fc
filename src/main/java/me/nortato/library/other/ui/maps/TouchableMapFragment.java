package me.nortato.library.other.ui.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/**
 * Map fragment that keeps the GoogleMap handed to onMapReady and reports when a finger goes down
 * on the map and when it lifts (for MapStateListener). Its view is a frame around the map's own
 * view, so getView() is that frame.
 */
public class TouchableMapFragment extends SupportMapFragment {
    private GoogleMap map;
    private MapTouchListener touchListener;

    /**
     * Told when the map is touched and when the touch ends.
     */
    interface MapTouchListener {
        void onTouch();

        void onRelease();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        TouchableWrapper wrapper = new TouchableWrapper(getActivity());
        if (mapView != null) {
            wrapper.addView(mapView);
        }
        return wrapper;
    }

    public GoogleMap getMap() {
        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    void setTouchListener(MapTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Keeps the map's controls and centre clear of a venue card of that height at the bottom; 0
     * removes the padding.
     */
    public void setVenueCardPadding(int padding) {
        if (map != null) {
            map.setPadding(0, 0, 0, padding);
        }
    }

    /**
     * Whether latLng lies in the part of the map now on screen.
     */
    public boolean isLatLngOnMap(LatLng latLng) {
        return map != null && map.getProjection().getVisibleRegion().latLngBounds.contains(latLng);
    }

    private class TouchableWrapper extends FrameLayout {

        TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (touchListener != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchListener.onTouch();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touchListener.onRelease();
                        break;
                }
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
