/*
 * Opens ModalActivity as a warning dialog, either from a preset table keyed by an integer id or
 * from text passed in by the caller. Both paths take the application context from
 * NortatoApplication, start the activity in a new task, and pass the content as intent extras
 * together with a noClickEvent flag set to true.
 */
package me.nortato.library.other.modals;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.activities.ModalActivity;

public class ModalControllerImpl implements ModalController {
    /**
     * Each value holds four resource ids by position: title string, description string, button
     * string, then drawable; showModal(int) reads them by index 0 to 3.
     */
    protected HashMap<Integer, Integer[]> modals;

    public ModalControllerImpl(){
        modals = new HashMap<>();

        modals.put(5, new Integer[]{
                R.string.error_title_uhoh,
                R.string.product_find_error,
                R.string.ok,
                R.drawable.modal_warning
        });
    }

    @Override
    public void showModal(int modalId){
        // Only id 5 is registered here, so any other id returns without showing anything.
        if(!modals.containsKey(modalId))
            return;

        Integer[] modal = modals.get(modalId);
        Context context = NortatoApplication.getContext();
        Intent modalIntent = new Intent(context, ModalActivity.class);
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK.
        modalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        modalIntent.putExtra("title", context.getString(modal[0]));
        modalIntent.putExtra("desc", context.getString(modal[1]));
        modalIntent.putExtra("button", context.getString(modal[2]));
        modalIntent.putExtra("image", modal[3]);
        modalIntent.putExtra("noClickEvent", true);
        context.startActivity(modalIntent);
    }

    @Override
    public void showModal(String description) {
        if(description == null)
            return;

        Context context = NortatoApplication.getContext();
        Intent modalIntent = new Intent(context, ModalActivity.class);
        modalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This path sets no "title" extra, only the description, a dismiss label and the warning
        // image.
        modalIntent.putExtra("desc", description);
        modalIntent.putExtra("button", context.getString(R.string.dismiss));
        modalIntent.putExtra("image", R.drawable.modal_warning);
        modalIntent.putExtra("noClickEvent", true);
        context.startActivity(modalIntent);
    }
}
