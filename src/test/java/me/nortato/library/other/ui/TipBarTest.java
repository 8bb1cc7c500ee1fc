/*
 * Checks TipBar selection: a tapped tip reports its level once, shows its quip, turns its text
 * app_primary and shows its image, and it returns to grey with a hidden image when another tip is
 * chosen.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;

public class TipBarTest extends ServerTest {

    @Test
    public void tappingATipReportsItsLevelOnceAndHighlightsItWithItsQuip() {
        TipBar bar = new TipBar(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        bar.setOnTipClickListener(reported::add);
        bar.setQuips(new String[] {"Maybe next time", "Thank you", "Very kind"});
        // The fourth tip takes its quip from this separate array, not from the three-entry quip
        // array.
        bar.setLevel4Quips(new String[] {"You legend"});

        click(bar.findViewById(R.id.tiplayout3));
        // The second tap on the tip that is already selected reports nothing, so the list holds
        // one 2.
        click(bar.findViewById(R.id.tiplayout3));
        assertEquals(Arrays.asList(2), reported);
        // tiplayout3 reports level 2 and shows quips[2], "Very kind".
        assertEquals("Very kind", ((TextView) bar.findViewById(R.id.gratuity_text)).getText().toString());
        assertEquals(bar.getResources().getColor(R.color.app_primary), ((TextView) bar.findViewById(R.id.tiptext3)).getCurrentTextColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tipimage3).getVisibility());

        // tiplayout4 reports 3 and shows level4Quips[0], "You legend".
        click(bar.findViewById(R.id.tiplayout4));
        assertEquals(Arrays.asList(2, 3), reported);
        assertEquals("You legend", ((TextView) bar.findViewById(R.id.gratuity_text)).getText().toString());
        // Choosing the fourth tip returns the third to grey_secondary text with its image
        // invisible.
        assertEquals(bar.getResources().getColor(R.color.grey_secondary), ((TextView) bar.findViewById(R.id.tiptext3)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.tipimage3).getVisibility());
    }
}
