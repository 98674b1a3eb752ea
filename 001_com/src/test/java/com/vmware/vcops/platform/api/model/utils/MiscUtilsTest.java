/*
 * escapeHtml keeps the a and br tags and the raw & in the href, but escapes the same & in the text
 * that follows.
 */
package com.vmware.vcops.platform.api.model.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MiscUtilsTest {

    @Test
    public void textAfterALinkIsEscapedEvenWhenTheLinkHoldsTheSameText() {
        assertEquals("<a href=\"/find?t=Q&A\">link</a>Q&amp;A<br/>",
                MiscUtils.escapeHtml("<a href=\"/find?t=Q&A\">link</a>Q&A<br/>"));
    }
}
