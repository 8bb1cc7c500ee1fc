package me.nortato.library.other.ui;

import android.os.Looper;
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
import static org.robolectric.Shadows.shadowOf;

public class TipBarTest extends ServerTest {

    @Test
    public void tappingATipReportsItsLevelOnceAndHighlightsItWithItsQuip() {
        TipBar bar = new TipBar(RuntimeEnvironment.getApplication());
        List<Integer> reported = new ArrayList<>();
        bar.setOnTipClickListener(reported::add);
        bar.setQuips(new String[] {"Maybe next time", "Thank you", "Very kind"});
        bar.setLevel4Quips(new String[] {"You legend"});

        tap(bar, R.id.tiplayout3);
        tap(bar, R.id.tiplayout3);
        assertEquals(Arrays.asList(2), reported);
        assertEquals("Very kind", ((TextView) bar.findViewById(R.id.gratuity_text)).getText().toString());
        assertEquals(bar.getResources().getColor(R.color.app_primary), ((TextView) bar.findViewById(R.id.tiptext3)).getCurrentTextColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.tipimage3).getVisibility());

        tap(bar, R.id.tiplayout4);
        assertEquals(Arrays.asList(2, 3), reported);
        assertEquals("You legend", ((TextView) bar.findViewById(R.id.gratuity_text)).getText().toString());
        assertEquals(bar.getResources().getColor(R.color.grey_secondary), ((TextView) bar.findViewById(R.id.tiptext3)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.tipimage3).getVisibility());
    }

    private static void tap(TipBar bar, int id) {
        bar.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
