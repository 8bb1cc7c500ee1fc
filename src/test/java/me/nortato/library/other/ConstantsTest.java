/*
 * Checks that TIP_LEVELS entries 1 to 3 are exact decimal rates: 20.00 multiplied by each, with
 * trailing zeros stripped, prints as exactly 2, 3 and 4.
 */
package me.nortato.library.other;

import org.junit.Test;

import java.math.BigDecimal;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertEquals;

public class ConstantsTest extends ServerTest {

    /** 10%, 15% and 20% of 20.00 come out as 2, 3 and 4 exactly. */
    @Test
    public void tipLevelsGiveExactTips() {
        BigDecimal amount = new BigDecimal("20.00");
        // stripTrailingZeros removes the scale the product carries, so "2.000" reads as "2" and
        // only the value of the rate matters.
        assertEquals("2", amount.multiply(Constants.TIP_LEVELS[1]).stripTrailingZeros().toPlainString());
        assertEquals("3", amount.multiply(Constants.TIP_LEVELS[2]).stripTrailingZeros().toPlainString());
        assertEquals("4", amount.multiply(Constants.TIP_LEVELS[3]).stripTrailingZeros().toPlainString());
    }
}
