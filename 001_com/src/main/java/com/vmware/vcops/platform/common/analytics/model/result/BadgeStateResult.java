package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represents the result of get badge state from Analytics.
 */
public class BadgeStateResult extends PlatformResult {
  private static final long serialVersionUID = 1L;

  /**
   * This is deprecated. Use #resourceStates field instead.
   */
  @Deprecated
  private List<BadgeThresholdSettings.BadgeState> states;

  /**
   * Badge states per resource.
   */
  private Map<UUID, Map<Double, BadgeThresholdSettings.BadgeState>> resourceStates;

  /**
   * Construct a <code>BadgeStateResult</code> with specified badgeStates and the tracer
   * @param badgeStates : Provide badge state info.
   * @param tracer : To trace the behavior of call this API in Analytics.
   */
  public BadgeStateResult(List<BadgeThresholdSettings.BadgeState> badgeStates, PlatformTracer tracer) {
    // This constructor fills only the legacy list, so getResourceBadgeStates returns null for
    // results built here.
    super(tracer);

    states = badgeStates;
  }

  public BadgeStateResult(Map<UUID, Map<Double, BadgeThresholdSettings.BadgeState>> badgeStates) {
    // Fills only the per-resource map, keyed by resource UUID and then by a Double key. The legacy
    // list stays null and no tracer is passed to the base class.
    resourceStates = badgeStates;
  }

  /**
   * Construct a <code>BadgeStateResult</code> with specified error message and tracer
   *
   * @param errMsg
   * @param tracer
   */
  public BadgeStateResult(String errMsg, PlatformTracer tracer) {
    super(errMsg, tracer);

    // Error results carry no badge data, and both getters return null.
    states = null;
    resourceStates = null;
  }

  /**
   * Construct a <code>BadgeStateResult</code> with specified localized error message and tracer.
   *
   * @param localizedErrorMsg
   * @param tracer
   */
  public BadgeStateResult(LocalizedMsg localizedErrorMsg, PlatformTracer tracer) {
    super(localizedErrorMsg, tracer);

    states = null;
    resourceStates = null;
  }

  public List<BadgeThresholdSettings.BadgeState> getBadgeStates() {
    // Returns the stored reference itself, so callers share the list with this result.
    return states;
  }

  public Map<UUID, Map<Double, BadgeThresholdSettings.BadgeState>> getResourceBadgeStates() {
    return resourceStates;
  }
}
