/*
 * A date picker dialog whose starting date and callback are held in static fields. newInstance
 * sets them, and onCreateDialog reads them, so newInstance must run before the dialog is built. A
 * later call replaces that state for any instance. Picking a date stores it back into the static
 * fields, and the listener is called at most once per newInstance because it is then cleared. The
 * latest selectable date is the current moment, so future dates cannot be chosen.
 */
package me.nortato.library.other.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

import me.nortato.library.R;

public class DatePickerFragment extends DialogFragment {

    static Context context;
    static DateDialogFragmentListener listener;

    static int year;
    static int month;
    static int day;

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int y, int m, int d) {

                    year = y;
                    month = m;
                    day = d;

                    if(listener != null) listener.updateChangedDate(year, month, day);
                    // Cleared after the first delivery, so a second pick with the same dialog
                    // notifies no one.
                    listener = null;
                }
            };

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        DatePickerDialog dialog =
                new DatePickerDialog(getActivity(), R.style.Theme_Dialog, dateSetListener, year, month, day);

        context = null;
        // The current time is taken as the maximum, so days after today are disabled.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        return dialog;
    }

    public static DatePickerFragment newInstance(Context context, int y, int m, int d, DateDialogFragmentListener listener) {
        DatePickerFragment.context = context;
        DatePickerFragment.listener = listener;

        // A year of zero or less means no date was given, and the picker opens on today. The month
        // is zero-based, as in Calendar, so January is 0.
        if (y <= 0) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);

        } else {
            year = y;
            month = m;
            day = d;
        }

        return new DatePickerFragment();
    }

    public interface DateDialogFragmentListener {
        public void updateChangedDate(int y, int m, int d);
    }
}
