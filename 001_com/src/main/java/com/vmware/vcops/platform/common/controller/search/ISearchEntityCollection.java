/*
 * A Collection of SearchEntity that can also look up, remove and add-or-replace entities by their
 * id.
 */
package com.vmware.vcops.platform.common.controller.search;

import java.util.Collection;

public interface ISearchEntityCollection extends Collection<SearchEntity> {

    public SearchEntity getById(String entityId);

    public SearchEntity removeById(String entityId);

    public boolean addOrReplace(SearchEntity entity);

}
