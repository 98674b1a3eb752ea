/*
 * Holds which reclamation reasons should be shown and, for the time-based reasons, how many days
 * qualify. By default every reason is shown, with seven days for powered-off, idle and snapshot
 * and thirty for orphaned disks. The set of shown reasons always includes TEMPLATE and OVERSIZED,
 * but every query goes through a lazily built copy that drops those two, so they never read as
 * enabled. Day counts are stored only for the four reasons in KINDS_WITH_DAYS_COUNT; other reasons
 * report null, and the typed getters turn a missing count into seven.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.settings;

import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationReason;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CapacityReclamationSettings implements Serializable
{
  private static final long serialVersionUID = -8591949003446568884L;

  private static final int DEFAULT_DAYS_COUNT = 7;

  private static final int DEFAULT_DAYS_COUNT_ORPHANED_DISKS = 30;

  /**
   * Only these four reasons carry a day threshold; getDaysValueForReason returns null for any
   * other reason, such as OVERSIZED or TEMPLATE.
   */
  private static final Set<ReclamationReason> KINDS_WITH_DAYS_COUNT = new HashSet<ReclamationReason>(Arrays.asList(
      ReclamationReason.POWERED_OFF
    , ReclamationReason.IDLE
    , ReclamationReason.SNAPSHOT
    , ReclamationReason.ORPHANED_DISK));

  private boolean showCostSavings = true;

  private Set<ReclamationReason> kindOfVMsToShow = new HashSet<ReclamationReason>();

  /**
   * Transient, so it is null again after deserialization and getFinalKindOfVMsToShow rebuilds it
   * from kindOfVMsToShow on first use.
   */
  private transient Set<ReclamationReason> kindOfVMsToShowWithoutTemplate = null;

  private Map<ReclamationReason, Integer> reasonsToDaysCount = new HashMap<ReclamationReason, Integer>();

  /**
   * Default settings have all six reasons enabled and day counts of 7, 7, 7 and 30, so the four
   * typed day getters return those values.
   */
  public CapacityReclamationSettings()
  {
    kindOfVMsToShow.add(ReclamationReason.POWERED_OFF);
    kindOfVMsToShow.add(ReclamationReason.IDLE);
    kindOfVMsToShow.add(ReclamationReason.OVERSIZED);
    kindOfVMsToShow.add(ReclamationReason.SNAPSHOT);
    kindOfVMsToShow.add(ReclamationReason.TEMPLATE);
    kindOfVMsToShow.add(ReclamationReason.ORPHANED_DISK);

    reasonsToDaysCount.put(ReclamationReason.POWERED_OFF, 7);
    reasonsToDaysCount.put(ReclamationReason.IDLE, 7);
    reasonsToDaysCount.put(ReclamationReason.SNAPSHOT, 7);
    reasonsToDaysCount.put(ReclamationReason.ORPHANED_DISK, 30);
  }

  /**
   * Reasons are added only when their flag is true, while TEMPLATE and OVERSIZED are always added.
   * Each day count must then be positive, and they are checked in the order powered off, idle,
   * snapshot, orphaned disks, so days of (7, 0, 0, 0) fail with the idle message.
   */
  public CapacityReclamationSettings(boolean iShowCostSavings, boolean iShowPoweredOffVM, boolean iShowIdleVM, boolean iShowSnapshot, boolean iShowOrphandedVMDKs, int iDaysForPoweredOffVM, int iDaysForIdleVM, int iDaysForSnapshot, int iDaysForOrphanedVMDKs)
  {
    showCostSavings = iShowCostSavings;

    if (iShowPoweredOffVM){
      kindOfVMsToShow.add(ReclamationReason.POWERED_OFF);
    }
    if (iShowIdleVM){
      kindOfVMsToShow.add(ReclamationReason.IDLE);
    }
    if (iShowSnapshot){
      kindOfVMsToShow.add(ReclamationReason.SNAPSHOT);
    }
    if (iShowOrphandedVMDKs) {
      kindOfVMsToShow.add(ReclamationReason.ORPHANED_DISK);
    }

    //Templates and Oversized are always added
    kindOfVMsToShow.add(ReclamationReason.TEMPLATE);
    kindOfVMsToShow.add(ReclamationReason.OVERSIZED);

    if (iDaysForPoweredOffVM > 0) {
      reasonsToDaysCount.put(ReclamationReason.POWERED_OFF, iDaysForPoweredOffVM);
    } else {
      throw new IllegalArgumentException("poweredOffDaysCount should be greater than 0");
    }
    if (iDaysForIdleVM > 0) {
      reasonsToDaysCount.put(ReclamationReason.IDLE, iDaysForIdleVM);
    } else {
      throw new IllegalArgumentException("idleDaysCount should be greater than 0");
    }
    if (iDaysForSnapshot > 0) {
      reasonsToDaysCount.put(ReclamationReason.SNAPSHOT, iDaysForSnapshot);
    } else {
      throw new IllegalArgumentException("snapshotsDaysCount should be greater than 0");
    }
    if (iDaysForOrphanedVMDKs > 0) {
      reasonsToDaysCount.put(ReclamationReason.ORPHANED_DISK, iDaysForOrphanedVMDKs);
    } else {
      throw new IllegalArgumentException("orphanedVMDKsDaysCount should be greater than 0");
    }

  }

  /**
   * Get the currently enabled reclamation reasons, excluding template and oversized
   * which are always added
   * @return the enabled reasons without template and oversized
   */
  private Set<ReclamationReason> getFinalKindOfVMsToShow() {
    // The copy is built once from the current set; for the defaults, the six reasons shrink to
    // POWERED_OFF, IDLE, SNAPSHOT and ORPHANED_DISK.
    if (kindOfVMsToShowWithoutTemplate == null) {
      kindOfVMsToShowWithoutTemplate = new HashSet<ReclamationReason>(kindOfVMsToShow);
      kindOfVMsToShowWithoutTemplate.remove(ReclamationReason.TEMPLATE);
      kindOfVMsToShowWithoutTemplate.remove(ReclamationReason.OVERSIZED);
    }
    return kindOfVMsToShowWithoutTemplate;
  }

  public boolean isShowCostSavings(){
    return showCostSavings;
  }

  public boolean isShowPoweredOffVMs(){
    return getFinalKindOfVMsToShow().contains(ReclamationReason.POWERED_OFF);
  }

  public boolean isShowIdleVMs(){
    return getFinalKindOfVMsToShow().contains(ReclamationReason.IDLE);
  }

  public boolean isShowSnapshots(){
    return getFinalKindOfVMsToShow().contains(ReclamationReason.SNAPSHOT);
  }

  public boolean isShowOrphanedVMDKs(){
    return getFinalKindOfVMsToShow().contains(ReclamationReason.ORPHANED_DISK);
  }

  /**
   * Returns false for TEMPLATE and OVERSIZED even though both are always in kindOfVMsToShow,
   * because the check uses the filtered set.
   */
  public boolean isShowReclamationReason(final ReclamationReason iReason) {
    return getFinalKindOfVMsToShow().contains(iReason);
  }

  /**
   * Returns an immutable set of enabled reasons
   * @return the enabled reasons, may be empty, will not return null
   */
  public Set<ReclamationReason> getEnabledReclamationReasons() {
    // The wrapper is a read-only view of the cached filtered set, not a copy.
    return Collections.unmodifiableSet(getFinalKindOfVMsToShow());
  }

  public int getPoweredOffDaysCount(){
    return getDaysValueForReasonInternal(ReclamationReason.POWERED_OFF);
  }

  public int getIdleDaysCount(){
    return getDaysValueForReasonInternal(ReclamationReason.IDLE);
  }

  public int getSnapshotsDaysCount(){
    return getDaysValueForReasonInternal(ReclamationReason.SNAPSHOT);
  }

  public int getOrphanedVMDKsDaysCount(){
    return getDaysValueForReasonInternal(ReclamationReason.ORPHANED_DISK);
  }

  /**
   * Use this method internally when you want to get the value for a reason
   * with the assumption the reason does have a valid days value already
   * @param iReason the reason to get the days value for
   * @return The days count for the given reason if found, DEFAULT_DAYS_COUNT otherwise
   */
  private int getDaysValueForReasonInternal(final ReclamationReason iReason) {
    Integer daysValue = getDaysValueForReason(iReason);
    return (daysValue != null) ? daysValue.intValue() : DEFAULT_DAYS_COUNT;
  }

  /**
   * For a reason with a threshold, the stored count is returned, or seven if the map is null; a
   * reason in the set but absent from the map gives null, which getDaysValueForReasonInternal
   * turns into seven.
   */
  public Integer getDaysValueForReason(final ReclamationReason iReason) {
    if (KINDS_WITH_DAYS_COUNT.contains(iReason)) {
      return (reasonsToDaysCount != null) ? reasonsToDaysCount.get(iReason) : Integer.valueOf(DEFAULT_DAYS_COUNT);
    } else {
      return null;
    }
  }

  public static int getDefaultDaysCount() {
      return DEFAULT_DAYS_COUNT;
  }

  /**
   * Constant type and key strings for storing or looking up these settings.
   */
  final static public String STORE_TYPE = "CAPACITY_RECLAMATION_SETTINGS_TYPE";
  final static public String STORE_KEY  = "CAPACITY_RECLAMATION_SETTINGS_KEY";
}
