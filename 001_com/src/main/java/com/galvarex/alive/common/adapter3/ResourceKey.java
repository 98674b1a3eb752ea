package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Identifies a resource: adapter kind, resource kind and either its identifiers that are part of
 * uniqueness or, when it has none, its name. Keys equal, hash and sort by exactly that, so a
 * resource renamed but with the same unique identifiers keeps its key.
 */
public class ResourceKey implements Comparable<ResourceKey>, Serializable {
    private static final long serialVersionUID = 1L;

    private String resourceName;
    private String resourceKind;
    private String adapterKind;
    private final List<ResourceIdentifierConfig> identifiers = new ArrayList<ResourceIdentifierConfig>();

    /** A key to be filled through the setters. */
    public ResourceKey() {
    }

    public ResourceKey(String resourceName, String resourceKind, String adapterKind) {
        this.resourceName = resourceName;
        this.resourceKind = resourceKind;
        this.adapterKind = adapterKind;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    /** An identifier with a key already present replaces the earlier one. */
    public void addIdentifier(ResourceIdentifierConfig identifier) {
        for (int i = 0; i < identifiers.size(); i++) {
            if (Objects.equals(identifiers.get(i).getKey(), identifier.getKey())) {
                identifiers.set(i, identifier);
                return;
            }
        }
        identifiers.add(identifier);
    }

    public List<ResourceIdentifierConfig> getIdentifiers() {
        return identifiers;
    }

    /** The value of the identifier with this key, or null. */
    public String getIdentifierValue(String key) {
        for (ResourceIdentifierConfig identifier : identifiers) {
            if (Objects.equals(identifier.getKey(), key)) {
                return identifier.getValue();
            }
        }
        return null;
    }

    public int getUniquenessIdentifierCount() {
        int count = 0;
        for (ResourceIdentifierConfig identifier : identifiers) {
            if (identifier.isPartOfUniqueness()) {
                count++;
            }
        }
        return count;
    }

    /** The identity as one string: kinds, then the sorted unique identifiers or the name. */
    private String identity() {
        StringBuilder sb = new StringBuilder();
        sb.append(adapterKind).append('\u0000').append(resourceKind).append('\u0000');
        if (getUniquenessIdentifierCount() == 0) {
            sb.append(resourceName);
        } else {
            TreeMap<String, String> unique = new TreeMap<String, String>();
            for (ResourceIdentifierConfig identifier : identifiers) {
                if (identifier.isPartOfUniqueness()) {
                    unique.put(String.valueOf(identifier.getKey()), String.valueOf(identifier.getValue()));
                }
            }
            sb.append(unique);
        }
        return sb.toString();
    }

    @Override
    public int compareTo(ResourceKey other) {
        return identity().compareTo(other.identity());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResourceKey)) {
            return false;
        }
        return identity().equals(((ResourceKey) obj).identity());
    }

    @Override
    public int hashCode() {
        return identity().hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[name=" + resourceName + ", kind=" + resourceKind + ", adapterKind=" + adapterKind
                + ", identifiers=" + identifiers + "]";
    }
}
