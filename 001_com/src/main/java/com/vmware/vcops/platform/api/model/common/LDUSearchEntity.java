/*
 * Describes a search target built on an LDUEntity, with two flags that widen the search to all
 * entities or to all nodes, plus a remote-collector flag. The constructor chosen sets the flags,
 * which are final, so it fixes the search scope. equals, hashCode and toString combine the flags
 * with the inherited lduId, entity and instanceId.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.vcops.platform.common.LDUID;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class LDUSearchEntity extends LDUEntity {

    private static final long serialVersionUID = -2899112170598449001L;
    private final Boolean searchOnAllEntities;
    private final Boolean searchOnAllNodes;
    private final Boolean isRemoteCollector;

    /**
     * Copies the three identity fields of an existing entity and searches only that exact entity
     * and instance.
     */
    public LDUSearchEntity(LDUEntity lduEntity) {
        super(lduEntity.lduId, lduEntity.entity, lduEntity.instanceId);
        this.searchOnAllEntities = false;
        this.searchOnAllNodes = false;
        this.isRemoteCollector = false;
    }

    public LDUSearchEntity(LDUID lduId, LDUEntity.Entity entity, String instanceId) {
        super(lduId, entity, instanceId);
        this.searchOnAllEntities = false;
        this.searchOnAllNodes = false;
        this.isRemoteCollector = false;
    }

    /**
     * instanceId is empty and searchOnAllNodes is true, so the given entity is matched on every
     * node.
     */
    public LDUSearchEntity(LDUID lduId, LDUEntity.Entity entity) {
        super(lduId, entity, "");
        this.searchOnAllEntities = false;
        this.searchOnAllNodes = true;
        this.isRemoteCollector = false;
    }

    /**
     * Entity is fixed to OTHER and searchOnAllEntities is true, so only the instance narrows the
     * search; this is the only constructor that can set isRemoteCollector.
     */
    public LDUSearchEntity(LDUID lduId, String instanceId, Boolean isRemoteCollector) {
        super(lduId, LDUEntity.Entity.OTHER, instanceId);
        this.searchOnAllEntities = true;
        this.searchOnAllNodes = false;
        this.isRemoteCollector = isRemoteCollector;
    }

    /**
     * Both flags are true, so only lduId narrows the search.
     */
    public LDUSearchEntity(LDUID lduId) {
        super(lduId, LDUEntity.Entity.OTHER, "");
        this.searchOnAllEntities = true;
        this.searchOnAllNodes = true;
        this.isRemoteCollector = false;
    }

    public Boolean isSearchOnAllEntities() {
        return this.searchOnAllEntities;
    }

    public Boolean isSearchOnAllNodes() {
        return this.searchOnAllNodes;
    }

    public Boolean isRemoteCollector() {
        return this.isRemoteCollector;
    }

    @Override
    public boolean equals(Object obj) {

        // isRemoteCollector is not compared, so two searches that differ only in that flag are
        // equal; hashCode leaves it out as well, which keeps the two consistent.
        if (obj instanceof LDUSearchEntity) {

            LDUSearchEntity oth = (LDUSearchEntity) obj;

            return (super.equals(oth) && this.searchOnAllEntities.equals(oth.searchOnAllEntities) && this.searchOnAllNodes.equals(oth.searchOnAllNodes));
        }

        return false;
    }

    @Override
    public int hashCode() {

        // Uses the entity's ordinal, so hash values shift if the Entity constants are reordered.
        HashCodeBuilder hashBuilder = new HashCodeBuilder(19, 41).append(this.lduId)
                                                                 .append(this.entity.ordinal())
                                                                 .append(this.instanceId)
                                                                 .append(this.searchOnAllEntities).append(this.searchOnAllNodes);
        return hashBuilder.toHashCode();
    }

    @Override
    public String toString() {
        // Each true flag replaces its field in the text; for example, all entities with instance
        // "n1" gives {All entities-n1, lduId=...}.
        return "{" + (this.searchOnAllEntities ? "All entities-" : this.entity.toString() + "-") + (this.searchOnAllNodes ? "All nodes, " : this.instanceId + ", ") + "lduId="
                + this.lduId + "}";
    }
}
