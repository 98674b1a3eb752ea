/*
 * Base class for renderers that paint into an ARGB BufferedImage sized by a Dimension, plus static
 * helpers for rendering hints, contrast colours, fitting labels to a width and mapping values
 * between ranges. The size comes from setDimensions or from an image passed to setImage.
 * setDimensions and setInsets each recompute effectivePlotArea, the plot bounds minus the insets.
 * render builds a fresh image and Graphics2D when a size is set, then calls the subclass's draw,
 * which can use the protected fields g, ownImage and effectivePlotArea. The static helpers keep no
 * state and work on any Graphics2D or FontMetrics given to them.
 */
package com.galvarex.alive.ui.graph.utils;

import com.galvarex.alive.common.util.LocalizedFormatter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public abstract class AbstractRenderer implements Renderer {

	// constants to be used as modes for getLabelByWidth(); only their type selects the overload
	
							public static final	byte						DOTS_MIDDLE =					0;
							public static final	short						DOTS_START =					0;
							public static final	int		  					DOTS_END =						0;
							public static final	long						DOTS_SIDES =					0;
	
	/**
	 * Rectangle held both as corners (x0,y0) to (xN,yN) and as width and height; each constructor
	 * fills all six fields from four values, but the fields are public and changing one later does
	 * not update the others.
	 */
	public static class Area {
		// constants to be used as the last constructor argument; only their type selects the constructor
		
		public static final byte CALCULATE_SIZES = 0;
		public static final short CALCULATE_END_CORNER = 0;
		public static final int CALCULATE_START_CORNER = 0;
		
		// methods
		
		public Area() {
			x0 = 0;
			y0 = 0;
			
			xN = 0;
			yN = 0;
			
			width = 0;
			height = 0;
		}
		
		/**
		 * Corners are given and the size is derived, e.g. (10,20) to (110,70) gives width 100 and
		 * height 50.
		 */
		public Area(int x0, int y0, int xN, int yN, byte isFictive) {

			this.x0 = x0;
			this.y0 = y0;
			
			this.xN = xN;
			this.yN = yN;
			width = xN - x0;
			height = yN - y0;
		}
		
		/**
		 * Start corner and size are given; the end corner is derived.
		 */
		public Area(int x0, int y0, int width, int height, short isFictive) {

			this.x0 = x0;
			this.y0 = y0;
			
			this.width = width;
			this.height = height;
			xN = x0 + width;
			yN = y0 + height;
		}
		
		/**
		 * End corner and size are given; the start corner is derived; a plain int literal as the
		 * last argument selects this constructor.
		 */
		public Area(int xN, int yN, int width, int height, int isFictive) {

			this.xN = xN;
			this.yN = yN;
			
			this.width = width;
			this.height = height;
			x0 = xN - width;
			y0 = yN - height;
		}
		
		public int x0;
		public int y0;
		
		public int xN;
		public int yN;
		
		public int width;
		public int height;
	}

	// fields
					
	protected Dimension				plotArea;

	protected BufferedImage			ownImage;
	/**
	 * Graphics for ownImage, recreated whenever the image is and configured with
	 * setupGraphicsGeneralProperties.
	 */
	protected Graphics2D			g;
	
	protected LocalizedFormatter	localizedFormatter;
	protected Insets				insets;
	/**
	 * Recomputed by setDimensions and setInsets; null when they ran while plotArea was null.
	 */
	protected Area					effectivePlotArea;
	
	// methods
	
	public final BufferedImage createImage() {

		if (plotArea != null) {

			// Each call replaces ownImage and g with a new, fully transparent image, so earlier
			// drawing is dropped; with plotArea unset, the previous image, or null, is returned.
			ownImage = new BufferedImage(plotArea.width, plotArea.height, BufferedImage.TYPE_INT_ARGB);
			g = ownImage.createGraphics();

			setupGraphicsGeneralProperties(g);
		}

		return ownImage;
	}
	
	/**
	 * The image is created before draw runs, so each render starts on a blank canvas when plotArea
	 * is set.
	 */
	public void render() {
		createImage();

		draw();
	}

	public Area calculateEffectivePlotArea() {

		if (plotArea != null) {

			// Insets shrink every side; e.g. a 400x300 plot with left 20, top 10, right 40 and
			// bottom 30 gives corners (20,10) to (360,270), width 340, height 260.
			if (insets == null)
				effectivePlotArea = new Area(0, 0, plotArea.width, plotArea.height, Area.CALCULATE_SIZES);
			else
				effectivePlotArea = new Area(insets.left, insets.top, plotArea.width - insets.right, plotArea.height - insets.bottom, Area.CALCULATE_SIZES);

		} else
			effectivePlotArea = null;

		return effectivePlotArea;
	}

	protected abstract void draw();
	
	// getters and setters
	
	public BufferedImage getImage() {
		return ownImage;
	}

	public void setImage(BufferedImage image) {

		if (image != null) {

			ownImage = image;
			g = ownImage.createGraphics();
			
			// plotArea takes the image's size, so a later render replaces this image with a new
			// blank one of the same size.
			plotArea = new Dimension(ownImage.getWidth(), ownImage.getHeight());
			
			setupGraphicsGeneralProperties(g);
		}
	}
	
	public Insets getInsets() {
		return insets;
	}

	public void setInsets(Insets insets) {

		this.insets = insets;

		calculateEffectivePlotArea();
	}
	
	public Dimension getDmensions() {
		return plotArea;
	}
	
	/**
	 * Only records the size; no image exists until createImage or render runs.
	 */
	public void setDimensions(Dimension dimensions) {
		plotArea = dimensions;

		calculateEffectivePlotArea();
	}
	
	/**
	 * @return the formatter
	 */
	public LocalizedFormatter getLocalizedFormatter() {
		return localizedFormatter;
	}
	
	/**
	 * @param formatter the formatter to set
	 */
	public void setLocalizedFormatter(LocalizedFormatter formatter) {
		localizedFormatter = formatter;
	}
	
	/*
	 * Usual RenderingHints.VALUE_RENDER_DEFAULT parametes:
	 * 		VALUE_ANTIALIAS_DEFAULT
	 * 		VALUE_COLOR_RENDER_DEFAULT
	 * 		VALUE_DITHER_DEFAULT
	 * 		VALUE_FRACTIONALMETRICS_DEFAULT
	 * 		VALUE_INTERPOLATION_NEAREST_NEIGHBOR
	 * 		VALUE_RENDER_DEFAULT
	 * 		VALUE_STROKE_DEFAULT
	 * Usual RenderingHints.VALUE_RENDER_QUALITY parametes:
	 * 		VALUE_ANTIALIAS_ON
	 * 		VALUE_COLOR_RENDER_QUALITY
	 * 		VALUE_DITHER_ENABLE
	 * 		VALUE_FRACTIONALMETRICS_ON
	 * 		VALUE_INTERPOLATION_BILINEAR
	 * 		VALUE_RENDER_QUALITY
	 * 		VALUE_STROKE_NORMALIZE
	 * Usual RenderingHints.VALUE_RENDER_SPEED parametes:
	 * 		VALUE_ANTIALIAS_OFF, VALUE_ANTIALIAS_ON (depending on user color)
	 * 		VALUE_COLOR_RENDER_SPEED
	 * 		VALUE_DITHER_DISABLE
	 * 		VALUE_FRACTIONALMETRICS_OFF
	 * 		VALUE_INTERPOLATION_NEAREST_NEIGHBOR
	 * 		VALUE_RENDER_SPEED
	 * 		VALUE_STROKE_DEFAULT, VALUE_STROKE_PURE  (depending on user preferences)
	 * VALUE_TEXT_ANTIALIASING affects only (LCD)rendering of the text
	 */
	public static void setupGraphicsGeneralProperties(Graphics2D graphics) {

		if (graphics != null) {
			
			// Src writes source pixels, alpha included, over the destination instead of blending,
			// so translucent colours store their alpha straight into the ARGB image.
			graphics.setComposite(AlphaComposite.Src);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		}
	}

	/**
	 * Unlike the general setup, this leaves the composite alone and adds dithering, fractional
	 * metrics and text antialiasing, with bilinear interpolation and normalized strokes.
	 */
	public static void setupGraphicsHQProperties(Graphics2D graphics) {
		
		if (graphics != null) {
			
			graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);	
		}
	}

	/**
	 * Speed-oriented hints, yet shape and text antialiasing stay on.
	 */
	public static void setupGraphicsLQProperties(Graphics2D graphics) {

		if (graphics != null) {
			
			graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);	
		}
	}

	public static final Color getNegative(Color color) {

	    if (color == null)
	        return null;

	    // Alpha is ignored: the result is built from RGB only and is therefore opaque.
	    final int r = color.getRed();
	    final int g = color.getGreen();
	    final int b = color.getBlue();

	    // Calculate the opponent color
	    int nr = 255 - r;
	    int ng = 255 - g;
	    int nb = 255 - b;

	    // Gray colors: the inverse may be too close to the original, so use white or black
	    if (r == g && g == b) {

		    // Mid gray 128 would invert to 127, almost the same, so it becomes white; 129 and
		    // lighter become black.
		    if (r <= 128) {
		        nr = 255;
		        ng = 255;
		        nb = 255;
		    }
		    else {
		        nr = 0;
		        ng = 0;
		        nb = 0;
		    }
	    }

	    return new Color(nr, ng, nb);
	}
	
	/*
	 * This one shows start and end part of string with dots in the middle to fit given width
	 */
	public static String getLabelByWidth(FontMetrics fm, String lbl, int width, byte mode) {
		
		String retVal;
		
		// A label that already fits is returned unchanged; everything below runs only when it must
		// be shortened.
		if (fm.stringWidth(lbl) <= width)
			return lbl;

		int position, lblLength;

		String start = "";
		String end = "";

		boolean switchSide = true;
		position = 0;
		lblLength = lbl.length() - 1;

		// retVal is set inside the condition, so on exit it holds the last candidate measured.
		// Characters come alternately from the front and the back, position advancing only after a
		// back character; "abcdefgh" grows at most to "abc ... fgh", since position stops at
		// (8-1)>>1 = 3.
		while (fm.stringWidth(retVal = start + " ... " + end) < width && position < (lblLength >> 1)) {

			if (switchSide)
				start += lbl.charAt(position);
			else {

				end = lbl.charAt(lblLength - position) + end;
				position++;
			}

			switchSide = !switchSide;
		}

		// Even the bare separator is too wide, so fall back to the first character followed by
		// dots without spaces.
		if (retVal.equals(" ... ") && lbl.length() > 0)
			retVal = lbl.charAt(0) + "...";

		return retVal;
	}
	
	/*
	 * This one shows end part of string with dots at the start to fit given width
	 */
	public static String getLabelByWidth(FontMetrics fm, String lbl, int width, short mode) {

		String retVal;

		if (fm.stringWidth(lbl) <= width)
			return lbl;

		int position;
		
		String end = "";

		position = lbl.length() - 1;

		// Characters are prepended from the end until the candidate reaches width or the whole
		// label is used; "report" tries "...", "...t", "...rt" and so on.
		while (fm.stringWidth(retVal = "..." + end) < width && position >= 0) {

			end = lbl.charAt(position--) + end;
		}

		// Nothing but the dots fit, so show them with the last character.
		if (retVal.equals("...") && lbl.length() > 0)
			retVal = "..." + lbl.charAt(lbl.length() - 1);

		return retVal;
	}
	
	/*
	 * This one shows start part of string with dots at the end to fit given width
	 */
	public static String getLabelByWidth(FontMetrics fm, String lbl, int width, int mode) {
		
		String retVal;

		if (fm.stringWidth(lbl) <= width)
			return lbl;

		int position, lblLength;
		
		String start = "";

		position = 0;
		lblLength = lbl.length();

		// Mirror of the previous overload: characters are appended from the front until the
		// candidate reaches width.
		while (fm.stringWidth(retVal = start + "...") < width && position < lblLength) {

			start += lbl.charAt(position++);
		}

		// Nothing but the dots fit, so show the first character before them.
		if (retVal.equals("...") && lbl.length() > 0)
			retVal = lbl.charAt(0) + "...";

		return retVal;
	}
	
	/*
	 * This one shows middle part of string with dots at both sides to fit given width
	 */
	public static String getLabelByWidth(FontMetrics fm, String lbl, int width, long mode) {
		
		String retVal;
		
		if (fm.stringWidth(lbl) <= width)
			return lbl;

		int position, lblLength, half;
		
		String middle = "";
		
		boolean switchMode = true;
		position = 0;
		lblLength = lbl.length() - 1;
		// half is the centre index, e.g. 3 for a seven-character label.
		half = (int) Math.floor(lblLength / 2.0d);
		
		boolean isLengthEvenNumber = ((lblLength + 1) >> 1) << 1 == (lblLength + 1);  
		
		// The middle grows outward from half, one character to the left and then one to the right;
		// for "abcdefg" the candidates run d, de, cde, cdef, bcdef and so on, stopping once
		// position passes half.
		while (fm.stringWidth(retVal = "..." + middle + "...") < width && half - position >= 0) {
			
			if (switchMode) {
				middle = lbl.charAt(half - position) + middle;
				position++;
			} else {
				middle = middle + lbl.charAt(half + position);
			}
			
			switchMode = !switchMode;
		}
		
		if (isLengthEvenNumber && fm.stringWidth(retVal = "..." + middle + "...") < width) {
			middle = middle + lbl.charAt(half + position);
		}
		
		// "......" means no character fit between the two sets of dots.
		if (retVal.equals("......") && lbl.length() > 0)
			retVal = lbl.charAt(0) + "...";
		
		return retVal;
	}
	
	public static double depict(double srcStart, double srcEnd, double depictStart, double depictEnd, double srcCurr) {

		// Linear mapping from one range onto another, e.g. 2.5 in 0..10 mapped onto 100..200 gives
		// 100 + 2.5 * 100 / 10 = 125; equal srcStart and srcEnd give an infinite or NaN result
		// rather than an exception.
		return depictStart + (srcCurr - srcStart) * (depictEnd - depictStart) / (srcEnd - srcStart);
	}

	public static double proportional(double from, double to, double amount) {

		// Scales amount by to/from, e.g. from 200, to 50, amount 80 gives 20; a zero from yields
		// an infinite or NaN result.
		return amount * to / from;
	}

}
