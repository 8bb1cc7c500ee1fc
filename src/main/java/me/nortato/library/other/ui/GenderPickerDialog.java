/*
 * Builds a single-choice dialog offering male, female, non-binary and other, in that order. The
 * listener receives the tapped position, 0 to 3 in that order. The which argument preselects a
 * position, and -1 selects none.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import me.nortato.library.R;

public class GenderPickerDialog {

    public static AlertDialog getInstance(Context context, int which, DialogInterface.OnClickListener listener) {

        CharSequence[] items = {context.getString(R.string.gender_male),
                context.getString(R.string.gender_female),
                context.getString(R.string.gender_non_binary),
                context.getString(R.string.gender_other)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.gender_title));
        builder.setSingleChoiceItems(items, which, listener);

        return builder.create();
    }
}
