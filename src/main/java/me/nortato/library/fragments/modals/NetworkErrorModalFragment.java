/*
 * Builds an untitled error ModalFragment with a generic message and lets the caller replace that
 * message with one carried in a network error body. setNetworkError parses the body as JSON into
 * ApiError and uses its description when the error is displayable; returning this allows chaining
 * into show.
 */
package me.nortato.library.fragments.modals;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.nortato.library.R;
import me.nortato.library.http.ApiError;
import me.nortato.library.http.NetworkError;

public class NetworkErrorModalFragment {
    ModalFragment modal;

    public NetworkErrorModalFragment() {
        modal = new ModalFragment();
        modal.setMessageString(R.string.something_went_wrong);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("NetworkErrorModalFragment");
    }

    public NetworkErrorModalFragment setNetworkError(NetworkError networkError) {
        // A null error or body leaves the generic message in place.
        if (networkError == null || networkError.getData() == null) {
            return this;
        }
        // The response bytes are decoded with the platform default charset before parsing.
        String message = new String(networkError.getData());
        createModalFromBody(message);
        return this;
    }

    private void createModalFromBody(String body) {
        Gson gson = new GsonBuilder().create();
        try {
            ApiError apiError = gson.fromJson(body, ApiError.class);
            // When the parsed error is absent or not displayable, the modal keeps its generic
            // texts.
            if (apiError == null || !apiError.isDisplayable()) {
                return;
            }
            modal.setMessageString(apiError.getErrorDesc());
            // The button and image are set again to the same values as the constructor, so only
            // the message changes.
            modal.setButtonString(R.string.dismiss);
            modal.setImageDrawable(R.drawable.modal_warning);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fragmentManager) {
        modal.show(fragmentManager);
    }

}
