package com.vmware.vcops.platform.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * HTML helpers.
 */
public final class HTMLUtils {

    private HTMLUtils() {
    }

    /**
     * The text content of an HTML fragment, tags dropped and entities decoded; text runs are joined
     * with single spaces, e.g. "&lt;b&gt;Host&lt;/b&gt; &amp;amp; VM" gives "Host &amp; VM".
     */
    public static String extractText(String html) throws IOException {
        final StringBuilder text = new StringBuilder();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(data);
            }
        };
        new ParserDelegator().parse(new StringReader(html), callback, true);
        return text.toString().trim();
    }
}
