package me.nortato.library.entities.login;

/**
 * Handed to the Google login callback when sign-in failed; success is reported as null.
 */
public class GoogleLoginResult {
}
