/*
 * Works out which source node address this destination node maps to. It reads a JSON map from the
 * migrationAddressesMap property and takes the local address from the node uuid. It stores that
 * address as localNodeAddress on the root, then stores the address the map pairs with it as
 * sourceNodeAddress. Any failure records errorMessage, sets the EXECUTION_FAILED event and returns
 * false.
 */
package com.vmware.vcops.casa.migration;

import com.vmware.workflow.common.Event;

import org.json.JSONObject;

class NodeAddressDetectorTask extends MigrationTask {
    private static final String UUID = "NodeAddressDetector";

    public NodeAddressDetectorTask() {
    }

    public NodeAddressDetectorTask(final NodePreCheckerWorkflow workflow) throws Exception {
        super(workflow, UUID);

        addEndpoint("/migrationNodePrechecker");
    }

    @Override
    public Boolean run() {
        try {
            logger().info("NodeAddressDetectorTask");
            String inputData = (String) getProperty("migrationAddressesMap");
            if (null == inputData) {
                logger().info("Can't get property under the key: " + "migrationAddressesMap");
                throw new Exception("Can't get property under the key: " + "migrationAddressesMap");
            } else {
                // Extract cluster addresses
                String localAddress = getNodeUuid().split("_")[0];
                assert (null != localAddress);
                logger().info("localAddress: " + localAddress);
                setRootProperty("localNodeAddress", localAddress);

                JSONObject jsonInput = new JSONObject(inputData);
                // Keys in the JSON map are local addresses and values are source addresses;
                // org.json's getString throws on a missing key, which lands in the catch below.
                String sourceAddress = jsonInput.getString(localAddress);
                logger().info("sourceAddress: " + sourceAddress);
                if (null == sourceAddress) {
                    logger().info("Can't get property under the key: " + localAddress);
                    throw new Exception("Can't get property under the key: " + localAddress);
                } else {
                    setRootProperty("sourceNodeAddress", sourceAddress);
                }
            }
        } catch (Exception e) {
            String errorMsg = "Error is occurred in NodeAddressDetectorTask execution." + e.getMessage();
            logger().error(errorMsg);
            setProperty("errorMessage", errorMsg);
            getEventByType(Event.EventType.EXECUTION_FAILED).setStatus(Event.EventStatus.SET);
            return false;
        }
        return true;
    }
}
