package me.nortato.library.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.nortato.library.fragments.modals.CropFailedModalFragment;
import me.nortato.library.other.ImageUtils;

/**
 * Headless fragment that takes a picture from the camera or the gallery, crops it to a centred
 * square and saves it as a JPEG. The listener receives the file path; a picture that cannot be
 * read or saved shows the crop failed modal instead. Every picture is saved under the same path,
 * so the caller must evict the old one from its image cache.
 */
public class ProfilePictureFragment extends Fragment {
    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;
    private static final int PICTURE_SIZE = 512;
    private static final String PICTURE_FILE = "profile_picture.jpg";

    public interface NewProfilePictureListener {
        void onNewProfilePictureSuccess(String imagePath);
    }

    private NewProfilePictureListener listener;

    public void getNewProfilePictureFromGallery(NewProfilePictureListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Without an output file the camera returns its picture as a bitmap in the "data" extra.
     */
    public void getNewProfilePictureFromCamera(NewProfilePictureListener listener) {
        this.listener = listener;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        Bitmap picture = null;
        try {
            if (requestCode == REQUEST_GALLERY) {
                picture = data.getData() == null ? null
                        : ImageUtils.decodeUri(requireContext(), data.getData(), false, PICTURE_SIZE);
            } else if (data.getExtras() != null) {
                picture = (Bitmap) data.getExtras().get("data");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = picture == null ? null : cropAndSave(picture);
        if (path == null) {
            new CropFailedModalFragment().show(getParentFragmentManager());
            return;
        }
        if (listener != null) {
            listener.onNewProfilePictureSuccess(path);
        }
    }

    /**
     * Returns the saved file's path, or null if the picture could not be written.
     */
    private String cropAndSave(Bitmap picture) {
        int side = Math.min(picture.getWidth(), picture.getHeight());
        if (side <= 0) return null;

        Bitmap square = Bitmap.createBitmap(picture,
                (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        if (side > PICTURE_SIZE) {
            square = Bitmap.createScaledBitmap(square, PICTURE_SIZE, PICTURE_SIZE, true);
        }

        File file = new File(requireContext().getFilesDir(), PICTURE_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!square.compress(Bitmap.CompressFormat.JPEG, 90, out)) return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
