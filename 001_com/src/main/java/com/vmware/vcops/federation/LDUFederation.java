/*
 * Keeps a registry of LDU ids mapped to their URI lists and runs a named function across a chosen
 * set of LDUs. Every executeOnLDUs overload ends in executeOnLDUs(FederationArguments), which
 * resolves the target set. It runs the call inline when the only target is the home LDU, and
 * otherwise queues one work item per LDU on a six-thread pool. Results are gathered after a shared
 * CompletedEvent fires or the time limit passes.
 */
package com.vmware.vcops.federation;

import com.galvarex.alive.common.util.CompletedEvent;
import com.galvarex.alive.common.util.ThreadPool;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.gemfire.RegionArgumentsFed;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LDUFederation{

    private final static Logger logger = LogManager.getLogger(LDUFederation.class);
    
    private final static int THREAD_COUNT = 6;
    /**
     * A single deadline in milliseconds for the whole fan-out, not one per worker.
     */
    private final static int FUNCTION_EXECUTION_MAX_TIME_MSEC = 60000;
    private final ThreadPool threadPool = new ThreadPool(THREAD_COUNT,
                                                         "LduFederationPool");
    private final Map<LDUID, List<URI>> ldus = new ConcurrentHashMap<>();
    private LDUID homeLdu;
    private boolean isLDUFederationEnabled;

    public LDUFederation(LDUID homeLdu) {
	this.homeLdu = homeLdu;
    }

    public LDUFederation(LDUID homeLdu, boolean isFederationEnabled) {
	this.homeLdu = homeLdu;
	this.isLDUFederationEnabled = isFederationEnabled;
    }

    public LDUID getHomeLDUId() {
        return homeLdu;
    }

    public boolean isLDUFederationEnabled() {
        return isLDUFederationEnabled;
    }

    /**
     * Checks entries in map order and stops at the first one with a null id or a null or empty URI
     * list, returning false. Entries handled before that one stay registered, and an id already
     * present has its URI list replaced.
     */
    public boolean reqisterLDU(Map<LDUID, List<URI>> lduInfos) {
        if (lduInfos == null) {
            logger.error("Could not register LDUs, the argument is null.");
            return false;
        }
        for (Map.Entry<LDUID, List<URI>> entry : lduInfos.entrySet()) {
            LDUID lduId = entry.getKey();
            List<URI> tomcats = entry.getValue();
            if ((lduId == null) || (tomcats == null) || (tomcats.size() == 0)) {
                String errMsg = "Could not register LDU: ";
                if (lduId == null) {
                    errMsg += "LDU id is null.";
                } else if (tomcats == null) {
                    errMsg += "tomcat is null.";
                } else {
                    errMsg += "tomcat is empty.";
                }
                logger.error(errMsg);
                return false;
            }
            ldus.put(lduId, tomcats);
            if (logger.isInfoEnabled()) {
                logger.info("Registered LDU=" + lduId + ", tomcats="
                            + Arrays.toString(tomcats.toArray()));
            }
        }
        return true;
    }

    /**
     * Null ids are logged and skipped, and unknown ids are ignored, so only a null collection
     * returns false.
     */
    public boolean unreqisterLDU(Collection<LDUID> lduIds) {
        if (lduIds == null) {
            logger.error("Could not unregister LDUs, the argument is null.");
            return false;
        }
        for (LDUID lduId : lduIds) {
            if (lduId == null) {
                logger.error("Could not unregister LDU, LDU id is null.");
            } else {
                ldus.remove(lduId);
            }
        }
        return true;
    }

    private List<URI> getTomcatsURIs(LDUID lduId) {
        return ldus.get(lduId);
    }

    private Set<LDUID> getAllLduIds() {
        return ldus.keySet();
    }

    public LDUResults executeOnLDUs(Collection<LDUID> lduIds,
                                    boolean onAllServers,
                                    String serverGroup,
                                    String funcName,
                                    Object... args) {
        // A null collection stays null, which the core overload reads as every registered LDU.
        Set<LDUID> ldus = (lduIds != null) ? new HashSet<>(lduIds) : null;
        FederationArguments federationArguments =
            new FederationArguments(ldus, funcName, serverGroup, onAllServers, args);
        return executeOnLDUs(federationArguments);
    }
    
    public LDUResults executeOnLDUs(Set<LDUID> lduIds, String funcName, String regionName, RegionArgumentsFed regionArguments) {
        // No extra arguments are passed, so the GemFire argument array is empty apart from what
        // the region path adds per LDU.
        FederationArguments federationArguments = new FederationArguments(lduIds, funcName, regionName, regionArguments);
        return executeOnLDUs(federationArguments);
    }

    public LDUResults executeOnLDUs(FederationArguments arguments) {

        PlatformTracer tracer = new PlatformTracer("LDUFederation.executeOnLDUs");

        Set<LDUID> lduIds = arguments.getLduIds();

        // Null or empty means all registered LDUs. With none registered, the call fails with a
        // RuntimeException.
        if ((lduIds == null) || (lduIds.isEmpty())) {
            lduIds = getAllLduIds();
            if (lduIds.isEmpty()) {
                throw new RuntimeException("There are no registered LDUs");
            }
        }

        // The set is copied because the map's live key view could otherwise change during this
        // call. It is stored back in the arguments so the FederatedRequest and every work item see
        // the resolved set.
        Set<LDUID> ldus = new HashSet<>(lduIds);
        // Save the copied ldu id set in the arguments.
        arguments.setLduIds(ldus);

        // A HashSet accepts null, so a null id supplied by the caller survives the copy and is
        // rejected here.
        if (ldus.contains(null)) {
            throw new RuntimeException("LDU id is null.");
        }

        LDUResults results;
        // Example: {home} runs inline on the calling thread with no pool or time limit. {home, A}
        // goes through execute() with one local and one remote worker.
        if ((ldus.size() == 1) && ldus.iterator().next().equals(homeLdu)){
            LDUResult lduResult = executeOnLocalLDU(arguments, tracer);
            results = new LDUResults(lduResult);
        } else {
            results = execute(arguments, ldus, tracer);
        }
        PlatformTracer traces = tracer.end();
        results.setTracer(traces);

        assert (results.size() == ldus.size());

        return results;

    }

    private LDUResult executeOnLocalLDU(FederationArguments arguments,
                                        PlatformTracer tracer) {
        
        // The null event is never read, since run() is called directly here instead of through the
        // pool.
        FederationWorkItemLocal workItem = new FederationWorkItemLocal(null, homeLdu, arguments);
        workItem.run();

        tracer.add(workItem.getTracer());

        return workItem.getLDUResult();

    }

    /**
     * Executes the GF function on the local or remote LDUs.
     */
    private LDUResults execute(FederationArguments arguments, Set<LDUID> lduIds, PlatformTracer tracer) {

        FederationMarshaller.FederatedRequest federRequest = new FederationMarshaller.FederatedRequest(arguments);

        // Created with one count per LDU; each worker signals it when it is unscheduled.
        CompletedEvent event = new CompletedEvent(lduIds.size());

        Collection<FederationWorkItem> workers = new ArrayList<FederationWorkItem>();

        for(LDUID lduId : lduIds) {
            FederationWorkItem worker;
            if (lduId.equals(homeLdu)  ) {
                worker = new FederationWorkItemLocal(event, lduId, arguments);
            } else {
                List<URI> tomcats = getTomcatsURIs(lduId);
                worker = new FederationWorkItemRemote(event, lduId, arguments.getFunctionName(), tomcats, federRequest);
            }
            workers.add(worker);
            threadPool.addWork(worker);
        }
        return getResults(workers, event, arguments.getFunctionName(), tracer);
    }

    private LDUResults getResults(Collection<FederationWorkItem> workers ,  CompletedEvent event, String funcName,PlatformTracer tracer) {

        // Waits at most FUNCTION_EXECUTION_MAX_TIME_MSEC for all workers. Results are then
        // collected in the order the workers were created.
        event.waitUntilCompleted(FUNCTION_EXECUTION_MAX_TIME_MSEC);

        LDUResults results = new LDUResults();
        for (FederationWorkItem workItem : workers) {
            // A worker still scheduled after the wait gets a timeout LDUResult and adds no tracer,
            // and anything it produces later is not read.
            if(workItem.isCompleted()){

                LDUResult lduResult = workItem.getLDUResult();
                results.add(lduResult);
                tracer.add(workItem.getTracer());

            } else {
                String msg = "Failed to execute function " + funcName + " on LDU " + workItem.getLduId() + " : request timed out.";
                results.add(new LDUResult(workItem.getLduId(), msg));
            }
        }

        return results;

    }
}
