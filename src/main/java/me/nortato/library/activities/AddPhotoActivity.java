/*
 * The activity starts with a canceled result and then adds a ProfilePictureFragment that has no
 * view of its own and does the capture and cropping. The camera and gallery buttons go through the
 * PermissionsDispatcher helper generated for this class. That helper reaches the matching fragment
 * call only once CAMERA or READ_EXTERNAL_STORAGE is granted. The fragment reports back through
 * onNewProfilePictureSuccess, which replaces the result and closes.
 */
package me.nortato.library.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import me.nortato.library.R;
import me.nortato.library.fragments.ProfilePictureFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Lets a new user take a photo or pick one from the gallery during sign up. It finishes with
 * RESULT_OK and the cropped file's location in the "path" extra, or RESULT_CANCELED on exit.
 */
@RuntimePermissions
public class AddPhotoActivity extends AppCompatActivity implements ProfilePictureFragment.NewProfilePictureListener {

    private ProfilePictureFragment profilePictureFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_photo_activity);
        ButterKnife.bind(this);

        // Set before anything else, so leaving by the exit button or by back keeps this result;
        // only onNewProfilePictureSuccess replaces it.
        setResult(RESULT_CANCELED);

        // Added without a container view; it takes and crops the picture.
        profilePictureFragment = new ProfilePictureFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(profilePictureFragment, "ProfilePictureFragment")
                .commit();
    }

    @OnClick(R.id.signup_photo_camera)
    void onCameraClick() {
        // The generated dispatcher checks the camera permission and either calls
        // startCameraActivity at once or asks the user first.
        AddPhotoActivityPermissionsDispatcher.startCameraActivityWithPermissionCheck(this);
    }

    @OnClick(R.id.signup_photo_library)
    void onGalleryClick() {
        AddPhotoActivityPermissionsDispatcher.startGalleryActivityWithPermissionCheck(this);
    }

    @OnClick(R.id.signup_exit)
    void onExitClick() {
        closeActivity();
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void startCameraActivity() {
        // The activity passes itself as the listener, so the cropped path comes back to
        // onNewProfilePictureSuccess.
        profilePictureFragment.getNewProfilePictureFromCamera(this);
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void startGalleryActivity() {
        profilePictureFragment.getNewProfilePictureFromGallery(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the dispatcher so it can run the waiting startCameraActivity
        // or startGalleryActivity once the user allows it.
        AddPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onNewProfilePictureSuccess(String imagePath) {
        Intent data = new Intent();
        data.putExtra("path", imagePath);
        setResult(RESULT_OK, data);
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // Called right after finish so the exit uses fade_none for the screen below and fade_out
        // for this one.
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }
}
