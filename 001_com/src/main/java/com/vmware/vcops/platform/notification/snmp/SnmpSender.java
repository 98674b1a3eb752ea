/*
 * Sends SNMP traps for one SnmpConfig. send wraps each message in a job on a single-thread
 * executor, so traps from one sender go out in submission order, and then either waits for the
 * job's result or reports 200 at once. The job calls the static synchronized send, which builds
 * the trap, registers user-based security settings when needed and hands the trap to
 * SnmpTrapSender; because that method locks the class, sends from all instances run one at a time.
 * terminate shuts the executor down.
 */
package com.vmware.vcops.platform.notification.snmp;

import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpTrap;
import com.ireasoning.protocol.snmp.SnmpTrapSender;
import com.vmware.vcops.platform.notification.NotificationMessage;
import com.vmware.vcops.platform.notification.NotificationResult;
import com.vmware.vcops.platform.notification.NotificationSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.bind.DatatypeConverter;

public class SnmpSender extends NotificationSender {
    private static final Logger logger = LogManager.getLogger(SnmpSender.class);
    private final ExecutorService executor;

    public SnmpSender(SnmpConfig config) {
        super(config);

        // Only evaluated with assertions enabled; the SnmpConfig constructors have already run
        // validate.
        assert null == config.validate();

        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public SnmpConfig getConfig() {
        return (SnmpConfig) config;
    }

    @Override
    public NotificationResult send(NotificationMessage msg, boolean wait) {
        assert msg instanceof SnmpMessage;
        SnmpMessage snmpMsg = (SnmpMessage) msg;

        // Default result of -1, returned when submitting or waiting throws.
        NotificationResult res = (SnmpResult) snmpMsg.createResult(-1);

        logger.debug("Queuing Snmp Trap notification: " + snmpMsg.getName());

        final SnmpJob task = new SnmpJob(snmpMsg);
        try {
            Future<SnmpResult> future = executor.submit(task);
            // With wait the caller gets the job's own code, 200 or -1; without it, 200 only means
            // the trap was queued, and a later failure is not reported back.
            if (wait) {
                res = future.get();
            } else {
                res = (SnmpResult) msg.createResult(200);
            }
        } catch (Exception e) {
            logger.error("Failed to send snmp trap: " + snmpMsg.getName());
            if (logger.isDebugEnabled()) {
                logger.debug("Snmp trap sending failed due to error: ", e);
            }
        }

        return res;
    }

    @Override
    public boolean isRelayConfigured() {
        return config.isRelayConfigured();
    }

    @Override
    protected boolean terminate() {
        // shutdown lets already queued jobs finish but accepts no new ones, so a later send gets
        // RejectedExecutionException from submit, which its catch turns into -1.
        executor.shutdown();
        return true;
    }

    private class SnmpJob implements Callable<SnmpResult> {
        final SnmpMessage msg;
        SnmpJob(SnmpMessage snmpMsg) {
            msg = snmpMsg;
        }

        @Override
        public SnmpResult call() {
            SnmpConfig cfg = (SnmpConfig)config;
            SnmpResult result = SnmpSender.send(cfg, msg);
            return result;
        }
    }

    /**
     * Any Throwable while building or sending, for example from a message with null varbinds,
     * yields -1 instead of propagating.
     */
    static synchronized SnmpResult send(SnmpConfig config, SnmpMessage msg) {
        SnmpResult result = new SnmpResult(200);
        String hostName = config.getDestinationHost();

        try {
            long start = System.currentTimeMillis();
            // Keeps the timestamp given to SnmpTrap within 32 unsigned bits by subtracting 2^32 -
            // 1 until it fits; e.g. 0x100000005 becomes 6.
            while (start > 0xFFFFFFFFL) { // 2^32 - 1
                start -= 0xFFFFFFFFL;
            }
            // Create and initialize a trap object. This trap is not based on
            // generic or enterprise specific trap types
            SnmpTrap trap = new SnmpTrap(start, new SnmpOID(msg.getOid()));
            // Add variable bindings to the trap object
            trap.addVarBinds(msg.getVarbinds().getVarbinds());

            // Init SNMP V3 authentication configuration

            initV3Config(config);
            // Send the trap to the configured host and port
            SnmpTrapSender.sendTrap(hostName, config.getPort(), trap, config.isV3(), config.getCommunity());
        } catch (Throwable exc) {
            result = new SnmpResult(-1);
        }

        return result;
    }

    /**
     * Returns at once for community-based configs. Otherwise it resolves protocol names through
     * SnmpConstants, hex-decodes the engine ID (so "0a1b2c3d4e" becomes five bytes) and registers
     * user, protocols, passwords and engine ID for the target host and port with SnmpTrapSender
     * before send calls sendTrap.
     */
    static void initV3Config(SnmpConfig config) {
        if (!config.isV3()) {
            return;
        }

        assert config.validate() == null; // assume valid at this point

        String userName = config.getUserName();
        SnmpConstants.AuthProtocol authProtocol = SnmpConstants.AuthProtocol.getTypeByName(config.getAuthProtocol());
        SnmpConstants.PrivProtocol privProtocol = SnmpConstants.PrivProtocol.getTypeByName(config.getPrivProtocol());
        String authPassword = config.getAuthPassword();
        String privPassword = config.getPrivPassword();
        byte[] engineId = DatatypeConverter.parseHexBinary(config.getEngineId());

        String host = config.getDestinationHost();
        Integer port = config.getPort();

        // Absent protocols are passed as a null name and a privacy id of -1.
        String authName = authProtocol != null ? authProtocol.getName() : null;
        int privId = privProtocol != null ? privProtocol.getId() : -1;

        SnmpTrapSender.addV3Params(userName, authName, authPassword, privId, privPassword, engineId, host, port);

    }
}
