/*
 * Pins LevenshteinDistance.computeDistance to the count of single-character inserts, deletes and
 * substitutions between two strings, including empty strings.
 */
package me.nortato.library.other;

import org.junit.Test;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;

public class LevenshteinDistanceTest extends ServerTest {

    /** The menu search keeps a word whose prefix is within 1 edit of the query. */
    @Test
    public void countsTheFewestSingleCharacterEdits() {
        assertEquals(0, LevenshteinDistance.computeDistance("chips", "chips"));
        assertEquals(1, LevenshteinDistance.computeDistance("chops", "chips"));
        assertEquals(1, LevenshteinDistance.computeDistance("burgr", "burg"));
        assertEquals(1, LevenshteinDistance.computeDistance("late", "latte"));
        // Swapping two adjacent letters costs 2, two substitutions, so a transposition is not
        // counted as a single edit.
        assertEquals(2, LevenshteinDistance.computeDistance("flat", "falt"));
        // Against an empty string the distance is the other string's length, whichever side is
        // empty.
        assertEquals(3, LevenshteinDistance.computeDistance("", "tea"));
        assertEquals(3, LevenshteinDistance.computeDistance("tea", ""));
    }
}
