/*
 * Tells whether the current customer logged in with e-mail.
 */
package me.nortato.library.respositories;

public interface SharedPreferencesRepository {

    boolean isCurrentUserAnEmailLogin();
}
