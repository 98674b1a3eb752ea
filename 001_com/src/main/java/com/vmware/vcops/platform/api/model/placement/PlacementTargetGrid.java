/*
 * Holds a table of placement targets: rows of cells, the list of candidate UUIDs, and a list of
 * exception rows. A cell is any type that implements the empty PlacementTargetGridCell interface,
 * so one row can mix capacity values, plain strings, per-VM power-off flags, affinity statuses and
 * message bundles. Rows, cells and the grid expose public final fields set once in their
 * constructors. They keep the list and map references they are given, so changes made later by the
 * supplier stay visible. Each type prints itself through toString, and the grid's text nests its
 * rows' and cells' text.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.placement.AffinityRuleStatus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.util.CollectionUtils;

public class PlacementTargetGrid implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Empty marker interface: a type must implement it before it can sit in a row's cell list.
	 */
	public interface PlacementTargetGridCell {
	}

	public static final String VM_NAME_COLUMN = "vmName";
	public static final String HOST_NAME_COLUMN = "hostName";
	public static final String DATASTORE_NAME_COLUMN = "datastoreName";
	/**
	 * All three fields are final, so a grid's contents change only through the lists it was
	 * handed.
	 */
	public final List<PlacementTargetGridRow> targetRows;
	public final List<UUID> placementCandidates;
	public final List<PlacementExceptionRow> exceptionList;

	/**
	 * Abstract base that gives every row an ordered cell list. Subclasses add the identifiers the
	 * row stands for.
	 */
	public static abstract class PlacementTargetGridRow implements Serializable {
		private static final long serialVersionUID = 1L;
		public final List<PlacementTargetGridCell> cells;

		public PlacementTargetGridRow(
				List<PlacementTargetGridCell> cells) {
			this.cells = cells;
		}
	}

	/**
	 * A row for one host and datastore pair, identified by both UUIDs alongside its cells.
	 */
	public static class PlacementHostDatastoreGridRow extends
			PlacementTargetGridRow implements Serializable {
		private static final long serialVersionUID = 1L;
		public final UUID hostUUID;
		public final UUID datastoreUUID;

		public PlacementHostDatastoreGridRow(
				List<PlacementTargetGridCell> cells, UUID hostUUID,
				UUID datastoreUUID) {
			super(cells);
			this.hostUUID = hostUUID;
			this.datastoreUUID = datastoreUUID;
		}

		@Override
		public String toString() {
			return "PlacementHostDatastoreGridRow [datastoreUUID="
					+ datastoreUUID + ", hostUUID=" + hostUUID + ", cells="
					+ cells + "]";
		}

	}

	public static class PlacementTargetGridValueCell implements
			PlacementTargetGridCell, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Boxed Double, so null is allowed and prints as "null" in toString.
		 */
		public final Double capacityRemainingValue;
		public final String unit;

		public PlacementTargetGridValueCell(Double capacityRemainingValue,
				String unit) {
			super();
			this.capacityRemainingValue = capacityRemainingValue;
			this.unit = unit;
		}

		@Override
		public String toString() {
			return "PlacementTargetGridValueCell [capacityRemainingValue="
					+ capacityRemainingValue + ", unit=" + unit + "]";
		}
	}

	public static class PlacementTargetGridStringCell implements
			PlacementTargetGridCell, Serializable {
		private static final long serialVersionUID = 1L;
		public final String cellValue;

		public PlacementTargetGridStringCell(String cellValue) {
			super();
			this.cellValue = cellValue;
		}

		@Override
		public String toString() {
			return "PlacementTargetGridStringCell [cellValue=" + cellValue + "]";
		}
	}
	
	public static class PlacementTargetPerVMPowerOff implements PlacementTargetGridCell, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Keyed by VM UUID. The values are boxed Booleans, so they may be null.
		 */
		public final Map<UUID, Boolean> perVMPowerOffData;

		public PlacementTargetPerVMPowerOff(Map<UUID, Boolean> perVMData) {
			super();
			this.perVMPowerOffData = perVMData;
		}

		@Override
		public String toString() {
			return "PlacementTargetPerVMPowerOff [perVMPowerOffData=" + perVMPowerOffData + "]";
		}
	}

	public static class PlacementTargetPerVMAffinityStatus implements PlacementTargetGridCell, Serializable {
		private static final long serialVersionUID = -3781822208336431947L;
		public final Map<UUID, AffinityRuleStatus> vmAffinityRuleStatus;
		public PlacementTargetPerVMAffinityStatus(Map<UUID, AffinityRuleStatus> vmAffinityRuleStatus) {
			this.vmAffinityRuleStatus = vmAffinityRuleStatus;
		}		
		@Override
		public String toString() {
			// CollectionUtils.isEmpty treats a null map and an empty map alike, so both return the
			// short bracket form instead of throwing.
			if( CollectionUtils.isEmpty(vmAffinityRuleStatus) ){
				return "PlacementTargetPerVMAffinityStatus [ ]";
			}
			// MULTI_LINE_STYLE puts each appended value on its own line. The first append adds the
			// title as an unnamed value.
			ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("PlacementTargetPerVMAffinityStatus:");
			for (Map.Entry<UUID,AffinityRuleStatus> mapEntry : vmAffinityRuleStatus.entrySet()) {
				// Each entry adds a VM line, a status line and a dashed separator. For example,
				// two VMs produce six lines after the title.
				sb.append("VM", mapEntry.getKey()).append("Affinity rule status", mapEntry.getValue()).append("--------");
			}
			return sb.toString();
		}
	}
	
	public static class PlacementTargetPerVMMessages implements PlacementTargetGridCell, Serializable {
		private static final long serialVersionUID = -243171139585920388L;
		public final List<String> generalMessages;
		public final Map<UUID, List<String>> perVMMessages;
		public PlacementTargetPerVMMessages(List<String> generalMessages, Map<UUID, List<String>> perVMMessages) {
			this.generalMessages = generalMessages;
			this.perVMMessages = perVMMessages;
		}
		
		@Override
		public String toString() {
			// The short form is used only when both collections are null or empty. If either has
			// content, the full form is built.
			if( CollectionUtils.isEmpty(perVMMessages) && CollectionUtils.isEmpty(generalMessages) ){
				return "PlacementTargetPerVMMessages [  ]";
			}
			ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("PlacementTargetPerVMMessages:");
			// These null checks are still needed, because one collection may be null while the
			// other has entries.
			if( generalMessages != null ){
				sb.append("General Messages: ", generalMessages);
			}
			if( perVMMessages != null ){
				sb.append("Per VM Messages:");
				for (Map.Entry<UUID, List<String>> mapEntry : perVMMessages.entrySet()) {
					sb.append("VM", mapEntry.getKey()).append("Messages", mapEntry.getValue()).append("--------");
				}
			}
			return sb.toString();
		}
	}

	public static class PlacementExceptionRow implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * A string-to-string map describing one exception entry. This class does not fix its keys.
		 */
		public final Map<String, String> exceptionObjects;

		public PlacementExceptionRow(Map<String, String> exceptionObjects) {
			super();
			this.exceptionObjects = exceptionObjects;
		}

		@Override
		public String toString() {
			return "PlacementExceptionRow [exceptionObjects=" + exceptionObjects
					+ "]";
		}
	}

	public PlacementTargetGrid(List<PlacementTargetGridRow> targetRows,
			List<UUID> placementCandidates,
			List<PlacementExceptionRow> exceptionList) {
		this.targetRows = targetRows;
		this.placementCandidates = placementCandidates;
		this.exceptionList = exceptionList;
	}

	/**
	 * Leaves all three lists null, so callers must check for null before iterating.
	 */
	public PlacementTargetGrid() {
		targetRows = null;
		placementCandidates = null;
		exceptionList = null;
	}

	@Override
	public String toString() {
		// exceptionList is left out of the printed text.
		return "PlacementTargetGrid [placementCandidates="
				+ placementCandidates + ", targetRows=" + targetRows + "]";
	}

}
