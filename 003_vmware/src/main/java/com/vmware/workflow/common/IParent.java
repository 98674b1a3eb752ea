package com.vmware.workflow.common;

import java.util.Set;

/**
 * <pre>
 * All parents in the hierarchy of AbstractBase implementations must
 * support this interface.
 * </pre>
 *
 *
 */
public interface IParent {

    /**
     * Add child object.
     *
     * @param child
     */
    void addChild(AbstractCommon child);

    /**
     * Return the set of all children of the parent.
     *
     * @return set of children
     */
    Set<AbstractCommon> getChildren();
}
