/*
 * Runs StrFunction.scrubJSONDoc on JSON whose password value contains a vertical bar, and checks
 * that the part after the bar is not left visible.
 */
package com.vmware.vcops.casa.support.function;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Passwords in logged JSON are masked.
 */
public class StrFunctionTest {

    @Test
    public void masksPasswordContainingVerticalBar() {
        String scrubbed = StrFunction.scrubJSONDoc("{\"name\":\"admin\",\"password\":\"se|cret\"}");
        assertFalse(scrubbed, scrubbed.contains("cret"));
    }
}
