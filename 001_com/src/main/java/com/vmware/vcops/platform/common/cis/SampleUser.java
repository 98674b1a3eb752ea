package com.vmware.vcops.platform.common.cis;

import com.vmware.vcops.federation.LDUService;
import com.vmware.vcops.platform.common.ConnectionInfo;
import com.vmware.vcops.platform.common.LDUID;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SampleUser {
	private static final String PROP_FILE = "cis.properties";

	public static void main(String[] args) {
		// Relative path, resolved against the working directory.
		LDUService mms = new MockLDUService(PROP_FILE);

		System.out.println("My LDU ID: " + mms.getThisLDUId());

		Map<LDUID, List<URI>> peers = mms.getPeerLDUConnectionInfo();
		if (peers != null) {
			for (Map.Entry<LDUID, List<URI>> e : peers.entrySet()) {
				System.out.println("LDUID - " + e.getKey() + "\n\tTomcats - " + Arrays.toString(e.getValue().toArray()));
			}
		}

		// Testing resource to LDUID lookups
		System.out.println("Printing LDUID to resource ID map:");
		List<UUID> rlist = new ArrayList<UUID>();
		rlist.add(UUID.fromString("3a413615-d016-43b6-8559-f2553b3a6a29"));
		rlist.add(UUID.fromString("d84b52a0-8a2e-4e4e-9221-ffb0d347ecb8"));
		Map<LDUID, List<UUID>> rmap = mms.getLDUForResources(rlist);
		if (rmap != null) {
			for (Map.Entry<LDUID, List<UUID>> e : rmap.entrySet()) {
				System.out.println("LDUID - " + e.getKey());
				for (UUID res : e.getValue()) {
					System.out.println("\t" + res);
				}
			}
		}
	}

	/**
	 * Generates a list of resources for each LDU passed in each with num number of resources
	 *
	 * @param ldus the LDUs to generate resources for
	 * @param num  the number of resources each LDU should have
	 * @return a map from the LDUID to resource
	 */
	public static Map<LDUID, List<UUID>> generateResources(Map<LDUID, ConnectionInfo> ldus, int num) {
		Map<LDUID, List<UUID>> rtn = new HashMap<LDUID, List<UUID>>();

		// Each LDU gets num fresh random UUIDs; num <= 0 yields empty lists.
		for (LDUID lid : ldus.keySet()) {
			List<UUID> r = new ArrayList<>();
			for (int i = 0; i < num; i++) {
				r.add(UUID.randomUUID());
			}
			rtn.put(lid, r);
		}

		return rtn;
	}

	/**
	 * Generates an LDU ID listing.
	 *
	 * @param num how many LDUID values to create
	 * @return the mapping of LDUID to values
	 */
	public static Map<LDUID, ConnectionInfo> generateLDUs(int num) {
		Map<LDUID, ConnectionInfo> hosts = new HashMap<>();

		for (int i = 0; i < num; i++) {
			// Random names may collide, and a collision overwrites the earlier entry, so fewer
			// than num LDUs can be returned.
			LDUID lid = new LDUID("LDU-" + Rand.String(5));
			// Each octet is 1 to 254 and the port is 0 to 9998, because upper bounds are
			// exclusive.
			ConnectionInfo lif = new ConnectionInfo(Rand.IntAsString(1, 255) + "." + Rand.IntAsString(1, 255) + "." + Rand.IntAsString(1, 255) + "." + Rand.IntAsString(1, 255), Rand.Int(0, 9999));
			hosts.put(lid, lif);
		}

		return hosts;
	}
}
