package com.vmware.vcops.platform.utils;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * HTML helpers.
 */
public final class HTMLUtils {

    private HTMLUtils() {
    }

    /**
     * The text content of an HTML fragment: tags dropped, entities decoded, and a space where a tag
     * breaks the flow (p, br, div, li, ...). E.g. "&lt;b&gt;Host&lt;/b&gt; &amp;amp; VM" gives
     * "Host &amp; VM" and "&lt;p&gt;one&lt;/p&gt;&lt;p&gt;two&lt;/p&gt;" gives "one two".
     */
    public static String extractText(String html) throws IOException {
        final StringBuilder text = new StringBuilder();
        HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
            @Override
            public void handleText(char[] data, int pos) {
                text.append(data);
            }

            @Override
            public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                breakFlow(tag);
            }

            @Override
            public void handleEndTag(HTML.Tag tag, int pos) {
                breakFlow(tag);
            }

            @Override
            public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
                breakFlow(tag);
            }

            private void breakFlow(HTML.Tag tag) {
                if (tag.breaksFlow() && text.length() > 0 && text.charAt(text.length() - 1) != ' ') {
                    text.append(' ');
                }
            }
        };
        new ParserDelegator().parse(new StringReader(html), callback, true);
        return text.toString().trim();
    }
}
