/*
 * Gates the photo activity's camera and gallery launches behind Android runtime permissions. Each
 * start method checks the one permission its action needs. If the permission is held, it calls the
 * activity's start method directly; if not, it asks the system for it, tagged with a request code
 * that names the action. The activity must forward its onRequestPermissionsResult callback to
 * onRequestPermissionsResult here. That method maps the code back to the action and starts it only
 * when the results count as granted.
 */
package me.nortato.library.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Dispatches runtime permission checks for {@link AddPhotoActivity}.
 */
final class AddPhotoActivityPermissionsDispatcher {
    /**
     * Codes 0 and 1 are how onRequestPermissionsResult tells a camera result from a gallery
     * result, so the two must stay distinct.
     */
    private static final int REQUEST_STARTCAMERAACTIVITY = 0;

    private static final int REQUEST_STARTGALLERYACTIVITY = 1;

    /**
     * Each array holds a single permission, so a grant for the request means that one permission
     * was granted.
     */
    private static final String[] PERMISSION_STARTCAMERAACTIVITY = new String[] {"android.permission.CAMERA"};

    private static final String[] PERMISSION_STARTGALLERYACTIVITY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};



    /**
     * Private constructor: the class is used only through its static methods.
     */
    private AddPhotoActivityPermissionsDispatcher() {
    }

    /**
     * start camera activity with permission check
     */
    static void startCameraActivityWithPermissionCheck(AddPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTCAMERAACTIVITY)) {
            target.startCameraActivity();
        } else {
            // When the permission is missing, nothing runs now; the camera starts later only if
            // the result callback reports a grant.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERAACTIVITY, REQUEST_STARTCAMERAACTIVITY);
        }
    }

    /**
     * start gallery activity with permission check
     */
    static void startGalleryActivityWithPermissionCheck(AddPhotoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTGALLERYACTIVITY)) {
            target.startGalleryActivity();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STARTGALLERYACTIVITY, REQUEST_STARTGALLERYACTIVITY);
        }
    }

    /**
     * onRequestPermissionsResult
     */
    static void onRequestPermissionsResult(AddPhotoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTCAMERAACTIVITY:
                // A denied result starts nothing and gives the user no feedback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startCameraActivity();
                }
                break;
            case REQUEST_STARTGALLERYACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startGalleryActivity();
                }
                break;
            // Unknown request codes are ignored, so the activity can forward every permission
            // result here.
            default:
                break;
        }
    }



}
