package com.vmware.vcops.common.l10n;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/**
 * A message to be shown to a user: its key is the English source text, with %1, %2, ... standing for
 * the arguments. toString gives the English text; translate gives the text of a locale's dictionary,
 * falling back to English. Arguments that are LocalizedMsgs themselves are translated the same way.
 */
public class LocalizedMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final Object[] args;

    public LocalizedMsg(String key) {
        this(key, (Object[]) null);
    }

    private LocalizedMsg(String key, Object[] args) {
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    /** Marks a message for translation; the name follows the usual "tr" convention. */
    public static LocalizedMsg _tr(String key, Object... args) {
        return new LocalizedMsg(key, args);
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args.clone();
    }

    public String translate(Dictionary dictionary, Locale locale) {
        String text = dictionary == null ? null : dictionary.lookup(key, locale);
        return substitute(text == null ? key : text, dictionary, locale);
    }

    @Override
    public String toString() {
        return substitute(key, null, null);
    }

    /** Replaces %N (N = 1..9, then 10.. as long as such an argument exists) with the N-th argument. */
    private String substitute(String text, Dictionary dictionary, Locale locale) {
        if (text == null || args.length == 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16 * args.length);
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '%' && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                int end = i + 1;
                int number = 0;
                // take as many digits as still name an argument
                while (end < text.length() && Character.isDigit(text.charAt(end))
                        && number * 10 + (text.charAt(end) - '0') <= args.length) {
                    number = number * 10 + (text.charAt(end) - '0');
                    end++;
                }
                if (number >= 1) {
                    sb.append(argText(args[number - 1], dictionary, locale));
                    i = end;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String argText(Object arg, Dictionary dictionary, Locale locale) {
        if (arg instanceof LocalizedMsg) {
            LocalizedMsg msg = (LocalizedMsg) arg;
            return locale == null ? msg.toString() : msg.translate(dictionary, locale);
        }
        return String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalizedMsg)) {
            return false;
        }
        LocalizedMsg other = (LocalizedMsg) o;
        return (key == null ? other.key == null : key.equals(other.key)) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * (key == null ? 0 : key.hashCode()) + Arrays.hashCode(args);
    }
}
