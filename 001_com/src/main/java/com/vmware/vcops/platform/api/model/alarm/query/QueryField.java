/*
 * Describes a queryable field as a name plus the Java type of its values. Concrete subclasses
 * supply both through the protected constructor. equals and hashCode both use name and type.
 * equals also requires the same concrete subclass, so two subclasses with the same name and type
 * are unequal. isEquivalent ignores the subclass.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class QueryField<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private final Class<T> klas;

    protected QueryField(String name, Class<T> clas) {
        this.fieldName = name;
        this.klas = clas;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<T> getKlass() {
        return klas;
    }

    @Override
    public String toString() {

        return "AlertField [fieldName=" + fieldName + ", klas=" + klas + "]";
    }

    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, so equal fields always hash alike.
        return new HashCodeBuilder(55, 149).append(fieldName).append(klas).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the same concrete subclass. Use isEquivalent to compare fields across
        // subclasses.
        if (getClass() != obj.getClass())
            return false;
        QueryField<?> other = (QueryField<?>)obj;

        if (fieldName == null) {
            if (other.fieldName != null)
                return false;
        } else if (!fieldName.equals(other.fieldName)) {
            return false;
        }

        if (klas == null) {
            if (other.klas != null)
                return false;
        } else if (!klas.equals(other.klas)) {
            return false;
        }

        return true;
    }

    /**
     * Unlike equals, this has no null handling: a null name or class on this field, or a null
     * argument, throws NullPointerException.
     */
    public boolean isEquivalent(QueryField that) {

        return this.fieldName.equals(that.fieldName) && this.klas.equals(that.klas);
    }
}
