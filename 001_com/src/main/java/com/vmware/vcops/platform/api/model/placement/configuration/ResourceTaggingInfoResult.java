/*
 * Platform result about resource tag assignments: a flag telling whether resources with more than
 * one tag exist, and a list of ResourceTaggingInfo entries, each holding one resource's ID, name,
 * kind key and assigned tags. The error constructor leaves the flag false and the list null. The
 * success constructor takes both values directly.
 */
package com.vmware.vcops.platform.api.model.placement.configuration;

import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ResourceTaggingInfoResult extends PlatformResult {
  private static final long serialVersionUID = -5577679447701848827L;

  /**
   * Holds one resource's ID, name, kind key and tag set; the set is stored as passed, without a
   * copy.
   */
  public static class ResourceTaggingInfo implements Serializable {
    private static final long serialVersionUID = 3613333263191048934L;

    private final UUID resourceId;
    private final String resourceName;
    private final ResourceKindKey resourceKindKey;
    private final Set<ResourceTag> resourceTags;

    public ResourceTaggingInfo(UUID resourceId, String resourceName, ResourceKindKey resourceKindKey,
                               Set<ResourceTag> assignedResourceTags) {
      this.resourceId = resourceId;
      this.resourceName = resourceName;
      this.resourceKindKey = resourceKindKey;
      this.resourceTags = assignedResourceTags;
    }

    public UUID getResourceId() {
      return resourceId;
    }

    public String getResourceName() {
      return resourceName;
    }

    public ResourceKindKey getResourceKindKey() {
      return resourceKindKey;
    }

    public Set<ResourceTag> getResourceTags() {
      return resourceTags;
    }

    @Override
    public String toString() {
      // Reads resourceKindKey.resourceKind directly, so resourceKindKey must not be null; the
      // output has the form ResourceTaggingInfo{kind{name} -> tags}.
      return "ResourceTaggingInfo{" +
          resourceKindKey.resourceKind +
          '{' + resourceName + "} -> " +
          CommonUtils.getStringContentForCollection(resourceTags) +
          '}';
    }
  }

  private boolean hasResourcesWithMoreThanOneTag;
  private List<ResourceTaggingInfo> resourceTaggingInfo;

  public ResourceTaggingInfoResult(LocalizedMsg error, PlatformTracer tracer) {
    super(error, tracer);
  }

  public ResourceTaggingInfoResult(boolean hasResourcesWithMoreThanOneTag, List<ResourceTaggingInfo> resourceTaggingInfo,
                                   PlatformTracer tracer) {
    super(tracer);
    this.hasResourcesWithMoreThanOneTag = hasResourcesWithMoreThanOneTag;
    // A null list becomes an immutable empty list, so on the success path the getter never returns
    // null.
    this.resourceTaggingInfo = resourceTaggingInfo != null ? resourceTaggingInfo : Collections.<ResourceTaggingInfo>emptyList();
  }

  /**
   * Returns the stored list as is, with no filtering by tag count; after the error constructor it
   * is null.
   */
  public List<ResourceTaggingInfo> getResourcesWithMoreThanOneTag() {
    return resourceTaggingInfo;
  }

  public boolean hasResourcesWithMoreThanOneTag() {
    return hasResourcesWithMoreThanOneTag;
  }
}
