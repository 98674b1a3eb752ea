package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;
import java.util.Comparator;

/**
 * All information about node in cluster
 * 
 */
public class SliceInfoDTO implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -232199235132384424L;
	
	private String nodeUUID;
	private String nodeName;
	private String sliceIpAddress;
	private String[] roleStatus; // list of roles, e.g. ADMIN, DATA, UI, REMOTE_COLLECTOR
	private SliceRole role; // A single role assigned to the node
	private String state; // state of this node
	private String status; // status of this node
	private String health;
	private Integer resourceCount;
	private Integer metricCount;
	private Long lastModified; // timestamp of last modification time
	private String modifiedBy; // name of last modifier
	private BuildInfo buildInfo; // Current build version and build number
	private String deployedUsing; // information about how the node was deployed
	private String[] ntpSettings;
	
	private Long lastUpdated;
	private String updateStep;
	private String updateStatus;

	/**
	 * Default constructor
	 */
	public SliceInfoDTO() {
		// Only the fields checked in setDefaultValues get non-null defaults. nodeUUID, status, the
		// counts, timestamps, ntpSettings and the update fields stay null.
		setDefaultValues();
	}
	
	/**
	 * Constructor with parameters
	 * @param ip
	 * @param role
	 */
	public SliceInfoDTO(String ip, SliceRole role) {
		setSliceIpAddress(ip);
		setSliceRole(role);
		// Defaults must run last. setSliceRole(NONE) leaves roleStatus null, and a null role
		// leaves role null; setDefaultValues turns these into an empty array and NONE. It only
		// fills nulls, so the values set above are kept.
		setDefaultValues();
	}
	
	/**
	 * Ensures all important properties have at least default values.
	 */
	private void setDefaultValues() {
		if (nodeName == null)  nodeName = new String("");
		if (sliceIpAddress == null)  sliceIpAddress = new String("");
		if (roleStatus == null)  roleStatus = new String[0];
		if (role == null)  role = SliceRole.NONE;
		if (state == null)  state = new String("");
		if (health == null)  health = new String("");
		if (modifiedBy == null)  modifiedBy = new String("");
		if (buildInfo == null)  buildInfo = new BuildInfo("", "");
		if (deployedUsing == null)  deployedUsing = new String("");
	}

	/**
	 * roleStatus must not be null, because setRoleStatus iterates it and derives the role from it.
	 * The build number is left null.
	 */
	public static SliceInfoDTO getCurrentVersionSliceInfo(String sliceIpAddress, String[] roleStatus, String version, Long lastUpdated) {
		SliceInfoDTO sliceInfo = new SliceInfoDTO();
		sliceInfo.setSliceIpAddress(sliceIpAddress);
		sliceInfo.setRoleStatus(roleStatus);
		sliceInfo.setBuildInfo(new BuildInfo(version, null));
		sliceInfo.setLastUpdated(lastUpdated);
		return sliceInfo;
	}
	
	/**
	 * The role stays NONE with an empty roleStatus. Only the IP and update fields are set.
	 */
	public static SliceInfoDTO getUpdateStatusSliceInfo(String sliceIpAddress, String updateStep, String updateStatus) {
		SliceInfoDTO sliceInfo = new SliceInfoDTO();
		sliceInfo.setSliceIpAddress(sliceIpAddress);
		sliceInfo.setUpdateStep(updateStep);
		sliceInfo.setUpdateStatus(updateStatus);
		return sliceInfo;
	}
	
	/**
	 * @return the nodeUUID
	 */
	public String getNodeUUID() {
		return nodeUUID;
	}

	/**
	 * @param nodeUUID the nodeUUID to set
	 */
	public void setNodeUUID(String nodeUUID) {
		this.nodeUUID = nodeUUID;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * @return the sliceIpAddress
	 */
	public String getSliceIpAddress() {
		return sliceIpAddress;
	}

	/**
	 * @param sliceIpAddress the sliceIpAddress to set
	 */
	public void setSliceIpAddress(String sliceIpAddress) {
		this.sliceIpAddress = sliceIpAddress;		
	}
	/**
	 * @return the roleStatus
	 */
	public String[] getRoleStatus() {
		return roleStatus;
	}
	
	/**
	 * 
	 * @return the single role as known by vC Ops
	 */
	public SliceRole getRole() {
		return role;
	}

	/**
	 * @param roleStatus the roleStatus to set
	 */
	public void setRoleStatus(String[] roleStatus) {
		// The array is kept as passed, not copied. Later changes to it by the caller show through
		// getRoleStatus but do not update role.
		this.roleStatus = roleStatus;
		// Figure out what kind of a node it is based on the node's roles
		role = SliceRole.NONE; // Default in case the new status array is empty
		// A null array throws NullPointerException here. The lowest enum ordinal wins whatever the
		// array order, so {"DATA", "ADMIN"} gives MASTER and {"ADMIN", "REPLICA"} gives
		// HA_REPLICA. Matching ignores case, and other entries such as "UI" are skipped.
		for (String roleStr : roleStatus) {
			if ("REPLICA".equalsIgnoreCase(roleStr)) {
				if (role.ordinal() > SliceRole.HA_REPLICA.ordinal()) { // Prefer replica over any other role
					role = SliceRole.HA_REPLICA;
				}
			} else if ("ADMIN".equalsIgnoreCase(roleStr)) {
				if (role.ordinal() > SliceRole.MASTER.ordinal()) { // Prefer master over data
					role = SliceRole.MASTER;
				}
			} else if ("DATA".equalsIgnoreCase(roleStr)) {
				if (role.ordinal() > SliceRole.DATA.ordinal()) { // Prefer data over collector
					role = SliceRole.DATA;
				}
			} else if ("REMOTE_COLLECTOR".equalsIgnoreCase(roleStr)) {
				// ONE_WAY_REMOTE_COLLECTOR is not recognized. The array that setSliceRole builds
				// for MULTICLOUDCOLLECTOR therefore maps back to COLLECTOR here.
				if (role.ordinal() > SliceRole.COLLECTOR.ordinal()) {
					role = SliceRole.COLLECTOR;
				}
			}
		}
	}
	
	/**
	 * Set role only.
	 * @param role SliceRole
	 */
	public void setSliceRole(SliceRole role) {
		// Overwrites roleStatus with the fixed list for the role. NONE leaves roleStatus null
		// rather than empty. A null role matches no branch and keeps the previous roleStatus.
		this.role = role;
		if (SliceRole.MASTER.equals(role)) {
			this.roleStatus = new String[3];
			roleStatus[0] = "ADMIN";
			roleStatus[1] = "DATA";
			roleStatus[2] = "UI";
		} else if (SliceRole.HA_REPLICA.equals(role)) {
			this.roleStatus = new String[3];
			roleStatus[0] = "REPLICA";
			roleStatus[1] = "DATA";
			roleStatus[2] = "UI";
		} else if (SliceRole.DATA.equals(role)) {
			this.roleStatus = new String[2];
			roleStatus[0] = "DATA";
			roleStatus[1] = "UI";
		} else if (SliceRole.COLLECTOR.equals(role)) {
			this.roleStatus = new String[1];
			roleStatus[0] = "REMOTE_COLLECTOR";
		} else if (SliceRole.MULTICLOUDCOLLECTOR.equals(role)) {
			this.roleStatus = new String[2];
			roleStatus[0] = "REMOTE_COLLECTOR";
			roleStatus[1] = "ONE_WAY_REMOTE_COLLECTOR";
		} else if (SliceRole.NONE.equals(role)) {
			this.roleStatus = null;
		}
	}
	
	/**
	 * Get the one known role of the node.
	 * @return SliceRole 
	 */
	public SliceRole getSliceRole() {
		return role;
	}
	
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the health
	 */
	public String getHealth() {
		return health;
	}

	/**
	 * @param health the health to set
	 */
	public void setHealth(String health) {
		this.health = health;
	}

	/**
	 * @return the resourceCount
	 */
	public Integer getResourceCount() {
		return resourceCount;
	}

	/**
	 * @param resourceCount the resourceCount to set
	 */
	public void setResourceCount(Integer resourceCount) {
		this.resourceCount = resourceCount;
	}

	/**
	 * @return the metricCount
	 */
	public Integer getMetricCount() {
		return metricCount;
	}

	/**
	 * @param metricCount the metricCount to set
	 */
	public void setMetricCount(Integer metricCount) {
		this.metricCount = metricCount;
	}

	/**
	 * @return the lastModified
	 */
	public Long getLastModified() {
		return lastModified;
	}

	/**
	 * @param lastModified the lastModified to set
	 */
	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @return the buildInfo
	 */
	public BuildInfo getBuildInfo() {
		return buildInfo;
	}
	
	public void setBuildInfo(BuildInfo buildInfo) {
		this.buildInfo = buildInfo;
	}
	
	/**
	 * @return the deployedUsing
	 */
	public String getDeployedUsing() {
		return deployedUsing;
	}

	/**
	 * @param deployedUsing the deployedUsing to set
	 */
	public void setDeployedUsing(String deployedUsing) {
		this.deployedUsing = deployedUsing;
	}
	
	/**
	 * @return the ntpSettings
	 */
	public String[] getNtpSettings() {
		return ntpSettings;
	}

	/**
	 * @param ntpSettings the ntpSettings to set
	 */
	public void setNtpSettings(String[] ntpSettings) {
		this.ntpSettings = ntpSettings;
	}

	/**
	 * @return the lastUpdated
	 */
	public Long getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * @param lastUpdated the lastUpdated to set
	 */
	public void setLastUpdated(Long lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * @return the updateStep
	 */
	public String getUpdateStep() {
		return updateStep;
	}

	/**
	 * @param updateStep the updateStep to set
	 */
	public void setUpdateStep(String updateStep) {
		this.updateStep = updateStep;
	}

	/**
	 * @return the updateStatus
	 */
	public String getUpdateStatus() {
		return updateStatus;
	}

	/**
	 * @param updateStatus the updateStatus to set
	 */
	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	/**
	 * Comparator that lists the nodes by role sort index: Master, Replica, Data, Collector, Multi-Cloud Collector, None.
	 */
	public static final Comparator<SliceInfoDTO> comparatorBySliceRole = new Comparator<SliceInfoDTO>() {
		@Override
		public int compare(SliceInfoDTO a, SliceInfoDTO b) {
			// A null node is ranked like a null role, so it sorts after every node that has a
			// role.
			SliceRole aRole = (a != null) ? a.role : null;
			SliceRole bRole = (b != null) ? b.role : null;
			return SliceRole.ROLE_COMPARATOR.compare(aRole, bRole);
		}
	};

	/**
	 * Simple holder for version and build number information.
	 *
	 */
	public static class BuildInfo implements Serializable {
		private String version;
		private String number;
		
		public BuildInfo(String version, String number) {
			this.version = version;
			this.number = number;
		}
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
	}
	
	/**
	 * Possible role of a node, with its key, display name and sort index.
	 */
	public enum SliceRole {
		/**
		 * Declaration order (ordinal) sets precedence in setRoleStatus, which puts HA_REPLICA
		 * above MASTER. sortIndex sets display order, which puts MASTER first. Reordering the
		 * constants changes the first without touching the second.
		 */
		HA_REPLICA("ha_replica", "HA Replica", 1),
		MASTER("ADMIN", "Master", 0),
		DATA("data", "Data", 2),
		COLLECTOR("collector", "Collector", 3),
		MULTICLOUDCOLLECTOR("multicloudcollector", "Multi-Cloud Remote Collector", 4),
		NONE("none", "Not specified", 5);
		
		private final String key;
		private final String name;
		private final int sortIndex;
		
		private SliceRole(String key, String name, int sortIndex) {
			this.key = key;
			this.name = name;
			this.sortIndex = sortIndex;
		}

		public String getKey() {
			return key;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Matches the key exactly and case-sensitively, e.g. "ADMIN" for MASTER but "data" for
		 * DATA. Returns null for an unknown or null key. These keys differ from the roleStatus
		 * strings, so "REPLICA" is not found.
		 */
		public static SliceRole fromKey(String key) {
			for (SliceRole role : SliceRole.values()) {
				if (role.getKey().equals(key)) {
					return role;
				}
			}
			return null;
		}
		
		/**
		 * Comparator that orders roles by sort index; a null role sorts last.
		 */
		public static final Comparator<SliceRole> ROLE_COMPARATOR = new Comparator<SliceRole>() {
			@Override
			public int compare(SliceRole role1, SliceRole role2) {
				// 100 is above every sortIndex (0 to 5), so null sorts after NONE. Values stay
				// within 0..100, so the subtraction cannot overflow; MASTER vs DATA gives 0 - 2 =
				// -2.
				int roleIndex1 = (role1 != null) ? role1.sortIndex : 100;
				int roleIndex2 = (role2 != null) ? role2.sortIndex : 100;
				return roleIndex1 - roleIndex2;
			}
		};
	}
}
