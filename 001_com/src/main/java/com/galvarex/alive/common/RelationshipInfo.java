/*
 * Serializable carrier describing one relationship change for an owner resource. It holds the
 * related resource ids, the relation name, whether to add, whether to clear first, and which
 * related kinds to clear. Fields are set only in the constructors, and there are no setters.
 */
package com.galvarex.alive.common;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

public class RelationshipInfo implements Serializable {
    private XDBDocumentID ownerResId;
    private Collection<XDBDocumentID> relatedResourceIds;
    private boolean isClearFirst;
    private boolean isAdd;
    private Set<String> relatedKindsToClear;
    private String relation;

    /**
     * Delegates to the full constructor with relatedKindsToClear set to null, so
     * getRelatedKindsToClear returns null for such instances.
     */
    public RelationshipInfo (XDBDocumentID rootResourceId, Collection<XDBDocumentID> relatedResourceIds,
            boolean isClearFirst, boolean isAdd, String relationType) {
        this(rootResourceId, relatedResourceIds, isClearFirst, isAdd, null, relationType);
    }

    public RelationshipInfo (XDBDocumentID ownerResId, Collection<XDBDocumentID> relatedResourceIds,
            boolean isClearFirst, boolean isAdd, Set<String> relatedKindsToClear, String relation) {
        // The collections are stored by reference, not copied, so later changes by the caller show
        // through the getters.
        this.ownerResId = ownerResId;
        this.relatedResourceIds = relatedResourceIds;
        this.isClearFirst = isClearFirst;
        this.isAdd = isAdd;
        this.relatedKindsToClear = relatedKindsToClear;
        this.relation = relation;
    }

    /**
     * Get ownerResId.
     * @return ownerResId as XDBDocumentID
     */
    public XDBDocumentID getOwnerResourceId() {
        return ownerResId;
    }

    /**
     * Get relatedResourceIds.
     * @return relatedResourceIds as Collection<XDBDocumentID> 
     */
    public Collection<XDBDocumentID> getRelatedResourceIds() {
        return relatedResourceIds;
    }

    /**
     * Get isClearFirst.
     * @return isClearFirst as boolean
     */
    public boolean isClearFirst() {
        return isClearFirst;
    }

    /**
     * Get isAdd.
     * @return isAdd as boolean
     */
    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Get relatedKindsToClear.
     * @return relatedKindsToClear as Set<String>
     */
    public Set<String> getRelatedKindsToClear() {
        return relatedKindsToClear;
    }

    /**
     * Get relation.
     * @return relation as String
     */
    public String getRelation() {
        return relation;
    }
}
