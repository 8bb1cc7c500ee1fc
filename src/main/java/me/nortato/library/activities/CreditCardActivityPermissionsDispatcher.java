/*
 * Gates card scanning behind the camera permission. The check method launches the scanner at once
 * when the permission is held, and otherwise requests it under a private request code. The
 * activity forwards permission results to onRequestPermissionsResult, which launches the scanner
 * only when that request code matches and verifyPermissions accepts the grant results. All members
 * are static.
 */
package me.nortato.library.activities;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CreditCardActivityPermissionsDispatcher {
  private static final int REQUEST_STARTSCANCARDACTIVITY = 2;

  /**
   * This one permission array is used both for the check and for the request.
   */
  private static final String[] PERMISSION_STARTSCANCARDACTIVITY = new String[] {"android.permission.CAMERA"};

  private CreditCardActivityPermissionsDispatcher() {
  }

  static void startScanCardActivityWithPermissionCheck(CreditCardActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANCARDACTIVITY)) {
      target.startScanCardActivity();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANCARDACTIVITY, REQUEST_STARTSCANCARDACTIVITY);
    }
  }

  static void onRequestPermissionsResult(CreditCardActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANCARDACTIVITY:
      // Other request codes, and grant results that fail verification, start nothing.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startScanCardActivity();
      }
      break;
      default:
      break;
    }
  }
}
