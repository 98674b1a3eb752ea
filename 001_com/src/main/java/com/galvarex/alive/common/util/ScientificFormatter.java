package com.galvarex.alive.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers for event messages in the user's locale: plain notation with up to three
 * decimals in the usual range, scientific notation for very large or very small values.
 */
public final class ScientificFormatter {
    private static final double MIN_PLAIN = 0.001;
    private static final double MAX_PLAIN = 1.0E9;

    private ScientificFormatter() {
    }

    public static String formatEventMessage(double value, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        double abs = Math.abs(value);
        if (abs == 0 || (abs >= MIN_PLAIN && abs < MAX_PLAIN)) {
            NumberFormat format = NumberFormat.getNumberInstance(locale);
            format.setMaximumFractionDigits(3);
            return format.format(value);
        }
        return new DecimalFormat("0.###E0", DecimalFormatSymbols.getInstance(locale)).format(value);
    }
}
