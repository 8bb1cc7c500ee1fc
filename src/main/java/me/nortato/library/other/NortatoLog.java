/*
 * Thin wrappers over android.util.Log at four levels, and each tags its message with the given
 * class's simple name.
 */
package me.nortato.library.other;

import android.util.Log;

/**
 * android.util.Log with the calling class's simple name as the tag.
 */
public class NortatoLog {

    public static void d(Class<?> clazz, String message) {
        // String.valueOf passes a null message on as the text "null".
        Log.d(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void i(Class<?> clazz, String message) {
        Log.i(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void w(Class<?> clazz, String message) {
        Log.w(clazz.getSimpleName(), String.valueOf(message));
    }

    public static void e(Class<?> clazz, String message) {
        Log.e(clazz.getSimpleName(), String.valueOf(message));
    }
}
