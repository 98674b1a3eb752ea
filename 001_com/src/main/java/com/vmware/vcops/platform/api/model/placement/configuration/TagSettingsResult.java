/*
 * Platform result carrying a TagSettings value, set by its constructor or later through
 * setTagSettings. The tracer-only and error constructors leave it null, so getTagSettings returns
 * null unless a settings object was supplied.
 */
package com.vmware.vcops.platform.api.model.placement.configuration;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class TagSettingsResult extends PlatformResult {

  private static final long serialVersionUID = 4456801969814484215L;
  
  private TagSettings tagSettings;

  public TagSettingsResult(PlatformTracer tracer) {
    super(tracer);
  }

  public TagSettingsResult(LocalizedMsg error, PlatformTracer tracer) {
    super(error, tracer);
  }

  public TagSettingsResult(String error, PlatformTracer tracer) {
    super(error, tracer);
  }

  public TagSettingsResult(TagSettings settings, PlatformTracer tracer) {
    super(tracer);
    this.tagSettings = settings;
  }

  public TagSettings getTagSettings() {
    return tagSettings;
  }

  public void setTagSettings(TagSettings tagSettings) {
    this.tagSettings = tagSettings;
  }

}
