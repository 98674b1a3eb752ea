/*
 * Holds one Locale per thread; get returns null until set is called on that same thread.
 */
package com.vmware.vcops.ui.util;

import java.util.Locale;

public class UserLocaleVariable {
    private static ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

    public static void set(Locale locale) {
        UserLocaleVariable.locale.set(locale);
    }

    public static Locale get() {
        return locale.get();
    }
}
