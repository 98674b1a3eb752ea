/*
 * Platform result that carries reclamation settings alongside the tracer and the optional error
 * handled by PlatformResult. Constructors that take only an error leave the settings null, so
 * callers reading getCapacitySettings from a failed result must expect null. The
 * error-with-settings constructors let a failure still return settings.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.settings;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class CapacityReclamationSettingsResult extends PlatformResult
{
  private static final long serialVersionUID = 8744782411282793326L;
  private CapacityReclamationSettings capacitySettings;

  public CapacityReclamationSettingsResult (CapacityReclamationSettings iCapacitySettings) {
    super();
    capacitySettings = iCapacitySettings;
  }

  public CapacityReclamationSettingsResult (PlatformTracer iTracer, CapacityReclamationSettings iCapacitySettings) {
    super(iTracer);
    capacitySettings = iCapacitySettings;
  }
  public CapacityReclamationSettingsResult (String iError, PlatformTracer iTracer) {
    super(iError, iTracer);
  }

  public CapacityReclamationSettingsResult (LocalizedMsg iError, PlatformTracer iTracer) {
    super(iError, iTracer);
  }

  public CapacityReclamationSettingsResult (LocalizedMsg iError, PlatformTracer iTracer, CapacityReclamationSettings iCapacitySettings) {
    super(iError, iTracer);
    capacitySettings = iCapacitySettings;
  }

  public CapacityReclamationSettingsResult (String iError, PlatformTracer iTracer, CapacityReclamationSettings iCapacitySettings) {
    super(iError, iTracer);
    capacitySettings = iCapacitySettings; 
  }

  public CapacityReclamationSettings getCapacitySettings()
  {
    return capacitySettings;
  }
  
  /**
   * Replaces the carried settings after construction, for example to attach them to a result first
   * built without any.
   */
  public void setCapacitySettings(CapacityReclamationSettings iCapacitySettings)
  {
    capacitySettings = iCapacitySettings;
  }
}
