/*
 * Checks AbstractRenderer's plot area, its value-to-pixel mapping, colour negation and label
 * shortening, and also the LeftRight index walk. The first test subclasses the renderer so that
 * draw fills the effective plot area red, and pixel probes then show exactly which region draw
 * gets. The label test uses a fake font metric that makes every character 10 pixels wide, so each
 * width is the character count times ten.
 */
package com.galvarex.alive.ui.graph.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AbstractRendererTest {

    /** Every character 10 pixels wide. */
    private static final FontMetrics TEN_PIXELS = new FontMetrics(new Font("Dialog", Font.PLAIN, 12)) {
        private static final long serialVersionUID = 1L;

        @Override
        public int stringWidth(String s) {
            return s.length() * 10;
        }
    };

    @Test
    public void drawsIntoThePlotAreaLessItsInsets() {
        AbstractRenderer renderer = new AbstractRenderer() {
            @Override
            protected void draw() {
                AbstractRenderer.Area area = calculateEffectivePlotArea();
                g.setColor(Color.RED);
                g.fillRect(area.x0, area.y0, area.width, area.height);
            }
        };
        renderer.setDimensions(new Dimension(400, 300));
        // Insets are top 10, left 20, bottom 30 and right 40. The area therefore spans x 20 to 359
        // and y 10 to 269, with a width of 400 - 20 - 40 = 340.
        renderer.setInsets(new Insets(10, 20, 30, 40));
        renderer.render();
        BufferedImage image = renderer.getImage();
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 10));
        assertEquals(Color.RED.getRGB(), image.getRGB(359, 269));
        // Pixel (360, 270) is just outside the area and is still 0, so nothing is drawn past the
        // insets.
        assertEquals(0, image.getRGB(360, 270));
        assertEquals(340, renderer.calculateEffectivePlotArea().width);

        // As the expected value shows, 25 on the range 0 to 100 maps onto the inverted span 300 to
        // 0: 300 - 0.25 * 300 = 225.
        assertEquals(225.0, AbstractRenderer.depict(0, 100, 300, 0, 25), 0);
        assertEquals(Color.WHITE, AbstractRenderer.getNegative(new Color(128, 128, 128)));
        // Two fixed cases pin down getNegative: mid-grey gives white, and (0, 255, 10) gives (255,
        // 0, 245).
        assertEquals(new Color(255, 0, 245), AbstractRenderer.getNegative(new Color(0, 255, 10)));
    }

    @Test
    public void shortensLabelsToTheWidth() {
        String label = "abcdefghij";
        assertEquals(label, AbstractRenderer.getLabelByWidth(TEN_PIXELS, label, 100, AbstractRenderer.DOTS_END));
        // At 10 pixels a character, 60 pixels hold six characters, which is three letters plus the
        // three dots.
        assertEquals("abc...", AbstractRenderer.getLabelByWidth(TEN_PIXELS, label, 60, AbstractRenderer.DOTS_END));
        assertEquals("...hij", AbstractRenderer.getLabelByWidth(TEN_PIXELS, label, 60, AbstractRenderer.DOTS_START));
        // The middle form puts spaces around the dots, so two letters, then " ... ", then two
        // letters make nine characters, or 90 pixels.
        assertEquals("ab ... ij", AbstractRenderer.getLabelByWidth(TEN_PIXELS, label, 90, AbstractRenderer.DOTS_MIDDLE));
        assertEquals("a...", AbstractRenderer.getLabelByWidth(TEN_PIXELS, label, 20, AbstractRenderer.DOTS_MIDDLE));
    }

    @Test
    public void walksIndexesFromTheCentreOutwards() {
        LeftRight walk = new LeftRight(5, 9);
        List<Integer> order = new ArrayList<Integer>();
        while (!walk.hasReachedEnd()) {
            order.add(walk.nextIndex());
        }
        // For 5 to 9 the walk starts at the centre 7, then steps out to 6, 8, 5 and 9 until both
        // ends are used.
        assertEquals(Arrays.asList(7, 6, 8, 5, 9), order);
        // Once the range is used up, nextIndex gives -1.
        assertEquals(-1, walk.nextIndex());
        walk.reconfigure(0, 3);
        // reconfigure reuses the walker. For 0 to 3 it starts at (0 + 3) / 2 = 1 and then gives 2,
        // 0 and 3.
        assertEquals(Arrays.asList(1, 2, 0, 3), Arrays.asList(walk.nextIndex(), walk.nextIndex(), walk.nextIndex(), walk.nextIndex()));
        // A start above the end makes the walker invalid.
        assertFalse(new LeftRight(3, 1).isValid());
    }
}
