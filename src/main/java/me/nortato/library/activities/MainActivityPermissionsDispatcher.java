/*
 * Runs MainActivity.locateUser behind a fine-location permission check. If the permission is
 * already held it calls locateUser at once; otherwise it requests the permission under code 3, and
 * onRequestPermissionsResult calls locateUser only when every result is granted. A denial or any
 * other request code does nothing.
 */
package me.nortato.library.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_LOCATEUSER = 3;

  private static final String[] PERMISSION_LOCATEUSER = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private MainActivityPermissionsDispatcher() {
  }

  static void locateUserWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATEUSER)) {
      target.locateUser();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATEUSER, REQUEST_LOCATEUSER);
    }
  }

  /**
   * MainActivity has to forward its permission results here, or a granted request never reaches
   * locateUser.
   */
  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATEUSER:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locateUser();
        }
      break;
        default:
      break;
      }
  }
}
