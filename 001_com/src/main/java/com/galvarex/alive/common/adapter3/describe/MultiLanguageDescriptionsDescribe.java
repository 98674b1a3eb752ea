/*
 * Gathers the names of one language in a list the object owns: the list is created once and never
 * replaced, so constructors and add methods fill it in place and getNames hands out that same
 * mutable list.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The names of one language.
 */
public class MultiLanguageDescriptionsDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lang;
    private final List<NameDescribe> names = new ArrayList<NameDescribe>();

    public MultiLanguageDescriptionsDescribe() {
    }

    public MultiLanguageDescriptionsDescribe(String lang) {
        this.lang = lang;
    }

    /** The names are copied into this describe's own list. */
    public MultiLanguageDescriptionsDescribe(String lang, List<NameDescribe> names) {
        this.lang = lang;
        // A null list leaves the names empty instead of throwing from addAll.
        if (names != null) {
            this.names.addAll(names);
        }
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public List<NameDescribe> getNames() {
        return names;
    }

    public void addName(NameDescribe name) {
        names.add(name);
    }

    public void addNames(Collection<NameDescribe> more) {
        // A null collection throws NullPointerException from addAll.
        names.addAll(more);
    }
}
