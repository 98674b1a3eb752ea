/*
 * Parser exception naming the metadata key that was requested. The key is part of equality,
 * hashing and the text form, together with the base-class state.
 */
package com.vmware.vcops.common.smfdl.parser.exceptions;

import java.util.Objects;

public class UndefinedResourceMetadataException extends SMWhereConditionParserException {

    private String metadataKey;

    /**
     * A null key is accepted; it compares equal to another null key and prints as "null".
     */
    public UndefinedResourceMetadataException(String metadataKey) {
        this.metadataKey = metadataKey;
    }

    public String getMetadataKey() {
        return metadataKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UndefinedResourceMetadataException)) return false;
        // Base-class state must match before the keys are compared.
        if (!super.equals(o)) return false;
        UndefinedResourceMetadataException that = (UndefinedResourceMetadataException) o;
        return Objects.equals(metadataKey, that.metadataKey);
    }

    @Override
    public int hashCode() {
        // Includes the base hash so that equal instances, which also match in base-class state,
        // hash alike.
        return Objects.hash(super.hashCode(), metadataKey);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UndefinedResourceMetadataException{");
        // An absent index prints as "null", followed by the key.
        sb.append("index=").append(getIndex().orElse(null));
        sb.append(",metadataKey=").append(metadataKey);
        sb.append('}');
        return sb.toString();
    }
}
