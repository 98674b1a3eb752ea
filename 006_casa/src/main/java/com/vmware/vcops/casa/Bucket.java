/*
 * Holds one bucket's name and URL as Jackson binds them from the JSON keys name and url; toString
 * prints both in quotes, and a null field prints as null.
 */
package com.vmware.vcops.casa;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A marketplace storage bucket of the connectivity info.
 */
public class Bucket {
    @JsonProperty("name")
    private String name;

    @JsonProperty("url")
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override public String toString() {
        return "Bucket{" + "name='" + name + '\'' + ", url='" + url + '\'' + '}';
    }
}
