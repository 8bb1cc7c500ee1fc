package me.nortato.library.other.ui;

import android.content.res.TypedArray;
import android.graphics.Color;

import me.nortato.library.NortatoApplication;

/**
 * Picks the colour of a modifier category from a colour array resource (R.array.modifiers). The
 * colours repeat once the index passes the end: with 4 colours, index 5 gets colour 1.
 */
public class ModifierColours {

    public static int getColour(int index, int arrayResId) {
        TypedArray colours = NortatoApplication.getContext().getResources().obtainTypedArray(arrayResId);
        try {
            return colours.getColor(index % colours.length(), Color.BLACK);
        } finally {
            colours.recycle();
        }
    }
}
