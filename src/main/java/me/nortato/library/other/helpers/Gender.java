/*
 * Holds a gender as one of four int constants, or -1 when it is unset or unrecognised. It converts
 * from and to the one-letter API codes, and to localized display strings read through the
 * application context. Equality and hashing use only the stored int, so two instances built from
 * "F" are equal.
 */
package me.nortato.library.other.helpers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

public class Gender {
    public static final int MALE = 0;
    public static final int FEMALE = 1;
    public static final int NON_BINARY = 2;
    public static final int OTHER = 3;

    private int gender;

    // Marks int values that hold one of the gender constants above
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderInt{}

    public Gender() {
        // No constant matches -1, so getDisplayText and getApiText return null until a valid value
        // is set.
        this.gender = -1;
    }

    public Gender(String gender) {
        this.gender = -1;
        if(gender == null) {
            return;
        }
        // Codes are case-sensitive: any string other than "M", "F", "N" or "O", such as "m",
        // leaves the value at -1.
        switch (gender){
            case "M":
                this.gender = MALE;
                break;
            case "F":
                this.gender = FEMALE;
                break;
            case "N":
                this.gender = NON_BINARY;
                break;
            case "O":
                this.gender = OTHER;
                break;
        }
    }

    public void setGender(@GenderInt int gender) {
        this.gender = gender;
    }

    public @GenderInt int getGender() {
        return gender;
    }

    public String getDisplayText() {
        switch (gender) {
            case MALE:
                return NortatoApplication.getContext().getString(R.string.male);
            case FEMALE:
                return NortatoApplication.getContext().getString(R.string.female);
            case NON_BINARY:
                return NortatoApplication.getContext().getString(R.string.gender_non_binary);
            case OTHER:
                return NortatoApplication.getContext().getString(R.string.gender_other);
            default:
                return null;
        }
    }

    public String getApiText() {
        switch (gender) {
            case MALE:
                return "M";
            case FEMALE:
                return "F";
            case NON_BINARY:
                return "N";
            case OTHER:
                return "O";
            default:
                return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)
            return false;
        // Classes are compared exactly, so a subclass instance never equals a plain Gender.
        if (getClass() != obj.getClass())
            return false;

        Gender other = (Gender) obj;
        return other.getGender() == gender;
    }

    @Override
    public int hashCode() {
        // The int itself serves as the hash, which stays consistent with equals because equals
        // also compares only that int.
        return gender;
    }
}
