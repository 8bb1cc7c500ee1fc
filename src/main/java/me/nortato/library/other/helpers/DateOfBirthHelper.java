package me.nortato.library.other.helpers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A customer's date of birth. The short version ("yyyy-MM-dd") is what the server stores, the long
 * version is for display. Months are zero-based, as in Calendar.MONTH. A year of 0 means no date;
 * both versions are then "".
 */
public class DateOfBirthHelper {

    private static final String SHORT_FORMAT = "yyyy-MM-dd";

    private int year;
    private int month;
    private int day;

    public DateOfBirthHelper() {
    }

    /**
     * Null or unparseable text gives an empty helper.
     */
    public static DateOfBirthHelper fromString(String dateOfBirth) {
        DateOfBirthHelper helper = new DateOfBirthHelper();
        if (dateOfBirth == null || dateOfBirth.isEmpty()) {
            return helper;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(SHORT_FORMAT, Locale.US);
            format.setLenient(false);
            Calendar cal = Calendar.getInstance();
            cal.setTime(format.parse(dateOfBirth));
            helper.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return helper;
    }

    public void updateDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getShortVersion() {
        if (year <= 0) return "";
        return new SimpleDateFormat(SHORT_FORMAT, Locale.US).format(getCalendar().getTime());
    }

    public String getLongVersion() {
        if (year <= 0) return "";
        return DateFormat.getDateInstance(DateFormat.LONG).format(getCalendar().getTime());
    }

    private Calendar getCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month, day);
        return cal;
    }
}
