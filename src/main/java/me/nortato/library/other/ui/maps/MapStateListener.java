package me.nortato.library.other.ui.maps;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Follows the user's handling of a TouchableMapFragment's map. onMapTouched and onMapUnsettled
 * come when a finger goes down, onMapReleased when it lifts, and onMapSettled once the camera has
 * stayed put for SETTLE_TIME ms after that. Construct it after the fragment's map is set.
 */
public abstract class MapStateListener {
    private static final int SETTLE_TIME = 500;

    private final TouchableMapFragment mapFragment;
    private final Handler handler;
    private boolean mapTouched = false;
    private boolean mapSettled = true;
    private CameraPosition lastPosition;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (mapTouched) {
                return;
            }
            CameraPosition currentPosition = mapFragment.getMap().getCameraPosition();
            // Still moving (a fling, say): wait another SETTLE_TIME.
            if (currentPosition.equals(lastPosition)) {
                settleMap();
            } else {
                runSettleTimer();
            }
        }
    };

    public MapStateListener(TouchableMapFragment mapFragment, Activity activity) {
        this.mapFragment = mapFragment;
        this.handler = new Handler(activity.getMainLooper());

        mapFragment.setTouchListener(new TouchableMapFragment.MapTouchListener() {
            @Override
            public void onTouch() {
                touchMap();
                unsettleMap();
            }

            @Override
            public void onRelease() {
                releaseMap();
                runSettleTimer();
            }
        });
    }

    private void runSettleTimer() {
        lastPosition = mapFragment.getMap().getCameraPosition();
        handler.removeCallbacks(settleCheck);
        handler.postDelayed(settleCheck, SETTLE_TIME);
    }

    private void touchMap() {
        if (!mapTouched) {
            mapTouched = true;
            onMapTouched();
        }
    }

    private void releaseMap() {
        if (mapTouched) {
            mapTouched = false;
            onMapReleased();
        }
    }

    private void unsettleMap() {
        if (mapSettled) {
            mapSettled = false;
            onMapUnsettled();
        }
    }

    private void settleMap() {
        if (!mapSettled) {
            mapSettled = true;
            onMapSettled();
        }
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
