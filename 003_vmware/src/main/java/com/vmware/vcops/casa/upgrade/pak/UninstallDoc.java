/*
 * JSON request naming a PAK and version to uninstall, and whether to remove its content and to
 * unregister it. Setters return this for chaining. equals and hashCode both use all four fields,
 * so documents with equal values compare equal and hash alike.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.Objects;

/**
 * Unknown properties in the request are skipped rather than failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UninstallDoc {

    @JsonProperty("pak_id")
    private String pak_id;

    @JsonProperty("version")
    private String version;

    /**
     * Primitive flags default to false when the property is absent from the JSON.
     */
    @JsonProperty("remove_content")
    private boolean remove_content;

    @JsonProperty("unregister")
    private boolean unregister;

    public String getPak_id() {
        return pak_id;
    }

    public String getVersion() {
        return version;
    }

    public boolean isRemove_content() {
        return remove_content;
    }

    public boolean isUnregister() {
        return unregister;
    }

    public UninstallDoc setPak_id(String pak_id) {
        this.pak_id = pak_id;
        return this;
    }

    public UninstallDoc setVersion(String version) {
        this.version = version;
        return this;
    }

    public UninstallDoc setRemove_content(boolean remove_content) {
        this.remove_content = remove_content;
        return this;
    }

    public UninstallDoc setUnregister(boolean unregister) {
        this.unregister = unregister;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match rather than instanceof, so an instance of any subclass
        // never equals a plain UninstallDoc.
        if (getClass() != obj.getClass()) {
            return false;
        }
        UninstallDoc other = (UninstallDoc) obj;
        // The cheap primitive comparisons run first; Objects.equals then treats two null IDs, or
        // two null versions, as equal.
        if (remove_content != other.remove_content) {
            return false;
        }
        if (unregister != other.unregister) {
            return false;
        }
        return Objects.equals(pak_id, other.pak_id) && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal documents get equal hashes.
        return Objects.hash(pak_id, version, remove_content, unregister);
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

}
