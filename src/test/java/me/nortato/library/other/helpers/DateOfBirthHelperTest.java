package me.nortato.library.other.helpers;

import org.junit.Test;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;

public class DateOfBirthHelperTest extends ServerTest {

    /** The profile reads the stored date, the date picker hands back a zero-based month, the profile stores the short form. */
    @Test
    public void storedDateRoundTripsThroughThePickersZeroBasedMonth() {
        DateOfBirthHelper stored = DateOfBirthHelper.fromString("1990-02-28");
        assertEquals(1990, stored.getYear());
        assertEquals(1, stored.getMonth());
        assertEquals(28, stored.getDay());
        assertEquals("1990-02-28", stored.getShortVersion());

        stored.updateDate(2001, 11, 31);
        assertEquals("2001-12-31", stored.getShortVersion());

        assertEquals("", DateOfBirthHelper.fromString(null).getShortVersion());
        assertEquals("", DateOfBirthHelper.fromString("1990-02-30").getShortVersion());
    }
}
