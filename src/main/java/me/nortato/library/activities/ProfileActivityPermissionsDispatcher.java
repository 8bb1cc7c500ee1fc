/*
 * Gates the two profile-picture actions behind runtime permissions. Each entry point runs its
 * action at once if the permission is already held; otherwise it requests the permission with its
 * own request code. The activity forwards permission results to onRequestPermissionsResult, which
 * matches the code and runs the same action only if the grant succeeded.
 */
package me.nortato.library.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ProfileActivityPermissionsDispatcher {
  /**
   * Codes 4 and 5 let the result handler tell the gallery and camera requests apart.
   */
  private static final int REQUEST_GETNEWPHOTOFROMGALLERY = 4;

  private static final int REQUEST_STARTPROFILEPICTURECAMERAACTIVITY = 5;

  private static final String[] PERMISSION_GETNEWPHOTOFROMGALLERY = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY = new String[] {"android.permission.CAMERA"};

  private ProfileActivityPermissionsDispatcher() {
  }

  static void getNewPhotoFromGalleryWithPermissionCheck(ProfileActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETNEWPHOTOFROMGALLERY)) {
      target.getNewPhotoFromGallery();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_GETNEWPHOTOFROMGALLERY, REQUEST_GETNEWPHOTOFROMGALLERY);
    }
  }

  static void startProfilePictureCameraActivityWithPermissionCheck(ProfileActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY)) {
      target.startProfilePictureCameraActivity();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTPROFILEPICTURECAMERAACTIVITY, REQUEST_STARTPROFILEPICTURECAMERAACTIVITY);
    }
  }

  static void onRequestPermissionsResult(ProfileActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETNEWPHOTOFROMGALLERY:
      // A denied result falls through to break, so the action is not run.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getNewPhotoFromGallery();
        }
        break;
      case REQUEST_STARTPROFILEPICTURECAMERAACTIVITY:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startProfilePictureCameraActivity();
      }
        break;
      default:
        break;
    }
  }
}
