package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Platform result holding one {@link LDUInfo} per LDU.
 */
public class PlatformInfo extends PlatformResult {

	private static final long serialVersionUID = 8297508843659495778L;

	public static class PlatformInfoArgs implements Serializable {

		private static final long serialVersionUID = 3262286066449463882L;

		public enum NODE {
			ANALYTICS, CONTROLLER, COLLECTOR, FSDB
		}

		/**
		 * Kept as given, not copied. It is null when the no-argument constructor is used or when
		 * null is passed.
		 */
		public final Set<LDUID> ldus;

		private boolean fillGemfireInfo;
		private boolean fillProperties;

		/**
		 * Set of nodes to fetch info for (empty means all). Not to be
		 * confused with the ldus parameter
		 */
		private final Set<NODE> nodes = new HashSet<PlatformInfo.PlatformInfoArgs.NODE>();

		/**
		 * Creates a new instance of the PlatformInfoArgs.
		 * 
		 * @deprecated Pass in ldus of interest.
		 * @param fillOnlyMemoryInfo
		 *            true if we just want memory info or false if we want
		 *            complete info
		 */
		@Deprecated
		public PlatformInfoArgs(boolean fillOnlyMemoryInfo) {
			this(fillOnlyMemoryInfo, null);
			setFillProperties(!fillOnlyMemoryInfo);
			setFillGemfireInfo(!fillOnlyMemoryInfo);
		}

		/**
		 * Creates a new instance of the PlatformInfoArgs.
		 * 
		 * @deprecated Pass in ldus of interest.
		 * @param fillOnlyMemoryInfo
		 *            true if we just want memory info or false if we want
		 *            complete info
		 * @param ldus
		 *            set of lduids we are interested in.
		 */
		@Deprecated
		public PlatformInfoArgs(boolean fillOnlyMemoryInfo, Set<LDUID> ldus) {
			this.ldus = ldus;
			setFillProperties(!fillOnlyMemoryInfo);
			setFillGemfireInfo(!fillOnlyMemoryInfo);
		}

		/**
		 * Creates a new instance of the PlatformInfoArgs.
		 * 
		 * @deprecated Pass in ldus of interest.
		 * @param fillOnlyMemoryInfo
		 *            true if we just want memory info or false if we want
		 *            complete info
		 * @param nodes
		 *            nodes to retrieve info for. empty means all
		 * @param ldus
		 *            set of lduids we are interested in.
		 */
		@Deprecated
		public PlatformInfoArgs(boolean fillOnlyMemoryInfo, Set<LDUID> ldus, NODE... nodes) {
			this.ldus = ldus;
			// With no nodes passed the set stays empty, which means all nodes. An explicit null
			// array throws.
			addNode(nodes);
			setFillProperties(!fillOnlyMemoryInfo);
			setFillGemfireInfo(!fillOnlyMemoryInfo);
		}

		/**
		 * Creates a new instance of the PlatformInfoArgs.
		 */
		public PlatformInfoArgs() {
			// Resolves to the Set constructor, so ldus is null and both fill flags are off.
			this(null);
		}

		/**
		 * @param ldus
		 *            set of lduids we are interested in.
		 */
		public PlatformInfoArgs(Set<LDUID> ldus) {
			this.ldus = ldus;
			// by default turn off the "fill-able".
			setFillGemfireInfo(false);
			setFillProperties(false);
		}

		/**
		 * @param nodes
		 *            nodes to retrieve info for. empty means all
		 * @param ldus
		 *            set of lduids we are interested in.
		 */
		public PlatformInfoArgs(Set<LDUID> ldus, NODE... nodes) {
			// this(ldus) turns both fill flags off before any nodes are added.
			this(ldus);
			addNode(nodes);
		}

		/**
		 * A null array throws. Duplicates collapse in the set. A null element is stored too, and
		 * it makes the set non-empty, so every is...Info check then returns false.
		 */
		public void addNode(NODE... nodes) {
			if (nodes == null) {
				throw new IllegalArgumentException("argument is null");
			}
			for (NODE slice : nodes) {
				this.nodes.add(slice);
			}
		}

		/**
		 * An empty set selects every node type. For example, after addNode(FSDB) only isFsdbInfo
		 * returns true.
		 */
		public boolean isAnaliticsInfo() {
			return nodes.isEmpty() || nodes.contains(NODE.ANALYTICS);
		}

		public boolean isControllerInfo() {
			return nodes.isEmpty() || nodes.contains(NODE.CONTROLLER);
		}

		public boolean isCollectorInfo() {
			return nodes.isEmpty() || nodes.contains(NODE.COLLECTOR);
		}
		
		public boolean isFsdbInfo() {
			return nodes.isEmpty() || nodes.contains(NODE.FSDB);
		}

		public boolean isFillGemfireInfo() {
			return fillGemfireInfo;
		}

		public void setFillGemfireInfo(boolean fillGemfireInfo) {
			this.fillGemfireInfo = fillGemfireInfo;
		}

		public boolean isFillProperties() {
			return fillProperties;
		}

		public void setFillProperties(boolean fillProperties) {
			this.fillProperties = fillProperties;
		}

	}

	/**
	 * Created lazily on the first add. Until then it is null, and the getters return an empty list
	 * or null.
	 */
	private Map<LDUID, LDUInfo> lduInfos = null;

	public PlatformInfo() {}

	public PlatformInfo(LDUInfo lduInfos) {
		addLduInfo(lduInfos);
	}

	/**
	 * Infos with the same id end up merged into the first one in iteration order.
	 */
	public PlatformInfo(Collection<LDUInfo> lduInfos) {
		for (LDUInfo lduInfo : lduInfos) {
			addLduInfo(lduInfo);
		}
	}

	public PlatformInfo(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	/**
	 * Never returns null. It returns either the map's live values view or an empty immutable list.
	 */
	public Collection<LDUInfo> getLDUInfos() {
		if (lduInfos != null) {
			return lduInfos.values();
		} else {
			return Collections.emptyList();
		}
	}

	public LDUInfo getLDUInfo(LDUID lduId) {
		return lduInfos != null ? lduInfos.get(lduId) : null;
	}

	/**
	 * Keeps at most one entry per LDU id. When a second info for the same id is added, it is
	 * merged into the first one stored, and that first object is changed in place. A null lduInfo
	 * throws.
	 */
	public void addLduInfo(LDUInfo lduInfo) {
		if (lduInfos == null) {
			lduInfos = new HashMap<LDUID, LDUInfo>();
		}
		LDUInfo existLDUInfo = lduInfos.get(lduInfo.getLDUId());
		if (existLDUInfo != null) {
			existLDUInfo.merge(lduInfo);
		} else {
			lduInfos.put(lduInfo.getLDUId(), lduInfo);
		}
	}

	/**
	 * A result that is not a PlatformInfo is ignored entirely, including the base merge. The other
	 * side's LDUInfo objects are stored by reference or merged into existing entries.
	 */
	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof PlatformInfo) {
			final PlatformInfo platformInfo = (PlatformInfo) obj;
			if (platformInfo.getLDUInfos() != null) {
				for (LDUInfo lduInfo : platformInfo.getLDUInfos()) {
					this.addLduInfo(lduInfo);
				}
			}
			super.merge(obj);
		}
	}
}
