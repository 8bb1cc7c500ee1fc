/*
 * Checks that tapping a star on a StarBar reports its rating to the listener and shows the
 * matching quip.
 */
package me.nortato.library.other.ui;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;

public class StarBarTest extends ServerTest {

    @Test
    public void tappingAStarReportsItsRatingAndShowsItsQuip() {
        StarBar bar = new StarBar(RuntimeEnvironment.getApplication());
        List<Integer> ratings = new ArrayList<>();
        bar.setListener(ratings::add);
        bar.setQuips(new String[] {"Awful", "Poor", "Fine", "Good", "Superb"});

        // star4 reports rating 4 and shows quips[3], "Good", so ratings start at 1 while the quip
        // array starts at 0.
        bar.findViewById(R.id.star4).performClick();
        assertEquals(Arrays.asList(4), ratings);
        assertEquals("Good", ((TextView) bar.findViewById(R.id.stars_text)).getText().toString());
    }
}
