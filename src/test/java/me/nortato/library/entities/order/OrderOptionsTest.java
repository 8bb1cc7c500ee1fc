/*
 * Checks that setting the static dispatch type to null leaves delivery mode reported as inactive,
 * and afterwards puts the type back to NONE.
 */
package me.nortato.library.entities.order;

import org.junit.After;
import org.junit.Test;

import me.nortato.library.ServerTest;

import static org.junit.Assert.assertFalse;

public class OrderOptionsTest extends ServerTest {

    @After
    public void resetDispatchType() {
        // The dispatch type is static, so it is put back to NONE so that the null set below does
        // not reach other tests.
        OrderOptions.setSelectedDispatchType(OrderOptions.DispatchType.NONE);
    }

    @Test
    public void aClearedDispatchTypeIsNotDelivery() {
        OrderOptions.setSelectedDispatchType(null);
        assertFalse(OrderOptions.isDeliveryModeActive());
    }
}
