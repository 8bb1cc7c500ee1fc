package me.nortato.library.respositories;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.nortato.library.other.Constants;

/**
 * Reads the default shared preferences. The e-mail login flag is written when a customer logs in
 * with e-mail and password, and removed on logout.
 */
public class SharedPreferencesRepositoryImpl implements SharedPreferencesRepository {

    private SharedPreferences prefs;

    public SharedPreferencesRepositoryImpl(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public boolean isCurrentUserAnEmailLogin() {
        return prefs.getBoolean(Constants.IS_EMAIL_LOGIN_KEY, false);
    }
}
