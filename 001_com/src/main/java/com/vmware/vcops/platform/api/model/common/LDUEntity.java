/*
 * Names one running piece of the system by a composite key of LDU id, entity kind and instance id,
 * all required to be non-null. The nested Entity enum lists the entity kinds, each with two flags
 * that the static getters turn into sets: which kinds take part in log forwarding and which count
 * as log entities. equals and hashCode both use all three key parts, so instances can serve as map
 * keys or set members.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.EnumSet;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Product entity record: LDU id plus product entity plus instance id
 * identify an individual entity within the system.
 */

public class LDUEntity implements Serializable {

    private static final long serialVersionUID = -8335882061945098733L;

    /**
     * Ldu id, non-null
     */
    public final LDUID lduId;

    /**
     * Product entity, non-null
     */
    public final Entity entity;



    /**
     * Entity specific identifier, non-null
     */
    public final String instanceId;

    /**
     * Each constant passes (logForwardingEntity, logEntity); every kind listed forwards logs, and
     * only VPOSTGRES and UPGRADE are not log entities.
     */
    public enum Entity {
        ANALYTICS       (true,       true),
        COLLECTOR       (true,       true),
        WEB             (true,       true),
        GEMFIRE         (true,       true),
        VIEW_BRIDGE     (true,       true),
        VCOPS_BRIDGE    (true,       true),
        SUITEAPI        (true,       true),
        ADMIN_UI        (true,       true),
        TOMCAT_WEBAPP   (true,       true),
        CASSANDRA       (true,       true),
        VPOSTGRES       (true,       false),
        WATCHDOG        (true,       true),
        UPGRADE         (true,       false),
        CALL_STACK      (true,       true),
        EPOPS           (true,       true),
        OTHER           (true,       true);



        private final boolean logForwardingEntity;
        private final boolean logEntity;

        Entity(boolean logForwardingEntity , boolean logEntity) {
            this.logForwardingEntity = logForwardingEntity;
            this.logEntity = logEntity;

        }

        public boolean isLogForwardingEntity() {
            return logForwardingEntity;
        }

        public boolean isLogEntity() {
            return logEntity;
        }
    }

    public LDUEntity(LDUID lduId, Entity entity, String instanceId) {
        // Rejects any null part with IllegalArgumentException, which lets equals, hashCode and
        // toString dereference the fields without null checks.
        if (lduId == null || entity == null || instanceId == null) {
            throw new IllegalArgumentException("LDUEntity cannot be created with null arguments.");
        }
        this.lduId = lduId;
        this.entity = entity;
        this.instanceId = instanceId;
    }

    /**
     * Builds a new set on each call, iterated in declaration order, so callers may modify it; with
     * the flags above it holds all 16 kinds.
     */
    public static EnumSet<Entity> getLogForwardingEntities() {
        EnumSet<Entity> logForwardingEntitiesResult = EnumSet.noneOf(Entity.class);
        EnumSet<Entity> allEntities = EnumSet.allOf(Entity.class);

        for(Entity entity : allEntities) {
            if (entity.isLogForwardingEntity()) {
                logForwardingEntitiesResult.add(entity);
            }
        }

        return logForwardingEntitiesResult;
    }


    /**
     * Same scan on the logEntity flag; with the flags above it yields 14 kinds, leaving out
     * VPOSTGRES and UPGRADE.
     */
    public static EnumSet<Entity> getLogEntities() {
        EnumSet<Entity> logEntitiesResult = EnumSet.noneOf(Entity.class);
        EnumSet<Entity> allEntities = EnumSet.allOf(Entity.class);

        for(Entity entity : allEntities) {
            if (entity.isLogEntity()) {
                logEntitiesResult.add(entity);
            }
        }

        return logEntitiesResult;
    }



    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so a subclass instance never equals a plain LDUEntity
        // even with the same key.
        if(obj != null && obj.getClass() == this.getClass()) {
            LDUEntity oth = (LDUEntity) obj;
            // entity is an enum constant, so identity comparison is enough.
            return (this.lduId.equals(oth.lduId) &&
            this.entity == oth.entity &&
            this.instanceId.equals(oth.instanceId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares, so equal objects get equal hashes;
        // HashCodeBuilder requires both seeds to be odd. The ordinal follows declaration order, so
        // reordering Entity changes hash values.
        HashCodeBuilder hashBuilder = new HashCodeBuilder(19,41)
            .append(lduId)
            .append(entity.ordinal())
            .append(instanceId);       
         
        return hashBuilder.toHashCode();
    }

    @Override
    public String toString() {
        // For example, a COLLECTOR with instance id "1" prints as {COLLECTOR-1, lduId=...}, with
        // the LDU id shown in its own toString form.
        return "{" + entity.toString() + "-" + instanceId + ", lduId=" + lduId + "}";
    }

}
